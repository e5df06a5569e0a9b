package de.gardarix.cezanne.image;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Thrown when the realized contents of an image are lost and cannot be reproduced now.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImageContentsLostException extends Exception {

    /**
     * The exception is checked, so every caller of getScaledImage and getImage must decide what
     * lost contents mean.
     */
    private static final long serialVersionUID = 1L;

    public ImageContentsLostException() {
        super();
    }
}
