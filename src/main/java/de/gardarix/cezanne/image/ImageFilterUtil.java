/*
 * Turns an ImageIcon into a filtered icon by wrapping its image as a finished produced image,
 * letting the filter build a produced image on top of it, and realizing that with no type, opacity
 * or filling requested. The look and feel's default image cache is passed along, so repeated calls
 * for the same image and filter may be answered from it.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Runs icons through image filters.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class ImageFilterUtil {

    private ImageFilterUtil() {
    }

    /**
     * Returns the image of icon run through filter, or null when nothing could be produced.
     */
    public static Icon createFilteredIcon(CezanneImageFilter filter, CezanneContext<?> context, ImageIcon icon) {
        CezanneScaling scaling = context.getScaling();
        CezanneImageCache cache = context.getLookAndFeel().getDefaultImageCache();
        CezanneProducedImage source = new CIFAbstract.DefaultProducedImage(new ScaledImage(icon.getImage()), context, scaling,
            cache);
        try {
            Image image = filter.produceImage(context, source, scaling, cache, null).getImage(null, null, false, null);
            return image == null ? null : new ImageIcon(image);
        }
        catch (ImageContentsLostException e) {
            return null;
        }
    }
}
