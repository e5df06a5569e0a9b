package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.CezanneTitlePaneUIBase;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Base class of an attached Cezanne UI delegate of a JComponent, whose name, tag, region bounds,
 * region state and region direction can be overridden.
 *
 * @param <T> The type of {@link JComponent} which the UI will be attached to.
 */
@CodeGroup("cezanne-core")
public class BaseAttachedUI<T extends JComponent> extends CezanneTitlePaneUIBase<T> implements CezanneAttachedUI<T> {

	/** The name to be used in favor of the {@link JComponent}'s name. */
	protected String nameOverride;

	/** Is the name overridden. */
	protected boolean nameOverridden;

	/** The tag to be used in favor of the component's tag. */
	protected String tagOverride;

	/** Is the tag overridden. */
	protected boolean tagOverridden;

	/** The override of a {@link CezanneRegion}'s bounds, in the case of region specific UIs. */
	protected Rectangle regionBoundsOverride;

	/** Are the bounds override specified. */
	protected boolean regionBoundsSet;

	/** The override of a {@link CezanneRegion}'s state, in the case of region specific UIs. */
	protected int regionStateOverride;

	/** Are the state override specified. */
	protected boolean regionStateSet;

	/** The direction of a {@link CezanneRegion}. */
	protected CezanneDirection regionDirection;

	/** A custom style binding value. */
	protected String customStyleBindingValue;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Restores an obfuscated string literal.
	 *
	 * @param encoded The obfuscated characters.
	 * @return The restored, interned string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 89;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * C'tor without a region.
	 *
	 * @param component The {@link JComponent} which thi UI belongs to.
	 */
	public BaseAttachedUI(T component) {
		this(component, null);
	}

	/**
	 * C'tor using a given region.
	 *
	 * @param component The {@link JComponent} which thi UI belongs to.
	 * @param regionType The {@link CezanneRegion} of this UI.
	 */
	public BaseAttachedUI(T component, CezanneRegion regionType) {
		this.delegate = CezanneUtil.createContext(this, component, regionType);
	}

	@Override
	protected void installContext(T component) {
		// we do not create a context!
	}

	@Override
	public void installUI(JComponent c) {

		if (c != getJComponent()) {
			throw new IllegalArgumentException(strings[2] + getJComponent() + strings[3] + c
				+ strings[1]);
		}

		super.installUI(c);
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return delegate.getColor(usage, false);
	}

	@Override
	public String getName2() {
		// evaluate name
		return nameOverridden ? nameOverride : getDefaultName();
	}

	/**
	 * Uses the {@link JComponent}'s name.
	 *
	 * @return The name of the {@link BaseAttachedUI}'s {@link JComponent}
	 */
	protected String getDefaultName() {
		return getJComponent().getName();
	}

	public boolean setName2(String newName) {

		// check for changes
		String oldName = getName2();

		nameOverride = newName;
		nameOverridden = true;
		return !CezanneStrings.equals(oldName, getName2());
	}

	@Override
	public String getTag() {
		// evaluate tag
		return tagOverridden ? tagOverride : getDefaultTag();
	}

	/**
	 * Uses the {@link JComponent}'s client properties tag.
	 *
	 * @return The tag of the {@link BaseAttachedUI}'s {@link JComponent}
	 */
	protected String getDefaultTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	public boolean setTag(String newTag) {

		// check for changes
		String oldTag = getTag();

		tagOverride = newTag;
		tagOverridden = true;
		return !CezanneStrings.equals(oldTag, getTag());
	}

	@Override
	public Rectangle getRegionBounds() {
		return regionBoundsSet ? regionBoundsOverride : getDefaultRegionBounds();
	}

	/**
	 * The default is based on the {@link JComponent}'s width/height.
	 *
	 * @return The {@link BaseAttachedUI}'s bounds based on the {@link JComponent}'s width/height.
	 */
	protected Rectangle getDefaultRegionBounds() {
		JComponent component = getJComponent();
		return new Rectangle(0, 0, component.getWidth(), component.getHeight());
	}

	public boolean setRegionBounds(Rectangle newBounds) {

		// check for changes
		Rectangle oldBounds = getRegionBounds();

		regionBoundsOverride = newBounds;
		regionBoundsSet = true;
		return !CezanneJavaUtil.equals(oldBounds, getRegionBounds());
	}

	public boolean isRegionBoundsSet() {
		return regionBoundsSet;
	}

	public boolean clearRegionBounds() {

		// check for changes
		Rectangle oldBounds = getRegionBounds();

		regionBoundsOverride = null;
		regionBoundsSet = false;
		return !CezanneJavaUtil.equals(oldBounds, getRegionBounds());
	}

	@Override
	public int getRegionState() {
		return regionStateSet ? regionStateOverride : getDefaultRegionState();
	}

	/**
	 * The state of the {@link JComponent}.
	 *
	 * @return The state of the {@link BaseAttachedUI}'s {@link JComponent}
	 */
	protected int getDefaultRegionState() {
		return super.getRegionState();
	}

	public boolean setRegionState(int newState) {

		// check for changes
		int oldType = getRegionState();

		regionStateOverride = newState;
		regionStateSet = true;
		return oldType != getRegionState();
	}

	public boolean isRegionStateSet() {
		return regionStateSet;
	}

	public boolean clearRegionState() {

		// check for changes
		int oldType = getRegionState();

		regionStateOverride = 0;
		regionStateSet = false;
		return oldType != getRegionState();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return regionDirection;
	}

	public boolean setRegionDirection(CezanneDirection newDirection) {

		// check for changes
		boolean valid = !CezanneJavaUtil.equals(regionDirection, newDirection);
		regionDirection = newDirection;
		return valid;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return customStyleBindingValue;
	}

	public boolean setCustomStyleBindingValue(String newBinding) {

		// check for changes
		boolean valid = !CezanneJavaUtil.equals(customStyleBindingValue, newBinding);

		customStyleBindingValue = newBinding;
		return valid;
	}

	@Override
	public void installStyle(CezanneContext<T> context, boolean setup, boolean fast) {

		installFont(context, true);

		if (!fast) {
			installOpaque(context, true);
			installBorder(context, true);
			installBackground(context, true);
			installForeground(context, true);
		}
	}

	@Override
	protected void uninstallStyle() {
		CezanneContext<T> context = getContext();
		installExtras(context, false);
		uninstallBorder(context, false);
		uninstallFont(context, false);
		uninstallBackground(context, false);
		uninstallForeground(context, false);
	}

	/**
	 * Install an {@link UIResource}-aware non-opaque flag to the component.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param overrideUIResource <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installOpaque(CezanneContext<T> context, boolean overrideUIResource) {

		JComponent component = context.getComponent();
		CezanneStyle style = context.getStyle();
		if (style != null) {
			Boolean bool = style.getOpaque();
			if (bool != null) {
				if (overrideUIResource) {
					component.setOpaque(bool);
				} else {
					CezanneUtil.installProperty(component, strings[0], bool);
				}
			}
		}
	}

	/**
	 * Hook for subclasses with custom extras, called when the style is uninstalled.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installExtras(CezanneContext<T> context, boolean force) {
		// default implementation does nothing
	}

	/**
	 * Install an {@link UIResource}-aware border to the component.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installBorder(CezanneContext<T> context, boolean force) {

		JComponent component = context.getComponent();
		boolean install = force;
		if (!install) {
			Border border = component.getBorder();
			install = border == null || border instanceof UIResource;
		}
		if (install) {
			component.setBorder(new CezanneBorder(context));
		}
	}

	/**
	 * Uninstalls the component's {@link UIResource} border during style swap.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if non-{@link UIResource}s should be overridden.
	 */
	protected void uninstallBorder(CezanneContext<T> context, boolean force) {
		JComponent component = context.getComponent();
		if (!force && !(component.getBorder() instanceof UIResource)) {
			return;
		}
		component.setBorder(null);
	}

	/**
	 * Install an {@link UIResource}-aware font to the component.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installFont(CezanneContext<T> context, boolean force) {
		JComponent component = context.getComponent();
		boolean install = force;
		if (!install) {
			Font current = component.getFont();
			install = current == null || current instanceof UIResource;
		}
		if (install) {
			Font font = context.resolveFont();
			if (font != null) {
				component.setFont(font);
				CezanneUtil.getComponentInfo(component).setInstalledFont(font);
			}
		}
	}

	/**
	 * Uninstalls the component's {@link UIResource} font during style swap.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param overrideUIResource <code>true</code> if non-{@link UIResource}s should be overridden.
	 */
	protected void uninstallFont(CezanneContext<T> context, boolean overrideUIResource) {
		JComponent component = context.getComponent();
		if (!overrideUIResource && !(component.getFont() instanceof UIResource)) {
			return;
		}
		component.setFont(null);
		CezanneUtil.getComponentInfo(component).setInstalledFont(null);
	}

	/**
	 * Install an {@link UIResource}-aware background to the component.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installBackground(CezanneContext<T> context, boolean force) {
		JComponent component = context.getComponent();
		boolean install = force;
		if (!install) {
			Color background = component.getBackground();
			install = background == null || background instanceof UIResource;
		}
		if (install) {
			Color color = context.resolveColor(ColorUsage.BACKGROUND);
			if (color != null) {
				component.setBackground(color);
				CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.BACKGROUND, color);
			}
		}
	}

	/**
	 * Uninstalls the component's {@link UIResource} background during style swap.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param overrideUIResource <code>true</code> if non-{@link UIResource}s should be overridden.
	 */
	protected void uninstallBackground(CezanneContext<T> context, boolean overrideUIResource) {
		JComponent component = context.getComponent();
		if (!overrideUIResource && !(component.getBackground() instanceof UIResource)) {
			return;
		}
		component.setBackground(null);
		CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.BACKGROUND, null);
	}

	/**
	 * Install an {@link UIResource}-aware foreground to the component.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param force <code>true</code> if {@link UIResource}s should be overridden.
	 */
	protected void installForeground(CezanneContext<T> context, boolean force) {
		JComponent component = context.getComponent();
		boolean install = force;
		if (!install) {
			Color foreground = component.getForeground();
			install = foreground == null || foreground instanceof UIResource;
		}
		if (install) {
			Color color = context.resolveColor(ColorUsage.FOREGROUND);
			if (color != null) {
				component.setForeground(color);
				CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.FOREGROUND, color);
			}
		}
	}

	/**
	 * Uninstalls the component's {@link UIResource} foreground during style swap.
	 *
	 * @param context The {@link CezanneStyle} encapsulating context of this UI.
	 * @param overrideUIResource <code>true</code> if non-{@link UIResource}s should be overridden.
	 */
	protected void uninstallForeground(CezanneContext<T> context, boolean overrideUIResource) {
		JComponent component = context.getComponent();
		if (!overrideUIResource && !(component.getForeground() instanceof UIResource)) {
			return;
		}
		component.setForeground(null);
		CezanneUtil.getComponentInfo(component).setInstalledColor(ColorUsage.FOREGROUND, null);
	}
}
