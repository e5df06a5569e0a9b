package de.gardarix.cezanne.swing.internalframe;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.NamedPanel;
import de.gardarix.cezanne.swing.SpacerPanel;
import de.gardarix.cezanne.swing.TitleLabel;
import de.gardarix.cezanne.swing.TitlePaneCustomization;
import de.gardarix.cezanne.swing.properties.CezannePropertiesInternalFrameTitlePane;
import de.gardarix.cezanne.swing.rootpane.RootPaneButton;
import de.gardarix.cezanne.util.CellLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NamedContainer;
import de.gardarix.cezanne.util.StyledButtonBase;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

/**
 * UI class for the titlebar of an internal frame.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneInternalFrameTitlePane extends BasicInternalFrameTitlePane implements
		CezanneUI<CezanneInternalFrameTitlePane>, CezannePropertiesInternalFrameTitlePane,
		TitlePaneCustomization {

	private static final long serialVersionUID = 1L;

	protected static class SystemMenu extends JPopupMenu implements
			UIResource {
		private static final long serialVersionUID = 1L;
	}

	protected static class SystemMenuButton extends StyledButtonBase {
		private static final long serialVersionUID = 1L;

		private final static String TEXT;
		static {
			TEXT = decode("", 87, 31, 60, 111, 48);
		}

		public SystemMenuButton() {
			super(TEXT, null, null);
			setFocusable(false);
		}

		/**
		 * Ignores icons set from outside. The frame icon is set with {@link #setFrameIcon(Icon)}.
		 */
		@Override
		public void setIcon(Icon defaultIcon) {
		}

		/**
		 * Sets the real icon of the system menu button.
		 */
		public void setFrameIcon(Icon frameIcon) {
			super.setIcon(frameIcon);
		}
	}

	/**
	 * Listens to property changes of the frame to which the titlebar is assigned and updates the
	 * title, the frame icon and the style.
	 */
	protected class FramePropertyListener implements PropertyChangeListener {
		private static final String[] names;
		static {
			String[] d = new String[2];
			d[0] = decode("", 50, 2, 26, 114, 107);
			d[1] = decode("", 50, 2, 26, 114, 107);
			names = d;
		}

		@Override
		public void propertyChange(PropertyChangeEvent ev) {
			if (names[0].equals(ev.getPropertyName())) {
				if (titleLabel != null) {
					titleLabel.setText(getInternalFrame().getTitle());
				}
			} else if (names[1].equals(ev.getPropertyName())) {
				updateFrameIcon();
			}

			if (CezanneUtil.isStyleChange(ev, context)) {
				updateStyle();
			}
		}
	}

	/**
	 * Updates the style when the titlebar is added. If the frame to which the titlebar is assigned
	 * and the titlebar itself are removed, the Rollover attribute of the buttons is reset.
	 */
	protected static class TitlePaneAncestorListener implements AncestorListener {
		protected CezanneInternalFrameTitlePane titlePane;

		public TitlePaneAncestorListener(CezanneInternalFrameTitlePane tp) {
			titlePane = tp;
		}

		@Override
		public void ancestorRemoved(AncestorEvent event) {
			titlePane.getSystemMenuButton().getModel().setRollover(false);
			titlePane.getCloseButton().getModel().setRollover(false);
			titlePane.getIconifyButton().getModel().setRollover(false);
			titlePane.getMaximizeButton().getModel().setRollover(false);
		}

		@Override
		public void ancestorAdded(AncestorEvent ev) {
			titlePane.updateStyle();
		}

		@Override
		public void ancestorMoved(AncestorEvent ev) {

		}
	}

	protected CezanneContext<CezanneInternalFrameTitlePane> context;

	protected JPopupMenu systemMenu;

	protected SystemMenuButton systemMenuButton;

	protected TitleLabel titleLabel;

	/**
	 * The left custom container.
	 */
	protected NamedPanel leftCustomContainer;

	/**
	 * The right custom container.
	 */
	protected NamedPanel rightCustomContainer;

	protected SpacerPanel buttonPadding;

	protected Dimension buttonPaddingMinimumSize;

	/**
	 * Shows whether or not the menu bar is shown in the title pane.
	 */
	protected boolean menuBarShown;

	/**
	 * The menu bar shown in the title pane.
	 */
	protected JMenuBar titleMenuBar;

	/**
	 * Represents the PropertyChangeListener that listens to the frame to which the titlebar is
	 * assigned.
	 */
	protected FramePropertyListener framePropertyListener;

	/**
	 * The additional container on the leading edge of the titlebar.
	 */
	protected JComponent leftAdditionalContainer;

	/**
	 * The additional container on the trailing edge of the titlebar.
	 */
	protected JComponent rightAdditionalContainer;

	private final static String[] STRINGS;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] t = new String[32];
		for (int index = 0; index < t.length; index++) {
			t[index] = decode(encoded[index], 96, 31, 34, 3, 18);
		}
		STRINGS = t;
	}

	/**
	 * Decodes a stored string by XOR-ing each character with one of five key values in turn.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

	public CezanneInternalFrameTitlePane(JInternalFrame f) {
		super(f);
		addAncestorListener(new TitlePaneAncestorListener(this));
	}

	@Override
	public boolean isMenuBarShown() {
		return menuBarShown;
	}

	@Override
	public JMenuBar getTitleMenuBar() {
		return titleMenuBar;
	}

	@Override
	public void setTitleMenuBar(JMenuBar menuBar) {
		if (titleMenuBar != null) {
			remove(titleMenuBar);
		}
		titleMenuBar = menuBar;
		if (titleMenuBar != null) {
			add(menuBar);
		}
	}

	/**
	 * Checks the <i>closable</i> attribute of the frame.
	 * 
	 * @return true if the frame to which the titlebar is assigned has its <i>closable</i> attribute
	 *         set to true, otherwise false
	 */
	public boolean isFrameClosable() {
		return frame.isClosable();
	}

	@Override
	public boolean isActive() {
		JInternalFrame f = (JInternalFrame) SwingUtilities
				.getAncestorOfClass(JInternalFrame.class, this);
		return f == null ? false : f.isSelected();
	}

	public JInternalFrame getInternalFrame() {
		return frame;
	}

	public AbstractButton getSystemMenuButton() {
		return systemMenuButton;
	}

	public AbstractButton getCloseButton() {
		return closeButton;
	}

	public AbstractButton getIconifyButton() {
		return iconButton;
	}

	public AbstractButton getMaximizeButton() {
		return maxButton;
	}

	@Override
	public String getUIClassID() {
		return STRINGS[29];
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	protected void addSubComponents() {
		add(systemMenuButton);
		add(leftAdditionalContainer);
		add(leftCustomContainer);
		add(titleLabel);
		add(rightCustomContainer);
		add(rightAdditionalContainer);
		add(iconButton);
		add(maxButton);
		add(closeButton);
		add(buttonPadding);
	}

	@Override
	protected void createButtons() {
		// - create the buttons and add them to the component
		iconButton = createFrameButton(getIconifyButtonName());
		iconButton.setAction(iconifyAction);
		maxButton = createFrameButton(getMaximizeButtonName());
		maxButton.setAction(maximizeAction);
		closeButton = createFrameButton(getCloseButtonName());
		closeButton.setAction(closeAction);
		setButtonIcons();

		createTitleComponents();
	}

	/**
	 * Creates the title label, the button padding and the custom and additional containers.
	 */
	protected void createTitleComponents() {
		titleLabel = new TitleLabel(this, STRINGS[28], frame.getTitle());

		buttonPadding = new SpacerPanel(this, STRINGS[26]);
		buttonPadding.setMinimumSize(buttonPaddingMinimumSize);

		leftCustomContainer = new NamedPanel(this, STRINGS[23]);

		rightCustomContainer = new NamedPanel(this, STRINGS[25]);

		leftAdditionalContainer = new NamedContainer(STRINGS[24], new FlowLayout(FlowLayout.LEADING, 0, 0));
		rightAdditionalContainer = new NamedContainer(STRINGS[27], new FlowLayout(FlowLayout.LEADING, 0, 0));
	}

	/**
	 * Sets the icons for the buttons.
	 * 
	 * <p>
	 * In addition the tooltips and the names of the buttons are set depending on the state in
	 * which the frame is. The tooltip texts are taken from the {@link UIManager}.
	 * </p>
	 */
	@Override
	protected void setButtonIcons() {
		super.setButtonIcons();

		updateButtonToolTips();

		iconButton.setName(getIconifyButtonName());
		maxButton.setName(getMaximizeButtonName());
		closeButton.setName(getCloseButtonName());
	}

	/**
	 * Returns the correct name for the "iconify" button depending on frame state.
	 * 
	 * @return the correct name for the "iconify" button depending on frame state
	 */
	protected String getIconifyButtonName() {
		if (frame.isIcon()) {
			return STRINGS[12];
		} else if (frame.isMaximum()) {
			return STRINGS[14];
		}
		return STRINGS[13];
	}

	/**
	 * Returns the correct name for the "maximize" button depending on frame state.
	 * 
	 * @return the correct name for the "maximize" button depending on frame state
	 */
	protected String getMaximizeButtonName() {
		if (frame.isIcon()) {
			return STRINGS[19];
		} else if (frame.isMaximum()) {
			return STRINGS[21];
		}
		return STRINGS[20];
	}

	/**
	 * Returns the correct name for the "close" button.
	 * 
	 * @return the correct name for the "close" button
	 */
	protected String getCloseButtonName() {
		return STRINGS[22];
	}

	/**
	 * Sets the tooltips of the buttons depending on the frame state.
	 * 
	 */
	protected void updateButtonToolTips() {
		Locale l = frame.getLocale();
		String closeTitle = UIManager.getString(STRINGS[17], l);
		String iconTitle = UIManager.getString(STRINGS[16], l);
		String maxTitle = UIManager.getString(STRINGS[15], l);
		String restoreTitle = UIManager.getString(STRINGS[18], l);

		if (frame.isIcon()) {
			if (maxTitle != null && maxTitle.length() != 0) {
				iconButton.setToolTipText(maxTitle);
			}
			if (restoreTitle != null && restoreTitle.length() != 0) {
				maxButton.setToolTipText(restoreTitle);
			}
		} else if (frame.isMaximum()) {
			if (iconTitle != null && iconTitle.length() != 0) {
				iconButton.setToolTipText(iconTitle);
			}
			if (maxTitle != null && maxTitle.length() != 0) {
				maxButton.setToolTipText(maxTitle);
			}
		} else {
			if (iconTitle != null && iconTitle.length() != 0) {
				iconButton.setToolTipText(iconTitle);
			}
			if (restoreTitle != null && restoreTitle.length() != 0) {
				maxButton.setToolTipText(restoreTitle);
			}
		}

		if (closeTitle != null && closeTitle.length() != 0) {
			closeButton.setToolTipText(closeTitle);
		}
	}

	@Override
	protected void assembleSystemMenu() {
		systemMenu = new SystemMenu();
		addSystemMenuItems(systemMenu);

		enableActions();

		systemMenuButton = createSystemMenuButton();
		systemMenuButton.setVisible(SHOW_SYSTEM_MENU_BUTTON.get(getContext()).booleanValue() ? true : false);

		updateFrameIcon();
		systemMenuButton.addMouseListener(new MouseAdapter() {
			@SuppressFBWarnings(value = "", justification = "click count can't be negative")
			@Override
			public void mousePressed(MouseEvent ev) {
				if (ev.getClickCount() % 2 == 1) {
					showSystemMenu();
				}
			}

			@Override
			public void mouseClicked(MouseEvent ev) {
				if (SwingUtilities.isLeftMouseButton(ev) && ev.getClickCount() == 2 && isFrameClosable()) {
					AbstractButton b = CezanneInternalFrameTitlePane.this.getCloseButton();
					if (b != null) {
						// Hide the frame's popup menu before the frame is closed.
						CezanneInternalFrameTitlePane.this.hideFramePopupMenu();
						b.doClick();
					}
				}
			}
		});
	}

	/**
	 * Assigns (sets) a popup menu (the system menu in this case) to a component (if the specified
	 * one is not null and has no popup menu of its own or only a UI resource one).
	 */
	public void assignPopupMenu(JComponent o) {
		if (o == null) {
			return;
		}
		JPopupMenu p = o.getComponentPopupMenu();
		if ((p == null || p instanceof UIResource)) {
			o.setComponentPopupMenu(systemMenu);
		}
	}

	/**
	 * Removes the popup menu (in this case the system menu) from a JComponent (if the specified one
	 * is not null and has the system menu as its popup menu).
	 */
	public void discardPopupMenu(JComponent o) {
		if (o == null) {
			return;
		}
		if (o.getComponentPopupMenu() == systemMenu) {
			o.setComponentPopupMenu(null);
		}
	}

	protected SystemMenuButton createSystemMenuButton() {
		return new SystemMenuButton();
	}

	/**
	 * Sets the frame icon as icon of the system menu button.
	 */
	protected void updateFrameIcon() {
		Icon fi = frame.getFrameIcon();
		systemMenuButton.setFrameIcon(fi);
	}

	/**
	 * Populates the given popup menu with the items of the system menu.
	 */
	protected void addSystemMenuItems(JPopupMenu p) {
		Locale l = frame.getLocale();
		JMenuItem mi = p.add(restoreAction);
		mi.setText(UIManager.getString(STRINGS[6], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[4], l));

		mi = p.add(moveAction);
		mi.setText(UIManager.getString(STRINGS[10], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[9], l));

		mi = p.add(sizeAction);
		mi.setText(UIManager.getString(STRINGS[8], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[7], l));

		mi = p.add(iconifyAction);
		mi.setText(UIManager.getString(STRINGS[5], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[0], l));

		mi = p.add(maximizeAction);
		mi.setText(UIManager.getString(STRINGS[2], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[3], l));

		p.addSeparator();
		mi = p.add(closeAction);
		mi.setText(UIManager.getString(STRINGS[1], l));
		mi.setMnemonic(CezanneJavaUtil.getMnemonic(STRINGS[11], l));
	}

	@Override
	protected void enableActions() {
		super.enableActions();

		JInternalFrame f = getInternalFrame();
		maximizeAction.setEnabled(f.isMaximizable());
		iconifyAction.setEnabled(f.isIconifiable());

		boolean disabled = SHOW_DISABLED_BUTTONS.get(getContext()).booleanValue();

		if (closeButton != null && closeAction != null) {
			closeButton.setVisible((disabled ? true : closeAction.isEnabled()));
		}
		if (maxButton != null && maximizeAction != null) {
			maxButton.setVisible((disabled ? true : maximizeAction.isEnabled()));
		}
		if (iconButton != null && iconifyAction != null) {
			iconButton.setVisible((disabled ? true : iconifyAction.isEnabled()));
		}
	}

	/**
	 * Hides the popup menu of the frame, if there is one.
	 */
	protected void hideFramePopupMenu() {
		JPopupMenu menu = frame.getComponentPopupMenu();
		if (menu != null) {
			menu.setVisible(false);
		}
	}

	/**
	 * Shows the system menu below the titlebar.
	 */
	@Override
	protected void showSystemMenu() {
		Insets i = frame.getInsets();
		int x = getX();
		int y = getY();
		boolean rtl = !getComponentOrientation().isLeftToRight();
		if (!frame.isIcon()) {
			if (rtl) {
				x += getWidth() - systemMenu.getPreferredSize().width - i.right;
			} else {
				x += i.left;
			}
		} else {
			Dimension d = systemMenu.getPreferredSize();
			if (rtl) {
				x += getPreferredSize().width - d.width;
			}
		}

		int height = getPreferredSize().height;
		y += height;
		JMenuBar menuBar = getTitleMenuBar();
		if (menuBar != null && menuBar.isVisible()) {
			y -= menuBar.getHeight();
		}
		systemMenu.show(CezanneInternalFrameTitlePane.this, x, y);
	}

	@Override
	protected LayoutManager createLayout() {
		return new CellLayout("", STRINGS[31], STRINGS[30]);
	}

	/**
	 * Creates a button of the titlebar.
	 * 
	 * @param text
	 *            String
	 * @return JButton
	 */
	protected JButton createFrameButton(String text) {
		return new RootPaneButton(text);
	}

	/**
	 * Returns the additional container on the leading edge of the titlebar.
	 */
	@Override
	public JComponent getLeftAdditionalComponent() {
		return leftAdditionalContainer;
	}

	/**
	 * Returns the additional container on the trailing edge of the titlebar.
	 */
	@Override
	public JComponent getRightAdditionalComponent() {
		return rightAdditionalContainer;
	}

	/**
	 * Installs Cezanne-specific drawing defaults. Initializes the {@link CezanneContext}, calls
	 * super and then updates the component style in order for the defaults to be refreshed.
	 */
	@Override
	protected void installDefaults() {
		context = CezanneUtil.createContextForComponentUI(this, this);

		super.installDefaults();

		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		getContext().uninstall();
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		framePropertyListener = new FramePropertyListener();
		frame.addPropertyChangeListener(framePropertyListener);
	}

	public void dispose() {
		removeAll();
		setLayout(null);

		uninstallListeners();
		uninstallDefaults();
	}

	@Override
	protected void uninstallListeners() {
		frame.removePropertyChangeListener(framePropertyListener);
		framePropertyListener = null;
		super.uninstallListeners();
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}

	@Override
	public void installStyle(CezanneContext<CezanneInternalFrameTitlePane> ctx, boolean install,
			boolean scale) {
		if (!scale) {
			maxIcon = null;
			minIcon = null;
			iconIcon = null;
			closeIcon = null;

			buttonPaddingMinimumSize = PADDING_MINIMUM_SIZE.get(ctx);

			menuBarShown = SHOW_MENU_BAR.get(ctx).booleanValue();

			if (systemMenuButton != null) {
				systemMenuButton.setVisible(SHOW_SYSTEM_MENU_BUTTON.get(ctx).booleanValue() ? true : false);
			}
		}
	}

	/**
	 * Returns the associated {@link JComponent}.
	 * 
	 * @return the associated {@link CezanneInternalFrameTitlePane}
	 */
	@Override
	@UnclarifiedRequirement
	public CezanneInternalFrameTitlePane getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<CezanneInternalFrameTitlePane> getContext() {
		return context;
	}

	/**
	 * Gets the visual state of the region that is represented by the component. In this case, this
	 * is the component state, with the flag 0x10 added when the frame is selected.
	 */
	@Override
	public int getRegionState() {
		int state = CezanneState.getComponentState(this);

		if (frame != null) {
			if (frame.isSelected()) {
				state |= 0x10;
			}
		}

		return state;
	}

	/**
	 * Gets the direction that should be used as an indicator for the painting of this region.
	 */
	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	@Override
	public void paintComponent(Graphics g) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(CezanneContext<CezanneInternalFrameTitlePane> ctx, Graphics g) {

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
