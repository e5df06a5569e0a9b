package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.CezanneCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;

/**
 * A cache of scaled images under arbitrary keys.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneImageCache extends CezanneCache {

    /**
     * Returns the image stored under key if it is still held and usable for type.
     *
     * @param key the key.
     * @param type the requested image type, may be null.
     * @param gc the graphics configuration, may be null.
     * @return the image or null.
     */
    ScaledImage getCachedImage(Object key, ImageType type, GraphicsConfiguration gc);

    /**
     * Stores or replaces an image.
     *
     * @param level the accounting level, 0..9.
     * @param key the key.
     * @param image the image.
     */
    void putImage(int level, Object key, ScaledImage image);

    /**
     * Drops the entry under key.
     *
     * @param key the key.
     */
    void removeImage(Object key);
}
