package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The UI of a sub-region of a component: it has its own context on the component of the hosting
 * UI, and its state and bounds can be overridden while painting.
 *
 * @param <U> the type of the hosting UI.
 * @param <C> the component type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRegionUI<U extends CezanneUI<C>, C extends JComponent> implements CezanneRegionUI2<C> {

	protected U componentUI;
	protected CezanneContext<C> context;
	/**
	 * Null means no override, and the state then comes from the hosting UI.
	 */
	protected Integer regionState;
	/**
	 * Null means no override, and the bounds then cover the whole component from 0,0.
	 */
	protected Rectangle regionBounds;

	public CezanneRegionUI(U componentUI, CezanneRegion region) {
		this.componentUI = componentUI;
		// The context runs on the hosting UI's component, so that UI must already have its
		// component when this is constructed.
		this.context = CezanneUtil.createContext(this, componentUI.getJComponent(), region);
	}

	/** A fixed style name for the binding. */
	public void setStyleName(String name) {
		context.styleName = name;
	}

	/** A suffix appended to the component's style name for the binding. */
	public void setStyleSuffix(String suffix) {
		context.styleSuffix = suffix;
	}

	/**
	 * Resolves the style immediately, so the region can paint right after install.
	 */
	public void install() {
		updateStyle();
	}

	public void uninstall() {
		// The context is disposed here. Nothing should paint or query the region afterwards.
		context.dispose();
	}

	@Override
	public C getJComponent() {
		return componentUI.getJComponent();
	}

	@Override
	public CezanneContext<C> getContext() {
		return context;
	}

	@Override
	public void installStyle(CezanneContext<C> context, boolean initial, boolean scaleOnly) {
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	public int getRegionState() {
		return regionState != null ? regionState : componentUI.getRegionState();
	}

	public boolean isRegionStateSet() {
		return regionState != null;
	}

	public void setRegionState(int state) {
		regionState = state;
	}

	public void clearRegionState() {
		regionState = null;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return componentUI.getRegionDirection();
	}

	@Override
	public void paint(CezanneContext<C> context, Graphics g) {
	}

	@Override
	public boolean isRollover() {
		return componentUI.isRollover();
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return context.contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return componentUI.getCustomStyleBindingValue();
	}

	@Override
	public String getRegionName() {
		return getJComponent().getName();
	}

	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	/** The bounds override, else the component's bounds. */
	@Override
	public Rectangle getRegionBounds() {
		// A fresh rectangle is returned when there is no override, but the override itself is
		// returned as is, so changing it changes the override.
		return regionBounds != null ? regionBounds : new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return context.getColor(usage, false);
	}

	public void setRegionBounds(Rectangle bounds) {
		// Stored without a copy, so later changes to the rectangle affect the region.
		regionBounds = bounds;
	}

	public void setRegionBounds(int x, int y, int width, int height) {
		regionBounds = new Rectangle(x, y, width, height);
	}

	/** Paints the region at its bounds. */
	public void paintRegion(Graphics g) {
		context.refresh().paint(g, true, false);
	}

	/** Clears the state and bounds overrides of the painting. */
	public void finishPaint() {
		// Call this after each paint that set overrides. Otherwise they stay in effect for every
		// later query of state and bounds.
		regionState = null;
		regionBounds = null;
	}
}
