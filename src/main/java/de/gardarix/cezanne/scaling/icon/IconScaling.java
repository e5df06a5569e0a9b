package de.gardarix.cezanne.scaling.icon;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * The scaling of application icons: while installed, icons that do not come from the look and feel are painted
 * at the context's scale.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class IconScaling {

	protected boolean installed;

	public IconScaling() {
	}

	public void install(final CezanneLookAndFeel laf) {
		installed = true;
	}

	public void uninstall(final CezanneLookAndFeel laf) {
		installed = false;
	}

	/**
	 * Returns icon painted at scale, or icon itself when not installed, unscaled or a look and feel icon.
	 */
	public Icon scaleIcon(final Icon icon, final float scale) {
		// Icons marked UIResource are returned unchanged, as are all icons at factor 1.
		if (!installed || scale == 1f || icon instanceof UIResource)
			return icon;
		return new ScaledIcon(icon, scale);
	}

	/**
	 * An icon painted through a scaled graphics.
	 */
	protected static class ScaledIcon implements Icon {

		protected final Icon icon;

		protected final float scale;

		public ScaledIcon(final Icon icon, final float scale) {
			this.icon = icon;
			this.scale = scale;
		}

		@Override
		public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
			// Works on a copy so the translation, scale and hint do not reach the caller's
			// graphics; the copy is disposed even if painting throws.
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				// Translating before scaling keeps x and y unscaled; the icon then paints at 0, 0
				// in scaled space.
				g2.translate(x, y);
				g2.scale(scale, scale);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				icon.paintIcon(c, g2, 0, 0);
			} finally {
				g2.dispose();
			}
		}

		@Override
		public int getIconWidth() {
			// For example, 16 at 1.25 gives 20, and 16 at 1.1 gives 17.6, which rounds to 18.
			return Math.round(icon.getIconWidth() * scale);
		}

		@Override
		public int getIconHeight() {
			return Math.round(icon.getIconHeight() * scale);
		}
	}
}
