package de.gardarix.cezanne;

import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides all cezanne remote method objects.
 *
 * <p>{@link CezanneLookAndFeel}s supports {@code RemoteMethod}s, which are basically objects receiving
 * method invocations from a property change of the look-and-feel defaults with an Object[]-array as property value. This array must be exactly
 * three elements wide, because this array also serves for the return value besides the two parameters.
 * <p/>
 * This means for a {@code UIManager.put("", new Object[] {"method", new Object[] { new Integer(2), "text" }, null})}
 * call, the method to call is looked up by the name specified at element 0 of the object array and by the number of
 * parameters specified in element 1, and invoked with these parameters.
 * <p/>
 * The return value is written back into slot 2 of the passed object array.
 * <p/>
 * Because this class implements {@link PropertyChangeListener}, it can hook itself into {@code UIDefaults}-sources and monitor
 * Remote method calls, To be able to handle remote methods, object must be added using the {@link #add(Object)} function.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneRemoteMethods implements PropertyChangeListener {
    protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneRemoteMethods.class);
    protected List<Object> implementations = new ArrayList<Object>();
    protected Map<String, Map<Integer, MethodTarget>> methodCache;

    /**
     * Construct a new remote-method object.
     */
    @PrivateAPI
    public CezanneRemoteMethods() {
    }

    /**
     * Adds an implementation to this remote method object.
     * @param implementation the new implementation object.
     */
    @PrivateAPI
    public void add(Object implementation) {
        implementations.add(implementation);

        methodCache = null;
    }

    /**
     * Removes an implementation to this remote method object.
     * @param implementation the implementation object to remove.
     */
    @PrivateAPI
    public void remove(Object implementation) {
        implementations.remove(implementation);

        methodCache = null;
    }

    /**
     * Initializes this object.
     *
     * <p>Do only call if the look-and-feel is activated.
     *
     * @param laf the look-and-feel object.
     */
    @PrivateAPI
    public void initialize(CezanneLookAndFeel laf) {
        laf.getDefaults().addPropertyChangeListener(this);
    }

    /**
     * Reverses the effect of {@link #initialize(CezanneLookAndFeel)}.
     *
     * <p>Do only call if the look-and-feel is deactivated.
     *
     * @param laf the look-and-feel object.
     */
    @PrivateAPI
    public void uninitialize(CezanneLookAndFeel laf) {
        laf.getDefaults().removePropertyChangeListener(this);
    }

    /**
     * Handles property change events carrying remote method calls.
     * @param pce the event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if(!pce.getPropertyName().equals(strings[1])) {
            return;
        }
        if(!(pce.getNewValue() instanceof Object[])) {
            return;
        }

        Object values[] = (Object[]) pce.getNewValue();
        if(values.length != 3) {
            throw new IllegalArgumentException(strings[3] + values.length + "");
        }
        if(!(values[0] instanceof String)) {
            throw new IllegalArgumentException(strings[2]);
        }
        String methodSignature = (String) values[0];
        if(!(values[1] instanceof Object[])) {
            throw new IllegalArgumentException(strings[0]);
        }

        values[2] = invoke(methodSignature, (Object[]) values[1]);
    }

    @PrivateAPI
    protected Object invoke(String methodSignature, Object parameters[]) {
        MethodTarget method = null;

        Map<Integer, MethodTarget> targets = getMethodCache().get(methodSignature);
        if(targets != null) {
            method = targets.get(parameters.length);
        }

        if(method == null) {
            throw new IllegalArgumentException(strings[6] + methodSignature + strings[5]);
        }
        try {
            return method.invoke2(parameters);
        } catch(Exception e) {
            throw new IllegalArgumentException(strings[4], e);
        }
    }

    protected Map<String, Map<Integer, MethodTarget>> getMethodCache() {
        if(methodCache == null) {
            methodCache = buildMethodCache();
        }
        return methodCache;
    }

    protected Map<String, Map<Integer, MethodTarget>> buildMethodCache() {
        Map<String, Map<Integer, MethodTarget>> map = new HashMap<String, Map<Integer, MethodTarget>>();

        for(Object target : implementations) {
            Class  clazz;
            Class  superclass = target.getClass();
            while(superclass != null && superclass != Object.class) {
                clazz = superclass;
                Method methods[] = clazz.getMethods();
                for(Method method : methods) {
                    Map<Integer, MethodTarget> cacheEntry = map.get(method.getName());
                    if(cacheEntry == null) {
                        cacheEntry = new HashMap<Integer, MethodTarget>();
                        map.put(method.getName(), cacheEntry);
                    }
                    cacheEntry.put(method.getParameterTypes().length, new MethodTarget(target, method));
                }
                superclass = clazz.getSuperclass();
            }
        }

        return map;
    }

    protected static class MethodTarget {
        protected Object target;
        protected Method  method;

        public MethodTarget(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        public Object invoke2(Object parameters[]) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            return method.invoke(target, parameters);
        }
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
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
                    mask = 92;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
