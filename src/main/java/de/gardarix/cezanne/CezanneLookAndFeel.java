package de.gardarix.cezanne;

import de.gardarix.cezanne.ComponentScalers.PainterCallback;
import de.gardarix.cezanne.TransitionPainterSupport.TransitionPainterFactory;
import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.cezanne.color.CezanneColorRegular;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.image.CezanneDefaultImageCache;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImageFilterUtil;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.InternalsHandle;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.border.BorderScaling;
import de.gardarix.cezanne.scaling.icon.IconScaling;
import de.gardarix.cezanne.scaling.layout.LayoutScaler;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.SwingDefaults;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.ThemeConfiguration;
import de.gardarix.cezanne.theme.filter.CezanneThemeFilter;
import de.gardarix.cezanne.theme.filter.DefaultThemeFilter;
import de.gardarix.cezanne.theme.loading.ThemeReader;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.cezanne.uidefaults.DefaultsInitializer;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ProductInfo;
import de.gardarix.cezanne.util.ReleaseTracker;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.cezanne.util.log.PerformanceLog;
import de.gardarix.cezanne.versatile.VersatileDefaults;
import de.gardarix.cezanne.versatile.VersatileRegions;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.NotSerializableException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * Cezanne core look and feel.
 * 
 */
@API
@CodeGroup("cezanne-core")
public abstract class CezanneLookAndFeel extends BasicLookAndFeel {

	private static final long serialVersionUID = 1L;

	/** Logger to use in this class. */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneLookAndFeel.class);

	// The UIDefaults of the current LnF.
	protected CezanneUIDefaults uiDefaults;

	protected CezanneConfig config;
	protected CezanneRemoteMethods remoteMethods;
	protected ImageBufferPool styleHelper;
	protected CezanneImageUtil imageUtil;
	protected CezanneRegionStore regionStore;

	protected CezanneTheme theme;

	protected ProductProperties productProperties;

	protected List<CezanneExtension> extensions;
	protected CezanneStateFormat stateFormat;
	protected ComponentRegistry componentRegistry;
	protected ThemeLoader themeLoader;
	protected ActionRegistry actionRegistry;
	protected CezanneThemeFilter themeFilter;
	protected CezanneFactory factory;
	protected CezanneDeveloperTools developerTools;
	protected RendererRegistry rendererRegistry;
	protected StateStore stateStore;
	protected TransitionPainter transitionPainter;

	protected BorderScaling borderScaling;
	protected LayoutScaler layoutScaling;
	protected IconScaling iconScaling;

	protected CezanneImageCache imageCache;
	protected List<CezanneCache> caches;

	protected CezanneScaling scaling;

	protected Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> componentScalers;

	protected Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> componentBorderScalers;

	// fast lookup tables
	protected Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> componentScalerCache;

	protected Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> componentBorderScalerCache;

	/** Calls installed() and uninstalled() when the UIManager's look and feel turns to or away from this one. */
	private final transient PropertyChangeListener installListener = e -> {
		if (e.getNewValue() == this) {
			installed();
		} else if (e.getOldValue() == this) {
			UIManager.removePropertyChangeListener(this.installListener);
			uninstalled();
		}
	};

	/**
	 * Default constructor.
	 */
	public CezanneLookAndFeel() {
		CezanneClassLoader.enterContext();
		try {
			init();
		} catch (RuntimeException e) {
			try // Logging failures are ignored; the original exception is rethrown.
			{
				logger.error(this, strings[13], e);
			} catch (Exception e1) {
			}
			throw e;
		} finally {
			CezanneClassLoader.exitContext();
		}
	}

	/**
	 * Creates the core service delegates.
	 */
	@PrivateAPI
	protected void init() {
		verifyLoaderResources();

		this.scaling = new CezanneScaling(this);
		this.factory = new CezanneFactory();
		this.config = createConfig();
		this.imageUtil = createImageUtil();
		this.remoteMethods = createRemoteMethods();
		this.styleHelper = createStyleHelper();
		this.extensions = loadExtensions();
		this.regionStore = createRegionStore();
		this.stateFormat = createStateFormat();
		this.componentRegistry = new ComponentRegistry();
		this.themeLoader = new ThemeLoader(this);
		this.themeFilter = createThemeFilter();
		this.developerTools = createDeveloperTools();
		this.rendererRegistry = createRendererRegistry();
		this.stateStore = new StateStore();
		this.transitionPainter = createTransitionPainter();
		this.borderScaling = createSwingBorderScaling();
		this.layoutScaling = createLayoutScaling();
		this.iconScaling = createSwingIconScaling();
		this.caches = new ArrayList<CezanneCache>();
	}

	/**
	 * Verifies that the resource of each class from this class up to CezanneLookAndFeel is found only once by the
	 * class loader.
	 */
	protected void verifyLoaderResources() {

		ClassLoader classLoader = CezanneClassLoader.getClassLoader();
		Class<?> clazz = this.getClass();
		Set<URL> urls = new HashSet<URL>();

		while (true) {
			urls.clear();

			if (!clazz.getName().startsWith(CezanneUtil.class.getName())) // do not check CezanneUtil and its nested
																			// classes
			{
				String resource = clazz.getName().replace('.', '/') + strings[25];
				try {
					Enumeration<URL> resources = classLoader.getResources(resource);
					while (resources.hasMoreElements()) {
						urls.add(resources.nextElement());
					}
				} catch (Throwable e) // lookup failures are ignored
				{
				}

				if (urls.size() > 1) {
					StringBuilder sb = new StringBuilder();
					sb.append(strings[28]).append(clazz.getSimpleName()).append(strings[26]);
					for (URL url : urls) {
						sb.append(strings[27]).append(url);
					}
					throw new IllegalStateException(sb.toString());
				}
			}
			if (clazz.getName().equals(CezanneLookAndFeel.class.getName())) {
				break;
			}
			clazz = clazz.getSuperclass();
		}

	}

	/**
	 * Returns the default image cache for images.
	 * 
	 * @return default image cache.
	 */
	@PrivateAPI
	public CezanneImageCache getDefaultImageCache() {
		if (this.imageCache == null) {
			this.imageCache = createDefaultImageCache();
			if (this.imageCache != null) {
				registerCache(this.imageCache);
			}
		}
		return this.imageCache;
	}

	/**
	 * Creates the default image cache for images.
	 * 
	 * @return the image cache.
	 */
	protected CezanneImageCache createDefaultImageCache() {
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache(strings[32], 100.0 * 1000.0,
				200.0 * 1024.0 * 1024.0,
				1000.0 * 1024.0 * 1024.0,
				getImageUtil());
		if (this.config != null) {
			cache.applySetting(this.config.getImageCacheSetting().isValue());
		}
		return cache;
	}

	/**
	 * Clears the image cache.
	 */
	public void clearImageCache() {
		if (this.imageCache != null) {
			this.imageCache.clear();
		}
	}

	/**
	 * Register an additional cache for clearance.
	 * 
	 * @param cache
	 *            the cache instance.
	 */
	public void registerCache(CezanneCache cache) {
		this.caches.add(cache);
	}

	/**
	 * Returns a list of all registered caches.
	 * 
	 * @return all registered caches.
	 */
	@PrivateAPI
	public List<CezanneCache> getRegisteredCaches() {
		return this.caches;
	}

	/**
	 * Returns the factory used to create service instances.
	 * 
	 * @return the factory.
	 */
	@PrivateAPI
	public CezanneFactory getFactory() {
		return this.factory;
	}

	/**
	 * Creates the theme filter used while loading themes.
	 * 
	 * @return the theme filter.
	 */
	@PrivateAPI
	protected CezanneThemeFilter createThemeFilter() {
		return new DefaultThemeFilter();
	}

	/**
	 * Returns the theme filter instance.
	 * 
	 * @return the theme filter instance.
	 */
	@PrivateAPI
	public CezanneThemeFilter getThemeFilter() {
		return this.themeFilter;
	}

	@PrivateAPI
	protected CezanneDeveloperTools createDeveloperTools() {
		return CezanneServiceLocator.getService(CezanneDeveloperTools.class);
	}

	protected RendererRegistry createRendererRegistry() {
		return this.factory.create(this, RendererRegistry.class);
	}

	/**
	 * Loads Cezanne extensions.
	 * 
	 * @return The extensions.
	 */
	@PrivateAPI
	protected List<CezanneExtension> loadExtensions() {
		List<CezanneExtension> extensions = new ArrayList<CezanneExtension>();
		logger.info(this, strings[12]);
		for (CezanneExtension extension : CezanneServiceLocator.iterateServices(CezanneExtension.class)) {
			extensions.add(extension);
			logger.info(this, strings[10], extension.getName());
		}
		logger.info(this, strings[11]);
		return extensions;
	}

	@PrivateAPI
	protected CezanneRegionStore createRegionStore() {
		CezanneRegionStore store = new CezanneRegionStore();

		store.addAll(CezanneUtil.getRegions(CezanneSwingRegions.class));
		store.addAll(CezanneUtil.getRegions(VersatileRegions.class));

		// apply extensions
		for (CezanneExtension extension : this.extensions) {
			try {
				store = extension.extendRegionStore(this, store);
			} catch (Throwable e) {
				logger.warn(this, strings[24] + extension.getName() + strings[23], e);
			}
		}

		return store;
	}

	protected CezanneStateFormat createStateFormat() {
		CezanneStateFormat format = new CezanneStateFormat();

		// apply extensions
		for (CezanneExtension extension : this.extensions) {
			try {
				format = extension.extendStateFormat(this, format);
			} catch (Throwable e) {
				logger.warn(this, strings[18] + extension.getName() + strings[19], e);
			}
		}

		return format;
	}

	protected ImageBufferPool createStyleHelper() {
		return new ImageBufferPool(this);
	}

	@PrivateAPI
	protected CezanneConfig createConfig() {
		return new CezanneConfig();
	}

	@PrivateAPI
	protected CezanneImageUtil createImageUtil() {
		return new CezanneImageUtil();
	}

	/**
	 * Returns the remote methods collection.
	 * 
	 * @return the remote methods collection.
	 */
	public CezanneRemoteMethods getRemoteMethods() {
		return this.remoteMethods;
	}

	@PrivateAPI
	protected CezanneRemoteMethods createRemoteMethods() {
		CezanneRemoteMethods remoteMethods = new CezanneRemoteMethods();

		// register core Cezanne methods.
		remoteMethods.add(new CezanneCoreRemoteMethods(this));

		return remoteMethods;
	}

	@PrivateAPI
	protected TransitionPainter createTransitionPainter() {
		return getFactory().create(this, TransitionPainterFactory.class).create(this);
	}

	/**
	 * Creates the Cezanne swing borders scaling services.
	 * 
	 * @return the swing borders scaling service.
	 */
	@PrivateAPI
	protected BorderScaling createSwingBorderScaling() {
		return getFactory().create(this, BorderScaling.class);
	}

	/**
	 * Creates the Cezanne layout scaling services.
	 * 
	 * @return the Cezanne layout scaling service.
	 */
	protected LayoutScaler createLayoutScaling() {
		return getFactory().create(this, LayoutScaler.class);
	}

	/**
	 * Creates the Cezanne swing icon scaling services.
	 * 
	 * @return the Cezanne swing icon scaling service.
	 */
	@PrivateAPI
	protected IconScaling createSwingIconScaling() {
		return getFactory().create(this, IconScaling.class);
	}

	/**
	 * Returns the style helper.
	 * 
	 * @return the style helper.
	 */
	public ImageBufferPool getStyleHelper() {
		return this.styleHelper;
	}

	/**
	 * Returns the region store.
	 * 
	 * @return the region store.
	 */
	public CezanneRegionStore getRegionStore() {
		return this.regionStore;
	}

	/**
	 * Returns the image utility class.
	 * 
	 * @return The image utility class.
	 */
	@PrivateAPI
	public CezanneImageUtil getImageUtil() {
		return imageUtil;
	}

	/**
	 * Returns the extensions.
	 * 
	 * @return the extensions.
	 */
	public List<CezanneExtension> getExtensions() {
		return this.extensions;
	}

	/**
	 * Returns the scaling.
	 * 
	 * @return the scaling.
	 */
	public CezanneScaling getScaling() {
		return this.scaling;
	}

	/**
	 * Returns the Cezanne configuration.
	 * 
	 * @return the Cezanne configuration.
	 */
	public CezanneConfig getConfig() {
		return config;
	}

	/**
	 * Returns the theme.
	 * 
	 * @return the theme.
	 */
	@PrivateAPI
	public CezanneTheme getTheme() {
		return theme;
	}

	/**
	 * Returns the developer tools interface.
	 * 
	 * @return the developer tools interface.
	 */
	@API
	public CezanneDeveloperTools getDeveloperTools() {
		return this.developerTools;
	}

	/**
	 * Returns the renderer registry.
	 * 
	 * @return the renderer registry.
	 */
	public RendererRegistry getRendererRegistry() {
		return this.rendererRegistry;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getSupportsWindowDecorations() {
		return config.getWindowDecorationsSetting().isValue();
	}

	/**
	 * Returns the action registry.
	 * 
	 * @return the action registry.
	 */
	public ActionRegistry getActionRegistry() {
		if (actionRegistry == null) {
			actionRegistry = new ActionRegistry();
			actionRegistry.install();
		}
		return actionRegistry;
	}

	/**
	 * Returns the transition painter.
	 * 
	 * @return the transition painter.
	 */
	public TransitionPainter getTransitionPainter() {
		return this.transitionPainter;
	}

	/**
	 * Returns the border scaling services.
	 * 
	 * @return the border scaling services.
	 */
	public BorderScaling getBorderScaling() {
		return borderScaling;
	}

	/**
	 * Returns the Cezanne layout scaling services.
	 * 
	 * @return the Cezanne layout scaling services.
	 */
	public LayoutScaler getLayoutScaling() {
		return layoutScaling;
	}

	/**
	 * Returns the icon scaling services.
	 * 
	 * @return the icon scaling services.
	 */
	public IconScaling getIconScaling() {
		return iconScaling;
	}

	/**
	 * Loads a theme. The currently loaded theme will replaced.
	 * 
	 * @param themeLocator
	 *            the theme locator pointing to the theme.
	 * @throws CezanneThemeLoadingException
	 */
	@PrivateAPI
	public void load(CezanneThemeLocator themeLocator) throws CezanneThemeLoadingException {
		load(themeLocator, createThemeConfiguration());
	}

	/**
	 * Loads a theme using a theme configuration. The currently loaded theme will replaced.
	 * 
	 * @param themeLocator
	 *            the theme locator pointing to the theme.
	 * @param themeConfiguration
	 *            the theme configuration.
	 * @throws CezanneThemeLoadingException
	 */
	@PrivateAPI
	public void load(CezanneThemeLocator themeLocator, ThemeConfiguration themeConfiguration)
			throws CezanneThemeLoadingException {
		PerformanceLog performanceLog = null;
		try {
			CezanneClassLoader.enterContext();
			performanceLog = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[22]);
			themeLocator.setConfig(config);
			setTheme(ThemeReader.read(themeLocator, themeConfiguration));
		} catch (Throwable e) {
			logger.warn(this, strings[21] + getProductInfo() + strings[20], e);
			rethrowAsRuntime(e);
		} finally {
			CezanneClassLoader.exitContext();
			if (performanceLog != null) {
				try {
					performanceLog.stop();
				} catch (Exception e) { // No exception during logging
				}
			}
		}
	}

	/**
	 * Creates a theme configuration.
	 * 
	 * @return the theme configuration.
	 */
	public ThemeConfiguration createThemeConfiguration() {
		return new ThemeConfiguration(extensions, stateFormat);
	}

	protected void rethrowAsRuntime(Throwable e) {
		// Throw the exception
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		} else if (e instanceof Error) {
			throw (Error) e;
		} else {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets a new theme. The old theme will be replaced.
	 * 
	 * @param theme
	 *            the theme to set.
	 */
	public void setTheme(CezanneTheme theme) {
		if (this.theme != null) {
			this.theme.setLookAndFeel((CezanneLookAndFeel) null);
		}
		this.theme = theme;
		if (this.theme != null) {
			this.theme.setLookAndFeel(this);
		}
	}

	@Override
	public void initialize() {
		try {
			CezanneClassLoader.enterContext();
			super.initialize();
			if (config != null) {
				config.install(this);
			}

			if (remoteMethods != null) {
				remoteMethods.initialize(this);
			}

			if (iconScaling != null) {
				iconScaling.install(this);
			}

			if (borderScaling != null) {
				borderScaling.install(this);
			}

			if (layoutScaling != null) {
				layoutScaling.install(this);
			}

			CezanneJVMInternals.get().setCache(new DefaultsInitializer());

			// apply extensions
			for (CezanneExtension extension : this.extensions) {
				try {
					extension.initialize(this);
				} catch (Throwable e) {
					logger.warn(this, strings[17] + extension.getName() + strings[15], e);
				}
			}

			componentRegistry.install();
			themeLoader.install();
			if (developerTools != null) {
				developerTools.install(this);
			}

			this.stateStore.install(this.config);
			LifecycleHooks.install();
			UIManager.removePropertyChangeListener(installListener);
			UIManager.addPropertyChangeListener(installListener);
		} catch (Throwable e) {
			logger.warn(this, strings[14] + getProductInfo() + strings[16], e);
			rethrowAsRuntime(e);
		} finally {
			CezanneClassLoader.exitContext();
			CezanneClassLoader.contextInitialized();
		}

	}

	@Override
	public void uninitialize() {
		try {

			if (actionRegistry != null) {
				actionRegistry.uninstall();
				actionRegistry = null;
			}

			LifecycleHooks.uninstall();
			this.stateStore.uninstall();
			if (developerTools != null) {
				developerTools.uninstall();
			}

			themeLoader.uninstall();
			componentRegistry.uninstall();

			for (CezanneExtension extension : CezanneJavaUtil.copyOf(this.extensions)) {
				try {
					extension.uninitialize(this);
				} catch (Throwable e) {
					logger.warn(this, strings[33] + extension.getName() + strings[35], e);
				}
			}

			CezanneJVMInternals.get().setCache((InternalsHandle) null);
			if (borderScaling != null) {
				borderScaling.uninstall(this);
			}

			if (layoutScaling != null) {
				layoutScaling.uninstall(this);
			}

			if (iconScaling != null) {
				iconScaling.uninstall(this);
			}

			if (remoteMethods != null) {
				remoteMethods.uninitialize(this);
			}

			if (config != null) {
				config.uninstall();
			}

			super.uninitialize();
			this.uiDefaults = null;
			removeClassDefaults();
		} catch (Throwable e) {
			logger.warn(this, strings[36] + getProductInfo() + strings[34], e);
			rethrowAsRuntime(e);
		} finally {
			CezanneClassLoader.contextUninitialized();
		}
	}

	/**
	 * Removes all UIManager defaults whose value is a Class.
	 */
	protected void removeClassDefaults() {
		UIDefaults systemDefaults = UIManager.getDefaults();

		List<Object> keysToRemove = new ArrayList<Object>();
		for (Object key : new HashSet<Object>(systemDefaults.keySet())) {
			Object value = systemDefaults.get(key);
			if (value != null && value.getClass() == Class.class) {
				keysToRemove.add(key);
			}
		}

		for (Object key : keysToRemove) {
			systemDefaults.put(key, null);
		}
	}

	@Override
	public UIDefaults getDefaults() {
		if (uiDefaults == null) {
			uiDefaults = createUIDefaults();
		}
		return this.uiDefaults;
	}

	@SuppressWarnings({ "javadoc", "deprecation", "unchecked" })
	@PrivateAPI
	protected CezanneUIDefaults createUIDefaults() {
		PerformanceLog log = logger.getPerformanceLog(this, CezanneLogger.Level.INFO, strings[7]);
		CezanneUIDefaults uiDefaults = new CezanneUIDefaults(this);

		uiDefaults.put(strings[9], CezanneClassLoader.getClassLoader());

		// add the core swing part
		SwingDefaults sd = new SwingDefaults();
		sd.fill(uiDefaults.getStore().getEntries());

		// add the Versatile part
		VersatileDefaults vsd = new VersatileDefaults();
		vsd.fill(uiDefaults.getStore().getEntries());
		uiDefaults.addResourceBundle(SwingDefaults.class.getPackage().getName() + strings[5]);

		for (CezanneExtension extension : this.extensions) {
			try {
				extension.extendDefaults(uiDefaults);
			} catch (Throwable e) {
				logger.warn(this, strings[8] + extension.getName() + strings[4], e);
			}
		}

		uiDefaults.put(strings[6], new CezanneColorRegular());

		if (theme != null && theme.getDefaultValues() != null) {
			uiDefaults.putThemeValues(theme.getDefaultValues());
		}

		log.stop();
		return uiDefaults;
	}

	@Override
	public boolean isSupportedLookAndFeel() {
		return true;
	}

	@Override
	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Returns the product properties (version and build information)
	 * 
	 * @return the product properties.
	 */
	public ProductProperties getProductProperties() {
		if (this.productProperties == null) {
			this.productProperties = loadProductProperties();
		}
		return this.productProperties;
	}

	@PrivateAPI
	protected ProductProperties loadProductProperties() {
		return new ProductProperties(null).load(CezanneLookAndFeel.class);
	}

	@Override
	public String getDescription() {
		return getName() + strings[59] + getBuild() + "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return getProductProperties().getProductName();
	}

	/**
	 * Returns the product version.
	 * 
	 * @return the product version or <code>null</code> if no product information is available.
	 */
	public String getProductVersion() {
		ProductInfo config = getProductProperties().getConfig();
		if (config == null) {
			return null;
		}
		return config.getVersion();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getID() {
		return getProductProperties().getProductName();
	}

	@Override
	public Icon getDisabledIcon(JComponent component, Icon icon) {
		if (icon == null || !(icon instanceof ImageIcon)) {
			return null;
		}
		Icon disabledIcon = getFilteredImageIcon((CezanneImageFilter) config.getDisabledIconFilter().getValue(),
				component, (ImageIcon) icon);
		if (disabledIcon != null) {
			return disabledIcon;
		}
		return super.getDisabledIcon(component, icon);
	}

	@Override
	public Icon getDisabledSelectedIcon(JComponent component, Icon icon) {
		if (icon == null || !(icon instanceof ImageIcon)) {
			return null;
		}
		Icon disabledIcon = getFilteredImageIcon(
				(CezanneImageFilter) config.getDisabledSelectedIconFilter().getValue(), component, (ImageIcon) icon);
		if (disabledIcon != null) {
			return disabledIcon;
		}
		return super.getDisabledSelectedIcon(component, icon);
	}

	@PrivateAPI
	protected Icon getFilteredImageIcon(CezanneImageFilter filter, JComponent component, ImageIcon icon) {
		if (filter == null) {
			return null;
		}
		CezanneUI ui = CezanneUtil.getCezanneUI(component);
		if (ui == null) {
			return null;
		}
		return ImageFilterUtil.createFilteredIcon(filter, ui.getContext(), icon);
	}

	/**
	 * Returns the product identifier together with its product version and, if the product properties have a parent,
	 * the build information.
	 * 
	 * @return a string containing the product information.
	 */
	public String getProductInfo() {
		StringBuffer sb = new StringBuffer();

		sb.append(this.getID()).append("").append(getProductVersion());

		if (getProductProperties().getParent() != null) {
			sb.append(strings[31]).append(this.getBuild()).append("");
		}

		return sb.toString();
	}

	/**
	 * Returns the build information from the properties.
	 * 
	 * @return the build information.
	 */
	public String getBuild() {
		return getProductProperties().getChainId();
	}

	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		throw new NotSerializableException(this.getClass().getName());
	}

	/**
	 * Inform the L&F that it has been installed.
	 */
	@PrivateAPI
	public void installed() {
		try {
			removeClassDefaults();

			// install the platform util
			PlatformUtil.getInstance().install(this);

			// let extensions initialize
			for (CezanneExtension extension : this.extensions) {
				try {
					extension.installed(this);
				} catch (Throwable e) {
					logger.warn(this, strings[0] + extension.getName() + strings[1], e);
				}
			}

			ReleaseTracker.install();
		} catch (Throwable e) {
			logger.warn(this, strings[3] + getProductInfo() + strings[2], e);
			rethrowAsRuntime(e);
		}
	}

	/**
	 * Inform the L&F that it has been uninstalled.
	 */
	@PrivateAPI
	public void uninstalled() {
		ReleaseTracker.uninstall();
		// let extensions uninstall
		for (CezanneExtension extension : this.extensions) {
			try {
				extension.uninstalled(this);
			} catch (Throwable e) {
				logger.warn(this, strings[29] + extension.getName() + strings[30], e);
			}
		}
	}

	/**
	 * Plays the sound of the action registered in the component's ActionMap under the given key, if there is one.
	 * 
	 * @param component
	 *            the target component.
	 * @param key
	 *            the ActionMap key.
	 */
	public void playComponentAction(JComponent component, Object key) {
		ActionMap actionMap = component.getActionMap();
		if (actionMap == null) {
			return;
		}
		Action action = actionMap.get(key);
		if (action != null) {
			playSound(action);
		}
	}

	/**
	 * Registers a listener called when a Cezanne UI is installed on a component of the given type.
	 */
	public void addUiInstalledListener(Class<? extends JComponent> componentType, ComponentHooks.UiListener listener) {
		componentRegistry.addListener(true, componentType, listener);
	}

	/**
	 * Registers a listener called when a Cezanne UI is uninstalled from a component of the given type.
	 */
	public void addUiUninstalledListener(Class<? extends JComponent> componentType, ComponentHooks.UiListener listener) {
		componentRegistry.addListener(false, componentType, listener);
	}

	/**
	 * Returns a system report built from the product information, system properties, the security manager and the
	 * reports of the extensions.
	 * 
	 * @return The system report.
	 */
	public String getSystemReport() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(getProductInfo());
		sb.append(strings[44]);

		sb.append(System.getProperty(strings[41]));
		sb.append(strings[51]).append(System.getProperty(strings[46]));
		sb.append(strings[42]).append(System.getProperty(strings[52]));
		sb.append(strings[57]).append(System.getProperty(strings[40])).append(strings[54]);
		
		sb.append(strings[37]);
		try {
			SecurityManager securityManager = System.getSecurityManager();
			if (securityManager == null) {
				sb.append(strings[45]);
			} else {
				String className = securityManager.getClass().getSimpleName();
				sb.append(strings[48] + className).append("");
			}
		} catch (Throwable e) {
			sb.append(strings[53]).append(e).append("");
		}

		for (CezanneExtension extension : this.extensions) {
			String extensionSysReport = extension.getSystemReport();
			if (extensionSysReport != null) {
				sb.append(strings[47]).append(extensionSysReport);
			}
		}

		sb.append(strings[56]);
		sb.append(System.getProperty(strings[43]));
		sb.append(strings[39]).append(System.getProperty(strings[50]));
		sb.append(strings[58]).append(System.getProperty(strings[49]));
		sb.append(strings[55]).append(System.getProperty(strings[38]));

		return sb.toString();
	}

	public <T extends JComponent> void addComponentScaler(Class<? extends T> componentClass, PainterCallback<JComponent> scaler) {
		componentScalers = addToScalerMap(componentScalers, componentClass, scaler);
		componentScalerCache = null; // clear cache.
	}

	public <T extends JComponent> void addComponentBorderScaler(Class<? extends T> componentClass,
			PainterCallback<JComponent> scaler) {
		componentBorderScalers = addToScalerMap(componentBorderScalers, componentClass, scaler);
		componentBorderScalerCache = null; // clear cache.
	}

	protected <T extends JComponent> Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> addToScalerMap(
			Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> map, Class<T> componentClass,
			PainterCallback<JComponent> scaler) {
		if (map == null) {
			map = new HashMap<Class<? extends JComponent>, List<PainterCallback<JComponent>>>();
		}
		List<PainterCallback<JComponent>> scalers = map.get(componentClass);
		if (scalers == null) {
			scalers = new ArrayList<PainterCallback<JComponent>>(3);
			map.put(componentClass, scalers);
		}
		scalers.add(scaler);
		return map;
	}

	public void applyScalers(JComponent component) {
		componentScalerCache = applyScalerMaps(componentScalerCache, componentScalers, component);
	}

	public void applyBorderScalers(JComponent component) {
		componentBorderScalerCache = applyScalerMaps(componentBorderScalerCache, componentBorderScalers, component);
	}

	protected Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> applyScalerMaps(
			Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> map,
			Map<Class<? extends JComponent>, List<PainterCallback<JComponent>>> usedScalers, JComponent component) {
		if (component == null || usedScalers == null) {
			return map; // NOOP
		}

		if (map == null) {
			map = new HashMap<Class<? extends JComponent>, List<PainterCallback<JComponent>>>();
		}

		Class<? extends JComponent> componentClass = component.getClass();
		List<PainterCallback<JComponent>> scalers = map.get(componentClass);
		if (scalers == null) {
			scalers = new ArrayList<PainterCallback<JComponent>>();
			map.put(componentClass, scalers);

			for (Map.Entry<Class<? extends JComponent>, List<PainterCallback<JComponent>>> entry : usedScalers.entrySet()) {
				if (entry.getKey().isAssignableFrom(componentClass)) {
					scalers.addAll(entry.getValue());
				}
			}
		}
		if (!scalers.isEmpty()) {
			for (PainterCallback<JComponent> scaler : scalers) {
				scaler.apply(component);
			}
		}
		return map;
	}

	/* ENCRYPTED STRING TABLE (STARTING AT: 0, ENDING AT: 59) */
    private static final String[] strings;
    static
    {
        String[] table = new String[60];
        for (int entry = 0; entry < table.length; entry++) {
            // each entry is XOR-decoded with a repeating five-character key
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 'M';
                        break;
                    case 1:
                        key = 'u';
                        break;
                    case 2:
                        key = 'o';
                        break;
                    case 3:
                        key = 'k';
                        break;
                    default:
                        key = '{';
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                ++index;
            }
            table[entry] = new String(chars).intern();
        }
        strings = table;
    }
}
