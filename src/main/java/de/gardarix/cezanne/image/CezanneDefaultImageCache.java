/*
 * Caches scaled images under arbitrary keys on top of QuotaCache, which stores the entries and
 * enforces the three limits. This class adds an on/off switch, hit and miss counting, and the
 * per-image weights the limits are measured against. Lookups and inserts do nothing while the
 * cache is disabled, but removal always goes through.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.cache.QuotaCache;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The look and feel's image cache: soft-referenced images, limited by entry count, heap image bytes and all image
 * bytes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDefaultImageCache extends QuotaCache<Object, ScaledImage> implements CezanneImageCache {

    protected final CezanneImageUtil imageUtil;

    protected boolean enabled = true;

    public CezanneDefaultImageCache(String name, double maxEntries, double maxHeapBytes, double maxBytes,
        CezanneImageUtil imageUtil)
    {
        super(name, maxEntries, maxHeapBytes, maxBytes);
        this.imageUtil = imageUtil;
    }

    /**
     * Enables or disables the cache; disabling clears it.
     */
    public void applySetting(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Turning the cache off also drops what it holds, so no stale images remain when it is
            // turned back on.
            clear();
        }
    }

    @Override
    public synchronized ScaledImage getCachedImage(Object key, ImageType type, GraphicsConfiguration gc) {
        if (!enabled) {
            return null;
        }
        CacheEntry<Object, ScaledImage> entry = entries.get(key);
        ScaledImage result = entry == null ? null : entry.getValue2();
        // A missing entry, an entry with a null value, and a held image of the wrong type all
        // count as a miss, so the caller produces the image again; a null type accepts any held
        // image.
        if (result == null || (type != null && !imageUtil.isType(result.getImage(), type))) {
            misses++;
            return null;
        }
        hits++;
        return result;
    }

    @Override
    public void putImage(int level, Object key, ScaledImage image) {
        if (enabled) {
            insert(level, key, image);
        }
    }

    @Override
    public void removeImage(Object key) {
        remove(key);
    }

    /**
     * Weighs an image as one entry, its bytes if held in the heap, and its bytes.
     */
    @Override
    protected double[] weightsOf(ScaledImage value) {
        double[] result = new double[3];
        // A null value weighs zero on all three limits.
        if (value != null) {
            Image image = value.getImage();
            // Four bytes per pixel, with a negative size (such as -1 while a toolkit image's size
            // is still unknown) counted as 0; for example, a 16x16 BufferedImage weighs {1, 1024,
            // 1024}, while a toolkit image of the same size weighs {1, 0, 1024}.
            double bytes = image == null ? 0 : 4.0 * Math.max(0, image.getWidth(null)) * Math.max(0, image.getHeight(null));
            result[0] = 1;
            result[1] = image instanceof BufferedImage ? bytes : 0;
            result[2] = bytes;
        }
        return result;
    }
}
