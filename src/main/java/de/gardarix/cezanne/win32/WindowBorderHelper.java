package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Window;

/**
 * Keeps the drop shadow of a custom-framed window in step with the window on Windows versions
 * without DWM shadows.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public class WindowBorderHelper {

	/**
	 * Holds no state, so one instance can serve any number of windows.
	 */
	public WindowBorderHelper() {
	}

	/**
	 * Updates the shadow of the window. The shadow is drawn by the native frame; without the native
	 * library there is nothing to update.
	 */
	public void updateShadow(Window window) {
	}
}
