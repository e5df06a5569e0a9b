package de.gardarix.cezanne;

import de.gardarix.cezanne.uidefaults.CezanneUIDefaults;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

/**
 * An extension of the look and feel, found through the service locator.
 */
@API
@CodeGroup("cezanne-core")
public interface CezanneExtension {

	/** The name shown in log messages. */
	String getName();

	/**
	 * Returns the region store to use from here on, either the given store or one that replaces or
	 * extends it.
	 */
	CezanneRegionStore extendRegionStore(CezanneLookAndFeel laf, CezanneRegionStore store);

	/**
	 * Returns the state format to use, either the given format or a replacement, as with the
	 * region store.
	 */
	CezanneStateFormat extendStateFormat(CezanneLookAndFeel laf, CezanneStateFormat format);

	void extendDefaults(CezanneUIDefaults defaults);

	void initialize(CezanneLookAndFeel laf);

	void uninitialize(CezanneLookAndFeel laf);

	void installed(CezanneLookAndFeel laf);

	void uninstalled(CezanneLookAndFeel laf);

	/** An extra section of the system report, or null. */
	String getSystemReport();
}
