/*
 * Exposes a flat set of public entry points, each annotated @ReflectionTarget, that forward to
 * CezanneUtil, CezanneScaling, the Swing UI delegates and the client properties of the components
 * passed in. Methods that touch global state go through the look and feel given to the
 * constructor, except getGlobalScale(int), which looks the look and feel up through CezanneUtil.
 * Per-component settings live in client properties or override holders on the component. After a
 * styling attribute changes, the component's CezanneContext is invalidated. The attribute-override
 * methods take their accepted names and their error messages from the texts array, which is
 * decoded once at class load.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.cezanne.swing.TitlePaneCustomization;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.TabbedPaneUI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCoreRemoteMethods {

	/**
	 * Supplies the UI defaults for loading and removing theme designs, the target of
	 * setGlobalScale and the registry for UI install and uninstall listeners; if it is null, those
	 * methods throw NullPointerException.
	 */
	protected CezanneLookAndFeel lookAndFeel;

	/**
	 * Decoded once during static initialization. Indices 1 and 5 are the attribute names accepted
	 * by the override and revert methods, while 2 with 0 and 3 with 4 wrap the attribute name in
	 * their IllegalArgumentException messages.
	 */
	private static final String[] texts = decode(new String[] { "", "", "", "", "", "" }, new int[] { 39, 41, 92, 63, 44 });

	public CezanneCoreRemoteMethods(CezanneLookAndFeel laf) {
		this.lookAndFeel = laf;
	}

	/**
	 * Reverses the XOR encoding of the stored string literals.
	 */
	private static String[] decode(String[] encoded, int[] key) {
		String[] decoded = new String[encoded.length];
		for(int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for(int j = 0; j < chars.length; j++) {
				// Each char is XORed with the key entry at its position modulo the key length, so
				// with this five-entry key the sixth char (j = 5) reuses key[0]; applying the same
				// key twice restores the input.
				chars[j] = (char) (chars[j] ^ key[j % key.length]);
			}
			// Interning returns the canonical pooled instance for each result's content.
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	@ReflectionTarget
	public <T extends JComponent> void refreshContext(T component) {
		CezanneUtil.refreshContext(component);
	}

	@ReflectionTarget
	public <T extends JComponent> void updateStyle(T component) {
		CezanneUtil.updateStyle(component);
	}

	@ReflectionTarget
	public void loadThemeDesign(URL themeDesignURL) throws IOException {
		CezanneUtil.loadThemeDesign(lookAndFeel.getDefaults(), themeDesignURL);
	}

	@ReflectionTarget
	public void removeThemeDesign() {
		CezanneUtil.removeThemeDesign(lookAndFeel.getDefaults());
	}

	@ReflectionTarget
	public float getCumulatedScale(JComponent component, int type) {
		return CezanneScaling.getCumulatedContextScale(component, type);
	}

	@ReflectionTarget
	public float getLocalScale(JComponent component, int type, boolean inheriting) {
		return CezanneScaling.getLocalScale(component, type, inheriting);
	}

	@ReflectionTarget
	public void setLocalScale(JComponent component, float scale, int type, boolean inheriting) {
		CezanneScaling.setLocalScale(component, scale, type, inheriting);
	}

	@ReflectionTarget
	public void setGlobalScale(float scale, int type) {
		CezanneScaling.setGlobalScale(lookAndFeel, scale, type);
	}

	/**
	 * Returns null whenever findTitlePaneCustomization finds no customization; otherwise returns
	 * that title pane's leading container.
	 */
	@ReflectionTarget
	public JComponent getLeadingTitlePaneCustomizationContainer(JRootPane rootPane) {
		JComponent result = null;
		TitlePaneCustomization titlePane = findTitlePaneCustomization(rootPane);
		if(titlePane != null)
			result = titlePane.getLeadingCustomizationContainer();
		return result;
	}

	@ReflectionTarget
	public JComponent getTrailingTitlePaneCustomizationContainer(JRootPane rootPane) {
		JComponent result = null;
		TitlePaneCustomization titlePane = findTitlePaneCustomization(rootPane);
		if(titlePane != null)
			result = titlePane.getTrailingCustomizationContainer();
		return result;
	}

	/**
	 * Walks from the root pane to its UI delegate and then to the title pane, returning null at
	 * the first step that does not match: a null root pane, a UI that is not a CezanneRootPaneUI,
	 * or a title pane of neither known type. A window title pane hands out a separate
	 * customization object, while an internal frame title pane serves as its own customization.
	 */
	protected TitlePaneCustomization findTitlePaneCustomization(JRootPane rootPane) {
		if(rootPane == null)
			return null;
		RootPaneUI componentUI = rootPane.getUI();
		if(!(componentUI instanceof CezanneRootPaneUI))
			return null;
		JComponent titlePane = ((CezanneRootPaneUI) componentUI).getTitlePane();
		if(titlePane instanceof CezanneWindowTitlePane) {
			return ((CezanneWindowTitlePane) titlePane).getTitlePaneCustomization();
		}
		if(titlePane instanceof CezanneInternalFrameTitlePane) {
			return (CezanneInternalFrameTitlePane) titlePane;
		}
		return null;
	}

	/**
	 * Creates the component's override holder on first use and attaches it through CezanneUtil, so
	 * later calls reuse the same holder. Only the name equal to texts[1] is accepted. Its value
	 * must be an Integer or null, since any other type fails the cast with ClassCastException.
	 */
	@ReflectionTarget
	public void overrideComponentAttribute(JComponent component, String attributeName, Object value) {
		ComponentAttributeOverride componentAttributeOverride = CezanneUtil.getComponentAttributeOverride(component);
		if(componentAttributeOverride == null) {
			componentAttributeOverride = new ComponentAttributeOverride();
			CezanneUtil.setComponentAttributeOverride(component, componentAttributeOverride);
		}
		if(CezanneStrings.equals(attributeName, texts[1])) {
			componentAttributeOverride.setValue((Integer) value);
		}
		else {
			throw new IllegalArgumentException(texts[2] + attributeName + texts[0]);
		}
		// Skipped when the component has no context; the stored override stays in place either
		// way.
		CezanneContext context = CezanneUtil.getContext(component);
		if(context != null)
			context.invalidate(true);
	}

	/**
	 * Does nothing when the component has no override holder, so reverting twice is harmless. For
	 * the name equal to texts[5] the value is cleared, and once the holder reports empty it is
	 * detached, so a later override starts from a fresh holder.
	 */
	@ReflectionTarget
	public void revertOverriddenComponentAttribute(JComponent component, String attributeName) {
		ComponentAttributeOverride componentAttributeOverride = CezanneUtil.getComponentAttributeOverride(component);
		if(componentAttributeOverride == null) {
			return;
		}
		if(CezanneStrings.equals(attributeName, texts[5])) {
			componentAttributeOverride.setValue(null);
		}
		else {
			throw new IllegalArgumentException(texts[3] + attributeName + texts[4]);
		}
		if(componentAttributeOverride.isEmpty()) {
			CezanneUtil.removeComponentAttributeOverride(component);
		}
		CezanneContext context = CezanneUtil.getContext(component);
		if(context != null)
			context.invalidate(true);
	}

	/**
	 * Maps the number to a CezanneValidationState by declaration order, treating null as 0. For
	 * example, 2 selects the third constant, while a negative number or one past the last constant
	 * throws ArrayIndexOutOfBoundsException.
	 */
	@ReflectionTarget
	public void setValidationState(JComponent component, Integer intState) {
		CezanneValidationState[] states = CezanneValidationState.values();
		CezanneValidationState state = states[intState == null ? 0 : intState];
		CezanneUtil.setValidationState(component, state);
	}

	@ReflectionTarget
	public void overrideDefaultStyle(String componentTypeName, String overridingStyleName) {
		CezanneUtil.overrideDefaultStyle(componentTypeName, overridingStyleName);
	}

	/**
	 * Uses scale type 0.
	 */
	@ReflectionTarget
	public Float getGlobalScale() {
		return getGlobalScale(0);
	}

	@ReflectionTarget
	public Float getGlobalScale(int type) {
		// Falls back to 1f when CezanneUtil finds no Cezanne look and feel; the float is boxed
		// into the returned Float.
		float globalScale = 1f;
		CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		if(laf != null) {
			globalScale = CezanneScaling.getGlobalScale(laf, type);
		}
		return globalScale;
	}

	@ReflectionTarget
	public JComponent getLeadingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizationContainer(tabbedPane, true);
	}

	@ReflectionTarget
	public JComponent getTrailingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizationContainer(tabbedPane, false);
	}

	/**
	 * Returns null for a null pane or for one whose UI delegate is not a CezanneTabbedPaneUI;
	 * leading chooses between the delegate's two containers.
	 */
	public JComponent getTabbedPaneCustomizationContainer(JTabbedPane tabbedPane, boolean leading) {
		if(tabbedPane == null)
			return null;
		TabbedPaneUI componentUI = tabbedPane.getUI();
		if(!(componentUI instanceof CezanneTabbedPaneUI)) {
			return null;
		}
		CezanneTabbedPaneUI tabbedPaneUI = (CezanneTabbedPaneUI) componentUI;
		if(leading) {
			return tabbedPaneUI.getLeadingCustomizationContainer();
		}
		else {
			return tabbedPaneUI.getTrailingCustomizationContainer();
		}
	}

	/**
	 * The boxed arguments are unboxed before delegating, so a null selected, focused, rowIndex or
	 * columnIndex throws NullPointerException.
	 */
	@ReflectionTarget
	public void styleTableCellRenderComponent(Component renderComponent, JTable table, Object value, Boolean selected, Boolean focused, Integer rowIndex, Integer columnIndex) {
		CezanneUtil.styleTableCellRenderComponent(renderComponent, table, value, selected.booleanValue(), focused.booleanValue(), rowIndex.intValue(), columnIndex.intValue());
	}

	/**
	 * Only Boolean.TRUE in supportedObject adds a button; null and FALSE remove the button of that
	 * type. When the component has no holder and nothing is to be shown, nothing is created or
	 * stored. A holder is created for the first shown button, and that same holder receives later
	 * additions and removals.
	 */
	@ReflectionTarget
	public void setComponentActionButton(JComponent component, Object type, Boolean supportedObject, Action customAction) {
		if(component == null)
			return;
		ComponentActionButtons buttons = null;
		Object newValue = component.getClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS);
		if(newValue instanceof ComponentActionButtons)
			buttons = (ComponentActionButtons) newValue;
		boolean show = Boolean.TRUE.equals(supportedObject);
		if(buttons != null || show) {
			if(show) {
				if(buttons == null) {
					buttons = new ComponentActionButtons(component);
				}
				buttons.addButton(type, customAction);
			}
			else {
				if(buttons != null)
					buttons.removeButton(type);
			}
			// Clearing the property first makes the following put fire a change event even though
			// the holder instance is the same, because property change events are suppressed when
			// the old and new values are equal.
			component.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS, null);
			component.putClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS, buttons);
		}
	}

	/**
	 * Returns null for a null component, for a property that is not a ComponentActionButtons
	 * holder, or for a type without a button.
	 */
	@ReflectionTarget
	public Action getComponentActionButtonAction(JComponent component, Object type) {
		if(component == null)
			return null;
		Object newValue = component.getClientProperty(CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS);
		ComponentActionButtons buttons;
		if(newValue instanceof ComponentActionButtons)
			buttons = (ComponentActionButtons) newValue;
		else
			return null;
		ComponentActionButtons.ActionButton actionButton = buttons.getButton(type);
		if(actionButton == null)
			return null;
		return actionButton.getAction();
	}

	/**
	 * Stores the hint of the given text field as a client property and repaints the field.
	 */
	@ReflectionTarget
	public void setTextFieldHint(JTextField textField, String hint) {
		// A null hint removes the client property, since putClientProperty drops keys set to null;
		// repainting lets the field show the new hint at once.
		if(textField == null) {
			return;
		}
		textField.putClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT, hint);
		textField.repaint();
	}

	/**
	 * @see #setTextFieldHint(javax.swing.JTextField, String)
	 */
	@ReflectionTarget
	public String getTextFieldHint(JTextField textField) {
		if(textField == null) {
			return null;
		}
		// Any value other than a String reads as null, including one stored directly under the
		// key.
		Object hint = textField.getClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT);
		return hint instanceof String ? (String) hint : null;
	}

	@ReflectionTarget
	public void setExtendedFontStyle(JComponent component, Boolean underline) {
		if(component == null)
			return;
		// A null argument leaves the current setting untouched, whereas false clears it.
		if(underline == null)
			return;
		// Stores true for underlining and removes the property otherwise, so the property is
		// present only while underlining is on.
		component.putClientProperty(CezanneClientPropertyKeys.UNDERLINE, underline ? true : null);
	}

	/**
	 * Wraps the listener object and its Method in a ComponentHooks.UiListener and registers it
	 * with the look and feel for the given component type.
	 */
	@ReflectionTarget
	public void addUiInstalledListener(Class<? extends JComponent> componentType, Object listener, Method listenerMethod) {
		lookAndFeel.addUiInstalledListener(componentType, new ComponentHooks.UiListener(listener, listenerMethod));
	}

	/**
	 * Counterpart to addUiInstalledListener, registering the wrapped listener for UI
	 * uninstallation instead.
	 */
	@ReflectionTarget
	public void addUiUninstalledListener(Class<? extends JComponent> componentType, Object listener, Method listenerMethod) {
		lookAndFeel.addUiUninstalledListener(componentType, new ComponentHooks.UiListener(listener, listenerMethod));
	}
}
