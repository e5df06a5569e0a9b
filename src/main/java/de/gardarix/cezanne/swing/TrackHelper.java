/*
 * Paints the styled track region of a scroll bar. The scroll bar UI hands the track rectangle to
 * setBounds, which copies it. paint then draws the region there and finishes painting, and it
 * skips both when the rectangle has no area.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * The styled track of a scroll bar.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class TrackHelper extends CezanneRegionUI<CezanneScrollBarUI, JScrollBar> {

    protected final Rectangle bounds = new Rectangle();

    public TrackHelper(CezanneScrollBarUI ui) {
        super(ui, CezanneSwingRegions.SCROLL_BAR_TRACK);
    }

    public void setBounds(Rectangle trackRect) {
        bounds.setBounds(trackRect);
    }

    public void paint(Graphics g) {
        if (!bounds.isEmpty()) {
            setRegionBounds(bounds);
            paintRegion(g);
            finishPaint();
        }
    }
}
