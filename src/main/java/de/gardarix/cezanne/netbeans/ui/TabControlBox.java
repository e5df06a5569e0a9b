package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneTitlePaneUIBase;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneControlBox;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.layout.ButtonBoxLayout;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.UIResource;

import org.netbeans.swing.tabcontrol.plaf.TabControlButton;

@CodeGroup("cezanne-netbeans")
/**
 * Component that takes over the child components of a tab control container.
 */
public class TabControlBox extends JComponent implements UIResource {

    /**
     * For serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new instance of <code>TabControlBox</code>.
     * 
     * @param container
     *            the container whose components are taken over, may be null
     */
    public TabControlBox(final Container container) {

        setName(strings[1]);
        setBoxUI(new TabControlBoxUI(container));

    }

    /**
     * Returns the orientation.
     * 
     * @return the orientation
     */
    @Override
    public ComponentOrientation getComponentOrientation() {

        return ComponentOrientation.LEFT_TO_RIGHT;

    }

    /**
     * Sets the specified style name.
     * 
     * @param styleName
     *            the style name
     */
    public void setStyleName(final String styleName) {

        CezanneUtil.setStyleName((Component) this, styleName);

    }

    /**
     * Returns the name of the UI class.
     * 
     * @return the UI class name
     */
    @Override
    public String getUIClassID() {

        return strings[0];

    }

    /**
     * Returns the box UI.
     * 
     * @return the box UI
     */
    public TabControlBoxUI getBoxUI() {

        return (TabControlBoxUI) ui;

    }

    /**
     * Sets the specified box UI.
     * 
     * @param ui
     *            the box UI
     */
    public void setBoxUI(final TabControlBoxUI ui) {

        super.setUI(ui);

    }

    /**
     * Returns the draw direction.
     * 
     * @return the draw direction
     */
    public CezanneDirection getDirection() {

        return getBoxUI().getDirection();

    }

    /**
     * UI delegate of the <code>TabControlBox</code>.
     */
    protected static class TabControlBoxUI extends CezanneTitlePaneUIBase<TabControlBox> implements
            CezannePropertiesTabbedPaneControlBox, PropertyChangeListener {

        /**
         * Mouse handler.
         */
        protected final static MouseInputAdapter mouseHandler = new MouseInputAdapter() {
        };
        /**
         * Contains pending components.
         */
        protected Container pendingComponents;
        /**
         * The draw direction.
         */
        protected CezanneDirection direction;
        /**
         * The tab gap.
         */
        protected int tabGap;

        /**
         * Creates a instance of <code>TabControlBoxUI</code>.
         * 
         * @param components
         *            the container of the initial child components, may be null
         */
        public TabControlBoxUI(final Container components) {

            pendingComponents = components;

        }

        /**
         * Creates the context of the control box region: the box's UI class ID names no region.
         * 
         * @param c
         *            the control box
         */
        @Override
        protected void installContext(final TabControlBox c) {

            context = CezanneUtil.createContext(this, c, CezanneSwingRegions.TABBED_PANE_CONTROL_BOX);

        }

        /**
         * Installs the specified component.
         * 
         * @param c
         *            the component to install
         */
        @Override
        public void installUI(final JComponent c) {

            super.installUI(c);

            addChildComponents();
            installLayout();

        }

        /**
         * Uninstalls the specified component.
         * 
         * @param c
         *            the component to uninstall
         */
        @Override
        public void uninstallUI(final JComponent c) {

            uninstallLayout();
            super.uninstallUI(c);

        }

        /**
         * Installs the layout.
         */
        protected void installLayout() {

            TabControlBox c = getJComponent();
            if ((c.getLayout() == null) || (c.getLayout() instanceof UIResource)) {

                CezanneContext<TabControlBox> context = getContext();
                CezanneDirection buttonDirection = BUTTON_DIRECTION.get(context);
                int buttonGap = BUTTON_GAP.get(context);
                CezanneDirection axis = AXIS.get(context);
                boolean alignOnBaseline = ALIGN_ON_BASELINE.get(context);
                Dimension iconGap = ICON_GAP.get(context);
                c.setLayout(new ButtonBoxLayout(buttonDirection == CezanneDirection.HORIZONTAL, buttonGap, axis,
                        alignOnBaseline, iconGap));

            }

        }

        /**
         * Uninstalls the layout.
         */
        protected void uninstallLayout() {

            TabControlBox c = getJComponent();
            if (c.getLayout() instanceof UIResource) {

                c.setLayout(null);

            }

        }

        /**
         * Removes all components.
         */
        @Override
        protected void uninstallComponents() {

            getJComponent().removeAll();

        }

        /**
         * Installs listeners.
         */
        @Override
        protected void installListeners() {

            super.installListeners();

            TabControlBox c = getJComponent();
            c.addMouseListener(mouseHandler);
            c.addMouseMotionListener(mouseHandler);

        }

        /**
         * Uninstalls listeners.
         */
        @Override
        protected void uninstallListeners() {

            TabControlBox c = getJComponent();
            c.removeMouseListener(mouseHandler);
            c.removeMouseMotionListener(mouseHandler);

            super.uninstallListeners();

        }

        /**
         * Installs the specified style.
         * 
         * @param context
         *            the context of the component
         */
        @Override
        public void installStyle(final CezanneContext<TabControlBox> context, final boolean nexts,
                final boolean ohter) {

            super.installStyle(context, nexts, ohter);

            tabGap = TAB_GAP.get(context);
            if (!ohter) {

                direction = DIRECTION.get(context);

            }

            context.getComponent().doLayout();
            installLayout();

        }

        /**
         * Returns <code>NORTH</code>.
         * 
         * @return the tab direction
         */
        @Override
        public CezanneDirection getRegionDirection() {

            return CezanneDirection.NORTH;

        }

        /**
         * Returns the draw direction.
         * 
         * @return the draw direction
         */
        public CezanneDirection getDirection() {

            return direction;

        }

        /**
         * Returns the tab gap;
         * 
         * @return tab gap
         */
        public int getGap() {

            return tabGap;

        }

        /**
         * Adds all pending child components.
         */
        protected void addChildComponents() {

            TabControlBox c = getJComponent();

            if (pendingComponents != null) {

                for (Component child : pendingComponents.getComponents()) {

                    c.add(child);
                    if (child instanceof TabControlButton) {

                        ButtonUI ui = ((TabControlButton) child).getUI();

                        if (ui instanceof TabArrowButtonUI) {

                            ((TabArrowButtonUI) ui).refreshArrow(true);

                        }

                    }

                }

                pendingComponents = null;

            }

        }

    }

    private static final String[] strings = { decode(""), decode("") };

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 20;
                break;
            case 1:
                key = 105;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 19;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
