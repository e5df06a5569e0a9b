/*
 * Loads a label text and its mnemonic key code from UIManager defaults for one resource key and
 * locale, then applies both to a JLabel. Values are read once, in the constructor.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.UIManager;

@CodeGroup("cezanne-core")
public class MnemonicText {

    protected String text;
    protected int mnemonic;

    /**
     * The text and mnemonic are looked up under key with two different suffixes; a missing text
     * stays null.
     */
    public MnemonicText(String key, Locale locale) {
        this.text = UIManager.getString(key + MnemonicText.resourceKeys[1], locale);
        this.mnemonic = MnemonicText.loadMnemonic(key + MnemonicText.resourceKeys[0],
                locale);
    }


    public String getText() {
        return this.text;
    }

    public int getMnemonic() {
        return this.mnemonic;
    }

    /**
     * Sets the text and displayed mnemonic together, so one label can switch between instances.
     */
    public void applyTo(JLabel label) {
        label.setText(this.getText());
        label.setDisplayedMnemonic(this.getMnemonic());
    }


    /**
     * A mnemonic stored as a string is parsed as a decimal key code, with 0 (no mnemonic) if it is
     * not a number. With no string value, UIManager.getInt is used, which returns 0 when no
     * Integer is stored.
     */
    protected static int loadMnemonic(String key, Locale locale) {
        String text = UIManager.getString(key, locale);
        if (text != null) {
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return UIManager.getInt(key, locale);
    }

    /**
     * Suffix strings appended to the base key, with index 1 for the text and index 0 for the
     * mnemonic.
     */
    private static final String[] resourceKeys;

    static {
        // Filled once at class load, before any constructor can use the suffixes.
        String[] encoded = { "", "" };
        String[] keys = new String[2];
        for (int index = 0; index < keys.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int offset = 0;
            // each character is XORed with a key that repeats every five positions
            while (offset < chars.length) {
                int key;
                switch (offset % 5) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ key);
                offset++;
            }
            keys[index] = new String(chars).intern();
        }
        resourceKeys = keys;
    }
}
