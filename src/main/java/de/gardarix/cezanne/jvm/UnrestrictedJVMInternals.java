/*
 * Gives Swing and Java2D code direct access to sun.* internals, and falls back to the superclass
 * wherever an object isn't of the expected internal type or a reflective lookup failed. The static
 * SafeField, SafeMethod and resolver handles are built from the STRINGS table when the class
 * loads, so each lookup happens once and all instances share it. The constructor reflectively
 * fetches an invoker method and a JComponent UI setter, which invokeMethod and setUI2 later use
 * only when they were found. Other methods read static keys through these handles, then store or
 * clear values in the current AppContext or rewrite text rendering-hint entries in UIDefaults.
 */
package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.CezanneClassLoader;
import de.gardarix.cezanne.util.CezanneFactory;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.ClientPropertyKey;
import de.gardarix.cezanne.util.ComponentHelper;
import de.gardarix.cezanne.util.Resolvers;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;

import sun.awt.AppContext;
import sun.awt.PeerEvent;
import sun.awt.image.SunVolatileImage;
import sun.font.AttributeValues;
import sun.java2d.SunGraphics2D;
import sun.java2d.SurfaceData;
import sun.swing.DefaultLookup;
import sun.swing.MenuItemLayoutHelper;
import sun.swing.SwingUtilities2;

/**
 * Provides an implementation of a {@link RestrictedJVMInternals RestrictedJVMInternals}
 * object that can be used for all unrestricted JVM platforms.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-jvm")
public class UnrestrictedJVMInternals extends RestrictedJVMInternals
{
	/** Encoded string table, decoded once on class load. */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};

	/**
	 * Type handle named by a table entry; the antialias, LCD-contrast and combiner handles below
	 * resolve against it, and installDefault uses it to test hint objects.
	 */
	protected static final SafeType uiType = new SafeType(STRINGS[21]);
	/**
	 * Lets paintText overwrite the transparency stored inside a ColorModel and put the old value
	 * back after drawing.
	 */
	protected static final SafeField<Integer> transparencyField = new SafeField<Integer>(ColorModel.class, STRINGS[27]);
	
	/**
	 * These three key handles are read statically with a null target by putProperty and reset;
	 * when a key can't be read, those methods skip that slot and still handle the others.
	 */
	protected static final SafeField<Object> appContextKeyFirst = new SafeField<>(new SafeType(STRINGS[22], true), STRINGS[28]);
	protected static final SafeField<Object> appContextKeySecond = new SafeField<>(new SafeType(STRINGS[16], true), STRINGS[26]);
	protected static final SafeField<Object> appContextKeyThird = new SafeField<>(new SafeType(STRINGS[31], true), STRINGS[20]);
	/**
	 * Static key that getUI uses to read a component's UI from its client properties when
	 * uiFactory is unavailable.
	 */
	protected static final SafeField<Object> uiClientPropertyKey = new SafeField<>(SwingUtilities2.class, STRINGS[29]);
	/**
	 * Static UIDefaults key under which installDefault reads and stores the combined text-hint
	 * object on runtimes before 1.9.
	 */
	protected static final SafeField<Object> defaultLookupKey = new SafeField<>(SwingUtilities2.class, STRINGS[32]);

	protected static final SafeField<Object> textAntialiasField = new SafeField<>(uiType, STRINGS[19]);
	protected static final SafeField<Integer> lcdContrastField = new SafeField<>(uiType, STRINGS[34]);
	/**
	 * Builds a hint object of uiType from a text-antialias value and an Integer LCD contrast;
	 * installDefault uses it only on runtimes before 1.9.
	 */
	protected static final Resolvers.Combiner<Object, Object, Integer> hintCombiner = new Resolvers.Combiner<>(uiType, new SafeType(Object.class), new SafeType(Integer.class), null);

	/**
	 * Static method given Boolean.TRUE and a map to fill; installDefault reads the antialias and
	 * LCD entries back out of that map on 1.9 and later.
	 */
	protected static final SafeMethod.TwoArg<SwingUtilities2, Void, Boolean, Map<Object, Object>> booleanMapMethod = new SafeMethod.TwoArg<>(SwingUtilities2.class, STRINGS[24], Boolean.TYPE, Map.class, null);
	/**
	 * Counterpart for older runtimes that returns a single hint object instead of filling a map.
	 */
	protected static final SafeMethod.OneArg<SwingUtilities2, Void, Boolean> booleanMethod = new SafeMethod.OneArg<>(uiType, STRINGS[18], new SafeType(Boolean.TYPE), null);
	protected static final SafeMethod.PropertyAccessor<Font, AttributeValues> attributeMethod = new SafeMethod.PropertyAccessor<>(Font.class, STRINGS[23], null);
	
	/**
	 * With menuValues, reaches a component's client-property storage so that showPopup can list
	 * its keys by reflection.
	 */
	protected static final SafeField<Object> menuProperty = new SafeField<>(JComponent.class, STRINGS[30]);
	protected static final SafeType valueType = new SafeType(STRINGS[33]);
	protected static final SafeField<Object> menuValues = new SafeField<>(valueType, STRINGS[37]);
	protected static final SafeField<Object> selectionManagerKey = new SafeField<>(MenuSelectionManager.class, STRINGS[25]);
	protected static final SafeField<Vector<MenuElement>> selectedPathField = new SafeField<>(MenuSelectionManager.class, STRINGS[17]);

	/**
	 * Shared factory for ClientPropertyKey objects, chosen once in the static block below.
	 */
	protected static final CezanneFactory.CezanneCreator<ClientPropertyKey> creator;

	/**
	 * Resolution order depends on version. On 1.9 or later the fallback type is tried first,
	 * otherwise the primary type. Then the fallback and the primary are each tried again, and
	 * every failure is swallowed. On 1.8, for example, if the primary fails, the fallback is
	 * tried, then the primary once more. When all attempts fail, a plain ClientPropertyKey is used
	 * and a warning is logged.
	 */
	static
	{
		final Resolvers.Resolver<CezanneFactory.CezanneCreator<ClientPropertyKey>> primaryResolver = new Resolvers.Resolver<>(new SafeType(STRINGS[35]), null);
		final Resolvers.Resolver<CezanneFactory.CezanneCreator<ClientPropertyKey>> fallbackResolver = new Resolvers.Resolver<>(new SafeType(STRINGS[36]), null);
		// Pick a creator by platform version first, then try each one in turn.
		CezanneFactory.CezanneCreator<ClientPropertyKey> keyCreator = null;
		if (keyCreator == null)
		{
			try
			{
				if (PlatformUtil.getInstance().getVersion().compareTo(1, 9) >= 0)
					keyCreator = fallbackResolver.resolve();
				else
					keyCreator = primaryResolver.resolve();
			}
			catch (Throwable e) { /*fall through*/ }
		}
		if (keyCreator == null)
			try { keyCreator = fallbackResolver.resolve(); } catch (Throwable e) { /*fall through*/ }
		if (keyCreator == null)
			try { keyCreator = primaryResolver.resolve(); } catch (Throwable e) { /*fall through*/ }
		if (keyCreator == null)
		{
			// fall back to the simple implementation.
			keyCreator = new ClientPropertyKey();
			logger.warn(UnrestrictedJVMInternals.class, decode(""));
		}
		creator = keyCreator;
	}

	/** Reflective invoker looked up at construction; {@code null} if unavailable. */
	protected java.lang.reflect.Method invokeMethod;
	/**
	 * Holds whatever setCache last received, including null, so that getCache returns exactly
	 * that.
	 */
	protected InternalsHandle lookupSource;
	protected java.lang.reflect.Method setUIMethod;
	protected ComponentHelper helper;

	/**
	 * Creates a new internals object for systems that allow all operations.
	 */
	public UnrestrictedJVMInternals()
	{
		super();
		// Each lookup fails on its own and is logged. A failure here leaves invokeMethod null, so
		// invokeMethod(Method, Object, Object[]) uses the superclass.
		try
		{
			final Class<?> invokerClass = CezanneClassLoader.getClassLoader().loadClass(STRINGS[0]);
			// The invoker must accept (Method, Object, Object[]), and it is later called with a
			// null receiver, so it has to be static.
			invokeMethod = invokerClass.getMethod(STRINGS[1], Method.class, Object.class, Object[].class);
		}
		catch (Throwable e) { logger.warn(this, STRINGS[3], e); }
		
		try
		{
			setUIMethod = JComponent.class.getDeclaredMethod(STRINGS[4], ComponentUI.class);
			// setAccessible allows the declared method to be called even when it isn't public. If
			// this line throws, setUIMethod is already assigned, so setUI2 will catch the
			// resulting access error and log it.
			setUIMethod.setAccessible(true);
		}
		catch (Throwable e) { logger.warn(this, STRINGS[2], e); }

		helper = new ComponentHelper();
	}

	/** XORs each character with a repeating five-value key. */
	private static String decode(final String encoded)
	{
		// Each char is XORed with a key picked by its index modulo 5, so the keys repeat every
		// five characters; index 7, for example, uses the case-2 key. Running decode twice returns
		// the input.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			final int key;
			switch (i % 5)
			{
			case 0: key = 116; break;
			case 1: key = 76; break;
			case 2: key = 3; break;
			case 3: key = 104; break;
			default: key = 99; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	/** {@inheritDoc} */
	@Override
	public InternalsHandle getCache()
	{
		return lookupSource;
	}

	/** {@inheritDoc} */
	@Override
	public void setCache(InternalsHandle source)
	{
		// Routes Swing's DefaultLookup through an adapter over the source; null removes any
		// installed lookup.
		if (source == null)
			DefaultLookup.setDefaultLookup(null);
		else
			DefaultLookup.setDefaultLookup(new DefaultLookupAdapter(source));
		lookupSource = source;
	}

	/** {@inheritDoc} */
	@Override
	public boolean installDefault(UIDefaults defaults, Object textVal, Integer lcdVal)
	{
		// From 1.9, text hints live in UIDefaults as separate RenderingHints keys. Older runtimes
		// keep one combined uiType object under defaultLookupKey. Each later step branches on this
		// flag.
		final boolean booleanHints = (PlatformUtil.getInstance().getVersion().compareTo(1, 9, 0) >= 0);
		Object currentTextVal = null, currentLCDVal = null;
		
		if (booleanHints)
		{
			currentTextVal = defaults.get(RenderingHints.KEY_TEXT_ANTIALIASING);
			currentLCDVal = defaults.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
		}
		else
		{
			// If the static key can't be read, or its value isn't of uiType, the current values
			// stay null.
			final Object key = defaultLookupKey.get(null /* static */);
			if (key != null)
			{
				final Object value = defaults.get(key);
				if (uiType.isInstance(value))
				{
					currentTextVal = textAntialiasField.get(value);
					currentLCDVal = lcdContrastField.get(value);
				}
			}
		}
		
		Object newTextVal = null, newLCDVal = null;
		if (booleanHints)
		{
			final Map<Object,Object> booleanMap = new HashMap<>();
			// The method fills booleanMap; if a key is absent from the map, its new value stays
			// null.
			booleanMapMethod.invoke(null /* static */, Boolean.TRUE, booleanMap);
			newTextVal = booleanMap.get(RenderingHints.KEY_TEXT_ANTIALIASING);
			newLCDVal = booleanMap.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
		}
		else
		{
			final Object hints = booleanMethod.invoke(null /* static */, Boolean.TRUE);
			if (uiType.isInstance(hints))
			{
				newTextVal = textAntialiasField.get(hints);
				newLCDVal = lcdContrastField.get(hints);
			}
		}
		// Values passed by the caller override the computed ones. A text value equal to
		// VALUE_TEXT_ANTIALIAS_DEFAULT counts as no value, so the computed value is kept.
		if ((textVal != null) && (textVal != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT))
			newTextVal = textVal;
		if (lcdVal != null)
			newLCDVal = lcdVal;

		if (booleanHints)
		{
			// A null value is never put, so an existing entry stays in place when nothing new is
			// known.
			if (newTextVal != null)
				defaults.put(RenderingHints.KEY_TEXT_ANTIALIASING, newTextVal);
			if (newLCDVal != null)
				defaults.put(RenderingHints.KEY_TEXT_LCD_CONTRAST, newLCDVal);
		}
		else
		{
			final Object key = defaultLookupKey.get(null /* static */);
			if (key != null)
			{
				Object combinedHints = null;
				// If text antialiasing is OFF or absent, combinedHints stays null and both new
				// values are cleared, so UIDefaults.put(key, null) removes the entry. A
				// non-Integer LCD value also leaves combinedHints null.
				if (newTextVal != null && newTextVal != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF)
				{
					if (newLCDVal == null || (newLCDVal instanceof Integer))
						combinedHints = hintCombiner.create(newTextVal, (Integer) newLCDVal);
				}
				else
					newTextVal = newLCDVal = null;
				defaults.put(key, combinedHints);
			}
		}
		
		// Reports whether either hint differs from what was installed. For example, text ON both
		// before and after, with LCD contrast going from 120 to 140, returns true.
		return ((!CezanneJavaUtil.equals(currentTextVal, newTextVal)) || (!CezanneJavaUtil.equals(currentLCDVal, newLCDVal)));
	}

	/** {@inheritDoc} */
	@Override
	public void paintText(final JComponent comp, final Graphics graphics, final String text, final int x, final int y, TextPainter painter)
	{
		// Returns early only when there is no text and also no custom painter; a custom painter
		// still runs for empty text.
		if ((text == null || text.length() <= 0)
			&& painter == null)
			return;
		final PlatformUtil util = PlatformUtil.getInstance();
		boolean shouldSwapAlpha = true;
		// On Windows with local, non-legacy rendering, a non-opaque window keeps its real
		// transparency. In every other case the surface's ColorModel is marked OPAQUE while
		// drawing.
		if (util.isWindows() && !util.isRemoteSession() && !util.isLegacyRendering())
		{
			final Window window = SwingUtilities.getWindowAncestor(comp);
			if (window != null && !util.isWindowOpaque(window))
				shouldSwapAlpha = false;
		}
		ColorModel colorModel = null;
		int transparency = -1;
		if (shouldSwapAlpha && (graphics instanceof SunGraphics2D))
		{
			final SurfaceData sd = ((SunGraphics2D) graphics).getSurfaceData();
			if (sd != null)
			{
				colorModel = sd.getColorModel();
				if (colorModel != null)
				{
					transparency = colorModel.getTransparency();
					// -1 means nothing needs restoring, so a model that is already opaque is left
					// unchanged.
					if (transparency == Transparency.OPAQUE)
						transparency = -1;
					else
						transparencyField.set(colorModel, Transparency.OPAQUE);
				}
			}
		}

		if (painter == null)
			painter = DefaultTextPainter.instance;
		painter.drawText(this, comp, graphics, text, x, y);

		// Puts back the original transparency, but only when the code above changed it.
		if (colorModel != null && transparency != -1)
			transparencyField.set(colorModel, transparency);
	}

	/** {@inheritDoc} */
	@Override
	public Object getDefaultLookupObject(final JComponent component, final ComponentUI ui, final String name)
	{
		return DefaultLookup.get(component, ui, name);
	}

	/** {@inheritDoc} */
	@Override
	public boolean getDefaultLookupBoolean(final JComponent component, final ComponentUI ui, final String name, final boolean def)
	{
		return DefaultLookup.getBoolean(component, ui, name, def);
	}

	/** {@inheritDoc} */
	@Override
	public int getDefaultLookupInt(final JComponent component, final ComponentUI ui, final String name, final int def)
	{
		return DefaultLookup.getInt(component, ui, name, def);
	}

	/** {@inheritDoc} */
	@Override
	public Color getDefaultLookupColor(final JComponent component, final ComponentUI ui, final String name, final Color def)
	{
		return DefaultLookup.getColor(component, ui, name, def);
	}

	/** {@inheritDoc} */
	@Override
	public Border getDefaultLookupBorder(final JComponent component, final ComponentUI ui, final String name, final Border def)
	{
		// Any value that isn't a Border, including null, gives def.
		final Object result = DefaultLookup.get(component, ui, name);
		return (result instanceof Border) ? (Border) result : def;
	}

	/** {@inheritDoc} */
	@Override
	public void paintAt(final Graphics2D graphics, final Point point)
	{
		if (graphics instanceof SunGraphics2D)
		{
			final AffineTransform at = ((SunGraphics2D) graphics).transform;
			// Divides the device translation by the scale and rounds the result; for example, a
			// translation of 150 at scale 1.5 gives 100.
			point.x = (int) Math.round(at.getTranslateX() / at.getScaleX());
			point.y = (int) Math.round(at.getTranslateY() / at.getScaleY());
		}
		else
			super.paintAt(graphics, point);
	}

	/** {@inheritDoc} */
	@Override
	public Object createGraphicsState(final Graphics2D graphics)
	{
		// For SunGraphics2D, the destination serves as the state token; any other Graphics2D is
		// handled by the superclass.
		return (graphics instanceof SunGraphics2D) ? ((SunGraphics2D) graphics).getDestination() : super.createGraphicsState(graphics);
	}

	/** {@inheritDoc} */
	@Override
	public ComponentUI getUI(final JComponent c)
	{
		if (c == null)
			throw new IllegalArgumentException(STRINGS[12]);
		// uiFactory takes priority when it is available. Otherwise the UI is read from client
		// properties, and the method returns null if the static key can't be read.
		if (uiFactory.isAvailable())
			return uiFactory.invoke(c);
		Object uiClientPropertyKey = UnrestrictedJVMInternals.uiClientPropertyKey.get(null);
		if (uiClientPropertyKey != null)
			return (ComponentUI) c.getClientProperty(uiClientPropertyKey);
		else
			return null;
	}

	/** {@inheritDoc} */
	@Override
	public void setUI2(final JComponent target, final ComponentUI ui)
	{
		// Returns right after a successful reflective call. A missing method or any exception ends
		// in a warning, with failure null when the method was never found, and the UI is left
		// unchanged.
		Exception failure = null;
		if (setUIMethod != null)
			try
			{
				setUIMethod.invoke(target, ui);
				return;
			}
			catch (final Exception e)
			{
				failure = e;
			}
		logger.warn(RestrictedJVMInternals.class, STRINGS[14] + ui + STRINGS[15] + target + STRINGS[13], failure);
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasPeer(final Component component)
	{
		return SwingUtilities2.tabbedPaneChangeFocusTo(component);
	}

	/** {@inheritDoc} */
	@Override
	public Component getHeavyweightAncestor(final Component component)
	{
		return SwingUtilities2.compositeRequestFocus(component);
	}

	/** {@inheritDoc} */
	@Override
	public int stringWidth(final JComponent component, final FontMetrics fontMetrics, final String fontMetricsString)
	{
		if (fontMetricsString == null || fontMetricsString.isEmpty())
			return 0;
		// Adds the left-bearing overhang from measureString to the plain width; for example, a
		// width of 40 with a left bearing of -2 gives 42. A null or empty string gives 0.
		return SwingUtilities2.stringWidth(component, fontMetrics, fontMetricsString)
			+ measureString(component, fontMetrics, fontMetricsString);
	}

	/** {@inheritDoc} */
	@Override
	public int measureString(final JComponent component, final FontMetrics fontMetrics, final String fontMetricsString)
	{
		int result = 0;
		if (fontMetricsString == null || fontMetricsString.isEmpty())
			return 0;
		final int leftBear = SwingUtilities2.getLeftSideBearing(component, fontMetrics, fontMetricsString);
		// Only a negative left side bearing counts, and it counts by its magnitude; a zero or
		// positive bearing gives 0.
		if (leftBear < 0)
			result = -leftBear;
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Properties getProperties()
	{
		return System.getProperties();
	}

	/** {@inheritDoc} */
	@Override
	public String getSystemProperty(final String name, final String defaultValue)
	{
		return System.getProperty(name, defaultValue);
	}

	/** {@inheritDoc} */
	@Override
	public String resolveString(final String upperCaseKey, final String lowerCaseKey)
	{
		String result = System.getenv(upperCaseKey);
		// When the variable is unset, lowerCaseKey itself is returned as the value; no second
		// environment lookup is made.
		if (result == null)
			result = lowerCaseKey;
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Object invokeMethod(final Method method, final Object target, final Object[] args)
			throws InvocationTargetException, IllegalAccessException
	{
		// The invoker is called statically with (method, target, args); if it wasn't found, the
		// superclass makes the call.
		if (invokeMethod != null)
			return invokeMethod.invoke(null, method, target, args);
		else
			return super.invokeMethod(method, target, args);
	}

	/** {@inheritDoc} */
	@Override
	public Object createClientPropertiesKeyUIResource(String source)
	{
		// Each call creates a new key from the shared creator and names it after source.
		final ClientPropertyKey result = creator.create(this, ClientPropertyKey.class);
		result.setName(source);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public void putProperty(final Object defaults, final Object flags, final Object buffers)
	{
		// Each argument goes under its own AppContext key, so if one key is unreadable, the other
		// two are still stored.
		Object appContextKey = appContextKeyFirst.get(null /* static */);
		if (appContextKey != null)
			AppContext.getAppContext().put(appContextKey, defaults);
		appContextKey = appContextKeySecond.get(null /* static */);
		if (appContextKey != null)
			AppContext.getAppContext().put(appContextKey, flags);
		appContextKey = appContextKeyThird.get(null /* static */);
		if (appContextKey != null)
			AppContext.getAppContext().put(appContextKey, buffers);
	}

	/** {@inheritDoc} */
	@Override
	public void reset()
	{
		// For each of the three keys, clears the Map or List stored under it in place. Values of
		// any other type, missing values and unreadable keys are left alone.
		final SafeField<Object>[] appContextKeys = new SafeField[] {appContextKeyFirst, appContextKeySecond, appContextKeyThird};
		for (SafeField<Object> vfc: appContextKeys)
		{
			final Object appContextKey = vfc.get(null /* static */);
			if (appContextKey != null)
			{
				final Object value = AppContext.getAppContext().get(appContextKey);
				if (value instanceof Map)
					((Map<?, ?>) value).clear();
				else if (value instanceof List)
					((List<?>) value).clear();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public FileViewSettings getFileViewSettings(FileViewSettings.DescriptorKey target)
	{
		return new HandlerImpl(target);
	}

	/** {@inheritDoc} */
	@Override
	public int indexAt(JList<?> list, Point point)
	{
		return SwingUtilities2.loc2IndexFileList(list, point);
	}

	/** {@inheritDoc} */
	@Override
	public GraphicsConfiguration getConfiguration(VolatileImage image)
	{
		if (image instanceof SunVolatileImage)
			return ((SunVolatileImage) image).getGraphicsConfig();
		else
			return super.getConfiguration(image);
	}

	/** {@inheritDoc} */
	@Override
	public void showPopup(JPopupMenu menu)
	{
		try 
		{
			// Uses MenuItemLayoutHelper when that class can be linked. A NoClassDefFoundError
			// falls through to the reflective removal below, and any failure there is swallowed.
			MenuItemLayoutHelper.clearUsedClientProperties(menu);
			return;
		}
		catch (NoClassDefFoundError e) {}
		try
		{
		// Fallback: remove the cached client properties by reflection.
		final Object propertyHolder = menuProperty.get(menu);
		if (propertyHolder != null)
		{
		// entries may be a flat key/value array or a Hashtable; any other shape leaves keys null,
		// and nothing is removed.
		final Object entries = menuValues.get(propertyHolder);

		List<Object> keys = null;
		if (entries instanceof Object[])
		{
			// key/value pairs: every second element is a key
			keys = new ArrayList<>();
			final Object[] objKeys = (Object[]) entries;
			// Keys sit at even indexes; for example, [k1, v1, k2, v2] yields k1 and k2.
			for (int i = 0; i < objKeys.length; i += 2)
				keys.add(objKeys[i]);
		}
		else if (entries instanceof Hashtable<?, ?>)
		{
			keys = new ArrayList<>();
			// Copying the keys into a list first lets putClientProperty below remove entries
			// without changing the collection being iterated.
			keys.addAll(((Hashtable<?,?>) entries).keySet());
		}

		if (keys != null)
			for (final Object key: keys)
			{
				// Each key is compared, in its String.valueOf form, against seven table entries.
				// Every match is removed by putting null.
				final String name = String.valueOf(key);
				if (STRINGS[9].equals(name)
						|| STRINGS[10].equals(name)
						|| STRINGS[8].equals(name)
						|| STRINGS[11].equals(name)
						|| STRINGS[6].equals(name)
						|| STRINGS[5].equals(name)
						|| STRINGS[7].equals(name))
					menu.putClientProperty(key, null);
			}
		} }
		catch (Throwable t) { }
	}

	@Override
	public AffineTransform getFontTransform(Font font)
	{
		// If the reflective read returns null, the superclass decides; otherwise the font's
		// baseline transform is returned.
		AttributeValues values = attributeMethod.invoke(font);
		if (values != null)
			return values.getBaselineTransform();
		return super.getFontTransform(font);
	}

	@Override
	public InvocationEvent createInvocationEvent(Toolkit toolkit, Runnable runnable)
	{
		// Asks for the highest priority PeerEvent offers, so the runnable is queued ahead of
		// normally posted events.
		return new PeerEvent(toolkit, runnable, PeerEvent.ULTIMATE_PRIORITY_EVENT);
	}

	@Override
	public void setSelectionManager(MenuSelectionManager manager)
	{
		// Stores manager under the static key in the current AppContext, so later lookups through
		// that key in this AppContext get it.
		AppContext.getAppContext().put(selectionManagerKey.get(null /* static */), manager);
	}
	
	@Override
	public Vector<MenuElement> getMenuPath(MenuSelectionManager manager)
	{
		return selectedPathField.get(manager);
	}

	/**
	 * A default text painter that uses SwingUtilities2.drawString.
	 */
	protected static class DefaultTextPainter implements TextPainter
	{
		/** {@inheritDoc} */
		@Override
		public void drawText(final CezanneJVMInternals internals, final JComponent component, final Graphics graphics, final String text, final int x, final int y)
		{
			SwingUtilities2.drawString(component, graphics, text, x, y);
		}

		/**
		 * Shared stateless instance that paintText uses when the caller gives no painter.
		 */
		protected final static DefaultTextPainter instance = new DefaultTextPainter();
	}

}
