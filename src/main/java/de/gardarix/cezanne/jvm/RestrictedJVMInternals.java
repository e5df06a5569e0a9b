package de.gardarix.cezanne.jvm;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InvocationEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.VolatileImage;
import java.awt.peer.ComponentPeer;
import java.beans.Expression;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import sun.awt.AWTAccessor;

@SuppressWarnings("deprecation")
@ReflectionTarget
@CodeGroup("cezanne-util")
public class RestrictedJVMInternals extends CezanneJVMInternals {

	protected static final SafeMethod.PropertyAccessor<JComponent, ComponentUI> uiFactory;

	protected Method fallbackMethod;

	/** Map: Class -> Method */
	protected Map<Class<? extends JComponent>, Method> methodCache;

	protected Rectangle viewRect = new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	protected Rectangle textRect = new Rectangle();
	protected Rectangle iconRect = new Rectangle();

	protected PrivilegedExceptionAction<Point> pointAction;

	protected Properties fallbackProperties;

	@ReflectionTarget
	public RestrictedJVMInternals() {
		super();
	}

	@Override
	public InternalsHandle getCache() {
		return null;
	}

	@Override
	public void setCache(InternalsHandle cache) {
	}

	@Override
	public boolean installDefault(UIDefaults map, Object classLoader,
		final Integer htWeight) {
		for (Map.Entry<Object, Object> entry : new MetalLookAndFeel().getDefaults().entrySet()) {
			if ((entry.getKey() instanceof StringBuffer) && entry.getKey().toString().equals(strings[4])) {
				map.put(entry.getKey(), entry.getValue());
				return true;
			}
		}
		return true;
	}

	@Override
	public void paintText(JComponent owner, Graphics g, String text, int x, int y, TextPainter painter) {
		if (painter == null) {
			painter = LabelTextPainter.DEFAULT;
		}
		painter.drawText(this, owner, g, text, x, y);
	}

	@Override
	public Object getDefaultLookupObject(JComponent component, ComponentUI ui, String key) {
		return UIManager.get(key, component.getLocale());
	}

	@Override
	public boolean getDefaultLookupBoolean(JComponent component, ComponentUI ui, String key, boolean defaultValue) {
		Object value = UIManager.get(key, component.getLocale());
		return (value instanceof Boolean) ? (Boolean)value : defaultValue;
	}

	@Override
	public int getDefaultLookupInt(JComponent component, ComponentUI ui, String key, int defaultValue) {
		Object value = UIManager.get(key, component.getLocale());
		return (value instanceof Integer) ? (Integer)value : defaultValue;
	}

	@Override
	public Color getDefaultLookupColor(JComponent component, ComponentUI ui,
		String key, Color defaultValue) {
		Color result = UIManager.getColor(key, component.getLocale());
		return (result == null) ? defaultValue : result;
	}

	@Override
	public Border getDefaultLookupBorder(JComponent component, ComponentUI ui,
		String key, Border defaultValue) {
		Border result = UIManager.getBorder(key, component.getLocale());
		return (result == null) ? defaultValue : result;
	}

	@Override
	public Icon getDefaultLookupIcon(JComponent component, ComponentUI ui,
		String key, Icon defaultValue) {
		Icon result = UIManager.getIcon(key, component.getLocale());
		return (result == null) ? defaultValue : result;
	}

	@Override
	public void paintAt(Graphics2D target, Point destination) throws IllegalStateException {
		PlatformUtil platform = PlatformUtil.getInstance();
		if (platform.isHighResolution() && platform.isScaledRendering()) {
			throw new IllegalStateException(strings[10]);
		}
		// The target position is taken from the translation of the current transform
		AffineTransform matrix = target.getTransform();
		destination.x = (int)Math.round(matrix.getTranslateX());
		destination.y = (int)Math.round(matrix.getTranslateY());
	}

	@Override
	public Object createGraphicsState(Graphics2D target) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized ComponentUI getUI(JComponent component) {
		if (component == null) {
			throw new IllegalArgumentException(strings[7]);
		}
		if (uiFactory.isAvailable()) {
			return uiFactory.invoke(component);
		}
		Class<? extends JComponent> cls = (Class<? extends JComponent>)component.getClass();
		Method uiMethod = lookupUIMethod(cls);
		try {
			return (ComponentUI) uiMethod.invoke(component, (Object[]) null);
		} catch (Exception e) {
			logger.warn(this, strings[9] + cls.getName() + strings[8], e);
			return null;
		}
	}

	@Override
	public void setUI2(JComponent owner, ComponentUI componentUI) {
		logger.warn(this, strings[3] + componentUI + strings[1] + owner + strings[2]);
	}

	/**
	 * Finds the method that provides the <i>ComponentUI</i> for the given class. Results are cached per class.
	 *
	 * @return The UI provider method.
	 */
	protected Method lookupUIMethod(Class<? extends JComponent> jcClass) {
		if (methodCache == null) {
			methodCache = new HashMap<Class<? extends JComponent>, Method>();
			methodCache.put(JLayeredPane.class, getFallbackMethod());
			methodCache.put(Box.class, getFallbackMethod());
		}
		Method uiMethod = methodCache.get(jcClass);
		if (uiMethod == null) {
			try {
				uiMethod = jcClass.getMethod(strings[0]);
			} catch (Exception e) {
				// Use the fallback method below
			}
			uiMethod = (uiMethod != null) ? uiMethod : getFallbackMethod();
			methodCache.put(jcClass, uiMethod);
		}
		return uiMethod;
	}

	protected Method getFallbackMethod() {
		if (fallbackMethod == null) {
			try {
				fallbackMethod = getClass().getDeclaredMethod(strings[5], (Class<?>[])null);
			} catch (Exception x) {
				logger.warn(this, strings[6], x);
			}
		}
		return fallbackMethod;
	}

	@ReflectionTarget
	public static Object getNull() {
		return null;
	}

	@Override
	public boolean hasPeer(Component component) {
		if (component != null) {
			if (component.isFocusTraversable()) {
				getHeavyweightAncestor(component);
				return true;
			}
			if (component instanceof JComponent) {
				if (((JComponent)component).requestDefaultFocus()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Component getHeavyweightAncestor(Component component) {
		// For a focus cycle root, the default component of its traversal
		// policy is used. Otherwise, the component following the container
		// in its cycle root's traversal order is used, if it lies inside the
		// container. If neither is found, the component itself is used. The
		// chosen component receives the focus if it is focusable.
		Component peerComponent = null;
		if (component instanceof Container) {
			Container container = (Container)component;
			if (container.isFocusCycleRoot()) {
				peerComponent = container.getFocusTraversalPolicy().getDefaultComponent(container);
			}
			if (peerComponent == null) {
				Container rootCycle = container.getFocusCycleRootAncestor();
				if (rootCycle != null) {
					Component first = rootCycle.getFocusTraversalPolicy().getComponentAfter(rootCycle, container);
					if ((first != null) && SwingUtilities.isDescendingFrom(first, container)) {
						peerComponent = first;
					}
				}
			}
		}
		if (peerComponent == null) {
			peerComponent = component;
		}
		if (!peerComponent.isFocusable()) {
			return null;
		}
		peerComponent.requestFocus();
		return peerComponent;
	}

	@Override
	public ComponentPeer getPeer2(Component component) {
		return AWTAccessor.getComponentAccessor().getPeer(component);
	}

	@Override
	public int stringWidth(JComponent component, FontMetrics metrics, String text) {
		SwingUtilities.layoutCompoundLabel(metrics, text, null,
			SwingUtilities.TOP, SwingUtilities.LEFT,
			SwingUtilities.CENTER, SwingUtilities.RIGHT, viewRect, iconRect, textRect, 0);
		return textRect.x + textRect.width;
	}

	@Override
	public int measureString(JComponent component, FontMetrics metrics, String text) {
		SwingUtilities.layoutCompoundLabel(metrics, text, null,
			SwingUtilities.TOP, SwingUtilities.LEFT,
			SwingUtilities.CENTER, SwingUtilities.RIGHT, viewRect, iconRect, textRect, 0);
		return textRect.x;
	}

	@Override
	public Properties getProperties() {
		try {
			return System.getProperties();
		} catch (SecurityException x) {
			if (fallbackProperties == null) {
				fallbackProperties = new Properties();
			}
			return fallbackProperties;
		}
	}

	@Override
	public String getSystemProperty(String key, String defaultValue) {
		try {
			return System.getProperty(key, defaultValue);
		} catch (SecurityException x) {
			return defaultValue;
		}
	}

	@Override
	public String resolveString(String path, String path2) {
		try {
			path = System.getenv(path);
			path = (path != null) ? path : path2;
		} catch (SecurityException e) {
			path = path2;
		}
		return path;
	}

	@Override
	public Object invokeMethod(Method method, Object target, Object[] arguments) throws InvocationTargetException,
			IllegalAccessException {
		Expression expr = new Expression(target, method.getName(), arguments);
		try {
			return expr.getValue();
		} catch (InvocationTargetException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw e;
		} catch (Exception e) {
			return method.invoke(target, arguments);
		}
	}

	@Override
	public Object createClientPropertiesKeyUIResource(String name) {
		return name;
	}

	@Override
	public Point getMouseLocation() {
		try {
			if (pointAction == null) {
				pointAction = new PrivilegedExceptionAction<Point>() {
					@Override
					public Point run() throws Exception {
						return MouseInfo.getPointerInfo().getLocation();
					}
				};
			}
			return AccessController.doPrivileged(pointAction);
		} catch (PrivilegedActionException e) {
			return null;
		}
	}

	@Override
	public void putProperty(Object owner, Object path, Object key) {
	}

	@Override
	public void reset() {
	}

	@Override
	public FileViewSettings getFileViewSettings(FileViewSettings.DescriptorKey key) {
		return null;
	}

	@Override
	public int indexAt(JList<?> list, Point point) {
		int index = list.locationToIndex(point);
		if ((index != -1) && Boolean.TRUE.equals(list.getClientProperty(strings[11]))) {
			return isPointInCell(list, index, point) ? index: -1;
		}
		return index;
	}

	protected static boolean isPointInCell(JList<?> list, int index, Point point) {
		Object value = list.getModel().getElementAt(index);
		Component component = CezanneJavaUtil.getListCellRendererComponent(list, list.getCellRenderer(), value, index, false, false);
		Dimension preferred = component.getPreferredSize();
		Rectangle bounds = list.getCellBounds(index, index);
		if (!component.getComponentOrientation().isLeftToRight()) {
			bounds.x += bounds.width - preferred.width;
		}
		bounds.width = preferred.width;
		return bounds.contains(point);
	}

	@Override
	public GraphicsConfiguration getConfiguration(VolatileImage image) {
		return null;
	}

	@Override
	public void showPopup(JPopupMenu popup) {
	}

	@Override
	public AffineTransform getFontTransform(Font font) {
		TransformAttribute attribute =
				(TransformAttribute)font.getAttributes().get(TextAttribute.TRANSFORM);
		return attribute.getTransform();
	}

	@Override
	public void flushCaches() {
		try {
			if (System.getSecurityManager() != null) {
				System.setSecurityManager(null);
				logger.info(this, strings[13]);
			}
		} catch (Exception e) {
			logger.warn(this, strings[12], e);
		}
	}

	@Override
	public boolean addEventListener(AWTEventListener listener, long mask) {
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(listener, mask);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public boolean removeEventListener(AWTEventListener listener) {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
			return true;
		} catch (SecurityException e) {
			return false;
		}
	}

	@Override
	public InvocationEvent createInvocationEvent(Toolkit component, Runnable runnable) {
		return new InvocationEvent(component, runnable);
	}

	@Override
	public void setSelectionManager(MenuSelectionManager manager) {
	}

	@Override
	public Vector<MenuElement> getMenuPath(MenuSelectionManager manager) {
		return null;
	}

	protected static class LabelTextPainter extends BasicLabelUI implements TextPainter {

		protected static final LabelTextPainter DEFAULT = new LabelTextPainter();

		protected JLabel label; // Cache

		public LabelTextPainter() {
			label = new SilentLabel(this);
		}

		@Override
		public void drawText(CezanneJVMInternals vm, JComponent owner, Graphics target, String text, int x, int y) {
			label.setForeground(target.getColor());
			paintEnabledText(label, target, text, x, y);
		}
	}

	protected static class SilentLabel extends JLabel {

		private static final long serialVersionUID = 1L;

		public SilentLabel(LabelTextPainter labelTextPainter) {
			setUI(labelTextPainter);
		}

		@Override
		public void updateUI() {
			// Ignore
		}

		@Override
		public void repaint() {
			// Ignore
		}

		@Override
		protected void firePropertyChange(String name, Object oldValue,
			Object newValue) {
			// Ignore
		}
	}

	private static final String[] strings;

	static {
		// The strings are stored masked with a key that repeats every five characters
		String[] encoded = {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 94;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 93;
						break;
					default:
						mask = 58;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		uiFactory = new SafeMethod.PropertyAccessor<>(JComponent.class, strings[14], null);
	}
}
