package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.List;

/**
 * Base of the image filters: computes run parameters per context and maps every pixel of the source through
 * {@link #filter(int, FilterRunParameters, int)}.
 *
 * @param <P> the run parameters type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CIFAbstract<P extends CIFAbstract.FilterRunParameters> implements CezanneImageFilter, Cloneable {

	protected CIFAbstract() {
	}

	@Override
	public abstract String getID();

	@Override
	public int getPriority() {
		return 2000;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	/**
	 * Returns a copy that can be configured on its own.
	 */
	@Override
	public CezanneImageFilter getService() {
		try {
			// clone is shallow, so fields that refer to mutable objects are shared between this
			// filter and its copy. CIFAbstract implements Cloneable, so the catch only wraps the
			// checked exception.
			return (CezanneImageFilter) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setCezanneId(CezanneId cezanneId) {
		// filters do not use a CezanneId
	}

	@Override
	public void setParent(CezanneImageFilter parent) {
		// filters do not inherit
	}

	/**
	 * The base filter reads no settings; filters with settings override this.
	 */
	@Override
	public void setParameters(PropertyMap2 parameters) {
	}

	@Override
	public abstract List<ParameterInfo<?>> getParameterInfos();

	/**
	 * Returns this filter applied to source, or source itself when the run parameters say "no change".
	 */
	@Override
	public CezanneProducedImage produceImage(CezanneContext<?> context, CezanneProducedImage source, CezanneScaling scaling,
			CezanneImageCache cache, Object extra) {
		P parameters = createRunParameters(context);
		// Null run parameters skip the filter entirely, creating neither a new image nor a cache
		// entry.
		if (parameters == null) {
			return source;
		}
		return createProducedImage(parameters, context, source, scaling, cache);
	}

	/**
	 * Returns the parameters of one run in context, or null for "no change".
	 */
	@SuppressWarnings("unchecked")
	protected P createRunParameters(CezanneContext<?> context) {
		// The base class never returns null. The unchecked cast holds only while P is
		// FilterRunParameters itself, so filters with their own parameter type must override this.
		return (P) new FilterRunParameters();
	}

	protected CezanneProducedImage createProducedImage(P parameters, CezanneContext<?> context, CezanneProducedImage source,
			CezanneScaling scaling, CezanneImageCache cache) {
		return new DefaultProducedImage(this, parameters, context, source, scaling, cache);
	}

	/**
	 * Adds this filter and the source's key; subclasses add their settings.
	 */
	protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		// The filter object is part of the key, so its equals and hashCode decide whether two
		// filter instances share cache entries. Subclasses must add every setting that changes the
		// output, or differently configured copies would receive each other's images.
		key.addParameter(this);
		CezanneProducedImage source = image.getSource();
		// Adding the source's key keeps the same filter over different sources apart. A missing
		// source adds null.
		key.addParameter(source == null ? null : source.getCacheKey());
	}

	/**
	 * Realizes image: the source's pixels mapped through {@link #filter(int, FilterRunParameters, int)}.
	 */
	@SuppressWarnings("unchecked")
	protected ScaledImage produceScaledImage(CezanneProducedImage image, ImageType type, GraphicsConfiguration gc,
			boolean optimized, Insets filling) throws ImageContentsLostException {
		CezanneProducedImage source = image.getSource();
		// The source is always realized as BUFFERED_INT_ARGB; the requested type applies only to
		// the output.
		ScaledImage input = source == null ? null : source.getScaledImage(ImageType.BUFFERED_INT_ARGB, null, optimized, filling);
		Image inputImage = input == null ? null : input.getImage();
		// A missing source, or one that produced nothing, gives null rather than an exception.
		if (inputImage == null) {
			return null;
		}
		CezanneImageUtil imageUtil = image.getContext().getImageUtil();
		int width = inputImage.getWidth(null);
		int height = inputImage.getHeight(null);
		// getPixels returns a new array, so filtering in place leaves the source image unchanged.
		int[] pixels = imageUtil.getPixels(inputImage);
		filterPixels(pixels, width, height, (P) image.getRunParameters());
		// Filtering keeps the size, so the output carries the source's scale.
		return new ScaledImage(imageUtil.createImage(width, height, pixels, type, gc), input.getScale());
	}

	/**
	 * Filters all pixels in place.
	 */
	protected void filterPixels(int[] pixels, int width, int height, P parameters) {
		// The rows are independent, so subclasses may split this call into row ranges.
		filterRows(pixels, width, 0, height, parameters);
	}

	/**
	 * Filters the rows from (inclusive) to (exclusive) in place.
	 */
	protected void filterRows(int[] pixels, int width, int from, int to, P parameters) {
		// With width 10, rows 2 to 4 cover indices 20 to 39.
		for (int i = from * width, end = to * width; i < end; i++) {
			pixels[i] = filter(pixels[i], parameters, i);
		}
	}

	/**
	 * Transforms one ARGB pixel.
	 *
	 * @param pixelIndex y * width + x, or -1 for a lone color.
	 */
	protected abstract int filter(int argb, P parameters, int pixelIndex);

	/**
	 * Returns a lone color run through this filter.
	 */
	protected int filterColor(CezanneContext<?> context, int argb, CezanneId id, ColorUsage usage) {
		P parameters = createRunParameters(context);
		// A pixel index of -1 tells the filter the color has no position. Null parameters return
		// the color unchanged. id and usage are not used here.
		return parameters == null ? argb : filter(argb, parameters, -1);
	}

	protected static int clamp(int value) {
		// -5 becomes 0, 300 becomes 255, and 128 stays 128.
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	/**
	 * The state a filter computes for one run.
	 */
	public static class FilterRunParameters implements Cloneable {

		public FilterRunParameters() {
		}

		/**
		 * Returns the copy one worker thread uses; a shallow clone.
		 */
		@SuppressWarnings("unchecked")
		public <T extends FilterRunParameters> T replicateForThread() {
			try {
				// The clone is shallow, so fields that refer to objects stay shared between
				// threads unless they are replaced in the copy.
				return (T) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The standard produced image: a filter applied to a source, or a finished image.
	 */
	public static class DefaultProducedImage implements CezanneProducedImage {

		protected final CIFAbstract<?> filter;

		protected final Object runParameters;

		protected final CezanneContext<?> context;

		protected final CezanneProducedImage source;

		protected final CezanneScaling scaling;

		protected final CezanneImageCache cache;

		protected ScaledImage image;

		protected CezanneCacheKey cacheKey;

		/**
		 * Wraps a finished image.
		 */
		public DefaultProducedImage(ScaledImage image, CezanneContext<?> context, CezanneScaling scaling,
				CezanneImageCache cache) {
			// A null filter marks a finished image. getScaledImage converts such an image but
			// never caches it.
			this(null, null, context, null, scaling, cache);
			// The image is set after the delegated constructor because that constructor takes no
			// image.
			this.image = image;
		}

		public DefaultProducedImage(CIFAbstract<?> filter, Object runParameters, CezanneContext<?> context,
				CezanneProducedImage source, CezanneScaling scaling, CezanneImageCache cache) {
			this.filter = filter;
			this.runParameters = runParameters;
			this.context = context;
			this.source = source;
			this.scaling = scaling;
			CezanneLookAndFeel laf = context == null ? null : context.getLookAndFeel();
			// An explicit cache wins; otherwise the look and feel's default cache is used. With
			// neither, nothing is cached.
			this.cache = cache != null || laf == null ? cache : laf.getDefaultImageCache();
		}

		@Override
		public ScaledImage getScaledImage(ImageType type, Boolean opaque, boolean optimized, Insets filling)
				throws ImageContentsLostException {
			if (filter == null) {
				// A finished image is returned as is when there is no image or no requested type.
				if (image == null || type == null || image.getImage() == null) {
					return image;
				}
				// A failed conversion returns the original image, so the result may not be of the
				// requested type.
				Image converted = context.getImageUtil().getImageSafe(image.getImage(), type, null);
				// Reusing the wrapper when nothing changed keeps the same ScaledImage for callers
				// that compare identity.
				return converted == image.getImage() ? image : new ScaledImage(converted, image.getScale());
			}
			CezanneCacheKey key = getCacheKey();
			// A hit needs the requested type. On a type mismatch the image is produced again and
			// replaces the entry at level 0.
			ScaledImage result = cache == null ? null : cache.getCachedImage(key, type, null);
			if (result == null) {
				GraphicsConfiguration gc = context.getComponent() == null ? null
						: context.getComponent().getGraphicsConfiguration();
				result = filter.produceScaledImage(this, type, gc, optimized, filling);
				if (result != null && cache != null) {
					cache.putImage(0, key, result);
				}
			}
			// The last result is held as a hard reference until release; it may be null here.
			image = result;
			return result;
		}

		@Override
		public Image getImage(ImageType type, Boolean opaque, boolean optimized, Insets filling)
				throws ImageContentsLostException {
			ScaledImage result = getScaledImage(type, opaque, optimized, filling);
			return result == null ? null : result.getImage();
		}

		@Override
		public CezanneProducedImage getSource() {
			return source;
		}

		@Override
		public void release() {
			// A finished image has no filter to reproduce it from, so release keeps it.
			if (filter != null) {
				image = null;
			}
		}

		@Override
		public Object getImageKey() {
			// Equal contents give equal cache keys, which makes the cache key serve as the image
			// key.
			return getCacheKey();
		}

		@Override
		public CezanneCacheKey getCacheKey() {
			// The key is computed once and kept, so filter settings changed later do not reach it.
			// A finished image is keyed by its Image object and scale.
			if (cacheKey == null) {
				CezanneCacheKey key = new CezanneCacheKey();
				if (filter == null) {
					key.addParameter(image.getImage());
					key.addParameter(image.getScale());
				} else {
					filter.populateCacheKey(this, key);
				}
				cacheKey = key;
			}
			return cacheKey;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T getRunParameters() {
			return (T) runParameters;
		}

		@Override
		public CezanneContext<?> getContext() {
			return context;
		}

		@Override
		public CezanneScaling getProductionControls() {
			// The fallback goes from this image's own scaling to the context's scaling to DEFAULT,
			// so the result is never null.
			if (scaling != null) {
				return scaling;
			}
			CezanneScaling result = context == null ? null : context.getScaling();
			return result == null ? CezanneScaling.DEFAULT : result;
		}
	}
}
