/*
 * Paints the styled thumb of a scroll bar and passes the thumb size limits of its style to the
 * owning scroll bar UI. The UI gives the thumb rectangle to setBounds, then calls paint.
 * installStyle pushes the minimum and maximum thumb sizes each time a style is installed.
 * getRegionState adds rollover and drag bits to the base state, so the style can vary with them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JScrollBar;

/**
 * The styled thumb of a scroll bar. It applies the thumb sizes of its style to the scroll bar UI.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ThumbHelper extends CezanneRegionUI<CezanneScrollBarUI, JScrollBar> {

    /**
     * The fallback of 8 by 8 pixels is handed to the scroll bar UI as its minimum thumb size.
     */
    public static final CezanneProperty<Dimension> MINIMUM_SIZE = new CezanneProperty<Dimension>(
            "ScrollBarThumb.minimumSize", Dimension.class, new Dimension(8, 8));

    public static final CezanneProperty<Dimension> MAXIMUM_SIZE = new CezanneProperty<Dimension>(
            "ScrollBarThumb.maximumSize", Dimension.class, new Dimension(4096, 4096));

    /**
     * Copy of the last rectangle given to setBounds; it starts empty, so paint draws nothing until
     * setBounds gets a rectangle with area.
     */
    protected final Rectangle bounds = new Rectangle();

    public ThumbHelper(CezanneScrollBarUI ui) {
        super(ui, CezanneSwingRegions.SCROLL_BAR_THUMB);
    }

    @Override
    public void installStyle(CezanneContext<JScrollBar> ctx, boolean initial, boolean scaleOnly) {
        // The base installation runs before the two sizes are read from ctx and applied.
        super.installStyle(ctx, initial, scaleOnly);
        componentUI.setMinimumThumbSize(MINIMUM_SIZE.get(ctx));
        componentUI.setMaximumThumbSize(MAXIMUM_SIZE.get(ctx));
    }

    @Override
    public int getRegionState() {
        int state = super.getRegionState();
        // Example: a thumb that is under the mouse and being dragged gets the base state ORed with
        // 2 and 4, that is base | 6.
        if (componentUI.isThumbRollover()) {
            state |= 2;
        }
        if (componentUI.isDragging()) {
            state |= 4;
        }
        return state;
    }

    public void setBounds(Rectangle thumbRect) {
        bounds.setBounds(thumbRect);
    }

    public void paint(Graphics g) {
        // Rectangle.isEmpty is true when width or height is zero or less; then neither the region
        // paint nor finishPaint runs.
        if (!bounds.isEmpty()) {
            setRegionBounds(bounds);
            paintRegion(g);
            finishPaint();
        }
    }
}
