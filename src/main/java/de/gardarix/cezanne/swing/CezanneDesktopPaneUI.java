/*
 * Styles a JDesktopPane through a context and, when the context's icon-layer property is set,
 * moves the internal frames' desktop icons onto their own layer just above the palette layer,
 * handled by an IconDesktopManager. installUI creates the context before the superclass install,
 * so the install hooks it calls can read it, and uninstallUI disposes it only after the superclass
 * uninstall. Painting, hit tests and style updates are delegated to the context. Property changes
 * restyle the pane and re-lay out the icon layer.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesDesktopPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDesktopPaneUI extends BasicDesktopPaneUI implements
		CezanneUI<JDesktopPane>, CezannePropertiesDesktopPane,
		PropertyChangeListener {

	protected DesktopManager originalDesktopManager;

	protected DesktopIconLayer desktopIconLayer;

	protected CezanneContext<JDesktopPane> context;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneDesktopPaneUI();
	}

	/**
	 * {@inheritDoc} <p>
	 * Creates the context before the installation.
	 */
	@Override
	public void installUI(JComponent c) {
		// Must come before super.installUI, which calls installDefaults and installDesktopManager;
		// both read the context and would fail on null.
		context = CezanneUtil.createContextForComponentUI(this,
				(JDesktopPane) c);
		super.installUI(c);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// Disposed only after the superclass uninstall, because uninstallDefaults still calls
		// getContext().
		context.dispose();
		context = null;
	}

	// overrides to set cezanne theme properties
	@Override
	protected void installDefaults() {
		// Replaces the basic defaults entirely; colors and other values come from the context's
		// style.
		updateStyle();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * overrides to uninstall the style of the context <p>
	 */
	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
	}

	/**
	 * {@inheritDoc} <br>
	 */
	@Override
	protected void installListeners() {
		super.installListeners();
		desktop.addPropertyChangeListener(this);
		// BasicDesktopPaneUI.installUI runs installDesktopManager before installListeners, so the
		// layer exists here only if the icon-layer property was set.
		if (desktopIconLayer != null) {
			// we need listeners to correct icon layer size on desktop resize or
			// if child added
			desktop.addComponentListener(desktopIconLayer);
			desktop.addContainerListener(desktopIconLayer);
		}
	}

	/**
	 * {@inheritDoc} <br>
	 */
	@Override
	protected void uninstallListeners() {
		// Removes the listeners in the reverse order of installListeners.
		if (desktopIconLayer != null) {
			desktop.removeComponentListener(desktopIconLayer);
			desktop.removeContainerListener(desktopIconLayer);
		}
		desktop.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * overrides to re-install the keyboard actions on a full style change
	 * after the initial one
	 * 
	 */
	@Override
	public void installStyle(CezanneContext<JDesktopPane> context,
			boolean initial, boolean onlyScale) {
		// On the initial install the superclass installs the keyboard actions itself, and a
		// scale-only change leaves them as they are, so only a later full style change reinstalls
		// them.
		if (!onlyScale && !initial) {
			uninstallKeyboardActions();
			installKeyboardActions();
		}
	}

	@Override
	@UnclarifiedRequirement
	public JDesktopPane getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JDesktopPane> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// update and paint differ only in the first flag passed to the context; both refresh the
		// context first.
		getContext().refresh().paint(g, true, false);
	};

	@Override
	public void paint(Graphics g, JComponent component) {
		getContext().refresh().paint(g, false, false);
	};

	@Override
	public void paint(CezanneContext<JDesktopPane> context, Graphics g) {};

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The two checks are independent, so one event can both restyle the pane and re-lay out
		// the icon layer.
		if (CezanneUtil.isStyleChange(pce, context)) {
			updateStyle();
		}
		if (desktopIconLayer != null
				&& CezanneStrings.equals(iconProperty, pce.getPropertyName())) {
			desktopIconLayer.updateLayout();
		}
	}

	/**
	 * returns {@code false} as a default since the desktop pane is never rollover highlighted <br>
	 */
	@Override
	public boolean isRollover() {
		return false;
	}

	/**
	 * Delegates the hit test to the context. <br>
	 */
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().contains(x, y);
	}

	/**
	 * @internal<br>
	 * @return this method always returns {@code null} since no particular
	 *         custom style name does exist.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	protected void installDesktopManager() {
		if (iconLayerProperty.get(getContext()).booleanValue()) {
			installIconLayer();
			// The manager found on the pane is remembered so uninstallDesktopManager can put it
			// back.
			desktopManager = originalDesktopManager = desktop
					.getDesktopManager();
			// An IconDesktopManager already on the pane is kept rather than replaced.
			if (!(desktopManager instanceof IconDesktopManager)) {
				desktopManager = new IconDesktopManager(desktopIconLayer);
				desktop.setDesktopManager(desktopManager);
			}
		} else {
			super.installDesktopManager();
		}
	}

	@Override
	protected void uninstallDesktopManager() {

		// The remembered manager is restored only if it was not a UIResource and the pane now
		// holds no manager or a UIResource one, so a manager set on the pane after installation is
		// left alone.
		if (originalDesktopManager != null
				&& !(originalDesktopManager instanceof UIResource)) {

			desktopManager = desktop.getDesktopManager();
			if (desktopManager == null ||
					desktopManager instanceof UIResource) {
				desktop.setDesktopManager(originalDesktopManager);
			}
		}
		originalDesktopManager = null;
		super.uninstallDesktopManager();
		// The icon layer goes last, after the desktop manager that used it has been removed.
		uninstallIconLayer();
	}

	protected void installIconLayer() {
		desktopIconLayer = new DesktopIconLayer();
		// Both icons already on the desktop and frames whose icon is not on it are covered.
		for (Component component : desktop.getComponents()) {
			JInternalFrame.JDesktopIcon iconCandidate = null;
			if (component instanceof JInternalFrame.JDesktopIcon) {
				iconCandidate = (JInternalFrame.JDesktopIcon) component;
			} else if (component instanceof JInternalFrame) {
				iconCandidate = ((JInternalFrame) component).getDesktopIcon();
			}
			if (iconCandidate != null) {
				if (iconCandidate.getParent() == desktop) {
					desktop.remove(iconCandidate);
				}
				if (iconCandidate.getParent() != desktopIconLayer) {
					// Frames whose icon is already on the layer are skipped, so no listener is
					// added twice.
					desktopIconLayer.add(iconCandidate);
					// add a componentListener to updateIconLayer size if
					// icon lead to horizontal or vertical expanding of the
					// desktop
					iconCandidate.getInternalFrame().addComponentListener(
							desktopIconLayer);
				}
			}
		}
		desktopIconLayer.setBackground(desktop.getBackground());
		// JLayeredPane.PALETTE_LAYER is 100, so the layer sits on layer 101, just above palettes.
		desktop.add(desktopIconLayer, new Integer(
				JLayeredPane.PALETTE_LAYER.intValue() + 1));
		// A pane that is not showing is laid out later through the component listener added in
		// installListeners.
		if (desktop.isShowing()) {
			desktopIconLayer.updateLayout();
		}
	}

	protected void uninstallIconLayer() {
		// Nothing to undo when the icon-layer property was off at install time.
		if (desktopIconLayer == null) {
			return;
		}
		int index = 0;
		// The array is taken before any removal, so removing icons in the loop cannot shift the
		// indexes being read.
		final Component[] icons = desktopIconLayer.getComponents();
		final int iconCount = icons.length;
		JInternalFrame.JDesktopIcon icon;
		JInternalFrame frame;
		while (index < iconCount) {
			icon = (JInternalFrame.JDesktopIcon) icons[index++];
			desktopIconLayer.remove(icon);
			// Resetting the preferred size to null lets the icon's size be computed again once it
			// is back on the desktop.
			icon.setPreferredSize(null);
			frame = icon.getInternalFrame();
			// Only icons of frames still iconified go back onto the desktop; the others are just
			// dropped from the layer.
			if (frame.isIcon()) {
				desktop.add(icon);
			}
			frame.removeComponentListener(desktopIconLayer);
		}
		desktop.remove(desktopIconLayer);
		desktopIconLayer = null;
	}

	/**
	 * Compared with each event's property name in propertyChange to trigger an icon-layer
	 * relayout.
	 */
	private static final String iconProperty = "";
}
