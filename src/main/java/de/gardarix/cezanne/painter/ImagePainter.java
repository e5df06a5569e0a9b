/*
 * Paints an image as a nine-slice grid. Source insets, scaled by the image's scale, cut the image.
 * Destination insets, after the optional margin, cut the target rectangle. paint builds both grids
 * and hands each of the nine cells to fill, which stretches, centres or tiles one slice as the
 * tile modes say.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

/**
 * Paints the configured image as nine slices cut by the source insets into the destination
 * insets; corners are stretched, the middle parts are filled as the tile modes say.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImagePainter implements CezannePainter {

	protected final ImagePainterConfig config;

	public ImagePainter(ImagePainterConfig config) {
		this.config = config;
	}

	public ImagePainterConfig getConfig() {
		return config;
	}

	@Override
	public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		ImagePainterConfig c = config;
		// Nothing is painted without an image, or when a condition is set that does not match the
		// context.
		if (c.cezanneImage == null || (c.conditionContext != null && !c.conditionContext.isMatchingContext(context))) {
			return;
		}
		ScaledImage scaled = c.cezanneImage.getScaledImage(context, null, null, null);
		Image img = scaled == null ? null : scaled.getImage();
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
			return;
		}
		// Source insets are in logical units and the image is s times larger. With si.left = 4 and
		// s = 2, the left column is 8 image pixels wide.
		float s = scaled.getScale();
		int iw = img.getWidth(null);
		int ih = img.getHeight(null);
		Insets m = c.destinationMargin;
		if (m != null) {
			x += m.left;
			y += m.top;
			width -= m.left + m.right;
			height -= m.top + m.bottom;
		}
		Insets si = c.sourceInsets == null ? new Insets(0, 0, 0, 0) : c.sourceInsets;
		// Without destination insets, the source insets are reused as logical sizes, so the
		// corners keep their logical size.
		Insets di = c.destinationInsets == null ? si : c.destinationInsets;
		int[] sx = { 0, Math.round(si.left * s), iw - Math.round(si.right * s), iw };
		int[] sy = { 0, Math.round(si.top * s), ih - Math.round(si.bottom * s), ih };
		int[] dx = { x, x + di.left, x + width - di.right, x + width };
		int[] dy = { y, y + di.top, y + height - di.bottom, y + height };
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// An explicit scale mode wins. Otherwise highQuality asks for bilinear, and otherwise
			// the graphics' own hint stays.
			Object interpolation = c.scaleMode != null ? c.scaleMode.interpolation
					: c.highQuality ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : null;
			if (interpolation != null) {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
			}
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 3; col++) {
					// The centre is skipped only when paintCenter is exactly FALSE; null still
					// paints it.
					if (row != 1 || col != 1 || !Boolean.FALSE.equals(c.paintCenter)) {
						// Corners always stretch. Only the middle column uses the horizontal tile
						// mode, and only the middle row uses the vertical one.
						fill(g2, img, s, sx[col], sy[row], sx[col + 1], sy[row + 1], dx[col], dy[row], dx[col + 1],
								dy[row + 1], col == 1 ? c.horizontalTileMode : TileMode.STRETCH,
								row == 1 ? c.verticalTileMode : TileMode.STRETCH);
					}
				}
			}
		} finally {
			g2.dispose();
		}
	}

	protected void fill(Graphics2D g, Image img, float s, int sx1, int sy1, int sx2, int sy2, int dx1, int dy1, int dx2,
			int dy2, TileMode h, TileMode v) {
		int dw = dx2 - dx1;
		int dh = dy2 - dy1;
		// Empty or inverted slices or cells, for example when the insets exceed the image or the
		// area, are skipped.
		if (sx2 <= sx1 || sy2 <= sy1 || dw <= 0 || dh <= 0) {
			return;
		}
		// A tile has the slice's logical size times the optional factor, and is at least 1. A
		// 20-pixel slice at scale 2 with factor 1.5 gives 15.
		int tw = stretches(h) ? dw : tileSize(sx2 - sx1, s, config.horizontalScale);
		int th = stretches(v) ? dh : tileSize(sy2 - sy1, s, config.verticalScale);
		// The child graphics is translated to the cell and clipped to it, so tiles that overrun
		// the cell are cut off.
		Graphics cell = g.create(dx1, dy1, dw, dh);
		try {
			// NONE draws a single tile centred in the cell, TILE repeats from 0 until the cell is
			// covered, and any other mode draws once.
			for (int ty = v == TileMode.NONE ? (dh - th) / 2 : 0; ty < dh; ty += th) {
				for (int tx = h == TileMode.NONE ? (dw - tw) / 2 : 0; tx < dw; tx += tw) {
					cell.drawImage(img, tx, ty, tx + tw, ty + th, sx1, sy1, sx2, sy2, null);
					if (h != TileMode.TILE) {
						break;
					}
				}
				if (v != TileMode.TILE) {
					break;
				}
			}
		} finally {
			cell.dispose();
		}
	}

	protected static boolean stretches(TileMode mode) {
		// ANY is treated like STRETCH.
		return mode == TileMode.STRETCH || mode == TileMode.ANY;
	}

	protected static int tileSize(int pixels, float scale, Float factor) {
		return Math.max(1, Math.round(pixels / scale * (factor == null ? 1f : factor)));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ImagePainter && config.equals(((ImagePainter) obj).config);
	}

	@Override
	public int hashCode() {
		return config.hashCode();
	}
}
