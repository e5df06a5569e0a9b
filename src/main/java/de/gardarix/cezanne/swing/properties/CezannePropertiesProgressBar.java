/*
 * Declares progress bar style properties under the "ProgressBar." prefix, each with a value class
 * and default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.plaf.InsetsUIResource;

/**
 * Style properties of progress bars.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesProgressBar {
	/**
	 * Default is a single mutable Dimension of width 146 and height 12, created once and shared by
	 * every use of the default.
	 */
	CezanneProperty<Dimension> PREFERRED_SIZE = new CezanneProperty<Dimension>("ProgressBar.preferredSize", Dimension.class, new Dimension(146, 12));
	CezanneProperty<Boolean> CLIP_PROGRESS = new CezanneProperty<Boolean>("ProgressBar.clipProgress", Boolean.class, Boolean.TRUE);
	CezanneProperty<Boolean> REPAINT_ON_ANIMATION = new CezanneProperty<Boolean>("ProgressBar.repaintOnAnimation", Boolean.class, Boolean.TRUE);
	/**
	 * Integer default of 1, autoboxed from an int.
	 */
	CezanneProperty<Integer> PROGRESS_STEP = new CezanneProperty<Integer>("ProgressBar.progressStep", Integer.class, 1);
	/**
	 * Zero text insets by default, as a UIResource.
	 */
	CezanneProperty<Insets> TEXT_INSETS = new CezanneProperty<Insets>("ProgressBar.textInsets", Insets.class, new InsetsUIResource(0, 0, 0, 0));
}
