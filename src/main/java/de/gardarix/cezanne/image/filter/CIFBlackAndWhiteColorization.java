package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Image filter for colorizing the image. For each pixel, the color selected for black areas is blended with the color selected for white
 * areas, weighted by the largest of the input RGB components; the alpha of the result is scaled by the input alpha.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFBlackAndWhiteColorization extends CIFMultithreaded<CIFBlackAndWhiteColorization.RunParameters>
{
	static private final String[] strings = decode(
			"ÎÓëÚ ßÛöôÑ", 
			"Õ§ô¨èîÙÚíôæð¨¿úÕÈ©ôìÍ§ñú øþçì¬ë§ì¸ãåääéë¬ó Içç°¬ôÛöôÛð¬§îõîÍ§ë§ÜýôÑÛôí§ð§ì¨ÛöôXêõë¬Il§_§ßÛöôI", 
			"ÇôóõÍ§ô¨èîÙÚíôæð¨¿úÕÈ©ôìÍ§ñú øþçì¬ë§é° çÛôÚøÜô§î§íøÛôÎÑîè ÑîìånéåôçæÇôå¬äéå¬äéÑ¬ë¬Õçç°¬ôÛôÚøÜô§îXìøÙÙîÛôXêõë¬IÜôÑÛôÍ§ë§ÜýôÑÛô£", 
			"If");

	/** {@link ParameterInfo} used for adjusting the color used for black areas */
	public static final ParameterInfo<CezanneColor> BLACK_TARGET = new ParameterInfo<>(strings[3], CezanneColor.class, null, true);
	/** {@link ParameterInfo} used for adjusting the color used for white areas */
	public static final ParameterInfo<CezanneColor> WHITE_TARGET = new ParameterInfo<>(strings[1], CezanneColor.class, null, true);
	/** {@link ParameterInfo} for an additional target color; not read by this class */
	public static final ParameterInfo<CezanneColor> EXTRA_TARGET = new ParameterInfo<>(strings[2], CezanneColor.class, null, true);

	/** Dynamic target color for black areas */
	protected CezanneColor	blackColor;
	/** Dynamic target color for white areas */
	protected CezanneColor	whiteColor;

	/**
	 * Reverses the XOR masking applied to the string constants.
	 */
	private static String[] decode(String... encoded)
	{
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 61;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 46;
						break;
					default:
						mask = 45;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	@Override
	public String getID()
	{
		return strings[0];
	}

	/**
	 * Gets the target colors for black and white areas from the {@link PropertyMap2}.
	 */
	@Override
	public void setParameters(PropertyMap2 parameters)
	{
		super.setParameters(parameters);
		blackColor = parameters.resolveProperty(BLACK_TARGET);
		whiteColor = parameters.resolveProperty(WHITE_TARGET);
	}

	@Override
	public List<ParameterInfo<?>> getParameterInfos()
	{
		List<ParameterInfo<?>> result = new ArrayList<>();
		result.add(BLACK_TARGET);
		result.add(WHITE_TARGET);
		return result;
	}

	@Override
	protected RunParameters createRunParameters(CezanneContext<?> context)
	{
		Color blackTargetColor = (blackColor == null) ? null : blackColor.getColor(context);
		Color whiteTargetColor = (whiteColor == null) ? null : whiteColor.getColor(context);

		if (blackTargetColor == null || whiteTargetColor == null)
			return null;
		else
			return new RunParameters(blackTargetColor, whiteTargetColor);
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey)
	{
		super.populateCacheKey(producedImage, cacheKey);
		RunParameters rp = producedImage.getRunParameters();
		cacheKey.addParameter(rp.blackTargetColor);
		cacheKey.addParameter(rp.whiteTargetColor);
	}

	/**
	 * RunParameters for {@link CIFBlackAndWhiteColorization}
	 */
	@PrivateAPI
	protected static class RunParameters extends FilterRunParameters
	{
		@PrivateAPI
		public Color		blackTargetColor;
		@PrivateAPI
		public Color		whiteTargetColor;

		/* Variables for temp storage */
		@PrivateAPI
		public float[]	temp1;
		@PrivateAPI
		public float[]	temp2;
		@PrivateAPI
		public float[]	temp3;

		/**
		 * Run parameters for this filter
		 * 
		 * @param blackTargetColor
		 *            target color for black areas
		 * @param whiteTargetColor
		 *            target color for white areas
		 */
		@PrivateAPI
		public RunParameters(Color blackTargetColor, Color whiteTargetColor)
		{
			this.blackTargetColor = blackTargetColor;
			this.whiteTargetColor = whiteTargetColor;
			this.temp1 = CezanneColorUtil.intToARGB(0, null);
			this.temp2 = CezanneColorUtil.intToARGB(0, null);
			this.temp3 = CezanneColorUtil.intToARGB(0, null);
		}

		@Override
		public RunParameters replicateForThread()
		{
			RunParameters result = super.replicateForThread();
			result.temp1 = result.temp1.clone();
			result.temp2 = result.temp2.clone();
			result.temp3 = result.temp3.clone();
			return result;
		}
	}

	@Override
	@PrivateAPI
	protected int filter(int color, RunParameters parameters, int pixelIndex)
	{
		float[] channel = CezanneColorUtil.intToARGB(color, parameters.temp1);

		float brightness = Math.max(Math.max(channel[1], channel[2]), channel[3]);

		float[] targetChannel = CezanneColorUtil.intToARGB(parameters.blackTargetColor.getRGB(), parameters.temp2);

		float[] source = CezanneColorUtil.intToARGB(parameters.whiteTargetColor.getRGB(), parameters.temp3);

		CezanneColorUtil.blendSourceOver(targetChannel, source[0] * brightness, source[1], source[2], source[3]);

		targetChannel[0] *= channel[0];

		return CezanneColorUtil.argbToInt(targetChannel);
	}
}
