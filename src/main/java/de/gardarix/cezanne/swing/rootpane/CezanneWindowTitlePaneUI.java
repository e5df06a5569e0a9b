/*
 * Builds and drives a window title bar: a system popup menu, a title label, left and right panels,
 * and minimize, maximize/restore and close buttons that share one set of actions with the menu
 * items. It follows the window that directly holds the enclosing root pane, attaches window and
 * property listeners to it, and re-reads the title, icon, frame state and resizability when these
 * change. Style values read in installStyle decide which actions are enabled and whether disabled
 * buttons stay visible. updateWindowState caches the last frame state and resizability, so buttons
 * and actions are rebuilt only on a real change. The actions are created in installDefaults and
 * must exist before updateButtons runs, because it uses them without a null check.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneTitlePaneUIBase;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.icon.ScaledWindowIcon;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.NamedPanel;
import de.gardarix.cezanne.swing.SpacerPanel;
import de.gardarix.cezanne.swing.TitleLabel;
import de.gardarix.cezanne.swing.TitlePaneCustomization;
import de.gardarix.cezanne.swing.properties.CezannePropertiesWindowTitlePane;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedContainer;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * UI delegate of the custom window title pane: it provides the title label,
 * the menu button with the system menu and the minimize, maximize / restore
 * and close buttons of the enclosing window.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneWindowTitlePaneUI extends CezanneTitlePaneUIBase<CezanneWindowTitlePane> implements
        CezannePropertiesWindowTitlePane,
        TitlePaneCustomization {

	/*
     * **************************************************** *
     * STATIC MEMBERS *
     * ****************************************************
     */

    private static final String[] keys = decodeStrings(79, 47, 32, 65, 36,
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "");

    protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneWindowTitlePaneUI.class);

    /** @return The UI delegate for the given component */
    public static ComponentUI createUI(JComponent c) {
        // The UI instance comes from the shared factory and not from a direct constructor call.
        return CezanneUtil.getUIFactory().create(c, CezanneWindowTitlePaneUI.class);
    }

    /**
     * Decodes string literals that were XOR-encoded with a key of five values,
     * applied in turn to the characters of each string.
     */
    static String[] decodeStrings(int key0, int key1, int key2, int key3, int key4, String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int xor;
                // Each character is XORed with the key chosen by its position modulo 5. Positions
                // 0, 5 and 10 use key0, position 7 uses key2, and the cycle starts again at key0
                // for every string.
                switch (j % 5) {
                    case 0:
                        xor = key0;
                        break;
                    case 1:
                        xor = key1;
                        break;
                    case 2:
                        xor = key2;
                        break;
                    case 3:
                        xor = key3;
                        break;
                    default:
                        xor = key4;
                        break;
                }
                chars[j] = (char) (chars[j] ^ xor);
            }
            // The result holds one interned entry per input, in the same order as the arguments.
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    /*
     * **************************************************** *
     * MEMBERS *
     * ****************************************************
     */

    protected JLabel titleLabel;

    /**
     * Its icon is built from the window's icon images in getMenuButtonIcon. Pressing it opens the
     * system menu.
     */
    protected AbstractButton menuButton;

    protected JComponent leftFiller;

    /** the title bar spacer; its minimum size is taken from the style */
    protected JComponent titleBarSpacer;

    /** the value of the last known frames state, needed to validate on a change */
    protected int lastFrameState = -1;

    /** the value of the last known resizability, needed to validate on change */
    protected boolean lastResizable;

    /*
	 * WINDOW ACTIONS 
	 */

    protected Action closeAction;

    protected Action minimizeAction;

    protected Action maximizeAction;

    protected Action restoreAction;

    /*
	 * WINDOW BUTTONS 
	 */

    protected AbstractButton closeButton;

    protected AbstractButton minimizeButton;

    protected AbstractButton maximizeButton;

    protected PropertyChangeListener propertyListener;

    protected WindowListener windowListener;

    protected JPopupMenu systemMenu;

    /**
     * Time in milliseconds when the system menu was last hidden, written by PopupHideListener and
     * read by toggleSystemMenu.
     */
    protected long lastMenuHideTime;

    /**
     * The window whose direct child is the enclosing root pane, or null. The listeners are
     * attached to this instance, and updateWindow moves them when it changes.
     */
    protected Window window;

    /**
     * Read from style in a full installStyle pass and reported by isMenuBarShown.
     */
    protected boolean menuBarEnabled;

    protected JMenuBar menuBar;

    protected MouseInputListener mouseDragListener;

    /**
     * When true, updateButtons keeps buttons visible even when their action is disabled.
     */
    protected boolean ignoreEnabledState;

    protected JComponent leftPanel;

    protected JComponent rightPanel;

    protected JComponent rightFiller;
    
    protected boolean minimizeEnabled;

    protected boolean maximizeEnabled;

    /**
     * Filled from the CLOSE_ENABLED style value and used only to enable the close action.
     */
    protected boolean systemMenuEnabled;

    /*
     * **************************************************** *
     * INTERNAL *
     * ****************************************************
     */

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The window can only be found once the pane sits under a root pane, so it is resolved
        // after the base install. propertyChange resolves it again later.
        updateWindow();
    }


    /*
     * **************************************************** *
     * INSTALLING *
     * ****************************************************
     */

    @Override
    protected void installDefaults() {
        LOGGER.debug(this, keys[28]);
        // The actions are created first because the buttons, the system menu items and
        // updateButtons all use these objects.
        createActions();
        getJComponent().setLayout(createLayout());
        super.installDefaults();
    }

    @Override
    protected void uninstallDefaults() {
        LOGGER.debug(this, keys[14]);
        // Only a UIResource layout is removed, so a layout set by client code survives the
        // uninstall.
        if(getJComponent().getLayout() instanceof UIResource) {
            getJComponent().setLayout(null);
        }
        super.uninstallDefaults();
        // Actions are dropped after the base uninstall and stay null until installDefaults runs
        // again.
        destroyActions();
    }

    @Override
    protected void installListeners() {
        LOGGER.debug(this, keys[33]);
        super.installListeners();
        // The platform helper may return null. In that case the title pane gets no drag handling.
        mouseDragListener = PlatformUtil.getInstance().createTitlePaneMouseListener(getJComponent());
        if (mouseDragListener != null) {
            final CezanneWindowTitlePane comp = getJComponent();
            comp.addMouseListener(mouseDragListener);
            comp.addMouseMotionListener(mouseDragListener);
        }
    }

    @Override
    protected void uninstallListeners() {
        LOGGER.debug(this, keys[17]);
        super.uninstallListeners();
        // The window listeners are detached, but their fields are kept, so installWindowListeners
        // reuses the same instances for the next window.
        uninstallWindowListeners();
        if (mouseDragListener != null) {
            final CezanneWindowTitlePane comp = getJComponent();
            comp.removeMouseListener(mouseDragListener);
            comp.removeMouseMotionListener(mouseDragListener);
            mouseDragListener = null;
        }

    }

    @Override
    public void installStyle(CezanneContext<CezanneWindowTitlePane> context,
                             boolean isinitial,
                             boolean isupdate) {
        LOGGER.debug(this, keys[22]);
        // An update pass only refreshes the spacer minimum size and the menu icon. A full pass
        // first reads every style flag again.
        if (!isupdate) {
            menuBarEnabled = MENU_BAR_ENABLED.get(context);
            ignoreEnabledState = IGNORE_ENABLED_STATE.get(context);
            minimizeEnabled = MINIMIZE_ENABLED.get(context);
            maximizeEnabled = MAXIMIZE_ENABLED.get(context);
            systemMenuEnabled = CLOSE_ENABLED.get(context);

            super.installStyle(context, isinitial, isupdate);
            // On a later restyle, the keyboard actions are reinstalled and the layout and button
            // visibility are recomputed with the new flags.
            if (!isinitial) {
                uninstallKeyboardActions();
                installKeyboardActions();
                getJComponent().doLayout();
                updateButtons();
            }
        }
        updateMinimumSize();
        updateMenuButtonIcon();
    }

    @Override
    public int getRegionState() {
        CezanneRootPaneUI rpui = getRootPaneUI();

        // With a CezanneRootPaneUI above, its state is returned unchanged. Otherwise the base
        // state is used, with 0x10 ORed in only while a window exists and is active.
        return  (rpui != null)
                ? rpui.getRegionState()
                : (super.getRegionState()
                        | ((window == null || !window.isActive()) ? 0 : 0x10));
    }


    /*
     * **************************************************** *
     * UPDATING *
     * ****************************************************
     */

    @Override
    public void update(Graphics g, JComponent c) {
        // The frame state is checked before every paint. Because of the cached values, this does
        // nothing when nothing changed.
        updateWindowState();
        super.update(g, c);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        super.propertyChange(pce);

        // refresh the client properties
        String propName = pce.getPropertyName();
        // A change of the property named by keys[16] applies the client properties tag again.
        if (CezanneStrings.equals(keys[16], propName)) {
            updateClientProperties();
        }

        // re-evaluate the enclosing window
        if (CezanneStrings.equals(pce.getPropertyName(), keys[15])) {
            // A change of the property named by keys[15] checks again which window holds the pane.
            // The listeners move only if that window differs.
            updateWindow();
        }
    }

    /*
     * **************************************************** *
     * EVENT HANDLING *
     * ****************************************************
     */

    protected void handleTitleProperty(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // Two property names start a recheck of frame state and resizability, one updates the
        // title text and one the menu icon. Every other name is ignored.
        if (keys[27].equals(name)
                || (keys[24].equals(name))) {
            updateWindowState();
        } else if (keys[26].equals(name)) {
            updateTitleText();
        } else if (keys[25].equals(name)) {
            updateMenuButtonIcon();
        }
    }

    protected void handleWindowEvent(WindowEvent evt) {
        // The repaint happens only when the style asks for it. A null component is skipped.
        if (REPAINT_ON_WINDOW_EVENT.get(getContext())) {
            JComponent c = getJComponent();
            if (c != null) {
                c.repaint();
            }
        }
    }

    /*
     * **************************************************** *
     * POPULATING *
     * ****************************************************
     */

    protected void updateClientProperties() {
        String str = CezanneUtil.getClientPropertiesTag(getJComponent());
        // The tag read from the title pane is applied back to the same component.
        CezanneUtil.applyClientProperties((Component) getJComponent(), str);
    }

    /*
     * **************************************************** *
     * PROPERTIES *
     * ****************************************************
     */

    @Override
    public boolean isMenuBarShown() {
        return menuBarEnabled;
    }

    @Override
    public JMenuBar getTitleMenuBar() {
        return menuBar;
    }

    @Override
    public void setTitleMenuBar(JMenuBar bar) {
        // The old bar is removed before the new one is added, so the pane holds at most one bar.
        // Passing null only removes.
        final CezanneWindowTitlePane comp = getJComponent();
        if (menuBar != null) {
            comp.remove(menuBar);
        }
        menuBar = bar;

        if (menuBar != null) {
            comp.add(menuBar);
        }
    }

    /*
     * **************************************************** *
     * INSTALL HELPERS *
     * ****************************************************
     */

    protected LayoutManager createLayout() {
        return new CellLayout("", keys[1], keys[2]);
    }

    protected void installWindowListeners() {
        // Without a window nothing happens. Each listener is created once on first use and then
        // reused for every later window.
        if (window != null) {
            LOGGER.debug(this, keys[13], window);
            if (windowListener == null) {
                windowListener = createWindowListener();
            }
            window.addWindowListener(windowListener);
            if (propertyListener == null) {
                propertyListener = createPropertyListener();
            }
            window.addPropertyChangeListener(propertyListener);
        }
    }

    protected void uninstallWindowListeners() {
        // This works on the current window field, so it must run before the field is replaced, as
        // updateWindow does.
        if (window != null) {
            LOGGER.debug(this, keys[3], window);
            window.removeWindowListener(windowListener);
            window.removePropertyChangeListener(propertyListener);
        }
    }

    protected void createActions() {
        closeAction = createCloseAction();
        minimizeAction = createMinimizeAction();
        maximizeAction = createMaximizeAction();
        restoreAction = createRestoreAction();
    }

    protected Action createCloseAction() {
        return new CloseAction();
    }

    protected Action createMinimizeAction() {
        return new MinimizeAction();
    }

    protected Action createMaximizeAction() {
        return new MaximizeAction();
    }

    protected Action createRestoreAction() {
        return new RestoreAction();
    }

    protected void destroyActions() {
        closeAction = null;
        minimizeAction = null;
        maximizeAction = null;
        restoreAction = null;
    }

    /*
     * **************************************************** *
     * COMPONENTS *
     * ****************************************************
     */

    @Override
    protected void installComponents() {
        LOGGER.debug(this, keys[8]);
        super.installComponents();

        final CezanneContext context = getContext();
        final CezanneWindowTitlePane comp = getJComponent();
        /*
         * SYSTEM MENU
         */
        systemMenu = new JPopupMenu();
        // The menu items use the same action objects as the buttons, so enabling an action in
        // updateButtons affects both.
        populateSystemMenu(systemMenu);
        // The hide listener records the hide time that toggleSystemMenu compares against.
        systemMenu.addPropertyChangeListener(new PopupHideListener(this));
        // With -1, the time since the last hide is huge, so the first toggle is never dropped.
        lastMenuHideTime = -1;
        menuButton = createMenuButton();
        menuButton.addMouseListener(new MenuButtonMouseListener(this));
        comp.add(menuButton);
        // The button is always added, and the style only decides whether it is visible.
        menuButton.setVisible(MENU_BUTTON_VISIBLE.get(context));
        /*
         * TITLE BAR
         */
        leftPanel = new NamedContainer(keys[12], new FlowLayout(
                FlowLayout.LEADING, 0, 0));
        comp.add(leftPanel);
        leftFiller = createTitlePanel(keys[9]);
        comp.add(leftFiller);
        titleLabel = createTitleLabel();
        comp.add(titleLabel);
        rightFiller = createTitlePanel(keys[10]);
        comp.add(rightFiller);
        rightPanel = new NamedContainer(keys[11], new FlowLayout(
                FlowLayout.LEADING, 0, 0));
        comp.add(rightPanel);
        /*
         * TITLE BUTTONS
         */
        // minimize button
        minimizeButton = createMinimizeButton();
        // The button starts with the maximize action. updateButtons swaps in the restore action
        // while the frame is maximized.
        minimizeButton.setAction(minimizeAction);
        comp.add(minimizeButton);
        // maximize button
        maximizeButton = createMaximizeButton();
        maximizeButton.setAction(maximizeAction);
        comp.add(maximizeButton);
        // close button
        closeButton = createCloseButton();
        closeButton.setAction(closeAction);
        comp.add(closeButton);

        titleBarSpacer = createTitleSpacer();
        comp.add(titleBarSpacer);
        /*
         * OTHER COMPONENTS
         */
        if (menuBar != null) {
            comp.add(menuBar);
        }
        updateClientProperties();
        // Title text and button states are set now that all components exist.
        updateAll();
    }

    @Override
    protected void uninstallComponents() {
        LOGGER.debug(this, keys[19]);
        super.uninstallComponents();
        // removeAll also detaches the side panels and the menu bar. The menuBar field survives for
        // the next install, and the panels are recreated there.
        getJComponent().removeAll();
        menuButton = null;
        titleLabel = null;
        leftFiller = null;
        rightFiller = null;
        titleBarSpacer = null;

        if(closeButton != null) {
            // Clearing the action unlinks the button from it, so the action stops updating a
            // discarded button.
            closeButton.setAction(null);
            closeButton = null;
        }

        if(minimizeButton != null) {
            minimizeButton.setAction(null);
            minimizeButton = null;
        }
        
        if(maximizeButton != null) {
            maximizeButton.setAction(null);
            maximizeButton = null;
        }

        if (systemMenu != null) {
            // The menu items are unlinked from the actions in the same way. The popup itself stays
            // referenced.
            for (Component comp : systemMenu.getComponents()) {
                if (comp instanceof AbstractButton) {
                    ((AbstractButton) comp).setAction(null);
                }
            }
        }
    }

    /**
     * Hide the window menu
     */
    protected void hideSystemMenu() {
        if (systemMenu != null) {
            systemMenu.setVisible(false);
        }
    }

    /**
     * Show the window menu
     */
    protected void showSystemMenu() {
        final CezanneContext context = getContext();
        final Point p = SYSTEM_MENU_OFFSET.get(context);
        int x = p.x;
        // The menu opens below the button, shifted by the style offset. With an offset of (2,1)
        // and a 24-pixel-high button, it opens at (2,25) relative to the button.
        int y = menuButton.getHeight() + p.y;

        // right-to-left: align the menu with the right edge of the button
        if (!systemMenu.getComponentOrientation().isLeftToRight()) {
            // Example: for a 24-pixel-wide button, a menu 120 wide and an x offset of 0, x becomes
            // -96, so the menu's right edge lines up with the button's right edge and the offset
            // is mirrored.
            x = menuButton.getWidth() - systemMenu.getPreferredSize().width
                    - x;
        }

        systemMenu.show(menuButton, x, y);
    }

    /**
     * @return <code>true</code> if the system menu is currently shown
     */
    protected boolean isSystemMenuShowing() {
        return (systemMenu == null)
                ? false
                : systemMenu.isShowing();
    }

    /**
     * shows / hides the menu according to the current state
     */
    protected void toggleSystemMenu() {

        // ignore requests within 200 ms after the menu was hidden
        if(System.currentTimeMillis() - lastMenuHideTime < 200) return;

        if (isSystemMenuShowing()) {
            hideSystemMenu();
        } else {
            showSystemMenu();
        }
    }

    protected void populateSystemMenu(JPopupMenu menu) {
        // Restore and minimize are always added. Maximize is added only when the toolkit supports
        // MAXIMIZED_BOTH, and a separator sets close apart.
        JMenuItem item = menu.add(restoreAction);
        int mne = getMnemonicFromKey(keys[5]);
        // A key with no usable mnemonic yields -1, and the item is left without one.
        if (mne != -1) {
            item.setMnemonic(mne);
        }

        item = menu.add(minimizeAction);
        mne = getMnemonicFromKey(keys[7]);
        if (mne != -1) {
            item.setMnemonic(mne);
        }

        if (Toolkit.getDefaultToolkit().isFrameStateSupported(
                Frame.MAXIMIZED_BOTH)) {
            item = menu.add(maximizeAction);
            mne = getMnemonicFromKey(keys[6]);
            if (mne != -1) {
                item.setMnemonic(mne);
            }
        }

        menu.addSeparator();

        item = menu.add(closeAction);
        mne = getMnemonicFromKey(keys[4]);
        if (mne != -1) {
            item.setMnemonic(mne);
        }
    }

    protected int getMnemonicFromKey(String key) {
        // The value is looked up with the root pane's locale. An Integer is used as is, a numeric
        // string is parsed, and anything else, including null, gives -1.
        Object val = UIManager.get(key, getLocale2());
        if (val instanceof Integer) {
            return (Integer) val;
        }
        if (val instanceof String) {
            try {
                return Integer.parseInt((String) val);
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    protected AbstractButton createMenuButton() {
        AbstractButton btn = createButton(keys[29]);
        btn.getAccessibleContext().setAccessibleName(keys[30]);
        return btn;
    }

    protected JLabel createTitleLabel() {
        return new TitleLabel(this, keys[0], null);
    }

    protected JComponent createTitlePanel(String name) {
        return new NamedPanel(this, name);
    }

    protected JComponent createTitleSpacer() {
        return new SpacerPanel(this, keys[23]);
    }

    protected AbstractButton createCloseButton() {
        AbstractButton btn = createButton(keys[34]);
        btn.getAccessibleContext().setAccessibleName(keys[35]);
        return btn;
    }

    protected AbstractButton createMinimizeButton() {
        AbstractButton btn = createButton(keys[36]);
        btn.getAccessibleContext().setAccessibleName(keys[37]);
        return btn;
    }

    protected AbstractButton createMaximizeButton() {
        AbstractButton btn = createButton(keys[21]);
        btn.getAccessibleContext().setAccessibleName(keys[20]);
        return btn;
    }

    protected JButton createButton(String name) {
        return new RootPaneButton(name);
    }

    protected WindowListener createWindowListener() {
        return new WindowEventListener(this);
    }

    protected PropertyChangeListener createPropertyListener() {
        return new TitlePropertyListener(this);
    }

    /*
     * **************************************************** *
     * GETTER / SETTER *
     * ****************************************************
     */

    public boolean isResizable2() {
        // Only Frame and Dialog carry a resizable flag here. Any other window, or null, counts as
        // not resizable.
        boolean resizable = false;
        if (window instanceof Frame) {
            resizable = ((Frame) window).isResizable();
        } else if (window instanceof Dialog) {
            resizable = ((Dialog) window).isResizable();
        }
        return resizable;
    }

    public boolean isMaximized() {
        // MAXIMIZED_BOTH is the horizontal and vertical bits together, and any set bit counts. A
        // frame maximized only horizontally therefore reports true.
        return (!(window instanceof Frame)) ? false : (((Frame) window)
                .getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
    }

    public boolean isSystemMenuEnabled() {
        return systemMenuEnabled;
    }

    public boolean isMaximizeEnabled() {
        // Maximize needs all four: a Frame, the style flag, toolkit support for MAXIMIZED_BOTH and
        // a resizable frame. A Dialog always gets false.
        return (!(window instanceof Frame)) ? false : (true
                && maximizeEnabled && Toolkit.getDefaultToolkit()
                .isFrameStateSupported(Frame.MAXIMIZED_BOTH) && isResizable2());
    }

    public boolean isMinimizeEnabled() {
        // Minimize needs a Frame, the style flag and toolkit support for ICONIFIED. Resizability
        // plays no part.
        return (!(window instanceof Frame)) ? false
                : (true && minimizeEnabled && Toolkit.getDefaultToolkit()
                        .isFrameStateSupported(Frame.ICONIFIED));
    }

    @Override
    public boolean isActive() {
        // The root pane UI's view of activity wins. The window's own state is only a fallback, and
        // no window means inactive.
        CezanneRootPaneUI rpui = getRootPaneUI();
        if (rpui != null) {
            return rpui.isWindowActive();
        }
        if (window == null) {
            return false;
        }
        return window.isActive();
    }

    @PrivateAPI
    protected Icon getMenuButtonIcon() {
        List<? extends Image> icons = null;
        Window win = window;
        // Climbs from the pane's window through its owners until one has icon images. A non-Window
        // parent is resolved to its window ancestor. A dialog without icons, owned by a frame with
        // icons, therefore shows the frame's icons.
        while (win != null) {
            icons = win.getIconImages();
            if (icons != null && !icons.isEmpty()) {
                break;
            }
            Container parent = win.getParent();
            if (parent == null) {
                break;
            }
            if (parent instanceof Window) {
                win = (Window) parent;
            } else {
                win = SwingUtilities.getWindowAncestor(parent);
            }
        }

        // With no icons anywhere, null is returned and the menu button shows no icon.
        if (icons == null || icons.isEmpty()) {
            return null;
        }
        CezanneContext context = getContext();
        Dimension enforceSize = MENU_ICON_SIZE.get(context);
        // The style size is passed through the context scaling before the icon is built at that
        // size.
        Dimension size = context.getScaling().scale(enforceSize,
                0, true);

        return new ScaledWindowIcon(menuButton, icons,
                size.width, size.height);
    }

    @Override
    public JComponent getLeftAdditionalComponent() {
        return leftPanel;
    }

    @Override
    public JComponent getRightAdditionalComponent() {
        return rightPanel;
    }

    protected String getWindowTitle() {
        // Only Frame and Dialog have a title. For other windows null is returned, which clears the
        // label.
        return (window instanceof Frame) ? ((Frame) window).getTitle()
                : (window instanceof Dialog) ? ((Dialog) window).getTitle()
                        : null;
    }

    protected JRootPane getRootPane() {
        return (JRootPane) SwingUtilities.getAncestorOfClass(
                JRootPane.class, getJComponent());
    }

    protected CezanneRootPaneUI getRootPaneUI() {
        JRootPane rootPane = getRootPane();
        if (rootPane == null) {
            return null;
        }
        RootPaneUI ui = rootPane.getUI();
        // Any other RootPaneUI counts as absent, so callers fall back to this pane's own window
        // state.
        if (!(ui instanceof CezanneRootPaneUI)) {
            return null;
        }
        return (CezanneRootPaneUI) ui;
    }

    protected Locale getLocale2() {
        JRootPane rootPane = getRootPane();
        // The root pane's locale is preferred, and the title pane's own locale is used when there
        // is no root pane.
        return (rootPane != null) ? rootPane.getLocale() : getJComponent()
                .getLocale();
    }

    /*
     * **************************************************** *
     * ACTION HANDLER *
     * ****************************************************
     */

    public void handleClickAt(int x, int y) {
        if (!CLICK_MENU_ENABLED.get(getContext())) {
            return;
        }
        if (!isMaximized()) {
            CezanneRootPaneUI ui = getRootPaneUI();
            if (ui != null && ui.getCustomBorder()) {
                // With a 400-pixel-wide pane, clicks with x below 8, x at 392 or more, or y below
                // 8 are ignored.
                int borderSize = 8;
                // clicks on the window border do not open the menu
                if (x < borderSize
                        || x >= getJComponent().getWidth() - borderSize
                        || y < borderSize) {
                    return;
                }
            }
        }
        // When maximized, or without a custom border, every click opens the menu at the click
        // point.
        systemMenu.show(getJComponent(), x, y);
    }

    /*
     * **************************************************** *
     * STATE UPDATES *
     * ****************************************************
     */

    protected void updateWindow() {
        Window newWindow = null;
        // Only a Window that is the root pane's direct parent counts. A root pane inside any other
        // container gives null.
        Container rootPane = getRootPane();
        if (rootPane != null) {
            Container parent = rootPane.getParent();
            if (parent instanceof Window) {
                newWindow = (Window) parent;
            }
        }
        // The same window, including null to null, leaves listeners and state untouched.
        if (window == newWindow) {
            return;
        }
        // Listeners leave the old window before the field changes, then join the new one. After
        // that, state, icon and title are refreshed for it.
        uninstallWindowListeners();
        window = newWindow;
        installWindowListeners();
        updateWindowState();
        updateMenuButtonIcon();
        updateTitleText();
    }

    protected void updateWindowState() {
        boolean changed = false;
        // Non-Frame windows report -1, which equals the initial cached value.
        int frameState = (window instanceof Frame) ? ((Frame) window)
                .getExtendedState() : -1;
        if (frameState != lastFrameState) {
            lastFrameState = frameState;
            changed = true;
        }
        boolean resizable = isResizable2();
        if (resizable != lastResizable) {
            lastResizable = resizable;
            changed = true;
        }
        // For a non-resizable Dialog, the first call sees -1 and false, which match the initial
        // values, so nothing is refreshed. For a Frame, the first call always differs, because
        // extended states are never negative.
        if (!changed) {
            return;
        }
        if (window != null) {
            // The platform helper refreshes the native frame before the buttons are rebuilt.
            PlatformUtil.getInstance().refreshFrameFor(window);
        }
        updateAll();
    }

    protected void updateMinimumSize() {
        LOGGER.debug(this, keys[18]);
        CezanneContext context = getContext();
        if (titleBarSpacer != null) {
            titleBarSpacer.setMinimumSize(TITLE_SPACER_MIN_SIZE.get(context));
        }
    }

    protected void updateAll() {
        updateTitleText();
        updateButtons();
    }

    protected void updateTitleText() {
        if (titleLabel != null) {
            titleLabel.setText(getWindowTitle());
        }
    }

    protected void updateButtons() {
        boolean canMaximize = isMaximizeEnabled();
        // A frame that may not be maximized counts as not maximized, so its button keeps the
        // maximize action and restore stays disabled.
        boolean maximized = canMaximize && isMaximized();
        if (maximizeButton != null) {
            String name = maximized ? keys[32] : keys[31];
            Action action = maximized ? restoreAction : maximizeAction;
            maximizeButton.setName(name);
            // Setting the action reconfigures the button from that action, including its enabled
            // state.
            maximizeButton.setAction(action);
        }
        // Enabling comes before the visibility checks below, because each button's enabled state
        // follows its action.
        maximizeAction.setEnabled(canMaximize && !maximized);
        restoreAction.setEnabled(maximized);
        minimizeAction.setEnabled(isMinimizeEnabled());
        closeAction.setEnabled(isSystemMenuEnabled());
        // disabled buttons are hidden unless the enabled state is ignored
        if (closeButton != null) {
            closeButton.setVisible(ignoreEnabledState || closeButton.isEnabled());
        }
        if (maximizeButton != null) {
            maximizeButton.setVisible(ignoreEnabledState || maximizeButton.isEnabled());
        }
        if (minimizeButton != null) {
            minimizeButton.setVisible(ignoreEnabledState || minimizeButton.isEnabled());
        }
    }

    @PrivateAPI
    protected void updateMenuButtonIcon() {
        if (menuButton != null) {
            menuButton.setIcon(getMenuButtonIcon());
        }
    }

    /*
     * **************************************************** *
     * CLASSES *
     * ****************************************************
     */
    protected class MinimizeAction extends AbstractAction {

        private static final long serialVersionUID = 0x1L;
        private static final String[] keys = decodeStrings(7, 26, 102, 58, 52, "", "");

        public MinimizeAction() {
            // The label is fetched with the root pane's locale when the action is built in
            // createActions. Later locale changes do not reach it.
            super(UIManager.getString(keys[1], getLocale2()));
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            LOGGER.debug(CezanneWindowTitlePaneUI.this, keys[0]);
            Window win = window;
            if (!(win instanceof Frame)) {
                return;
            }
            Frame frame = (Frame) win;
            // ICONIFIED is ORed in, so a maximized frame keeps its maximized bits: MAXIMIZED_BOTH
            // becomes MAXIMIZED_BOTH | ICONIFIED.
            frame.setExtendedState(frame.getExtendedState()
                    | Frame.ICONIFIED);
            // Buttons refresh at once instead of waiting for the next paint.
            updateWindowState();
        }
    }

    protected class MaximizeAction extends AbstractAction {

        private static final long serialVersionUID = 0x1L;
        private static final String[] keys = decodeStrings(29, 73, 73, 57, 44, "", "");

        public MaximizeAction() {
            super(UIManager.getString(keys[0], getLocale2()));
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            LOGGER.debug(CezanneWindowTitlePaneUI.this, keys[1]);
            Window win = window;
            if (!(win instanceof Frame)) {
                return;
            }
            Frame frame = (Frame) win;
            // A frame that is not resizable is never maximized by this action.
            if(!frame.isResizable()) {
                return;
            }
            
            frame.setExtendedState(frame.getExtendedState()
                    | Frame.MAXIMIZED_BOTH);
            updateWindowState();
            // The frame is laid out again right after its size state changes.
            frame.doLayout();
        }
    }

    protected class RestoreAction extends AbstractAction {

        private static final long serialVersionUID = 0x1L;
        private static final String[] keys = decodeStrings(66, 70, 47, 110, 63, "", "");

        public RestoreAction() {
            super(UIManager.getString(keys[1], getLocale2()));
        }

        @Override
        public void actionPerformed(ActionEvent arg0) {
            LOGGER.debug(CezanneWindowTitlePaneUI.this, keys[0]);
            Window win = window;
            if (!(win instanceof Frame)) {
                return;
            }
            Frame frame = (Frame) win;
            // Both the iconified and maximized bits are cleared and other bits are kept: ICONIFIED
            // | MAXIMIZED_BOTH becomes NORMAL.
            frame.setExtendedState(frame.getExtendedState()
                    & ~(Frame.ICONIFIED | Frame.MAXIMIZED_BOTH));
            updateWindowState();
            frame.doLayout();
        }
    }

    protected class CloseAction extends AbstractAction {

        private static final long serialVersionUID = 0x1L;
        private static final String[] keys = decodeStrings(107, 33, 91, 93, 80, "", "");

        public CloseAction() {
            super(UIManager.getString(keys[1], getLocale2()));
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            LOGGER.debug(CezanneWindowTitlePaneUI.this, keys[0]);
            Window window = CezanneWindowTitlePaneUI.this.window;
            if (window == null) {
                return;
            }
            // The window is not disposed here. A WINDOW_CLOSING event is dispatched, so the
            // window's close handling and listeners decide what happens.
            window.dispatchEvent(new WindowEvent(window,
                    WindowEvent.WINDOW_CLOSING));
        }
    }
}
