package de.gardarix.cezanne.theme.xml.handler;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler;
import de.gardarix.cezanne.theme.xml.CezanneThemeParsingException;
import de.gardarix.cezanne.theme.xml.ElementAttribute;
import de.gardarix.cezanne.theme.xml.TagHandler;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.ExpressionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handler for parsing objects by using reflection.
 */
@CodeGroup("cezanne-core")
public class ReflectiveValueHandler extends TagHandler<Object> {

    /**
     * Inner static class wrapping the normal valueOf methods.
     */
    public static class ValueOfConverters {

        private static final String hexPrefix;

        static {
            // the literal is XOR-encoded and decoded once at class load
            char[] chs = "".toCharArray();
            int pos = 0;
            while (pos < chs.length) {
                char key;
                switch (pos % 5) {
                case 0:
                    key = 'm';
                    break;
                case 1:
                    key = 'n';
                    break;
                case 2:
                    key = 'p';
                    break;
                case 3:
                    key = '\u0018';
                    break;

                default:
                    key = 'n';
                    break;
                }
                chs[pos] = (char) (chs[pos] ^ key);
                pos++;
            }
            hexPrefix = new String(chs).intern();
        }

        @ReflectionTarget
        public static Boolean getBooleanValueOf(final String value) {
            return Boolean.valueOf(value);
        }

        @ReflectionTarget
        public static Byte getByteValueOf(final String value) {
            return Byte.valueOf((byte) parseLongValue(value));
        }

        @ReflectionTarget
        public static Character getCharValueOf(final String value) {
            return Character.valueOf(value.charAt(0));
        }

        @ReflectionTarget
        public static Short getShortValueOf(final String value) {
            return Short.valueOf((short) parseLongValue(value));
        }

        @ReflectionTarget
        public static Integer getIntValueOf(final String value) {
            return Integer.valueOf((int) parseLongValue(value));
        }

        @ReflectionTarget
        public static Integer getIntegerValueOf(final String value) {
            return Integer.valueOf((int) parseLongValue(value));
        }

        @ReflectionTarget
        public static Long getLongValueOf(final String value) {
            return Long.valueOf(parseLongValue(value));
        }

        @ReflectionTarget
        public static Float getFloatValueOf(final String value) {
            return Float.valueOf(value);
        }

        @ReflectionTarget
        public static Double getDoubleValueOf(final String value) {
            return Double.valueOf(value);
        }

        /**
         * Parse input string into long value.
         *
         * @param pValue string input value
         * @return parsed value, 0 for a null input
         * @throws NumberFormatException if value cannot be parsed
         */
        protected static long parseLongValue(final String pValue) {
            
            if (pValue == null) {
                return 0l;
            }
            long returnValue = 0l;
            if (pValue.startsWith(hexPrefix)) {
                returnValue = Long.parseLong(pValue.substring(2), 16);
            } else {
                returnValue = Long.parseLong(pValue);
            }
            return returnValue;
        }

    }

    private static final String[] strings;

    /** Finished flag. */
    protected boolean finished;

    /** Type names known by this handler. */
    protected Set<String> typeNames = null;

    /** Mapping of primitive type names to primitive classes */
    protected Map<String, Class<?>> primitiveTypes;

    static {
        // the literals are XOR-encoded and decoded once at class load
        String[] decoded = new String[58];
        for (int line = 0; line < decoded.length; line++) {
            char[] chs = (line == 29 ? "how" : "").toCharArray();
            int pos = 0;
            while (pos < chs.length) {
                char key;
                switch (pos % 5) {
                case 0:
                    key = '\u000f';
                    break;
                case 1:
                    key = '\n';
                    break;
                case 2:
                    key = '\u0003';
                    break;
                case 3:
                    key = '\u0016';
                    break;

                default:
                    key = '_';
                    break;
                }
                chs[pos] = (char) (chs[pos] ^ key);
                pos++;
            }
            decoded[line] = new String(chs).intern();
        }
        strings = decoded;
    }


    /**
     * Constructor.
     */
    public ReflectiveValueHandler() {

        super(null, false, false, true);

        typeNames = new HashSet<String>();
        typeNames.add(strings[12]);
        typeNames.add(strings[15]);
        typeNames.add(strings[23]);
        typeNames.add(strings[16]);
        typeNames.add(strings[11]);
        typeNames.add(strings[20]);
        typeNames.add(strings[9]);
        typeNames.add(strings[22]);
        typeNames.add(strings[14]);

        primitiveTypes = new IdentityHashMap<String, Class<?>>();
        primitiveTypes.put(strings[17], Boolean.TYPE);
        primitiveTypes.put(strings[21], Byte.TYPE);
        primitiveTypes.put(strings[5], Character.TYPE);
        primitiveTypes.put(strings[7], Short.TYPE);
        primitiveTypes.put(strings[10], Integer.TYPE);
        primitiveTypes.put(strings[13], Integer.TYPE);
        primitiveTypes.put(strings[8], Long.TYPE);
        primitiveTypes.put(strings[18], Float.TYPE);
        primitiveTypes.put(strings[6], Double.TYPE);
        primitiveTypes.put(strings[19], Void.TYPE);
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.theme.xml.TagHandler#getID()
     */
    @Override
    public String getID() {
        return strings[0];
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.theme.xml.TagHandler#isFinished()
     */
    @Override
    public boolean isFinished() {
        return finished;
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.theme.xml.TagHandler#parseElement(
     * de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String,
     * de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
     */
    @Override
    @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ",
        justification = "CezanneThemeLoader ensures name is intern()")
    protected Object parseElement(final CezanneThemeParserHandler parser, final String name, final CezanneId id,
            final Object parentObject, final List<ElementAttribute> list) throws CezanneThemeParsingException {

        Map<String, String> attrMap = toAttributeMap(list);
        finished = false;

        ExpressionBuilder holder = new ExpressionBuilder();

        // A class attribute goes first; the resolved class is set as target.
        String foundClass = attrMap.get(strings[41]);
        if (foundClass != null) {
            holder.setTarget(resolveClass(parser, foundClass));
        }

        String foundRef = attrMap.get(strings[43]);
        if (foundRef != null) {
            if (foundClass != null) {
                throw new CezanneThemeParsingException(strings[35]);
            }
            Object refObject = parser.getReference(parser.getCurrentScope().resolveId(foundRef), Object.class);
            holder.setTarget(refObject);
        }

        String foundFactoryMethod = attrMap.get(strings[44]);
        String foundFactoryMethodArgument = attrMap.get(strings[45]);
        if (foundFactoryMethod != null) {
            // factory method found, so it has to be executed on the class
            holder.setFactoryMethod(foundFactoryMethod);
            if (foundFactoryMethodArgument != null) {
                // optional factory method argument
                holder.setFactoryArgument(new Integer(foundFactoryMethodArgument));
            }
        } else if (foundFactoryMethodArgument != null) {
            // an argument without a factory method is an error
            throw new CezanneThemeParsingException(strings[38]);
        }

        // This is used as an internal parameter, possibly overridden by the 
        // tag handling below
        String defaultMethod = attrMap.get(strings[27]);

        if ((defaultMethod != null) && (foundFactoryMethod != null)) {
            // a default method and a factory method exclude each other
            throw new CezanneThemeParsingException(strings[40]);
        }

        if ((defaultMethod == null) && (foundFactoryMethod == null)) {
            // neither given, so use the fallback method
            defaultMethod = strings[25];
        }

        holder.setMethodName(defaultMethod);

        if (name == strings[32]) {
            holder.setTarget(String.class);
            holder.setMethodName(strings[30]);
        } else if (name == strings[31]) {
            holder.setTarget(Class.class);
            holder.setMethodName(strings[42]);
        } else if (name == strings[34]) {
            holder.setTarget(Object.class);
            holder.setMethodName(strings[37]);
            holder.setValue(null);
        } else if (name == strings[36]) {
            // Find the component class
            Class<?> componentClass = Object.class;
            if (foundClass != null) {
                componentClass = resolveClass(parser, foundClass);
            }
            // Check for the length of an array
            String lengthAttribute = attrMap.get(strings[28]);
            if (lengthAttribute != null) {
                holder.setTarget(Array.class);
                holder.addArgument(componentClass);
                holder.addArgument(new Integer(lengthAttribute));
            } else {
                holder.setTarget(Array.newInstance(componentClass, 0).getClass());
            }
        } else if (name == strings[24]) {
            // nothing more to configure for this element
        } else if (typeNames.contains(name)) {
            holder.setTarget(ValueOfConverters.class);
            holder.setMethodName(strings[29] + name + strings[33]);
        } else {
            // Unknown element
            throw new CezanneThemeParsingException(strings[39] + name + strings[26]);
        }

        String field = attrMap.get(strings[46]);
        if (field != null) {
            holder.setValue(getFieldValue(holder.getTarget(), field));  
        }
        
        return holder;
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.theme.xml.TagHandler#validateValue(
     * de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String,
     * de.gardarix.cezanne.CezanneId, java.lang.Object)
     */
    @Override
    protected Object validateValue(final CezanneThemeParserHandler parser, final String name, final CezanneId id,
            final Object value) throws CezanneThemeParsingException {

        if (value instanceof ExpressionBuilder) {
            throw new CezanneThemeParsingException(strings[1]);
        }

        return value;
    }

    /* (non-Javadoc)
     * @see de.gardarix.cezanne.theme.xml.TagHandler#finishElement(
     * de.gardarix.cezanne.theme.xml.CezanneThemeParserHandler, java.lang.String,
     * de.gardarix.cezanne.CezanneId, java.lang.Object, java.util.List)
     */
    @Override
    @SuppressFBWarnings(value = "ES_COMPARING_PARAMETER_STRING_WITH_EQ",
        justification = "CezanneThemeLoader ensures name is intern()")
    protected Object finishElement(final CezanneThemeParserHandler parser, final String name, final CezanneId id,
            final Object parentObject, final List<Object> list) throws CezanneThemeParsingException {

        ExpressionBuilder holder = (ExpressionBuilder) parentObject;

        // add all children to the builder argument list
        for (Object child : list) {
            holder.addArgument(child);
        }

        Object resultValue = null;
        if ((name == strings[52])
            || (name == strings[50])
            || (name == strings[49])
            || (name == strings[53])
            || (name == strings[51])
            || typeNames.contains(name)) {

            resultValue = resolveValue(holder);
        } else {
            throw new CezanneThemeParsingException(strings[54] + name + "");
        }

        return resultValue;
    }

    /**
     * Create the value object of the current holder.
     * @param value to resolve
     * @return the resolved value
     * @throws CezanneThemeParsingException if the value does not exist
     */
    protected Object resolveValue(final ExpressionBuilder value) throws CezanneThemeParsingException {

        try {
            return value.getValue();
        } catch (Exception e) {
            try {
                // Arrays are created here in case some objects got added later
                Object target = value.getTarget();
                String methodName = value.getMethodName();
                // Array not created yet?
                boolean isTargetArray = (target instanceof Class<?>) && ((Class<?>) target).isArray();
                if (isTargetArray
                    && (strings[3].equals(methodName) || strings[4].equals(methodName))) {
                    // the array is built from the collected arguments below
                } else {
                    throw e;
                }

                // Get the arguments
                Object[] arguments = value.getArguments();
                Object array = Array.newInstance(((Class<?>) target).getComponentType(), arguments.length);
                for (int index = 0; index < arguments.length; index++) {
                    Array.set(array, index, arguments[index]);
                }
                return array;
            } catch (Exception e2) {
                throw new CezanneThemeParsingException(strings[2], e2);
            }
        }
    }

    /**
     * Convert key-value pair attribute list to a map.
     *
     * @param attributes list of key-value attributes
     * @return a map
     */
    protected Map<String, String> toAttributeMap(final List<ElementAttribute> attributes) {
        Map<String, String> returnValue = new HashMap<String, String>();
        for (ElementAttribute attribute : attributes) {
            returnValue.put(attribute.getName(), attribute.getValue());
        }
        return returnValue;
    }

    /**
     * Returns the class for this specified name.
     *
     * @param parser Cezanne theme parser to reference the current scope
     * @param name the name or alias of the class
     * @return a class object
     * @throws CezanneThemeParsingException if the class could not be found
     */
    protected Class<?> resolveClass(final CezanneThemeParserHandler parser, final String name)
        throws CezanneThemeParsingException {
        // Check primitive types, were the name is not attached to a package
        Class<?> primitive = primitiveTypes.get(name);
        if (primitive != null) {
            return primitive;
        }

        // resolve possible alias to full qualified name
        String realClass = parser.getCurrentScope().resolveAlias(name);
        Exception exception = null;
        // Get the Cezanne class loader to find classes in modules
        ClassLoader cl = CezanneClassLoader.getClassLoader();
        try {
            return cl.loadClass(realClass);
        } catch (Exception e) {
            exception = e;
        } catch (Throwable t) {
            exception = new RuntimeException(t);
        }
        // The class could not be resolved or loaded.
        // Try again with the name as given
        if (!realClass.equals(name)) {
            try {
                return (cl.loadClass(name));
            } catch (Exception e) {
                exception = e;
            } catch (Throwable t) {
                exception = new RuntimeException(t);
            }
        }

        throw new CezanneThemeParsingException(strings[47] + name + strings[48], exception);
    }

    /**
     * Return the value of the field.
     *
     * @param target the target to retrieve the field from
     * @param fieldString the name of the public field
     * @return the value of the field
     * @throws CezanneThemeParsingException if no such field exists or could not be read
     */
    protected Object getFieldValue(final Object target, final String fieldString) throws CezanneThemeParsingException {
        Class<?> c = target.getClass();
        if (c == Class.class) {
            c = (Class<?>) target;
        }

        try {
            return c.getField(fieldString).get(target);
        } catch (Exception e) {
            throw new CezanneThemeParsingException(strings[57] + fieldString + strings[56] + target
                + strings[55]);
        }
    }
}
