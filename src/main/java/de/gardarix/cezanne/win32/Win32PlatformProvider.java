package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.platform.PropertyCheckedPlatformProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Offers the Win32 window support as platform support, ahead of the default one, where the system
 * property check of {@link PropertyCheckedPlatformProvider} finds Windows.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public class Win32PlatformProvider extends PropertyCheckedPlatformProvider {

	public Win32PlatformProvider() {
		super(Win32WindowSupport.class.getName(), 2000, null);
	}

	@Override
	protected boolean requiresPropertyCheck() {
		// The provider is only ever offered after the system property check.
		return true;
	}
}
