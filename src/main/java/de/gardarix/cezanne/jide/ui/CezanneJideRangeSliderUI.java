/*
 * Skins a JIDE range slider, which has a low and a high thumb, through a Cezanne styling context.
 * installUI creates the context, then the label, thumb and track helpers, and only then lets the
 * base class install; uninstallUI releases them in the reverse order and disposes the context
 * last. Style is reapplied from installDefaults and whenever a property change is a style change
 * or names keys[0]. Painting first recomputes geometry if size, insets or orientation changed,
 * then draws track, ticks, labels and focus. It draws both thumbs by moving the one shared thumb
 * region from the low to the high position.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicRangeSliderUI;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.CezanneSliderUI;
import de.gardarix.cezanne.swing.SliderLabels;
import de.gardarix.cezanne.swing.SliderThumb;
import de.gardarix.cezanne.swing.SliderTrack;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSlider;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

@CodeGroup(value = { "cezanne-jide-common" })
@ReflectionTarget
public class CezanneJideRangeSliderUI extends BasicRangeSliderUI implements
		CezanneUI<JSlider>, CezannePropertiesSlider, PropertyChangeListener {
	// Set in installUI and cleared at the very end of uninstallUI; getJComponent and getContext
	// read it, so neither works before install or after uninstall.
	protected CezanneContext<JSlider> context;
	protected SliderLabels labels;
	protected SliderTrack track;
	protected SliderThumb thumb;
	protected boolean styleEnabled;
	// Component size seen at the last paint; when the current size differs, slider geometry is
	// recalculated and this is replaced.
	protected Dimension lastSize;
	// Property names filled by the static block: keys[0] forces a style update, keys[1] refreshes
	// the label table.
	private final static String[] keys;

	// Decodes the string table.
	static {
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 18;
							break;
						case 1:
							mask = 63;
							break;
						case 2:
							mask = 116;
							break;
						case 3:
							mask = 113;
							break;
						default:
							mask = 122;
							break;
						}
						work[at] = (char) (c ^ mask);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					// Control starts with step -1, so the default branch stores the first entry at
					// index 0, then sets index 1 and step 0; the second pass takes case 0, stores
					// index 1 and publishes the array to keys.
					switch (current) {
					case 0:
						target[index] = decoded;
						keys = result;
						break outer;
					default:
						target[index] = decoded;
						target = result;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		// The component must be a JSlider, or the cast throws ClassCastException.
		return new CezanneJideRangeSliderUI((JSlider) c);
	}

	public CezanneJideRangeSliderUI(JSlider slider) {
		super(slider);
	}

	@Override
	public void installUI(final JComponent c) {
		// The context comes first because getJComponent and getContext, which the helpers can
		// reach through this UI, read it; the thumb is built before the track because the track
		// takes it.
		context = CezanneUtil.createContextForComponentUI(this, (JSlider) c);
		labels = new SliderLabels(this);
		labels.install();
		thumb = new SliderThumb(this);
		thumb.install();
		track = new SliderTrack(this, thumb);
		track.install();
		labels.updateLabels(true);
		// Base installation runs last because it calls installDefaults, and so updateStyle, which
		// needs the context and labels to exist already.
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Undoes the updateLabels(true) from installUI before the labels helper is uninstalled.
		labels.updateLabels(false);
		labels.uninstall();
		labels = null;
		track.uninstall();
		track = null;
		thumb.uninstall();
		thumb = null;
		// The style is released while the context is still live, and super.uninstallUI runs
		// uninstallListeners, which reaches the component through the context, so disposing it
		// must wait until after that call.
		releaseContext();
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults(JSlider slider) {
		updateStyle();
	}

	protected void releaseContext() {
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners(JSlider slider) {
		super.installListeners(slider);
		// The component is taken from the context, so listeners are installed only after installUI
		// has created it.
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners(JSlider slider) {
		super.uninstallListeners(slider);
		getJComponent().removePropertyChangeListener(this);
	}

	public void installStyle(CezanneContext<JSlider> context, boolean initial,
			boolean onlyScale) {
		// Focus insets are always read. onlyScale skips the style-enabled flag and the keyboard
		// action refresh, but labels are refreshed in every case.
		focusInsets = FOCUS_INSETS.get(context);
		if (!onlyScale) {
			styleEnabled = STYLE_ENABLED.get(context);
			if (!initial) {
				// only update the action map if it is not the initial update
				uninstallKeyboardActions(context.getComponent());
				installKeyboardActions(context.getComponent());
			}
		}
		labels.refreshStyle();
	}

	public JSlider getJComponent() {
		return context.getComponent();
	}

	public CezanneContext<JSlider> getContext() {
		return context;
	}

	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	public CezanneDirection getRegionDirection() {
		// Any orientation other than HORIZONTAL maps to VERTICAL.
		return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL
				: CezanneDirection.VERTICAL;
	}

	public void paint(CezanneContext<JSlider> context, Graphics g) {

	}

	// One event can both trigger a style update and refresh the labels; the two checks are
	// independent.
	public void propertyChange(final PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, context) || keys[0].equals(pce.getPropertyName())) {
			updateStyle();
		}
		final String name = pce.getPropertyName();
		if (CezanneStrings.equals(keys[1], name)) {
			// The old table is handed back with false before the new one is applied; a null or
			// non-Dictionary old value is skipped.
			if (pce.getOldValue() instanceof Dictionary) {
				labels.updateLabelTable(false, (Dictionary) pce.getOldValue());
			}
			labels.updateLabels(true);
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// The three recalculations run before any of the rectangles below are read.
		recalculateIfSizeChanged();
		recalculateIfInsetsChanged();
		recalculateIfOrientationChanged();
		JSlider slider = getJComponent();
		Rectangle clip = g.getClipBounds();
		// When the track is painted but the clip does not touch trackRect, geometry is recomputed
		// before painting.
		if (!clip.intersects(trackRect) && slider.getPaintTrack()) {
			calculateGeometry();
		}
		// The thumb region is synced to thumbRect before the track paints, since the track helper
		// was built with this thumb.
		thumb.setRegionSize(thumbRect.width, thumbRect.height);
		thumb.setRegionLocation(thumbRect.x, thumbRect.y, false, false);
		if (slider.getPaintTrack()) {
			paintTrack(g);
		}
		if (slider.getPaintTicks() && clip.intersects(tickRect)) {
			paintTicks(g);
		}
		if (slider.getPaintLabels() && clip.intersects(labelRect)) {
			paintLabels(g);
		}
		if (slider.hasFocus() && clip.intersects(focusRect)) {
			paintFocus(g);
		}
		// The low thumb is drawn at thumbRect. adjustThumbForHighValue then moves thumbRect to the
		// high value and returns the old location, which is restored so later geometry again sees
		// the low position.
		if (clip.intersects(thumbRect)) {
			// Paint thumb.
			thumb.setRegionLocation(thumbRect.x, thumbRect.y, true, false);
			paintThumb(g);
			// Paint thumb for high value.
			Point old = adjustThumbForHighValue();
			thumb.setRegionLocation(thumbRect.x, thumbRect.y, true, false);
			paintThumb(g);
			restoreThumbForLowValue(old);
		}

	}

	protected void recalculateIfSizeChanged() {
		Dimension size = getJComponent().getSize();
		if (!CezanneJavaUtil.equals(size, lastSize)) {
			lastSize = size;
			calculateGeometry();
		}
	}

	public boolean isRollover() {
		return false;
	}

	public String getCustomStyleBindingValue() {
		return null;
	}

	public boolean updateStyle() {
		return context.updateStyle();
	}

	public void paintTrack(Graphics g) {
		// Checked again because this method can be called outside paint; labels are drawn first,
		// beneath the track.
		if (getJComponent().getPaintTrack()) {
			labels.paint(g, trackRect);
			track.paint(g, trackRect);
		}
	}

	public void paintThumb(final Graphics graphics) {
		thumb.paintRegion(graphics);
	}

	protected Dimension getThumbSize() {
		// Returns a copy, so callers can change the Dimension without resizing the thumb.
		return (Dimension) thumb.getSize().clone();
	}

	@Override
	public void paintFocus(Graphics g) {

	}

	@Override
	public int getBaseline(JComponent c, int width, int height) {
		// Starts from the base baseline and adjusts it using the low and high values and whether
		// labels share a baseline.
		return CezanneSliderUI.calculateBaseline(super.getBaseline(c, width, height),
				getJComponent(), labelsHaveSameBaselines(), getLowestValue(),
				getHighestValue(), width, height);
	}
}
