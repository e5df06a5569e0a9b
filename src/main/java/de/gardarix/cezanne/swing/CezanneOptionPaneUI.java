/*
 * Builds and styles a JOptionPane through a CezanneContext that installUI creates and uninstallUI
 * disposes. installStyle reads the pane's minimum size, the button margin, the same-width flag and
 * the four message icons from the context. The BasicOptionPaneUI hooks then use these values:
 * getIconForType returns the icons, addButtonComponents applies the margin, and
 * getSizeButtonsToSameWidth returns the flag. installComponents puts together nested named panels
 * for the message, a named separator, and a button area whose border comes from getButtonBorder.
 * When the pane has user-supplied options, an OptionButtonListener is attached to each button
 * option. It reads a client property on the button and may reset the input value and set the
 * pane's value to that button; uninstallComponents removes the listeners again.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.swing.properties.CezannePropertiesOptionPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedContainer;
import de.gardarix.cezanne.util.NamedSeparator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneOptionPaneUI extends BasicOptionPaneUI implements CezanneUI<JOptionPane>, CezannePropertiesOptionPane, PropertyChangeListener {
	
	/**
	 * The context for this UI.
	 */
	protected CezanneContext<JOptionPane> context;
	
	/**
	 * The icon used for a warning message.
	 */
	protected Icon warningIcon;
	
	/**
	 * The icon used for an error message.
	 */
	protected Icon errorIcon;
	
	/**
	 * The icon used for a question message.
	 */
	protected Icon questionIcon;
	
	/**
	 * The icon used for an information message.
	 */
	protected Icon informationIcon;
	
	/**
	 * The margin for the buttons.
	 */
	protected Insets buttonMargin;

	/**
	 * Whether to size buttons to same width.
	 */
	protected boolean sameWidthButtons;
	
	/**
	 * The action handler for custom buttons.
	 */
	protected OptionButtonListener buttonListener;

	/**
	 * The names used for lookups, containers and layout positions.
	 */
	private static final String[] propertyNames = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * @return The decoded form of the specified string literal.
	 * @param s The encoded string literal.
	 */
	private static String decode(final String s) {
		// Uses the same five-key XOR routine as the menu UI, but with its own key values.
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * @return A new Cezanne OptionPane UI.
	 * @param comp The component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent comp) {
		return new CezanneOptionPaneUI();
	}
	
	@Override
	public void installUI(final JComponent comp) {
		// The context is created before super.installUI because the defaults, listeners and
		// components installed there all use it.
		this.context = CezanneUtil.createContextForComponentUI(this, (JOptionPane) comp);
		super.installUI(comp);
	}
	
	@Override
	public void uninstallUI(final JComponent comp) {
		// The context outlives super.uninstallUI, because uninstallDefaults and
		// uninstallComponents still read the component through it.
		super.uninstallUI(comp);
		this.context.dispose();
		this.context = null;
	}
	
	/* -------------------------------------------------------------------------
	 * PLAF methods
	 */
	
	@Override
	protected void installDefaults() {
		this.updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		this.getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		// Only style changes reported by CezanneUtil reach updateStyle through this listener.
		this.getJComponent().addPropertyChangeListener(this);
	}

	/**
	 * Attach the option listeners, if the user options were set.
	 */
	protected void installOptionListeners() {
		// Removing the listeners first keeps repeated installs from adding OptionButtonListener to
		// the same button twice.
		this.uninstallOptionListeners();
		
		final Object[] opts = this.getJComponent().getOptions();
		// When no options are set, the pane uses its default buttons and no listener is created.
		if (opts == null || opts.length == 0) {
			return;
		}
		
		// One listener instance is shared by all button options; options that are not
		// AbstractButtons are skipped.
		this.buttonListener = new OptionButtonListener(this);
		for (final Object opt : opts) {
			if (opt instanceof AbstractButton) {
				((AbstractButton) opt).addActionListener(this.buttonListener);
			}
		}

	}
	
	/**
	 * Remove the option listeners, if the user options are still installed.
	 */
	protected void uninstallOptionListeners() {
		// A null buttonListener means nothing was attached, so the options are not searched.
		if (this.buttonListener == null) {
			return;
		}
		final Object[] opts = this.getJComponent().getOptions();
		if (opts == null || opts.length == 0) {
			return;
		}

		for (final Object opt : opts) {
			if (opt instanceof AbstractButton) {
				final AbstractButton btn = (AbstractButton) opt;
				// Every OptionButtonListener on the button is removed, not only
				// this.buttonListener, so none are left over from earlier installs.
				for (final ActionListener l : btn.getActionListeners()) {
					if (l instanceof OptionButtonListener) {
						btn.removeActionListener(l);
					}
				}
			}
		}
		// The field is cleared only after the options were searched; if the options were emptied
		// in the meantime, the early return leaves it set.
		this.buttonListener = null;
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
	public void installStyle(final CezanneContext<JOptionPane> ctx, final boolean firstTime, final boolean scaleOnly) {
		// minimumSize is BasicOptionPaneUI's field for the pane's minimum size; it and the button
		// margin are applied even in scale-only updates.
		this.minimumSize = OptionMinimumSizeStyle.get(ctx);
		this.buttonMargin = OptionButtonMarginStyle.get(ctx);
		
		// A scale-only update keeps the icons, the same-width flag and the keyboard actions as
		// they are.
		if (scaleOnly) {
			return;
		}

		this.sameWidthButtons = SameWidthButtonsStyle.get(ctx);
		this.warningIcon = WarningIconStyle.get(ctx);
		this.errorIcon = ErrorIconStyle.get(ctx);
		this.questionIcon = QuestionIconStyle.get(ctx);
		this.informationIcon = InformationIconStyle.get(ctx);

		// Later restyles rebuild the keyboard actions; on the first call BasicOptionPaneUI
		// installs them itself.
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
	public JOptionPane getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JOptionPane> getContext() {
		return this.context;
	}
	
	@Override
	public int getRegionState() {
		// Unlike the menu UI, no extra state bits are added.
		return CezanneState.getComponentState(this);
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
	
	/**
	 * The context paints everything for the pane itself; the child components paint their own
	 * content.
	 */
	@Override
	public void paint(final CezanneContext<JOptionPane> context, final Graphics g) {
		// nothing to paint
	}

	/* -------------------------------------------------------------------------
	 * Event handling
	 */
	
	@Override
	public void propertyChange(final PropertyChangeEvent ev) {
		if (CezanneUtil.isStyleChange(ev, this.context)) {
			this.updateStyle();
		}
	}

	/* -------------------------------------------------------------------------
	 * Interfaces
	 */
	
	@Override
	public boolean isRollover() {
		// An option pane never reports rollover.
		return false;
	}
	
	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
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
	
	/* -------------------------------------------------------------------------
	 * Plain UI methods
	 */
	
	@Override
	protected void installComponents() {
		// super.installComponents is not called; this method builds the message area, separator
		// and buttons itself.
		final JOptionPane pane = this.getJComponent();
		
		pane.add(this.createMessageArea());
		final Container sep = this.createButtonArea();
		// With no buttons, the button area and the separator are both left out, so an empty button
		// row never appears.
		if (sep.getComponentCount() > 0) {
			pane.add(this.createSeparator());
			pane.add(sep);
		}

		// Components were added after the pane's orientation was set, so the orientation is
		// applied again to reach them.
		pane.applyComponentOrientation(pane.getComponentOrientation());
		
		// Listeners are attached last, after the button area has been built from the options.
		this.installOptionListeners();
	}
	
	@Override
	protected void uninstallComponents() {
		// Listeners come off before the base class removes the components.
		this.uninstallOptionListeners();
		super.uninstallComponents();
	}
	
	@Override
	protected Container createButtonArea() {
		final Container cont = super.createButtonArea();
		if (cont instanceof JComponent) {
			final JComponent c = (JComponent) cont;
			// A null border keeps whatever border BasicOptionPaneUI set on the button area.
			final Border bdr = getButtonBorder(this);
			if (bdr != null) {
				c.setBorder(bdr);
			}
		}
		return cont;
	}
	
	/**
	 * @return The button border.
	 * @param opt The Cezanne option pane UI using this.
	 */
	public static Border getButtonBorder(final CezanneUI<? extends JOptionPane> opt) {
		final ComponentUI pcui =
				(opt instanceof ComponentUI) ? (ComponentUI) opt : null;

		// A border from the default lookup takes precedence; only without one is a border built
		// from the ButtonInsetsStyle insets.
		Border bdr = CezanneJVMInternals.get().getDefaultLookupBorder(opt.getJComponent(), pcui, CezanneOptionPaneUI.propertyNames[1], null);
		if (bdr == null) {
			final Insets insets = ButtonInsetsStyle.get(opt.getContext());
			if (insets != null) {
				// Built as a UIResource, so it counts as a look-and-feel value and not as one set
				// by the application.
				bdr = new BorderUIResource.EmptyBorderUIResource(insets);
			}
		}
		
		// Null when neither the lookup nor the insets style provides a value.
		return bdr;
	}
	
	@Override
	protected boolean getSizeButtonsToSameWidth() {
		// BasicOptionPaneUI asks this hook when laying out the buttons; the value comes from the
		// last full style install.
		return this.sameWidthButtons;
	}
	
	@Override
	protected Container createMessageArea() {
		// The outer panel uses BorderLayout. It holds the icon, added by addIcon, and a
		// BorderLayout panel that wraps the GridBag panel holding the message.
		final JPanel top = new NamedContainer(CezanneOptionPaneUI.propertyNames[2], new BorderLayout());
		
		final JPanel top2 = new NamedContainer(CezanneOptionPaneUI.propertyNames[7], new GridBagLayout());
		final JPanel top2_3 = new NamedContainer(CezanneOptionPaneUI.propertyNames[3], new BorderLayout());
		
		// The 15 by 1 spacer appears only when the pane shows an icon, so a message without an
		// icon gets no gap.
		if (this.getIcon() != null) {
			final JPanel px = new NamedContainer(CezanneOptionPaneUI.propertyNames[8]);
			px.setPreferredSize(new Dimension(15, 1));
			top2_3.add(px, CezanneUtil.layoutPosition(CezanneOptionPaneUI.propertyNames[6]));
		}
		
		top2_3.add(top2, CezanneUtil.layoutPosition(CezanneOptionPaneUI.propertyNames[5]));

		/* the message components are laid out by a GridBagLayout */
		final GridBagConstraints cons = new GridBagConstraints();
		// Each message part goes into column 0 and spans every column.
		cons.gridy = 0;
		cons.gridx = 0;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 1;
		// The anchor comes from the style, so message alignment can change without code changes.
		cons.anchor = MessageAnchorStyle.get(this.getContext());
		// Leaves a 3-pixel gap below each message part.
		cons.insets = new Insets(0, 0, 3, 0);
		// The last argument is false, which marks this as the top-level call and not as a nested
		// message.
		this.addMessageComponents(top2, cons, this.getMessage(), this.getMaxCharactersPerLineCount(), false);

		top.add(top2_3, CezanneUtil.layoutPosition(CezanneOptionPaneUI.propertyNames[4]));
		this.addIcon(top);
		return top;
	}
	

	@Override
	protected Container createSeparator() {
		return new NamedSeparator(CezanneOptionPaneUI.propertyNames[0], SwingConstants.HORIZONTAL);
	}
	
	@Override
	protected Icon getIconForType(final int messageType) {
		// Values outside 0 to 3 return null; this includes JOptionPane.PLAIN_MESSAGE, which is -1.
		if (messageType < 0 || messageType > 3) {
			return null;
		}
		
		switch (messageType) {
		case JOptionPane.ERROR_MESSAGE:
			return this.errorIcon;
		case JOptionPane.INFORMATION_MESSAGE:
			return this.informationIcon;
		case JOptionPane.WARNING_MESSAGE:
			return this.warningIcon;
		case JOptionPane.QUESTION_MESSAGE:
			return this.questionIcon;
		default:
			return null;
		}
	}

	protected void resetInput() {
		// Exposes BasicOptionPaneUI.resetInputValue, which copies the input component's current
		// value into the pane's input value, so OptionButtonListener can call it.
		this.resetInputValue();
	}
	
	@Override
	protected void addButtonComponents(final Container cont, final Object[] buttons, final int initialIndex) {
		super.addButtonComponents(cont, buttons, initialIndex);
		
		// The margin is applied after the base class has created the buttons, and to every
		// AbstractButton in the container, user options included.
		if (this.buttonMargin != null) {
			for (final Component c : cont.getComponents()) {
				if (c instanceof AbstractButton) {
					((AbstractButton) c).setMargin(this.buttonMargin);
				}
			}
		}
	}
	
	/* -------------------------------------------------------------------------
	 * Inner classes
	 */
	
	/**
	 * Custom listeners for the buttons.
	 */
	protected static class OptionButtonListener implements ActionListener {
		
		/**
		 * The Cezanne option pane this belongs to.
		 */
		protected CezanneOptionPaneUI optionPane;
		
		/**
		 * Option pane property names.
		 */
		private static final String[] actionKeys = {
			decodeActionKey(""), decodeActionKey(""), decodeActionKey("")
		};

		/**
		 * @return The decoded form of the specified string literal.
		 * @param s The encoded string literal.
		 */
		private static String decodeActionKey(final String s) {
			// Uses the same XOR scheme as the outer decode, with its own key values.
			final char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int key;
				switch (i % 5) {
				case 0:
					key = 83;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 94;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		/**
		 * Creates a new instance.
		 * @param pa The option pane this is installed for.
		 */
		public OptionButtonListener(final CezanneOptionPaneUI pa) {
			// Keeps a reference to the UI so the pane and its input can be reached when a button
			// fires.
			this.optionPane = pa;
		}

		@Override
		public void actionPerformed(final ActionEvent ae) {
			if (!(ae.getSource() instanceof AbstractButton)) {
				return;
			}
			
			boolean consume = false;
			final AbstractButton opt = (AbstractButton) ae.getSource();
			// Buttons without this client property are ignored, and the pane's value stays
			// unchanged.
			final Object opval = opt.getClientProperty(OptionButtonListener.actionKeys[2]);
			if (opval == null) {
				return;
			}
			final String opcom = opval.toString();
			
			// One command resets the input and then sets the value. A second command sets the
			// value without a reset. Any other command does nothing.
			if (CezanneStrings.equals(opcom, OptionButtonListener.actionKeys[1])) {
				this.optionPane.resetInput();
				consume = true;
			} else if (CezanneStrings.equals(opcom, OptionButtonListener.actionKeys[0])) {
				consume = true;				
			}
			
			// The pane's value becomes the button itself, not its text or index.
			if (consume) {
				this.optionPane.getJComponent().setValue(opt);
			}
		}
	}

}
