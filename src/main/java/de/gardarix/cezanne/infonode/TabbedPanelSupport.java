package de.gardarix.cezanne.infonode;

import de.gardarix.util.integrated.CodeGroup;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;

/**
 * Shared helpers of the InfoNode tabbed panel theme.
 */
@CodeGroup("cezanne-infonode")
public final class TabbedPanelSupport {

    /** Repaints a tab when the mouse enters or leaves it, so its hover look is redrawn. */
    protected static final HoverListener hoverListener = new HoverListener() {
        // One shared listener instance serves every tab; getHoverListener always returns it.
        @Override
        public void mouseEntered(HoverEvent e) {
            // Repaints only the hovered tab, on both enter and exit.
            e.getSource().repaint();
        }

        @Override
        public void mouseExited(HoverEvent e) {
            e.getSource().repaint();
        }
    };

    private TabbedPanelSupport() {
    }

    public static HoverListener getHoverListener() {
        return hoverListener;
    }
}
