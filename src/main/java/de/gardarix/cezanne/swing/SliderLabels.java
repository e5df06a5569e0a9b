/*
 * Styles the label area of a slider and pushes the style's font and foreground onto the label
 * components of the slider's label table. Only properties that are unset or hold UIResource values
 * are changed, so values set by the application survive both applying and removing the style.
 * Painting sizes the region to the strip between the track and the slider's bottom or right inset.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * The styled label area of a slider. It also gives the label components the font and color
 * of its style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SliderLabels extends CezanneRegionUI<CezanneUI<JSlider>, JSlider> {

    public SliderLabels(CezanneUI<JSlider> ui) {
        super(ui, CezanneSwingRegions.SLIDER_LABELS);
    }

    @Override
    public void installStyle(CezanneContext<JSlider> ctx, boolean initial, boolean scaleOnly) {
        super.installStyle(ctx, initial, scaleOnly);
        // This runs after super so that the context holds the newly installed style when fonts and
        // colors are resolved.
        updateLabels(true);
    }

    public void refreshStyle() {
        updateStyle();
    }

    public void updateLabels(boolean install) {
        updateLabelTable(install, getJComponent().getLabelTable());
    }

    /**
     * Applies (true) or removes (false) the style of this region on the labels of the table.
     */
    public void updateLabelTable(boolean install, Dictionary<?, ?> table) {
        // With no label table there are no labels to style.
        if (table == null) {
            return;
        }
        CezanneContext<JSlider> ctx = getContext();
        for (Enumeration<?> e = table.elements(); e.hasMoreElements();) {
            Object label = e.nextElement();
            // Entries that are not components carry no font or color and are skipped.
            if (!(label instanceof JComponent)) {
                continue;
            }
            JComponent c = (JComponent) label;
            if (install) {
                // A null or UIResource value counts as not set by the application, so only then is
                // the style value applied.
                if (c.getFont() == null || c.getFont() instanceof UIResource) {
                    c.setFont(ctx.resolveFont());
                }
                if (c.getForeground() == null || c.getForeground() instanceof UIResource) {
                    c.setForeground(ctx.resolveColor(ColorUsage.FOREGROUND));
                }
            } else {
                // Only UIResource values are cleared to null; fonts and colors set by the
                // application are left in place.
                if (c.getFont() instanceof UIResource) {
                    c.setFont(null);
                }
                if (c.getForeground() instanceof UIResource) {
                    c.setForeground(null);
                }
            }
        }
    }

    /**
     * Paints the label area beside the track.
     */
    public void paint(Graphics g, Rectangle trackRect) {
        JSlider slider = getJComponent();
        // With labels off, nothing is painted and the region bounds stay as they were.
        if (!slider.getPaintLabels()) {
            return;
        }
        Insets i = slider.getInsets();
        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            // Example: a track at y 10 with height 20, a slider of height 60 and a bottom inset of
            // 2 give a region from y 30 with height 28.
            int y = trackRect.y + trackRect.height;
            setRegionBounds(trackRect.x, y, trackRect.width, slider.getHeight() - i.bottom - y);
        } else {
            int x = trackRect.x + trackRect.width;
            // A vertical slider gets its label strip to the right of the track, reaching the right
            // inset.
            setRegionBounds(x, trackRect.y, slider.getWidth() - i.right - x, trackRect.height);
        }
        paintRegion(g);
    }
}
