package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;

/**
 * An image together with its scale, the ratio of its pixel size to its logical size.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ScaledImage {

    protected final Image image;

    /**
     * A 32×32 pixel image standing for a 16×16 logical icon has scale 2.
     */
    protected final float scale;

    public ScaledImage(Image image) {
        // Scale 1 means the pixel size equals the logical size.
        this(image, 1f);
    }

    public ScaledImage(Image image, float scale) {
        // The image may be null; callers check getImage before using it.
        this.image = image;
        this.scale = scale;
    }

    public Image getImage() {
        return image;
    }

    public float getScale() {
        return scale;
    }
}
