/*
 * Root pane UI base that keeps a mouse input listener on the root pane's parent window while
 * client decorations are installed. installClientDecorations sets the border and layout, records
 * the decoration style and attaches the listener if a window is already known. Later parent
 * changes reach hierarchyChanged, whose installWindowState moves the listener to the new window.
 * uninstallClientDecorations and uninstallUI undo these steps.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * Base of the root pane UI: it keeps track of the parent window and installs the client
 * decorations (border, layout, title pane and the window listeners).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class AbstractRootPaneUI extends BasicRootPaneUI implements HierarchyListener {

    /** The window that currently contains the root pane, or null. */
    protected Window parentWindow;

    /** The decoration style at installation time; non-null while client decorations are installed. */
    protected Integer installedDecoration;

    /**
     * Set by installTitlePane and cleared by uninstallTitlePane; RootPaneLayout reads it through
     * getTitlePane.
     */
    protected JComponent titlePane;

    /**
     * Created lazily once and reused, so removal unregisters the same instance that was added.
     */
    protected MouseInputListener mouseInputListener;

    protected LayoutManager savedLayout;

    public abstract JRootPane getJComponent();

    public abstract CezanneContext<JRootPane> getContext();

    protected abstract boolean isWindowDecorated();

    protected abstract JComponent createTitlePane();

    protected abstract LayoutManager createLayoutManager();

    /**
     * Removing the hierarchy listener stops later parent changes from moving listeners; the title
     * pane is dropped only if one exists.
     */
    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeHierarchyListener(this);
        if (titlePane != null) {
            uninstallTitlePane();
        }
        removeWindowListeners();
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        // Reacts only when the root pane itself got a new parent; changes further up the hierarchy
        // are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChanged() == getJComponent()) {
            installWindowState();
        }
    }

    /**
     * Reads the parent window again and moves the window listeners to it.
     */
    protected void installWindowState() {
        Container parent = getJComponent().getParent();
        // Only a direct Window parent counts; any other parent gives null, which detaches the
        // listener.
        Window window = parent instanceof Window ? (Window) parent : null;
        // The same window again does nothing, so this path does not add the listener a second
        // time.
        if (window != parentWindow) {
            removeWindowListeners();
            parentWindow = window;
            if (installedDecoration != null) {
                addWindowListeners();
            }
        }
    }

    protected void installClientDecorations() {
        JRootPane root = getJComponent();
        // A border set by the application that is not a UIResource is kept.
        if (isWindowDecorated() && (root.getBorder() == null || root.getBorder() instanceof UIResource)) {
            root.setBorder(new CezanneBorder(getContext()));
        }
        savedLayout = root.getLayout();
        root.setLayout(createLayoutManager());
        root.addHierarchyListener(this);
        // The int style is autoboxed, so even JRootPane.NONE (0) makes this field non-null and
        // enables listener moves.
        installedDecoration = root.getWindowDecorationStyle();
        // Does nothing while no parent window is known; hierarchyChanged adds the listener once
        // the root pane enters a window.
        addWindowListeners();
    }

    protected void uninstallClientDecorations() {
        JRootPane root = getJComponent();
        uninstallBorder();
        uninstallWindowListeners();
        // Null if decorations were never installed, so the layout is not replaced with null.
        if (savedLayout != null) {
            root.setLayout(savedLayout);
            savedLayout = null;
        }
        // From now on installWindowState updates parentWindow but adds no listeners.
        installedDecoration = null;
        root.revalidate();
        root.repaint();
    }

    public void uninstallBorder() {
        Border border = getJComponent().getBorder();
        if (border instanceof UIResource) {
            getJComponent().setBorder(null);
        }
    }

    protected void uninstallWindowListeners() {
        removeWindowListeners();
    }

    protected void installTitlePane() {
        titlePane = createTitlePane();
        // The title pane sits in the frame content layer; its bounds come from the root pane
        // layout, which the revalidate triggers.
        getJComponent().getLayeredPane().add(titlePane, JLayeredPane.FRAME_CONTENT_LAYER);
        getJComponent().revalidate();
    }

    protected void uninstallTitlePane() {
        getJComponent().getLayeredPane().remove(titlePane);
        titlePane = null;
        getJComponent().revalidate();
        getJComponent().repaint();
    }

    /**
     * Returns the current title pane, or null.
     */
    public JComponent getTitlePane() {
        return titlePane;
    }

    /**
     * Creates the listener that moves and resizes the window.
     */
    protected abstract MouseInputListener createMouseInputListener();

    protected void addWindowListeners() {
        if (parentWindow != null) {
            if (mouseInputListener == null) {
                mouseInputListener = createMouseInputListener();
            }
            // If the factory returns null, nothing is added and the next call tries again.
            if (mouseInputListener != null) {
                parentWindow.addMouseListener(mouseInputListener);
                parentWindow.addMouseMotionListener(mouseInputListener);
            }
        }
    }

    protected void removeWindowListeners() {
        if (parentWindow != null && mouseInputListener != null) {
            parentWindow.removeMouseListener(mouseInputListener);
            parentWindow.removeMouseMotionListener(mouseInputListener);
        }
    }
}
