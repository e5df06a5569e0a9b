package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;

import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * The styled thumb of a slider. Its size comes from the style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderThumb extends CezanneRegionUI<CezanneUI<JSlider>, JSlider> {

    /** The thumb size; null means the Basic size for the orientation. */
    public static final CezanneProperty<Dimension> SIZE = new CezanneProperty<Dimension>("SliderThumb.size",
            Dimension.class, null);

    protected int width;

    protected int height;

    public SliderThumb(CezanneUI<JSlider> ui) {
        super(ui, CezanneSwingRegions.SLIDER_THUMB);
    }

    /**
     * The size is kept apart from the location. Until this is called, both are 0, and the region
     * has no size.
     */
    public void setRegionSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Moves the thumb region; the two flags are hints of the caller's paint phase.
     */
    public void setRegionLocation(int x, int y, boolean painting, boolean adjusting) {
        // The bounds use the size from the last setRegionSize call, not getSize.
        setRegionBounds(x, y, width, height);
    }

    /**
     * Returns the thumb size of the style.
     */
    public Dimension getSize() {
        Dimension size = SIZE.get(getContext());
        if (size != null) {
            // A style size is returned as it is, whatever the orientation.
            return size;
        }
        // Example: a horizontal slider gets 11 wide by 20 high, and a vertical one the same
        // turned, 20 by 11.
        return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? new Dimension(11, 20)
                : new Dimension(20, 11);
    }
}
