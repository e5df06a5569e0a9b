package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.TopLevelMenuContainer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Classifies JIDE components by their place in the component tree, to choose their style names.
 */
@PrivateAPI
@CodeGroup("cezanne-jide-common")
public final class CezanneCoreJideUtil {

	/**
	 * Looked up by class name rather than by class literal.
	 */
	private static final SafeType commandBar = new SafeType("com.jidesoft.action.CommandBar", true);

	private static final SafeType breadcrumbBar = new SafeType("com.jidesoft.navigation.BreadcrumbBar", true);

	private CezanneCoreJideUtil() {
	}

	/** @return true if c is a component with a Cezanne UI */
	public static boolean hasCezanneUI(Container c) {
		return c instanceof JComponent && CezanneUtil.getCezanneUI((JComponent) c) != null;
	}

	public static boolean hasStylableChildren(JideButton b) {
		return b.getComponentCount() > 0;
	}

	/** @return true for a button in a menu bar or a command bar used as menu bar */
	public static boolean isTopLevelButton(JideButton b) {
		// A null parent fails the instanceof test and gives false.
		return b.getParent() instanceof TopLevelMenuContainer && ((TopLevelMenuContainer) b.getParent()).isMenuBar();
	}

	/** @return true for a button inside a popup menu or JIDE popup */
	public static boolean isPopupButton(JideButton b) {
		return popupOf(b) != null;
	}

	/** @return true for a popup button nested in a container of the popup */
	public static boolean isPopupSubButton(JideButton b) {
		Container popup = popupOf(b);
		// A button directly in the popup is not a sub-button; only deeper ones are.
		return popup != null && b.getParent() != popup;
	}

	private static Container popupOf(Component c) {
		// Checks c and at most four ancestors. A popup menu takes precedence over a JIDE popup.
		JPopupMenu menu = CezanneJavaUtil.findAncestor(c, JPopupMenu.class, 4);
		return menu != null ? menu : CezanneJavaUtil.findAncestor(c, JidePopup.class, 4);
	}

	/** @return true for a button placed directly in a panel */
	public static boolean isContainerChildButton(JideButton b) {
		return b.getParent() instanceof JPanel;
	}

	/** @return true for a button in a panel of a tool bar or command bar */
	public static boolean isNestedButton(JideButton b) {
		Container parent = b.getParent();
		// Tests the grandparent, so the button sits in a container inside the bar.
		return parent != null && isToolBar(parent.getParent());
	}

	public static boolean isBreadcrumbButton(JideButton b) {
		// Text decides between the two breadcrumb styles: null or empty text means the drop-down
		// button.
		return breadcrumbBar.isInstance(b.getParent()) && !isEmpty(b.getText());
	}

	/** @return true for the text-less drop-down button of a breadcrumb bar */
	public static boolean isBreadcrumbDropDownButton(JideButton b) {
		return breadcrumbBar.isInstance(b.getParent()) && isEmpty(b.getText());
	}

	public static boolean isToolButton(JideButton b) {
		return isToolBar(b.getParent());
	}

	/** @return true if the container is a panel that may get an attached Cezanne UI */
	public static boolean isAttachableContainer(Container parent) {
		return parent instanceof JPanel;
	}

	/** @return true for the standard icons of JIDE, which Cezanne may restyle */
	public static boolean isStylableIcon(Icon icon) {
		// Matches by the icon's own class name, so a subclass outside the com.jidesoft packages
		// does not count.
		return icon != null && icon.getClass().getName().startsWith("com.jidesoft.");
	}

	/** @return true for a one-touch-expand button of a split pane divider */
	public static boolean isOneTouchButton(Component c) {
		// Any JButton matches; callers must pass only children of a divider.
		return c instanceof JButton;
	}

	private static boolean isToolBar(Container c) {
		return c instanceof JToolBar || commandBar.isInstance(c);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

}
