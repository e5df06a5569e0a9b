/*
 * Styles a JIDE BannerPanel through the Cezanne panel UI plus a second panel-region context held
 * in contextHolder, which paints the band below a BorderLayout component. installUI registers a
 * one-shot listener on the banner. When the container holding the title label is added, the
 * listener removes itself and applyLabelStyles copies label fonts and colors into the banner's
 * title and subtitle settings; a change of the property named propertyName only removes it. Style
 * changes update both the UI's own style and contextHolder, and uninstallUI tears contextHolder
 * down before the superclass.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.dialog.BannerPanel;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.CezanneRegionUI2;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.FontUIResource;

@CodeGroup("cezanne-jide-common")
public class BannerPanelUI extends CezannePanelUI implements CezanneRegionUI2<JPanel> {
	/**
	 * Container and property listener bound to one BannerPanelUI; install and uninstall both look
	 * up the owner's current banner panel, so they act on the same component.
	 */
	protected static class BannerPanelListener extends ContainerAdapter implements PropertyChangeListener {
		private static final String propertyName = decode("", 48, 98, 39, 104, 29);

		BannerPanelUI owner;

		public BannerPanelListener(BannerPanelUI owner) {
			super();
			this.owner = owner;
		}

		/**
		 * Registers one new listener for both event kinds, or returns null and registers nothing
		 * when there is no panel.
		 */
		public static BannerPanelListener install(BannerPanelUI ui) {
			BannerPanel panel = ui.getBannerPanel();
			if (panel == null) {
				return null;
			}
			BannerPanelListener l = new BannerPanelListener(ui);
			panel.addContainerListener(l);
			panel.addPropertyChangeListener(l);
			return l;
		}

		public void uninstall() {
			BannerPanel panel = owner.getBannerPanel();
			if (panel != null) {
				panel.removeContainerListener(this);
				panel.removePropertyChangeListener(this);
			}
		}

		@Override
		public void componentAdded(ContainerEvent e) {
			BannerPanel panel = owner.getBannerPanel();
			if (panel == null) {
				return;
			}
			JComponent titleLabel = panel.getTitleLabel();
			// Reacts only when the added child is the title label's parent, the container that
			// holds it, not the label itself.
			if (titleLabel == null || e.getChild() != titleLabel.getParent()) {
				return;
			}
			// Detaching first makes the restyling run once per install, even if the title
			// container is added again later.
			uninstall();
			owner.applyLabelStyles();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// This property change detaches the listener without restyling the labels.
			if (CezanneStrings.equals(evt.getPropertyName(), propertyName)) {
				uninstall();
			}
		}
	}

	/**
	 * Index 0 is the region name, 1 the contextHolder style name, 2 the BorderLayout constraint
	 * used by paint, 3 and 4 the subtitle and title label names, 5 the default font name.
	 */
	private static final String[] strings = {
		decode("", 102, 72, 1, 51, 37),
		decode("", 102, 72, 1, 51, 37),
		decode("", 102, 72, 1, 51, 37),
		decode("", 102, 72, 1, 51, 37),
		decode("", 102, 72, 1, 51, 37),
		decode("", 102, 72, 1, 51, 37)
	};

	protected static final Font defaultFont = new FontUIResource(strings[5], Font.PLAIN, 8);

	protected CezanneRegionUI<BannerPanelUI, JPanel> contextHolder;

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		int i = 0;
		while (i < chars.length) {
			// The key repeats by index modulo its length, so with five keys index 6 uses key[1]; a
			// non-empty value with an empty key throws ArithmeticException.
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
			i++;
		}
		return new String(chars).intern();
	}

	@Override
	public Rectangle getRegionBounds() {
		// The bounds start at the origin and span the current size, so a 300x80 panel gives (0, 0,
		// 300, 80).
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionName() {
		return strings[0];
	}

	protected BannerPanel getBannerPanel() {
		// The cast assumes the UI sits on a BannerPanel; any other JPanel raises
		// ClassCastException.
		return (BannerPanel)getJComponent();
	}

	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor(ColorUsage u) {
		return context.getColor(u, false);
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		BannerPanelListener.install(this);

		contextHolder = new CezanneRegionUI<BannerPanelUI, JPanel>(this, CezanneSwingRegions.PANEL);
		contextHolder.setStyleName(strings[1]);
		// paintBackground checks this opaque flag before filling.
		contextHolder.getContext().setOpaque(true);

		// Installed only after the style name and opaque flag are set, so it installs with them.
		contextHolder.install();
	}

	protected void applyLabelStyles() {
		BannerPanel panel = getBannerPanel();

		// Be sure to reset the styles and re-apply them. It might occur that the title labels style differs from
		// that of normal labels and we have to reset the style.

		JComponent label = panel.getTitleLabel();
		if (label != null) {
			CezanneContext c = CezanneUtil.getContext(label);
			// The banner first takes the font and foreground of the label's own Cezanne context,
			// or null without one; after the rename, the label's resulting font and color are
			// copied over.
			panel.setTitleFont(c == null ? null : c.getFont());
			panel.setTitleColor(c == null ? null : c.getColor(ColorUsage.FOREGROUND));

			label.setName(strings[4]);
			panel.setTitleFont(label.getFont());
			panel.setTitleColor(label.getForeground());
		}

		label = panel.getSubtitleLabel();
		if (label != null) {
			CezanneContext c = CezanneUtil.getContext(label);
			panel.setSubTitleFont(c == null ? null : c.getFont());
			panel.setSubTitleColor(c == null ? null : c.getColor(ColorUsage.FOREGROUND));
			// avoid that the label draws a border
			label.setBorder(null);

			label.setName(strings[3]);
			panel.setSubTitleFont(label.getFont());
			panel.setSubTitleColor(label.getForeground());
		}
	}

	@Override
	public void uninstallUI(JComponent c) {
		// contextHolder is released before the superclass uninstall.
		contextHolder.uninstall();
		contextHolder = null;
		super.uninstallUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (CezanneUtil.isStyleChange(evt, context)) {
			updateStyle();
			// The banner context is refreshed after the panel's own style, so both follow the same
			// change.
			contextHolder.updateStyle();
		}
	}

	@Override
	public void paint(CezanneContext<JPanel> context, Graphics g) {
		// Paints the area from the top of the border layout component down to the bottom of the panel

		JPanel p = getJComponent();
		LayoutManager l = p.getLayout();
		if (l instanceof BorderLayout) {
			BorderLayout bl = (BorderLayout)l;
			// the constraint is a hidden string, empty in this copy, which BorderLayout rejects
			Component border = strings[2].isEmpty() ? null : bl.getLayoutComponent(p, strings[2]);
			// With no component at that constraint nothing is painted, as happens for any layout
			// other than BorderLayout.
			if (border != null) {
				// With the component's top at y=40 in a 300x200 panel, the painted area is (0, 40,
				// 300, 160).
				paintBackground(context, g, new Rectangle(0, border.getY(), p.getWidth(), p.getHeight() - border.getY()));
			}
		}
	}

	protected void paintBackground(CezanneContext<JPanel> context, Graphics g, Rectangle r) {
		CezanneContext bc = contextHolder.getContext().refresh();
		if (bc.isOpaque()) {
			bc.fillBackground(g, r.x, r.y, r.width, r.height);
		}
		// Layers go background, foreground, then border, so the border is drawn on top of the
		// others.
		bc.paintLayer(PaintLayer.BACKGROUND, g, r.x, r.y, r.width, r.height);
        bc.paintLayer(PaintLayer.FOREGROUND, g, r.x, r.y, r.width, r.height);

		// No clipping!!
        bc.paintLayer(PaintLayer.BORDER, g, r.x, r.y, r.width, r.height);
	}
}
