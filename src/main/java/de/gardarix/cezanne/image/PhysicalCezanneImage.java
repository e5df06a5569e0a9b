/*
 * A CezanneImage whose filters are built from image paths or from a list of other images. Each
 * path, or the whole list, is placed into a PropertyMap2 and handed to a fresh filter from a
 * located filter factory. Each such filter then goes through addFilter, so several of them become
 * one chain. The first usable path is remembered and reported by getPath. setParameters adds a
 * path-based filter ahead of any filters listed under FILTERS.
 */
package de.gardarix.cezanne.image;

import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * A CezanneImage based on image paths. Each path is converted by a filter into an image.
 * 
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class PhysicalCezanneImage extends CezanneImage {

    /**
     * The first non-null path given to the constructor, or the path read in the latest
     * setParameters call; null when there is none.
     */
    protected String path;


    /**
     * Starts with no filter and no path; setParameters can supply them later.
     */
    public PhysicalCezanneImage() {
        super();
    }

    public PhysicalCezanneImage(
        CezanneThemeLocator themeLocator,
        String... paths)
    {
        super();
        // A null or empty array leaves the image with no filter, so produceImage returns null.
        if (paths == null || paths.length <= 0) {
            return;
        }

        // One factory and one property map serve all paths, while each iteration gets its own
        // filter from the factory.
        CezanneImageFilter cezanneImageFilterFilterFactory = CezanneServiceLocator.locate(CezanneImageFilter.class, messages2[2]);
        PropertyMap2 imageFilterPropertyMap = new PropertyMap2(themeLocator);

        for (String stringPath : paths) {
            // Null entries are skipped; for paths a, null and b, path becomes a and two chained
            // filters result.
            if (stringPath == null) {
                continue;
            }

            if (path == null) {
                path = stringPath;
            }

            CezanneImageFilter cezanneImageFilter = cezanneImageFilterFilterFactory.getService();
            // The same key is overwritten for each path, so the map carries only the current path
            // when the filter reads it, and verifyEmpty runs after each read, before the next path
            // is set.
            imageFilterPropertyMap.setProperty(messages2[1], stringPath);
            cezanneImageFilter.setParameters(imageFilterPropertyMap);
            imageFilterPropertyMap.verifyEmpty();
            addFilter(cezanneImageFilter);
        }
    }

    public PhysicalCezanneImage(
        CezanneThemeLocator cezanneThemeLocator,
        List<CezanneImage> cezanneImages)
    {
        super();
        // A null or empty list adds no filter.
        if (cezanneImages == null || cezanneImages.isEmpty()) {
            return;
        }

        CezanneImageFilter cezanneImageFilterFilterFactory = CezanneServiceLocator.locate(CezanneImageFilter.class, messages2[0]);

        PropertyMap2 imageFilterPropertyMap = new PropertyMap2(cezanneThemeLocator);

        // The whole list goes in under the null key, so a single filter receives all the images at
        // once rather than one filter per image.
        imageFilterPropertyMap.setProperty((String)null, cezanneImages);
        CezanneImageFilter cezanneImageFilter = cezanneImageFilterFilterFactory.getService();
        cezanneImageFilter.setParameters(imageFilterPropertyMap);
        imageFilterPropertyMap.verifyEmpty();
        addFilter(cezanneImageFilter);
    }

    @Override
    public String getID() {
        // A fixed identifier from the table, the same for every instance.
        return messages2[5];
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setParameters(PropertyMap2 parameters) {
        String strPath;
        // The path is read with a String cast, so a value of another type raises
        // ClassCastException; each call resets path, even to null.
        strPath = (String)parameters.getProperty(messages2[4]);
        path = strPath;
        if (path != null) {
            // The same parameter map is passed to the new filter, so that filter sees every
            // property and not just the path.
            CezanneImageFilter cezanneImageFilterFilterFactory = CezanneServiceLocator.locate(CezanneImageFilter.class, messages2[3]);
            CezanneImageFilter cezanneImageFiler = cezanneImageFilterFilterFactory.getService();
            cezanneImageFiler.setParameters(parameters);
            addFilter(cezanneImageFiler);
        }
        // Superclass handling runs afterwards, so filters listed under FILTERS are chained after
        // the path filter.
        super.setParameters(parameters);
    }

    /**
     * Six entries, filled by the static block below: the service names for the filter factories,
     * two property keys and the ID.
     */
    private static final String[] messages2 = new String[6];
    // Decodes the obfuscated message strings.
    static {
        // Each string is rebuilt by XOR-ing every character with a key that repeats every five
        // positions, and the result is interned into the table.
        String o = "";
        String n = "";
        String m = "";
        String k = "";
        String j = "";
        String i = "";
        {
            char[] chars = o.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            o = new String(chars).intern();
        }
        messages2[0] = o;
        {
            char[] chars = n.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            n = new String(chars).intern();
        }
        messages2[1] = n;
        {
            char[] chars = m.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            m = new String(chars).intern();
        }
        messages2[2] = m;
        {
            char[] chars = k.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            k = new String(chars).intern();
        }
        messages2[3] = k;
        {
            char[] chars = j.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            j = new String(chars).intern();
        }
        messages2[4] = j;
        {
            char[] chars = i.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
            }
            i = new String(chars).intern();
        }
        messages2[5] = i;
    }
}
