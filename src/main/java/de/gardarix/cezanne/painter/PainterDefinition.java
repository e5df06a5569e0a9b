/*
 * Wraps a PainterConfig: it checks the condition, then paints the wrapped painter either directly
 * or through the copy context's transform. Equality and hash come from the configuration alone.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CopyContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * A parsed painter element: paints the configured painter through its transform, if the
 * condition matches.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PainterDefinition implements CezannePainter {

	protected final PainterConfig config;

	public PainterDefinition(PainterConfig config) {
		this.config = config;
	}

	public PainterConfig getConfig() {
		return config;
	}

	@Override
	public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		CezannePainter painter = config.getPainter();
		// A missing painter or a failed condition paints nothing.
		if (painter == null || (config.getCondition() != null && !config.getCondition().isMatchingContext(context))) {
			return;
		}
		CopyContext copyContext = config.getCopyContext();
		if (copyContext == null) {
			painter.paint(context, g, x, y, width, height);
			return;
		}
		// the source size that the transform maps onto the destination
		AffineTransform m = new AffineTransform();
		// The transform is first built with only the matrix. Its translation is then dropped, so
		// that only scale and shear decide the source size.
		copyContext.applyTransform(m, null, null, null);
		m = new AffineTransform(m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(), 0, 0);
		Rectangle src;
		try {
			// Inverting maps the destination size back. With a horizontal scale of 2, a width of
			// 100 becomes a source width of 50.
			src = m.createInverse().createTransformedShape(new Rectangle(0, 0, width, height)).getBounds();
		} catch (NoninvertibleTransformException e) {
			// A singular transform, such as a scale of 0, paints nothing.
			return;
		}
		AffineTransform t = new AffineTransform();
		// The full transform is then built for the source rectangle placed at x and y.
		copyContext.applyTransform(t, new Rectangle(x, y, src.width, src.height), null, null);
		// The work is done on a copy, which is disposed afterwards, so the caller's transform is
		// left unchanged.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.transform(t);
			painter.paint(context, g2, x, y, src.width, src.height);
		} finally {
			g2.dispose();
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PainterDefinition && config.equals(((PainterDefinition) obj).config);
	}

	@Override
	public int hashCode() {
		return config.hashCode();
	}
}
