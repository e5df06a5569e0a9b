/*
 * Styles and paints a JMenuItem through a CezanneContext and a CezanneMenuElementAcceleratorUI.
 * Both are created in installUI before BasicMenuItemUI installs and released in uninstallUI after
 * it. Painting and preferred size come from the menu item renderer that CezanneUtil returns for
 * the item, so the icons and gap that BasicMenuItemUI passes are not used. Mouse input reaches
 * BasicMenuItemUI's listener only through DelegatingMouseListener, which lets the context's mouse
 * event filter swallow presses, releases and clicks. Clicks performed through doClick also clear
 * the menu selection path before the item fires.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuItem;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.MenuComponent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * UI implementation of the {@link JMenuItem} component.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuItemUI extends BasicMenuItemUI implements CezanneMenuElementUI<JMenuItem>,
		CezannePropertiesMenuItem, PropertyChangeListener {

	/** Encoded text constants, decoded on class initialization. */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/** Static instance of a {@link MenuComponent}. Used for event dispatching in {@link #doClick(MenuSelectionManager)}. */
	protected final static MenuComponent dispatchComponent = new MenuComponent() {
		private static final long serialVersionUID = 1L;
		// just needs to be instantiated for sending events to
	};

	/**
	 * Swing calls this reflectively for each menu item; the argument is not used.
	 */
	@ReflectionTarget
	@SuppressWarnings("rawtypes")
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneMenuItemUI();
	}

	/** Context instance of the {@link JMenuItem components} state. */
	protected CezanneContext<JMenuItem> context;

	/** UI service handling the accelerator region. */
	protected CezanneMenuElementAcceleratorUI<JMenuItem> acceleratorUI;

	/**
	 * The context and accelerator UI are created before super.installUI, whose installDefaults and
	 * installListeners use the context; the accelerator UI is installed last, once the item is set
	 * up.
	 */
	@Override
	public void installUI(final JComponent c) {
		context = CezanneUtil.createContextForComponentUI(this, (JMenuItem) c);
		acceleratorUI = new CezanneMenuElementAcceleratorUI<JMenuItem>(this, CezanneSwingRegions.MENU_ITEM_ACCELERATOR);

		super.installUI(c);

		acceleratorUI.install();
	}

	/**
	 * super.uninstallUI runs first while the context is still alive. The seven named properties
	 * are then removed, the accelerator UI is released and the context is disposed, after which
	 * getJComponent throws.
	 */
	@Override
	public void uninstallUI(final JComponent c) {

		super.uninstallUI(c);

		context.uninstallProperties(context.getComponent(), STRINGS[3], STRINGS[2], STRINGS[1], STRINGS[6],
				STRINGS[7], STRINGS[5], STRINGS[4]);

		acceleratorUI.uninstall();
		acceleratorUI = null;

		context.dispose();
		context = null;
	}

	/**
	 * Defaults come only from the style; BasicMenuItemUI's own installDefaults is not called.
	 */
	@Override
	protected void installDefaults() {
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	/**
	 * The laf property and the margin are set on every pass, including scale-only ones.
	 */
	@Override
	public void installStyle(final CezanneContext<JMenuItem> context, final boolean initial, final boolean onlyScale) {
		final JMenuItem menuItem = getJComponent();
		CezanneUtil.installProperty(menuItem, STRINGS[15], LAF_PROPERTY.get(context));

		// A margin that the application set is kept; only a null or UIResource margin is replaced
		// from the style.
		if (menuItem.getMargin() == null || menuItem.getMargin() instanceof UIResource) {
			menuItem.setMargin(MARGIN.get(context));
		}

		if (!onlyScale) {

			if (!initial) {
				// reinstall the keyboard actions after a style change
				uninstallKeyboardActions();
				installKeyboardActions();
			}

			// Properties are installed once, on the initial pass; later passes only reinstall the
			// keyboard actions, and uninstallUI removes the properties again.
			if (initial) {
				this.context.installProperties(menuItem, STRINGS[9], STRINGS[11], STRINGS[14], STRINGS[12],
						STRINGS[10], STRINGS[8], STRINGS[13]);
			}

		}
	}

	@Override
	@UnclarifiedRequirement
	public JMenuItem getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JMenuItem> getContext() {
		return context;
	}

	/**
	 * In either branch, selection adds 0x10 to the shared component state. Example: a state of 1
	 * for a selected item becomes 0x11.
	 */
	@Override
	public int getRegionState() {

		int state = CezanneState.getComponentState(this);

		final JMenuItem menuItem = getJComponent();

		if (state == 1) {
			if (menuItem.isSelected()) {
				state |= 0x10;
			}
		} else {
			if (menuItem.isSelected()) {
				state |= 0x10;
			}
		}
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void update(final Graphics g, @SuppressWarnings("unused") final JComponent c) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, @SuppressWarnings("unused") final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	/**
	 * Painting is fully delegated to the item's renderer; the context argument is not used.
	 */
	@Override
	public void paint(final CezanneContext<JMenuItem> context, final Graphics g) {
		CezanneUtil.getMenuItemRenderer(getJComponent()).paint(this, g);
	}

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, context)) {
			updateStyle();
		}
		// ignore other properties
	}

	@Override
	public boolean isRollover() {
		return getJComponent().isArmed(); // the menuItem is pressed and not released
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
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

	/**
	 * BasicMenuItemUI's baseline is adjusted for the component by CezanneJavaUtil.
	 */
	@Override
	public int getBaseline(final JComponent c, final int width, final int height) {
		final int baseline = super.getBaseline(c, width, height);
		return CezanneJavaUtil.adjustBaseline(baseline, c);
	}

	/**
	 * Returns the {@link CezanneMenuElementAcceleratorUI} handling the accelerator region.
	 * 
	 * @return the CezanneMenuElementAcceleratorUI
	 */
	@Override
	public CezanneMenuElementAcceleratorUI<JMenuItem> getAcceleratorUI() {
		return acceleratorUI;
	}

	@Override
	protected Dimension getPreferredMenuItemSize(
			final JComponent c, final Icon checkIcon, final Icon arrowIcon, final int defaultTextIconGap) {
		return CezanneUtil.getMenuItemRenderer(getJComponent()).getPreferredSize(this);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The sound is only played for items without one of the special action commands. If clearing the selected path
	 * changed the current event, the previous event is dispatched again before the item is clicked.
	 * </p>
	 */
	@Override
	protected void doClick(MenuSelectionManager msm) {
		// The sound name is the property prefix followed by the first constant.
		if (!hasSpecialActionCommand()) {
			getContext().getLookAndFeel().playComponentAction(menuItem, getPropertyPrefix() + STRINGS[0]);
		}
		if (msm == null) {
			msm = MenuSelectionManager.defaultManager();
		}
		final AWTEvent currentEvent = EventQueue.getCurrentEvent();
		msm.clearSelectedPath();
		if (EventQueue.getCurrentEvent() != currentEvent) { // if the event queue's event does not match the current, SOMETHING happened
			CezanneMenuItemUI.dispatchComponent.dispatchEvent(currentEvent);
		}
		// A press time of 0 clicks the item without the visible pressed delay that
		// AbstractButton.doClick(int) would otherwise hold.
		menuItem.doClick(0);
	}

	/**
	 * Action commands are compared by reference with the four constants, which decode interns.
	 */
	protected boolean hasSpecialActionCommand() {
		final String s = menuItem.getActionCommand();
		return s == STRINGS[19] || s == STRINGS[17] || s == STRINGS[18]
				|| s == STRINGS[16];
	}

	/**
	 * The context's mouse event filter decides which events BasicMenuItemUI never sees.
	 */
	protected boolean consumesMouseEvent(final MouseEvent event) {
		return getContext().getMouseEventFilter().consumes(event);
	}

	/**
	 * Wraps BasicMenuItemUI's mouse listener. Presses, releases and clicks are dropped when the
	 * owner consumes them, drags, moves and exits always pass through, and entry events may be
	 * rewritten.
	 */
	protected static class DelegatingMouseListener implements MouseInputListener {
		protected CezanneMenuItemUI owner;
		protected MouseInputListener delegate;

		public DelegatingMouseListener(final CezanneMenuItemUI o, final MouseInputListener del) {
			owner = o;
			delegate = del;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (!owner.consumesMouseEvent(e)) {
				delegate.mouseClicked(e);
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			delegate.mouseDragged(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			final PlatformUtil plu = PlatformUtil.getInstance();
			// a single click with button masks set: pass on a copy with those masks, click count and button cleared
			if (plu.requiresModifierCleanup() && (e.getModifiers() & 0x1c) != 0 && e.getClickCount() == 1) {
				// The old and extended modifiers are merged before being masked with 0x1d1c, which
				// includes the 0x1c bits tested above, so the copy carries none of them; all other
				// fields are copied unchanged.
				int modifiers = e.getModifiersEx() | e.getModifiers();
				modifiers &= ~0x1d1c;
				e = new MouseEvent(
						e.getComponent(),
						e.getID(),
						e.getWhen(),
						modifiers,
						e.getX(),
						e.getY(),
						e.getXOnScreen(),
						e.getYOnScreen(),
						0,
						e.isPopupTrigger(),
						0);
			}
			delegate.mouseEntered(e);
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			delegate.mouseExited(e);
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			delegate.mouseMoved(e);
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (!owner.consumesMouseEvent(e)) {
				delegate.mousePressed(e);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (!owner.consumesMouseEvent(e)) {
				delegate.mouseReleased(e);
			}
		}

	}

	/**
	 * The wrapper is what BasicMenuItemUI registers as its mouse and mouse-motion listener, so the
	 * filter applies to every install.
	 */
	@Override
	protected MouseInputListener createMouseInputListener(final JComponent c) {
		return new DelegatingMouseListener(this, super.createMouseInputListener(c));
	}

	/** Decodes a text constant by XOR with a repeating five-value key. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// Each character is XORed with the key for its index modulo 5, so index 6 uses 27; the
			// result is interned, and the reference comparisons in hasSpecialActionCommand depend
			// on that.
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
