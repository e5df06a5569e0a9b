/*
 * Builds a CezanneStyle from a style element. startElement either copies the enclosing parent
 * style, optionally through a referenced CopyContext, or creates a new style, and then stamps it
 * with the element id. applyChildren applies each child according to its type. Only after all
 * children are in does it create the derived state infos, which copy state infos that other
 * children may have supplied. An empty style element is refused.
 */
package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStateInfo;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.CopyContext;
import de.gardarix.cezanne.LayoutInfo;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.theme.xml.AbstractElementHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.DerivedStateInfo;
import de.gardarix.cezanne.theme.xml.DimensionElement;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.PainterEntry;
import de.gardarix.cezanne.theme.xml.ValueWrapper;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class StyleHandler
        extends AbstractElementHandler<CezanneStyle> {

    private static final String[] STRINGS = decode(new String[] {"", "", "", ""});

    // Strings are stored XOR-obfuscated and restored when the class is loaded.
    private static String[] decode(String[] pEncoded) {
        String[] decoded = new String[pEncoded.length];
        for (int i = 0; i < pEncoded.length; i++) {
            char[] chars = pEncoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // This is the same per-character XOR as in the other handlers, with this class's
                // key cycle from keyAt; for example, index 4 uses 29. Results are interned for the
                // == name checks.
                chars[j] = (char) (chars[j] ^ keyAt(j));
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    private static int keyAt(int pIndex) {
        switch (pIndex % 5) {
            case 0:
                return 86;
            case 1:
                return 92;
            case 2:
                return 79;
            case 3:
                return 62;
            default:
                return 29;
        }
    }

    public StyleHandler() {
        super(STRINGS[0], true, true, true);
    }

    @Override
    public CezanneStyle startElement(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, CezanneStyle pParent, List<ElementAttribute> pAttributes)
            throws CezanneThemeParsingException {
        CopyContext context = null;

        for (ElementAttribute attr : pAttributes) {
            if (attr.getName() == STRINGS[3]) {
                // The value is an id resolved in the current scope and must refer to a
                // CopyContext.
                CezanneId copyId = pParserHandler.getCurrentScope().resolveId(attr.getValue());
                context = pParserHandler.getReference(copyId, CopyContext.class);
            } else {
                throw unknownAttribute(attr);
            }
        }

        // A copy context is only applied through a parent style.
        if ((context != null) && (pParent == null)) {
            throw new CezanneThemeParsingException(STRINGS[2]);
        }

        CezanneStyle style;
        if (pParent != null) {
            // copyWith receives context even when it is null, which is the case when the attribute
            // is absent.
            style = pParent.copyWith(context);
        } else {
            style = new CezanneStyle();
        }

        // The id is set after copying, so a copied style ends up with this element's id.
        style.setId(pId);

        return style;
    }

    @Override
    public CezanneStyle startEmptyElement(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, CezanneStyle pParent)
            throws CezanneThemeParsingException {
        // An empty style element is refused with an unchecked UnsupportedOperationException rather
        // than a CezanneThemeParsingException.
        throw new UnsupportedOperationException(STRINGS[1]);
    }

    @Override
    protected CezanneStyle applyChildren(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, CezanneStyle pStyle, List<Object> pChildren)
            throws CezanneThemeParsingException {
        List<DerivedStateInfo> todoButtonStates = new ArrayList<>();

        for (Object child : pChildren) {
            // DerivedStateInfo is tested before CezanneStateInfo and only queued here. These
            // entries are resolved after the loop, once every ordinary state info has been
            // applied.
            if (child instanceof DerivedStateInfo) {
                todoButtonStates.add((DerivedStateInfo) child);
            } else if (child instanceof CezanneStateInfo) {
                CezanneStateInfo stateCopy = (CezanneStateInfo) child;
                // A state info for a component state the style already has is merged into the
                // existing entry instead of being added as a second one.
                CezanneStateInfo similarState = pStyle.getStateInfo(stateCopy.getComponentState());
                if (similarState == null) {
                    pStyle.addStateInfo((CezanneStateInfo) child);
                } else {
                    similarState.merge(stateCopy);
                }
            } else if (child instanceof CezanneColor) {
                pStyle.addColor((CezanneColor) child);
            } else if (child instanceof DimensionElement) {
                DimensionElement dimension = (DimensionElement) child;
                // An unnamed dimension whose value is Insets sets the style insets. Any other
                // dimension is stored under its name.
                if ((dimension.getName() == null) && (dimension.getValue() instanceof Insets)) {
                    pStyle.setInsets((Insets) dimension.getValue());
                } else {
                    pStyle.setDimension(dimension.getName(), dimension.getDimension());
                }
            } else if (child instanceof CezanneFont) {
                pStyle.setFont((CezanneFont) child);
            } else if (child instanceof CezanneGraphicsUtils) {
                pStyle.setGraphicsUtils((CezanneGraphicsUtils) child);
            } else if (child instanceof Insets) {
                pStyle.setInsets((Insets) child);
            } else if (child instanceof ValueWrapper) {
                pStyle.applyValue(((ValueWrapper) child).getValue());
            } else if (child instanceof LayoutInfo) {
                pStyle.setLayout((LayoutInfo) child);
            } else if (child instanceof PainterEntry) {
                PainterEntry painter = (PainterEntry) child;
                // Painters are stored per key, so the entry's key selects the slot it fills.
                pStyle.setPainter(painter.getKey(), painter.getPainter());
            } else {
                throw unexpectedChild(child);
            }
        }

        // After the other children were applied, derived state infos are
        // created from the state they are based on, until none can be resolved.
        boolean changes = true;
        // Each pass resolves only the first queued entry whose base state exists, then removes it
        // and breaks, because removal shifts the later indices. Take A based on B and B based on
        // an existing C, queued in that order. Pass one finds B's base missing for A and resolves
        // B instead; pass two can then resolve A. The loop stops when the queue is empty or a pass
        // resolves nothing. Entries whose base never appears are dropped without error.
        while (changes && (todoButtonStates.size() > 0)) {
            changes = false;

            for (int i = 0; i < todoButtonStates.size(); i++) {
                DerivedStateInfo buttInfo = todoButtonStates.get(i);
                CezanneStateInfo baseStateInfo = pStyle.getStateInfo(buttInfo.getBaseState());

                if (baseStateInfo != null) {
                    changes = true;
                    // The new state copies the base with no copy context, and its font also takes
                    // the base font's settings through copyFrom. It is then relabelled with the
                    // derived component state before being added.
                    CezanneStateInfo newState = baseStateInfo.copy((CopyContext) null);
                    newState.getFont().copyFrom(baseStateInfo.getFont());
                    newState.setComponentState(buttInfo.getComponentState());
                    pStyle.addStateInfo(newState);

                    todoButtonStates.remove(i);
                    break;
                }
            }
        }

        return pStyle;
    }
}
