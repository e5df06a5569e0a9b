/*
 * PlatformUtil for root panes drawn by CezanneRootPaneUI. It installs that UI's mouse handler and
 * keeps the window's shape in step with a WindowShapeProvider taken from the context properties.
 * getRootPaneUI() is the shared gate. When it yields null, createMouseListener() falls back to the
 * superclass and applyWindowShape() does nothing.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.ProductProperties;
import de.gardarix.cezanne.WindowShapeProvider;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesRootPane;
import de.gardarix.cezanne.swing.rootpane.RootPaneMouseInputHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.RootPaneUI;

@CodeGroup("cezanne-core")
public class ShapedWindowUtil extends PlatformUtil {

	public void applyConfig(CezanneConfig config) {
		// nothing to configure
	}

	@Override
	protected String getVersionTag() {
		ProductProperties p = new ProductProperties(null).load(CezanneLookAndFeel.class);
		// The tag is the loaded config's text, a dash and the inherited versionSuffix.
		return p.getConfig().toString() + "-" + versionSuffix;
	}

	protected CezanneRootPaneUI getRootPaneUI(JRootPane rootPane) {
		if (rootPane == null) {
			return null;
		}
		RootPaneUI rp = rootPane.getUI();
		// A null UI also fails instanceof, so it is rejected here as well.
		if (rp instanceof CezanneRootPaneUI == false) {
			return null;
		}
		return (CezanneRootPaneUI) rp;
	}

	@Override
	public MouseInputListener createMouseListener(JRootPane rootPane) {
		CezanneRootPaneUI ui = getRootPaneUI(rootPane);
		if (ui != null) {
			return new RootPaneMouseInputHandler(ui);
		}
		return super.createMouseListener(rootPane);
	}

	@Override
	public void applyWindowShape(JRootPane rootPane) {
		CezanneRootPaneUI ui = getRootPaneUI(rootPane);
		if (ui == null) {
			return;
		}

		Window wnd = ui.getWindow();
		if (wnd == null) {
			return;
		}
		if (CezanneJavaUtil.isWindowShapeSupported(wnd) == false) {
			return;
		}
		// Window-relative bounds, e.g. a 400x300 window gives the rectangle (0, 0, 400, 300).
		Rectangle bounds = new Rectangle(0, 0,
				wnd.getWidth(), wnd.getHeight());
		Shape[] wndShape = { null };

		// without a custom shape the window keeps its plain bounds
		if (CezanneJavaUtil.hasDefaultShape(wnd) == false) {
			CezanneContext<?> context = ui.getContext();
			WindowShapeProvider field = CezannePropertiesRootPane.windowShape.get(context);
			// With no provider in the properties, the requested shape stays null.
			if (field != null) {
				wndShape[0] = field.createShape(context, bounds);
			}
		}

		// only touch the window if its shape actually changes
		if (CezanneJavaUtil.equals(getWindowShape(wnd), wndShape[0]) == false) {
			setWindowShape(wnd, wndShape[0]);
		}
	}

}
