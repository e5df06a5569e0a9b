package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.PathPattern;
import de.gardarix.cezanne.util.ProductInfo;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;

/**
 * Platform-specific support: window frames and shapes, native libraries, platform menu delays and the
 * Java version. This base class is the platform without special support; the instance in use is the
 * {@link PlatformUtil} service with the best priority whose initialization succeeds.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class PlatformUtil {

	public static final CezanneLogger logger = CezanneLogger.getLogger(PlatformUtil.class);

	/** Logger that controls the debug output of native code. */
	protected static final CezanneLogger nativeLogger = CezanneLogger.getLogger(Native.class);

	/**
	 * Builds "1.<feature>.<interim>"; for example, Java 17.0.2 gives "1.17.0", so version checks
	 * compare the second number.
	 */
	private static final ProductInfo javaVersion = new ProductInfo("1." + Runtime.version().feature() + "." + Runtime.version().interim());

	/**
	 * Set once under the class lock in getInstance and never reset.
	 */
	private static PlatformUtil instance;

	/**
	 * Used as the version tag in copied library names, so builds for different architectures do
	 * not share a file.
	 */
	protected String versionSuffix = System.getProperty("os.arch");

	protected ProductInfo productInfo = new ProductInfo(System.getProperty("os.version"));

	protected boolean decorationsEnabled;

	protected boolean platformFeatureEnabled = true;

	public PlatformUtil() {
	}

	/**
	 * @return the platform support in use: the first registered service (by priority) whose initialization
	 *         succeeds, else the plain platform
	 */
	public static synchronized PlatformUtil getInstance() {
		// The plain platform is the fallback. A service that returns false or throws is skipped
		// and the next one is tried.
		if (instance == null) {
			instance = new PlatformUtil();
			for (PlatformUtil service : CezanneServiceLocator.iterateServices(PlatformUtil.class)) {
				try {
					if (service != null && service.initialize()) {
						instance = service;
						break;
					}
				} catch (Throwable t) {
					logger.warn(PlatformUtil.class, "Platform support {0} is not available", service, t);
				}
			}
		}
		return instance;
	}

	public boolean isAvailable() {
		return true;
	}

	/**
	 * Subclasses return false or throw when their platform cannot be used; the base always
	 * succeeds.
	 */
	public boolean initialize() throws Throwable {
		return true;
	}

	public void install(CezanneLookAndFeel laf) {
		// Feeds usesCustomFrame together with platformFeatureEnabled.
		decorationsEnabled = laf.getSupportsWindowDecorations();
	}

	public void applyConfig(CezanneConfig config) {
	}

	/** Called on every update of a root pane; applies the window shape after a resize. */
	public void updateRootPane(JRootPane rootPane, boolean resized) {
		if (resized)
			applyWindowShape(rootPane);
	}

	/** @return the file view of the platform, null for the Swing default */
	public FileView getFileView() {
		return null;
	}

	/** @return the Java version in the 1.x scheme (Java 17 is 1.17) */
	public ProductInfo getVersion() {
		return javaVersion;
	}

	/** @return the version of the operating system or of its native support */
	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setPlatformFeatureEnabled(boolean enabled) {
		platformFeatureEnabled = enabled;
	}

	/** @return true in a sandbox (a security manager is installed) */
	@SuppressWarnings("removal")
	public boolean isRestrictedPlatform() {
		return System.getSecurityManager() != null;
	}

	public boolean isHighResolution() {
		// The headless check comes first because a headless environment has no screen device to
		// query. A display at 150 % gives a scale of 1.5.
		return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration().getDefaultTransform().getScaleX() > 1;
	}

	/** @return true when the JVM scales the rendering itself (Java 9 and later) */
	public boolean isScaledRendering() {
		// Runtime.version() exists only from Java 9 on, so with javaVersion built from it this is
		// always true.
		return javaVersion.compareTo(1, 9) >= 0;
	}

	public boolean isWindows() {
		// The empty default keeps startsWith from failing when os.name is unset.
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public boolean isLegacyRendering() {
		return false;
	}

	public boolean isWindowOpaque(Window w) {
		return w.isOpaque();
	}

	/** @return true if synthetic mouse events need their modifier masks cleaned */
	public boolean requiresModifierCleanup() {
		return false;
	}

	protected String getVersionTag() {
		return versionSuffix;
	}

	protected String getPlatformId() {
		return getClass().getSimpleName();
	}

	/** @return the mouse listener of a root pane, null for the Swing default */
	public MouseInputListener createMouseListener(JRootPane rootPane) {
		return null;
	}

	/** @return the listener that drags the window by the title pane, null for none */
	public MouseInputListener createTitlePaneMouseListener(JComponent titlePane) {
		return null;
	}

	public void applyWindowShape(JRootPane rootPane) {
	}

	public Shape getWindowShape(Window w) {
		return w.getShape();
	}

	public void setWindowShape(Window w, Shape shape) {
		w.setShape(shape);
	}

	public <T extends JComponent> void onInstallUI(JComponent c, ComponentUI ui) {
	}

	public <T extends JComponent> void onUninstallUI(JComponent c, ComponentUI ui) {
	}

	public void rootPaneWindowChanged(JRootPane rootPane, Window before, Window after) {
	}

	/** Called when the state or resizability of a frame changed. */
	public void refreshFrameFor(Window window) {
	}

	public boolean isRemoteSession() {
		return false;
	}

	public boolean isDwmActive() {
		return false;
	}

	public boolean isClassicFrame() {
		return false;
	}

	public Icon getFileIcon(File f, FileView view, int width, int height, boolean checked) {
		// view must not be null here.
		return view.getIcon(f);
	}

	public void setAllowResizeDuringMove(boolean allow) {
	}

	/** @return the submenu delay of the platform in ms, -1 if the platform defines none */
	public int getMenuOpenDelay() {
		return -1;
	}

	/** @return the menu auto-close delay of the platform in ms, -1 if the platform defines none */
	public int getMenuCloseDelay() {
		return -1;
	}

	/**
	 * Copies the library to the temporary directory, under a name made of platform id and version tag, and
	 * loads it; stale copies are removed in the background.
	 */
	protected void loadLibrary(URL library) throws Throwable {
		String path = library.getPath();
		String prefix = getPlatformId() + "-";
		File dir = new File(System.getProperty("java.io.tmpdir"));
		// The extension is kept from the library path: platform id X, tag amd64 and a path ending
		// in ".so" give "X-amd64.so".
		File file = new File(dir, prefix + getVersionTag() + path.substring(Math.max(0, path.lastIndexOf('.'))));
		// An existing copy is loaded as is and is not copied again.
		if (!file.isFile()) {
			try (InputStream in = library.openStream()) {
				// Copies to a unique temporary file and then renames it, so the target never holds
				// a half-written library. If the rename fails but the target exists by then, that
				// copy is used.
				File tmp = File.createTempFile(prefix, null, dir);
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (!tmp.renameTo(file) && !file.isFile())
					throw new IllegalStateException(file.getPath());
				// After a successful rename tmp no longer exists; otherwise this removes the
				// leftover copy.
				tmp.delete();
			}
		}
		System.load(file.getAbsolutePath());
		// Cleanup starts only after System.load has succeeded.
		new TempFileCleaner(new PathPattern(new File(dir, prefix + "*").getPath())).start();
	}

	/** @return true if Cezanne paints the frames of decorated windows */
	protected boolean usesCustomFrame() {
		// Both are needed: the look and feel must support window decorations, and the feature must
		// not have been switched off through setPlatformFeatureEnabled.
		return decorationsEnabled && platformFeatureEnabled;
	}

	protected boolean usesNativeFrame() {
		return !usesCustomFrame();
	}

	protected boolean usesCustomTitleBar() {
		return usesCustomFrame();
	}

	protected boolean usesCustomBorder() {
		return usesCustomFrame();
	}

	protected boolean usesShapedFrame() {
		return false;
	}

	protected boolean usesTranslucentFrame() {
		return false;
	}

	protected boolean isClassicStyle() {
		return false;
	}

	protected boolean hidesSystemMenu() {
		return false;
	}

	/** @return true for windows whose root pane has a decoration style */
	protected boolean isCustomFrameAllowed(Window w) {
		JRootPane rootPane = CezanneJavaUtil.getRootPane(w);
		// A window without a root pane never gets a custom frame.
		return rootPane != null && rootPane.getWindowDecorationStyle() != JRootPane.NONE;
	}

	protected boolean wantsDwmFrame(Window w) {
		return isDwmActive() && isCustomFrameAllowed(w);
	}

	/** Owner of the native logger. */
	private static final class Native {
	}

}
