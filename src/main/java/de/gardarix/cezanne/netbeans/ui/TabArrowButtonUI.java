package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.swing.CezanneButtonUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

@CodeGroup("cezanne-netbeans")
/**
 * UI delegate for the arrow buttons of a tab control.
 */
public class TabArrowButtonUI extends CezanneButtonUI {

    /**
     * Region direction.
     */
    protected CezanneDirection direction;
    /**
     * Arrow type.
     */
    protected int arrowType;

    /**
     * Empty icon that carries an arrow type.
     */
    public static class ArrowIcon implements Icon {

        /**
         * Arrow type.
         */
        protected int type;

        /**
         * Creates an instance of <code>ArrowIcon</code>.
         * 
         * @param t
         *            the arrow type
         */
        public ArrowIcon(final int t) {

            type = t;

        }

        /**
         * Returns the arrow type.
         * 
         * @return the arrow type
         */
        public int getType() {
            return type;
        }

        /**
         * Returns the icon width.
         * 
         * @return the icon width
         */
        @Override
        public int getIconWidth() {
            return 0;
        }

        /**
         * Returns the icon height.
         * 
         * @return the icon height
         */
        @Override
        public int getIconHeight() {
            return 0;
        }

        /**
         * Does nothing.
         */
        @Override
        public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        }

    }

    /**
     * Installs the specified component.
     * 
     * @param c
     *            the component to install
     */
    @Override
    public void installUI(final JComponent c) {

        arrowType = -1;
        super.installUI(c);

    }

    /**
     * Retrieves the arrow type.
     * 
     * @return the arrow type
     */
    protected int getArrowType() {

        if (arrowType == -1) {

            Icon icon = getJComponent().getIcon();

            if (icon instanceof ArrowIcon) {

                arrowType = ((ArrowIcon) icon).getType();

            }

        }

        return arrowType;

    }

    /**
     * Installs the context for the component.
     * 
     * @param c
     *            the component
     */
    @Override
    protected void installContext(final AbstractButton c) {

        context = CezanneUtil.createContext(this, c, CezanneSwingRegions.ARROW_BUTTON);

    }

    /**
     * Sets default properties.
     * 
     * @param c
     *            the component
     */

    @Override
    protected void installDefaults(final AbstractButton c) {

        c.setFocusable(false);
        c.setRolloverEnabled(true);
        c.setContentAreaFilled(true);
        c.setBorderPainted(true);

        refreshArrow(false);

        super.installDefaults(c);

    }

    /**
     * Updates the name and the direction.
     * 
     * @param removed
     *            true if the button was moved into a control box
     */

    public void refreshArrow(final boolean removed) {

        int type = getArrowType();
        if (type == -1) {

            return;

        }

        getJComponent().setName(getArrowName(type));

        switch (type) {

        case 9:
            setDirection(CezanneDirection.WEST);
            break;
        case 10:
            setDirection(CezanneDirection.EAST);
            break;
        default:
            setDirection(CezanneDirection.NORTH);

        }

    }

    /**
     * Returns the name of the button for CSS definitions.
     * 
     * @param arrowType
     *            arrow type
     * @return name
     */
    protected String getArrowName(final int arrowType) {

        String ret = null;

        switch (arrowType) {

        case 1:
            ret = strings[9];
            break;
        case 2:
            ret = strings[1];
            break;
        case 3:
            ret = strings[2];
            break;
        case 4:
            ret = strings[6];
            break;
        case 5:
            ret = strings[10];
            break;
        case 6:
            ret = strings[7];
            break;
        case 7:
            ret = strings[4];
            break;
        case 8:
            ret = strings[8];
            break;
        case 9:
        case 10:
            ret = strings[3];
            break;
        case 11:
            ret = strings[0];
            break;
        case 12:
            ret = strings[5];
            break;

        }

        return ret;

    }

    /**
     * Installs the specified style.
     * 
     * @param context
     *            the context of the component
     */
    @Override
    public void installStyle(final CezanneContext<AbstractButton> context, final boolean nexts,
            final boolean ohter) {

        super.installStyle(context, nexts, ohter);

        Dimension dim = CezanneArrowButtonUI.getSizeFor(context);
        getJComponent().setPreferredSize(dim);

    }

    /**
     * Returns the arrow button.
     * 
     * @return the arrow button
     */

    @Override
    public TabControlButton getJComponent() {

        return (TabControlButton) super.getJComponent();

    }

    /**
     * Sets the specified direction.
     * 
     * @param direction
     *            the region direction
     */
    public void setDirection(final CezanneDirection direction) {

        if (this.direction == direction) {

            return;

        }

        this.direction = direction;
        updateStyle();

    }

    /**
     * Returns the region direction.
     * 
     * @return the region direction
     */
    @Override
    public CezanneDirection getRegionDirection() {

        return direction;

    }

    /**
     * Returns the CSS class.
     * 
     * @return the class
     */

    @Override
    public String getCustomStyleBindingValue() {

        return strings[11];

    }

    /**
     * Returns the real icon object.
     */
    @Override
    protected Icon getIcon(final CezanneContext<AbstractButton> context) {

        return getDefaultIcon(context);

    }

    /**
     * Paints the component through its refreshed context.
     */
    @Override
    public void update(final Graphics g, final JComponent c) {

        getContext().refresh().paint(g, true, false);

    }

    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 124;
                break;
            case 1:
                key = 9;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 109;
                break;
            default:
                key = 6;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
