/*
 * Declares the global switches and developer hotkey keys of the look and feel, each as a
 * CezanneStringProperty whose fallback is null. A configuration must write each key string exactly
 * as it stands here, spelling included, or the setting is read under no key at all.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Global configuration keys of the look and feel (switches and developer hotkeys). Unset means
 * the platform or built-in behaviour; a hotkey is KeyStroke text with '+' separators.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesCezanne {
	/**
	 * The first five keys are switches and the fifteen after them are hotkeys.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_PLATFORM_FEATURE_ENABLED = new CezanneStringProperty("cezanne.platform.feature.enabled", null);
	CezanneStringProperty CEZANNE_PROPERTY_NUMERIC_BOOLEAN = new CezanneStringProperty("cezanne.numeric.boolean", null);
	CezanneStringProperty CEZANNE_PROPERTY_PLATFORM_DEFAULT_ENABLED = new CezanneStringProperty("cezanne.platform.default.enabled", null);
	/**
	 * This key and the next share the prefix cezanne.aggressive.optiomizations.for. and differ
	 * only in their last segments.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED = new CezanneStringProperty("cezanne.aggressive.optiomizations.for.textfield.models.enabled", null);
	CezanneStringProperty CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED = new CezanneStringProperty("cezanne.aggressive.optiomizations.for.security.enabled", null);
	/**
	 * From here on every key holds hotkey text in the format the type comment describes.
	 */
	CezanneStringProperty CEZANNE_PROPERTY_DESIGNER_HOTKEY = new CezanneStringProperty("cezanne.designer.hotkey", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RATE = new CezanneStringProperty("cezanne.hotkey.frame.rate", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_ROOT_PANE_RATE = new CezanneStringProperty("cezanne.hotkey.root.pane.rate", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RESIZE_RATE = new CezanneStringProperty("cezanne.hotkey.frame.resize.rate", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_FRAME_RATE_MATRIX = new CezanneStringProperty("cezanne.hotkey.frame.rate.matrix", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_INCREASE_GLOBAL_SCALING = new CezanneStringProperty("cezanne.hotkey.increase.global.scaling", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_DECREASE_GLOBAL_SCALING = new CezanneStringProperty("cezanne.hotkey.decrease.global.scaling", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CHANGE_LOG_LEVEL = new CezanneStringProperty("cezanne.hotkey.change.log.level", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_SWING_EXPLORER = new CezanneStringProperty("cezanne.hotkey.swing.explorer", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CHANGE_THREAD_VIOLATION_DETECTION = new CezanneStringProperty("cezanne.hotkey.change.thread.violation.detection", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_THEME_DESIGNER_GUI_ACTION = new CezanneStringProperty("cezanne.hotkey.theme.designer.gui.action", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_DEBUG_GRAPHICS = new CezanneStringProperty("cezanne.hotkey.debug.graphics", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_CACHE_INFO_ACTION = new CezanneStringProperty("cezanne.hotkey.cache.info.action", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_TESTAPP_REMOTE_BUILD = new CezanneStringProperty("cezanne.hotkey.testapp.remote.build", null);
	CezanneStringProperty CEZANNE_PROPERTY_HOTKEY_DUMP_NATIVE_CREATE_AND_DESTROY = new CezanneStringProperty("cezanne.hotkey.dump.native.create.and.destroy", null);
}
