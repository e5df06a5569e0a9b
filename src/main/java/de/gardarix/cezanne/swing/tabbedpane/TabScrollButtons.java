package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * The scroll button at one end of the tab area. It takes room only while the tabs overflow.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TabScrollButtons extends JComponent implements UIResource {

    private static final long serialVersionUID = 1L;

    protected final CezanneTabbedPaneUI tabbedPaneUI;

    /** Whether this button scrolls towards the trailing tabs. */
    protected final boolean forward;

    protected final CezanneArrowButton button;

    protected boolean scrollable;

    public TabScrollButtons(CezanneTabbedPaneUI ui, boolean forward) {
        this.tabbedPaneUI = ui;
        this.forward = forward;
        // EAST is only a start value; updateDirection sets the real arrow right away.
        button = new CezanneArrowButton(null, null, CezanneDirection.EAST);
        button.addActionListener(e -> ui.getTabScroller().scroll(forward));
        setLayout(new BorderLayout());
        add(button);
        updateDirection();
    }

    /** Points the arrow along the tab axis of the pane. */
    public void updateDirection() {
        // Call this again whenever the orientation or placement changes; the arrow is not updated
        // by itself.
        boolean ltr = tabbedPaneUI.getJComponent().getComponentOrientation().isLeftToRight();
        if (tabbedPaneUI.isVertical()) {
            button.setDirection(forward ? CezanneDirection.SOUTH : CezanneDirection.NORTH);
        } else {
            // Horizontal arrows follow the orientation: forward points east left-to-right and west
            // right-to-left.
            button.setDirection(forward == ltr ? CezanneDirection.EAST : CezanneDirection.WEST);
        }
    }

    /**
     * Returns the width (horizontal) or height the button adds to the tab area; if always is
     * false only while the tabs overflow.
     */
    public int getExtent(boolean always, boolean horizontal) {
        // With always true, the button size is returned even while it is hidden.
        if (!always && !scrollable) {
            return 0;
        }
        Dimension d = button.getPreferredSize();
        return horizontal ? d.width : d.height;
    }

    /** Pixels by which the button may overlap the tab strip. */
    public int getOverlap() {
        // computeScrollAreaPositions subtracts this from the button size; subclasses may return
        // more than 0.
        return 0;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // Hiding the button and zeroing the preferred size go together, so a non-overflowing strip
        // loses no room.
        button.setVisible(scrollable);
    }

    /** The alignment of the button in its cell. */
    public CezanneDirection getAlignment() {
        return CezanneDirection.CENTER;
    }

    @Override
    public Dimension getPreferredSize() {
        return scrollable ? button.getPreferredSize() : new Dimension();
    }
}
