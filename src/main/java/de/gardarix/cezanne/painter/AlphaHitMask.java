/*
 * Builds a one-bit-per-pixel hit mask from an image's alpha channel and answers point queries
 * against it. refresh() asks the image for a produced image and skips the rebuild when the stored
 * key equals that image's key. Otherwise it fetches an int-ARGB copy with the insets applied,
 * rebuilds the bits through buildMask() and records the new key. isOpaqueAt() then reads single
 * bits, using size to turn (x, y) into a bit index.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

@CodeGroup("cezanne-core")
public class AlphaHitMask {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(AlphaHitMask.class);

	protected CezanneImage image;

	protected Insets insets;

	// key of the produced image the mask was last built from
	protected Object imageKey;

	protected Dimension size;

	// one bit per pixel, bit index = x + width * y
	// bit set: pixel hits, bit clear: pixel is transparent
	protected int[] mask;

	// passed to logger.warn() when an ImageContentsLostException occurs
	private static final String warningMessage;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// XOR-decode with a repeating five-value key
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0: key = 125; break;
			case 1: key = 122; break;
			case 2: key = 119; break;
			case 3: key = 30; break;
			default: key = 78; break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		warningMessage = new String(chars).intern();
	}

	public AlphaHitMask(CezanneImage image, Insets insets) {
		this.image = image;
		this.insets = insets;
		// Seeded with a new Object held by nothing else, rather than left null.
		this.imageKey = new Object();
	}

	public void refresh(CezanneContext<?> context) {
		if (image == null) {
			return;
		}
		// Locking on the image serializes refreshes of every mask that shares this image object.
		synchronized(image) {
			CezanneProducedImage produced = image.produceImage(context, null, null);
			Object key = produced.getImageKey();
			if (CezanneJavaUtil.equals(imageKey, key)) {
				return;
			}
			Image targetImage = null;
			try {
				targetImage = produced.getImage(ImageType.BUFFERED_INT_ARGB, Boolean.TRUE, false, insets);
			}
			catch(ImageContentsLostException e) {
				logger.warn(this, warningMessage, e);
			}

			buildMask(context, targetImage);

			// The key is stored even after a failed fetch, so that failure is not retried until
			// the produced key changes.
			imageKey = produced.getImageKey();
		}
	}

	protected void buildMask(CezanneContext<?> context, Image image) {
		if (image == null) {
			mask = null;
			size = new Dimension();
			return;
		}

		// Width and height must be read before the bit loop, since isOpaqueAt() relies on width to
		// rebuild the row-major index.
		size = new Dimension(image.getWidth(null), image.getHeight(null));
		int[] rgb = context.getImageUtil().getPixels(image);

		int maskLen = rgb.length;
		// Rounds up to whole ints, e.g. 100 pixels give (100 + 31) / 32 = 4 ints, with only 4 bits
		// used in the last one.
		mask = new int[(maskLen + 31) / 32];

		// i is advanced only inside the inner loop, and ii moves to the next int after each group
		// of up to 32 pixels.
		for(int i = 0, ii = 0; i < maskLen; ii++) {
			int maskValue = 0;
			for(int k = 0; k < 32 && i < maskLen; k++) {
				// Alpha value >= 160 is considered "opaque"
				if (rgb[i++] >>> 24 >= 160) {
					maskValue |= (1 << k);
				}
			}
			mask[ii] = maskValue;
		}
	}

	public Dimension getSize() {
	    return size;
	}

	public boolean isOpaqueAt(int x, int y) {
		// Both fields are null until the first refresh, so any query before then returns false.
		if (mask == null || size == null) {
			return false;
		}
		if (x < 0 || x >= size.width || y < 0 || y >= size.height) {
			return false;
		}
		// E.g. width 10 and point (3, 2) give position 23, which is bit 23 of int 0, while
		// position 40 is bit 8 of int 1.
		int maskPosition = x + size.width * y;
		int maskInt = mask[maskPosition / 32];
		return (maskInt >>> (maskPosition % 32) & 1) != 0;
	}

}
