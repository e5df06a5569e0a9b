package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/**
 * A source of image pixels that can be realized as any {@link ImageType}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneImageSource {

    /**
     * The magic bytes at the start of a resource image file.
     */
    byte[] signature = { 'C', 'Z', 'I', 'M', 'G' };

    /**
     * Returns the source's pixels as an image of the given type.
     *
     * @param type the image type, not null.
     * @param gc the graphics configuration, may be null.
     * @param imageUtil the image helper.
     * @return the image.
     */
    Image getImage(ImageType type, GraphicsConfiguration gc, CezanneImageUtil imageUtil);
}
