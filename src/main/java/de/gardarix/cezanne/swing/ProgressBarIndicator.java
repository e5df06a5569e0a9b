package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JProgressBar;

/**
 * The styled fill of a progress bar: the progress or the moving box of an indeterminate bar.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ProgressBarIndicator extends CezanneRegionUI<CezanneProgressBarUI, JProgressBar> {

    /**
     * The bounds are copied into this rectangle, so the caller may reuse its own between setBounds
     * and paint.
     */
    protected final Rectangle bounds = new Rectangle();

    public ProgressBarIndicator(CezanneProgressBarUI ui) {
        super(ui, CezanneSwingRegions.PROGRESS_BAR_INDICATOR);
    }

    public void setBounds(Rectangle r) {
        bounds.setBounds(r);
    }

    public void paint(Graphics g) {
        // Empty bounds, such as no progress yet, paint nothing and skip finishPaint.
        if (!bounds.isEmpty()) {
            setRegionBounds(bounds);
            paintRegion(g);
            finishPaint();
        }
    }
}
