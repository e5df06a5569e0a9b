package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.plaf.basic.BasicJidePopupUI;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.tooltip.BalloonTip;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJidePopup;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

/**
 * Cezanne UI delegate for Jide pop up component.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJidePopupUI extends BasicJidePopupUI implements CezanneUI<JidePopup>, CezannePropertiesJidePopup, PropertyChangeListener {
	
	/**
	 * Holds the offset applied to forwarded mouse events.
	 */
	protected static class Offset {
		/**
		 * X offset.
		 */
		public int dx;
		
		/**
		 * Y offset.
		 */
		public int dy;
	}
	
	/**
	 * Forwards mouse events to a wrapped listener with coordinates shifted by the offset of the pop up.
	 */
	protected static class MouseForwarder implements MouseListener, MouseMotionListener {
		/**
		 * Popup UI reference.
		 */
		protected CezanneJidePopupUI popupUI;
		
		/**
		 * Mouse listener to update.
		 */
		protected MouseListener listener;
		
		/**
		 * Mouse motion listener to update.
		 */
		protected MouseMotionListener motionListener;
		
		private static final String pressedId = decode("", 64, 85, 90, 45, 1);
		
		private static final String clickedId = decode("", 64, 85, 90, 45, 1);
		
		private static final String enteredId = decode("", 64, 85, 90, 45, 1);
		
		private static final String movedId = decode("", 64, 85, 90, 45, 1);
		
		private static final String exitedId = decode("", 64, 85, 90, 45, 1);
		
		private static final String debugMessage = decode("", 64, 85, 90, 45, 1);
		
		private static final String releasedId = decode("", 64, 85, 90, 45, 1);
		
		private static final String draggedId = decode("", 64, 85, 90, 45, 1);
		
		/**
		 * Create a new forwarder for the mouse listener.
		 * 
		 * @param popupUI pop up UI reference.
		 * @param listener listener to forward events to.
		 */
		public MouseForwarder(final CezanneJidePopupUI popupUI, final MouseListener listener) {
			this.popupUI = popupUI;
			this.listener = listener;
		}
		
		/**
		 * Create a new forwarder for the mouse motion listener.
		 * 
		 * @param popupUI pop up UI reference.
		 * @param motionListener motion listener to forward events to.
		 */
		public MouseForwarder(final CezanneJidePopupUI popupUI, final MouseMotionListener motionListener) {
			this.popupUI = popupUI;
			this.motionListener = motionListener;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseEntered(final MouseEvent e) {
			if (listener != null) {
				final MouseEvent event = translateEvent(enteredId, e);
				if (event != null) {
					listener.mouseEntered(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(final MouseEvent e) {
			if (listener != null) {
				final MouseEvent event = translateEvent(exitedId, e);
				if (event != null) {
					listener.mouseExited(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(final MouseEvent e) {
			if (listener != null) {
				final MouseEvent event = translateEvent(pressedId, e);
				if (event != null) {
					listener.mousePressed(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			if (listener != null) {
				final MouseEvent event = translateEvent(releasedId, e);
				if (event != null) {
					listener.mouseReleased(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(final MouseEvent e) {
			if (listener != null) {
				final MouseEvent event = translateEvent(clickedId, e);
				if (event != null) {
					listener.mouseClicked(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseMoved(final MouseEvent e) {
			if (motionListener != null) {
				final MouseEvent event = translateEvent(movedId, e);
				if (event != null) {
					motionListener.mouseMoved(event);
				}
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseDragged(final MouseEvent e) {
			if (motionListener != null) {
				final MouseEvent event = translateEvent(draggedId, e);
				if (event != null) {
					motionListener.mouseDragged(event);
				}
			}
		}
		
		/**
		 * Update the event coordinate to forward this event to the panel inside the popup frame.
		 * 
		 * @param id event id.
		 * @param e original event.
		 * @return an updated copy of the event, if applicable.
		 */
		protected MouseEvent translateEvent(final String id, final MouseEvent e) {
			final int mask = e.getModifiersEx()
					& (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK);
			if (mask == 0) {
				// no button is down: update offset before creating translated event
				computeOffset(e);
			}
			return createOffsetEvent(id, e);
		}
		
		/**
		 * Update the offset to the central coordinate.
		 * 
		 * @param e event.
		 */
		protected void computeOffset(final MouseEvent e) {
			// component where the event is coming from
			final Container source = (Container) e.getComponent();
			// determine insets between the event source and the actual popup frame
			final Insets frameInsets = CezanneJavaUtil.getInsetsBetween(source, popupUI.getJComponent());
			final Point point = e.getPoint();
			final Rectangle rectangle = new Rectangle(source.getWidth(), source.getHeight());
			// cut down rectangle by insets for the style border
			CezanneJavaUtil.subtractInsets(rectangle, frameInsets);
			// insets for the pop up panel
			final Insets panelInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(popupUI.getContext());
			CezanneJavaUtil.subtractInsets(rectangle, panelInsets);
			final int centerX = rectangle.x + rectangle.width / 2;
			final int centerY = rectangle.y + rectangle.height / 2;
			final Offset offset = popupUI.offset;
			if (!rectangle.contains(point.x, point.y)) {
				// use the delta between the region middle and the current coordinate to ensure the middle has the same position
				// then. makes the best result when the components move around with the mouse.
				offset.dx = centerX - point.x;
				offset.dy = centerY - point.y;
			}
			else {
				if (point.x < centerX) {
					offset.dx = -(panelInsets.left + frameInsets.left);
				}
				else {
					offset.dx = panelInsets.right + frameInsets.right;
				}
				if (point.y < centerY) {
					offset.dy = -(panelInsets.top + frameInsets.top);
				}
				else {
					offset.dy = panelInsets.bottom + frameInsets.bottom;
				}
			}
		}
		
		/**
		 * Creates a new offset mouse event from the original event
		 * 
		 * @param id event id.
		 * @param e original event.
		 * @return an offset mouse event.
		 */
		protected MouseEvent createOffsetEvent(final String id, final MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			// update based on current offsets
			final Offset offset = popupUI.offset;
			x += offset.dx;
			y += offset.dy;
			int xOnScreen = e.getXOnScreen() + offset.dx;
			int yOnScreen = e.getYOnScreen() + offset.dy;
			if (logger.isDebugEnabled(this)) {
				logger.debug(this, debugMessage, id, e.getX(), e.getY(), x, y);
			}
			final MouseEvent newEvent = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx()
					| e.getModifiers(), x, y, xOnScreen, yOnScreen, e.getClickCount(), e.isPopupTrigger(), e.getButton());
			return newEvent;
		}
	}
	
	/**
	 * Popup menu listener. Fixes the position of the popup and forwards mouse motion events to the JComponent belonging to our
	 * look&feel.
	 */
	protected static class PopupListener implements PopupMenuListener {
		/**
		 * Popup UI.
		 */
		protected CezanneJidePopupUI popupUI;
		
		/**
		 * Name set on pop ups that show a balloon tip.
		 */
		private static final String popupName = decode("", 80, 63, 27, 101, 90);
		
		/**
		 * Create a new popup listener.
		 * 
		 * @param popupUI popup UI.
		 */
		public PopupListener(final CezanneJidePopupUI popupUI) {
			this.popupUI = popupUI;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void popupMenuCanceled(final PopupMenuEvent e) {
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
			final JidePopup popup = (JidePopup) e.getSource();
			final ResizablePanel panel = CezanneJavaUtil.findComponent(popup, ResizablePanel.class, 3);
			Component window;
			if (popup.getPopupType() == 2) {
				// heavy weight components are outside the popup container
				window = SwingUtilities.getWindowAncestor(popup);
			}
			else {
				window = panel;
			}
			if (window != null) {
				// apply offsets of the outer shell
				final Rectangle bounds = window.getBounds();
				final Insets outerInsets = CezanneJavaUtil.getInsetsBetween((Container) window, popup);
				final Insets panelInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(popupUI.getContext());
				// this sums up all negative offsets inside the popup from the pane on the outside.
				bounds.x += -outerInsets.left - panelInsets.left;
				bounds.y += -outerInsets.top - panelInsets.top;
				window.setBounds(bounds);
			}
			if (panel != null) {
				// wrap the mouse and mouse motion listeners of the panel in forwarders
				for (final MouseListener listener : panel.getMouseListeners()) {
					if (!(listener instanceof MouseForwarder)) {
						panel.removeMouseListener(listener);
						panel.addMouseListener(new MouseForwarder(popupUI, listener));
					}
				}
				for (final MouseMotionListener listener : panel.getMouseMotionListeners()) {
					if (!(listener instanceof MouseForwarder)) {
						panel.removeMouseMotionListener(listener);
						panel.addMouseMotionListener(new MouseForwarder(popupUI, listener));
					}
				}
				// Jide specific API
				final Resizable resizable = panel.getResizable();
				if (resizable != null) {
					resizable.setResizeInsets(borderInsets);
				}
			}
			// mark pop ups that show a balloon tip
			final Component component = popup.getContentPane().getComponent(0);
			if (component instanceof BalloonTip) {
				popup.setName(popupName);
			}
		}
	}
	
	/**
	 * Class used for logging output during rendering and event handling.
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJidePopupUI.class);
	
	/**
	 * Insets used for the resize areas and for the border of pop ups owned by a combo box editor.
	 */
	protected static final Insets borderInsets = new Insets(5, 5, 5, 5);;
	
	/**
	 * Empty border for the pop up frame.
	 */
	protected static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	
	private static final String rootPaneOpacityProperty = decode("", 3, 93, 39, 86, 38);
	
	private static final String searchBorderProperty = decode("", 3, 93, 39, 86, 38);
	
	private static final String comboEditorBorderProperty = decode("", 3, 93, 39, 86, 38);
	
	private static final String searchPopupName = decode("", 3, 93, 39, 86, 38);
	
	private static final String customStyleBindingValue = decode("", 3, 93, 39, 86, 38);
	
	/**
	 * Context instance.
	 */
	protected CezanneContext<JidePopup> context;
	
	/**
	 * Offset given to the various delta/offset computations.
	 */
	protected Offset offset;
	
	/**
	 * Popup listener.
	 */
	protected PopupListener popupListener;
	
	/**
	 * Flag indicating whether we've a search pop up frame or not.
	 */
	protected boolean searchPopup;
	
	/**
	 * XORs every character of the given text with the repeating key.
	 * 
	 * @param value encoded text.
	 * @param key key values.
	 * @return the decoded, interned text.
	 */
	private static String decode(final String value, final int... key) {
		final char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Create a Cezanne UI instance.
	 * 
	 * @param component component to manage.
	 * @return the Cezanne UI instance.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent component) {
		return new CezanneJidePopupUI();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installUI(final JComponent c) {
		offset = new Offset();
		searchPopup = c instanceof Searchable.SearchPopup;
		if (searchPopup) {
			c.setName(searchPopupName);
		}
		installContext((JidePopup) c);
		// invokes #installDefaults() and #installListeners()
		super.installUI(c);
		final JidePopup jidePopup = getJComponent();
		jidePopup.setPopupBorder(emptyBorder);
		updateStyle();
		popupListener = new PopupListener(this);
		jidePopup.addPopupMenuListener(popupListener);
		// ensure correct position when the pop up is shown.
	}
	
	/**
	 * Install context instance.
	 * 
	 * @param component component to manage.
	 */
	@PrivateAPI
	protected void installContext(final JidePopup component) {
		context = CezanneUtil.createContextForComponentUI(this, component);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uninstallUI(final JComponent c) {
		final JidePopup jidePopup = getJComponent();
		jidePopup.removePopupMenuListener(popupListener);
		popupListener = null;
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void uninstallDefaults() {
		getContext().uninstallStyle();
		super.uninstallDefaults();
	}
	
	/**
	 * Additionally install the property listener.
	 */
	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}
	
	/**
	 * Additionally uninstall the property listener.
	 */
	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void installStyle(final CezanneContext<JidePopup> context, final boolean initial, final boolean onlyScale) {
		if (!onlyScale) {
			applyOpaque();
		}
	}
	
	/**
	 * Update the opaque flag of the pop up frame.
	 */
	protected void applyOpaque() {
		final JidePopup jidePopup = getJComponent();
		jidePopup.setOpaque(getContext().isOpaque());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JidePopup getJComponent() {
		return context.getComponent();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CezanneContext<JidePopup> getContext() {
		return context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRegionState() {
		int state = CezanneState.getComponentState(this);
		final JidePopup jidePopup = getJComponent();
		if (jidePopup.isResizable()) {
			state |= 0x20;
		}
		return state;
	}
	
	/**
	 * Get region direction.
	 * 
	 * @return null.
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(final Graphics g, final JComponent c) {
		// big difference against the base implementation: no call to super.update(...) which clears the entire
		// screen with the background color.
		getContext().refresh().paint(g, true, false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(final Graphics g, final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paint(final CezanneContext<JidePopup> context, final Graphics g) {
		super.paint(g, context.getComponent());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (CezanneUtil.isStyleChange(evt, context)) {
			updateStyle();
		}
		final String propertyName = evt.getPropertyName();
		if (CezanneStrings.equals(propertyName, rootPaneOpacityProperty)) {
			if (getJComponent().getPopupType() == 2) {
				updateRootPaneOpacity();
			}
		}
		else if (CezanneStrings.equals(propertyName, comboEditorBorderProperty)) {
			final JidePopup popup = getJComponent();
			if (popup.getOwner() instanceof ComboBoxEditor) {
				popup.setPopupBorder(new EmptyBorder(borderInsets));
			}
		}
		else if (searchPopup && CezanneStrings.equals(propertyName, searchBorderProperty)) {
			final JidePopup popup = getJComponent();
			if (!(popup.getBorder() instanceof CezanneBorder)) {
				// Replace border with a Cezanne border if it is not done yet.
				popup.setBorder(new CezanneBorder(context));
			}
		}
	}
	
	/**
	 * Makes the enclosing root pane non-opaque when the pop up itself is not opaque.
	 */
	protected void updateRootPaneOpacity() {
		final Component component = getJComponent();
		if (!component.isOpaque()) {
			final JRootPane rootPane = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, component);
			if (rootPane != null && rootPane.isOpaque()) {
				rootPane.setOpaque(false);
			}
		}
	}
	
	/**
	 * This method always returns {@code false}. We do not support sub-component rollover at the moment.
	 * 
	 * @return {@code false}
	 */
	@Override
	public boolean isRollover() {
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		return getContext().contains(x, y);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return customStyleBindingValue;
	}
	
	/**
	 * Adjusts the gripper of the pane created by the base implementation.
	 */
	@Override
	protected JComponent createNorthPane(final JidePopup popup) {
		return adjustGripper(super.createNorthPane(popup));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createSouthPane(final JidePopup popup) {
		return adjustGripper(super.createSouthPane(popup));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createWestPane(final JidePopup popup) {
		return adjustGripper(super.createWestPane(popup));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createEastPane(final JidePopup popup) {
		return adjustGripper(super.createEastPane(popup));
	}
	
	/**
	 * Apply opaque flag of a gripper.
	 * 
	 * @param component component to adjust.
	 * @return the component that was adjusted.
	 */
	protected JComponent adjustGripper(final JComponent component) {
		if (component instanceof Gripper) {
			final GripperUI ui = ((Gripper) component).getUI();
			if (ui instanceof CezanneJideGripperUI) {
				((CezanneJideGripperUI) ui).applyOpaque();
			}
		}
		return component;
	}
}
