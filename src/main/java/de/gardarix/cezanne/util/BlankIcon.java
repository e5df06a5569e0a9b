/*
 * Wraps a new ARGB image, whose pixels start fully transparent, so the icon fills its size but
 * paints nothing; sizes below 1 throw.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * A fully transparent icon of a given size.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class BlankIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	public BlankIcon(int width, int height) {
		super(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}

}
