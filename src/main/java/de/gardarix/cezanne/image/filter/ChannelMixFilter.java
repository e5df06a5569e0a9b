/*
 * Mixes each pixel's red, green and blue with a blend of the other two channels to shift the color
 * balance, keeping alpha unchanged. setParameters copies six float mix values from a property map
 * into fields. createRunParameters, populateCacheKey and filter then read those fields, so
 * setParameters has to run before them. createRunParameters returns null when every mix is zero.
 * Otherwise filter recomputes each channel of each pixel from the current field values.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter that mixes the color channels, used to balance
 * colors.
 *
 */
@CodeGroup("cezanne-core")
public class ChannelMixFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
	private static final String[] strings;

	// Decodes the string constants (XOR with a repeating five-value key).
	static {
		String[] tmp = new String[7];
		tmp[0] = "";
		tmp[1] = "";
		tmp[2] = "";
		tmp[3] = "";
		tmp[4] = "";
		tmp[5] = "";
		tmp[6] = "";
		for (int i = 0; i < tmp.length; ++i) {
			char[] cs = tmp[i].toCharArray();
			int len = cs.length, j;
			for(j=0; j<len; ++j){
				switch(j%5){
					case 0:cs[j]=(char) (cs[j]^10);continue;
					case 1:cs[j]=(char) (cs[j]^114);continue;
					case 2:cs[j]=(char) (cs[j]^80);continue;
					case 3:cs[j]=(char) (cs[j]^110);continue;
					default:cs[j]=(char) (cs[j]^76);continue;
				}
			}
            tmp[i]=new String(cs).intern();
		}
		// Static initializers run in textual order, so this array is filled before the parameter
		// constants below index into it; moving those constants above this block would make them
		// read a null array.
		strings = tmp;
	}

    /**
     * The greenBlue-mix: the share of green (versus blue) in what is mixed into the red channel.
     */
    public static final ParameterInfo<Float> greenBlueMixParameter = new ParameterInfo<Float>(strings[5], Float.class, 0f, false);

    /**
     * The red-mix.
     *
     * @see #greenBlueMixParameter
     */
    public static final ParameterInfo<Float> redMixParameter = new ParameterInfo<Float>(strings[2], Float.class, 0f, false);

    /**
     * The blueRed-mix.
     *
     * @see #greenBlueMixParameter
     */
    public static final ParameterInfo<Float> blueRedMixParameter = new ParameterInfo<Float>(strings[3], Float.class, 0f, false);

    /**
     * The green-mix.
     *
     * @see #greenBlueMixParameter
     */
    public static final ParameterInfo<Float> greenMixParameter = new ParameterInfo<Float>(strings[4], Float.class, 0f, false);

    /**
     * The redGreen-mix.
     *
     * @see #greenBlueMixParameter
     */
    public static final ParameterInfo<Float> redGreenMixParameter = new ParameterInfo<Float>(strings[6], Float.class, 0f, false);

    /**
     * The blue-mix.
     *
     * @see #greenBlueMixParameter
     */
    public static final ParameterInfo<Float> blueMixParameter = new ParameterInfo<Float>(strings[1], Float.class, 0f, false);

    /**
     * Set only by setParameters from the matching parameter infos, whose defaults are 0f; read
     * unchanged by createRunParameters, populateCacheKey and filter.
     */
    protected float greenBlueMix;
    protected float redMix;
    protected float blueRedMix;
    protected float greenMix;
    protected float redGreenMix;
    protected float blueMix;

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
		greenBlueMix = properties.resolveProperty(greenBlueMixParameter).floatValue();
        redMix = properties.resolveProperty(redMixParameter).floatValue();
        blueRedMix = properties.resolveProperty(blueRedMixParameter).floatValue();
        greenMix = properties.resolveProperty(greenMixParameter).floatValue();
        redGreenMix = properties.resolveProperty(redGreenMixParameter).floatValue();
        blueMix = properties.resolveProperty(blueMixParameter).floatValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ParameterInfo<?>> getParameterInfos() {
        // A new list is built on each call, with the parameters in the same order as the mix
        // fields.
        List<ParameterInfo<?>> list = new ArrayList<ParameterInfo<?>>();
        list.add(greenBlueMixParameter);
        list.add(redMixParameter);
        list.add(blueRedMixParameter);
        list.add(greenMixParameter);
        list.add(redGreenMixParameter);
        list.add(blueMixParameter);
        return list;
    }

    /**
	 * {@inheritDoc}
	 *
	 * <code>null</code> if no changes are applied
	 */
    @Override
    protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context) {
		// Uses exact float comparison, so any nonzero mix such as 0.0001f still yields run
		// parameters; -0.0f counts as zero.
		if (greenBlueMix == 0 && redMix == 0 && blueRedMix == 0
				&& greenMix == 0 && redGreenMix == 0 && blueMix == 0) return null;
		return new CIFAbstract.FilterRunParameters();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateCacheKey(CezanneProducedImage image, CezanneCacheKey key) {
		super.populateCacheKey(image, key);
		// All six mix values are added after the base parameters, so images made with different
		// mixes do not share a key.
		key.addParameter(greenBlueMix);
		key.addParameter(redMix);
		key.addParameter(blueRedMix);
		key.addParameter(greenMix);
		key.addParameter(redGreenMix);
		key.addParameter(blueMix);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Only applies color changes.
	 * <code>srcARGB</code> should have color components.
	 */
    @Override
    protected int filter(int srcARGB, CIFAbstract.FilterRunParameters filterRunParameters, int extra) {
				/* get argb components */
		int alpha = srcARGB & 0xFF000000;
        // Masking with 0xFF after the shift keeps each channel in 0..255 even when the sign bit of
        // srcARGB is set; alpha stays in its top-byte position.
        int red   = (srcARGB >> 16) & 0xFF;
        int green = (srcARGB >>  8) & 0xFF;
        int blue  = (srcARGB)       & 0xFF;

		// Each output channel blends itself with a mix of the other two, e.g. redMix 0.5,
		// greenBlueMix 1, red 200, green 100 gives omRed = round(0.5*100 + 0.5*200) = 150, while
		// blueMix 0 leaves blue as it was.
		int omRed = Math.round(redMix * (greenBlueMix * green + (1.0f - greenBlueMix) * blue) + (1.0f - redMix) * red),
            omBlue = Math.round(blueMix * (redGreenMix * red + (1.0f - redGreenMix) * green) + (1.0f - blueMix) * blue),
            omGreen = Math.round(greenMix * (blueRedMix * blue + (1.0f - blueRedMix) * red) + (1.0f - greenMix) * green);

		/* clip */
		omRed = clamp(omRed);
        // Mixes outside 0..1 can push results out of range, e.g. redMix 2, greenBlueMix 1, green
        // 255, red 0 gives omRed 510. Unbounded values would spill into neighbouring channels when
        // shifted into place at the return.
        omGreen = clamp(omGreen);
        omBlue = clamp(omBlue);

		/* compose and return */
		return alpha | (omRed << 16) | (omGreen << 8) | omBlue;
	}
}
