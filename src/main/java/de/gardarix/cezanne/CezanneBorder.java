/*
 * A Swing border that hands both its insets and its painting to a region context.
 * CezanneContext.apply installs it, and CezanneContext.paint then skips its own border layer so
 * the border is not drawn twice.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

/**
 * The border of a region: the style insets, painted by the border layer of the style.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBorder extends AbstractBorder implements UIResource {

	private static final long serialVersionUID = 1L;

	protected final CezanneContext<?> context;

	public CezanneBorder(CezanneContext<?> context) {
		this.context = context;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Fills the insets object Swing passes in with the scaled style insets.
		return context.getInsets(insets);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Paints only the style's border layer over the full border bounds.
		context.paintLayer(PaintLayer.BORDER, g, x, y, width, height);
	}
}
