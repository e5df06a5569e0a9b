package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Binds the loaded theme to the look and feel between initialize() and uninitialize().
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ThemeLoader {

	protected final CezanneLookAndFeel laf;

	public ThemeLoader(CezanneLookAndFeel laf) {
		this.laf = laf;
	}

	public void install() {
		CezanneTheme theme = laf.getTheme();
		// Without a theme, both install and uninstall do nothing.
		if (theme != null) {
			theme.setLookAndFeel(laf);
		}
	}

	public void uninstall() {
		CezanneTheme theme = laf.getTheme();
		if (theme != null) {
			// The cast selects the setLookAndFeel overload that takes a look and feel.
			theme.setLookAndFeel((CezanneLookAndFeel) null);
		}
	}
}
