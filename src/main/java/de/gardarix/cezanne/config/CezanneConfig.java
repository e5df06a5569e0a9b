/*
 * Keeps the look and feel's settings as a list of config property objects and drives their
 * lifecycle. The field initializers create and register each setting through small helpers, and
 * the constructor registers three more that are kept in no field. install attaches and refreshes
 * all of them, then passes the config to the platform support, the menu selection manager and a
 * new repaint manager. uninstall restores the repaint manager, uninstalls the menu selection
 * manager and detaches every setting. The getters return the property objects themselves, so
 * callers read current values from them.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneMenuSelectionManager;
import de.gardarix.cezanne.CezanneRepaintManager;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RepaintManager;

/**
 * The configuration of a look and feel. Each setting is read from the system property of its name (else from
 * the look and feel defaults or its built-in default) when the look and feel is initialized. Installing the
 * configuration also applies it to the platform support, the menu selection manager and the repaint manager.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneConfig implements CezannePropertiesCezanne {

	/** Handling of native window resizing. */
	public static enum ResizeMode {
		/** no relayout during a native resize */
		Legacy, AlwaysDynamic, MinimalisticWhileNotDynamic
	}

	/** Settings of the platform integration. */
	public static class PlatformConfig {

		/**
		 * Tri-state, so the getter can return null for a setting that was never configured.
		 */
		protected final TriStateConfigProperty menuBarProperty;

		protected PlatformConfig(TriStateConfigProperty menuBarProperty) {
			this.menuBarProperty = menuBarProperty;
		}

		/** @return the value for the system property of the screen menu bar, null to leave it untouched */
		public Boolean getMenuBarPropertyValue() {
			return menuBarProperty.getValue();
		}
	}

	/** A setting whose text value is the id of an image filter service. */
	protected static class FilterConfigProperty extends CezanneConfigProperty<String, CezanneImageFilter> {

		public FilterConfigProperty(String name) {
			super(new CezanneStringProperty(name, null));
		}

		@Override
		protected CezanneImageFilter parse(String id) {
			// A null, empty or whitespace-only id gives null, meaning no filter; any other id is
			// trimmed first, so " gray " is looked up as "gray".
			return id == null || id.trim().isEmpty() ? null : CezanneServiceLocator.locate(CezanneImageFilter.class, id.trim());
		}
	}

	/** The resize mode, {@link ResizeMode#AlwaysDynamic} if unset or unknown. */
	protected static class ResizeModeConfigProperty extends CezanneConfigProperty<String, ResizeMode> {

		public ResizeModeConfigProperty(String name) {
			super(new CezanneStringProperty(name, null));
		}

		@Override
		protected ResizeMode parse(String value) {
			// Matching ignores case and surrounding spaces, so " legacy " gives Legacy; a null
			// value matches no mode.
			for (ResizeMode mode : ResizeMode.values()) {
				if (value != null && mode.name().equalsIgnoreCase(value.trim()))
					return mode;
			}
			return ResizeMode.AlwaysDynamic;
		}
	}

	/**
	 * Declared before the settings, because field initializers run in textual order and each
	 * helper below adds to this list; the list keeps registration order.
	 */
	protected final List<CezanneConfigProperty<?, ?>> properties = new ArrayList<CezanneConfigProperty<?, ?>>();

	/**
	 * Set only between install and uninstall; register checks it to decide whether a new setting
	 * is attached at once.
	 */
	protected CezanneLookAndFeel lookAndFeel;

	/**
	 * repaintManager is the one this config installs; replacedRepaintManager is the one that was
	 * current before, kept so it can be restored.
	 */
	protected RepaintManager repaintManager, replacedRepaintManager;

	/**
	 * The second argument becomes the default text of the underlying string property; null gives
	 * no default text.
	 */
	protected final CezanneConfigPropertyBoolean aggressiveOptimizations = bool("cezanne.aggressive.optimizations.enabled", null);
	protected final CezanneConfigPropertyBoolean imageCache = bool("cezanne.image.cache.enabled", "true");
	/**
	 * These settings have dedicated types that pick their own names; add registers them like the
	 * rest.
	 */
	protected final CezanneConfigPropertyBoolean windowDecorations = add(new PlatformDefaultConfigProperty());
	protected final CezanneConfigPropertyBoolean doubleBufferingDisabled = bool("cezanne.double.buffering.disabled", null);
	protected final CezanneConfigPropertyBoolean platformDoubleBufferingDisabled = bool("cezanne.platform.double.buffering.disabled", null);
	protected final CezanneConfigPropertyBoolean rescaleInvalidComponents = bool("cezanne.rescale.invalid.components", null);
	protected final CezanneConfigPropertyBoolean layoutScaling = bool("cezanne.layout.scaling.enabled", "true");
	protected final CezanneConfigPropertyBoolean keepWindowOnScreen = bool("cezanne.keep.window.on.screen", null);
	protected final CezanneConfigPropertyBoolean globalKeyBindings = bool("cezanne.global.key.bindings.enabled", "true");
	protected final CezanneConfigPropertyBoolean nativeMenuColor = bool("cezanne.native.menu.color", null);
	protected final CezanneConfigPropertyBoolean themedMenuText = bool("cezanne.themed.menu.text", null);
	protected final IntOrBooleanConfigProperty menuAutoCloseDelay = add(new IntOrBooleanConfigProperty());
	protected final TriStateConfigProperty customFrameHandling = triState("cezanne.custom.frame.handling");
	protected final TriStateConfigProperty extendFrameIntoClientArea = triState("cezanne.extend.frame.into.client.area");
	protected final StringConfigProperty styleFlagsClassic = string("cezanne.style.flags.classic");
	protected final StringConfigProperty styleFlagsDwm = string("cezanne.style.flags.dwm");
	protected final StringConfigProperty styleFlagsNoDwm = string("cezanne.style.flags.no.dwm");
	protected final StringConfigProperty styleFlagsOther = string("cezanne.style.flags.other");
	protected final StringConfigProperty styleFlagsGlobal = string("cezanne.style.flags.global");
	protected final StringConfigProperty defaultsTraceMode = string("cezanne.defaults.trace.mode");
	protected final StringConfigProperty defaultsTraceTarget = string("cezanne.defaults.trace.target");
	protected final ResizeModeConfigProperty resizeMode = add(new ResizeModeConfigProperty("cezanne.resize.mode"));
	protected final FilterConfigProperty disabledIconFilter = add(new FilterConfigProperty("cezanne.disabled.icon.filter"));
	protected final FilterConfigProperty disabledSelectedIconFilter = add(new FilterConfigProperty("cezanne.disabled.selected.icon.filter"));
	/**
	 * Registered through triState like the other settings, so it is attached and refreshed along
	 * with them even though only PlatformConfig keeps it.
	 */
	protected final PlatformConfig platformConfig = new PlatformConfig(triState("cezanne.platform.menu.bar"));

	/**
	 * All field initializers have run by this point, so these three settings come last in the
	 * list.
	 */
	public CezanneConfig() {
		register(new AggressiveOptimizationsConfigProperty(CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED));
		register(new AggressiveOptimizationsConfigProperty(CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED));
		register(new PlatformBoolConfigProperty());
	}

	private CezanneConfigPropertyBoolean bool(String name, String defaultValue) {
		return add(new CezanneConfigPropertyBoolean(new CezanneStringProperty(name, defaultValue)));
	}

	private TriStateConfigProperty triState(String name) {
		return add(new TriStateConfigProperty(new CezanneStringProperty(name, null)));
	}

	private StringConfigProperty string(String name) {
		return add(new StringConfigProperty(new CezanneStringProperty(name, null)));
	}

	/**
	 * Returns its argument with its own type, so a field initializer can register and keep a
	 * setting in one expression.
	 */
	private <P extends CezanneConfigProperty<?, ?>> P add(P property) {
		register(property);
		return property;
	}

	/** Adds a setting; while installed it is attached and read at once. */
	public void register(CezanneConfigProperty<?, ?> property) {
		properties.add(property);
		// Before install, a setting is only listed here; install attaches and refreshes it later
		// with the others.
		if (lookAndFeel != null) {
			property.attach(this);
			property.refresh();
		}
	}

	public void install(CezanneLookAndFeel laf) {
		lookAndFeel = laf;
		// The loops run over a copy: a setting registered while they run is attached and refreshed
		// by register itself, since lookAndFeel is already set, and is not processed twice.
		List<CezanneConfigProperty<?, ?>> all = new ArrayList<CezanneConfigProperty<?, ?>>(properties);
		for (CezanneConfigProperty<?, ?> property : all)
			property.attach(this);
		// Two passes: every setting is attached before the first refresh runs.
		for (CezanneConfigProperty<?, ?> property : all)
			property.refresh();
		// The platform support, the menu selection manager and the repaint manager are set up only
		// after every setting has been refreshed.
		PlatformUtil.getInstance().applyConfig(this);
		CezanneMenuSelectionManager.install(this);
		// The manager that is current before install is kept so uninstall can put it back.
		replacedRepaintManager = RepaintManager.currentManager((Component) null);
		repaintManager = new CezanneRepaintManager(this);
		RepaintManager.setCurrentManager(repaintManager);
	}

	public void uninstall() {
		// It is restored only if this config's manager is still current; a manager installed later
		// by other code is left in place.
		if (RepaintManager.currentManager((Component) null) == repaintManager)
			RepaintManager.setCurrentManager(replacedRepaintManager);
		// Both references are dropped even when the earlier manager was not restored.
		repaintManager = replacedRepaintManager = null;
		CezanneMenuSelectionManager.uninstall();
		// Iterates a copy, like install, so registering during detach cannot disturb the loop.
		for (CezanneConfigProperty<?, ?> property : new ArrayList<CezanneConfigProperty<?, ?>>(properties))
			property.detach();
		// Cleared last, so a setting registered after this point is only listed again, not
		// attached.
		lookAndFeel = null;
	}

	/** @return the look and feel while installed, else null */
	public CezanneLookAndFeel getLookAndFeel() {
		return lookAndFeel;
	}

	public CezanneConfigPropertyBoolean getAggressiveOptimizationsProperty() {
		return aggressiveOptimizations;
	}

	public CezanneConfigPropertyBoolean getImageCacheSetting() {
		return imageCache;
	}

	/** Custom window decorations; by default enabled unless the platform is restricted. */
	public CezanneConfigPropertyBoolean getWindowDecorationsSetting() {
		return windowDecorations;
	}

	public CezanneConfigPropertyBoolean getDoubleBufferingDisabled() {
		return doubleBufferingDisabled;
	}

	public CezanneConfigPropertyBoolean getPlatformDoubleBufferingDisabled() {
		return platformDoubleBufferingDisabled;
	}

	public CezanneConfigPropertyBoolean getRescaleInvalidComponents() {
		return rescaleInvalidComponents;
	}

	public CezanneConfigPropertyBoolean getLayoutScaling() {
		return layoutScaling;
	}

	public CezanneConfigPropertyBoolean getKeepWindowOnScreen() {
		return keepWindowOnScreen;
	}

	public CezanneConfigPropertyBoolean getGlobalKeyBindingsProperty() {
		return globalKeyBindings;
	}

	public CezanneConfigPropertyBoolean getNativeMenuColor() {
		return nativeMenuColor;
	}

	public CezanneConfigPropertyBoolean getThemedMenuText() {
		return themedMenuText;
	}

	/** Auto-close of menus: false/0 off, true/1 default delay, another number the delay in ms. */
	public IntOrBooleanConfigProperty getMenuAutoCloseDelay() {
		return menuAutoCloseDelay;
	}

	/** @return the setting whose value is TRUE/FALSE, or null when not configured */
	public TriStateConfigProperty getCustomFrameHandling() {
		return customFrameHandling;
	}

	public TriStateConfigProperty getExtendFrameIntoClientArea() {
		return extendFrameIntoClientArea;
	}

	public StringConfigProperty getStyleFlagsClassic() {
		return styleFlagsClassic;
	}

	public StringConfigProperty getStyleFlagsDwm() {
		return styleFlagsDwm;
	}

	public StringConfigProperty getStyleFlagsNoDwm() {
		return styleFlagsNoDwm;
	}

	public StringConfigProperty getStyleFlagsOther() {
		return styleFlagsOther;
	}

	public StringConfigProperty getStyleFlagsGlobal() {
		return styleFlagsGlobal;
	}

	public StringConfigProperty getDefaultsTraceMode() {
		return defaultsTraceMode;
	}

	public StringConfigProperty getDefaultsTraceTarget() {
		return defaultsTraceTarget;
	}

	/** @return the setting whose value is a {@link ResizeMode} */
	public CezanneConfigProperty<String, ?> getResizeMode() {
		return resizeMode;
	}

	/** @return the setting whose value is the {@link CezanneImageFilter} for disabled icons, null for the Swing default */
	public CezanneConfigProperty<String, ?> getDisabledIconFilter() {
		return disabledIconFilter;
	}

	/**
	 * Looked up the same way as the disabled-icon filter, but read for disabled selected icons.
	 */
	public CezanneConfigProperty<String, ?> getDisabledSelectedIconFilter() {
		return disabledSelectedIconFilter;
	}

	public PlatformConfig getPlatformConfig() {
		return platformConfig;
	}

}
