package de.gardarix.cezanne.theme;

import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.ClassPathLookup;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.net.URL;

/**
 * Where a theme lives: the base locator points at the theme file (includes are relative to it),
 * the image locator is where the theme's images are searched.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneThemeLocator implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient: after deserialization these fields are null, so a deserialized locator finds
	 * neither theme files nor images until rebuilt.
	 */
	protected final transient ResourceLocator baseLocator;
	protected final transient ResourceLocator imageLocator;
	protected transient CezanneConfig config;

	protected CezanneThemeLocator(ResourceLocator baseLocator, ResourceLocator imageLocator) {
		this.baseLocator = baseLocator;
		this.imageLocator = imageLocator;
		// Links both resource locators back to this theme locator; neither argument may be null.
		baseLocator.setThemeLocator(this);
		imageLocator.setThemeLocator(this);
	}

	/**
	 * The locator of the theme file.
	 */
	public ResourceLocator getBaseLocator() {
		return baseLocator;
	}

	public ResourceLocator getImageLocator() {
		return imageLocator;
	}

	/**
	 * Resolves class-path resources through the Cezanne class loader.
	 */
	public ClassPathLookup getClassPathLookup() {
		// A new lookup on every call; the Cezanne class loader is asked at lookup time, not when
		// the lookup is created.
		return new ClassPathLookup() {
			@Override
			public URL getResource(String path) {
				return CezanneClassLoader.getClassLoader().getResource(path);
			}
		};
	}

	/**
	 * Receives the configuration of the look and feel before the theme is read.
	 */
	public void setConfig(CezanneConfig config) {
		// Transient, so the configuration is lost on serialization and must be set again.
		this.config = config;
	}
}
