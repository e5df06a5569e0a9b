package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A geometric transform (rotation, flip, scale) applied to fonts, images and insets, and to a
 * style when it is copied from its parent.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CopyContext implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The six coefficients in AffineTransform.getMatrix order: scaleX, shearY, shearX, scaleY,
	 * translateX, translateY.
	 */
	protected final double[] matrix = new double[6];
	protected final boolean absolute;

	/**
	 * getMatrix copies the values, so later changes to t do not affect this context.
	 */
	protected CopyContext(AffineTransform t, boolean absolute) {
		t.getMatrix(matrix);
		this.absolute = absolute;
	}

	/** Wraps the transform of a font; it replaces the transforms of the parent fonts. */
	public static CopyContext fromTransform(AffineTransform t) {
		return new CopyContext(t, true);
	}

	/** Whether this transform does not compose with the parents'. */
	public boolean isAbsolute() {
		return absolute;
	}

	/**
	 * Without bounds, concatenates the transform to t. With bounds (a source rectangle), sets up t
	 * to map the source, drawn at the same position, onto the transformed rectangle, whose size
	 * is stored in bounds. Insets are transformed in place.
	 */
	public void applyTransform(AffineTransform t, Rectangle bounds, Insets insets, Dimension size) {
		AffineTransform m = new AffineTransform(matrix);
		// Translation is left out, so bounds and insets are only rotated, flipped or scaled.
		// Example: a quarter turn of a 40x10 source gives a 10x40 box.
		AffineTransform linear = new AffineTransform(matrix[0], matrix[1], matrix[2], matrix[3], 0, 0);
		if (bounds != null) {
			Rectangle d = linear.createTransformedShape(new Rectangle(0, 0, bounds.width, bounds.height)).getBounds();
			// Read right to left: the source center moves to the origin, is transformed, then
			// moves to the center of the new box, which keeps the source's top-left corner.
			t.translate(bounds.x + d.width / 2.0, bounds.y + d.height / 2.0);
			t.concatenate(linear);
			t.translate(-(bounds.x + bounds.width / 2.0), -(bounds.y + bounds.height / 2.0));
			bounds.setSize(d.width, d.height);
		} else if (t != null) {
			// Without bounds, the full matrix, translation included, is appended.
			t.concatenate(m);
		}
		if (insets != null) {
			// The insets form a box of width left+right and height top+bottom; the transformed
			// inner top-left corner splits the new box. Example: a quarter turn of top 1, left 2,
			// bottom 3, right 4 gives top 2, left 3, bottom 4, right 1.
			Rectangle outer = linear.createTransformedShape(
					new Rectangle(0, 0, insets.left + insets.right, insets.top + insets.bottom)).getBounds();
			Point2D p = linear.transform(new Point2D.Double(insets.left, insets.top), null);
			int left = (int) Math.round(p.getX() - outer.x);
			int top = (int) Math.round(p.getY() - outer.y);
			// Bottom and right take what is left of the transformed box.
			insets.set(top, left, outer.height - top, outer.width - left);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// The exact class match keeps a plain context from equaling a subclass instance with the
		// same matrix.
		return obj != null && obj.getClass() == getClass() && absolute == ((CopyContext) obj).absolute
				&& Arrays.equals(matrix, ((CopyContext) obj).matrix);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(matrix) + (absolute ? 1 : 0);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + Arrays.toString(matrix);
	}

	/** Applies the added transforms in order. */
	public static class FontTransformChain extends CopyContext {

		private static final long serialVersionUID = 1L;

		protected final List<CopyContext> chain = new ArrayList<>();

		public FontTransformChain() {
			// The base matrix is the identity and is never used; only the chain is applied.
			super(new AffineTransform(), false);
		}

		public void add(CopyContext c) {
			chain.add(c);
		}

		@Override
		public void applyTransform(AffineTransform t, Rectangle bounds, Insets insets, Dimension size) {
			// Each step is pre-concatenated, so later entries act after earlier ones; bounds and
			// insets are updated by every step in turn.
			AffineTransform all = new AffineTransform();
			for (CopyContext c : chain) {
				AffineTransform step = new AffineTransform();
				c.applyTransform(step, bounds, insets, size);
				all.preConcatenate(step);
			}
			// A null t still lets bounds and insets be transformed.
			if (t != null) {
				t.concatenate(all);
			}
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof FontTransformChain && chain.equals(((FontTransformChain) obj).chain);
		}

		@Override
		public int hashCode() {
			return chain.hashCode();
		}

		@Override
		public String toString() {
			return chain.toString();
		}
	}
}
