package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

/**
 * Paints a layer of a style. Implementations have value equality, as they are image cache keys.
 */
@API
@CodeGroup("cezanne-core")
public interface CezannePainter {

	/**
	 * x, y, width and height are the destination rectangle in the coordinates of g.
	 */
	void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height);
}
