/*
 * Acts as the root pane UI of a Swing look and feel that can draw its own window decorations.
 * installUI builds a context for the root pane, binds the UI to its parent window and installs
 * style, title pane, listeners and a background handler; uninstallUI undoes these and disposes the
 * context, so nearly every other member may run only between the two calls. Style values read in
 * installStyle set the border, title, icon and resize flags and the window's icon list. One shared
 * window listener routes window events to the UI found on each window's root pane, and a helper
 * object manages the window background while the application has not set its own.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.AbstractRootPaneUI;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.swing.rootpane.RootPaneLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * UI for window decoration
 */
@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class CezanneRootPaneUI extends AbstractRootPaneUI
    implements CezanneUI<JRootPane>, CezannePropertiesRootPane {

    /**
     * Created first in installUI and set to null at the end of uninstallUI; getJComponent and most
     * other methods read through it.
     */
    protected CezanneContext<JRootPane> context;

    /**
     * Read from the style in installStyle, as are the two flags below; customTitle and customIcon
     * may not both be true.
     */
    protected boolean customBorder;

    protected boolean customTitle;

    protected boolean customIcon;

    /**
     * Changed only by the installTitlePane and uninstallTitlePane overrides; propertyChange
     * compares it with isWindowDecorated to see whether the title pane must be added or removed.
     */
    protected boolean titleInstalled;

    protected boolean resizable;

    /**
     * Size taken from the style, refreshed on every installStyle call, scale-only calls included.
     */
    protected Dimension cachedSize;

    /**
     * Toolkit images built from the style's icon list; null when the style gives none, in which
     * case applyIconImages leaves the window alone.
     */
    protected List<Image> iconImages;

    /**
     * Window that received iconImages, so restoreIconImages knows where to undo them; null while
     * nothing is applied.
     */
    protected Window iconWindow;

    /**
     * Last maximized state seen; updateMaximizedState restyles only when the current state differs
     * from it.
     */
    protected boolean maximized;

    /**
     * Root pane size at the previous update call; it starts null, so the first paint with a window
     * reports a resize to the platform layer.
     */
    protected Dimension lastSize;

    protected WindowBackgroundHandler backgroundHandler;

    /**
     * Flag set by updateState; isWindowActive combines it with the parent window's own isActive.
     */
    protected boolean windowActive;

    /**
     * Set when updateState gets a new window state or the window is deiconified; while true,
     * isWindowActive answers from the stored flag instead of asking the window.
     */
    protected boolean stateDirty;

    /**
     * Last state value given to updateState, kept to detect a change.
     */
    protected long windowState;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // A new instance per root pane, because every field holds state for one pane.
        return new CezanneRootPaneUI();
    }

    public Window getWindow() {
        return parentWindow;
    }

    @Override
    public void installUI(JComponent c) {
        // The context must exist before any other step, since getJComponent reads the pane from
        // it.
        context = CezanneUtil.createContextForComponentUI(this, (JRootPane)c);
        // On this first call iconImages is still null and backgroundHandler has not been created,
        // so the icon and background steps inside do nothing; installStyle and the handler created
        // below do that work.
        installWindowState();
        windowActive = true;
        updateComponentName();
        installClientDecorations();
        JRootPane pane = getJComponent();
        installDefaults(pane);
        installComponents(pane);
        installListeners(pane);
        installKeyboardActions(pane);
        // The title pane and its copied client properties exist only while the look and feel
        // supports decorations and a decoration style other than NONE is set.
        if (isWindowDecorated()) {
            installTitlePane();
            updateClientProperties();
        }
        // Seeds the maximized flag so the first update does not treat the current state as a
        // change.
        maximized = isMaximized();
        backgroundHandler = new WindowBackgroundHandler(this);
        backgroundHandler.refresh2();
        CezanneUtil.registerContext(context);
        PlatformUtil.getInstance().onInstallUI(pane, this);
    }

    @Override
    public void uninstallUI(JComponent c) {
        JRootPane pane = getJComponent();
        // Only a RootPaneLayout created by this UI is uninstalled; a layout set by other code is
        // left alone.
        LayoutManager layout =  pane.getLayout();
        if (layout instanceof RootPaneLayout) {
            ((RootPaneLayout) layout).uninstall(pane);
        }
        // Icons are removed while iconImages still holds the list that restoreIconImages compares
        // against.
        restoreIconImages();
        super.uninstallUI(c);
        uninstallClientDecorations();
        if (backgroundHandler != null) {
            backgroundHandler.restoreBackground();
            backgroundHandler = null;
        }
        // The platform hook and unregistering run while the context is still valid; after these
        // lines the context is null and methods that read it must not be called.
        PlatformUtil.getInstance().onUninstallUI(pane, this);
        CezanneUtil.unregisterContext(context);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JRootPane pane) {
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(JRootPane pane) {
        getContext().uninstallStyle();
    }

    @Override
    public void installStyle(CezanneContext<JRootPane> context, boolean initStyle, boolean scaleOnly) {
        // Only this size and the revalidate and repaint at the end run for a scale-only call; the
        // rest needs a full style change.
        cachedSize = SIZE.get(context);
        if (!scaleOnly) {
            // When an installed pane is restyled, not first styled, keyboard actions are
            // reinstalled so they follow the new style.
            if (!initStyle) {
                JRootPane pane = getJComponent();
                uninstallKeyboardActions(pane);
                installKeyboardActions(pane);
            }
            // Takes icons from the previous style off the window before the new list replaces
            // iconImages.
            restoreIconImages();
            customBorder = CUSTOM_BORDER.get(context).booleanValue();
            customTitle = CUSTOM_TITLE.get(context).booleanValue();
            customIcon = CUSTOM_ICON.get(context).booleanValue();
            // The two flags exclude each other; setting both raises IllegalStateException naming
            // both properties.
            if (customTitle && customIcon) {
                throw new IllegalStateException(CUSTOM_TITLE.getName() + strings[6] + CUSTOM_ICON.getName() + strings[5]);
            }
            resizable = RESIZABLE.get(context).booleanValue();
            // Entries may be AWT Images or CezanneImage objects; other entries, and images that
            // come back null, are skipped, so the list can be shorter than the array, and an empty
            // array gives an empty list.
            Object[] propVal = ICON_IMAGES.get(context);
            if (propVal == null) {
                iconImages = null;
            } else {
                iconImages = new ArrayList<Image>();
                for (Object obj : propVal) {
                    Image qImg = null;
                    if (obj instanceof Image) {
                        qImg = (Image)obj;
                    } else if (obj instanceof CezanneImage) {
                        qImg = ((CezanneImage)obj).getImage(context, ImageType.BUFFERED_INT_ARGB,
                            Boolean.TRUE, CezanneScaling.DEFAULT, null, null);
                    }
                    if (qImg != null) {
                        // Each image is converted to a toolkit image before it is handed to the
                        // window.
                        Image img = context.getImageUtil().getImageSafe(qImg,
                            ImageType.TOOLKIT, null);
                        iconImages.add(img);
                    }
                }
            }
            applyIconImages();
        }
        getJComponent().revalidate();
        getJComponent().repaint();
    }

    @Override
    @UnclarifiedRequirement
    public JRootPane getJComponent() {
        // Throws NullPointerException after uninstallUI, since the context is then null.
        return context.getComponent();
    }

    @Override
    public CezanneContext<JRootPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        // The 0x10 bit is added only while the window is decorated and active.
        int state = CezanneState.getComponentState(this);
        if (isWindowDecorated() && isWindowActive()) {
            state |= 0x10;
        }
        return state;
    }

    public boolean isWindowActive() {
        boolean windowActive;
        // While the state is dirty, the stored flag is returned and a WindowStateRefresher is
        // posted to the event queue; each call in this state posts one more.
        if (stateDirty) {
            SwingUtilities.invokeLater(new WindowStateRefresher(this));
            windowActive = this.windowActive;
        } else {
            boolean active = false;
            // Otherwise the answer is true only when there is a parent window, it reports active,
            // and the stored flag is set; an active window after updateState(s, false) still
            // yields false.
            if (parentWindow != null && parentWindow.isActive() && this.windowActive) {
                active = true;
            }
            windowActive = active;
        }
        return windowActive;
    }

    public void updateState(long windowState, boolean active) {
        // A different state value marks the state dirty; the same value leaves dirtiness as it
        // was.
        if (this.windowState != windowState) {
            stateDirty = true;
        }
        this.windowState = windowState;
        // Activity is read before and after storing the new flag, and a repaint runs only when the
        // answer changed; for example a clean state, an active window and a flag going from true
        // to false give true then false, so handleWindowActivation runs, which does not read its
        // null event.
        boolean state = isWindowActive();
        windowActive = active;
        if (state == isWindowActive()) {
            return;
        }
        handleWindowActivation((WindowEvent)null);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Only maximized frames report a direction; every other state gives null.
        return isMaximized() ? CezanneDirection.MAXIMIZED : null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Window bookkeeping runs only while the pane sits in a window; painting below happens
        // either way.
        if (getWindow() != null) {
            updateMaximizedState();
            Dimension size = getJComponent().getSize();
            // With lastSize null on the first call, or after the pane changes size, the platform
            // layer is told it was resized.
            boolean resized = !size.equals(lastSize);
            PlatformUtil.getInstance().updateRootPane(getJComponent(), resized);
            lastSize = size;
        }
        // Both update and paint refresh the context first; update passes true as the first paint
        // flag, paint passes false.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JRootPane> context, Graphics g) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        String propertyName = pce.getPropertyName();
        // the decoration style's name is hidden: a title pane that disagrees with the style marks its change too
        if (strings[0].equals(propertyName) || isWindowDecorated() != titleInstalled) {
            // Decorations off: any title pane is removed and the name cleared; decorations on: an
            // existing title pane is refreshed, otherwise one is installed.
            if (!isWindowDecorated()) {
                if (titleInstalled) {
                    uninstallTitlePane();
                }
                updateComponentName();
            } else {
                updateComponentName();
                if (titleInstalled) {
                    CezanneUtil.refreshComponent((Component) getTitlePane());
                } else {
                    installTitlePane();
                }
            }
        } else if (!CezanneStrings.equals(propertyName, strings[1])) {
            if (propertyName.equals(strings[3])) {
                super.propertyChange(pce);
            } else if (CezanneStrings.equals(propertyName, strings[4])) {
            }
        } else {
            super.propertyChange(pce);
        }
        // Runs for every event, including those handled in the branches above.
        if (CezanneUtil.isStyleChange(pce, context)) {
            updateStyle();
        }
        // The title pane gets the root pane's client properties again whenever the property named
        // in strings[2] changes.
        if (strings[2].equals(propertyName)) {
            updateClientProperties();
        }
    }

    @Override
    protected void installWindowState() {
        // The old window is kept before super replaces parentWindow, so the platform hook receives
        // both the old and the new window.
        Window window = parentWindow;
        super.installWindowState();
        // Icons are taken off the old window and, if a list exists, offered to the new one.
        restoreIconImages();
        applyIconImages();
        refreshBackgroundColor();
        updateWindowStyle();
        PlatformUtil.getInstance().rootPaneWindowChanged(getJComponent(), window, parentWindow);
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    /**
     * Whether or not the JRootPane.windowDecorationStyle property is
     * other than JRootPane.NONE and the look and feel supports window decorations.
     */
    protected boolean isWindowDecorated() {
        // A missing look and feel, or one without decoration support, counts as undecorated.
        LookAndFeel laf = getContext().getLookAndFeel();
        if (laf != null && laf.getSupportsWindowDecorations()) {
            int windowDecorationStyle = getJComponent().getWindowDecorationStyle();
            // 0 is JRootPane.NONE; any other decoration style counts as decorated.
            return windowDecorationStyle != 0;
        }
        return false;
    }

    @Override
    protected void addWindowListeners() {
        // One shared listener instance is added to the new parent window after the base class's
        // own listeners.
        super.addWindowListeners();
        if (parentWindow != null) {
            parentWindow.addWindowListener(RootPaneWindowListener.instance);
        }
    }

    @Override
    protected void removeWindowListeners() {
        // The shared listener is taken off parentWindow as it stands before
        // super.removeWindowListeners runs.
        if (parentWindow != null) {
            parentWindow.removeWindowListener(RootPaneWindowListener.instance);
        }
        super.removeWindowListeners();
    }

    protected void handleWindowOpened(WindowEvent e) {
        // Each level is null-checked, so an open event arriving after uninstallUI cleared the
        // context does nothing; the window is moved only when the config enables keeping windows
        // on screen.
        if (getContext() != null) {
            CezanneLookAndFeel laf = getContext().getLookAndFeel();
            if (laf != null) {
                CezanneConfig config = laf.getConfig();
                if (config != null && config.getKeepWindowOnScreen().isValue()) {
                    keepWindowOnScreen(e.getWindow());
                }
            }
        }
    }

    protected void handleWindowActivation(WindowEvent e) {
        // Repaints only when the style's REPAINT_ON_ACTIVATION value is true; the event is not
        // read, so callers may pass null.
        if (REPAINT_ON_ACTIVATION.get(getContext()).booleanValue()) {
            JRootPane pane = getJComponent();
            if (pane != null) {
                pane.repaint();
            }
        }
    }

    /**
     * Moves the window onto the nearest screen if it does not intersect any screen.
     */
    protected void keepWindowOnScreen(Window window) {
        if (window == null) {
            return;
        }
        Rectangle windowBounds = window.getBounds();
        boolean windowOnScreen = false;
        // Starts at the largest float value, so the first screen checked always becomes the
        // nearest so far.
        double distance = 3.4028234663852886E38;
        GraphicsConfiguration mainGC = null;
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = env.getScreenDevices();
        // Stops at the first screen the window intersects; until then it remembers the screen
        // whose center is nearest the window's center.
        for (GraphicsDevice device : devices) {
            GraphicsConfiguration gc = device.getDefaultConfiguration();
            if (gc != null) {
                Rectangle screenBounds = gc.getBounds();
                if (windowBounds.intersects(screenBounds)) {
                    windowOnScreen = true;
                    break;
                }
                // Distance between the two centers using integer halves; a window center (-1600,
                // 400) against a screen center (960, 540) gives sqrt(2560² + 140²), about 2563.8.
                double distanceTmp = Math.sqrt((float)(windowBounds.x + windowBounds.width / 2 - (screenBounds.x + screenBounds.width / 2)) * (float)(windowBounds.x + windowBounds.width / 2 - (screenBounds.x + screenBounds.width / 2)) + (float)(windowBounds.y + windowBounds.height / 2 - (screenBounds.y + screenBounds.height / 2)) * (float)(windowBounds.y + windowBounds.height / 2 - (screenBounds.y + screenBounds.height / 2)));
                if (distanceTmp < distance) {
                    distance = distanceTmp;
                    mainGC = gc;
                }
            }
        }
        // Each axis is clamped on its own into the chosen screen, with the window size unchanged;
        // bounds (-2000, 100, 800, 600) on a screen at (0, 0, 1920, 1080) become (0, 100, 800,
        // 600).
        if (!windowOnScreen && mainGC != null) {
            Rectangle screenBounds2 = mainGC.getBounds();
            if (windowBounds.x < screenBounds2.x) {
                windowBounds.x = screenBounds2.x;
            } else if (windowBounds.x + windowBounds.width > screenBounds2.x + screenBounds2.width) {
                windowBounds.x = (screenBounds2.x + screenBounds2.width) - windowBounds.width;
            }
            if (windowBounds.y < screenBounds2.y) {
                windowBounds.y = screenBounds2.y;
            } else if (windowBounds.y + windowBounds.height > screenBounds2.y + screenBounds2.height) {
                windowBounds.y = (screenBounds2.y + screenBounds2.height) - windowBounds.height;
            }
            window.setBounds(windowBounds);
        }
    }

    @Override
    protected void installClientDecorations() {
        // Installs only when none is present, so repeated calls do not stack decorations.
        if (installedDecoration == null) {
            super.installClientDecorations();
        }
    }

    protected void updateWindowStyle() {
        // The style is applied only when the root pane's direct parent is a Window.
        if (getJComponent().getParent() instanceof Window) {
            CezanneUtil.applyWindowStyle((Window)getJComponent().getParent(), getContext().getStyle());
        }
    }

    protected void applyIconImages() {
        // Icons are applied only when a list exists and the parent is an owner-less top-level
        // window without icons, so icons the application set, and owned windows, are left
        // untouched.
        if (iconImages == null) {
            return;
        }
        if (!(getJComponent().getParent() instanceof Window)) {
            return;
        }
        Window window = (Window)getJComponent().getParent();
        if (window.getOwner() != null) {
            return;
        }
        if (window.getIconImages().size() > 0) {
            return;
        }
        window.setIconImages(iconImages);
        iconWindow = window;
    }

    protected void restoreIconImages() {
        // Clears the icons only if the window still holds a list equal to ours, keeping icons the
        // application set meanwhile; either way the window is forgotten.
        if (iconWindow == null) {
        } else {
            List<Image> images = iconWindow.getIconImages();
            if (CezanneJavaUtil.equals(images, iconImages)) {
                iconWindow.setIconImages(null);
            }
            iconWindow = null;
        }
    }

    public boolean getCustomBorder() {
        return customBorder;
    }

    public boolean getCustomTitle() {
        return customTitle;
    }

    public boolean getCustomIcon() {
        return customIcon;
    }

    public boolean getResizable() {
        return resizable;
    }

    public Dimension getCachedSize() {
        return cachedSize;
    }

    @Override
    protected MouseInputListener createMouseInputListener() {
        // Mouse handling for the decorated window comes from the platform layer.
        return PlatformUtil.getInstance().createMouseListener(getJComponent());
    }

    @Override
    protected void installTitlePane() {
        super.installTitlePane();
        titleInstalled = true;
    }

    @Override
    protected void uninstallTitlePane() {
        super.uninstallTitlePane();
        titleInstalled = false;
    }

    @Override
    public void uninstallBorder() {

    }

    @Override
    protected void uninstallWindowListeners() {

    }

    protected void updateComponentName() {
        // Undecorated panes count as style 0, NONE, and get a null name; values 1 to 8 are
        // JRootPane's FRAME, PLAIN_DIALOG, INFORMATION_DIALOG, ERROR_DIALOG, COLOR_CHOOSER_DIALOG,
        // FILE_CHOOSER_DIALOG, QUESTION_DIALOG and WARNING_DIALOG, each mapped to its own table
        // entry; unknown values also give null.
        int windowDecorationStyle = (isWindowDecorated() ? getJComponent().getWindowDecorationStyle() : 0);
        String roleName;
        switch (windowDecorationStyle) {
            case 0:
                roleName = null;
                break;
            case 1:
                roleName = strings[11];
                break;
            case 2:
                roleName = strings[9];
                break;
            case 3:
                roleName = strings[7];
                break;
            case 4:
                roleName = strings[14];
                break;
            case 5:
                roleName = strings[12];
                break;
            case 6:
                roleName = strings[8];
                break;
            case 7:
                roleName = strings[13];
                break;
            case 8:
                roleName = strings[10];
                break;
            default:
                roleName = null;
                break;
        }
        getJComponent().setName(roleName);
    }

    protected Frame getFrame() {
        // Only a Frame can be maximized, so dialogs and other windows give null here and count as
        // not maximized.
        return parentWindow instanceof Frame ? (Frame)parentWindow : null;
    }

    protected boolean isMaximized() {
        Frame frame = getFrame();
        // Bits 2 and 4 are Frame.MAXIMIZED_HORIZ and MAXIMIZED_VERT, and either one counts;
        // MAXIMIZED_BOTH (6) gives true, ICONIFIED (1) gives 6 & 1 = 0, so false.
        return frame != null && (frame.getExtendedState() & 6) != 0;
    }

    public void updateMaximizedState() {
        // Called on each update; restyling and the title pane refresh happen only when the state
        // flips.
        boolean maximized = isMaximized();
        if (maximized != this.maximized) {
            this.maximized = maximized;
            CezanneUtil.updateStyle(getJComponent());
            CezanneUtil.refreshComponent((Component) this.getTitlePane());
        }
    }

    protected void updateClientProperties() {
        // Copies the root pane's client-property tag onto the title pane.
        CezanneUtil.applyClientProperties((Component) this.getTitlePane(), CezanneUtil.getClientPropertiesTag(this.getJComponent()));
    }

    @Override
    protected JComponent createTitlePane() {
        return new CezanneWindowTitlePane();
    }

    @Override
    protected LayoutManager createLayoutManager() {
        return new RootPaneLayout();
    }

    public void refreshBackgroundColor() {
        // Does nothing before installUI creates the handler or after uninstallUI drops it.
        if (backgroundHandler != null) {
            backgroundHandler.refresh2();
        }
    }

    /**
     * Forwards window events to the CezanneRootPaneUI of the window's root pane.
     */
    protected static class RootPaneWindowListener extends WindowAdapter {

        /**
         * Holds no state: each event looks up the UI through the window's root pane, so one
         * instance serves all windows, and windows whose root pane uses another UI are ignored.
         */
        public static final RootPaneWindowListener instance
            = new RootPaneWindowListener();

        @Override
        public void windowOpened(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                ui.handleWindowOpened(e);
            }
        }

        @Override
        public void windowActivated(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                ui.handleWindowActivation(e);
            }
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                // Deactivation goes to the same handler as activation, so a style may repaint on
                // both.
                ui.handleWindowActivation(e);
            }
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
            CezanneRootPaneUI ui = getRootPaneUI(e.getComponent());
            if (ui != null) {
                // Deiconifying only marks the state dirty; the next isWindowActive call answers
                // from the stored flag.
                ui.stateDirty = true;
            }
        }

        protected CezanneRootPaneUI getRootPaneUI(Component c) {
            // Gives null for components that are not RootPaneContainers, for a missing root pane
            // or for a UI of another class.
            if (c instanceof RootPaneContainer) {
                RootPaneContainer rpc = (RootPaneContainer)c;
                JRootPane rootPane = rpc.getRootPane();
                if (rootPane != null) {
                    RootPaneUI ui = rootPane.getUI();
                    if (ui instanceof CezanneRootPaneUI) {
                        return (CezanneRootPaneUI)ui;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Applies the style's background color to the parent window and restores
     * the original one when uninstalled.
     */
    protected static class WindowBackgroundHandler {

        /**
         * The UI whose context supplies the background color.
         */
        protected CezanneRootPaneUI ui;

        /**
         * Window currently managed; null when the pane has no window parent.
         */
        protected Window window;

        /**
         * Color this handler last set; compared by identity to tell whether the window background
         * is still ours.
         */
        protected Color appliedBackground;

        /**
         * Background found before the first apply, put back by restoreBackground; may be null.
         */
        protected Color originalBackground;

        public WindowBackgroundHandler(CezanneRootPaneUI ui) {
            this.ui = ui;
        }

        protected Window getWindow() {
            // Only a Window that is the pane's direct parent is managed.
            JRootPane pane = ui.getJComponent();
            if (pane == null) {
                return null;
            }
            Container p = pane.getParent();
            return p instanceof Window ? (Window)p : null;
        }

        public void refresh2() {
            Window newWindow = getWindow();
            // When the window changed, the old one gets its background back before the new one is
            // examined.
            if (newWindow != window) {
                restoreBackground();
                window = newWindow;
                if (window != null) {
                    Color color = window.getBackground();
                    // The background is taken over only if it is null or a UIResource; a color the
                    // application set stays, and since appliedBackground is then null, later
                    // refreshes leave it alone too.
                    if (color == null || color instanceof UIResource) {
                        originalBackground = color;
                        applyBackground();
                    }
                }
            } else if (window != null) {
                // For the same window, the color is set again only if it is still the one applied
                // here, so a new style color replaces an old style color but never a color set by
                // the application.
                if (window.getBackground() == appliedBackground) {
                    applyBackground();
                }
            }
        }

        protected void applyBackground() {
            // Color comes from the context's current style.
            Color color = ui.getContext().getColor(ColorUsage.BACKGROUND);
            window.setBackground(color);
            appliedBackground = color;
        }

        public void restoreBackground() {
            if (window != null) {
                // The original is put back only if the background is still ours; the fields are
                // cleared either way, so the handler starts fresh on the next refresh2.
                if (window.getBackground() == appliedBackground) {
                    window.setBackground(originalBackground);
                }
            }
            window = null;
            appliedBackground = null;
            originalBackground = null;
        }
    }

    /**
     * Table of 15 entries filled once by the static block below; used for property names, message
     * parts and component names.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Slot 0 is filled on the first pass, from the default case while step is -1; each
        // numbered step fills the next slot, and step 13 fills slot 14 before the array is
        // published to strings.
        String[] decoded = new String[15];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] current = buffer;
                    int offset = position;
                    // Each character is combined with one of five keys chosen by its position
                    // modulo 5.
                    while (true) {
                        char ch = current[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 87;
                                break;
                            case 1:
                                key = 80;
                                break;
                            case 2:
                                key = 17;
                                break;
                            case 3:
                                key = 122;
                                break;
                            default:
                                key = 118;
                                break;
                        }
                        current[offset] = (char) (ch ^ key);
                        position++;
                        if (end != 0) {
                            break;
                        }
                        current = buffer;
                        offset = end;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character is processed, the interned result goes to the current slot
                // and the switch picks the next slot and source.
                if (end <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            target = decoded;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            target[index] = value;
                            target = decoded;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            target[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

}
