package de.gardarix.cezanne;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collections;
import java.util.Map;

/**
 * The definition of a region in Cezanne.
 *
 * <p>A region is a complex user interface element, containing a number of subcomponents or
 *    subregions.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRegion {
    protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneRegion.class);

    protected String name;
    protected boolean subregion;
    protected String uiClassId;
    protected String uiClassName;
    protected String propertiesClassName;
    protected Map<String, CezanneProperty<?>> properties;
    protected String key;

    /**
     * Constructs a region with the given name, on-subregion and UI-class id.
     *
     * <p>The name distinguishes the region from others and can be used for specification in CSS-files.
     *
     * @param name the name of this region.
     * @param subregion true, unless this region describes a complete widget. Otherwise false.
     * @param uiClassId the {@code UIManager}-key of the component-ui class (only necessary for widget-regions).
     */
    public CezanneRegion(String name, boolean subregion, String uiClassId, String uiClassName, String propertiesClassName) {
        CezanneJavaUtil.checkNotNull(strings[1], (Object) name);

        this.name = name;
        this.subregion = subregion;
        this.uiClassId = uiClassId;
        this.uiClassName = uiClassName;
        this.propertiesClassName = propertiesClassName;
    }

    /**
     * Returns the name of this region.
     *
     * <p>The name distinguishes the region from others and can be used for specification in CSS-files.
     *
     * @return the name of this region
     */
    public String getName() {
        return name;
    }

    /**
     * Tells whether this region is a subregion or not.
     *
     * @return true, if this region is a subregion, otherwise false
     */
    public boolean isSubregion() {
        return subregion;
    }

    /**
     * Returns the {@code UIManager}-key of the component ui biding this region.
     *
     * @return the component-ui id
     */
    public String getUiClassId() {
        return uiClassId;
    }

    /**
     * Returns the name of the ui class instance of this region
     *
     * @return the ui class name
     */
    public String getUiClassName() {
        return uiClassName;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the properties of this region.
     *
     * <p>The properties are loaded lazily from the properties class, or from the ui class if no
     *    properties class is given.
     *
     * @return the properties of this region.
     */
    public Map<String, CezanneProperty<?>> getProperties() {
        if(properties == null) {
            String className = propertiesClassName;
            if(className == null) {
                className = uiClassName;
            }

            if(className == null) {
                properties = Collections.emptyMap();
            } else {
                properties = CezanneUtil.loadProperties(className);
            }
        }
        return properties;
    }

    /**
     * Returns the look-and-feel defaults key derived from the region name.
     *
     * @return the defaults key
     */
    public String getKey() {
        if(key == null) {
            key = name + strings[0];
        }
        return key;
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 61;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
