/*
 * Holds up to 30 named ARGB images that a filter writes into while it runs, so that its
 * intermediate results can be inspected. Slots are created by index with createDebugImage.
 * setSourceImage then clears every slot and, when the source resolves, sizes each created slot to
 * the source's width and height. After that, callers either write single pixels by flat index or
 * replace a whole slot with an image, and getDebugImages hands out the created slots in index
 * order. Source changes and listing lock on the debugger, but slot creation and pixel writes do
 * not.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that handles intermediate Java representation of images for debugging.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CIFDebugger {

    /**
     * The filter this debugger was built for; the shown code only stores it.
     */
    protected CIFAbstract<?> filter;
    /**
     * Fixed table of slots indexed by the caller's debug index; empty slots stay null and are
     * skipped by every loop over the table.
     */
    protected DebugImage[] debugImages;
    /**
     * Set to -1 at the start of each setSourceImage call, and left at -1 when the source resolves
     * to null or its contents are lost.
     */
    protected int width, height;


    public CIFDebugger(CIFAbstract<?> filter) {
        this.filter = filter;
        // The slot count is fixed here, so an index outside 0 to 29 raises
        // ArrayIndexOutOfBoundsException in every indexed method.
        int n = 30;
        debugImages = new DebugImage[n];
    }

    public void createDebugImage(
        int index,
        String name)
    {
        // Replaces any existing slot at this index and drops its buffer; a slot created after
        // setSourceImage has no buffer until the next setSourceImage or setDebugImage.
        debugImages[index] = new DebugImage(name);
    }

    public synchronized void setSourceImage(CezanneProducedImage sourceImage) {
        // Clearing comes first so that no slot keeps pixels from an earlier source, even when the
        // new source turns out to be null.
        for (DebugImage debugImage : debugImages) {
            if (debugImage != null) {
                debugImage.setImage(null);
            }
        }
        width = height = -1;

        // The produced image is swapped for its source, and it is that source which gets rendered,
        // released and measured.
        sourceImage = sourceImage.getSource();
        if (sourceImage == null) {
            return;
        }

        Image img;
        try {
            // If the contents are lost, the exception becomes an IllegalArgumentException, and the
            // slots stay cleared with width and height at -1.
            img = sourceImage.getImage(null, null, false, null);
            sourceImage.release();
            width = img.getWidth(null);
            height = img.getHeight(null);
        }
        catch (ImageContentsLostException e) {
            throw new IllegalArgumentException(messages[0]);
        }

        // Each created slot gets a fresh width by height ARGB buffer; a 100 by 50 source, for
        // example, gives every slot a 5000-entry pixel array.
        for (DebugImage debugImage : debugImages) {
            if (debugImage != null) {
                debugImage.allocate(width, height);
            }
        }
    }

    public synchronized void setScaledImage(ScaledImage scaledImage) {
    }

    @PrivateAPI
    public void setDebugImagePixel(
        int index,
        int pixel,
        int value)
    {
        // -1 marks "no pixel" and is ignored. Other values index the slot's backing array row by
        // row, so pixel (x, y) is y * width + x; at width 4, (1, 2) is 9.
        if (pixel == -1) {
            return;
        }

        // Throws IllegalArgumentException if no slot was created at this index; the slot must also
        // already have a buffer.
        DebugImage debugImage = getDebugImage(index);
        debugImage.setPixel(pixel, value);
    }

    @PrivateAPI
    public void setDebugImage(
        int index,
        Image image)
    {
        // The slot is redrawn at the given image's own size, which need not match the source size.
        DebugImage debugImage = getDebugImage(index);
        debugImage.setImage(image);
    }

    protected DebugImage getDebugImage(int index) {
        DebugImage debugImage = debugImages[index];
        if (debugImage == null) {
            throw new IllegalArgumentException(messages[1] + index + messages[2]);
        }
        return debugImage;
    }

    @PrivateAPI
    public synchronized List<DebugImage> getDebugImages() {
        // A new list is built on each call, so callers can change it without touching the slot
        // table; the DebugImage objects in it are the live slots.
        List<DebugImage> list = new ArrayList<DebugImage>();
        for (DebugImage debugImage : debugImages) {
            if (debugImage != null) {
                list.add(debugImage);
            }
        }
        return list;
    }

    /**
     * One named slot: a BufferedImage and the int array behind its raster, kept together so that
     * setPixel writes straight into the image.
     */
    @PrivateAPI
    public static class DebugImage {

        protected String name;
        protected BufferedImage image;
        /**
         * The same storage as the image's data buffer, so a write here shows in the image without
         * any copy.
         */
        protected int[] pixels;


        public DebugImage(String name) {
            this.name = name;
        }

        @PrivateAPI
        public String getName() {
            return name;
        }

        @PrivateAPI
        public BufferedImage getImage() {
            return image;
        }

        public void setImage(Image img) {
            // Both fields are cleared first, so a null image, or one of unknown or zero size,
            // leaves the slot empty rather than stale.
            image = null;
            pixels = null;

            if (img != null) {
                int width = img.getWidth(null);
                int height = img.getHeight(null);
                if (width > 0 && height > 0) {
                    allocate(width, height);
                    // The image is painted at the origin onto a freshly allocated, fully
                    // transparent buffer of its own size.
                    Graphics2D g2d = image.createGraphics();
                    g2d.drawImage(img, 0, 0, null);
                    g2d.dispose();
                }
            }
        }

        public void allocate(
            int width,
            int height)
        {
            // TYPE_INT_ARGB keeps one packed int per pixel, which is what lets setPixel store a
            // color with a single array write.
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            DataBufferInt dbi = (DataBufferInt)image.getRaster().getDataBuffer();
            pixels = dbi.getData();
        }

        public void setPixel(
            int i,
            int color)
        {
            // Requires a prior allocate or a non-empty setImage; valid indices run from 0 to width
            // * height - 1.
            pixels[i] = color;
        }

    }

    /**
     * Filled once by the static block below, and read by index for exception texts.
     */
    private static final String[] messages = new String[3];
    // Decodes the obfuscated message strings.
    static {
        // Each string is rebuilt by XOR-ing every character with a key that repeats every five
        // positions, and the result is interned into the table.
        String o = "";
        String n = "";
        String m = "";
        {
            char[] chars = o.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 87;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            o = new String(chars).intern();
        }
        messages[0] = o;
        {
            char[] chars = n.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 87;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            n = new String(chars).intern();
        }
        messages[1] = n;
        {
            char[] chars = m.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 87;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            m = new String(chars).intern();
        }
        messages[2] = m;
    }
}
