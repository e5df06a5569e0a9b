package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.util.ProductInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Parameters of the native initialisation, which fills in the operating system it detected.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public class NativeWinUtilConfiguration {

	/** The native debug flags: 2 by default, -1 for all, bit 1 for errors. */
	protected final long debugFlags;

	/** The second native option; the window support passes -1 (all). */
	protected final long options;

	/** The OS product information the native initialisation detected, or null. */
	protected ProductInfo detectedProductInfo;

	/**
	 * Both values go to the native initialisation unchanged. detectedProductInfo stays null until
	 * that initialisation sets it.
	 */
	public NativeWinUtilConfiguration(long debugFlags, long options) {
		this.debugFlags = debugFlags;
		this.options = options;
	}

	/**
	 * Null before the native initialisation has run.
	 */
	public ProductInfo getDetectedProductInfo() {
		return detectedProductInfo;
	}
}
