package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.scaling.icon.IconScaling;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Creates and converts the images of the image pipeline; one per look and feel.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneImageUtil {

    public CezanneImageUtil() {
    }

    public Image createImage(int width, int height, ImageType type, GraphicsConfiguration gc) {
        // Hint 0 asks for a translucent buffer.
        return createImage(width, height, type, gc, 0);
    }

    /**
     * Returns a new blank image that can be drawn into.
     *
     * @param hint 1 for an opaque buffer, anything else for a translucent one.
     */
    public Image createImage(int width, int height, ImageType type, GraphicsConfiguration gc, int hint) {
        // type and gc are ignored: this always returns a BufferedImage, RGB for hint 1 and ARGB
        // otherwise.
        return new BufferedImage(width, height, hint == 1 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Returns an image of type holding the given row-major ARGB pixels.
     */
    public Image createImage(int width, int height, int[] argbPixels, ImageType type, GraphicsConfiguration gc) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // argbPixels needs at least width*height values with a row stride of width. For 3×2, pixel
        // (x, y) is at y*3+x.
        image.setRGB(0, 0, width, height, argbPixels, 0, width);
        // A null type keeps the buffered image as it is.
        return getImage(image, type, gc);
    }

    public Image createCompatibleImage(int width, int height, int transparency, GraphicsConfiguration gc) {
        if (gc != null) {
            return gc.createCompatibleImage(width, height, transparency);
        }
        // Without a graphics configuration, every transparency other than OPAQUE, BITMASK
        // included, gets an alpha channel.
        return new BufferedImage(width, height,
            transparency == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    }

    public int getTransparency(Image image) {
        // Images that do not report their transparency are taken as translucent, so their alpha is
        // kept.
        return image instanceof Transparency ? ((Transparency) image).getTransparency() : Transparency.TRANSLUCENT;
    }

    /**
     * Tells whether image already is of the given type.
     */
    public boolean isType(Image image, ImageType type) {
        if (type == ImageType.BUFFERED_INT_ARGB) {
            return image instanceof BufferedImage && ((BufferedImage) image).getType() == BufferedImage.TYPE_INT_ARGB;
        }
        // Every type other than BUFFERED_INT_ARGB accepts any non-buffered image, since the
        // toolkit kinds are not told apart. A BufferedImage of another type, such as TYPE_INT_RGB,
        // matches no type and is always converted.
        return !(image instanceof BufferedImage);
    }

    /**
     * Converts image to type; returns it unchanged if it has that type or type is null.
     */
    public Image getImage(Image image, ImageType type, GraphicsConfiguration gc) {
        if (image == null || type == null || isType(image, type)) {
            return image;
        }
        switch (type) {
        case BUFFERED_INT_ARGB:
            // A toolkit image reports a width and height of -1 until it is loaded, and the buffer
            // below needs its real size.
            image = load(image);
            BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics g = result.getGraphics();
            // A null observer is enough because load has already finished loading the image.
            g.drawImage(image, 0, 0, null);
            g.dispose();
            return result;
        case TOOLKIT_SOURCE_MEMORY:
            int width = image.getWidth(null);
            // getPixels converts to BUFFERED_INT_ARGB first, so this step makes a buffered copy
            // before the memory source.
            return toolkitImage(new MemoryImageSource(width, image.getHeight(null), getPixels(image), 0, width));
        default:
            // TOOLKIT and TOOLKIT_SOURCE_URL both come here and are built from the image's own
            // producer.
            return toolkitImage(image.getSource());
        }
    }

    /**
     * Like {@link #getImage(Image, ImageType, GraphicsConfiguration)}, but returns image on failure.
     */
    public Image getImageSafe(Image image, ImageType type, GraphicsConfiguration gc) {
        try {
            return getImage(image, type, gc);
        }
        catch (Throwable e) {
            // Throwable also covers errors such as OutOfMemoryError. Callers get the unconverted
            // image and must check its type themselves if it matters.
            return image;
        }
    }

    public Image toolkitImage(ImageProducer producer) {
        return Toolkit.getDefaultToolkit().createImage(producer);
    }

    /**
     * Returns all pixels as row-major ARGB values.
     */
    public int[] getPixels(Image image) {
        // The cast holds because converting a non-null image to BUFFERED_INT_ARGB always yields a
        // BufferedImage. A null image throws NullPointerException.
        BufferedImage buffered = (BufferedImage) getImage(image, ImageType.BUFFERED_INT_ARGB, null);
        int width = buffered.getWidth();
        int height = buffered.getHeight();
        // With a null array, getRGB allocates a new one, so callers may change the pixels without
        // touching the image.
        return buffered.getRGB(0, 0, width, height, null, 0, width);
    }

    /**
     * Returns the icon to paint in context, adapted to the context's scale where icon scaling is installed.
     */
    public Icon resolveIcon(CezanneContext<?> context, Icon icon) {
        if (icon == null) {
            return null;
        }
        IconScaling iconScaling = context.getLookAndFeel().getIconScaling();
        // Without icon scaling the icon is returned unchanged. Otherwise the cumulated scale of
        // level 0 is used.
        return iconScaling == null ? icon : iconScaling.scaleIcon(icon, context.getScaling().getCumulatedScale(0));
    }

    /**
     * Waits until a toolkit image is loaded.
     */
    protected Image load(Image image) {
        // ImageIcon blocks until the toolkit image has finished loading.
        return image instanceof BufferedImage ? image : new ImageIcon(image).getImage();
    }
}
