// Stand-in for the macOS JDK class com.apple.laf.AquaMenuBarUI: only the members this project calls.
// Build it only on other systems: on a macOS JDK, java.desktop holds the real class.
package com.apple.laf;

import javax.swing.plaf.basic.BasicMenuBarUI;

/** The menu bar delegate of the Aqua look and feel; everything used is inherited from BasicMenuBarUI. */
public class AquaMenuBarUI extends BasicMenuBarUI {
}
