package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The kinds of images the image pipeline produces.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum ImageType {

    /** A toolkit image created from an image producer. */
    TOOLKIT(false),
    /** A toolkit image over a memory image source of the decoded pixels. */
    TOOLKIT_SOURCE_MEMORY(false),
    /** A toolkit image loaded from the source's URL or file. */
    TOOLKIT_SOURCE_URL(false),
    /** A buffered image of type TYPE_INT_ARGB that can be drawn into. */
    BUFFERED_INT_ARGB(true);

    /**
     * Only BUFFERED_INT_ARGB is writable; toolkit images cannot be drawn into.
     */
    private final boolean writable;

    private ImageType(boolean writable) {
        this.writable = writable;
    }

    /**
     * Returns a type whose images can be drawn into: preferred if it qualifies, else fallback, else
     * BUFFERED_INT_ARGB.
     *
     * @param preferred the preferred type, may be null.
     * @param fallback the fallback type, may be null.
     * @return a writable type.
     */
    public static ImageType getRecommendedWritableOutputType(ImageType preferred, ImageType fallback) {
        // (TOOLKIT, BUFFERED_INT_ARGB) returns the fallback, and (null, null) returns
        // BUFFERED_INT_ARGB. This method never returns null.
        if (preferred != null && preferred.writable) {
            return preferred;
        }
        if (fallback != null && fallback.writable) {
            return fallback;
        }
        return BUFFERED_INT_ARGB;
    }
}
