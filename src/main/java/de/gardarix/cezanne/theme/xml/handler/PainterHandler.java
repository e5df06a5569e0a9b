/*
 * Builds a PainterDefinition from a painter element in two phases. startElement fills a
 * PainterConfig from the attributes, which are a referenced CopyContext and a border flag.
 * applyChildren later adds the nested painters, an optional condition and a copy context, then
 * checks that the result is complete. Both phases work on the same config reached through
 * getConfig, so everything lands on the definition that is finally returned.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CopyContext;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.CompositePainter;
import de.gardarix.cezanne.painter.PainterConfig;
import de.gardarix.cezanne.painter.PainterDefinition;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class PainterHandler extends AbstractElementHandler<PainterDefinition> {

    private static final String[] STRINGS = decode(new String[] {"", "", "", "", "", "", "", "", ""});

    // Strings are stored XOR-obfuscated and restored when the class is loaded.
    private static String[] decode(String[] pEncoded) {
        String[] decoded = new String[pEncoded.length];
        for (int i = 0; i < pEncoded.length; i++) {
            char[] chars = pEncoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Each string is XORed position by position with keyAt; for example, index 6 uses
                // key 103 because 6 % 5 = 1. Results are interned so that == tests against
                // attribute names can succeed.
                chars[j] = (char) (chars[j] ^ keyAt(j));
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    private static int keyAt(int pIndex) {
        switch (pIndex % 5) {
            case 0:
                return 118;
            case 1:
                return 103;
            case 2:
                return 116;
            case 3:
                return 77;
            default:
                return 7;
        }
    }

    public PainterHandler() {
        super(STRINGS[2], false, false, true);
    }

    @Override
    public PainterDefinition startElement(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, PainterDefinition pParent, List<ElementAttribute> pAttributes)
            throws CezanneThemeParsingException {
        PainterConfig painterConfig = new PainterConfig();

        for (ElementAttribute attr : pAttributes) {
            String attributeName = attr.getName();
            if (attributeName == STRINGS[0]) {
                // The value is an id resolved relative to the current scope, then looked up as a
                // reference that must be a CopyContext.
                CezanneId id = pParserHandler.getCurrentScope().resolveId(attr.getValue());
                painterConfig.setCopyContext(pParserHandler.getReference(id, CopyContext.class));
            } else if (attributeName == STRINGS[1]) {
                painterConfig.setBorder(attr.getBoolean().booleanValue());
            } else {
                throw unknownAttribute(attr);
            }
        }

        return new PainterDefinition(painterConfig);
    }

    @Override
    protected PainterDefinition applyChildren(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, PainterDefinition pPainter, List<Object> pChildren)
            throws CezanneThemeParsingException {
        List<CezannePainter> painters = new ArrayList<>();

        // Children are sorted by type in document order, and painters keep that order in the list.
        for (Object child : pChildren) {
            if (child instanceof CezannePainter) {
                painters.add((CezannePainter) child);
            } else if (child instanceof CezanneConditionContext) {
                // Only one condition is allowed per painter; a second one fails the parse.
                if (pPainter.getConfig().getCondition() != null) {
                    throw new CezanneThemeParsingException(STRINGS[5]);
                }
                pPainter.getConfig().setCondition((CezanneConditionContext) child);
            } else if (child instanceof CopyContext) {
                // A CopyContext child is rejected when the copy context attribute already filled
                // the config in startElement, and likewise when it is a second such child.
                if (pPainter.getConfig().getCopyContext() != null) {
                    throw new CezanneThemeParsingException(STRINGS[8]);
                }
                pPainter.getConfig().setCopyContext((CopyContext) child);
            } else {
                throw unexpectedChild(child);
            }
        }

        // At least one painter and a copy context, from either the attribute or a child, are
        // required. Both error messages embed getID().
        if (painters.size() == 0) {
            throw new CezanneThemeParsingException(STRINGS[3] + getID() + STRINGS[6]);
        }
        if (pPainter.getConfig().getCopyContext() == null) {
            throw new CezanneThemeParsingException(STRINGS[7] + getID() + STRINGS[4]);
        }

        CezannePainter painter;
        // A single painter is used as is, without a wrapper. Two or more become a CompositePainter
        // over the list in document order.
        if (painters.size() == 1) {
            painter = painters.get(0);
        } else {
            painter = new CompositePainter(painters);
        }

        pPainter.getConfig().setPainter(painter);

        return pPainter;
    }
}
