package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.CezanneImageCache;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.cezanne.util.ListPropertyKey;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A filter that takes any number of
 * images and renders them on top of each other.
 *
 */
@CodeGroup("cezanne-core")
public class CompositeFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
	public static final ParameterInfo<List<CezanneImage>> imagesParameter = new ListPropertyKey<>(null, CezanneImage.class);

	protected List<CezanneImage> images;

    /**
     * Constructor: No multithreading;
     * this class handles the production on its own anyway.
     */
	public CompositeFilter() {
		this.multithreaded = false;
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public String getID() {
		return strings[0];
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public void setParameters(PropertyMap2 properties) {
		super.setParameters(properties);
        for (Iterator<CezanneImage> i = properties.resolveProperty(imagesParameter).iterator(); i.hasNext(); ) {
            CezanneImage image = i.next();
            addImage(image);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ParameterInfo<?>> getParameterInfos() {
        return Collections.emptyList();
    }

    /**
     * @see de.gardarix.cezanne.image.filter.CIFAbstract#createRunParameters(de.gardarix.cezanne.CezanneContext)
     */
    @Override
    protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context) {
		return new CIFAbstract.FilterRunParameters();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getThreadCount() {
        return 0;
    }

    /**
	 * Adds an image layer to this image composite.
	 *
	 * @param image the <code>CezanneImage</code> to add.
	 */
	public void addImage(CezanneImage image) {
		if (images == null) images = new ArrayList<CezanneImage>();
		images.add(image);
	}

	/**
	 * {@inheritDoc}
	 *
	 * The produced image is a <code>CompositeProducedImage</code>.
	 */
    @Override
	protected CezanneProducedImage createProducedImage(CIFAbstract.FilterRunParameters parameters, CezanneContext<?> context, CezanneProducedImage parent, CezanneScaling scaling, CezanneImageCache cache) {
		CompositeProducedImage pi = new CompositeProducedImage(this, parameters, context, parent, scaling, cache);
		if (images != null) for (Iterator<CezanneImage> i = images.iterator(); i.hasNext(); ) {
			CezanneImage image = i.next();
			pi.addImage(image.produceImage(context, scaling, cache));
		}
		return pi;
	}

    /**
     * {@inheritDoc}
     */
    @Override
	protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		CompositeProducedImage cpi = (CompositeProducedImage) image;
		List<CezanneProducedImage> producedImages = cpi.getImages();
		for (Iterator<CezanneProducedImage> i = producedImages.iterator(); i.hasNext(); ) {
			CezanneProducedImage pi = i.next();
			key.addParameter(pi.getCacheKey());
		}
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	protected ScaledImage produceScaledImage(CezanneProducedImage image, ImageType outputType, GraphicsConfiguration gc, boolean optimized, Insets marked) throws ImageContentsLostException {
		CompositeProducedImage cpi = (CompositeProducedImage)image;

        CezanneContext<?> c = image.getContext();
        CezanneImageUtil imageUtil = c.getImageUtil();
		Graphics g = null;
		Image img = null;
		List<CezanneProducedImage> childImages = cpi.getImages();
		float scale = 0.0f;
		for (Iterator<CezanneProducedImage> i = childImages.iterator(); i.hasNext();) {
			CezanneProducedImage ci = i.next();
			ScaledImage childImage = ci.getScaledImage(null, null, optimized, marked);
			Image childBMP = childImage.getImage();

			if (childBMP == null) continue;

			// Compute the output scale (done only if we have an image).
			if (scale == 0.0f) {
				scale = childImage.getScale();
			}

            // Initialize graphics and draw "base" image
			if (g == null) {
                img = imageUtil.createImage(childBMP.getWidth(null), childBMP.getHeight(null), outputType, gc);
				g = img.getGraphics();
            }

            // Now write the child image on top of that
			g.drawImage(childBMP, 0, 0, null);
		}

		if (g == null) return null;

		g.dispose();

		return new ScaledImage(img, scale);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Not implemented; this filter re-implements {@link #produceScaledImage(CezanneProducedImage, ImageType, GraphicsConfiguration, boolean, Insets)}.</p>
	 *
	 * @throws UnsupportedOperationException (always)
	 */
    @Override
	protected int filterColor(CezanneContext<?> context, int srcRGB, CezanneId userObject, ColorUsage colorUsage) {
		throw new UnsupportedOperationException(strings[2]);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Not implemented; this filter re-implements {@link #produceScaledImage(CezanneProducedImage, ImageType, GraphicsConfiguration, boolean, Insets)}.</p>
	 *
	 * @throws UnsupportedOperationException (always)
	 */
    @Override
	protected int filter(int argb, CIFAbstract.FilterRunParameters filterRunParameters, int extra) {
		throw new UnsupportedOperationException(strings[1]);
	}

    /**
     * The <code>CompositeFilter</code> implementation of
     * <code>ProducedImage</code>.
     */
	protected static class CompositeProducedImage extends CIFAbstract.DefaultProducedImage {
		protected List<CezanneProducedImage> images = new ArrayList<CezanneProducedImage>();

		/**
		 * {@inheritDoc}
		 */
		public CompositeProducedImage(
                CIFAbstract<?> filter,
				Object filterRunParameters,
				CezanneContext<?> context,
				CezanneProducedImage parent,
				CezanneScaling scaling,
				CezanneImageCache cache
				) {
			super(filter, filterRunParameters, context, parent, scaling, cache);
		}

        /**
         * Adds an image layer to this image composite.
         *
         * @param childImage the <code>ProducedImage</code> to add.
         */
        public void addImage(CezanneProducedImage childImage) {
			images.add(childImage);
		}

        /**
         * Getter method.
         *
         * @return the images as a <code>List</code>.
         *
         * @see #addImage(CezanneProducedImage)
         */
        public List<CezanneProducedImage> getImages() {
			return images;
		}

	}

	/*
	 * String constants.
	 */
	private static final String[] strings;

	// Decodes the string constants (XOR with a repeating five-value key).
	static {
		String[] tmp = new String[3];
		tmp[0] = "";
		tmp[1] = "";
		tmp[2] = "";
		for (int i = 0; i < tmp.length; ++i) {
			char[] cs = tmp[i].toCharArray();
			int len = cs.length, j;
			for(j=0; j<len; ++j){
				switch(j%5){
					case 0:cs[j]=(char) (cs[j]^13);continue;
					case 1:cs[j]=(char) (cs[j]^36);continue;
					case 2:cs[j]=(char) (cs[j]^14);continue;
					case 3:cs[j]=(char) (cs[j]^33);continue;
					default:cs[j]=(char) (cs[j]^111);continue;
				}
			}
            tmp[i]=new String(cs).intern();
		}
		strings = tmp;
	}
}
