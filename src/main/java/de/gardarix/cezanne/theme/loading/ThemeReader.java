/*
 * Loads a theme by finding its file through the base locator, creating an empty CezanneTheme and
 * filling it through the parser handler service. Each file, whether main or included, is opened,
 * its first bytes choose a ThemeLoader service, and that loader feeds the one shared handler. The
 * reader is the handler's ParserContext, so includes call back into parse.
 */
package de.gardarix.cezanne.theme.loading;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.theme.ThemeConfiguration;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.IncludeState;
import de.gardarix.cezanne.theme.xml.ParserContext;
import de.gardarix.cezanne.theme.xml.ThemeLoader;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.xml.sax.helpers.LocatorImpl;

/**
 * Reads a theme: each file is read by the registered {@link ThemeLoader} that accepts its first bytes,
 * into one {@link CezanneThemeParserHandler}; includes are resolved relative to the including file.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ThemeReader implements ParserContext {

	protected static final int HEADER_SIZE = 32;

	/** Name of the theme file in the locator's base location. */
	protected static final String THEME_FILE = "theme.bin";

	protected final CezanneThemeParserHandler handler;

	protected ThemeReader(CezanneThemeParserHandler handler) {
		this.handler = handler;
	}

	/**
	 * Reads the theme file of the locator.
	 */
	public static CezanneTheme read(CezanneThemeLocator locator, ThemeConfiguration configuration) throws CezanneThemeLoadingException {
		URL location = locator.getBaseLocator().getLocation(THEME_FILE, true);
		if (location == null) {
			throw new CezanneThemeLoadingException("no theme file at " + locator.getBaseLocator());
		}
		CezanneTheme theme = new CezanneTheme(locator, configuration);
		try {
			CezanneThemeParserHandler handler = CezanneServiceLocator.getService(CezanneThemeParserHandler.class);
			ThemeReader reader = new ThemeReader(handler);
			// This must happen before the first load, since includes met while loading call back
			// into parse through the handler.
			handler.initialize(reader, theme);
			reader.load(location);
		} catch (Exception e) {
			throw new CezanneThemeLoadingException("cannot read the theme " + location, e);
		}
		return theme;
	}

	protected void load(URL location) throws IOException {
		try (InputStream in = new BufferedInputStream(location.openStream())) {
			ThemeLoader loader = findLoader(in);
			LocatorImpl locator = new LocatorImpl();
			locator.setSystemId(location.toExternalForm());
			// The locator with this file's URL must be set before loading, since parse resolves
			// include paths against its system id.
			handler.setLocator(locator);
			loader.load(in, handler);
		}
	}

	protected ThemeLoader findLoader(InputStream in) throws IOException {
		byte[] header = new byte[HEADER_SIZE];
		// Reads up to 32 bytes and then rewinds, so the loader still reads from the start; a
		// shorter file gives a shorter header, and an empty file gives an empty one.
		in.mark(HEADER_SIZE);
		header = Arrays.copyOf(header, in.readNBytes(header, 0, HEADER_SIZE));
		in.reset();
		// The first loader in service order that accepts the header wins; if none accepts it, the
		// format is unknown.
		for (ThemeLoader loader : CezanneServiceLocator.iterateServices(ThemeLoader.class)) {
			if (loader.accepts(header)) {
				return loader;
			}
		}
		throw new CezanneThemeParsingException("unknown theme format");
	}

	/**
	 * Parses the included file into the handler; an include that leads back to an including file is an error.
	 */
	@Override
	public void parse(String path) throws CezanneThemeParsingException {
		IncludeState state = handler.getIncludeState();
		try {
			// Example: with system id file:/t/a/theme.bin and path ../b/x.bin, the include
			// resolves to file:/t/b/x.bin.
			URL location = new URL(new URL(handler.getLocator().getSystemId()), path);
			if (state != null && state.includes(location.toExternalForm())) {
				throw new CezanneThemeParsingException("recursive include of " + location);
			}
			load(location);
		} catch (CezanneThemeParsingException e) {
			throw e;
		} catch (IOException e) {
			throw new CezanneThemeParsingException("cannot include " + path, e);
		} finally {
			handler.setIncludeState(state == null ? null : state.getParent());
		}
	}
}
