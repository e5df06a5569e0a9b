package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneCoreNetBeansUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

@CodeGroup("cezanne-netbeans")
/**
 * Panel UI delegate that, once the panel is added to an ancestor, wraps the
 * panel's <code>LayoutManager</code> in a layout manager that vertically
 * centers certain child components.
 */
public class WrappedLayoutPanelUI extends CezannePanelUI implements NetBeansUI {

    /**
     * For logging.
     */
    protected final static CezanneLogger logger = CezanneLogger.getLogger(WrappedLayoutPanelUI.class);

    /**
     * Handler to wait for being added to a container.
     */
    protected AncestorListener ancestorListener;

    /**
     * The original <code>LayoutManager</code>, wrapped by a
     * <code>CenteringLayoutManager</code> and restored when uninstalling.
     */
    protected LayoutManager savedLayout;

    /**
     * Installs the ancestor listener.
     */
    @Override
    protected void installPanelListeners() {

        super.installPanelListeners();

        JPanel panel = getJComponent();
        ancestorListener = new AncestorAddedListener(this);
        panel.addAncestorListener(ancestorListener);

    }

    /**
     * Update the layout of our <code>JPanel</code>.
     */
    protected void updateLayout() {

        JPanel panel = getJComponent();

        LayoutManager layout = panel.getLayout();

        if (layout != null) {
            if (layout instanceof LayoutManager2) {
                logger.warn(this, strings[0]);
            } else {

                // replace the layout manager with a new centering
                // layout manager
                savedLayout = layout;
                panel.setLayout(new CenteringLayoutManager(savedLayout));

            }
        } else {
            logger.warn(this, strings[1]);
        }

        // we are done!
        removeListener();
    }

    /**
     * Restores the original <code>LayoutManager</code>.
     * 
     * @param jcomponent
     *            the component
     */
    @Override
    public void uninstallUI(final JComponent jcomponent) {

        if (null != savedLayout) {

            getJComponent().setLayout(savedLayout);

        }

        super.uninstallUI(jcomponent);

    }

    /**
     * Removes the ancestor listener.
     */
    @Override
    protected void uninstallPanelListeners() {

        removeListener();

        super.uninstallPanelListeners();

    }

    /**
     * Convenience method to safely remove the listener again.
     */
    protected void removeListener() {

        if (null == this.ancestorListener) {
            return;
        }

        getJComponent().removeAncestorListener(this.ancestorListener);
        this.ancestorListener = null;

    }

    /**
     * Delegating <code>LayoutManager</code> that afterwards gives certain
     * children their preferred height and centers them vertically.
     */
    protected static class CenteringLayoutManager implements LayoutManager {

        /**
         * The wrapped layout manager.
         */
        protected LayoutManager delegate;

        private static final String nullMessage = decode("");

        /**
         * Creates a new instance of <code>CenteringLayoutManager</code>.
         * 
         * @param delegate
         *            delegate the {@link LayoutManager}
         * @throws NullPointerException
         *             if the delegate is <code>null</code>
         */
        public CenteringLayoutManager(final LayoutManager delegate) {

            if (delegate == null) {
                throw new NullPointerException(nullMessage);
            }

            this.delegate = delegate;

        }

        /**
         * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,
         *      java.awt.Component)
         */
        @Override
        public void addLayoutComponent(final String name, final Component comp) {

            delegate.addLayoutComponent(name, comp);

        }

        /**
         * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
         */
        @Override
        public void layoutContainer(final Container parent) {

            delegate.layoutContainer(parent);

            for (Component child : parent.getComponents()) {

                try {

                    if (((child instanceof JComponent)
                            && CezanneCoreNetBeansUtil.needsVerticalCentering((JComponent) child))) {

                        Dimension preferred = child.getPreferredSize();
                        Rectangle bounds = child.getBounds();

                        int yShift = (bounds.height - preferred.height) / 2;

                        child.setBounds(bounds.x, bounds.y + yShift, bounds.width, preferred.height);

                    }
                } catch (NullPointerException ex) {

                    throw ex;

                }
            }

        }

        /**
         * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
         */
        @Override
        public Dimension minimumLayoutSize(final Container parent) {

            return delegate.minimumLayoutSize(parent);

        }

        /**
         * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
         */
        @Override
        public Dimension preferredLayoutSize(final Container parent) {

            return delegate.preferredLayoutSize(parent);

        }

        /**
         * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
         */
        @Override
        public void removeLayoutComponent(final Component comp) {

            delegate.removeLayoutComponent(comp);

        }

        private static String decode(final String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 107;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

    /**
     * Updates the layout of the owner when the panel is added to an ancestor.
     */
    protected static class AncestorAddedListener implements AncestorListener {

        /**
         * The instance whose layout needs to be adjusted.
         */
        protected WrappedLayoutPanelUI owner;

        /**
         * Creates an instance of <code>AncestorAddedListener</code>.
         * 
         * @param owner
         *            whose layout needs to be adjusted
         */
        public AncestorAddedListener(final WrappedLayoutPanelUI owner) {

            this.owner = owner;

        }

        /**
         * Update the layout.
         */
        @Override
        public void ancestorAdded(final AncestorEvent event) {

            owner.updateLayout();

        }

        /**
         * Not needed...
         */
        @Override
        public void ancestorMoved(final AncestorEvent event) {

        }

        /**
         * Not needed...
         */
        @Override
        public void ancestorRemoved(final AncestorEvent event) {

        }

    }

    private static final String[] strings = { decode(""), decode("") };

    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 114;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 74;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
