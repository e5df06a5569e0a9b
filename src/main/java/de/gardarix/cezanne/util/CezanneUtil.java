package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.CezanneValidationState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ComponentAttributeOverride;
import de.gardarix.cezanne.RolloverHandler;
import de.gardarix.cezanne.attached.AttachedUIListener;
import de.gardarix.cezanne.attached.CezanneAttachedUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.config.IntOrBooleanConfigProperty;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.platform.Transformer;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneMenuElementAcceleratorUI;
import de.gardarix.cezanne.swing.CezanneMenuElementUI;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.SeparatorUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicIconFactory;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Static glue between Swing components and Cezanne: look and feel, UIs and contexts of components, style
 * tags and style updates, attached UIs, menu painting and geometry helpers.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class CezanneUtil {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneUtil.class);

	/** Default content background. */
	public static final Color DEFAULT_BACKGROUND = new ColorUIResource(Color.WHITE);

	public static final Insets EMPTY_UIRESOURCE_INSETS = new InsetsUIResource(0, 0, 0, 0);

	public static final Dimension ZERO_DIMENSION = new Dimension(0, 0);

	public static final NumberFormat NUMBER_FORMAT = new DecimalFormat("0.##");

	/** Client property keys; the style tag is the key applications use to choose a style. */
	private static final String TAG_KEY = "Cezanne.styleTag", VALIDATION_KEY = "Cezanne.validationState",
			OVERRIDE_KEY = "Cezanne.attributeOverride", INFO_KEY = "Cezanne.componentInfo", CONTEXT_KEY = "Cezanne.context";

	/** Property changes that may select another style. */
	private static final Set<String> STYLE_PROPERTIES = new HashSet<String>(
			Arrays.asList(TAG_KEY, VALIDATION_KEY, "name", "enabled", "editable", "componentOrientation"));

	private static final CezanneProperty<Integer> MENU_DELAY = new CezanneProperty<Integer>("Menu.delay", Integer.class, 200);

	private static final int DEFAULT_AUTO_CLOSE_DELAY = 500;

	private static final CezanneFactory defaultFactory = new CezanneFactory();

	private static final AttachedUIListener attachedUIListener = new AttachedUIListener();

	private static final Map<UIDefaults, Map<Object, Object>> themeDesigns = new WeakHashMap<UIDefaults, Map<Object, Object>>();

	private static Set<String> fontFamilies;

	private CezanneUtil() {
	}

	/** What Cezanne installed on a component (null = nothing), so that it can be removed again. */
	public static class ComponentInfo {

		protected Font installedFont;

		protected final Map<ColorUsage, Color> installedColors = new EnumMap<ColorUsage, Color>(ColorUsage.class);

		public void setInstalledFont(Font f) {
			installedFont = f;
		}

		public void setInstalledColor(ColorUsage usage, Color c) {
			installedColors.put(usage, c);
		}
	}

	/** Paints the content of a menu element and measures it. */
	public interface MenuPainter {

		void paint(ComponentUI ui, Graphics g);

		Dimension getPreferredSize(ComponentUI ui);
	}

	// ---------------------------------------------------------------- look-up

	/** @return the Cezanne look and feel in effect for c (c null: the installed one), or null */
	public static CezanneLookAndFeel getCezanneLookAndFeel(Component c) {
		if (c instanceof JComponent) {
			CezanneContext<?> context = getContext((JComponent) c);
			if (context != null && context.getLookAndFeel() != null)
				return context.getLookAndFeel();
		}
		LookAndFeel laf = UIManager.getLookAndFeel();
		return laf instanceof CezanneLookAndFeel ? (CezanneLookAndFeel) laf : null;
	}

	public static ComponentUI getComponentUI(JComponent c) {
		return c.getUI();
	}

	@SuppressWarnings("unchecked")
	public static <T extends JComponent> CezanneUI<T> getCezanneUI(T c) {
		ComponentUI ui = c == null ? null : c.getUI();
		return ui instanceof CezanneUI ? (CezanneUI<T>) ui : null;
	}

	public static <T extends JComponent> CezanneAttachedUI<T> getAttachedUI(T c) {
		return attachedUIListener.getAttachedUI(c);
	}

	/** @return the context of c's Cezanne UI, else of its attached UI, else the context registered for c */
	@SuppressWarnings("unchecked")
	public static <T extends JComponent> CezanneContext<T> getContext(T c) {
		CezanneUI<T> ui = getCezanneUI(c);
		if (ui == null)
			ui = getAttachedUI(c);
		CezanneContext<T> context = ui == null ? null : ui.getContext();
		if (context == null && c != null) {
			Object registered = c.getClientProperty(CONTEXT_KEY);
			context = registered instanceof CezanneContext ? (CezanneContext<T>) registered : null;
		}
		return context;
	}

	public static ComponentInfo getComponentInfo(JComponent c) {
		Object info = c.getClientProperty(INFO_KEY);
		if (!(info instanceof ComponentInfo)) {
			info = new ComponentInfo();
			c.putClientProperty(INFO_KEY, info);
		}
		return (ComponentInfo) info;
	}

	public static String getClientPropertiesTag(JComponent c) {
		Object tag = c.getClientProperty(TAG_KEY);
		return tag instanceof String ? (String) tag : null;
	}

	public static void setClientPropertiesTag(JComponent c, String tag) {
		c.putClientProperty(TAG_KEY, tag);
	}

	/** Sets the tag on c and on all its descendants. */
	public static void applyClientProperties(Component c, String tag) {
		if (c instanceof JComponent)
			setClientPropertiesTag((JComponent) c, tag);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents())
				applyClientProperties(child, tag);
		}
	}

	public static ComponentAttributeOverride getComponentAttributeOverride(JComponent c) {
		Object o = c.getClientProperty(OVERRIDE_KEY);
		return o instanceof ComponentAttributeOverride ? (ComponentAttributeOverride) o : null;
	}

	public static void setComponentAttributeOverride(JComponent c, ComponentAttributeOverride o) {
		c.putClientProperty(OVERRIDE_KEY, o);
	}

	public static void removeComponentAttributeOverride(JComponent c) {
		c.putClientProperty(OVERRIDE_KEY, null);
	}

	/** @return the UI of the nearest ancestor that handles the rollover of its children, or null */
	public static RolloverHandler getRolloverHandler(Component c) {
		for (Component p = c.getParent(); p != null; p = p.getParent()) {
			if (p instanceof RolloverHandler)
				return (RolloverHandler) p;
			if (p instanceof JComponent && ((JComponent) p).getUI() instanceof RolloverHandler)
				return (RolloverHandler) ((JComponent) p).getUI();
		}
		return null;
	}

	/** @return the transformer from device coordinates to the coordinates of w (by the scale of its screen) */
	public static Transformer getTransformer(Window w) {
		GraphicsConfiguration gc = w.getGraphicsConfiguration();
		final AffineTransform t = gc == null ? new AffineTransform() : gc.getDefaultTransform();
		return p -> p.setLocation((int) Math.round(p.x / t.getScaleX()), (int) Math.round(p.y / t.getScaleY()));
	}

	public static CezanneFactory getUIFactory() {
		CezanneLookAndFeel laf = getCezanneLookAndFeel(null);
		return laf != null ? laf.getFactory() : defaultFactory;
	}

	/** @return the values of the public static CezanneRegion fields of holder (also inherited ones) */
	public static Collection<CezanneRegion> getRegions(Class<?> holder) {
		Set<CezanneRegion> regions = new LinkedHashSet<CezanneRegion>();
		for (Object value : staticValues(holder, CezanneRegion.class))
			regions.add((CezanneRegion) value);
		return regions;
	}

	/** @return the public static CezanneProperty fields of the class by name; empty if the class is missing */
	public static Map<String, CezanneProperty<?>> loadProperties(String className) {
		Map<String, CezanneProperty<?>> properties = new LinkedHashMap<String, CezanneProperty<?>>();
		try {
			for (Object value : staticValues(CezanneClassLoader.forName(className, null), CezanneProperty.class))
				properties.put(((CezanneProperty<?>) value).getName(), (CezanneProperty<?>) value);
		} catch (ClassNotFoundException | LinkageError e) {
			logger.debug(CezanneUtil.class, "No properties class {0}", className, e);
		}
		return properties;
	}

	private static Collection<Object> staticValues(Class<?> holder, Class<?> type) {
		Collection<Object> values = new LinkedHashSet<Object>();
		for (Field f : holder.getFields()) {
			if (Modifier.isStatic(f.getModifiers()) && type.isAssignableFrom(f.getType())) {
				try {
					if (f.get(null) != null)
						values.add(f.get(null));
				} catch (IllegalAccessException e) {
					logger.debug(CezanneUtil.class, "Cannot read {0}", f, e);
				}
			}
		}
		return values;
	}

	public static synchronized boolean isFontAvailable(String family) {
		if (fontFamilies == null)
			fontFamilies = new HashSet<String>(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		return fontFamilies.contains(family);
	}

	/** @return the window edge or corner at (x, y) within the border of bounds, null if inside */
	public static CezanneDirection getResizeDirection(Rectangle bounds, Insets border, int x, int y) {
		if (border == null || !bounds.contains(x, y))
			return null;
		boolean west = x < bounds.x + border.left, east = x >= bounds.x + bounds.width - border.right;
		boolean north = y < bounds.y + border.top, south = y >= bounds.y + bounds.height - border.bottom;
		if (north)
			return west ? CezanneDirection.NORTH_WEST : east ? CezanneDirection.NORTH_EAST : CezanneDirection.NORTH;
		if (south)
			return west ? CezanneDirection.SOUTH_WEST : east ? CezanneDirection.SOUTH_EAST : CezanneDirection.SOUTH;
		return west ? CezanneDirection.WEST : east ? CezanneDirection.EAST : null;
	}

	/**
	 * @return a rectangle of the given size placed in area by the alignment (western/eastern, northern/southern
	 *         or centred; MAXIMIZED fills the area)
	 */
	public static Rectangle alignInRectangle(Rectangle area, Dimension size, CezanneDirection alignment) {
		if (alignment == CezanneDirection.MAXIMIZED)
			return new Rectangle(area);
		int compass = alignment == null ? 0 : alignment.getCompass();
		int x = alignment != null && alignment.isWestern() ? area.x
				: alignment != null && alignment.isEastern() ? area.x + area.width - size.width : area.x + (area.width - size.width) / 2;
		int y = compass == 1 || compass == 2 || compass == 8 ? area.y
				: compass >= 4 && compass <= 6 ? area.y + area.height - size.height : area.y + (area.height - size.height) / 2;
		return new Rectangle(x, y, size.width, size.height);
	}

	// ---------------------------------------------------------------- contexts

	/** @return a context for the UI with the region registered for c's UI class id (or for the UI class) */
	public static <T extends JComponent> CezanneContext<T> createContextForComponentUI(CezanneUI<T> ui, T c) {
		CezanneLookAndFeel laf = getCezanneLookAndFeel(null);
		CezanneRegion region = null;
		if (laf != null) {
			region = laf.getRegionStore().findByComponent(c);
			for (Class<?> type = ui.getClass(); region == null && type != Object.class; type = type.getSuperclass()) {
				for (CezanneRegion r : laf.getRegionStore().getRegions()) {
					if (type.getName().equals(r.getUiClassName()) && !r.isSubregion())
						region = r;
				}
			}
		}
		return new CezanneContext<T>(laf, region, ui, c);
	}

	public static <T extends JComponent> CezanneContext<T> createContext(CezanneUI<T> ui, T c, CezanneRegion region) {
		return new CezanneContext<T>(getCezanneLookAndFeel(null), region, ui, c);
	}

	/** @return a context of the region without component */
	public static CezanneContext<?> createContextForRegion(CezanneLookAndFeel laf, CezanneRegion region) {
		return new CezanneContext<JComponent>(laf, region, null, null);
	}

	/** Makes the context the one {@link #getContext(JComponent)} finds for its component. */
	public static void registerContext(CezanneContext<?> ctx) {
		if (ctx != null && ctx.getComponent() != null)
			ctx.getComponent().putClientProperty(CONTEXT_KEY, ctx);
	}

	public static void unregisterContext(CezanneContext<?> ctx) {
		if (ctx != null && ctx.getComponent() != null && ctx.getComponent().getClientProperty(CONTEXT_KEY) == ctx)
			ctx.getComponent().putClientProperty(CONTEXT_KEY, null);
	}

	/** Reads the region data of c's context again and re-resolves its style. */
	public static <T extends JComponent> void refreshContext(T c) {
		CezanneContext<T> context = getContext(c);
		if (context != null)
			context.invalidate(true);
	}

	public static void updateStyle(JComponent c) {
		CezanneUI<JComponent> ui = getCezanneUI(c);
		CezanneContext<JComponent> context = ui == null ? getContext(c) : null;
		if (ui != null ? ui.updateStyle() : context != null && context.updateStyle()) {
			c.revalidate();
			c.repaint();
		}
	}

	/** Updates the styles of c and of all components below it (also the popups of menus). */
	public static void updateStyles(Container c) {
		if (c instanceof JComponent)
			updateStyle((JComponent) c);
		for (Component child : c.getComponents()) {
			if (child instanceof Container)
				updateStyles((Container) child);
		}
		if (c instanceof JMenu)
			updateStyles(((JMenu) c).getPopupMenu());
	}

	public static void refreshComponent(Component c) {
		if (c instanceof Container)
			updateStyles((Container) c);
		c.revalidate();
		c.repaint();
	}

	private static void updateAllStyles() {
		for (Window w : Window.getWindows())
			refreshComponent(w);
	}

	// ---------------------------------------------------------------- style changes

	/** @return true if the property change may select another style, or changes a property of ctx's region */
	public static boolean isStyleChange(PropertyChangeEvent e, CezanneContext<?> ctx) {
		String name = e.getPropertyName();
		if (name == null)
			return false;
		return STYLE_PROPERTIES.contains(name) || ctx != null && ctx.getRegion() != null && ctx.getRegion().getProperties().containsKey(name);
	}

	/** Gives c the style of the given name (as its style tag). */
	public static void setStyleName(Component c, String styleName) {
		if (c instanceof JComponent)
			setClientPropertiesTag((JComponent) c, styleName);
	}

	public static void setValidationState(JComponent c, CezanneValidationState s) {
		c.putClientProperty(VALIDATION_KEY, s == CezanneValidationState.NONE ? null : s);
	}

	/** Makes styleName the default tag of the components of the named region. */
	public static void overrideDefaultStyle(String componentTypeName, String styleName) {
		CezanneLookAndFeel laf = getCezanneLookAndFeel(null);
		CezanneRegion region = laf == null ? null : laf.getRegionStore().findByName(componentTypeName);
		if (region != null) {
			UIManager.getLookAndFeelDefaults().put(region.getKey(), styleName);
			updateAllStyles();
		}
	}

	/** Makes a component rendered in a table cell look like the cell. */
	public static void styleTableCellRenderComponent(Component renderer, JTable table, Object value, boolean selected,
			boolean focused, int row, int column) {
		renderer.setFont(table.getFont());
		renderer.setForeground(selected ? table.getSelectionForeground() : table.getForeground());
		renderer.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
		if (renderer instanceof JComponent) {
			JComponent c = (JComponent) renderer;
			c.setOpaque(true);
			adjustForTable(c, false);
			c.setBorder(focused ? UIManager.getBorder("Table.focusCellHighlightBorder") : BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}
	}

	/**
	 * Installs a Swing UI property as {@link LookAndFeel#installProperty} does. Property names that are
	 * hidden strings stand empty in this copy; Swing rejects an empty name, so such a call installs nothing.
	 */
	public static void installProperty(JComponent c, String name, Object value) {
		if (!name.isEmpty())
			LookAndFeel.installProperty(c, name, value);
	}

	/** A BorderLayout position: names that are hidden strings stand empty in this copy and BorderLayout rejects "", so they mean the centre. */
	public static String layoutPosition(String name) {
		return name.isEmpty() ? null : name;
	}

	/** Centres a button in a table cell, drops its UI border and makes it opaque unless it is an editor. */
	public static void adjustForTable(JComponent c, boolean editor) {
		if (c instanceof AbstractButton)
			((AbstractButton) c).setHorizontalAlignment(SwingConstants.CENTER);
		if (c.getBorder() == null || c.getBorder() instanceof UIResource)
			c.setBorder(new BorderUIResource.EmptyBorderUIResource(0, 0, 0, 0));
		LookAndFeel.installProperty(c, "opaque", !editor);
	}

	/** Makes an undecorated window translucent if its style is not opaque, and applies the window shape. */
	public static void applyWindowStyle(Window w, CezanneStyle style) {
		if (style != null && Boolean.FALSE.equals(style.getOpaque()) && !CezanneJavaUtil.hasDefaultShape(w) && w.isOpaque()
				&& w.getGraphicsConfiguration() != null && w.getGraphicsConfiguration().getDevice()
						.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT))
			w.setBackground(new Color(0, 0, 0, 0));
		PlatformUtil.getInstance().applyWindowShape(CezanneJavaUtil.getRootPane(w));
	}

	/**
	 * Overlays the defaults with a theme design: a properties file whose values are colours (#rrggbb),
	 * integers, booleans or texts. The replaced values are kept for {@link #removeThemeDesign(UIDefaults)}.
	 */
	public static void loadThemeDesign(UIDefaults defaults, URL url) throws IOException {
		Properties design = new Properties();
		try (InputStream in = url.openStream()) {
			design.load(in);
		}
		removeThemeDesign(defaults);
		Map<Object, Object> replaced = new HashMap<Object, Object>();
		for (String key : design.stringPropertyNames()) {
			replaced.put(key, defaults.get(key));
			defaults.put(key, parseDesignValue(design.getProperty(key).trim()));
		}
		themeDesigns.put(defaults, replaced);
		updateAllStyles();
	}

	private static Object parseDesignValue(String s) {
		if (s.matches("#[0-9a-fA-F]{6}"))
			return new ColorUIResource(Integer.parseInt(s.substring(1), 16));
		if (s.matches("-?\\d+"))
			return Integer.valueOf(s);
		return "true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s) ? Boolean.valueOf(s) : s;
	}

	public static void removeThemeDesign(UIDefaults defaults) {
		Map<Object, Object> replaced = themeDesigns.remove(defaults);
		if (replaced != null) {
			for (Map.Entry<Object, Object> e : replaced.entrySet())
				defaults.put(e.getKey(), e.getValue());
			updateAllStyles();
		}
	}

	// ---------------------------------------------------------------- attached UIs

	public static <T extends JComponent> void attachUI(T c, CezanneAttachedUI<T> ui) {
		attachedUIListener.attachUI(c, ui);
	}

	/**
	 * Attaches ui to c and returns the UI to install on c: the UI whose class the defaults give under uiKey, else
	 * one that paints c through the attached UI.
	 */
	public static <T extends JComponent> ComponentUI createUI(T c, CezanneAttachedUI<T> ui, String uiKey) {
		attachUI(c, ui);
		Object type = UIManager.get(uiKey);
		try {
			Class<?> uiClass = type instanceof Class ? (Class<?>) type
					: type instanceof String ? CezanneClassLoader.forName((String) type, null) : null;
			if (uiClass != null)
				return (ComponentUI) uiClass.getMethod("createUI", JComponent.class).invoke(null, c);
		} catch (ReflectiveOperationException e) {
			logger.warn(CezanneUtil.class, "Cannot create the UI {0}", type, e);
		}
		return c instanceof JSeparator ? new AttachedSeparatorUI(ui) : new AttachedComponentUI(ui);
	}

	/** A UI that paints its component through an attached UI. */
	protected static class AttachedComponentUI extends PanelUI {

		protected final CezanneAttachedUI<?> attached;

		protected AttachedComponentUI(CezanneAttachedUI<?> attached) {
			this.attached = attached;
		}

		@Override
		public void update(Graphics g, JComponent c) {
			CezanneContext<?> context = attached.getContext();
			if (context != null)
				context.refresh().paint(g, true, false);
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			CezanneContext<?> context = attached.getContext();
			if (context != null)
				context.refresh().paint(g, false, false);
		}
	}

	/** The same for separators, whose setUI takes a SeparatorUI. */
	protected static class AttachedSeparatorUI extends SeparatorUI {

		protected final AttachedComponentUI painter;

		protected AttachedSeparatorUI(CezanneAttachedUI<?> attached) {
			painter = new AttachedComponentUI(attached);
		}

		@Override
		public void update(Graphics g, JComponent c) {
			painter.update(g, c);
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			painter.paint(g, c);
		}
	}

	// ---------------------------------------------------------------- menus and painting

	/** @return the submenu delay: the platform's, else the style value */
	public static int getMenuDelay(CezanneContext<JMenu> ctx) {
		int delay = PlatformUtil.getInstance().getMenuOpenDelay();
		return delay >= 0 ? delay : MENU_DELAY.get(ctx);
	}

	/** @return the menu auto-close delay in ms (0: off): the platform's, else the configured one */
	public static int getAutoCloseDelay(CezanneConfig config) {
		int delay = PlatformUtil.getInstance().getMenuCloseDelay();
		if (delay >= 0)
			return delay;
		IntOrBooleanConfigProperty p = config.getMenuAutoCloseDelay();
		return !p.isValue() ? 0 : p.getIntValue() != 0 ? p.getIntValue() : DEFAULT_AUTO_CLOSE_DELAY;
	}

	/** @return the painter of menu items and menus */
	public static MenuPainter getMenuItemRenderer(JMenuItem item) {
		return new MenuItemPainter(item);
	}

	/** @return the painter of a popup menu: its content is its children, its size that of its layout */
	public static MenuPainter getPainter(final JPopupMenu popup) {
		return new MenuPainter() {
			@Override
			public void paint(ComponentUI ui, Graphics g) {
			}

			@Override
			public Dimension getPreferredSize(ComponentUI ui) {
				return popup.getLayout() == null ? null : popup.getLayout().preferredLayoutSize(popup);
			}
		};
	}

	/**
	 * Paints a menu item with the Basic layout (check icon, icon, text, accelerator, arrow), in the colours of
	 * its context and of the context of its accelerator; the context paints the background.
	 */
	protected static class MenuItemPainter extends BasicMenuItemUI implements MenuPainter {

		protected final String prefix;

		protected MenuItemPainter(JMenuItem item) {
			menuItem = item;
			prefix = item instanceof JMenu ? "Menu" : item instanceof JCheckBoxMenuItem ? "CheckBoxMenuItem"
					: item instanceof JRadioButtonMenuItem ? "RadioButtonMenuItem" : "MenuItem";
			checkIcon = UIManager.getIcon(prefix + ".checkIcon");
			if (checkIcon == null && item instanceof JCheckBoxMenuItem)
				checkIcon = BasicIconFactory.getCheckBoxMenuItemIcon();
			else if (checkIcon == null && item instanceof JRadioButtonMenuItem)
				checkIcon = BasicIconFactory.getRadioButtonMenuItemIcon();
			Icon arrow = UIManager.getIcon(prefix + ".arrowIcon");
			arrowIcon = item instanceof JMenu ? (arrow != null ? arrow : BasicIconFactory.getMenuArrowIcon()) : null;
			defaultTextIconGap = 4;
			String delimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
			acceleratorDelimiter = delimiter != null ? delimiter : "+";
			Font accFont = UIManager.getFont(prefix + ".acceleratorFont");
			acceleratorFont = accFont != null ? accFont : item.getFont();
			disabledForeground = UIManager.getColor(prefix + ".disabledForeground");
		}

		@Override
		protected String getPropertyPrefix() {
			return prefix;
		}

		@Override
		protected void paintBackground(Graphics g, JMenuItem item, Color bgColor) {
			// the context paints the background
		}

		@Override
		public void paint(ComponentUI ui, Graphics g) {
			CezanneContext<JMenuItem> context = getContext(menuItem);
			Color fg = context != null ? context.getColor(ColorUsage.FOREGROUND) : menuItem.getForeground();
			selectionForeground = fg;
			acceleratorForeground = acceleratorSelectionForeground = fg;
			if (ui instanceof CezanneMenuElementUI) {
				CezanneMenuElementAcceleratorUI<?> acc = ((CezanneMenuElementUI<?>) ui).getAcceleratorUI();
				if (acc != null && acc.getContext() != null)
					acceleratorForeground = acceleratorSelectionForeground = acc.getContext().getColor(ColorUsage.FOREGROUND);
			}
			if (disabledForeground == null)
				disabledForeground = fg;
			g.setColor(fg);
			paintMenuItem(g, menuItem, checkIcon, arrowIcon, null, fg, defaultTextIconGap);
		}

		@Override
		public Dimension getPreferredSize(ComponentUI ui) {
			return getPreferredMenuItemSize(menuItem, checkIcon, arrowIcon, defaultTextIconGap);
		}
	}

	/** Paints the UI's content: the Swing painting of the UI after the context prepared the component. */
	public static <T extends JComponent> void paintContent(CezanneUI<T> ui, CezanneContext<T> ctx, Graphics g) {
		ctx.preparePaint(false);
		Graphics g2 = g.create();
		try {
			((ComponentUI) ui).paint(g2, ctx.getComponent());
		} finally {
			g2.dispose();
		}
	}

}
