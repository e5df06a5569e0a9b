/*
 * Gives Cezanne code one shared gateway to JVM- and Swing-internal operations such as UI default
 * lookups, text painting, peer access, AWT event listeners and menu selection, whose behaviour
 * comes entirely from subclasses. get() resolves the single instance lazily. It first asks
 * CezanneServiceLocator for a registered service, and otherwise loads a default subclass from this
 * package by reflection. set() replaces the instance directly. Both are static synchronized, so
 * they share the class lock when reading and writing the instance field.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

/**
 * Vendor-specific mechanisms used by Cezanne-specific classes.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public abstract class CezanneJVMInternals {

    /**
     * Index 0 is the log message for the chosen implementation, index 1 is the Error message when
     * loading fails, and index 2 is appended to this package's name to form the default
     * implementation's class name.
     */
    private static final String[] strings = { "", "", "" };

    /**
     * Protected so subclasses log through the same logger.
     */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneJVMInternals.class);

    /**
     * Stays null until get() resolves an implementation or set() installs one.
     */
    protected static CezanneJVMInternals instance = null;

    @PrivateAPI
    public synchronized
    static CezanneJVMInternals get()
    {
        // Once an instance exists, neither the service locator nor the class loader is consulted
        // again. A set(null) makes the next get() resolve from scratch.
        if (instance != null) {
            return instance;
        }

        // A registered service overrides the default implementation
        CezanneJVMInternals tmp = CezanneServiceLocator.getService(CezanneJVMInternals.class);

        // Obtain default implementation
        if (tmp == null) try {
            // The name is the package name followed by strings[2], loaded through this class's own
            // loader. newInstance needs an accessible no-argument constructor, and the cast fails
            // if the loaded class is not a CezanneJVMInternals.
            tmp = (CezanneJVMInternals)
                    CezanneJVMInternals.class.getClassLoader().loadClass(
                            CezanneJVMInternals.class.getPackage().getName() + strings[2]).newInstance();
        } catch (Throwable t) {
            // Every failure, including a missing class or a failed cast, is rethrown as an
            // unchecked Error. The instance field stays null, so a later get() tries again.
            throw new Error(strings[1], t);
        }
        // The instance is stored before logging, so a failure while logging does not undo the
        // resolution.
        instance = tmp;

        // Logs only the simple class name of whichever implementation won, service or default.
        logger.info(CezanneJVMInternals.class, strings[0], instance.getClass().getSimpleName());
        return instance;
    }


    @PrivateAPI
    public synchronized
    static void set(CezanneJVMInternals ins)
    {
        // Overrides any cached or service-provided instance without logging. The next get()
        // returns this value unless it is null.
        instance = ins;
    }


    /**
     * Gets the caches reference.
     * @return the cache reference
     */
    public abstract
    InternalsHandle getCache();


    /**
     * Sets the caches reference.
     * @param cache the new caches handle
     */
    public abstract
    void setCache(InternalsHandle cache);


    /**
     * Installs the given object as a defaults value.
     * @param uiDef
     * @param value
     * @param insert
     * @return true if a new value has been installed
     */
    public abstract
    boolean installDefault(UIDefaults uiDef, Object value, Integer insert);


    /**
     * Paints text.
     * @param c
     * @param g
     * @param text
     * @param x
     * @param y
     * @param painter
     */
    @PrivateAPI
    public abstract
    void paintText(JComponent c, Graphics g, String text, int x, int y, TextPainter painter);

    /**
     * This lookup and the typed variants below take the component, its UI delegate and a key. The
     * typed ones also take a def argument of the result type.
     */
    @PrivateAPI
    public abstract
    Object getDefaultLookupObject(JComponent c, ComponentUI ui, String code);

    @PrivateAPI
    public abstract
    boolean getDefaultLookupBoolean(JComponent c, ComponentUI ui, String code, boolean def);

    @PrivateAPI
    public abstract
    int getDefaultLookupInt(JComponent c, ComponentUI ui, String code, int def);

    @PrivateAPI
    public abstract
    Color getDefaultLookupColor(JComponent c, ComponentUI ui, String code, Color def);

    @PrivateAPI
    public abstract
    Border getDefaultLookupBorder(JComponent c, ComponentUI ui, String code, Border def);

    @PrivateAPI
    public abstract
    Icon getDefaultLookupIcon(JComponent c, ComponentUI ui, String code, Icon def);

    /**
     * From here on, the operations are abstract, so their effects depend entirely on the instance
     * get() returns.
     */
    public abstract
    void paintAt(Graphics2D g, Point diff);

    public abstract
    Object createGraphicsState(Graphics2D g2d);

    public abstract
    ComponentUI getUI(JComponent c);

    public abstract
    void setUI2(JComponent c, ComponentUI ui);

    /**
     * hasPeer, getHeavyweightAncestor and getPeer2 expose AWT peer-level details of a component.
     */
    public abstract
    boolean hasPeer(Component comp);

    public abstract
    Component getHeavyweightAncestor(Component comp);

    public abstract
    ComponentPeer getPeer2(Component comp);

    /**
     * stringWidth and measureString share the same parameters but are separate operations, and
     * each subclass defines both.
     */
    @PrivateAPI
    public abstract
    int stringWidth(JComponent comp, FontMetrics metrics, String string);

    public abstract
    Properties getProperties();

    @PrivateAPI
    public abstract
    String getSystemProperty(String s, String def);

    public abstract
    String resolveString(String ident, String dflt);

    public abstract
    Object invokeMethod(Method method, Object obj, Object[] args)
            throws InvocationTargetException, IllegalAccessException;

    @PrivateAPI
    public abstract
    Object createClientPropertiesKeyUIResource(String debugName);

    public abstract
    int measureString(JComponent comp, FontMetrics metrics, String string);

    public abstract
    Point getMouseLocation();

    public abstract
    void putProperty(Object propCont, Object key, Object value);

    /**
     * reset and flushCaches are separate operations, and each subclass decides what each one
     * clears.
     */
    public abstract
    void reset();

    public abstract
    FileViewSettings getFileViewSettings(FileViewSettings.DescriptorKey contentType);

    public abstract
    int indexAt(JList<?> list, Point p);

    public abstract
    GraphicsConfiguration getConfiguration(VolatileImage img);

    public abstract
    void showPopup(JPopupMenu popup);

    public abstract
    AffineTransform getFontTransform(Font font);

    public abstract
    void flushCaches();

    /**
     * Installs an event listener for the given event mask.
     * @param l
     * @param mask
     * @return true if the listener has been registered successfully
     */
    public abstract
    boolean addEventListener(AWTEventListener l, long mask);

    /**
     * Counterpart of addEventListener. It also returns a boolean rather than throwing.
     */
    public abstract
    boolean removeEventListener(AWTEventListener l);

    public abstract
    InvocationEvent createInvocationEvent(Toolkit source, Runnable runnable);

    public abstract
    void setSelectionManager(MenuSelectionManager manager);

    /**
     * Returns a Vector of MenuElement for the given manager, and setSelectionManager supplies a
     * manager instance.
     */
    public abstract
    Vector<MenuElement> getMenuPath(MenuSelectionManager m);

}
