/*
 * A themable image that turns into pixels either through an image held directly or through one
 * image filter, which grows into a chain as more filters are added. Filters come in through
 * setParameters or addFilter. produceImage prefers an image stored by setHeldValue and otherwise
 * asks the filter to produce one. The getImage and getScaledImage overloads then scale that result
 * for a requested type, opacity and filling. The ObjectHolder methods expose the image only at the
 * null path, and lost image contents make the getters return null rather than throw.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneThemeServiceObject;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.image.filter.CIFAbstract;
import de.gardarix.cezanne.image.filter.ChainedImageFilter;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ListPropertyKey;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;
import java.util.List;

/**
 * A basic CezanneImage implementation.
 * 
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneImage implements CezanneThemeServiceObject<CezanneImage>, ObjectHolder {

    /**
     * The filter.
     */
    protected CezanneImageFilter filter;

    /**
     * Indicates whether the current filter is a ChainedImageFilter.
     */
    protected boolean chained;

    /**
     * A scaled image directly set via setHeldValue.
     */
    protected ScaledImage scaledImage;

    protected CezanneScaling scaling;

    /**
     * A key indicating a list of image filters.
     */
    public static final ParameterInfo<List<CezanneImageFilter>> FILTERS = new ListPropertyKey<CezanneImageFilter>(null, CezanneImageFilter.class);

    public CezanneImageFilter getFilter() {
        return filter;
    }

    @Override
    public ObjectHolder createChild() {
        // Child holders are not supported at all.
        throw new UnsupportedOperationException(messages[2]);
    }

    /**
     * No path by default; the subclass built from file paths returns one.
     */
    public String getPath() {
        return null;
    }

    @Override
    public String getID() {
        return null;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public CezanneImage getService() {
        // Each service request returns the result of CezanneJavaUtil.copy applied to this
        // instance, not this instance itself.
        return CezanneJavaUtil.copy(this);
    }

    @Override
    public void setCezanneId(CezanneId cezanneId) {
        // CezanneImage does not use a CezanneId.
    }

    @Override
    public void setParent(CezanneImage cezanneService) {
        // Only a null parent is accepted; any real parent raises UnsupportedOperationException,
        // with the runtime class name in the message.
        if (cezanneService != null) {
            throw new UnsupportedOperationException(getClass().getSimpleName() + messages[1]);
        }
    }

    @Override
    public void setParameters(PropertyMap2 parameters) {
        // Filters are appended in list order after any that are already present, so a second call
        // adds to the filters rather than replacing them.
        List<CezanneImageFilter> filters = parameters.resolveProperty(FILTERS);
        for (CezanneImageFilter filter : filters) {
            addFilter(filter);
        }
    }

    // iterative filter building

    public void addFilter(CezanneImageFilter filter) {
        // Null filters are ignored. The first filter is kept as it is, the second wraps both in a
        // ChainedImageFilter, and later ones are appended to that chain; adding A, B and C gives
        // A, then chain(A, B), then chain(A, B, C).
        if (filter == null) {
            return;
        }

        if (this.filter == null) {
            this.filter = filter;
            return;
        }

        // The cast relies on chained being set only when this method built the chain itself; a
        // ChainedImageFilter passed in as the first filter leaves chained false and gets wrapped
        // like any other filter.
        if (chained) {
            ChainedImageFilter chainFilter = (ChainedImageFilter)this.filter;
            chainFilter.addFilter(filter);
            return;
        }

        // A fresh chain is obtained from the service located for CezanneImageFilter, and the
        // existing filter is added before the new one so that order is kept.
        ChainedImageFilter chainFilter = (ChainedImageFilter)CezanneServiceLocator.locate(CezanneImageFilter.class, messages[0]).getService();
        chainFilter.addFilter(this.filter);
        chainFilter.addFilter(filter);
        this.filter = chainFilter;
        chained = true;
    }

    public Image getImage(
        CezanneContext<?> context,
        ImageType imageType,
        Boolean opaque,
        Insets filling)
    {
        // A null from either the producing step or the scaling step comes back as null here.
        ScaledImage scaledImage = getScaledImage(context, imageType, opaque, filling);
        return scaledImage == null ? null : scaledImage.getImage();
    }

    public ScaledImage getScaledImage(
        CezanneContext<?> context,
        ImageType imageType,
        Boolean opaque,
        Insets filling)
    {
        // This overload uses no explicit scaling and no cache.
        return getScaledImage(context, imageType, opaque, null, null, filling);
    }

    public Image getImage(
        CezanneContext<?> context,
        ImageType imageType,
        Boolean opaque,
        CezanneScaling scaling,
        CezanneImageCache imageCache,
        Insets filling)
    {
        ScaledImage scaledImage = getScaledImage(context, imageType, opaque, scaling, imageCache, filling);
        return scaledImage == null ? null : scaledImage.getImage();
    }

    public ScaledImage getScaledImage(
        CezanneContext<?> context,
        ImageType imageType,
        Boolean opaque,
        CezanneScaling scaling,
        CezanneImageCache imageCache,
        Insets filling)
    {
        CezanneProducedImage cezanneProducedImage = produceImage(context, scaling, imageCache);
        if (cezanneProducedImage == null) {
            return null;
        }

        try {
            // The false flag is the same on every call from this class; a lost-contents failure
            // maps to null, so callers need only a null check.
            return cezanneProducedImage.getScaledImage(imageType, opaque, false, filling);
        }
        catch (ImageContentsLostException e) {
            return null;
        }
    }

    public CezanneProducedImage produceImage(
        CezanneContext<?> context,
        CezanneScaling scaling,
        CezanneImageCache imageCache)
    {
        // An image stored by setHeldValue wins over every filter, and is wrapped so that it can be
        // scaled like produced output.
        if (scaledImage != null) {
            return new CIFAbstract.DefaultProducedImage(scaledImage, context, scaling, imageCache);
        }

        // With no filter and no held image there is nothing to produce.
        if (filter == null) {
            return null;
        }

        // The image is produced anew on each call; this object keeps no result.
        return filter.produceImage(context, null, scaling, imageCache, null);
    }

    //
    // ObjectHolder impl

    @Override
    public Object getHeldValue(
        CezanneContext<?> context,
        String path)
    {
        Image image = null;
        // Only the root path holds a value, and any other path reads as null; the image is built
        // with default type, opacity and filling.
        if (null == path) {
            image = getImage(context, null, null, null);
        }
        return image;
    }

    @Override
    public void setHeldValue(
        CezanneContext<?> context,
        String path,
        Object ref)
    {
        // Writes to non-null paths are ignored. A null value clears the held image, an Image
        // replaces it, and a value of any other type leaves the current one unchanged.
        if (path != null) {
            return;
        }
        if (ref == null) {
            scaledImage = null;
            return;
        }
        if (ref instanceof Image) {
            scaledImage = new ScaledImage((Image)ref);
        }
    }

    public CezanneScaling getScaling() {
        return scaling;
    }

    /**
     * Holds exception texts and the service name for the chain filter, filled once by the static
     * block below.
     */
    private static final String[] messages = new String[3];
    // Decodes the obfuscated message strings.
    static {
        // Each string is rebuilt by XOR-ing every character with a key that repeats every five
        // positions, and the result is interned into the table.
        String o = "";
        String n = "";
        String m = "";
        {
            char[] chars = o.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 54;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            o = new String(chars).intern();
        }
        messages[0] = o;
        {
            char[] chars = n.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 54;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            n = new String(chars).intern();
        }
        messages[1] = n;
        {
            char[] chars = m.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 54;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            m = new String(chars).intern();
        }
        messages[2] = m;
    }
}
