package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Base of the Cezanne UIs that are not derived from a Basic UI: installUI and uninstallUI run
 * the usual install and uninstall steps, and painting goes through the context.
 *
 * @param <T> the component type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneTitlePaneUIBase<T extends JComponent> extends ComponentUI
		implements CezanneUI<T>, PropertyChangeListener {

	/** The context of the UI, created by {@link #installContext(JComponent)}. */
	protected CezanneContext<T> context;

	/** The context of attached UIs, which exists before installUI. */
	protected CezanneContext<T> delegate;

	@Override
	@SuppressWarnings("unchecked")
	public void installUI(JComponent c) {
		// The context comes first, because every later step reaches the component through
		// getContext.
		installContext((T) c);
		installDefaults();
		installComponents();
		installListeners();
		installKeyboardActions();
		// The style is resolved once all install steps have run, and the context is registered
		// only after that.
		updateStyle();
		CezanneUtil.registerContext(getContext());
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Runs in reverse of install. The context is disposed last because the earlier steps still
		// reach the component through it.
		CezanneUtil.unregisterContext(getContext());
		uninstallKeyboardActions();
		uninstallListeners();
		uninstallComponents();
		uninstallDefaults();
		uninstallStyle();
		disposeContext();
	}

	protected void installContext(T component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}

	protected void disposeContext() {
		if (context != null) {
			context.dispose();
			// Nulling the field makes getContext fall back to the delegate, and a second dispose
			// does nothing.
			context = null;
		}
	}

	protected void installDefaults() {
	}

	protected void uninstallDefaults() {
	}

	protected void installComponents() {
	}

	protected void uninstallComponents() {
	}

	protected void installListeners() {
		getJComponent().addPropertyChangeListener(this);
	}

	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
	}

	protected void installKeyboardActions() {
	}

	protected void uninstallKeyboardActions() {
	}

	protected void uninstallStyle() {
		getContext().uninstallStyle();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only property changes that affect the style resolve it again.
		if (CezanneUtil.isStyleChange(e, getContext())) {
			updateStyle();
		}
	}

	/** A fixed style name for the binding. */
	public void setStyleName(String name) {
		getContext().styleName = name;
	}

	@Override
	public T getJComponent() {
		return getContext().getComponent();
	}

	@Override
	public CezanneContext<T> getContext() {
		// The delegate serves before installUI and after uninstallUI, while there is no own
		// context.
		return context != null ? context : delegate;
	}

	/** The context has already applied the style font and colors (see {@link CezanneContext#apply()}). */
	@Override
	public void installStyle(CezanneContext<T> context, boolean initial, boolean scaleOnly) {
	}

	@Override
	public boolean updateStyle() {
		return getContext().updateStyle();
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// No direction qualifier for this UI.
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// update paints through the context directly and never calls paint(Graphics, JComponent).
		// The two entry points differ only in the first flag.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<T> context, Graphics g) {
	}

	@Override
	public boolean isRollover() {
		// Never rolled over, so getRegionState never sets the rollover bit 2 for these UIs.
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
}
