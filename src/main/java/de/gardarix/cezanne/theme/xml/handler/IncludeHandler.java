/*
 * Handles an element that pulls another theme resource into the current parse. It reads the
 * attribute naming the resource. Unless IncludeGuard reports the current element stack and theme
 * as blocked, it installs a fresh IncludeState and runs the handler's own parser on that resource
 * inline. The element yields no object of its own: startElement returns null, and applyChildren
 * hands back whatever element it is given.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.IncludeGuard;
import de.gardarix.cezanne.theme.xml.IncludeState;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class IncludeHandler extends AbstractElementHandler<Object> {

    private static final String ELEMENT_NAME = decode("");

    // The string is stored XOR-obfuscated and restored when the class is loaded.
    private static String decode(String pEncoded) {
        // Each character is XORed with keyAt of its index. The result is interned, so ==
        // comparisons against other interned strings can match it.
        char[] chars = pEncoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int pIndex) {
        // The key cycles with period five. Index 7 gives 7 % 5 = 2, so key 85; index 10 wraps to
        // case 0 and key 120.
        switch (pIndex % 5) {
            case 0:
                return 120;
            case 1:
                return 62;
            case 2:
                return 85;
            case 3:
                return 1;
            default:
                return 74;
        }
    }

    public IncludeHandler() {
        super(ELEMENT_NAME, false, false, true);
    }

    @Override
    public boolean isAllowedEverywhere() {
        return true;
    }

    @Override
    public boolean acceptsEmptyContent() {
        return true;
    }

    @Override
    public Object startElement(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, Object pParent, List<ElementAttribute> pAttributes)
            throws CezanneThemeParsingException {
        String include = null;
        // Attribute names are compared by reference with ==, so a match needs the very interned
        // instance held in STRINGS. Any name other than the two listed aborts the element through
        // unknownAttribute.
        for (final ElementAttribute attr : pAttributes) {
            final String name = attr.getName();
            if (name == STRINGS[1]) {
                include = attr.getValue();
            } else if (name == STRINGS[2]) {
                // accepted, but not used
            } else {
                throw unknownAttribute(attr);
            }
        }
        requireAttribute(STRINGS[0], include);
        // When the guard blocks, nothing is parsed and the element is skipped without error.
        // Otherwise a new IncludeState built from the parser handler is installed before the
        // nested parse starts.
        if (!IncludeGuard.isBlocked(pParserHandler.getElementStack(), pParserHandler.getTheme())) {
            pParserHandler.setIncludeState(new IncludeState(pParserHandler));
            // The outer locator is saved here and restored in finally, even when parsing throws,
            // so the parser handler's locator is the outer one again once this element returns.
            Locator loc = pParserHandler.getLocator();
            try {
                pParserHandler.getParser().parse(include);
            } finally {
                pParserHandler.setLocator(loc);
            }
        }

        return null;
    }

    @Override
    protected Object applyChildren(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, Object pElement, List<Object> pChildren)
            throws CezanneThemeParsingException {
        return pElement;
    }


    private static final String[] STRINGS;
    // Decodes the obfuscated string constants.
    static {
        // This uses the same scheme as decode, but with its own key cycle of 21, 79, 60, 61 and 4
        // picked by l % 5. The array is published to STRINGS only after all four entries are
        // interned.
        final String[] encoded = { "", "", "", "" };
        final String[] strings = new String[4];
        for (int n = 0; n < strings.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int l = 0; l < charArray.length; l++) {
                int key;
                switch (l % 5) {
                    case 0: {
                        key = 21;
                        break;
                    }
                    case 1: {
                        key = 79;
                        break;
                    }
                    case 2: {
                        key = 60;
                        break;
                    }
                    case 3: {
                        key = 61;
                        break;
                    }
                    default: {
                        key = 4;
                        break;
                    }
                }
                charArray[l] = (char)(charArray[l] ^ key);
            }
            strings[n] = new String(charArray).intern();
        }
        STRINGS = strings;
    }
}
