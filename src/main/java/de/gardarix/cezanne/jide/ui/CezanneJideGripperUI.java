/*
 * Paints a JIDE Gripper through a Cezanne context that holds the component and its styling.
 * installUI creates the context, applies the style, then registers this UI as a property listener
 * along with a shared rollover mouse listener. uninstallUI removes both listeners, refreshes the
 * style, then disposes the context and clears it. Painting and hit testing go through the
 * refreshed context, and the actual drawing falls back to the GripperUI superclass. Size queries
 * come from the context's insets.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.swing.Gripper;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ListenerConstants;
import de.gardarix.cezanne.StyleAware;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesGripper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * <em>CezanneJideGripperUI</em> provides a customizable way to paint {@link Gripper} components.
 *
 * @see de.gardarix.cezanne.versatile.properties.CezannePropertiesGripper
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideGripperUI
		extends
			GripperUI
		implements
			CezanneUI<Gripper>,
			StyleAware,
			CezannePropertiesGripper,
			PropertyChangeListener {

	/**
	 * This Cezanne UI's context.
	 */
	protected CezanneContext<Gripper> context;

	/**
	 * Rollover indicator.
	 */
	protected boolean rollover;

	/**
	 * Encoded string constants.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		// Same repeating five-position XOR scheme as elsewhere, with this class's own key.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 11;
					break;
				default:
					mask = 91;
					break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Default constructor.
	 */
	public CezanneJideGripperUI() {
		super();
	}

	/**
	 * Creates the UI for given component.
	 *
	 * @param component
	 *        the component for which the UI is created.
	 *
	 * @return the UI for given component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent component) {
		return new CezanneJideGripperUI();
	}

	@Override
	public void installUI(JComponent c) {
		Gripper g = (Gripper)c;
		// The context must exist first, because getJComponent and updateStyle both read it.
		installContext(g);
		refreshStyle();
		addListeners();
	}

	/**
	 * Setup the UI's context.
	 *
	 * @param component
	 *        the component.
	 */
	@PrivateAPI
	protected void installContext(Gripper component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}

	/**
	 * Refresh the UI's style.
	 */
	protected void refreshStyle() {
		// Delegates to updateStyle, which returns false without effect while no context is set.
		updateStyle();
	}

	/**
	 * Add UI's listeners.
	 */
	protected void addListeners() {
		Gripper c = getJComponent();
		c.addPropertyChangeListener(this);

		// A shared listener constant; uninstallUI removes it by the same reference.
		c.addMouseListener(ListenerConstants.ROLLOVER_LISTENER);
	}

	@Override
	public void uninstallUI(JComponent c) {
		c.removePropertyChangeListener(this);
		c.removeMouseListener(ListenerConstants.ROLLOVER_LISTENER);
		refreshStyle();
		context.dispose();
		// Cleared last, so any later updateStyle call hits the null guard and returns false.
		context = null;
	}

	@Override
	public boolean updateStyle() {
		if (context == null) {
			return false;
		}
		return context.updateStyle();
	}

	@Override
	public void installStyle(CezanneContext<Gripper> context, boolean fontOverride,
			boolean scaleOverride) {

		// Only opacity is applied here, and scale-only passes skip even that.
		if (!scaleOverride) {
			applyOpaque();
		}
	}

	public void applyOpaque() {
		getJComponent().setOpaque(getContext().isOpaque());
	}

	@Override
	public Gripper getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<Gripper> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		// Adds bit 0x10 when the gripper is selected, so a base state of 2 becomes 18 (0x12).
		int result = CezanneState.getComponentState(this);
		if (getJComponent().isSelected()) {
			// selected state flag
			result |= 0x10;
		}
		return result;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.forCompass(getJComponent().getOrientation());
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Differs from paint only in the first boolean handed to the context's paint.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<Gripper> context, Graphics g) {
		// Drawing goes to GripperUI.paint with the context's component.
		super.paint(g, context.getComponent());
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Restyles on any change that CezanneUtil reports as a style change, and also on one more
		// named property.
		if (CezanneUtil.isStyleChange(pce, context)
				|| CezanneStrings.equals(pce.getPropertyName(), STRINGS[1])) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return rollover;
	}

	@Override
	public void setRollover(boolean rollover) {
		// Unchanged values return early, which avoids a needless repaint.
		if (rollover == this.rollover) {
			return;
		}
		this.rollover = rollover;
		getJComponent().repaint();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing uses the context's area rather than the component's bounds.
		return getContext().contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[0];
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// The preferred size is just the insets summed: top 3, left 4, bottom 3, right 4 gives 8
		// by 6.
		Insets i = getContext().getInsets(null);
		return new Dimension(i.left + i.right, i.top + i.bottom);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		// Minimum equals preferred, so the gripper never shrinks below its insets.
		return getPreferredSize(c);	
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		Gripper g = getJComponent();
		Dimension result = getPreferredSize(g);
		Component comp = g.getParent();
		
		// Without a parent there is nothing to stretch to, so the maximum equals the preferred
		// size.
		if (comp == null) {
			return result;
		}
		// Stretches across the parent: a preferred size of 8x6 in a 200x30 parent gives 8x30 when
		// horizontal and 200x6 otherwise.
		if (g.getOrientation() == SwingConstants.HORIZONTAL) {
			result = new Dimension(result.width, comp.getHeight());
		} else {
			result = new Dimension(comp.getWidth(), result.height);
		}
		return result;
	}

}
