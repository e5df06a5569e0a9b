/*
 * Win32 window style bits as int constants; the composite styles are ORs of single flags.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The Win32 window style flags, looked up by name from the style flag configuration.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public interface NativeStyleConstants {
	int WS_OVERLAPPED = 0x00000000;
	/**
	 * 0x80000000 is Integer.MIN_VALUE as a Java int, so test this bit with a mask, not by sign or
	 * ordering.
	 */
	int WS_POPUP = 0x80000000;
	int WS_CHILD = 0x40000000;
	int WS_MINIMIZE = 0x20000000;
	int WS_VISIBLE = 0x10000000;
	int WS_DISABLED = 0x08000000;
	int WS_CLIPSIBLINGS = 0x04000000;
	int WS_CLIPCHILDREN = 0x02000000;
	int WS_MAXIMIZE = 0x01000000;
	int WS_CAPTION = 0x00C00000;
	int WS_BORDER = 0x00800000;
	int WS_DLGFRAME = 0x00400000;
	int WS_VSCROLL = 0x00200000;
	int WS_HSCROLL = 0x00100000;
	int WS_SYSMENU = 0x00080000;
	int WS_THICKFRAME = 0x00040000;
	int WS_SIZEBOX = WS_THICKFRAME;
	int WS_GROUP = 0x00020000;
	int WS_TABSTOP = 0x00010000;
	/**
	 * Same bit as WS_GROUP, just as WS_MAXIMIZEBOX shares WS_TABSTOP's bit; the value alone cannot
	 * tell them apart.
	 */
	int WS_MINIMIZEBOX = 0x00020000;
	int WS_MAXIMIZEBOX = 0x00010000;
	/**
	 * Evaluates to 0x00CF0000.
	 */
	int WS_OVERLAPPEDWINDOW = WS_OVERLAPPED | WS_CAPTION | WS_SYSMENU | WS_THICKFRAME | WS_MINIMIZEBOX | WS_MAXIMIZEBOX;
	int WS_POPUPWINDOW = WS_POPUP | WS_BORDER | WS_SYSMENU;
}
