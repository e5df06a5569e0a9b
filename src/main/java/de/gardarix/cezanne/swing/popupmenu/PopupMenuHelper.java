/*
 * Connects the mouse wheel and visibility events of a popup menu to its scrollable layout. install
 * adds this object as both listeners and uninstall removes both, so the two calls belong in pairs.
 * A wheel move shifts the layout's offset by the rotation times SCROLL_STEP, and showing the menu
 * resets it to the first item. With any other layout manager, every handler does nothing.
 */
package de.gardarix.cezanne.swing.popupmenu;

import de.gardarix.cezanne.swing.CezannePopupMenuUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Scrolls a popup menu with a {@link CezanneScrollablePopupMenuLayout} by the mouse wheel and
 * resets the scroll position whenever the menu is shown.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PopupMenuHelper implements MouseWheelListener, PopupMenuListener {

    /** Pixels scrolled per wheel unit. */
    protected static final int SCROLL_STEP = 16;

    protected final CezannePopupMenuUI ui;

    public PopupMenuHelper(CezannePopupMenuUI ui) {
        this.ui = ui;
    }

    public void install() {
        ui.getJComponent().addMouseWheelListener(this);
        ui.getJComponent().addPopupMenuListener(this);
    }

    public void uninstall() {
        ui.getJComponent().removeMouseWheelListener(this);
        ui.getJComponent().removePopupMenuListener(this);
    }

    protected CezanneScrollablePopupMenuLayout getLayout() {
        LayoutManager layout = ui.getJComponent().getLayout();
        // Looked up on each event, so a layout set after install is still found.
        return layout instanceof CezanneScrollablePopupMenuLayout ? (CezanneScrollablePopupMenuLayout) layout : null;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        CezanneScrollablePopupMenuLayout layout = getLayout();
        if (layout != null) {
            // Example: a rotation of 3 scrolls 48 pixels and a rotation of -1 scrolls back 16. The
            // event is consumed only when a scrollable layout handled it.
            layout.scroll(ui.getJComponent(), e.getWheelRotation() * SCROLL_STEP);
            e.consume();
        }
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        CezanneScrollablePopupMenuLayout layout = getLayout();
        if (layout != null) {
            // Runs before the menu shows, so each opening starts at the first item.
            layout.resetScroll();
        }
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
