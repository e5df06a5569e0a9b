/*
 * Builds a PaintableComposite from a theme element: startElement either copies the composite
 * already known for the id or starts a new one, and endElement merges the element's Paintable
 * children into a composite. Any child that is not a Paintable aborts parsing. The element name
 * comes from ELEMENT_NAME, which the static initializer computes when the class loads.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.ThemeElementHandler;
import de.gardarix.cezanne.util.Paintable;
import de.gardarix.cezanne.util.PaintableComposite;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class CompositeHandler extends ThemeElementHandler<PaintableComposite> {

    public CompositeHandler() {
        // ELEMENT_NAME is already set here, because the static initializer runs before any
        // constructor.
        super(ELEMENT_NAME, false, true, true);
    }

    /**
     * Returns a clone rather than the existing composite itself, so later changes through this
     * handler do not alter the instance that was found.
     */
    @Override
    public PaintableComposite startElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, PaintableComposite existing,List<ElementAttribute> attributes) throws CezanneThemeParsingException {
        if (existing != null) {
            return existing.clone();
        } else {
            return new PaintableComposite();
        }
    }

    @Override
    protected PaintableComposite endElement(CezanneThemeParserHandler handler, String namespaceUri, CezanneId id, PaintableComposite existing, List<Object> children) throws CezanneThemeParsingException {
        final List<Paintable> paintables = new ArrayList<Paintable>();
        for (final Object obj : children) {
            if (obj instanceof Paintable) {
                paintables.add((Paintable)obj);
            } else {
                throw unexpectedChild(obj);
            }
        }
        PaintableComposite cp;
        // With no Paintable children, an existing composite is returned as it is, and otherwise
        // the shared PaintableComposite.EMPTY is returned instead of a fresh instance.
        if (paintables.size() == 0) {
            if (existing != null) {
                return existing;
            } else {
                cp = PaintableComposite.EMPTY;
            }
        } else if (existing == null) {
            cp = new PaintableComposite(paintables);
        } else {
            cp = existing.clone();
            cp.addAll(paintables);
        }
        return cp;
    }


    /**
     * Set only by the static initializer below, and passed to the superclass constructor as the
     * element name.
     */
    private static final String ELEMENT_NAME;
    // Decodes the obfuscated string constant.
    static {
        final char[] charArray = "".toCharArray();
        // XORs each character with a key chosen by its position modulo 5, cycling through 12, 11,
        // 102, 102 and 52.
        for (int n = 0; n < charArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 12;
                    break;
                }
                case 1: {
                    key = 11;
                    break;
                }
                case 2:
                case 3: {
                    key = 102;
                    break;
                }
                default: {
                    key = 52;
                    break;
                }
            }
            charArray[n] = (char)(charArray[n] ^ key);
        }
        // Interning makes this the canonical instance for its content, so reference comparisons
        // with other interned strings of equal content succeed.
        ELEMENT_NAME = new String(charArray).intern();
    }

}
