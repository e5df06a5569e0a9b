package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

/**
 * A UI implementation for Servoy panels ({@link JComponent}s, e.g. Servoy
 * components or Servoy shared-style-containers). This implementation ensures
 * that a {@link CezanneBorder} is set which separates the component content
 * from its context.
 */
@CodeGroup("cezanne-servoy")
public class ServoyPanelUI extends CezannePanelUI {

    /** The "style listener" which updates the style on property changes. */
    protected PropertyChangeListener styleListener;

    /**
     * Installs the listeners and registers the "style listener".
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        addStyleListener();
    }

    /**
     * Removes the "style listener" and uninstalls the listeners.
     */
    @Override
    protected void uninstallListeners() {
        removeStyleListener();
        super.uninstallListeners();
    }

    /**
     * Updates the style context. If the component already has a
     * {@link CezanneBorder}, nothing is done. Otherwise the "style listener" is
     * removed, the style is updated and a {@link CezanneBorder}, the background
     * and the opacity are applied to the component and to its first text
     * component child, if any.
     * 
     * @return <code>false</code> If the component already has a
     *         {@link CezanneBorder}, otherwise the result of the inherited
     *         update.
     */
    @Override
    public boolean updateStyle() {
        JComponent c = getJComponent();
        Object border = c.getBorder();
        if (border instanceof CezanneBorder) {
            return false;
        }
        removeStyleListener();
        CezanneContext styleContext = getContext();
        boolean result = super.updateStyle();
        Border borderBackground = new CezanneBorder(styleContext);
        c.setBorder(borderBackground);
        if (!(c.getBackground() instanceof UIResource)) {
            c.setBackground(styleContext.getColor(ColorUsage.BACKGROUND));
        }
        c.setOpaque(styleContext.isOpaque());

        JTextComponent child = this.findTextComponent();
        if (child != null) {
            CezanneContext childStyleContext = CezanneUtil.getCezanneUI(child).getContext();
            childStyleContext.updateStyle();
            borderBackground = new CezanneBorder(childStyleContext);
            child.setBorder(borderBackground);
            child.setBackground(childStyleContext.getColor(ColorUsage.BACKGROUND));
            child.setOpaque(childStyleContext.isOpaque());
        }
        return result;
    }

    /**
     * Creates and registers a new "style listener" at the component.
     */
    protected void addStyleListener() {
        this.styleListener = new StyleChangeListener(this);
        getJComponent().addPropertyChangeListener(propertyNames[0], this.styleListener);
    }

    /**
     * Removes the "style listener" from the component.
     */
    protected void removeStyleListener() {
        getJComponent().removePropertyChangeListener(propertyNames[1], this.styleListener);
        this.styleListener = null;
    }

    /**
     * Finds the first direct child of the component which is a text component.
     * 
     * @return The text component, or <code>null</code> if there is none.
     */
    protected JTextComponent findTextComponent() {
        JComponent c = getJComponent();
        Component[] children = c.getComponents();
        for (Component child : children) {
            if (child instanceof JTextComponent) {
                return (JTextComponent) child;
            }
        }
        return null;
    }

    /**
     * A simple {@link PropertyChangeListener} which updates the style of a
     * Servoy panel.
     */
    protected static class StyleChangeListener implements PropertyChangeListener {

        /** The managed Servoy panel UI. */
        protected ServoyPanelUI panel;

        /**
         * Creates a new listener.
         * 
         * @param panel
         *            The Servoy panel UI this listener is for.
         */
        public StyleChangeListener(ServoyPanelUI panel) {
            this.panel = panel;
        }

        /**
         * Calls the <code>updateStyle()</code> method of the Servoy panel UI
         * for which this listener exists.
         */
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            this.panel.updateStyle();
        }

    }

    private static final String[] propertyNames = new String[] {
            decode(""),
            decode("") };

    /**
     * Decodes an encoded string literal by XOR-ing its characters with a
     * repeating key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
