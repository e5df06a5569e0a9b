package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.TitlePaneCustomization;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The title bar of a decorated window, painted by {@link CezanneWindowTitlePaneUI}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneWindowTitlePane extends JComponent {

    private static final long serialVersionUID = 1L;

    /** The UI class ID of the title pane. */
    public static final String UI_CLASS_ID = "WindowTitlePaneUI";

    /**
     * Starts moving the window from a point of the title pane.
     */
    public interface DragHandler {
        void startDrag(int x, int y);
    }

    public CezanneWindowTitlePane() {
        // The UI comes from UIManager under UI_CLASS_ID, so the look and feel must map that ID.
        updateUI();
    }

    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    @Override
    public void updateUI() {
        setUI(UIManager.getUI(this));
    }

    /**
     * Re-evaluates the enclosing window once the title pane is part of a window.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Other UIs receive no window update.
        if (ui instanceof CezanneWindowTitlePaneUI) {
            ((CezanneWindowTitlePaneUI) ui).updateWindow();
        }
    }

    /**
     * Returns the UI if it offers the title pane customization, otherwise null.
     */
    public TitlePaneCustomization getTitlePaneCustomization() {
        return ui instanceof TitlePaneCustomization ? (TitlePaneCustomization) ui : null;
    }

    /**
     * Returns a handler that moves the window of this title pane.
     */
    public DragHandler getDragHandler() {
        // Expects this pane to be inside a root pane whose UI is a CezanneRootPaneUI. Each call
        // creates a new handler.
        JRootPane root = SwingUtilities.getRootPane(this);
        return new RootPaneMouseInputHandler((CezanneRootPaneUI) root.getUI());
    }
}
