package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Marks the window support whose protected {@code callback*} methods the native library calls by name.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public interface NativeWindowHooks {
}
