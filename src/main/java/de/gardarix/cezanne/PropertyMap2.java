package de.gardarix.cezanne;

import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.ListPropertyKey;
import de.gardarix.cezanne.util.ParameterInfo;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds property values of a theme and resolves them for parameters.
 */
@CodeGroup("cezanne-core")
public class PropertyMap2 implements Cloneable {

    /**
     * Message texts used by this class.
     */
    private static final String[] messages = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * The theme locator that found this property map.
     */
    protected CezanneThemeLocator themeLocator;

    /**
     * Property values.
     */
    protected Map<String, Object> properties;


    /**
     * Sole constructor.
     *
     * @param themeLocator the theme locator that is using this property map.
     */
    public PropertyMap2(CezanneThemeLocator themeLocator) {
        this.themeLocator = themeLocator;
        this.properties = new HashMap<String, Object>();
    }


    @Override
    public PropertyMap2 clone() {
        try {
            PropertyMap2 clone = (PropertyMap2)super.clone();
            clone.properties = new HashMap<String, Object>(clone.properties);
            return clone;
        }
        catch (CloneNotSupportedException cnse) {
            throw new CloneRuntimeException(this, cnse);
        }
    }


    /**
     * Returns a theme locator.
     * @return a theme locator.
     */
    public CezanneThemeLocator getThemeLocator() {
        return themeLocator;
    }



    /**
     * Sets a property. Property may be any object.
     *
     * @param key the property key.
     * @param value the property value.
     * @throws IllegalArgumentException if the property already had a value.
     */
    public void setProperty(String key, Object value) {
        Object oldValue = properties.put(key, value);
        if (oldValue != null) {
            throw new IllegalArgumentException(messages[5]
                    + key
                    + messages[4]
                    );
        }
    }


    /**
     * Returns a property value.
     *
     * @param key the property key.
     * @return the property value.
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }


    /**
     * Verifies that no paramters remain. Remaining parameters
     * could indicate a spelling error. If any parameter remains, the
     * method throws an exception naming the first remaining parameter.
     */
    public void verifyEmpty() {
        if (!properties.isEmpty()) {
            throw new IllegalArgumentException(messages[2]
                    + properties.keySet().iterator().next()
                    + messages[3]
                    );
        }

    }


    /**
      * Resolves the property value for the given parameter and removes it
      * from this map.
      *
      * @param param the parameter to resolve.
      * @return the parameter's value.
      */
    @SuppressWarnings("unchecked")
    public <T> T resolveProperty(ParameterInfo<T> param) {
        Object value = properties.remove(param.getName());

        // Resolve list properties
        if (param instanceof ListPropertyKey) {
            if (value == null) {
                value = Collections.emptyList();
            }
            else {
                Class<?> elementType = ((ListPropertyKey<?>)param).getElementType();
                List<Object> list = new ArrayList<Object>();
                if (value instanceof List<?>) {
                    for (Iterator<?> it = ((List<?>)value).iterator(); it.hasNext();) {
                        addElement(list, elementType, it.next());
                    }
                }
                else {
                    addElement(list, elementType, value);
                }

                value = list;
            }
        }

        // Resolve simple properties
        else if (value == null) {
            value = param.getDefaultValue();
        }

        // Convert type if possible (only boolean, float, integer and string)
        else {
            Class<?> paramType = param.getType();
            if ((paramType == Boolean.class) && !(value instanceof Boolean)) {
                value = CezanneJavaUtil.asBoolean(value, (Boolean)null);
            }
            else if ((paramType == Integer.class) && !(value instanceof Integer)) {
                value = CezanneJavaUtil.asInteger(value, (Integer)null);
            }
            else if ((paramType == Float.class) && !(value instanceof Float)) {
                value = CezanneJavaUtil.asFloat(value, (Float)null);
            }
            else if ((paramType == String.class) && !(value instanceof String)) {
                value = CezanneJavaUtil.asString(value, (String)null);
            }
        }

        return checkRequired((T)value, param);
    }


    /**
      * Adds a value to the given list.
      *
      * @param list the list to add to.
      * @param elementType the list element type.
      * @param value the value to add.
      */
    protected <T> void addElement(List<? super T> list, Class<T> elementType, Object value) {
        T element = elementType.cast(value);
        list.add(element);
    }



    /**
     * Checks if a value is required and it's value is <code>null</code>.
     *
     * @param <T>
     *            the value's type.
     * @param value
     *            the value to check.
     * @param param
     *            the parameter info of the value.
     * @return the value.
     * @throws IllegalArgumentException
     *             if the parameter is required and its value is <code>null</code>.
     */
    protected <T> T checkRequired(T value, ParameterInfo<T> param) {
        if (param.isRequired()) {
            if (value == null) {
                throw new IllegalArgumentException(messages[0]
                        + param.getName()
                        + messages[1]
                        );
            }
        }

        return value;
    }


    /**
     * Decodes an obfuscated message text.
     *
     * @param text the encoded text.
     * @return the decoded text.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
