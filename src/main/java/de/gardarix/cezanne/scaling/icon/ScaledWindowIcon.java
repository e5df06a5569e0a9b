/*
 * Paints an icon of a fixed logical size from a list of images, choosing at each paint the image
 * that best fits the pixel size the device will show. paintIcon reads the device scale from the
 * graphics transform, asks chooseImage for an image of at least that many pixels, and draws it
 * with bilinear interpolation into width x height. getIconWidth and getIconHeight report the fixed
 * size whatever image is chosen.
 */
package de.gardarix.cezanne.scaling.icon;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.Icon;

/**
 * A window icon of a fixed size, drawn from the window's icon image that best fits the device size.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ScaledWindowIcon implements Icon {

	protected final Component component;

	protected final List<? extends Image> images;

	protected final int width;

	protected final int height;

	public ScaledWindowIcon(final Component component, final List<? extends Image> images, final int width, final int height) {
		this.component = component;
		this.images = images;
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// Only the X scale is read and is used for both dimensions.
			double deviceScale = g2.getTransform().getScaleX();
			// Example: width 16 at device scale 1.5 asks for ceil(24.0) = 24 pixels, so an image
			// of at least 24 x 24 is preferred.
			Image image = chooseImage((int) Math.ceil(width * deviceScale), (int) Math.ceil(height * deviceScale));
			// An empty image list makes chooseImage return null, and then nothing is painted.
			if (image != null) {
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.drawImage(image, x, y, width, height, component);
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Returns the smallest image not smaller than w x h, else the largest.
	 */
	protected Image chooseImage(final int w, final int h) {
		Image best = null;
		Image largest = null;
		for (Image image : images) {
			int iw = image.getWidth(null);
			int ih = image.getHeight(null);
			// Among images big enough in both dimensions, the one with the smallest area wins.
			if (iw >= w && ih >= h && (best == null || iw * ih < best.getWidth(null) * best.getHeight(null)))
				best = image;
			if (largest == null || iw * ih > largest.getWidth(null) * largest.getHeight(null))
				largest = image;
		}
		// Example: images of 16 and 32 pixels with 48 needed give the 32 image, the one scaled up
		// least.
		return best != null ? best : largest;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
