/*
 * Stateless static helpers for Swing code: in-place arithmetic on Dimension, Insets and Rectangle,
 * lenient conversion of loosely typed values with defaults, component-tree searches, stream and
 * byte helpers, and orientation and window queries. Helpers that take a target object modify it in
 * place. The conversion helpers return their default instead of throwing.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.applet.Applet;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.ListCellRenderer;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Static helpers on plain Java and AWT/Swing objects.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public final class CezanneJavaUtil {

	/**
	 * No instances; every member is static.
	 */
	private CezanneJavaUtil() {
	}

	/**
	 * Grows d in place by the horizontal and vertical insets; null insets leave it unchanged.
	 */
	public static void addInsets(Dimension d, Insets i) {
		if (i != null) {
			d.width += i.left + i.right;
			d.height += i.top + i.bottom;
		}
	}

	public static void addInsets(Insets target, Insets add) {
		if (add != null) {
			target.top += add.top;
			target.left += add.left;
			target.bottom += add.bottom;
			target.right += add.right;
		}
	}

	/**
	 * Shrinks r in place to the area inside the insets; width and height can become negative.
	 */
	public static void subtractInsets(Rectangle r, Insets i) {
		if (i != null) {
			r.x += i.left;
			r.y += i.top;
			r.width -= i.left + i.right;
			r.height -= i.top + i.bottom;
		}
	}

	/** Moves a baseline by the vertical translation of the component's font transform. */
	public static int adjustBaseline(int baseline, JComponent c) {
		Font font = c.getFont();
		// A negative baseline, which Swing uses for "no baseline", and an untransformed font are
		// returned unchanged.
		if (baseline < 0 || font == null || !font.isTransformed())
			return baseline;
		// A vertical translation of 2.6 pixels moves the baseline by 3.
		return baseline + (int) Math.round(font.getTransform().getTranslateY());
	}

	public static boolean arraysEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/** @return true if data starts with expected */
	public static boolean matches(byte[] data, byte[] expected) {
		// Only the first expected.length bytes of data are compared, so 10 bytes of data match a
		// 4-byte expected array when those 4 agree; a null array never matches.
		return data != null && expected != null && data.length >= expected.length
				&& Arrays.equals(Arrays.copyOf(data, expected.length), expected);
	}

	public static Boolean asBoolean(Object v, Boolean def) {
		// Numbers count as true when their int value is non-zero, so 0.5 is false. Strings count
		// only when they read true or false, ignoring case and surrounding white space.
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).intValue() != 0;
		if (v instanceof String) {
			String s = ((String) v).trim();
			if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))
				return Boolean.valueOf(s);
		}
		return def;
	}

	public static Integer asInteger(Object v, Integer def) {
		// Numbers are truncated by intValue, so 2.9 gives 2; strings are trimmed, and unparsable
		// ones give def.
		if (v instanceof Number)
			return ((Number) v).intValue();
		if (v instanceof String) {
			try {
				return Integer.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				// not convertible
			}
		}
		return def;
	}

	public static Float asFloat(Object v, Float def) {
		if (v instanceof Number)
			return ((Number) v).floatValue();
		if (v instanceof String) {
			try {
				// Float.valueOf also accepts forms such as 1e3 and NaN; anything unparsable gives
				// def.
				return Float.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				// not convertible
			}
		}
		return def;
	}

	public static String asString(Object v, String def) {
		return v == null ? def : String.valueOf(v);
	}

	@SuppressWarnings("unchecked")
	public static <T> T castOrDefault(Object value, T def) {
		// The check uses def's runtime class: with def 0 (an Integer), the string "5" gives 0.
		// With a null def, any non-null value is returned without a check.
		if (value == null || (def != null && !def.getClass().isInstance(value)))
			return def;
		return (T) value;
	}

	public static <T> T defaultIfNull(T value, T def) {
		return value == null ? def : value;
	}

	public static void checkNotNull(String name, Object value) {
		if (value == null)
			throw new IllegalArgumentException(name);
	}

	public static <T> List<T> copyOf(Collection<? extends T> c) {
		return new ArrayList<T>(c);
	}

	/**
	 * Returns the object to hand out as a service: a copy made by a public clone() if the class has one,
	 * otherwise the prototype itself.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T prototype) {
		Method clone;
		try {
			// getMethod finds only a public clone. Object.clone is protected, so a class without a
			// public override hands out the prototype itself. A null prototype throws
			// NullPointerException.
			clone = prototype.getClass().getMethod("clone");
		} catch (NoSuchMethodException e) {
			return prototype;
		}
		try {
			// Needed when a public clone is declared in a non-public class, which reflection could
			// otherwise not invoke.
			clone.setAccessible(true);
			return (T) clone.invoke(prototype);
		} catch (InvocationTargetException e) {
			// Runtime exceptions from clone propagate unchanged; checked exceptions and errors are
			// wrapped.
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Font createFont(String family, int style, int size, AffineTransform transform, boolean uiResource) {
		Font font = new Font(family, style, size);
		if (transform != null) {
			Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
			// The transform is attached as a font attribute, so the font keeps its family, style
			// and size and is drawn transformed.
			attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(transform));
			font = font.deriveFont(attributes);
		}
		// FontUIResource marks the font as coming from the look and feel, so Swing replaces it
		// when the UI is reinstalled.
		return uiResource ? new FontUIResource(font) : font;
	}

	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	public static <T> T findAncestor(Component c, Class<T> type, int maxLevels) {
		// Level 0 is c itself, so maxLevels 4 checks c and up to four ancestors.
		for (int level = 0; c != null && level <= maxLevels; level++, c = c.getParent()) {
			if (type.isInstance(c))
				return type.cast(c);
		}
		return null;
	}

	public static <T> T findChildOfType(Container parent, Class<T> type) {
		return findComponent(parent, type, Integer.MAX_VALUE);
	}

	/** Depth-first search below root (exclusive) down to maxDepth levels. */
	public static <T> T findComponent(Container root, Class<T> type, int maxDepth) {
		// A depth of 1 checks only the direct children. root itself is never matched, and a
		// matching child wins before its own children are searched.
		if (maxDepth <= 0)
			return null;
		for (Component child : root.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = findComponent((Container) child, type, maxDepth - 1);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static Component findFocusOwner(Component c) {
		// The global focus owner is returned only if it is c or lies inside c; otherwise the
		// result is null.
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return owner != null && (owner == c || (c instanceof Container && ((Container) c).isAncestorOf(owner))) ? owner : null;
	}

	public static byte[] getBytes(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end, which ends the loop; try-with-resources closes the
			// stream even on failure.
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}

	/** @return the distances of inner's bounds from the edges of outer */
	public static Insets getInsetsBetween(Container outer, Component inner) {
		// inner's bounds are in its parent's coordinates and are converted into outer's. Example:
		// outer 100 by 50 with inner at (10, 5), sized 80 by 30, gives top 5, left 10, bottom 15,
		// right 10.
		Rectangle r = SwingUtilities.convertRectangle(inner.getParent(), inner.getBounds(), outer);
		return new Insets(r.y, r.x, outer.getHeight() - r.y - r.height, outer.getWidth() - r.x - r.width);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Component getListCellRendererComponent(JList<?> list, ListCellRenderer<?> renderer, Object value, int index,
			boolean selected, boolean focused) {
		// The raw cast lets a value of any type reach a renderer whose element type is unknown
		// here.
		return ((ListCellRenderer) renderer).getListCellRendererComponent(list, value, index, selected, focused);
	}

	public static int getMnemonic(String uiKey, Locale l) {
		Object value = UIManager.get(uiKey, l);
		if (value instanceof Integer)
			return (Integer) value;
		// A numeric string is used as the key code; any other non-empty string gives its first
		// character in upper case, so "o" gives the code of 'O'. Missing values and values of
		// other types give 0.
		if (value instanceof String && !((String) value).isEmpty()) {
			try {
				return Integer.parseInt((String) value);
			} catch (NumberFormatException e) {
				return Character.toUpperCase(((String) value).charAt(0));
			}
		}
		return 0;
	}

	/** @return the path of target relative to the directory of base */
	public static String getRelativePath(URL base, URL target) throws Exception {
		// Only the path parts of the URLs are used; from keeps the directory of base, including
		// its trailing slash.
		String from = base.getPath().substring(0, base.getPath().lastIndexOf('/') + 1);
		String to = target.getPath();
		int common = 0;
		// common ends just after the last slash of the shared prefix. Example: base /a/b/c.xml and
		// target /a/d/e.png give from /a/b/, common 3, one "../", and the result ../d/e.png.
		for (int i = 0; i < Math.min(from.length(), to.length()) && from.charAt(i) == to.charAt(i); i++) {
			if (from.charAt(i) == '/')
				common = i + 1;
		}
		StringBuilder result = new StringBuilder();
		for (int i = common; i < from.length(); i++) {
			if (from.charAt(i) == '/')
				result.append("../");
		}
		return result.append(to.substring(common)).toString();
	}

	public static JRootPane getRootPane(Window w) {
		// Plain AWT windows, which have no root pane, give null.
		return w instanceof RootPaneContainer ? ((RootPaneContainer) w).getRootPane() : null;
	}

	/** @return true for a window with platform decorations: it keeps its default shape */
	public static boolean hasDefaultShape(Window w) {
		// A window that is neither a Frame nor a Dialog gives false.
		return w instanceof Frame ? !((Frame) w).isUndecorated() : w instanceof Dialog && !((Dialog) w).isUndecorated();
	}

	public static boolean isWindowShapeSupported(Window w) {
		// A window without a graphics configuration is checked against the default screen device.
		GraphicsDevice device = w.getGraphicsConfiguration() != null ? w.getGraphicsConfiguration().getDevice()
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// Per-pixel transparency is the capability that shaped windows need.
		return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT);
	}

	/** @return true when the classes are loaded from a directory (IDE or build tree) rather than from a jar */
	public static boolean isDevelopmentEnvironment() {
		URL url = CezanneJavaUtil.class.getResource(CezanneJavaUtil.class.getSimpleName() + ".class");
		// Classes inside a jar have a jar URL, so only a file URL counts.
		return url != null && "file".equals(url.getProtocol());
	}

	/** @return true if the top maxFrames frames of t contain className (and methodName, unless null) */
	public static boolean isExpectedException(String className, String methodName, Throwable t, int maxFrames) {
		StackTraceElement[] trace = t.getStackTrace();
		// Only the first maxFrames frames, counted from the top of the stack, are checked.
		for (int i = 0; i < trace.length && i < maxFrames; i++) {
			if (trace[i].getClassName().equals(className) && (methodName == null || trace[i].getMethodName().equals(methodName)))
				return true;
		}
		return false;
	}

	public static boolean isLeftToRight(Component c) {
		return c.getComponentOrientation().isLeftToRight();
	}

	public static boolean isTopLevelContainer(Container c) {
		return c instanceof Window || c instanceof Applet;
	}

	public static void mirror(Rectangle container, Rectangle r, boolean horizontally, boolean vertically) {
		// Reflects r across the centre of container: with container x 0 and width 100, an r at x
		// 10 with width 20 moves to x 70.
		if (horizontally)
			r.x = container.x + container.width - (r.x - container.x) - r.width;
		if (vertically)
			r.y = container.y + container.height - (r.y - container.y) - r.height;
	}

	public static Boolean parseTriStateBoolean(String s) {
		// Null or blank input gives null; any text other than true or false, ignoring case, throws
		// IllegalArgumentException.
		if (s == null || s.trim().isEmpty())
			return null;
		s = s.trim();
		if ("true".equalsIgnoreCase(s))
			return Boolean.TRUE;
		if ("false".equalsIgnoreCase(s))
			return Boolean.FALSE;
		throw new IllegalArgumentException(s);
	}

	public static void readFully(InputStream in, byte[] buffer) throws IOException {
		// Blocks until the buffer is full, and throws EOFException if the stream ends first.
		new DataInputStream(in).readFully(buffer);
	}

	public static int toAbsoluteAlignment(int alignment, ComponentOrientation o) {
		// LEADING and TRAILING become LEFT or RIGHT according to the orientation; all other values
		// pass through.
		if (alignment == SwingConstants.LEADING)
			return o.isLeftToRight() ? SwingConstants.LEFT : SwingConstants.RIGHT;
		if (alignment == SwingConstants.TRAILING)
			return o.isLeftToRight() ? SwingConstants.RIGHT : SwingConstants.LEFT;
		return alignment;
	}

	/** Encodes text; an empty charset name means UTF-8. */
	public static byte[] toBytes(String text, String charsetName) {
		// charsetName must not be null; an unknown name makes Charset.forName throw.
		return text.getBytes(charsetName.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charsetName));
	}

}
