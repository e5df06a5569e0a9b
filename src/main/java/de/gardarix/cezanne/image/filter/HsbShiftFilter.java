package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A {@code CezanneImageFilter} that changes the hue, saturation, and brightness of an image (in this order).
 * More precisely, you specify a ''from'' and a ''to'' color and the filter performs
 * operations on the HSB representation of the colors that ensure that if the hue,
 * saturation, and brightness of a pixel in the image matches the ''from'' HSB color,
 * the pixel will be changed to have the same hue, saturation and brightness as the ''to''
 * color. Other pixels will be changed accordingly.
 */
@CodeGroup("cezanne-core")
public class HsbShiftFilter extends CIFMultithreaded<HsbShiftFilter.ColorShiftParameters>
{
  public static final ParameterInfo<CezanneColor> fromColorParameter;
  public static final ParameterInfo<CezanneColor> toColorParameter;

  protected CezanneColor fromColor;
  protected CezanneColor toColor;

  public HsbShiftFilter()
  {
    super();
  }

  @Override
  public String getID()
  {
    return strings[0];
  }

  @Override
  public void setParameters(PropertyMap2 p)
  {
    super.setParameters(p);

    fromColor = p.resolveProperty(fromColorParameter);
    toColor = p.resolveProperty(toColorParameter);
  }

  @Override
  public List<ParameterInfo<?>> getParameterInfos()
  {
    List<ParameterInfo<?>> result = new ArrayList<ParameterInfo<?>>();

    result.add(fromColorParameter);
    result.add(toColorParameter);

    return result;
  }

  @Override
  protected HsbShiftFilter.ColorShiftParameters createRunParameters(CezanneContext<?> context)
  {
    Color from = fromColor == null ? null : fromColor.getColor(context);
    Color to = toColor == null ? null : toColor.getColor(context);

    return from == null || to == null || CezanneJavaUtil.equals(from, to)
        ? null
            : new ColorShiftParameters(from, to);
  }

  @Override
  protected void populateCacheKey(CezanneProducedImage p, CezanneCacheKey key)
  {
    super.populateCacheKey(p, key);

    ColorShiftParameters parameters = (ColorShiftParameters) p.getRunParameters();

    key.addParameter(parameters.from);
    key.addParameter(parameters.to);
  }

  @Override
  protected int filter(int argb, ColorShiftParameters parameters, int pixelIndex)
  {
    float[] hsb = rgbToHsb(argb, null);

    float hueShift = parameters.toHsv[0] - parameters.fromHsv[0];
    float saturationCorrectionFactor = parameters.fromHsv[1] == 0 ? 1 : parameters.toHsv[1] / parameters.fromHsv[1];
    float brightnessCorrectionFactor = parameters.fromHsv[2] == 0 ? 1 : parameters.toHsv[2] / parameters.fromHsv[2];

    return (argb & 0xff000000) | (Color.HSBtoRGB(
        (float) (hsb[0] + hueShift - Math.floor(hsb[0] + hueShift)),
        Math.min(1, Math.max(0, hsb[1] * saturationCorrectionFactor)),
        Math.min(1, Math.max(0, hsb[2] * brightnessCorrectionFactor))) & 0x00ffffff);
  }

  protected static float[] colorToHsb(Color color, float[] result)
  {
    return rgbToHsb((color == null) ? 0 : color.getRGB(), result);
  }

  protected static float[] rgbToHsb(int argb, float[] result)
  {
    if (result == null)
    {
      result = new float[3];
    }
    return Color.RGBtoHSB((argb >> 16) & 0xff, (argb >> 8) & 0xff, (argb >> 0) & 0xff, result);
  }

  protected static class ColorShiftParameters extends CIFAbstract.FilterRunParameters
  {
    public Color from;
    public Color to;
    public float[] fromHsv;
    public float[] toHsv;

    public ColorShiftParameters(Color from, Color to)
    {
      super();
      this.from = from;
      this.to = to;
      fromHsv = colorToHsb(this.from, null);
      toHsv = colorToHsb(this.to, null);
    }

    /**
     * Returns the parameters to use for a thread of a multithreaded image filter
     * ({@code CIFMultithreaded}).
     *
     * @return this instance, shared by all threads
     */
    @Override
    public ColorShiftParameters replicateForThread()
    {
      return this;
    }
  }
  private static final String[] strings = new String[3];
  static
  {
    String[] encoded = { "", "", "" };

    // decode the obfuscated string table
    for (int si = 0; si < encoded.length; si++)
    {
      char[] a = encoded[si].toCharArray();
      for (int j = 0; j < a.length; j++)
      {
        int key;
        switch (j % 5) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 43;
          break;
        case 3:
          key = 81;
          break;
        default:
          key = 120;
        }
        a[j] = (char) (a[j] ^ key);
      }
      strings[si] = new String(a).intern();
    }
  }
  static
  {
    fromColorParameter = new ParameterInfo<CezanneColor>(strings[1], CezanneColor.class, null, true);
    toColorParameter = new ParameterInfo<CezanneColor>(strings[2], CezanneColor.class, null, true);
  }
}
