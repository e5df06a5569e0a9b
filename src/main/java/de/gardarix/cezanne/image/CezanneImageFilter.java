package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * An image filter, found as a service by its id and configured from the theme.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneImageFilter extends CezanneThemeServiceObject<CezanneImageFilter> {

    /**
     * Returns this filter applied to source, as a lazy produced image.
     *
     * @param context the context.
     * @param source the source image, null for filters producing from nothing.
     * @param scaling the scaling, may be null.
     * @param cache the image cache, may be null.
     * @param extra unused, may be null.
     * @return the produced image.
     */
    CezanneProducedImage produceImage(CezanneContext<?> context, CezanneProducedImage source, CezanneScaling scaling,
        CezanneImageCache cache, Object extra);

    /**
     * Returns the parameters that setParameters reads.
     */
    List<ParameterInfo<?>> getParameterInfos();
}
