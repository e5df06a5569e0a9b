/*
 * Builds an InsetsUIResource from an insets element whose attributes set top, left, bottom and
 * right as integers. Values start from the insets already known for the id, or from zero, so only
 * the named sides change. endElement returns the value from the start unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementHandler;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import javax.swing.plaf.InsetsUIResource;

@CodeGroup("cezanne-core")
public class InsetsHandler extends ThemeElementHandler<InsetsUIResource> {

    public InsetsHandler() {
        // The element name is read from STRINGS, which the static initializer fills before any
        // instance is created.
        super(STRINGS[0], false, true, false);
    }

    /**
     * For existing insets of (1, 2, 3, 4) and only the attribute matched by STRINGS[4] set to 5,
     * the result is (5, 2, 3, 4). Without existing insets, unnamed sides are 0. A repeated
     * attribute keeps its last value, and an unknown name throws unknownAttribute.
     */
    @Override
    public InsetsUIResource startElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, InsetsUIResource existing, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        int t = 0;
        int l = 0;
        int b = 0;
        int r = 0;

        if (existing != null) {
            t = existing.top;
            l = existing.left;
            b = existing.bottom;
            r = existing.right;
        }
        for (final ElementAttribute attr : attributes) {
            final String name = attr.getName();
            if (name == STRINGS[4]) {
                t = attr.getInt();
            } else if (name == STRINGS[2]) {
                l = attr.getInt();
            } else if (name == STRINGS[1]) {
                b = attr.getInt();
            } else if (name == STRINGS[3]) {
                r = attr.getInt();
            } else {
                throw unknownAttribute(attr);
            }
        }
        // A new InsetsUIResource is always returned, so the existing instance is never modified.
        // The constructor order is top, left, bottom, right.
        return new InsetsUIResource(t, l, b, r);
    }

    @Override
    protected InsetsUIResource endElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, InsetsUIResource parent, List<Object> children) throws CezanneThemeParsingException {
        return parent;
    }

    private static final String[] STRINGS;
    // Decodes the obfuscated string constants.
    static {
        final String[] encoded = { "", "", "", "", "" };
        final String[] strings = new String[5];
        // Each entry is decoded by XOR with a key that cycles by character position modulo 5
        // through 32, 123, 74, 61 and 16. It is then interned so the reference comparisons in
        // startElement can match.
        for (int n = 0; n < strings.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 32;
                        break;
                    }
                    case 1: {
                        key = 123;
                        break;
                    }
                    case 2: {
                        key = 74;
                        break;
                    }
                    case 3: {
                        key = 61;
                        break;
                    }
                    default: {
                        key = 16;
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            strings[n] = new String(charArray).intern();
        }
        STRINGS = strings;
    }
}
