/*
 * Styles the JPanel children of a JIDE AbstractComboBox, its editor or its renderer component, and
 * through them the combo box itself. On install the UI adds listeners to the panel: one that hooks
 * focus repaints and renderer opacity onto added children, and one that tracks rollover and
 * pressed states. applyToComboBox then attaches a ComboBoxRegion to the parent box, gives it a
 * border painted from that region's context, and makes a renderer panel fully transparent. If the
 * parent is not a combo box yet at install, a later property change named strings[1] retries until
 * the work is done.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.combobox.AbstractComboBox;

import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.PanelUI;

/**
 * Special UI for the JIDE <code>{@link AbstractComboBox}</code>. Mainly translates styles from JComponent style
 * descriptions to the <code>AbstractComboBox</code> counterparts and {@link AbstractComboBox.DefaultRendererComponent}s
 * accordingly.
 */
@CodeGroup("cezanne-jide-grids")
public class ComboBoxUI extends CezannePanelUI {
	/**
	 * Hooks each added child: cell renderer panes get the shared opacity listener, any other child
	 * gets the focus listener; removal undoes the same choice.
	 */
	protected static class ChildListenerRegistrar implements ContainerListener {
		protected ContainerListener childListener = new ChildOpacityListener();
		protected FocusListener focusListener = new ComboBoxFocusListener();

		@Override
		public void componentAdded(ContainerEvent e) {
			Component c = e.getChild();
			if (c instanceof CellRendererPane) {
				((CellRendererPane)c).addContainerListener(childListener);
			} else {
				c.addFocusListener(focusListener);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			Component c = e.getChild();
			if (c instanceof CellRendererPane) {
				((CellRendererPane)c).removeContainerListener(childListener);
			} else {
				c.removeFocusListener(focusListener);
			}
		}
	}

	/**
	 * Tracks one child at a time: each added JComponent replaces the remembered child and its
	 * former opacity, which is restored only if that same child is removed.
	 */
	protected static class ChildOpacityListener extends ContainerAdapter {
		protected JComponent opaqueChild;
		protected boolean wasOpaque;

		@Override
		public void componentAdded(ContainerEvent e) {
			Component c = e.getChild();
			if (!(c instanceof JComponent)) {
				return;
			}
			opaqueChild = (JComponent)c;
			wasOpaque = opaqueChild.isOpaque();
			if (wasOpaque) {
				opaqueChild.setOpaque(false);
			}
		}

		@Override
		public void componentRemoved(ContainerEvent e) {
			Component c = e.getChild();
			if (opaqueChild == c) {
				opaqueChild.setOpaque(wasOpaque);
			}
			// Cleared on every removal, even when a different child was removed.
			opaqueChild = null;
		}
	}

	protected static class ComboBoxBorder extends AbstractBorder {
		private static final long serialVersionUID = 1L;

		@Override
		public Insets getBorderInsets(Component c) {
			// A fresh zero Insets is filled in by the two-argument form.
			return getBorderInsets(c, new Insets(0, 0, 0, 0));
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			CezanneAttachedUI ui = getAttachedUi(c);
			if (ui != null) {
				return ui.getContext().getInsets(insets);
			}
			// Without an attached UI the border takes no space, and paintBorder draws nothing.
			insets.right = insets.bottom = insets.left = insets.top = 0;
			return insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			CezanneAttachedUI ui = getAttachedUi(c);
			if (ui != null) {
				// Paints from the attached context after refreshing it; the x, y, width and height
				// passed in are not used.
				ui.getContext().refresh().paint(g, true, true);
			}
		}

		protected CezanneAttachedUI<?> getAttachedUi(Component c) {
			if (c instanceof JComponent) {
				return CezanneUtil.getAttachedUI((JComponent)c);
			}
			return null;
		}
	}

	protected static class ComboBoxFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			repaintOnFocus(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			repaintOnFocus(e);
		}

		protected void repaintOnFocus(FocusEvent e) {
			// Repaints the enclosing combo box so its focus state, bit 8 in ComboBoxRegion, is
			// redrawn when a child gains or loses focus.
			AbstractComboBox box = CezanneJavaUtil.findAncestor(e.getComponent(), AbstractComboBox.class, 2);
			if (box != null) {
				box.repaint();
			}
		}
	}

	protected static class ComboBoxHoverListener extends MouseAdapter {
		protected ComboBoxUI ui;

		public ComboBoxHoverListener(ComboBoxUI ui) {
			this.ui = ui;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// "Dragging" the mouse wil lead to rollover on entering
			if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
				return;
			}
			ui.setRollover(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving clears both flags, so a press that ends outside does not stay pressed.
			ui.setRollover(false);

			ui.setPressed(false);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Only the left button changes the pressed flag.
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}

			ui.setPressed(true);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}

			ui.setPressed(false);
		}
	}

	protected static class ComboBoxRegion extends BaseAttachedUI<AbstractComboBox> {
		private static final String componentKey = decode("", 57, 107, 25, 127, 74);

		public ComboBoxRegion(AbstractComboBox ui) {
			super(ui, CezanneSwingRegions.COMBO_BOX);
			setCustomStyleBindingValue(componentKey);
		}

		/**
		 * Adds bits to the base component state: 8 when the box or its editor component has focus,
		 * 2 on rollover and 4 on press of the editor's ComboBoxUI or the popup button, and 0x10
		 * when the popup button is selected. With the popup button rolled over and selected and
		 * nothing focused, the result is the base state OR 0x12.
		 */
		@Override
		public int getRegionState() {
			int state = CezanneState.getComponentState(this);

			AbstractComboBox uic = getJComponent();
			// We rebind the focus here
			if (uic.hasFocus()) {
				state |= 8;
			}
			ComboBoxEditor editor = uic.getEditor();
			if (editor != null) {
				if (editor.getEditorComponent().hasFocus()) {
					state |= 8;
				}
				if (editor instanceof AbstractComboBox.EditorComponent) {
					PanelUI ui = ((AbstractComboBox.EditorComponent)editor).getUI();
					if (ui instanceof ComboBoxUI) {
						ComboBoxUI cbui = (ComboBoxUI)ui;
						if (cbui.isRollover()) {
							state |= 2;
						}
						if (cbui.getPressed()) {
							state |= 4;
						}
					}
				}
			}
			AbstractButton b = uic.getPopupButton();
			if (b != null) {
				ButtonModel bm = b.getModel();
				if (bm != null) {
					if (bm.isRollover()) {
						state |= 2;
					}
					if (bm.isPressed()) {
						state |= 4;
					}
					if (bm.isSelected()) {
						state |= 0x10;
					}
				}
			}
			return state;
		}
	}

	/**
	 * strings[0] names the popup button; strings[1] is the property name that retries
	 * applyToComboBox.
	 */
	private static final String[] strings = {
		decode("", 79, 59, 49, 30, 10),
		decode("", 79, 59, 49, 30, 10)
	};

	/**
	 * True when installed on an AbstractComboBox.DefaultRendererComponent, which applyToComboBox
	 * makes transparent.
	 */
	protected boolean rendererComponent;
	/**
	 * Set only once applyToComboBox has found an AbstractComboBox parent and finished.
	 */
	protected boolean installed;

	protected ChildListenerRegistrar containerListener;
	protected MouseListener hoverListener;

	// Whether the left mouse button is held down on the component
	protected boolean pressed;

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public void installUI(JComponent c) {
		// Listeners are added before super.installUI, so children added during it are hooked too.
		rendererComponent = c instanceof AbstractComboBox.DefaultRendererComponent;

		containerListener = new ChildListenerRegistrar();
		c.addContainerListener(containerListener);

		hoverListener = new ComboBoxHoverListener(this);
		c.addMouseListener(hoverListener);

		super.installUI(c);
		applyToComboBox();
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// The null checks keep a second uninstall from failing.
		if (containerListener != null) {
			c.removeContainerListener(containerListener);
			containerListener = null;
		}
		if (hoverListener != null) {
			c.removeMouseListener(hoverListener);
			hoverListener = null;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Retries only until the first success, since installed stays true afterwards.
		if (!installed && CezanneStrings.equals(evt.getPropertyName(), strings[1])) {
			applyToComboBox();
		}
	}

	/**
	 * Applies styles for this combo box to the AbstractComboBox to which this ComboBoxUI belongs.
	 */
	protected void applyToComboBox() {
		JPanel c = getJComponent();
		Container p = c.getParent();
		// Without an AbstractComboBox parent nothing is applied and installed stays false.
		if (!(p instanceof AbstractComboBox)) {
			return;
		}
		AbstractComboBox box = (AbstractComboBox)p;

		// Attaches the combo box region to the AbstractComboBox
		CezanneUtil.attachUI(box, new ComboBoxRegion(box));

		// Styles are refreshed after attaching the region, so the new border can read the region's
		// context.
		CezanneUtil.updateStyles(p);
		box.setBorder(new ComboBoxBorder());
		box.getPopupButton().setName(strings[0]);
		box.getPopupButton().setPreferredSize(null); // Ensure that the button uses the layout

		if (rendererComponent) {
			// Hide completely the renderer component
			c.setOpaque(false);
			// A fully transparent background color keeps the renderer panel from covering the
			// combo box.
			c.setBackground(new Color(0, true));
			// Opaque children inside cell renderer panes are made non-opaque by the ChildListenerRegistrar.
		} else {
			ComboBoxEditor editor = box.getEditor();
			if (editor != null) {
				Component ed = editor.getEditorComponent();
				if (ed instanceof JComponent) {
					CezanneUI editUI = CezanneUtil.getCezanneUI((JComponent)ed);
					if (editUI != null) {
						((JComponent)ed).setOpaque(editUI.getContext().isOpaque());
					}
				}
			}
		}

		installed = true;
	}

	/**
	 * Determines if this JComponent is 'pressed', that is, the user pressed the left mouse button on the
	 * JComponent, but did not release it yet.
	 *
	 * @return True if this JComponent is pressed.
	 */
	public boolean getPressed() {
		return pressed;
	}

	/**
	 * Sets the pressed flag and repaints the component if it changed.
	 *
	 * @param pressed   Flag for pressed state
	 * @see #getPressed()
	 */
	public void setPressed(boolean pressed) {
		// Repaints only when the flag actually changes, so repeated calls with the same value do
		// nothing.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		getJComponent().repaint();
	}
}
