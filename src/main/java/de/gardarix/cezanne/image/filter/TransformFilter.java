/*
 * Passes every pixel through unchanged and instead reshapes the whole image geometrically.
 * setParameters stores an optional CopyContext. produceScaledImage then asks the source for its
 * image and, when that value is set, lets the CopyContext fill an AffineTransform and adjust the
 * bounds. It draws the source through that transform into a new compatible image and converts the
 * result to the requested type. The same CopyContext is added to the cache key, so each distinct
 * transform gets its own cache entry.
 */
package de.gardarix.cezanne.image.filter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CopyContext;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.cache.CezanneCacheKey;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.image.CezanneProducedImage;
import de.gardarix.cezanne.image.ImageContentsLostException;
import de.gardarix.cezanne.image.ImagePurpose;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.image.ScaledImage;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class TransformFilter extends CIFMultithreaded<CIFAbstract.FilterRunParameters>
{
  public static final ParameterInfo<CopyContext> transformInfo;

  protected CopyContext transformValue;

  public TransformFilter()
  {
    super();
  }

  @Override
  public String getID()
  {
    return strings[0];
  }

  @Override
  public void setParameters(PropertyMap2 parameters)
  {
    super.setParameters(parameters);
    // May resolve to null; produceScaledImage then skips the transformation and returns the source
    // image as produced.
    transformValue = parameters.resolveProperty(transformInfo);
  }

  @Override
  public List<ParameterInfo<?>> getParameterInfos()
  {
    List<ParameterInfo<?>> result = new ArrayList<ParameterInfo<?>>();
    result.add(transformInfo);
    return result;
  }

  @Override
  protected CIFAbstract.FilterRunParameters createRunParameters(CezanneContext<?> context) {
    // Carries no data because filter leaves each pixel untouched; the per-pixel path has nothing
    // to configure.
    return new CIFAbstract.FilterRunParameters();
  }

  @Override
  protected void populateCacheKey(CezanneProducedImage p, CezanneCacheKey key)
  {
    super.populateCacheKey(p, key);
    // Without this entry, images made with different transforms would share one cache key and
    // could be served for each other.
    key.addParameter(transformValue);
  }

  @Override
  protected ScaledImage produceScaledImage(CezanneProducedImage source,
      ImageType targetType,
      GraphicsConfiguration configuration,
      boolean unused,
      Insets insets) throws ImageContentsLostException
  {
    boolean performTransformation = transformValue != null;

    // When transforming, the source is fetched in the CIFTransform purpose's type and only
    // converted to targetType after drawing (see the getImage call below); otherwise it is fetched
    // directly in targetType.
    ImageType producerType = performTransformation
        ? ImagePurpose.CIFTransform.getType()
            : targetType;
    ScaledImage producedImage = source.getSource().getScaledImage(producerType, null, true, insets);

    // A null result or a result without an image falls through and is returned unchanged.
    if (performTransformation && producedImage != null && producedImage.getImage() != null)
    {
      Image oldImage = producedImage.getImage();
      Rectangle oldBounds = new Rectangle(0, 0, oldImage.getWidth(null), oldImage.getHeight(null));
      // newBounds starts as a copy of the source size at (0,0); applyTransform may change it
      // together with the transform, and its final width and height size the new image while x and
      // y become the draw offset.
      Rectangle newBounds = new Rectangle(oldBounds);
      AffineTransform transform = new AffineTransform();
      transformValue.applyTransform(transform, newBounds, null, null);
      CezanneImageUtil imageUtil = source.getContext().getImageUtil();
      Image newTransformedImage = imageUtil.createCompatibleImage(newBounds.width, newBounds.height, imageUtil.getTransparency(oldImage), configuration);
      Graphics2D gr = (Graphics2D) newTransformedImage.getGraphics();
      // The transform must be set on the graphics before drawImage, or the source would be copied
      // without any geometric change.
      gr.transform(transform);
      gr.drawImage(oldImage, newBounds.x, newBounds.y, null);
      gr.dispose();
      newTransformedImage = imageUtil.getImage(newTransformedImage, targetType, configuration);
      // The source's scale is kept, so only the pixels and size change, not the reported scale.
      return new ScaledImage(newTransformedImage, producedImage.getScale());
    }

    return producedImage;
  }

  @Override
  protected int filter(int argb, CIFAbstract.FilterRunParameters parameters, int pixelIndex)
  {
    return argb;
  }

  /**
   * Must be filled by the static block below before the next block reads strings[1] for
   * transformInfo; static initializers run in textual order.
   */
  private static final String[] strings = new String[2];
  static
  {
    String[] encoded = { "", "" };

    // decode the obfuscated string table
    for (int si = 0; si < encoded.length; si++)
    {
      char[] a = encoded[si].toCharArray();
      for (int j = 0; j < a.length; j++)
      {
        int key;
        switch (j % 5) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 81;
        }
        a[j] = (char) (a[j] ^ key);
      }
      strings[si] = new String(a).intern();
    }
  }
  static
  {
    transformInfo = new ParameterInfo<CopyContext>(strings[1], CopyContext.class, null, true);
  }
}
