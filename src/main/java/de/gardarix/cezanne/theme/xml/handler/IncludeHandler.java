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

@CodeGroup("cezanne-core")
public class IncludeHandler extends AbstractElementHandler<Object> {

    private static final String ELEMENT_NAME = decode("");

    // The string is stored XOR-obfuscated and restored when the class is loaded.
    private static String decode(String pEncoded) {
        char[] chars = pEncoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int pIndex) {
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
    public boolean acceptsEmptyContent() {
        return true;
    }

    @Override
    public Object startElement(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, Object pParent, List<ElementAttribute> pAttributes)
            throws CezanneThemeParsingException {
        if (pAttributes.size() > 0) {
            throw unexpectedAttribute(pAttributes.get(0));
        }
        if (!IncludeGuard.isBlocked(pParserHandler.getElementStack(), pParserHandler.getTheme())) {
            pParserHandler.setIncludeState(new IncludeState(pParserHandler));
        }

        return null;
    }

    @Override
    protected Object applyChildren(CezanneThemeParserHandler pParserHandler, String pElementName, CezanneId pId, Object pElement, List<Object> pChildren)
            throws CezanneThemeParsingException {
        return pElement;
    }
}
