/*
 * Integrates Cezanne-decorated Swing windows with native Win32 window management. It loads a
 * native library, keeps a map from native window handles to WindowEntry records, and rewrites
 * native window styles and the DWM frame extension of those windows. Root pane UI hooks reach
 * WindowEventHandler, which calls attachWindow or detachWindow depending on the root pane's
 * decoration style. detachWindow only marks the entry dirty and schedules a WindowRefreshTask on
 * the event thread, and releaseWindow restores nothing unless the entry is still dirty. Native
 * callbacks arrive on non-AWT threads and become Runnables posted to the AWT event queue, with a
 * daemon CallbackDispatchThread as the fallback. initialize must succeed before applyConfig or any
 * callback runs, because it creates the helpers, the map and the queue they use.
 */
package de.gardarix.cezanne.win32;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.platform.ShapedWindowUtil;
import de.gardarix.cezanne.platform.Transformer;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.gardarix.cezanne.swing.rootpane.MinimalisticRootPaneLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ColorRegistry;
import de.gardarix.cezanne.util.ComponentHelper;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.ProductInfo;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InvocationEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

/**
 * Utility that integrates Cezanne windows with the native Win32 window
 * management.
 */
@CodeGroup("cezanne-win32")
public abstract class Win32WindowSupport extends ShapedWindowUtil
		implements NativeStyleConstants, NativeWindowHooks {

	/**
	 * Helper installed on popup menus and tooltips.
	 */
	protected ComponentHelper popupHelper;

	/**
	 * Helper installed on root panes.
	 */
	protected ComponentHelper rootPaneHelper;

	/**
	 * Detects windows with custom frames and configures them. Also listens
	 * to root pane updates and window events.
	 */
	protected WindowEventHandler windowListenerHelper;

	/**
	 * Updates the shadow under windows.
	 */
	protected WindowBorderHelper shadowHelper;

	/**
	 * Signals whether this utility handles the custom window frames natively.
	 */
	protected boolean customFrameEnabled;

	/**
	 * All registered windows indexed by their native handle.
	 */
	protected Map<Long, WindowEntry> windowsByHandle;

	/**
	 * One parsed style mask per frame mode, built by applyConfig. computeWindowStyle picks at most
	 * one of these four, and a null set means the option is not configured for that mode.
	 */
	protected StyleFlagSet styleFlagsClassic;

	protected StyleFlagSet styleFlagsDwm;

	protected StyleFlagSet styleFlagsNoDwm;

	protected StyleFlagSet styleFlagsOther;

	/**
	 * Applied after every other style rule in computeWindowStyle, whether or not a mode mask was
	 * used.
	 */
	protected StyleFlagSet styleFlagsGlobal;

	/**
	 * Null means no override, and applyDwmFrame then decides per window. applyConfig compares the
	 * old and new value to decide whether every open window must be refreshed.
	 */
	protected Boolean extendFrameOverride;

	/**
	 * Read by callbackWindowResizeByUser and refreshWindowLayout. Legacy skips the layout refresh,
	 * and any mode other than AlwaysDynamic and MinimalisticWhileNotDynamic does nothing in
	 * refreshWindowLayout.
	 */
	protected CezanneConfig.ResizeMode resizeMode;

	/**
	 * Created in initialize, but started only the first time posting to the event queue throws.
	 */
	protected CallbackDispatchThread callbackQueue;

	protected RegistryReader registryReader;

	/**
	 * Texts used by index throughout the class: log messages, the platform id, the library
	 * resource, registry names and reflective lookup names.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[23];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
							case 0:
								key = 78;
								break;
							case 1:
								key = 77;
								break;
							case 2:
								key = 65;
								break;
							case 3:
								key = 84;
								break;
							default:
								key = 78;
								break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if (end != 0) {
							break;
						}
						work = buffer;
						offset = end;
					}
					state = 1;
					continue;
				}
				if (end <= position) {
					String decoded = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = strings;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							target = strings;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = decoded;
							target = strings;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = decoded;
							target = strings;
							index = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[index] = decoded;
							target = strings;
							index = 8;
							encoded = "";
							step = 7;
							continue decode;
						case 7:
							target[index] = decoded;
							target = strings;
							index = 9;
							encoded = "";
							step = 8;
							continue decode;
						case 8:
							target[index] = decoded;
							target = strings;
							index = 10;
							encoded = "";
							step = 9;
							continue decode;
						case 9:
							target[index] = decoded;
							target = strings;
							index = 11;
							encoded = "";
							step = 10;
							continue decode;
						case 10:
							target[index] = decoded;
							target = strings;
							index = 12;
							encoded = "";
							step = 11;
							continue decode;
						case 11:
							target[index] = decoded;
							target = strings;
							index = 13;
							encoded = "";
							step = 12;
							continue decode;
						case 12:
							target[index] = decoded;
							target = strings;
							index = 14;
							encoded = "";
							step = 13;
							continue decode;
						case 13:
							target[index] = decoded;
							target = strings;
							index = 15;
							encoded = "";
							step = 14;
							continue decode;
						case 14:
							target[index] = decoded;
							target = strings;
							index = 16;
							encoded = "";
							step = 15;
							continue decode;
						case 15:
							target[index] = decoded;
							target = strings;
							index = 17;
							encoded = "";
							step = 16;
							continue decode;
						case 16:
							target[index] = decoded;
							target = strings;
							index = 18;
							encoded = "";
							step = 17;
							continue decode;
						case 17:
							target[index] = decoded;
							target = strings;
							index = 19;
							encoded = "";
							step = 18;
							continue decode;
						case 18:
							target[index] = decoded;
							target = strings;
							index = 20;
							encoded = "";
							step = 19;
							continue decode;
						case 19:
							target[index] = decoded;
							target = strings;
							index = 21;
							encoded = "";
							step = 20;
							continue decode;
						case 20:
							target[index] = decoded;
							target = strings;
							index = 22;
							encoded = "";
							step = 21;
							continue decode;
						case 21:
							target[index] = decoded;
							break decode;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
		STRINGS = strings;
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	@Override
	public boolean initialize() throws Throwable {
		// A refusal by the base class stops here. A throwing native setup is logged and reported
		// as false instead of propagating.
		if (!super.initialize()) {
			return false;
		}
		try {
			if (!initializeNativeWindows()) {
				return false;
			}
		} catch (Throwable ex) {
			logger.warn(this, STRINGS[14], ex);
			return false;
		}

		// The helpers, map, queue and registry reader exist only after a successful native setup,
		// so every other method assumes initialize returned true.
		rootPaneHelper = new RootPaneHelper(this);
		popupHelper = new ColorRegistry();
		windowListenerHelper = new WindowEventHandler(this);
		shadowHelper = new WindowBorderHelper();
		windowsByHandle = new HashMap<>();
		callbackQueue = new CallbackDispatchThread();
		registryReader = new RegistryReader();

		return true;
	}

	@Override
	public void applyConfig(CezanneConfig config) {
		super.applyConfig(config);

		Boolean customFrame = config.getCustomFrameHandling().getValue();
		// An unset option falls back to whether a custom frame is in use.
		customFrameEnabled = customFrame != null ? customFrame.booleanValue() : usesCustomFrame();

		// Cache style-related config options
		styleFlagsClassic = createStyleFlags(config.getStyleFlagsClassic().getValue());
		styleFlagsDwm = createStyleFlags(config.getStyleFlagsDwm().getValue());
		styleFlagsNoDwm = createStyleFlags(config.getStyleFlagsNoDwm().getValue());
		styleFlagsOther = createStyleFlags(config.getStyleFlagsOther().getValue());
		styleFlagsGlobal = createStyleFlags(config.getStyleFlagsGlobal().getValue());

		// Handling of resize events
		resizeMode = (CezanneConfig.ResizeMode) config.getResizeMode().getValue();

		// ... and we need to update all windows if this option was changed
		Boolean newValue = config.getExtendFrameIntoClientArea().getValue();
		// Only a change of the override, including to or from null, refreshes the DWM frame of
		// every window AWT knows. refreshWindowFrame skips windows that were never attached.
		boolean recolor = !CezanneJavaUtil.equals(newValue, extendFrameOverride);
		extendFrameOverride = newValue;
		if (recolor) {
			for (Window window : Window.getWindows()) {
				refreshWindowFrame(window);
			}
		}

		// Put these in the internal configuration
		long flags = getFeatureEnabledFlags();
		if (config.getNativeMenuColor().isValue()) {
			flags |= 0x20L;
		} else {
			flags &= ~0x20L;
		}
		if (config.getThemedMenuText().isValue()) {
			flags |= 0x80L;
		} else {
			flags &= ~0x80L;
		}
		setFeatureEnabledFlags(flags);
	}

	@Override
	protected String getPlatformId() {
		return STRINGS[10];
	}

	/**
	 * A null config value yields null, which computeWindowStyle treats as no mask for that mode.
	 */
	protected StyleFlagSet createStyleFlags(String flags) {
		if (flags == null) {
			return null;
		} else {
			return new StyleFlagSet(flags);
		}
	}

	/**
	 * Loads the Windows-specific native library and establishes the communication
	 * between the JVM and native code.
	 */
	@SuppressFBWarnings(
			value = "UI_INHERITANCE_UNSAFE_GETRESOURCE",
			justification = "intended so that the library depends on the util (win32, win64)")
	protected boolean initializeNativeWindows() throws Throwable {
		// getClass() resolves the resource relative to the concrete subclass, so each subclass
		// locates its own library.
		loadLibrary(getClass().getResource(STRINGS[13]));
		// Bit 2 is always on. Native debug logging replaces the flags with -1, meaning every bit,
		// and error logging alone adds bit 1, giving 3.
		long debugFlags = 2L;
		if (nativeLogger.isDebugEnabled(this)) {
			debugFlags = -1L;
		} else if (nativeLogger.isErrorEnabled(this)) {
			debugFlags |= 1L;
		}
		NativeWinUtilConfiguration param = new NativeWinUtilConfiguration(debugFlags, -1L);
		// The native call fills param, so the detected product info is read only after success. A
		// null result keeps the existing productInfo.
		if (!initializeNative(param)) {
			return false;
		}

		// Prepare operating system information
		ProductInfo info = param.getDetectedProductInfo();
		if (info != null) {
			productInfo = info;
		}
		return true;
	}

	/**
	 * Forces the native frame information to be read once again, only for
	 * a given window.
	 *
	 * @param window The window to refresh.
	 */
	public abstract boolean refreshNativeFrame(Window window);

	/**
	 * A result of -1 means the window has no usable handle, as attachWindow and refreshWindowColor
	 * check.
	 */
	protected abstract long getWindowHandle(Window window);

	protected abstract boolean shouldRefreshFrame(Window window);

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * Gets the debug settings as configured in the native library.
	 *
	 * @return The debug state of the native library.
	 */
	@PrivateAPI
	protected abstract long getDebugFlags();

	/**
	 * Allows changing the debug level in native code.
	 *
	 * @param flags The required debug state.
	 */
	@PrivateAPI
	protected abstract void setDebugFlags(long flags);

	/**
	 * Determines whether DWM composition is active.
	 *
	 * @return Whether DWM composition is active.
	 */
	@PrivateAPI
	protected abstract boolean isDwmCompositionEnabled();

	@PrivateAPI
	protected abstract boolean isRemoteSessionRDP();

	/**
	 * Returns false here; isRemoteSession ORs it with the RDP check.
	 */
	protected boolean isLegacySession() {
		return false;
	}

	@Override
	public boolean isRemoteSession() {
		return isRemoteSessionRDP() || isLegacySession();
	}

	@PrivateAPI
	protected abstract boolean startNativeManagement(long hWnd);

	@PrivateAPI
	protected abstract boolean stopNativeManagement(long hWnd);

	@PrivateAPI
	protected abstract int getGwlStyle(long hWnd);

	@PrivateAPI
	protected abstract int setGwlStyle(long hWnd, int lStyle);

	@PrivateAPI
	protected abstract int extendFrameIntoClientArea(long hWnd, int left, int right, int top, int bottom);

	@PrivateAPI
	protected abstract boolean simulateWindowResize(long hWnd);

	@PrivateAPI
	protected abstract boolean initializeNative(NativeWinUtilConfiguration param);

	@PrivateAPI
	protected abstract long getFeatureEnabledFlags();

	@PrivateAPI
	protected abstract void setFeatureEnabledFlags(long flags);

	@PrivateAPI
	protected abstract void setNativeWindowColor(long hRootWindow, int type, Color color);

	@PrivateAPI
	protected abstract void setNativeAllowWindowResizeDuringNativeMove(boolean allow);

	/**
	 * Native hit-test callback that returns a Win32 hit code, or 0 when nothing applies. Resize
	 * codes are tried only for a resizable JFrame or JDialog that is not marked resizing and not
	 * maximized, using the insets MouseMoveTask recorded. The point first passes through the
	 * window's transformer and is then matched against the window bounds placed at origin 0,0.
	 */
	@PrivateAPI
	protected long callbackDoNonClientAreaHitTest(long nativeWindowHandle, int x, int y) {
		long result = 0;
		if (customFrameEnabled) {
			WindowEntry entry = findWindowEntry(nativeWindowHandle);
			if (entry != null) {
				Window window = entry.window;
				boolean resizable = false;
				if (window instanceof JFrame) {
					resizable = ((JFrame) window).isResizable();
				} else if (window instanceof JDialog) {
					resizable = ((JDialog) window).isResizable();
				}
				// 0x1000000: WS_MAXIMIZE
				if (resizable && !entry.isResizing() && ((getGwlStyle(nativeWindowHandle) & 0x1000000) == 0)) {
					Insets insets = entry.getInsets();
					if (insets != null) {
						Transformer transformer = CezanneUtil.getTransformer(window);
						Point loc = new Point(x, y);
						transformer.transform(loc);
						CezanneDirection direction = CezanneUtil.getResizeDirection(new Rectangle(0, 0, window.getWidth(), window.getHeight()), insets, loc.x, loc.y);
						// A null direction, meaning the point is not on an edge, leaves result at
						// 0.
						if (direction != null) {
							if (direction == CezanneDirection.NORTH_WEST) {
								result = 13L; // HTTOPLEFT
							} else if (direction == CezanneDirection.NORTH) {
								result = 12L; // HTTOP
							} else if (direction == CezanneDirection.NORTH_EAST) {
								result = 14L; // HTTOPRIGHT
							} else if (direction == CezanneDirection.EAST) {
								result = 11L; // HTRIGHT
							} else if (direction == CezanneDirection.SOUTH_EAST) {
								result = 17L; // HTBOTTOMRIGHT
							} else if (direction == CezanneDirection.SOUTH) {
								result = 15L; // HTBOTTOM
							} else if (direction == CezanneDirection.SOUTH_WEST) {
								result = 16L; // HTBOTTOMLEFT
							} else if (direction == CezanneDirection.WEST) {
								result = 10L; // HTLEFT
							}
						}
					}
				}
				// Still 0 means no resize edge matched. An entry whose pointer was last over the
				// title pane then reports HTCAPTION, so the native side moves the window.
				if (result == 0) {
					if (entry.isManaged()) {
						result = 2L; // HTCAPTION
					}
				}
			}
		}
		return result;
	}

	/**
	 * Handles moving the mouse over a managed window.
	 *
	 * @param hWnd The native window handle.
	 * @param x    The x coordinate.
	 * @param y    The y coordinate.
	 */
	@PrivateAPI
	protected void callbackNativeMouseMove(long hWnd, int x, int y) {
		// Coordinates are transformed here on the native thread. The hit test and entry updates
		// run later on the event thread in MouseMoveTask.
		if (!customFrameEnabled) {
			return;
		}
		WindowEntry entry = findWindowEntry(hWnd);
		if (entry != null) {
			Transformer transformer = CezanneUtil.getTransformer(entry.getWindow());
			Point loc = new Point(x, y);
			transformer.transform(loc);
			invokeOnWindowThread(new MouseMoveTask(entry, loc.x, loc.y));
		}
	}

	/**
	 * Unlike mouse moves, this is forwarded even without custom frame handling and with
	 * untransformed coordinates. WindowTitleDragTask filters the message pair itself.
	 */
	@PrivateAPI
	protected void callbackNativeMouseButton(long hWnd, int x, int y, int wmMsg, int wmSysCmd) {
		WindowEntry entry = findWindowEntry(hWnd);
		if (entry != null) {
			invokeOnWindowThread(new WindowTitleDragTask(entry, x, y, wmMsg, wmSysCmd));
		}
	}

	@PrivateAPI
	protected void callbackDwmCompositionChanged(long hWnd) {
		// Composition changes are handed to a DwmCompositionTask on the event thread.
		postDwmCompositionChanged(hWnd);
	}

	@PrivateAPI
	protected void callbackWindowResizeByUser(long hWnd) {
		// Legacy mode ignores native user resizes. Every other mode refreshes the layout on the
		// event thread.
		if (resizeMode != CezanneConfig.ResizeMode.Legacy) {
			invokeOnWindowThread(new Runnable() {
				@Override
				public void run() {
					refreshWindowLayout(hWnd);
				}
			});
		}
	}

	@PrivateAPI
	protected void callbackNonClientAreaActivate(long hWnd, boolean active) {
		// hWnd and active are captured by the anonymous Runnable, so the flag is applied later on
		// the event thread.
		invokeOnWindowThread(new Runnable() {
			@Override
			public void run() {
				applyWindowFlag(hWnd, active);
			}
		});
	}

	/**
	 * Sends an action to the global (AWT) event dispatch thread. A special "callback
	 * dispatch thread" is used if necessary.
	 *
	 * @param r The action to dispatch.
	 */
	protected void invokeOnWindowThread(Runnable r) {
		// If posting throws, the runnable goes to the dispatch thread, which is started lazily on
		// the first failure and retries posting from its own loop.
		try {
			postToEventQueue(r);
		} catch (Exception ignored) {
			if (!callbackQueue.isAlive()) {
				callbackQueue.start();
			}
			callbackQueue.enqueue(r);
		}
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	protected void refreshWindowLayout(long hWnd) {
		// Runs on the event thread after a native user resize. Nothing happens for an unknown
		// handle, when AWT already lays out dynamically during resize, or when the frame is
		// extended into the client area.
		WindowEntry entry;
		entry = findWindowEntry(hWnd);
		if (entry == null) {
			return;
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit.isDynamicLayoutActive() || entry.isFrameExtended()) {
			return;
		}
		Window window = entry.getWindow();
		boolean triggerLayout = false;
		// AlwaysDynamic relayouts on every resize. MinimalisticWhileNotDynamic relayouts only if
		// the minimalistic layout is already installed; otherwise it installs the layout and a
		// ResizeOnceListener, which removes it on the next resize, and triggers no layout this
		// time.
		if (resizeMode == CezanneConfig.ResizeMode.AlwaysDynamic) {
			triggerLayout = true;
		} else if (resizeMode == CezanneConfig.ResizeMode.MinimalisticWhileNotDynamic) {
			JRootPane root = CezanneJavaUtil.getRootPane(window);
			if (root != null) {
				if (MinimalisticRootPaneLayout.isInstalled(root)) {
					logger.debug(this, STRINGS[12]);
					triggerLayout = true;
				} else {
					// Install the layout and remove it again after the next resize
					new MinimalisticRootPaneLayout(root);
					window.addComponentListener(new ResizeOnceListener(this));
					logger.debug(this, STRINGS[11]);
				}
			}
		}
		if (triggerLayout) {
			// The native frame is refreshed first, so the new style is in place before the
			// invalidate, validate and repaint sequence.
			if (shouldRefreshFrame(window)) {
				refreshNativeFrame(window);
			}
			window.invalidate();
			window.validate();
			window.repaint();
		}
	}

	protected void postDwmCompositionChanged(long hWnd) {
		invokeOnWindowThread(new DwmCompositionTask(this, hWnd));
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	protected void updateWindowStyle(long hWnd) {
		// Computes a style from the current native style and sets it, reapplies the DWM frame, and
		// lets the Cezanne UI update its style. refreshFrameFor then recomputes and sets the style
		// once more from the native style at that point.
		WindowEntry entry = findWindowEntry(hWnd);
		if (entry == null) {
			return;
		}
		setGwlStyle(hWnd, computeWindowStyle(entry, getGwlStyle(hWnd)));
		applyDwmFrame(entry);

		CezanneUI<?> cezanneui = CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(entry.getWindow()));
		if (cezanneui != null) {
			cezanneui.updateStyle();
		}

		refreshFrameFor(entry.getWindow());
	}

	protected void applyWindowFlag(long hWnd, boolean active) {
		WindowEntry entry = findWindowEntry(hWnd);
		if (entry == null) {
			return;
		}
		// The cast assumes any Cezanne UI found here is a CezanneRootPaneUI. A missing UI ends the
		// call without change.
		CezanneRootPaneUI cezanneui = (CezanneRootPaneUI) CezanneUtil.getCezanneUI(CezanneJavaUtil.getRootPane(entry.getWindow()));
		if (cezanneui == null) {
			return;
		}

		cezanneui.updateState(hWnd, active);
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	protected synchronized WindowEntry findWindowEntry(long hWnd) {
		// The map methods synchronize on this instance rather than on syncLock. Lookups by window
		// and removal scan every entry.
		return windowsByHandle.get(hWnd);
	}

	/**
	 * An entry with the same handle replaces the earlier one in the map.
	 */
	protected synchronized void registerWindow(WindowEntry entry) {
		windowsByHandle.put(entry.getHandle(), entry);
	}

	protected synchronized WindowEntry findEntryByWindow(Window window) {
		for (Map.Entry<Long, WindowEntry> entry : windowsByHandle.entrySet()) {
			if (entry.getValue().getWindow() == window) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Matches by identity, so an entry already replaced under its handle is not removed. Returns
	 * the removed entry, or null.
	 */
	protected synchronized WindowEntry unregisterWindow(WindowEntry entry) {
		for (Map.Entry<Long, WindowEntry> other : windowsByHandle.entrySet()) {
			if (other.getValue() == entry) {
				return windowsByHandle.remove(other.getKey());
			}
		}
		return null;
	}

	protected void logError(Throwable ex) {
		logger.warn(this, STRINGS[0], ex);
	}

	/**
	 * Attaches a pre-installed window to cezanne.
	 *
	 * @param window The window to attach.
	 */
	public void attachWindow(Window window) {
		// A null window or a -1 handle ends the attach after logging. The WindowEntry constructor
		// would also reject -1.
		try {
			logger.info(this, STRINGS[1] + window);
			if (window == null) {
				return;
			}

			long nativeHandle = getWindowHandle(window);
			if (nativeHandle == -1L) {
				logger.info(this, STRINGS[4] + window);
				return;
			}
			// syncLock orders attach against detach and release, so a dirty entry cannot be
			// released while it is being re-attached.
			synchronized (syncLock) {
				int originalStyle = getGwlStyle(nativeHandle);
				WindowEntry entry = findWindowEntry(nativeHandle);
				// A re-attach clears a dirty flag set by detachWindow, which makes the pending
				// releaseWindow return without restoring anything. Only the background color is
				// pushed again.
				if (entry != null) {
					logger.info(this, STRINGS[5] + window);
					if (entry.isDirty()) {
						logger.info(this, STRINGS[3] + entry);
						entry.setDirty(false);
					}
					refreshWindowColor(window);
					return;
				}

				// Create and register a new WindowEntry
				entry = new WindowEntry(nativeHandle, window, originalStyle, wantsDwmFrame(window));
				registerWindow(entry);
				logger.info(this, STRINGS[2] + entry);
				startNativeManagement(nativeHandle);

				// Color slot 0 gets the window background, slot 1 the frame color and slot 2 the
				// frame accent color. refreshWindowColor later updates only slot 0.
				setNativeWindowColor(nativeHandle, 0, window.getBackground());

				CezanneContext<?> c = entry.getContext2();
				setNativeWindowColor(nativeHandle, 1, CezannePropertiesRootPane.NATIVE_FRAME_COLOR.getColor(c));
				setNativeWindowColor(nativeHandle, 2, CezannePropertiesRootPane.NATIVE_FRAME_ACCENT_COLOR.getColor(c));

				int style = computeWindowStyle(entry, originalStyle);
				setGwlStyle(nativeHandle, style);

				applyDwmFrame(entry);

				// Request a frame refresh if necessary
				boolean passthru = false;
				// Frames with any maximized bit skip the simulated resize; every other window gets
				// one, so the native frame picks up the new style.
				if (window instanceof JFrame) {
					passthru = (((JFrame) window).getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
				}
				if (!passthru) {
					simulateWindowResize(nativeHandle);
				}
			}
			// Reached only for a new entry, because the existing-entry path returns early, so
			// listeners are not added twice.
			windowListenerHelper.addListeners(window);
		} catch (Throwable ex) {
			logError(ex);
		}
	}

	/**
	 * Detaches a window from Cezanne. Will restore the window style attributes and
	 * other properties.
	 *
	 * @param window The window to detach.
	 */
	public void detachWindow(Window window) {
		// Detaching has two phases. Here a displayable window's entry is only marked dirty, and
		// the restore runs later on the event thread, so a quick re-attach cancels it.
		try {
			logger.info(this, STRINGS[15] + window);
			if (window == null) {
				return;
			}
			WindowEntry entry;
			synchronized (syncLock) {
				entry = findEntryByWindow(window);
				if (entry == null) {
					// Never attached, or already restored
					logger.info(this, STRINGS[18] + window);
					return;
				}
				logger.info(this, STRINGS[17] + entry);
				// A window that is not displayable has nothing to restore, so its entry and
				// listeners are dropped at once.
				if (!window.isDisplayable()) {
					// The window was never shown or has already been disposed
					logger.info(this, STRINGS[16] + entry);
					unregisterWindow(entry);
					windowListenerHelper.removeListeners(window);
					return;
				}
				entry.setDirty(true);
			}
			scheduleWindowRefresh(entry);
		} catch (Throwable t) {
			logError(t);
		}
	}

	protected void scheduleWindowRefresh(WindowEntry entry) {
		SwingUtilities.invokeLater(new WindowRefreshTask(this, entry));
	}

	protected void releaseWindow(WindowEntry entry) {
		// Restores the saved native style, stops native management, simulates a resize so the
		// frame is redrawn, drops the entry, and finally removes the window listeners.
		logger.info(this, STRINGS[6] + entry);
		Window window = entry.getWindow();
		synchronized (syncLock) {
			if (!entry.isDirty()) {
				// Prevent duplicate detaching, the window may have been attached again
				logger.info(this, STRINGS[7] + entry);
				return;
			}

			long nativeHandle = entry.getHandle();

			// Restore all modified styles
			int originalStyle = entry.getStyle();
			int style;

			// 0x10000000: WS_VISIBLE
			if (entry.getWindow() != null && entry.getWindow().isVisible()) {
				style = originalStyle | 0x10000000;
			} else {
				style = originalStyle & 0xefffffff;
			}
			setGwlStyle(nativeHandle, style);
			stopNativeManagement(nativeHandle);

			simulateWindowResize(nativeHandle);

			unregisterWindow(entry);
		}

		// Remove all listeners
		windowListenerHelper.removeListeners(window);
	}

	/**
	 * A window without an entry reports false.
	 */
	protected boolean refreshWindowFrame(Window window) {
		WindowEntry entry = findEntryByWindow(window);
		if (entry != null) {
			return applyDwmFrame(entry);
		}
		return false;
	}

	/**
	 * The frame is extended only while DWM is active. The config override then wins; without it,
	 * the window's own preference counts only if the product version compares at or above the
	 * given one.
	 */
	protected boolean applyDwmFrame(WindowEntry entry) {
		boolean dwmFrame = false;
		if (isDwmActive()) {
			if (extendFrameOverride != null) {
				dwmFrame = extendFrameOverride;
			} else {
				if (getProductInfo().compareVersion(1, 6, 0, null, 30) >= 0) {
					Window window = entry.getWindow();
					if (window != null) {
						dwmFrame = wantsDwmFrame(window);
					}
				}
			}
		}
		if (dwmFrame) {
			// Margins of -1 on every side extend the frame over the whole client area. A non-zero
			// native result leaves the entry marked as not extended.
			dwmFrame = extendFrameIntoClientArea(entry.getHandle(), -1, -1, -1, -1) == 0;
			if (logger.isInfoEnabled(this)) {
				logger.info(this, STRINGS[9], entry.getWindow());
			}
		} else if (entry.isFrameExtended()) {
			// Zero margins undo an earlier extension. This is skipped when the frame was never
			// extended.
			extendFrameIntoClientArea(entry.getHandle(), 0, 0, 0, 0);
			if (logger.isInfoEnabled(this)) {
				logger.info(this, STRINGS[8], entry.getWindow());
			}
		}
		// The stored state is returned, so callers see false when the native call failed.
		entry.setFrameExtended(dwmFrame);
		return entry.isFrameExtended();
	}

	/**
	 * Starts from the given native style. A configured mask for the current mode, checked in the
	 * order classic style, DWM, classic frame without DWM, then shaped or translucent, replaces
	 * all built-in rules. Otherwise the popup, caption, sizing border, maximize and system menu
	 * bits are adjusted. The global mask is applied last either way.
	 */
	protected int computeWindowStyle(WindowEntry entry, int originalStyle) {
		int style = originalStyle;

		// Use the configured style flags depending on the current frame mode
		StyleFlagSet flags = null;
		if (isClassicStyle()) {
			flags = styleFlagsClassic;
		} else if (isDwmActive()) {
			flags = styleFlagsDwm;
		} else if (isClassicFrame()) {
			flags = styleFlagsNoDwm;
		} else if (usesShapedFrame() || usesTranslucentFrame()) {
			flags = styleFlagsOther;
		}

		if (flags == null) {
			Window window = entry == null ? null : entry.getWindow();
			// A null entry or window counts as allowed.
			boolean windowAllowed = window == null ? true : isCustomFrameAllowed(window);

			// With a native frame, 0x7f3fffff clears WS_POPUP and WS_CAPTION; for example
			// 0x80CF0000 becomes 0x000F0000.
			if (usesNativeFrame()) {
				// Remove WS_POPUP and WS_CAPTION
				style = style & 0x7f3fffff;
			} else if (usesCustomFrame()) {
				// 0x80000000: WS_POPUP, 0xc00000: WS_CAPTION
				if (isDwmActive() && windowAllowed) {
					// Under DWM, dialogs keep WS_POPUP while other windows lose it, and both get
					// WS_CAPTION.
					if (window instanceof Dialog) {
						style |= 0x80000000;
					} else {
						style = style & 0x7fffffff;
					}
					style |= 0xc00000;
				} else {
					// Without DWM, or when a custom frame is not allowed, the caption is cleared
					// and then WS_POPUP is set, since & binds tighter than |.
					style = style & ~0xc00000 | 0x80000000;
				}
			}

			// Only resizable windows keep the sizing border (WS_SIZEBOX, 0x40000);
			// maximized frames additionally get WS_MAXIMIZE (0x1000000)
			if (window != null) {
				boolean resizable = false;
				boolean maximized = false;
				if (window instanceof Frame) {
					Frame frame = (Frame) window;
					resizable = frame.isResizable();
					// An iconified frame counts as not maximized even when its maximized bits are
					// set.
					maximized = ((frame.getExtendedState() & Frame.ICONIFIED) == 0) &&
							(frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
				} else if (window instanceof Dialog) {
					resizable = ((Dialog) window).isResizable();
				}
				// A native frame always keeps the sizing border. WS_MAXIMIZE is only added here
				// and never cleared.
				if (usesNativeFrame() || (resizable && windowAllowed)) {
					style |= 0x40000;
					if (maximized) {
						style |= 0x1000000;
					}
				} else {
					style &= ~0x40000;
				}

			}
			if (hidesSystemMenu()) {
				// Remove the system menu (WS_SYSMENU)
				style &= ~0x80000;
			}
		} else {
			// The mask clears its clear bits and then sets its set bits; see
			// StyleFlagSet.applyMask.
			style = flags.applyMask(style);
		}
		if (styleFlagsGlobal != null) {
			style = styleFlagsGlobal.applyMask(style);
		}
		return style;
	}

	@Override
	public boolean isDwmActive() {
		// This and isClassicFrame both require a custom title bar or border and differ only in DWM
		// composition, so at most one of them is true.
		return (usesCustomTitleBar() || usesCustomBorder()) && isDwmCompositionEnabled();
	}

	@Override
	public boolean isClassicFrame() {
		return (usesCustomTitleBar() || usesCustomBorder()) && !isDwmCompositionEnabled();
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	@Override
	public <T extends JComponent> void onInstallUI(JComponent c, ComponentUI ui) {
		// Root panes always get the root pane helper, but the window listener only while
		// decorations are enabled. Popup menus and tooltips go to the popup helper, and other
		// components are ignored.
		if (c instanceof JRootPane) {
			JRootPane p = (JRootPane) c;
			rootPaneHelper.install(p);
			if (decorationsEnabled) {
				windowListenerHelper.attach(p);
			}
		} else if (c instanceof JPopupMenu || c instanceof JToolTip) {
			popupHelper.install(c);
		}
	}

	@Override
	public <T extends JComponent> void onUninstallUI(JComponent c, ComponentUI ui) {
		if (c instanceof JRootPane) {
			JRootPane p = (JRootPane) c;
			rootPaneHelper.uninstall(p);
			// Detaching is unconditional, and it also detaches the window entry of the owning
			// window.
			windowListenerHelper.detach(p);
		} else if (c instanceof JPopupMenu || c instanceof JToolTip) {
			popupHelper.uninstall(c);
		}
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	@Override
	public MouseInputListener createMouseListener(JRootPane rootPane) {
		// With custom frame handling, Swing gets no mouse listener, because native hit testing
		// through callbackDoNonClientAreaHitTest moves and resizes the window.
		if (customFrameEnabled) {
			// Moving and resizing is handled by the native code
			return null;
		} else {
			return super.createMouseListener(rootPane);
		}
	}

	/**
	 * An empty listener, returned for title panes when native code handles dragging.
	 */
	static protected final MouseInputAdapter nonClientMouseListener = new MouseInputAdapter() {
	};

	@Override
	public MouseInputListener createTitlePaneMouseListener(JComponent titlePane) {
		if (customFrameEnabled) {
			return nonClientMouseListener;
		} else {
			return null;
		}
	}

	/**
	 * Updates the native frame state of the window which hosts the given root pane.
	 *
	 * @param rootPane The root pane to update.
	 * @param enabled  Passed on to the super implementation.
	 */
	@Override
	public void updateRootPane(JRootPane rootPane, boolean enabled) {
		super.updateRootPane(rootPane, enabled);

		// The shadow is updated only when the product info compares below (1, 8).
		CezanneRootPaneUI ui = getRootPaneUI(rootPane);
		if (ui != null) {
			Window window = ui.getWindow();
			if (window != null) {
				// Update the shadow on older systems
				if (getProductInfo().compareTo(1, 8) < 0) {
					shadowHelper.updateShadow(window);
				}

				// Reapply the DWM frame if the window's preference has changed
				WindowEntry entry = findEntryByWindow(window);
				if (entry != null) {
					boolean shouldDwmFrame = wantsDwmFrame(window);
					// The DWM frame is reapplied only when the window's preference differs from
					// the recorded one, which avoids a native call on every update.
					if (shouldDwmFrame != entry.isDwmFrame()) {
						entry.setDwmFrame(shouldDwmFrame);
						applyDwmFrame(entry);
					}
				}
			}
		}
	}

	@Override
	public void refreshFrameFor(Window window) {
		// Recomputes from the live native style and writes the result back. Windows that are not
		// attached are skipped.
		WindowEntry entry = findEntryByWindow(window);
		if (entry != null) {
			int style = computeWindowStyle(entry, getGwlStyle(entry.getHandle()));
			setGwlStyle(entry.getHandle(), style);
		}
	}

	@Override
	public void rootPaneWindowChanged(JRootPane rootPane, Window before, Window after) {
		// Only the new window is re-evaluated; the previous window is left as it is.
		windowListenerHelper.onRootPaneWindowChanged(rootPane, before, after);
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	@Override
	public Icon getFileIcon(File f, FileView view, int width, int height, boolean checked) {
		// Tries a native handle from an object of the reflectively found type first, then the
		// canonical path. A missing handle and path, missing pixels, or a null file, which returns
		// null, leads to the base implementation for the remaining cases.
		if (f == null) {
			return null;
		}

		Dimension size = new Dimension(width, height);
		long handle = 0;
		String path = null;

		if (fileTypeFilter.isInstance(f)) {
			handle = fileHandleMethod.invoke(f).longValue();
		}
		// A handle of 0 is treated as none, so the path is tried instead. An IOException leaves
		// path null.
		if (handle == 0) {
			try {
				path = f.getCanonicalPath();
			} catch (IOException ignored) {
			}
		}
		if (handle != 0 || path != null) {
			int[] pixels = getFileIconPixels(handle, path, size, checked);
			if (pixels != null) {
				BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
				// Pixels are read row by row with a scan size equal to the width, so the array
				// must hold width times height ints; for example 16x16 needs 256.
				image.setRGB(0, 0, size.width, size.height, pixels, 0, size.width);
				return new ImageIcon(image);
			}
		}

		// Fall back to the default implementation for any unsuccessful attempt
		return super.getFileIcon(f, view, width, height, checked);
	}

	protected abstract int[] getFileIconPixels(long lHandle, String path, Dimension size, boolean checked);

	protected void refreshWindowColor(Window window) {
		// Only background slot 0 is refreshed. Called for re-attached windows and for matching
		// window property changes.
		long nativeHandle = getWindowHandle(window);
		if (nativeHandle == -1L) {
			return;
		}
		setNativeWindowColor(nativeHandle, 0, window.getBackground());
	}

	protected static void postToEventQueue(Runnable r) {
		// Wraps r in an InvocationEvent from the JVM internals helper and posts it to the system
		// event queue, so it runs on the AWT event thread. It is static so the dispatch thread can
		// use it too.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		InvocationEvent event = CezanneJVMInternals.get().createInvocationEvent(toolkit, r);
		toolkit.getSystemEventQueue().postEvent(event);
	}

	@Override
	public void setAllowResizeDuringMove(boolean allow) {
		// Forwarded directly to the native library.
		setNativeAllowWindowResizeDuringNativeMove(allow);
	}

	@Override
	public int getMenuOpenDelay() {
		// The open and close delays share the same registry value.
		return readMenuDelay();
	}

	@Override
	public int getMenuCloseDelay() {
		return readMenuDelay();
	}

	/**
	 * Reads the delay from the registry; -1 if it is missing, invalid or 400.
	 */
	protected int readMenuDelay() {
		// Any read or parse failure returns -1. A value of 400 also returns -1, while for example
		// 250 is returned as is.
		int delay = -1;
		try {
			int value = Integer.parseInt(registryReader.readValue(-2147483647, STRINGS[20], STRINGS[19]));
			if (value != 400) {
				delay = value;
			}
		} catch (Throwable ignored) {
		}
		return delay;
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	static protected final SafeType fileTypeFilter = new SafeType(STRINGS[21], true);
	/**
	 * Both lookups are made by name once at class load; getFileIcon is their only user here.
	 */
	static protected final SafeMethod.PropertyAccessor<Object, Long> fileHandleMethod = new SafeMethod.PropertyAccessor<>(fileTypeFilter, STRINGS[22], 0L);

	/**
	 * A hidden lock avoiding any synchronization on live instances.
	 */
	static protected final Object syncLock = new Object();

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * Set and clear masks for window style flags, parsed from a configuration string.
	 */
	static protected class StyleFlagSet {

		/**
		 * Both masks stay 0 for a null or unparsable spec, which makes applyMask a no-op.
		 */
		protected int setBits;
		protected int clearBits;

		private static final String[] STRINGS;

		static {
			String[] strings = new String[5];
			String[] target = strings;
			int index = 0;
			String encoded = "";
			int step = -1;
			decode: while (true) {
				int currentStep = step;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int end = length;
				char[] buffer = chars;
				int state;
				if (length == 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int offset = position;
						while (true) {
							char ch = work[offset];
							int key;
							switch (position % 5) {
								case 0:
									key = 7;
									break;
								case 1:
									key = 127;
									break;
								case 2:
									key = 43;
									break;
								case 3:
									key = 118;
									break;
								default:
									key = 41;
									break;
							}
							work[offset] = (char) (ch ^ key);
							position++;
							if (end != 0) {
								break;
							}
							work = buffer;
							offset = end;
						}
						state = 1;
						continue;
					}
					if (end <= position) {
						String decoded = new String(buffer).intern();
						switch (currentStep) {
							case 0:
								target[index] = decoded;
								target = strings;
								index = 2;
								encoded = "";
								step = 1;
								continue decode;
							case 1:
								target[index] = decoded;
								target = strings;
								index = 3;
								encoded = "";
								step = 2;
								continue decode;
							case 2:
								target[index] = decoded;
								target = strings;
								index = 4;
								encoded = "";
								step = 3;
								continue decode;
							case 3:
								target[index] = decoded;
								break decode;
							default:
								target[index] = decoded;
								target = strings;
								index = 1;
								encoded = "";
								step = 0;
								continue decode;
						}
					}
					state = 0;
				}
			}
			STRINGS = strings;
		}

		/**
		 * Parses the spec as alternating operator and constant-name tokens, with delimiters
		 * returned as tokens. Each name is read as a static field of NativeStyleConstants by
		 * reflection. Any error, whether an unknown name, a missing token or an unknown operator,
		 * resets both masks and logs a warning, so a bad spec never half-applies.
		 */
		public StyleFlagSet(String spec) {
			if (spec == null) {
				return;
			}
			try {
				StringTokenizer parser = new StringTokenizer(spec, STRINGS[1], true);
				while (parser.hasMoreTokens()) {
					String operator = parser.nextToken();
					String name = parser.nextToken();
					// getLong widens the constant, and the compound assignment narrows it back
					// into the int mask.
					long value = NativeStyleConstants.class.getField(name).getLong(null);
					if ("".equals(operator)) {
						setBits |= value;
						continue;
					}
					if ("".equals(operator)) {
						clearBits |= value;
						continue;
					}
					throw new IllegalArgumentException(STRINGS[4] + operator + STRINGS[0]);
				}
			} catch (Exception ex) {
				setBits = 0;
				clearBits = 0;
				PlatformUtil.logger.warn(this, STRINGS[2] + spec + STRINGS[3], ex);
			}
		}

		/**
		 * Clearing comes before setting, so a bit present in both masks ends up set. Example:
		 * 0x00CF0000 with clear 0x00080000 and set 0x80000000 gives 0x80C70000.
		 */
		public int applyMask(int currentStyle) {
			currentStyle &= ~clearBits;
			currentStyle |= setBits;
			return currentStyle;
		}
	}

	/**
	 * Daemon fallback that re-posts queued runnables to the AWT event queue in FIFO order; its
	 * loop never exits.
	 */
	protected static class CallbackDispatchThread extends Thread {
		/**
		 * Static, so one lock guards every instance's queue and its wait and notify.
		 */
		protected static final Object lock = new Object();

		private static final String THREAD_NAME;

		static {
			char[] chars = "".toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			String decoded;
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
							case 0:
								key = 118;
								break;
							case 1:
								key = 62;
								break;
							case 2:
								key = 116;
								break;
							case 3:
								key = 54;
								break;
							default:
								key = 112;
								break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if (end != 0) {
							break;
						}
						work = buffer;
						offset = end;
					}
					state = 1;
					continue;
				}
				if (end <= position) {
					decoded = new String(buffer).intern();
					break;
				}
				state = 0;
			}
			THREAD_NAME = decoded;
		}

		protected List<Runnable> queue;

		public CallbackDispatchThread() {
			super(THREAD_NAME);
			// A daemon thread, so a waiting dispatcher does not keep the JVM alive.
			setDaemon(true);
			queue = new LinkedList<>();
		}

		public void enqueue(Runnable r) {
			synchronized (lock) {
				queue.add(r);
				lock.notifyAll();
			}
		}

		@Override
		public void run() {
			Runnable r;
			while (true) {
				synchronized (lock) {
					// Emptiness is re-checked after every wakeup, so spurious or interrupted
					// wakeups simply wait again.
					while (queue.isEmpty()) {
						try {
							lock.wait();
						} catch (InterruptedException bite_me_if_you_can) {
						}
					}
					r = queue.remove(0);
				}
				try {
					// Posting happens outside the lock, so enqueue never waits on the event queue.
					// A failed post drops that runnable.
					postToEventQueue(r);
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Runs on the event thread after a native mouse move. It finds the component under the point
	 * and records in the entry whether it is the title pane and which resize insets apply, for use
	 * by the native hit test.
	 */
	protected static class MouseMoveTask implements Runnable {

		private static final String METHOD_NAME;

		static {
			char[] chars = "".toCharArray();
			int length = chars.length;
			int position = 0;
			int end = length;
			char[] buffer = chars;
			int state;
			if (length == 1) {
				state = 0;
			} else {
				state = 1;
			}
			String decoded;
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = position;
					while (true) {
						char ch = work[offset];
						int key;
						switch (position % 5) {
							case 0:
								key = 102;
								break;
							case 1:
								key = 127;
								break;
							case 2:
								key = 93;
								break;
							case 3:
								key = 126;
								break;
							default:
								key = 82;
								break;
						}
						work[offset] = (char) (ch ^ key);
						position++;
						if (end != 0) {
							break;
						}
						work = buffer;
						offset = end;
					}
					state = 1;
					continue;
				}
				if (end <= position) {
					decoded = new String(buffer).intern();
					break;
				}
				state = 0;
			}
			METHOD_NAME = decoded;
		}

		static protected final SafeMethod.Ternary<Container, Component, Integer, Integer, Boolean> hitTestMethod =
				new SafeMethod.Ternary<>(Container.class, METHOD_NAME, int.class, int.class, boolean.class, null);

		protected WindowEntry entry;
		protected int x, y;

		public MouseMoveTask(WindowEntry entry, int x, int y) {
			this.entry = entry;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			// With a Cezanne context, the hit test uses the context's component and its insets.
			// Otherwise, or when that property is null, the default insets are scaled for that
			// component.
			Container c = entry.getWindow();
			Insets insets = null;
			CezanneContext<?> cv = entry.getContext2();
			if (cv != null) {
				c = cv.getComponent();
				insets = CezannePropertiesRootPane.RESIZE_INSETS.get(cv);
			}
			if (insets == null) {
				insets = CezanneScaling.getContextScaling(c).scale(CezannePropertiesRootPane.RESIZE_INSETS.get(null), 0, true);
			}
			Component hit = hitTestMethod.invoke(c, x, y, true);

			boolean managed = hit instanceof CezanneWindowTitlePane;
			// Any hit that is not the title pane sets resizing, which makes
			// callbackDoNonClientAreaHitTest skip resize edges. No hit clears both flags.
			boolean resizing = !managed && (hit != null);
			entry.setManaged(managed);
			entry.setResizing(resizing);
			entry.setInsets(insets);
		}
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * State of a window which is attached to the native window management.
	 */
	protected static class WindowEntry {
		/**
		 * handle and window are fixed at construction, and style holds the native style before
		 * attach, which releaseWindow restores.
		 */
		protected long handle;
		protected Window window;
		protected int style;
		/**
		 * Written by MouseMoveTask on the event thread and read by the native callbacks.
		 */
		protected boolean managed;
		protected boolean resizing;
		protected boolean frameExtended;
		/**
		 * Set by detachWindow and cleared by a re-attach; releaseWindow restores only while it is
		 * set.
		 */
		protected boolean dirty;
		/**
		 * The window's recorded DWM preference, compared by updateRootPane. frameExtended instead
		 * records whether the extension was actually applied.
		 */
		protected boolean dwmFrame;
		protected Insets insets;

		private static final String[] STRINGS;

		static {
			String[] strings = new String[5];
			String[] target = strings;
			int index = 0;
			String encoded = "";
			int step = -1;
			decode: while (true) {
				int currentStep = step;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int end = length;
				char[] buffer = chars;
				int state;
				if (length == 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int offset = position;
						while (true) {
							char ch = work[offset];
							int key;
							switch (position % 5) {
								case 0:
									key = 114;
									break;
								case 1:
									key = 30;
									break;
								case 2:
									key = 46;
									break;
								case 3:
									key = 27;
									break;
								default:
									key = 90;
									break;
							}
							work[offset] = (char) (ch ^ key);
							position++;
							if (end != 0) {
								break;
							}
							work = buffer;
							offset = end;
						}
						state = 1;
						continue;
					}
					if (end <= position) {
						String decoded = new String(buffer).intern();
						switch (currentStep) {
							case 0:
								target[index] = decoded;
								target = strings;
								index = 2;
								encoded = "";
								step = 1;
								continue decode;
							case 1:
								target[index] = decoded;
								target = strings;
								index = 3;
								encoded = "";
								step = 2;
								continue decode;
							case 2:
								target[index] = decoded;
								target = strings;
								index = 4;
								encoded = "";
								step = 3;
								continue decode;
							case 3:
								target[index] = decoded;
								break decode;
							default:
								target[index] = decoded;
								target = strings;
								index = 1;
								encoded = "";
								step = 0;
								continue decode;
						}
					}
					state = 0;
				}
			}
			STRINGS = strings;
		}

		public WindowEntry(long handle, Window window, int style, boolean dwmFrame) {
			// Rejects handles 0 and -1, a null window, and styles 0 and -1, so every entry has a
			// usable handle and a style to restore.
			if (handle == 0 || handle == -1L) {
				throw new IllegalArgumentException(STRINGS[3] + handle);
			}
			if (window == null) {
				throw new IllegalArgumentException(STRINGS[4]);
			}
			if (style == 0 || style == -1) {
				throw new IllegalArgumentException(STRINGS[2] + style);
			}
			this.handle = handle;
			this.window = window;
			this.style = style;
			this.dwmFrame = dwmFrame;
		}

		synchronized public long getHandle() {
			return handle;
		}

		synchronized public Window getWindow() {
			return window;
		}

		synchronized public CezanneContext<?> getContext2() {
			// Returns null for windows that are not root pane containers, for a missing root pane,
			// or for a UI that is not a Cezanne UI.
			if (window instanceof RootPaneContainer) {
				JRootPane r = ((RootPaneContainer) window).getRootPane();
				if (r != null) {
					RootPaneUI ui = r.getUI();
					if (ui instanceof CezanneUI) {
						return (CezanneContext<?>) ((CezanneUI<?>) ui).getContext();
					}
				}
			}
			return null;
		}

		synchronized public int getStyle() {
			return style;
		}

		synchronized public boolean isManaged() {
			return managed;
		}

		synchronized public void setManaged(boolean managed) {
			this.managed = managed;
		}

		public boolean isResizing() {
			return resizing;
		}

		public void setResizing(boolean resizing) {
			this.resizing = resizing;
		}

		synchronized public boolean isFrameExtended() {
			return frameExtended;
		}

		synchronized public void setFrameExtended(boolean frameExtended) {
			this.frameExtended = frameExtended;
		}

		synchronized public boolean isDirty() {
			return dirty;
		}

		synchronized public void setDirty(boolean dirty) {
			this.dirty = dirty;
		}

		synchronized public boolean isDwmFrame() {
			return dwmFrame;
		}

		synchronized public void setDwmFrame(boolean dwmFrame) {
			this.dwmFrame = dwmFrame;
		}

		synchronized public Insets getInsets() {
			return insets;
		}

		synchronized public void setInsets(Insets insets) {
			this.insets = insets;
		}

		@Override
		public String toString() {
			return buildDescription().toString();
		}

		protected DescriptionBuilder buildDescription() {
			DescriptionBuilder d = new DescriptionBuilder(this);
			// The handle appears in hexadecimal in the description.
			d.add(STRINGS[1], Long.toHexString(handle));
			d.add(STRINGS[0], window);
			return d;
		}
	}

	protected static class WindowTitleDragTask implements Runnable {

		protected WindowEntry entry;
		protected int x, y, wmMsg, wmSysCmd;

		public WindowTitleDragTask(WindowEntry entry, int x, int y, int wmMsg, int wmSysCmd) {
			this.entry = entry;
			this.x = x;
			this.y = y;
			this.wmMsg = wmMsg;
			this.wmSysCmd = wmSysCmd;
		}

		@Override
		public void run() {
			// Acts only while the pointer was last over the title pane, and only for wmMsg 2 with
			// wmSysCmd 502.
			if (!entry.isManaged()) {
				return;
			}
			if (!(wmMsg == 2 && wmSysCmd == 502)) {
				return;
			}
			Window w = entry.getWindow();
			if (!(w instanceof RootPaneContainer)) {
				return;
			}
			JRootPane r = ((RootPaneContainer) w).getRootPane();
			if (r == null) {
				return;
			}
			RootPaneUI ui = r.getUI();
			if (!(ui instanceof CezanneRootPaneUI)) {
				return;
			}
			// The drag starts at the given point minus the title pane's position; for example
			// (120, 10) with the pane at (4, 2) gives (116, 8).
			JComponent p = ((CezanneRootPaneUI) ui).getTitlePane();
			if (!(p instanceof CezanneWindowTitlePane)) {
				return;
			}
			((CezanneWindowTitlePane) p).getDragHandler().startDrag(x - p.getX(), y - p.getY());
		}
	}

	/**
	 * Listens to root panes and windows in order to attach and detach the windows.
	 */
	static protected class WindowEventHandler extends WindowAdapter implements PropertyChangeListener {
		protected Win32WindowSupport owner;

		private static final String[] STRINGS;

		static {
			String[] strings = new String[2];
			String[] target = strings;
			int index = 0;
			String encoded = "";
			int step = -1;
			decode: while (true) {
				int currentStep = step;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int position = 0;
				int end = length;
				char[] buffer = chars;
				int state;
				if (length == 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state == 0) {
						char[] work = buffer;
						int offset = position;
						while (true) {
							char ch = work[offset];
							int key;
							switch (position % 5) {
								case 0:
									key = 16;
									break;
								case 1:
									key = 7;
									break;
								case 2:
									key = 48;
									break;
								case 3:
									key = 115;
									break;
								default:
									key = 123;
									break;
							}
							work[offset] = (char) (ch ^ key);
							position++;
							if (end != 0) {
								break;
							}
							work = buffer;
							offset = end;
						}
						state = 1;
						continue;
					}
					if (end <= position) {
						String decoded = new String(buffer).intern();
						switch (currentStep) {
							case 0:
								target[index] = decoded;
								break decode;
							default:
								target[index] = decoded;
								target = strings;
								index = 1;
								encoded = "";
								step = 0;
								continue decode;
						}
					}
					state = 0;
				}
			}
			STRINGS = strings;
		}

		public WindowEventHandler(Win32WindowSupport owner) {
			this.owner = owner;
		}

		public void attach(JRootPane rootPane) {
			// The window is synchronized at once. A root pane not yet inside a JFrame or JDialog
			// yields null, which updateWindowDecorations ignores.
			rootPane.addPropertyChangeListener(this);
			updateWindowDecorations(findOwnerWindow(rootPane));
		}

		public void detach(JRootPane rootPane) {
			rootPane.removePropertyChangeListener(this);
			// Removes the window listener added by addListeners, then detaches the owning window's
			// entry if there is one.
			Window w = findOwnerWindow(rootPane);
			if (w != null) {
				w.removeWindowListener(this);
			}

			detachWindowEntry(findOwnerWindow(rootPane));
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String name = event.getPropertyName();
			if (source instanceof JRootPane) {
				// A root pane property change re-evaluates the decorations. A change to the other
				// watched name on a window refreshes its native background color.
				if (CezanneStrings.equals(STRINGS[1], name)) {
					updateWindowDecorations(findOwnerWindow((JRootPane) event.getSource()));
				}
			} else if (source instanceof Window) {
				if (CezanneStrings.equals(STRINGS[0], name)) {
					owner.refreshWindowColor((Window) source);
				}
			}
		}

		public void onRootPaneWindowChanged(JRootPane root, Window oldWindow, Window window) {
			updateWindowDecorations(window);
		}

		@Override
		public void windowClosed(WindowEvent event) {
			// A closed window is detached through the same two-phase path as any other.
			detachWindowEntry(event.getWindow());
		}

		protected Window findOwnerWindow(JRootPane root) {
			// Only JFrame and JDialog parents count, so other containers yield null and are never
			// attached through this path.
			Container container = root.getParent();
			if (container instanceof JFrame) {
				return (JFrame) container;
			}
			if (container instanceof JDialog) {
				return (JDialog) container;
			}
			return null;
		}

		protected void updateWindowDecorations(Window window) {
			if (window == null) {
				return;
			}

			boolean injectNative = false;
			// A window is attached only while it is displayable and its root pane asks for
			// decorations other than NONE. Every other case detaches, which only logs for a window
			// that was never attached.
			if (window.isDisplayable() && window instanceof RootPaneContainer) {
				JRootPane root = ((RootPaneContainer) window).getRootPane();
				if (root != null) {
					int decor = root.getWindowDecorationStyle();
					injectNative = decor != JRootPane.NONE;
				}
			}
			if (injectNative) {
				attachWindowEntry(window);
			} else {
				detachWindowEntry(window);
			}
		}

		protected void attachWindowEntry(Window w) {
			if (w == null) {
				return;
			}
			owner.attachWindow(w);
		}

		protected void detachWindowEntry(Window w) {
			if (w == null) {
				return;
			}
			owner.detachWindow(w);
		}

		public void addListeners(Window window) {
			// Called by attachWindow for new entries; removeListeners undoes both registrations.
			window.addWindowListener(this);
			window.addPropertyChangeListener(this);
		}

		public void removeListeners(Window window) {
			window.removeWindowListener(this);
			window.removePropertyChangeListener(this);
		}
	}
}
