/*
 * Handles an include element that may appear anywhere in a theme. Its start runs a nested parse of
 * the named source with the same handler, and the element itself produces no value. The handler's
 * SAX Locator is saved before the nested parse and restored afterwards. endElement passes the
 * parent through unchanged.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementHandler;
import de.gardarix.util.integrated.CodeGroup;

import java.util.List;

import org.xml.sax.Locator;

@CodeGroup("cezanne-core")
public class IncludeHandler2 extends ThemeElementHandler<Object> {

    public IncludeHandler2() {
        // The element name is taken from STRINGS, which the static initializer has already filled
        // before any constructor runs.
        super(STRINGS[3], false, false, false);
    }

    @Override
    public boolean isAllowedEverywhere() {
        return true;
    }

    @Override
    public Object startElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, Object existing, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        String include = null;
        // Only two attribute names are accepted. One supplies the include target, the other is
        // read and ignored, and any other name throws unknownAttribute.
        for (final ElementAttribute attr : attributes) {
            final String name = attr.getName();
            if (name == STRINGS[1]) {
                include = attr.getValue();
            } else if (name == STRINGS[2]) {
                // accepted, but not used
            } else {
                throw unknownAttribute(attr);
            }
        }
        // The check runs before the nested parse, so a missing include target is handled by
        // requireAttribute before parse is ever called.
        requireAttribute(STRINGS[0], include);
        // The nested parse can replace the handler's locator. Restoring it in finally means later
        // positions refer to the including document again, even when the nested parse throws.
        Locator loc = handler.getLocator();
        try {
            handler.getParser().parse(include);
        } finally {
            handler.setLocator(loc);
        }
        // The included content is handled by the nested parse, so this element contributes no
        // value of its own.
        return null;
    }

    @Override
    protected Object endElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, Object parent, List<Object> children) throws CezanneThemeParsingException {
        return parent;
    }


    private static final String[] STRINGS;
    // Decodes the obfuscated string constants.
    static {
        final String[] encoded = { "", "", "", "" };
        // Each entry is decoded by XOR with a key that cycles by character position modulo 5
        // through 21, 79, 60, 61 and 4. The result is interned so reference comparisons against
        // attribute names can match.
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
