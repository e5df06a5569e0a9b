package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.cezanne.util.ListPropertyKey;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filter that renders painters as ARGB.
 *
 * The image is put into a bitmap of constant size <code>width</code>, <code>height</code>,
 * and is drawn at (0, 0).
 *
 */
@CodeGroup("cezanne-core")
public class PainterFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
	/*
	 * String constants.
	 */
	private static final String[] strings;

	// Decodes the string constants (XOR with a repeating five-value key).
	static {
		String[] tmp = new String[5];
		tmp[0] = "";
		tmp[1] = "";
		tmp[2] = "";
		tmp[3] = "";
		tmp[4] = "";
		for (int i = 0; i < tmp.length; ++i) {
			char[] cs = tmp[i].toCharArray();
			int len = cs.length, j;
			for(j=0; j<len; ++j){
				switch(j%5){
					case 0:cs[j]=(char) (cs[j]^39);continue;
					case 1:cs[j]=(char) (cs[j]^69);continue;
					case 2:cs[j]=(char) (cs[j]^29);continue;
					case 3:cs[j]=(char) (cs[j]^82);continue;
					default:cs[j]=(char) (cs[j]^85);continue;
				}
			}
            tmp[i]=new String(cs).intern();
		}
		strings = tmp;
	}

    /**
     * The width of the filter image.
     */
    public static final ParameterInfo<Integer> widthParameter = new ParameterInfo<Integer>(strings[4], Integer.class, 0, true);

    /**
     * The height of the filter image.
     *
     * @see #widthParameter
     */
    public static final ParameterInfo<Integer> heightParameter = new ParameterInfo<Integer>(strings[2], Integer.class, 0, true);

    /**
     * The parameter specifying whether the image should be in color.
     *
     * @see #widthParameter
     */
    public static final ParameterInfo<Boolean> colorParameter = new ParameterInfo<Boolean>(strings[3], Boolean.class, Boolean.TRUE, false);

    /**
     * The painters called in this Filter, in the order given.
     *
     * @see #extraPainterParameter
     */
    public static final ParameterInfo<List<CezannePainter>> painterParameter = new ListPropertyKey<CezannePainter>(strings[1], CezannePainter.class);

    /**
     * The painters called in this Filter, appended to the painters
     * referenced in <code>painterParameter</code>.
     *
     * @see #painterParameter
     */
    public static final ParameterInfo<List<CezannePainter>> extraPainterParameter = new ListPropertyKey<CezannePainter>(null, CezannePainter.class);

    protected int width, height, channelCount;
    protected List<CezannePainter> painters;

    /**
     * Constructor.
     *
     * Turns off multithreading.
     */
    public PainterFilter() {
		multithreaded = false;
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
     *
     * Depending on the parameters {@link #painterParameter} and
     * {@link #extraPainterParameter}, {@link #painters} are built.
     */
    @Override
    public void setParameters(PropertyMap2 properties) {
		super.setParameters(properties);
        width = properties.resolveProperty(widthParameter).intValue();
        height = properties.resolveProperty(heightParameter).intValue();
        channelCount = properties.resolveProperty(colorParameter).booleanValue() ? 3 : 1;
        painters = new ArrayList<CezannePainter>();
		painters.addAll(properties.resolveProperty(painterParameter));
        painters.addAll(properties.resolveProperty(extraPainterParameter));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ParameterInfo<?>> getParameterInfos() {
        List<ParameterInfo<?>> list = new ArrayList<ParameterInfo<?>>();
        list.add(widthParameter);
        list.add(heightParameter);
        list.add(colorParameter);
        list.add(painterParameter);
        return list;
    }

    /**
	 * {@inheritDoc}
	 *
	 * Simply produces an empty <code>FilterRunParameters</code>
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
     * {@inheritDoc}
     */
    @Override
    protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		super.populateCacheKey(image, key);
		if (painters != null) for (Iterator i = painters.iterator(); i.hasNext(); ) {
			CezannePainter painter = (CezannePainter) i.next();
			key.addParameter(painter);
   		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * If {@link #painters} is not <code>null</code>,
	 * the painters are invoked successively on the
	 * bitmap's graphics.
	 */
    @Override
    protected ScaledImage produceScaledImage(CezanneProducedImage parent, ImageType parentOutputType, GraphicsConfiguration gc, boolean optimized, Insets marked) throws ImageContentsLostException {
		CezanneContext context = parent.getContext();
        CezanneImageUtil imageUtil = context.getImageUtil();
        ImageType outputType = ImageType.getRecommendedWritableOutputType(parentOutputType, parentOutputType);
		Image rawImage = imageUtil.createImage(width, height, outputType, gc);
		if (painters != null) {
			Graphics g = rawImage.getGraphics();
			// Hand g to the context while painting; the previous graphics is set back afterwards.
			Graphics previousGraphics = context.setGraphics(g);
			try {
				for (Iterator i = painters.iterator(); i.hasNext(); ) {
					CezannePainter painter = (CezannePainter) i.next();
                    painter.paint(context, g, 0, 0, width, height);
				}
			} finally {
				context.setGraphics(previousGraphics);
			}
			g.dispose();
		}

		// get prepared image
		Image preparedRawImage = imageUtil.getImage(rawImage, parentOutputType, gc);

		// Compute effective scale
        float effectiveScale = parent.getProductionControls().getCumulatedScale(10);

		// make into ScaledImage
		return new ScaledImage(preparedRawImage, effectiveScale);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Does not change the RGB value; this filter produces its image in
	 * {@link #produceScaledImage(CezanneProducedImage, ImageType, GraphicsConfiguration, boolean, Insets)}.
	 */
    @Override
	protected int filter(int rgb, CIFAbstract.FilterRunParameters filterRunParameters, int extra) {
        return rgb;
	}
}
