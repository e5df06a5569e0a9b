package de.gardarix.bizlaf;

import de.gardarix.bizlaf.menu.BizLafCheckBoxMenuItemUI;
import de.gardarix.bizlaf.menu.BizLafMenuItemUI;
import de.gardarix.bizlaf.menu.BizLafMenuUI;
import de.gardarix.bizlaf.menu.BizLafRadioButtonMenuItemUI;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.util.integrated.ReflectionTarget;

/**
 * The BizLaf look and feel: the Cezanne core with the BizLaf theme, its product properties and
 * menus that play out their clicks under the menu interaction lock.
 */
@ReflectionTarget
public class BizLookAndFeel extends CezanneLookAndFeel {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates the core services, then loads the theme of {@link #createThemeLocator()}, so that it
	 * is in place before the first getDefaults().
	 */
	@Override
	protected void init() {
		// The core services must exist before load runs.
		super.init();
		try {
			// Loading here puts the theme in place before anyone can call getDefaults().
			load(createThemeLocator());
		} catch (CezanneThemeLoadingException e) {
			rethrowAsRuntime(e);
		}
	}

	/**
	 * Creates the locator of the theme to load. Runs during construction, so overrides must not
	 * use instance fields of their class.
	 * 
	 * @return the theme locator.
	 */
	protected CezanneThemeLocator createThemeLocator() {
		return new BizLafThemeLocator();
	}

	@Override
	protected ProductProperties loadProductProperties() {
		// Starts from a copy of the core properties and adds the ones found for BizLookAndFeel.
		return new ProductProperties(super.loadProductProperties()).load(BizLookAndFeel.class);
	}

	@Override
	protected CezanneUIDefaults createUIDefaults() {
		CezanneUIDefaults defaults = super.createUIDefaults();
		// These four replace the core menu delegates, so menu clicks go through the menu
		// interaction lock.
		defaults.put("MenuUI", BizLafMenuUI.class.getName());
		defaults.put("MenuItemUI", BizLafMenuItemUI.class.getName());
		defaults.put("CheckBoxMenuItemUI", BizLafCheckBoxMenuItemUI.class.getName());
		defaults.put("RadioButtonMenuItemUI", BizLafRadioButtonMenuItemUI.class.getName());
		return defaults;
	}

}
