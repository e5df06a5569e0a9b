package de.gardarix.cezanne.scaling.border;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The scaling of Swing borders: while installed, the empty borders that applications put on components get insets
 * scaled by the component's scale. It runs as the look and feel's component border scaler.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class BorderScaling {

	protected CezanneLookAndFeel lookAndFeel;

	protected boolean registered;

	/** The components carrying a scaled border. */
	protected final Map<JComponent, Boolean> scaled = new WeakHashMap<JComponent, Boolean>();

	public BorderScaling() {
	}

	public void install(final CezanneLookAndFeel laf) {
		lookAndFeel = laf;
		// The flag keeps a repeated install from adding the scaler twice. After uninstall the
		// scaler stays registered but does nothing while lookAndFeel is null.
		if (!registered) {
			laf.addComponentBorderScaler(JComponent.class, this::scaleBorder);
			registered = true;
		}
	}

	/**
	 * Puts the original borders back.
	 */
	public void uninstall(final CezanneLookAndFeel laf) {
		lookAndFeel = null;
		for (JComponent c : scaled.keySet().toArray(new JComponent[0])) {
			// Only components that still carry a ScaledBorder are reset; a border set since then
			// stays.
			if (c.getBorder() instanceof ScaledBorder)
				c.setBorder(((ScaledBorder) c.getBorder()).original);
		}
		scaled.clear();
	}

	protected void scaleBorder(final JComponent c) {
		if (lookAndFeel == null)
			return;
		Border border = c.getBorder();
		// Always scales from the original, so factors never compound.
		Border original = border instanceof ScaledBorder ? ((ScaledBorder) border).original : border;
		// Exact class match: subclasses of EmptyBorder, including ScaledBorder itself, are not
		// taken as originals.
		if (original == null || original.getClass() != EmptyBorder.class)
			return;
		float scale = CezanneScaling.getContextScaling(c).getCumulatedScale(0);
		// The same factor keeps the current border, which avoids a needless setBorder.
		if (border instanceof ScaledBorder && ((ScaledBorder) border).scale == scale)
			return;
		// At factor 1 the original border is put back.
		if (scale == 1f) {
			if (border != original)
				c.setBorder(original);
			return;
		}
		c.setBorder(new ScaledBorder((EmptyBorder) original, scale));
		scaled.put(c, Boolean.TRUE);
	}

	/**
	 * An empty border with the scaled insets of an original one.
	 */
	protected static class ScaledBorder extends EmptyBorder {

		private static final long serialVersionUID = 1L;

		protected final EmptyBorder original;

		protected final float scale;

		public ScaledBorder(final EmptyBorder original, final float scale) {
			super(scaled(original.getBorderInsets(), scale));
			this.original = original;
			this.scale = scale;
		}

		private static Insets scaled(final Insets i, final float s) {
			// Rounds each side: 4 at 1.5 gives 6, and 3 at 1.5 gives 4.5, which rounds to 5.
			return new Insets(Math.round(i.top * s), Math.round(i.left * s), Math.round(i.bottom * s), Math.round(i.right * s));
		}
	}
}
