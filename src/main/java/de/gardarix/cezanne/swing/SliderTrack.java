/*
 * Paints the styled track region of a slider: paint takes the track rectangle from the caller,
 * makes it the region bounds, then paints the region.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JSlider;

/**
 * The styled track of a slider, painted below the given thumb.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderTrack extends CezanneRegionUI<CezanneUI<JSlider>, JSlider> {

    public SliderTrack(CezanneUI<JSlider> ui, SliderThumb thumb) {
        super(ui, CezanneSwingRegions.SLIDER_TRACK);
    }

    public void paint(Graphics g, Rectangle trackRect) {
        // Set first so that this paint uses this call's rectangle and not the bounds of an earlier
        // call.
        setRegionBounds(trackRect);
        paintRegion(g);
    }
}
