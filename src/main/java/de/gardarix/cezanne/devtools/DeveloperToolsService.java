/*
 * Provides the developer tools as a service: it registers hotkey actions on the inherited global
 * key processor, starts and stops a theme designer, and collects custom theme properties. The
 * theme designer and the theme definition are both created on first use and then kept in fields of
 * the instance. The definition is loaded from the resource named by the product properties'
 * default path, and any failure leads to an empty definition. Custom color properties go into the
 * look-and-feel defaults, and each one is also appended as an entry to that definition. Because
 * getService returns a fresh instance each time, none of this state is shared between the services
 * it returns.
 */
package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.devtools.action.CacheInfoAction;
import de.gardarix.cezanne.devtools.action.ChangeLogLevelAction;
import de.gardarix.cezanne.devtools.action.DebugGraphicsAction;
import de.gardarix.cezanne.devtools.action.DumpNativeCreateAndDestroyAction;
import de.gardarix.cezanne.devtools.action.FrameRateAction;
import de.gardarix.cezanne.devtools.action.PaintHeatmapAction;
import de.gardarix.cezanne.devtools.action.ReflectiveComponentAction;
import de.gardarix.cezanne.devtools.action.ServiceRefreshAction;
import de.gardarix.cezanne.devtools.action.TestAppRemoteBuildAction;
import de.gardarix.cezanne.devtools.action.ThemeDesignerAction;
import de.gardarix.cezanne.devtools.action.ThreadViolationDetectionAction;
import de.gardarix.cezanne.devtools.action.WindowResizeAction;
import de.gardarix.cezanne.devtools.action.ZoomAction;
import de.gardarix.cezanne.devtools.theme.designer.CezanneThemeDesigner;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.net.URL;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

@CodeGroup("cezanne-devtools")
public class DeveloperToolsService extends CezanneDeveloperTools implements CezanneServiceProvider<CezanneDeveloperTools> {

	/** theme designer instance */
	protected CezanneThemeDesigner themeDesigner;

	/** Definition of the current theme */
	protected ThemeDefinition themeDefinition;

	/** Obfuscated string constants, decoded when the class is initialized */
	private static final String[] strings = { decode(""), decode(""), decode("") };

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its position modulo 5. For example,
		// position 7 gives 7 % 5 = 2 and so key 123. XOR with the same key restores the input, so
		// this one routine both encodes and decodes. The result is interned, so equal constants
		// share one String instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public String getID() {
		return strings[0];
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public CezanneDeveloperTools getService() {
		// A new instance is built on each call, so the designer and definition caches of one
		// returned service are not seen by another.
		return new DeveloperToolsService();
	}

	@Override
	public void installGlobalKeyProcessor() {
		// The superclass setup runs before the bindings below are added to globalKeyProcessor.
		super.installGlobalKeyProcessor();
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RATE, new FrameRateAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_ROOT_PANE_RATE, new ReflectiveComponentAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RESIZE_RATE, new WindowResizeAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_FRAME_RATE_MATRIX, new PaintHeatmapAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_INCREASE_GLOBAL_SCALING, new ZoomAction());
		// Decreasing the scaling uses the same ZoomAction class as increasing it, but passes -1
		// instead of using the no-argument constructor.
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_DECREASE_GLOBAL_SCALING,
				new ZoomAction(-1));
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CHANGE_LOG_LEVEL, new ChangeLogLevelAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_SWING_EXPLORER, new ServiceRefreshAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CHANGE_THREAD_VIOLATION_DETECTION,
				new ThreadViolationDetectionAction(this));
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_THEME_DESIGNER_GUI_ACTION, new ThemeDesignerAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_DEBUG_GRAPHICS, new DebugGraphicsAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_CACHE_INFO_ACTION, new CacheInfoAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_TESTAPP_REMOTE_BUILD, new TestAppRemoteBuildAction());
		registerKeyBinding(globalKeyProcessor, CezannePropertiesCezanne.CEZANNE_PROPERTY_HOTKEY_DUMP_NATIVE_CREATE_AND_DESTROY,
				new DumpNativeCreateAndDestroyAction());
	}

	/**
	 * @return theme designer instance
	 */
	protected CezanneThemeDesigner getThemeDesigner() {
		// The designer is created once and then reused by every later start and stop.
		if (themeDesigner == null) {
			themeDesigner = new CezanneThemeDesigner(this);
		}

		return themeDesigner;
	}

	/**
	 * Starts the theme designer
	 * 
	 * @return true if designer has been started
	 */
	@Override
	public boolean startThemeDesigner() {
		CezanneThemeDesigner themeDesigner = getThemeDesigner();

		// A running designer is stopped first, so start is always called on a stopped designer.
		// The method reports true in every case.
		if (themeDesigner.isRunning()) {
			themeDesigner.stop();
		}

		themeDesigner.start();

		return true;
	}

	/**
	 * Stops the theme designer
	 * 
	 * @return true if designer has been stopped
	 */
	@Override
	public boolean stopThemeDesigner() {
		// This returns false without creating a designer if none exists yet, or if the existing
		// one is not running.
		if (themeDesigner == null || !themeDesigner.isRunning()) {
			return false;
		}

		themeDesigner.stop();

		return true;
	}

	@Override
	public <T, V extends T> void addCustomThemeProperty(String key, Class<T> clazz, V value, String description) {
		UIDefaults themeDefaults = UIManager.getLookAndFeelDefaults();
		// Only Color is accepted. A key that already has a value keeps it, yet an entry is still
		// appended to the definition below.
		if (clazz == Color.class) {
			// only colors are accepted
			if (themeDefaults.get(key) == null) {
				themeDefaults.put(key, new CezanneColorRegular((Color) value));
			}
		} else {
			// Any other class fails here, before the definition has been touched.
			throw new IllegalArgumentException(strings[2] + clazz.getName());
		}

		ThemeDefinition definition = getThemeDefinition();
		ThemeDefinition.ThemeEntry entry = new ThemeDefinition.ThemeEntry(0, true, key, clazz.getName(), true, description);

		// Each call appends an entry, so adding the same key twice leaves two entries.
		definition.getEntries().add(entry);
	}

	/**
	 * @return The definition of the current theme. It will be loaded on demand.
	 */
	public ThemeDefinition getThemeDefinition() {
		if (themeDefinition == null) {
			// The definition is loaded only on the first call. Later entries from
			// addCustomThemeProperty accumulate on this cached object.
			themeDefinition = loadThemeDefinition(lookAndFeel.getProductProperties());
		}

		return themeDefinition;
	}

	/**
	 * Loads the theme definition from the resource named by the product properties. Falls back to an empty definition.
	 */
	protected ThemeDefinition loadThemeDefinition(ProductProperties properties) {

		if (properties == null) {
			return new ThemeDefinition();
		}

		ThemeDefinition productDefinition = null;

		String defaultPath = properties.getDefaultPath();
		if (defaultPath != null) {
			try {
				ThemeDefinitionLoader loader = ThemeDefinitionLoader.getInstance();
				URL url = CezanneClassLoader.getClassLoader().getResource(defaultPath);
				// Any exception from resolving or loading the resource is logged, and the product
				// definition then counts as missing.
				productDefinition = loader.load(url);

			} catch (Exception e) {
				log.warn(this, strings[1], e);
			}
		}

		// Both a failed load and a null result from the loader end in an empty definition.
		if (productDefinition == null) {
			productDefinition = new ThemeDefinition();
		}

		// copy into a fresh definition
		ThemeDefinition definition = new ThemeDefinition();

		// The returned object is always a new ThemeDefinition built by merging, never the loader's
		// own instance.
		definition.merge(productDefinition);

		return definition;
	}
}
