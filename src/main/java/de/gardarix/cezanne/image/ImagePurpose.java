package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * The purposes images are created for, each with the image type to create.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum ImagePurpose {

    /**
     * All purposes map to the same writable type, so OpaqueBuffer does not express opacity through
     * its type.
     */
    OpaqueBuffer(ImageType.BUFFERED_INT_ARGB),
    TranslucentBuffer(ImageType.BUFFERED_INT_ARGB),
    CIFTransform(ImageType.BUFFERED_INT_ARGB);

    private final ImageType type;

    private ImagePurpose(ImageType type) {
        this.type = type;
    }

    public ImageType getType() {
        return type;
    }
}
