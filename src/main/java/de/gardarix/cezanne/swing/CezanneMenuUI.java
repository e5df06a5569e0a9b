/*
 * Paints and styles a Swing JMenu through a CezanneContext that installUI creates and uninstallUI
 * disposes; nearly every other method reaches the menu and its styles through that context, so
 * they must only run between those two calls. updateStyle delegates to the context, and it runs
 * from installDefaults and again whenever propertyChange sees a change that CezanneUtil reports as
 * a style change. installStyle then reads foreground, margin, accelerator and delay values from
 * the context and applies them to the menu. Painting and preferred sizing are handed to the menu
 * item renderer. A custom mouse handler keeps the rollover state and lets the context's mouse
 * filter swallow presses, releases and clicks before BasicMenuUI sees them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ReleaseTracker;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuUI;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneMenuUI extends BasicMenuUI implements CezanneMenuElementUI<JMenu>, CezannePropertiesMenu, PropertyChangeListener {

	/**
	 * The context for this UI.
	 */
	protected CezanneContext<JMenu> context;
	
	/**
	 * The property names installed by this UI.
	 */
	private static final String[] propertyNames = {
		decode(""), decode("")
	};

	/**
	 * @return The decoded form of the specified string literal.
	 * @param s The encoded string literal.
	 */
	private static String decode(final String s) {
		// Each character is XORed with one of five fixed keys chosen by its index modulo 5, so
		// index 7 uses the key from case 2. Running the routine twice on its own output returns
		// the input.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded names share one String instance.
		return new String(chars).intern();
	}

	/**
	 * @return The Cezanne UI for this {@link JComponent}.
	 * @param comp The component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent comp) {
		// A new instance is returned for every menu because each UI holds the context of its own
		// component.
		return new CezanneMenuUI();
	}
	
	@Override
	public void installUI(final JComponent comp) {
		// The context must exist before super.installUI, because that call runs installDefaults
		// and installListeners, and both reach the component through the context.
		this.context = CezanneUtil.createContextForComponentUI(this, (JMenu) comp);
		super.installUI(comp);
	}
	
	@Override
	public void uninstallUI(final JComponent comp) {
		// super.uninstallUI runs first because uninstallDefaults and uninstallListeners still need
		// the context; it is disposed and cleared only afterwards.
		super.uninstallUI(comp);
		this.context.dispose();
		this.context = null;
	}
	
	/* -------------------------------------------------------------------------
	 * PLAF methods
	 */

	@Override
	protected void installDefaults() {
		// Instead of reading defaults directly, the style update goes through the context.
		this.updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		this.getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// Registering this UI as a listener on its own menu is what lets style-related property
		// changes reach propertyChange.
		this.getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		this.getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	/* -------------------------------------------------------------------------
	 * Style methods
	 */
	
	@Override
	public void installStyle(final CezanneContext<JMenu> ctx, final boolean firstTime, final boolean scaleOnly) {
		final JMenuItem menuItem = this.getJComponent();
		
		// The foreground is applied even in scale-only updates, because it comes before the
		// scaleOnly return.
		CezanneUtil.installProperty(menuItem, CezanneMenuUI.propertyNames[1], MenuForegroundStyle.get(ctx));

		// The margin is replaced only when it is null or a UIResource, so a margin set by
		// application code is kept.
		if (menuItem.getMargin() == null || menuItem.getMargin() instanceof UIResource) {
			menuItem.setMargin(MenuMarginStyle.get(ctx));
		}
		
		// Scale-only updates stop here and leave the accelerator property, the delay and the
		// keyboard actions untouched.
		if (scaleOnly) {
			return;
		}

		CezanneUtil.installProperty(menuItem, CezanneMenuUI.propertyNames[0], MenuAcceleratorStyle.get(ctx));
		this.getJComponent().setDelay(CezanneUtil.getMenuDelay(ctx));
		
		// On the first call BasicMenuUI installs the keyboard actions itself after the defaults.
		// Later restyles rebuild them so they use the new values.
		if (!firstTime) {
			this.uninstallKeyboardActions();
			this.installKeyboardActions();
		}
	}
	
	/* -------------------------------------------------------------------------
	 * Component methods
	 */
	
	@Override
	@UnclarifiedRequirement
	public JMenu getJComponent() {
		// After uninstallUI sets the context to null, this call throws a NullPointerException.
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JMenu> getContext() {
		return this.context;
	}
	
	@Override
	public int getRegionState() {
		final int regionState = CezanneState.getComponentState(this); 
		// A component state of 1 is returned as it is, without the armed/selected bit.
		if (regionState == 1) {
			return regionState;
		}
		
		final ButtonModel mdl = this.getJComponent().getModel();
		// Adds bit 0x10 while the menu is armed or selected; for example, state 0x4 on an armed
		// menu gives 0x14.
		return regionState | ( (mdl.isArmed() || mdl.isSelected()) ? 0x10 : 0);
	}
	
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}
	
	@Override
	public void update(final Graphics g, final JComponent c) {
		this.getContext().refresh().paint(g, true, false);
	}
	
	@Override
	public void paint(final Graphics g, final JComponent c) {
		this.getContext().refresh().paint(g, false, false);
	}
	
	@Override
	public void paint(final CezanneContext<JMenu> context, final Graphics g) {
		// Content painting is delegated to the renderer that CezanneUtil picks for this menu; the
		// context argument is not used.
		CezanneUtil.getMenuItemRenderer(this.getJComponent()).paint(this, g);
	}
	
	/* -------------------------------------------------------------------------
	 * Event handling
	 */

	@Override
	public void propertyChange(final PropertyChangeEvent ev) {
		// Property changes that CezanneUtil does not report as style changes are ignored here;
		// BasicMenuUI's own listeners still handle them.
		if (CezanneUtil.isStyleChange(ev, this.context)) {
			this.updateStyle();
		}
	}
	
	/* -------------------------------------------------------------------------
	 * Interfaces
	 */
	
	@Override
	public boolean isRollover() {
		final ButtonModel m = this.getJComponent().getModel();
		// Reports rollover only when the menu is neither armed nor selected, so an open menu never
		// paints as merely hovered.
		return !m.isArmed() && !m.isSelected() && m.isRollover();
	}
	
	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		// Hit testing comes from the context and not from the component bounds.
		return this.getContext().contains(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}
	
	@Override
	public int getBaseline(final JComponent c, final int width, final int height) {
		// Starts from BasicMenuUI's baseline and lets CezanneJavaUtil adjust it for the component.
		return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
	}

	@Override
	public CezanneMenuElementAcceleratorUI<JMenu> getAcceleratorUI() {
		return null;
	}
	
	/* -------------------------------------------------------------------------
	 * Sizing methods
	 */
	
	@Override
	protected Dimension getPreferredMenuItemSize(final JComponent comp, final Icon checks, final Icon arrow, final int parent) {
		// The check and arrow icons and the text gap passed in are ignored; the renderer computes
		// the whole preferred size.
		return CezanneUtil.getMenuItemRenderer(this.getJComponent()).getPreferredSize(this);
	}
	
	/* -------------------------------------------------------------------------
	 * Event handlers
	 */
	
	@Override
	protected MouseInputListener createMouseInputListener(final JComponent comp) {
		// Replacing BasicMenuUI's mouse handler lets the handler below track rollover and apply
		// the context's mouse filter.
		return new MenuMouseHandler();
	}
	
	/* -------------------------------------------------------------------------
	 * Event methods
	 */

	/**
	 * @return Whether the mouse event specified is consumed by the context and must not be handled by the default handler.
	 * @param mev The mouse event.
	 */
	protected boolean consumesMouseEvent(final MouseEvent mev) {
		// Pressed, released and clicked events go through this filter before BasicMenuUI's
		// handling.
		return this.getContext().getMouseEventFilter().consumes(mev);
	}

	/* -------------------------------------------------------------------------
	 * Inner classes
	 */
	
	/**
	 * Mouse handler for this component.
	 */
	protected class MenuMouseHandler extends MouseInputHandler {
		
		/**
		 * Creates a new instance.
		 */
		protected MenuMouseHandler() {
			super();
		}
		
		@Override
		public void mouseEntered(final MouseEvent mev) {

			// While the left button is held, the enter event is dropped before the base handler,
			// so neither menu selection nor rollover reacts to it.
			if (SwingUtilities.isLeftMouseButton(mev)) {
				return;
			}
			
			super.mouseEntered(mev);
			
			// The event source is cast to JMenu because this handler is only installed on the menu
			// this UI manages.
			final JMenu mi = (JMenu) mev.getSource();
			final ButtonModel m = mi.getModel();
			if (mi.isRolloverEnabled()) {
				// Rollover is set only when the menu allows it, and ReleaseTracker is told about
				// each rollover change.
				m.setRollover(true);
				ReleaseTracker.update(mi);
			}
		}
		
		@Override
		public void mouseExited(final MouseEvent mev) {
			// Exit has no button check, so rollover is always cleared when the pointer leaves.
			super.mouseExited(mev);
			
			final JMenu mi = (JMenu) mev.getSource();
			final ButtonModel m = mi.getModel();
			if (mi.isRolloverEnabled()) {
				m.setRollover(false);
				ReleaseTracker.update(mi);
			}
		}
		
		@Override
		public void mousePressed(final MouseEvent mev) {
			// A consumed event never reaches BasicMenuUI, so that press cannot open or close the
			// menu.
			if (CezanneMenuUI.this.consumesMouseEvent(mev)) {
				return;
			}
			super.mousePressed(mev);
		}

		@Override
		public void mouseReleased(final MouseEvent mev) {
			if (CezanneMenuUI.this.consumesMouseEvent(mev)) {
				return;
			}
			super.mouseReleased(mev);
		}

		@Override
		public void mouseClicked(final MouseEvent mev) {
			if (CezanneMenuUI.this.consumesMouseEvent(mev)) {
				return;
			}
			super.mouseClicked(mev);
		}
		
	}

}
