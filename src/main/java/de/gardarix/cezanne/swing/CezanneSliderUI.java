/*
 * Paints and styles a JSlider through a CezanneContext, with the labels, thumb and track held as
 * separate sub-region objects. installUI builds the context and the three sub-regions before
 * Basic's installUI, whose geometry step asks getThumbSize and so needs the thumb. Basic's paint
 * then calls paintTrack and paintThumb, which hand the Basic-computed rectangles to those
 * sub-regions. Property changes restyle the slider and resync the labels when the label table is
 * replaced.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSlider;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * UI delegate of {@link JSlider}; track, thumb and label area are styled sub-regions.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneSliderUI extends BasicSliderUI implements CezanneUI<JSlider>, CezannePropertiesSlider,
        PropertyChangeListener {

    protected CezanneContext<JSlider> context;

    protected SliderLabels labels;

    protected SliderThumb thumb;

    protected SliderTrack track;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSliderUI((JSlider) c);
    }

    public CezanneSliderUI(JSlider slider) {
        super(slider);
    }

    /**
     * Returns the baseline of a slider: Basic's baseline corrected for the styled labels, or -1.
     */
    public static int calculateBaseline(int baseline, JSlider slider, boolean labelsHaveSameBaselines,
            Integer lowestValue, Integer highestValue, int width, int height) {
        // Any negative input means no baseline; for example, a width of -1 gives -1 whatever Basic
        // returned.
        if (baseline < 0 || width < 0 || height < 0) {
            return -1;
        }
        // With painted labels that differ in baseline, or with no lowest or highest label value,
        // Basic's value is kept as it is; otherwise it is adjusted for the slider.
        if (slider.getPaintLabels() && (!labelsHaveSameBaselines || lowestValue == null || highestValue == null)) {
            return baseline;
        }
        return CezanneJavaUtil.adjustBaseline(baseline, slider);
    }

    @Override
    public void installUI(JComponent c) {
        context = CezanneUtil.createContextForComponentUI(this, (JSlider) c);
        labels = new SliderLabels(this);
        labels.install();
        thumb = new SliderThumb(this);
        thumb.install();
        // The track is built with the thumb, so the thumb is created first.
        track = new SliderTrack(this, thumb);
        track.install();
        // Basic's installUI calls installDefaults, and so updateStyle, and computes the geometry,
        // which reads the thumb's size.
        super.installUI(c);
        labels.updateLabels(true);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Reverse of install: the labels are updated with false before the sub-regions go, and the
        // context is disposed only after Basic's uninstallUI so that uninstallDefaults can still
        // use it.
        labels.updateLabels(false);
        labels.uninstall();
        labels = null;
        track.uninstall();
        track = null;
        thumb.uninstall();
        thumb = null;
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(JSlider s) {
        super.installDefaults(s);
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(JSlider s) {
        getContext().uninstallStyle();
        super.uninstallDefaults(s);
    }

    @Override
    protected void installListeners(JSlider s) {
        super.installListeners(s);
        s.addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(JSlider s) {
        s.removePropertyChangeListener(this);
        super.uninstallListeners(s);
    }

    @Override
    public void installStyle(CezanneContext<JSlider> ctx, boolean initial, boolean onlyScale) {
        focusInsets = FOCUS_INSETS.get(ctx);
        // Keyboard actions are reinstalled only on a full restyle after installation; the first
        // install leaves them to Basic's installUI, which installs them itself.
        if (!onlyScale && !initial) {
            uninstallKeyboardActions(ctx.getComponent());
            installKeyboardActions(ctx.getComponent());
        }
        labels.refreshStyle();
    }

    @Override
    @UnclarifiedRequirement
    public JSlider getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JSlider> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL
                : CezanneDirection.VERTICAL;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JSlider> ctx, Graphics g) {
        // Basic's paint drives the painting and calls back paintTrack and paintThumb below.
        super.paint(g, ctx.getComponent());
    }

    @Override
    public void paintTrack(Graphics g) {
        // The labels region is painted first, so the track is drawn over it; both are placed by
        // Basic's trackRect.
        labels.paint(g, trackRect);
        track.paint(g, trackRect);
    }

    @Override
    public void paintThumb(Graphics g) {
        // Each time it is painted, the thumb region takes Basic's thumbRect as its size and
        // location.
        thumb.setRegionSize(thumbRect.width, thumbRect.height);
        thumb.setRegionLocation(thumbRect.x, thumbRect.y, true, false);
        thumb.paintRegion(g);
    }

    /**
     * Left empty, so no focus rectangle is drawn.
     */
    @Override
    public void paintFocus(Graphics g) {
    }

    @Override
    protected Dimension getThumbSize() {
        // Returns a copy, so Basic can change the Dimension without touching the thumb's own size
        // object.
        return new Dimension(thumb.getSize());
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (CezanneUtil.isStyleChange(e, context)) {
            updateStyle();
        }
        // When the label table is replaced, the old table is passed with false first and the
        // labels are then updated with true, the same pairing used at uninstall and install.
        if ("labelTable".equals(e.getPropertyName())) {
            if (e.getOldValue() instanceof Dictionary) {
                labels.updateLabelTable(false, (Dictionary<?, ?>) e.getOldValue());
            }
            labels.updateLabels(true);
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public int getBaseline(JComponent c, int width, int height) {
        // Basic's baseline passes through calculateBaseline; for example, a negative height makes
        // the result -1.
        return calculateBaseline(super.getBaseline(c, width, height), getJComponent(), labelsHaveSameBaselines(),
                getLowestValue(), getHighestValue(), width, height);
    }
}
