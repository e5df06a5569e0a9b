package de.gardarix.cezanne.scaling;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JComponent;

/**
 * The scale factors of the look and feel: a global factor per scale type, stored with the look and feel's scaling,
 * and local factors stored on components. Type 0 is the general UI zoom.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScaling {

	/** The number of scale types. */
	protected static final int TYPES = 11;

	/** The client property holding a component's local scales, two per type (own, inheriting). */
	protected static final Object LOCAL_SCALES = new Object();

	/** The identity scaling. */
	public static final CezanneScaling DEFAULT = new CezanneScaling(null);

	/**
	 * Null means a global factor of 1.
	 */
	protected final CezanneLookAndFeel lookAndFeel;

	/**
	 * Null means only the global factor applies.
	 */
	protected final JComponent component;

	/** The stored global scales of the look and feel's own scaling; -1 means unset. */
	protected final float[] globalScales = new float[TYPES];

	/**
	 * Creates the global scaling of a look and feel.
	 */
	public CezanneScaling(final CezanneLookAndFeel lookAndFeel) {
		this(lookAndFeel, null);
	}

	/**
	 * Creates the scaling of a component's context: the global scale times the local scales of the component and its
	 * ancestors.
	 */
	public CezanneScaling(final CezanneLookAndFeel lookAndFeel, final JComponent component) {
		this.lookAndFeel = lookAndFeel;
		this.component = component;
		// -1 marks unset. Any negative value reads as 1, so 0 is a real stored factor.
		Arrays.fill(globalScales, -1f);
	}

	/**
	 * Returns the factor used to choose image resources.
	 */
	public float getScaleFactor() {
		return getCumulatedScale(0);
	}

	/**
	 * Returns the effective factor of a scale type.
	 */
	public float getCumulatedScale(final int type) {
		return cumulate(lookAndFeel, component, type);
	}

	/**
	 * Returns a new dimension holding d times the factor of type.
	 *
	 * @param round whether to round rather than truncate.
	 */
	public Dimension scale(final Dimension d, final int type, final boolean round) {
		float s = getCumulatedScale(type);
		return new Dimension(scale(d.width, s, round), scale(d.height, s, round));
	}

	/**
	 * Returns new insets holding i times the factor of type.
	 *
	 * @param round whether to round rather than truncate.
	 */
	public Insets scale(final Insets i, final int type, final boolean round) {
		float s = getCumulatedScale(type);
		return new Insets(scale(i.top, s, round), scale(i.left, s, round), scale(i.bottom, s, round), scale(i.right, s, round));
	}

	private static int scale(final int value, final float scale, final boolean round) {
		// For example, 5 at 1.5 is 7.5: rounding gives 8, truncating gives 7.
		return round ? Math.round(value * scale) : (int) (value * scale);
	}

	/**
	 * Returns the scaling of c's Cezanne context, else the look and feel's, else {@link #DEFAULT}.
	 */
	public static CezanneScaling getContextScaling(final Component c) {
		CezanneContext<?> context = c instanceof JComponent ? CezanneUtil.getContext((JComponent) c) : null;
		CezanneScaling result = context == null ? null : context.getScaling();
		if (result == null) {
			CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(c);
			result = laf == null ? null : laf.getScaling();
		}
		return result == null ? DEFAULT : result;
	}

	/**
	 * Returns the global scale times the local scales of c and the inheriting local scales of its ancestors.
	 */
	public static float getCumulatedContextScale(final JComponent c, final int type) {
		return cumulate(CezanneUtil.getCezanneLookAndFeel(c), c, type);
	}

	private static float cumulate(final CezanneLookAndFeel laf, final JComponent c, final int type) {
		float result = laf == null ? 1f : getGlobalScale(laf, type);
		if (c != null) {
			result *= getLocalScale(c, type, false);
			// The loop starts at c itself, so c's inheriting factor applies as well as its own.
			// Global 1.25, own 2 and a parent's inheriting 1.2 give 1.25 × 2 × 1.2 = 3.0.
			for (Component p = c; p != null; p = p.getParent()) {
				if (p instanceof JComponent)
					result *= getLocalScale((JComponent) p, type, true);
			}
		}
		return result;
	}

	/**
	 * Returns the local factor of c; inheriting selects the factor that also applies to descendants. 1 when unset.
	 */
	public static float getLocalScale(final JComponent c, final int type, final boolean inheriting) {
		float[] scales = (float[]) c.getClientProperty(LOCAL_SCALES);
		// The slot is type × 2, plus 1 for the inheriting factor; type 3 inheriting reads index 7.
		// type must be from 0 to TYPES − 1.
		float result = scales == null ? -1f : scales[type * 2 + (inheriting ? 1 : 0)];
		return result < 0 ? 1f : result;
	}

	/**
	 * Stores a local factor of c, then restyles and revalidates c.
	 */
	public static void setLocalScale(final JComponent c, final float scale, final int type, final boolean inheriting) {
		float[] scales = (float[]) c.getClientProperty(LOCAL_SCALES);
		if (scales == null) {
			// Created on first use with every slot -1, so the other types still read as 1.
			scales = new float[TYPES * 2];
			Arrays.fill(scales, -1f);
			c.putClientProperty(LOCAL_SCALES, scales);
		}
		scales[type * 2 + (inheriting ? 1 : 0)] = scale;
		// Styles are updated before revalidation so that new sizes come from the new styles.
		CezanneUtil.updateStyles(c);
		c.revalidate();
		c.repaint();
	}

	/**
	 * Returns the effective global factor of a type; 1 when unset.
	 */
	public static float getGlobalScale(final CezanneLookAndFeel laf, final int type) {
		float result = readGlobalScale(laf, type);
		return result < 0 ? 1f : result;
	}

	/**
	 * Returns the stored global factor of a type; -1 when unset.
	 */
	public static float readGlobalScale(final CezanneLookAndFeel laf, final int type) {
		// Reads the array of laf's own scaling, not this instance's, so laf must not be null.
		return laf.getScaling().globalScales[type];
	}

	/**
	 * Stores the global factor of a type, then restyles, revalidates and repaints every window.
	 */
	public static void setGlobalScale(final CezanneLookAndFeel laf, final float scale, final int type) {
		laf.getScaling().globalScales[type] = scale;
		// A global factor affects every component, so every window is updated.
		for (Window w : Window.getWindows()) {
			CezanneUtil.updateStyles(w);
			w.revalidate();
			w.repaint();
		}
	}
}
