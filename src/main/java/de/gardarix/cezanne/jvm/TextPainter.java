package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Paints text once {@link CezanneJVMInternals#paintText(JComponent, Graphics, String, int, int, TextPainter)}
 * has prepared the graphics.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public interface TextPainter {

	/**
	 * Called with graphics already prepared by paintText; x and y are the text position passed to
	 * it.
	 */
	void drawText(CezanneJVMInternals internals, JComponent c, Graphics g, String text, int x, int y);

}
