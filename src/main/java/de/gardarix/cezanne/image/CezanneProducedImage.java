package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;

/**
 * A lazily produced image: a filter applied to a source, realized on request.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneProducedImage {

    /**
     * Realizes the image, from the cache if possible.
     *
     * @param type the image type, may be null.
     * @param opaque an opacity hint, may be null.
     * @param optimized whether an optimized image is wanted.
     * @param filling passed on to the producer, may be null.
     * @return the image or null.
     * @throws ImageContentsLostException if the contents are lost.
     */
    ScaledImage getScaledImage(ImageType type, Boolean opaque, boolean optimized, Insets filling) throws ImageContentsLostException;

    /**
     * Same as {@link #getScaledImage(ImageType, Boolean, boolean, Insets)}, returning the plain image.
     */
    Image getImage(ImageType type, Boolean opaque, boolean optimized, Insets filling) throws ImageContentsLostException;

    /**
     * Returns the image this one was produced from, or null.
     */
    CezanneProducedImage getSource();

    /**
     * Drops the hard references to realized pixel data.
     */
    void release();

    /**
     * Returns a key that is equal for two produced images of the same content.
     */
    Object getImageKey();

    /**
     * Returns the cache key of this image.
     */
    CezanneCacheKey getCacheKey();

    /**
     * Returns the filter run parameters this image is produced with.
     */
    <P> P getRunParameters();

    /**
     * Returns the production context.
     */
    CezanneContext<?> getContext();

    /**
     * Returns the scaling the image is produced for; never null.
     */
    CezanneScaling getProductionControls();
}
