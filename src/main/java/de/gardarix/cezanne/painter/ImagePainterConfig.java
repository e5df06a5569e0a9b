/*
 * Mutable bag of settings read directly by ImagePainter. equals and hashCode cover every field
 * through values(), because painters built from equal configurations must match as image cache
 * keys.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;
import java.util.Arrays;

/**
 * The configuration of an image painter: the image, its nine-slice insets and how the middle
 * parts are filled.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImagePainterConfig {

	protected Insets sourceInsets;
	/**
	 * Null means that ImagePainter reuses the source insets.
	 */
	protected Insets destinationInsets;
	/**
	 * Shrinks the painted area on each side before the grid is laid out.
	 */
	protected Insets destinationMargin;
	/**
	 * Tri-state: only FALSE hides the centre slice.
	 */
	protected Boolean paintCenter;
	/**
	 * Used only when no scale mode is set.
	 */
	protected boolean highQuality;
	protected ScaleMode scaleMode;
	/**
	 * Both default to NONE, so the middle slices are drawn once, centred, at their natural size.
	 */
	protected TileMode horizontalTileMode = TileMode.NONE;
	protected TileMode verticalTileMode = TileMode.NONE;
	/**
	 * Multiplies the tile size in tiled or centred modes; null counts as 1.
	 */
	protected Float horizontalScale;
	protected Float verticalScale;
	protected CezanneImage cezanneImage;
	/**
	 * Null paints in every context.
	 */
	protected CezanneConditionContext conditionContext;

	public void setSourceInsets(Insets i) {
		sourceInsets = i;
	}

	public void setDestinationInsets(Insets i) {
		destinationInsets = i;
	}

	public void setDestinationMargin(Insets i) {
		destinationMargin = i;
	}

	public void setPaintCenter(Boolean b) {
		paintCenter = b;
	}

	public void setHighQuality(boolean b) {
		highQuality = b;
	}

	public ScaleMode getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(ScaleMode m) {
		scaleMode = m;
	}

	public TileMode getHorizontalTileMode() {
		return horizontalTileMode;
	}

	public void setHorizontalTileMode(TileMode m) {
		horizontalTileMode = m;
	}

	public TileMode getVerticalTileMode() {
		return verticalTileMode;
	}

	public void setVerticalTileMode(TileMode m) {
		verticalTileMode = m;
	}

	public void setHorizontalScale(Float f) {
		horizontalScale = f;
	}

	public void setVerticalScale(Float f) {
		verticalScale = f;
	}

	public CezanneImage getCezanneImage() {
		return cezanneImage;
	}

	public void setCezanneImage(CezanneImage image) {
		cezanneImage = image;
	}

	public CezanneConditionContext getConditionContext() {
		return conditionContext;
	}

	public void setConditionContext(CezanneConditionContext c) {
		conditionContext = c;
	}

	/**
	 * Any new field must be added here, or configurations that differ in it would compare equal
	 * and share cached images.
	 */
	protected Object[] values() {
		return new Object[] { sourceInsets, destinationInsets, destinationMargin, paintCenter, highQuality, scaleMode,
				horizontalTileMode, verticalTileMode, horizontalScale, verticalScale, cezanneImage, conditionContext };
	}

	@Override
	public boolean equals(Object obj) {
		// Arrays.equals compares element by element with equals, so Insets and other values
		// compare by content.
		return obj instanceof ImagePainterConfig && Arrays.equals(values(), ((ImagePainterConfig) obj).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}
}
