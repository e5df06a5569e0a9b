/*
 * Moves a window by dragging its title pane and resizes it by dragging the border band given by
 * RESIZE_INSETS, setting the matching resize cursor while the mouse is over that band. Press,
 * move, enter and exit events count only when their source is the window; after startDrag, called
 * through the title pane's DragHandler, the handler also listens on the title pane until the next
 * release. mousePressed or startDrag picks moving or resizing and records the start point,
 * mouseDragged applies it, and mouseReleased validates and resets the shared state.
 */
package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Moves the window of a decorated root pane by dragging its title pane and resizes it by
 * dragging its border; sets the resize cursors.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class RootPaneMouseInputHandler extends MouseInputAdapter implements CezanneWindowTitlePane.DragHandler {

    /** Resize cursors by compass value of the resize direction. */
    protected static final int[] CURSORS = { Cursor.DEFAULT_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR,
            Cursor.E_RESIZE_CURSOR, Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR,
            Cursor.W_RESIZE_CURSOR, Cursor.NW_RESIZE_CURSOR };

    protected final CezanneRootPaneUI ui;

    /**
     * True while a title drag moves the window; set by startDrag or by a press inside the title
     * pane, cleared on release.
     */
    protected boolean moving;

    /**
     * The title pane this handler joined as a listener in startDrag, so mouseReleased can detach
     * it; null otherwise.
     */
    protected Component dragSource;

    /**
     * Border side being dragged, or null when no resize is in progress; mouseDragged checks moving
     * first.
     */
    protected CezanneDirection resizeDirection;

    /**
     * For a move, the press point in window coordinates, so the new location is the screen point
     * minus this; for a resize, the screen point of the press.
     */
    protected Point dragOffset;

    /**
     * Window bounds at the start of a resize; each drag step recomputes from them instead of
     * adding up deltas.
     */
    protected Rectangle dragBounds;

    /**
     * Cursor of the window when the mouse entered, restored outside the border band and on exit.
     */
    protected Cursor lastCursor;

    public RootPaneMouseInputHandler(CezanneRootPaneUI ui) {
        this.ui = ui;
    }

    @Override
    public void startDrag(int x, int y) {
        Window w = ui.getWindow();
        JComponent title = ui.getTitlePane();
        // Nothing to drag without a window or title pane, and a maximized frame is not moved.
        if (w == null || title == null || isMaximized(w)) {
            return;
        }
        // Title coordinates become window coordinates, the same frame mousePressed uses for the
        // move offset.
        dragOffset = SwingUtilities.convertPoint(title, x, y, w);
        moving = true;
        dragSource = title;
        // Listening on the title pane brings its following drag and release events here.
        title.addMouseListener(this);
        title.addMouseMotionListener(this);
    }

    protected boolean isMaximized(Window w) {
        return w instanceof Frame && (((Frame) w).getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
    }

    protected boolean isResizable(Window w) {
        boolean resizable = w instanceof Frame ? ((Frame) w).isResizable()
                : w instanceof Dialog && ((Dialog) w).isResizable();
        // Windows other than Frame and Dialog never count as resizable.
        return resizable && ui.getResizable() && ui.getCustomBorder() && !isMaximized(w);
    }

    protected CezanneDirection getResizeDirection(Window w, Point p) {
        if (!isResizable(w)) {
            return null;
        }
        Insets insets = CezannePropertiesRootPane.RESIZE_INSETS.get(ui.getContext());
        if (insets == null) {
            return null;
        }
        // The rectangle sits at 0,0 because p is in window coordinates.
        return CezanneUtil.getResizeDirection(new Rectangle(w.getSize()), insets, p.x, p.y);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Window w = ui.getWindow();
        if (w == null || e.getSource() != w || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Point p = e.getPoint();
        resizeDirection = getResizeDirection(w, p);
        dragOffset = p;
        if (resizeDirection != null) {
            dragBounds = w.getBounds();
            // Resize deltas are taken on screen, since the window itself moves under the mouse
            // when the west or north edge is dragged.
            dragOffset = e.getLocationOnScreen();
            return;
        }
        JComponent title = ui.getTitlePane();
        if (title != null && !isMaximized(w) && title.contains(SwingUtilities.convertPoint(w, p, title))) {
            moving = true;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Window w = ui.getWindow();
        if (w == null) {
            return;
        }
        Point screen = e.getLocationOnScreen();
        if (moving) {
            w.setLocation(screen.x - dragOffset.x, screen.y - dragOffset.y);
        } else if (resizeDirection != null) {
            Rectangle r = new Rectangle(dragBounds);
            Dimension min = w.getMinimumSize();
            int dx = screen.x - dragOffset.x;
            int dy = screen.y - dragOffset.y;
            if (resizeDirection.isWestern()) {
                // The clamp keeps the width at or above the minimum while the east edge stays put:
                // width 400, minimum 200 and dx 300 give dx 200, x plus 200 and width 200.
                dx = Math.min(dx, r.width - min.width);
                r.x += dx;
                r.width -= dx;
            } else if (resizeDirection.isEastern()) {
                r.width = Math.max(min.width, r.width + dx);
            }
            int compass = resizeDirection.getCompass();
            // Compass values 1, 2 and 8 are the northern sides and 4 to 6 the southern ones,
            // matching the CURSORS table.
            if (compass == 1 || compass == 2 || compass == 8) {
                dy = Math.min(dy, r.height - min.height);
                r.y += dy;
                r.height -= dy;
            } else if (compass >= 4 && compass <= 6) {
                r.height = Math.max(min.height, r.height + dy);
            }
            // Unchanged bounds are not set again; per-step validation happens only with dynamic
            // layout, otherwise mouseReleased validates once.
            if (!r.equals(w.getBounds())) {
                w.setBounds(r);
                if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
                    w.validate();
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        Window w = ui.getWindow();
        if (resizeDirection != null && w != null && !w.isValid()) {
            w.validate();
        }
        // Only a drag begun by startDrag sets dragSource.
        if (dragSource != null) {
            dragSource.removeMouseListener(this);
            dragSource.removeMouseMotionListener(this);
            dragSource = null;
        }
        moving = false;
        resizeDirection = null;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Window w = ui.getWindow();
        if (w == null || e.getSource() != w) {
            return;
        }
        CezanneDirection d = getResizeDirection(w, e.getPoint());
        w.setCursor(d != null ? Cursor.getPredefinedCursor(CURSORS[d.getCompass()]) : lastCursor);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        Window w = ui.getWindow();
        if (w != null && e.getSource() == w) {
            // Saved so mouseMoved and mouseExited can put it back.
            lastCursor = w.getCursor();
            mouseMoved(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        Window w = ui.getWindow();
        // While resizing the mouse may leave the window, so the resize cursor stays until release.
        if (w != null && e.getSource() == w && resizeDirection == null) {
            w.setCursor(lastCursor);
        }
    }
}
