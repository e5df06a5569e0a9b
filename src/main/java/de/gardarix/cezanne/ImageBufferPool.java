package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Creates and manages buffer images. The buffer images are stored
 * in a cache and used when needed.
 * <p>
 * When a new buffer is requested, the image cache is checked for
 * an applicable image. If no image is found, a new image is created.
 * <p>
 * When a new buffer image is created, it is stored in the image cache and
 * remembered in a list. Released buffers are tried to be reused.
 */
@CodeGroup("cezanne-core")
public class ImageBufferPool {

    /**
     * Message text used by this class.
     */
    private static final String debugMessage = decode("");

    /**
     * Logger used by this class.
     */
    protected final static CezanneLogger log =
        CezanneLogger.getLogger(ImageBufferPool.class);

    /**
     * The look&feel providing the image buffers.
     */
    protected CezanneLookAndFeel lookAndFeel;

    /**
     * List of all cached images.
     */
    protected LinkedList<CachedImage> cachedImages;


    /**
     * Sole constructor.
     *
     * @param lookAndFeel the look&feel providing the image buffers.
     */
    public ImageBufferPool(CezanneLookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        this.cachedImages = new LinkedList<CachedImage>();
    }


    /**
     * Obtains a buffer for the given dimension. When another buffer was
     * requested for exactly the same purpose before and was released by
     * {@link #releaseImage(Image)}, the same image may be returned.
     *
     * @param compatible the graphics configuration.
     * @param hint the buffer hint (<code>1</code> requests an opaque buffer).
     * @param width the requested buffer width.
     * @param height the requested buffer height.
     * @return the buffer image.
     */
    public Image obtainBuffer(GraphicsConfiguration compatible,
            int hint, int width, int height) {
        Image result = null;

        // if image is too large, null is returned (as no image can be found)
        if ((width > 4096) || (height > 4096)) {
            log.debug(this, debugMessage, width, height);
            return null;
        }

        // get all relevant image buffer info
        ImageType type
            = ((hint == 1)
                ? ImagePurpose.OpaqueBuffer.getType()
                : ImagePurpose.TranslucentBuffer.getType());

        CezanneImageUtil imageUtil = lookAndFeel.getImageUtil();
        CezanneImageCache imageCache
            = lookAndFeel.getDefaultImageCache();

        // image buffer dimension is a multiple of 256
        final int stepSize = 256;
        width = (width + (stepSize - 1)) / stepSize * stepSize;
        height = (height + (stepSize - 1)) / stepSize * stepSize;

        // try to detect an existing image
        do {
            boolean more = false;
            CachedImage bestImage = null;
            int bestImageSize = 0;

            // find the best matching image in cache
            for (CachedImage ci : cachedImages) {
                if (ci.matches(width, height, type, compatible, hint)) {

                    // there may be better candidates
                    more = true;

                    // memorize the best candidate (smallest possible)
                    int candidateSize = ci.getWidth() * ci.getHeight();
                    if (bestImage == null) {
                        bestImage = ci;
                        bestImageSize = candidateSize;
                    }
                    else {
                        if (candidateSize < bestImageSize) {
                            bestImage = ci;
                            bestImageSize = candidateSize;
                        }
                    }
                }
            }

            // if an image is found, obtain or restore the buffer
            if (bestImage != null) {

                // try to obtain buffer
                ScaledImage buffer =
                    imageCache.getCachedImage(bestImage, type, compatible);

                result = (buffer == null ? null : buffer.getImage());
                if (result != null) {

                    // restore image
                    bestImage.setImage(result);

                }
                // No success: Remove image from list and repeat
                else {

                    cachedImages.remove(bestImage);

                }
            }

            if (!more) {
                break;
            }
        } while (result == null);


        // reuse failed. Create a new buffer and store it
        if (result == null) {

            // create a new image and store it into the cache
            result = imageUtil.createImage(width, height, type, compatible, hint);
            CachedImage ci = new CachedImage(width, height, type, compatible, hint, result);
            imageCache.putImage(3, ci, new ScaledImage(result));

            // add the entry to the list (as first entry)
            cachedImages.addFirst(ci);

            // clean up... only stored 20 images
            while (cachedImages.size() > 20) {
                CachedImage old = cachedImages.removeLast();
                imageCache.removeImage(old);
            }
        }

        return result;
    }


    /**
     * Must be called when a previously used image is no longer in use.
     * The image may be reused if another image with same dimension and
     * similar prupose is obtained again.
     *
     * @param image the image to release.
     */
    public void releaseImage(Image image) {
        if (image == null) {
            return;
        }

        Iterator<CachedImage> it = cachedImages.iterator();
        while (it.hasNext()) {
            CachedImage img = it.next();

            // ok, it's ours
            if (img.holdsImage(image)) {

                // free internal hard reference
                img.release();

                // move to top (as it was used previously, it is more likely to
                // be reused again)
                it.remove();
                cachedImages.addFirst(img);

                break; // for
            }
        }
    }


    /**
     * Decodes an obfuscated message text.
     *
     * @param text the encoded text.
     * @return the decoded text.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * Holds the creation properties of a buffer image and, while the
     * buffer is in use, the image itself. The image is <code>null</code>
     * while the buffer is released.
     */
    protected static class CachedImage {
        protected ImageType type;
        protected int width;
        protected int height;
        protected GraphicsConfiguration configuration;
        protected int purpose;
        protected Image image;

        public CachedImage(int width, int height, ImageType type,
                GraphicsConfiguration config, int purpose, Image image) {
            this.width = width;
            this.height = height;
            this.type = type;
            this.configuration = config;
            this.purpose = purpose;
            this.image = image;
        }


        /**
         * Checks if the buffer is released and if the
         * image properties match.
         *
         * @param width image width.
         * @param height image height.
         * @param type image type.
         * @param config Graphics configuration.
         * @param purpose image hint.
         * @return true if a matching free image exists, false if not.
         */
        public boolean matches(int width, int height,
                ImageType type, GraphicsConfiguration config, int purpose) {
            if (image != null) {
                return false;
            }

            if ((this.type != type)
                    ||  (this.purpose != purpose)
                    || (this.configuration != config)) {
                return false;
            }

            return ((this.width >= width) && (this.height >= height));
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean holdsImage(Image image) {
            return this.image == image;
        }

        public void setImage(Image image) {
            this.image = image;
        }

        public void release() {
            this.image = null;
        }
    }


}
