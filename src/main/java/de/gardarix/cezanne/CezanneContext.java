package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.image.CezanneImageUtil;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/**
 * The styling and painting state of one region of a component: its resolved style, the region
 * data read through the region accessor, and the painting of the style's layers.
 *
 * @param <T> the component type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneContext<T extends JComponent> {

	/** Tells whether a mouse event is already handled. */
	public interface MouseEventFilter {

		boolean consumes(MouseEvent e);
	}

	/** Used when no theme is loaded: every context gets its default style. */
	protected static final StyleRuleIndex noTheme = new StyleRuleIndex();

	/**
	 * An event already consumed counts as handled.
	 */
	protected static final MouseEventFilter consumedFilter = MouseEvent::isConsumed;

	protected final CezanneLookAndFeel laf;
	protected final CezanneRegion region;
	protected CezanneUI<T> ui;
	protected final T component;
	protected CezanneRegionAccessor regionAccessor = CezanneStandardRegionAccessor.instance;
	protected CezanneStyle style;
	/**
	 * installed is true once updateStyle ran since the last uninstall. reported is true while the
	 * component is announced to the component registry.
	 */
	protected boolean installed;
	protected boolean reported;
	/**
	 * This is the scale of the last install, compared to find a scale-only change.
	 */
	protected float scale;
	/**
	 * null means the state is read from the override or the accessor.
	 */
	protected Integer regionState;
	protected Rectangle bounds;
	protected Boolean opaque;
	protected boolean enabled = true;
	protected boolean fillsBackground = true;
	protected Graphics graphics;
	protected String styleName;
	protected String styleSuffix;
	protected CezanneBaseInfo fontInfo;
	protected CezanneFont fontHolder;
	protected Font baseFont;
	protected Font scaledFont;
	protected CezanneScaling scaling;

	/** A context of the region; ui and component may be null for a component-less context. */
	public CezanneContext(CezanneLookAndFeel laf, CezanneRegion region, CezanneUI<T> ui, T component) {
		this.laf = laf;
		this.region = region;
		this.ui = ui;
		this.component = component;
	}

	public T getComponent() {
		return component;
	}

	public CezanneLookAndFeel getLookAndFeel() {
		return laf;
	}

	public CezanneRegion getRegion() {
		return region;
	}

	public CezanneRegionAccessor getRegionAccessor() {
		return regionAccessor;
	}

	public void setRegionAccessor(CezanneRegionAccessor accessor) {
		regionAccessor = accessor;
	}

	/** The style; resolved on first use. */
	public CezanneStyle getStyle() {
		if (style == null) {
			style = resolveStyle();
		}
		return style;
	}

	/** Sets the style; null makes the next {@link #updateStyle()} resolve it again. */
	public void setStyle(CezanneStyle style) {
		this.style = style;
		// Clearing fontInfo makes styleFont build the font holder again.
		fontInfo = null;
	}

	protected CezanneStyle resolveStyle() {
		CezanneTheme theme = laf == null ? null : laf.getTheme();
		StyleRuleIndex index = theme == null ? null : theme.getStyleStore();
		// Without a theme or style store, the empty index still resolves a style.
		return (index == null ? noTheme : index).resolveStyle(this);
	}

	/**
	 * Resolves the style again. If it or the scaling changed, or the UI did not get a style yet,
	 * its font, colors and border are applied, the UI installs it and true is returned.
	 */
	public boolean updateStyle() {
		CezanneStyle old = style;
		CezanneStyle resolved = resolveStyle();
		float newScale = getScaling().getCumulatedScale(0);
		// This is true when the same style is already installed, so only the scale can have
		// changed.
		boolean scaleOnly = resolved == old && installed;
		if (scaleOnly && newScale == scale) {
			return false;
		}
		// The style is set before apply, which reads font and colors through it.
		setStyle(resolved);
		scale = newScale;
		boolean initial = !installed;
		installed = true;
		apply();
		if (ui != null) {
			ui.installStyle(this, initial, scaleOnly);
		}
		if (component != null && laf != null) {
			laf.applyScalers(component);
			laf.applyBorderScalers(component);
		}
		// The component is announced once, on the first install, and only by component UIs, not
		// region UIs. dispose withdraws the announcement.
		if (initial && ui != null && component != null && laf != null && !(ui instanceof CezanneRegionUI)) {
			reported = true;
			laf.componentRegistry.fire(true, component);
		}
		return true;
	}

	/** Forgets the resolved style. */
	public void uninstallStyle() {
		setStyle(null);
		installed = false;
	}

	/** Drops the cached style and region data and resolves them again. */
	public void invalidate(boolean repaint) {
		// Clearing the style first makes updateStyle see a change and install it again, unless the
		// style resolves to null.
		setStyle(null);
		refresh();
		updateStyle();
		if (repaint) {
			repaint();
		}
	}

	/** Drops the region state override and the cached bounds, so they are read again. */
	public CezanneContext<T> refresh() {
		regionState = null;
		bounds = null;
		return this;
	}

	/** Installs font, colors and the style border on the component, where they are not set by the application. */
	public void apply() {
		push(true, true);
		if (component != null) {
			Border border = component.getBorder();
			// Borders set by the application are kept, and so is any CezanneBorder; only null or
			// other look and feel borders are replaced.
			if (border == null || (border instanceof UIResource && !(border instanceof CezanneBorder))) {
				component.setBorder(new CezanneBorder(this));
			}
		}
	}

	/** Pushes the colors of the current state (and initially the font) to the component. */
	public void updateComponentState(boolean initial) {
		push(initial, true);
	}

	/** Pushes the foreground (and background) of the current state before Swing paints. */
	public void preparePaint(boolean background) {
		push(false, background);
	}

	protected void push(boolean font, boolean background) {
		if (component == null) {
			return;
		}
		// Like the colors below, the font is only replaced while the component's value is null or
		// a UIResource, so values set by the application survive.
		if (font && replaceable(component.getFont())) {
			Font f = resolveFont();
			if (f != null) {
				component.setFont(f);
			}
		}
		Color fg = resolveColor(ColorUsage.FOREGROUND);
		if (fg != null && replaceable(component.getForeground())) {
			component.setForeground(fg);
		}
		Color bg = background ? resolveColor(ColorUsage.BACKGROUND) : null;
		if (bg != null && replaceable(component.getBackground())) {
			component.setBackground(bg);
		}
	}

	private static boolean replaceable(Object value) {
		return value == null || value instanceof UIResource;
	}

	/** Installs the style values of the named properties on c. */
	public void installProperties(JComponent c, String... names) {
		for (String name : names) {
			// Unknown names and null values leave the property untouched.
			CezanneProperty<?> p = region == null ? null : region.getProperties().get(name);
			Object value = p == null ? null : p.get(this);
			if (value != null) {
				CezanneUtil.installProperty(c, name, value);
			}
		}
	}

	/** Sets the named properties of c back to their look and feel defaults. */
	public void uninstallProperties(JComponent c, String... names) {
		for (String name : names) {
			CezanneProperty<?> p = region == null ? null : region.getProperties().get(name);
			Object value = p == null ? null : p.getDefaultValue(laf);
			if (value != null) {
				CezanneUtil.installProperty(c, name, value);
			}
		}
	}

	/** The state bits: the override if set, else the attribute override or the accessor's state. */
	public int getRegionState() {
		if (regionState != null) {
			return regionState;
		}
		ComponentAttributeOverride o = component == null ? null : CezanneUtil.getComponentAttributeOverride(component);
		// The explicit state wins, then an attribute override with a value, then the accessor.
		return o != null && o.getValue() != null ? o.getValue() : regionAccessor.getState(laf, component, ui);
	}

	public void setRegionState(int state) {
		regionState = state;
	}

	/** A disabled context paints no background and no layers. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isOpaque() {
		if (opaque != null) {
			return opaque;
		}
		// The first layer with an explicit flag decides; otherwise the component's own flag does.
		for (CezanneBaseInfo info : layers()) {
			if (info.getOpaque() != null) {
				return info.getOpaque();
			}
		}
		return component != null && component.isOpaque();
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	public void setFillsBackground(boolean fills) {
		fillsBackground = fills;
	}

	/** The style layers of the current state, most specific first. */
	protected List<CezanneBaseInfo> layers() {
		CezanneStyle s = getStyle();
		return s == null ? Collections.emptyList() : s.collectLayers(s.findStateInfo(getRegionState()));
	}

	public Color getColor(ColorUsage usage) {
		return getColor(usage, true);
	}

	/** The color for the usage; askUi lets a {@link CezanneRegionUI2} decide (it asks back with false). */
	public Color getColor(ColorUsage usage, boolean askUi) {
		// The UI asks back with askUi false, which keeps this from recursing.
		if (askUi && ui instanceof CezanneRegionUI2) {
			return ((CezanneRegionUI2<?>) ui).getColor(usage);
		}
		Color c = styleColor(usage);
		if (c == null && component != null) {
			c = usage == ColorUsage.FOREGROUND ? component.getForeground() : component.getBackground();
		}
		return c;
	}

	protected Color styleColor(ColorUsage usage) {
		for (CezanneBaseInfo info : layers()) {
			if (info.colors != null) {
				for (CezanneColor color : info.colors) {
					// The first color of the usage in the most specific layer wins.
					if (color.getUsage() == usage) {
						return color.getColor(this);
					}
				}
			}
		}
		return null;
	}

	/** The style color for the usage as a UIResource, or null. */
	public Color resolveColor(ColorUsage usage) {
		Color c = styleColor(usage);
		// Wrapping it as a UIResource lets push replace it later, like any look and feel value.
		return c == null || c instanceof UIResource ? c : new ColorUIResource(c);
	}

	/** The style font, scaled by the context's zoom (type 0), as a UIResource, or null. */
	public Font resolveFont() {
		Font f = styleFont();
		return f == null || f instanceof UIResource ? f : new FontUIResource(f);
	}

	protected Font styleFont() {
		CezanneStyle s = getStyle();
		if (s == null) {
			return null;
		}
		CezanneBaseInfo info = s.resolveStyle(getRegionState());
		// The holder is only rebuilt when the state info changes.
		if (info != fontInfo || fontHolder == null) {
			fontInfo = info;
			fontHolder = new CezanneFont(info);
		}
		Font f = fontHolder.getFont();
		float zoom = getScaling().getCumulatedScale(0);
		if (f != null && zoom != 1f) {
			// A 12 point font at zoom 1.5 becomes 18 points. It is derived once and reused until
			// the font or the zoom changes.
			if (f != baseFont || scaledFont.getSize2D() != f.getSize2D() * zoom) {
				baseFont = f;
				scaledFont = f.deriveFont(f.getSize2D() * zoom);
			}
			f = scaledFont;
		}
		// A size of 0 or less counts as no font.
		return f != null && f.getSize2D() > 0 ? f : null;
	}

	public Font getFont() {
		Font f = styleFont();
		return f != null || component == null ? f : component.getFont();
	}

	public FontMetrics getFontMetrics() {
		return getGraphicsUtils().getFontMetrics(component, getFont());
	}

	/** The scaled style insets, filled into insets or a new instance. */
	public Insets getInsets(Insets insets) {
		Insets result = insets == null ? new Insets(0, 0, 0, 0) : insets;
		Insets s = null;
		// The first style up the parent chain that has insets decides.
		for (CezanneStyle st = getStyle(); st != null && s == null; st = st.getParent()) {
			s = st.getInsets();
		}
		if (s == null) {
			result.set(0, 0, 0, 0);
		} else {
			s = getScaling().scale(s, 0, true);
			result.set(s.top, s.left, s.bottom, s.right);
		}
		return result;
	}

	protected Rectangle regionBounds() {
		if (bounds == null) {
			bounds = regionAccessor.getBounds(laf, component, ui);
			// A null from the accessor becomes an empty rectangle, so contains is false and
			// repaint covers nothing. The bounds are cached until refresh.
			if (bounds == null) {
				bounds = new Rectangle();
			}
		}
		return bounds;
	}

	public boolean contains(int x, int y) {
		return regionBounds().contains(x, y);
	}

	public CezanneGraphicsUtils getGraphicsUtils() {
		for (CezanneStyle st = getStyle(); st != null; st = st.getParent()) {
			if (st.getGraphicsUtils() != null) {
				return st.getGraphicsUtils();
			}
		}
		return CezanneGraphicsUtils.DEFAULT;
	}

	public CezanneImageUtil getImageUtil() {
		return laf == null ? null : laf.getImageUtil();
	}

	/** The scaling of the component (global and local scales), of the look and feel without one. */
	public CezanneScaling getScaling() {
		if (scaling == null) {
			// The scaling is created once and kept for the life of the context.
			scaling = laf == null ? CezanneScaling.DEFAULT : component == null ? laf.getScaling() : new CezanneScaling(laf, component);
		}
		return scaling;
	}

	public MouseEventFilter getMouseEventFilter() {
		return consumedFilter;
	}

	/** Sets the Graphics painters draw on and returns the previous one. */
	public Graphics setGraphics(Graphics g) {
		Graphics previous = graphics;
		graphics = g;
		return previous;
	}

	/**
	 * Paints the region: the background fill if requested, the background layer, the UI content
	 * (unless painting for a foreign painter), the foreground layer and the border layer (unless
	 * a {@link CezanneBorder} paints it).
	 */
	public void paint(Graphics g, boolean background, boolean delegated) {
		// Painters read the Graphics from the context. The finally restores the previous one, even
		// if painting throws or paints nest.
		Graphics previous = setGraphics(g);
		try {
			Rectangle b = regionBounds();
			// A disabled context skips the fill and the layers, but the UI still paints its
			// content.
			if (enabled) {
				if (background && fillsBackground && isOpaque()) {
					fillBackground(g, b.x, b.y, b.width, b.height);
				}
				paintLayer(PaintLayer.BACKGROUND, g, b.x, b.y, b.width, b.height);
			}
			if (ui != null && !delegated) {
				ui.paint(this, g);
			}
			if (enabled) {
				paintLayer(PaintLayer.FOREGROUND, g, b.x, b.y, b.width, b.height);
				// The border layer is painted here only when no CezanneBorder on the component
				// paints it, or when painting for a foreign painter.
				if (delegated || component == null || !(component.getBorder() instanceof CezanneBorder)) {
					paintLayer(PaintLayer.BORDER, g, b.x, b.y, b.width, b.height);
				}
			}
		} finally {
			graphics = previous;
		}
	}

	public void paintLayer(PaintLayer layer, Graphics g, int x, int y, int width, int height) {
		CezanneStyle s = getStyle();
		CezannePainter painter = s == null ? null : s.getPainter(this, layer);
		if (painter != null) {
			painter.paint(this, g, x, y, width, height);
		}
	}

	public void fillBackground(Graphics g, int x, int y, int width, int height) {
		fill(g, getColor(ColorUsage.BACKGROUND), x, y, width, height);
	}

	public void paintParentBackground(Graphics g, int x, int y, int width, int height) {
		Container parent = component == null ? null : component.getParent();
		if (parent != null) {
			fill(g, parent.getBackground(), x, y, width, height);
		}
	}

	private static void fill(Graphics g, Color c, int x, int y, int width, int height) {
		if (c != null) {
			Color old = g.getColor();
			g.setColor(c);
			g.fillRect(x, y, width, height);
			g.setColor(old);
		}
	}

	public void repaint() {
		if (component != null) {
			component.repaint(regionBounds());
		}
	}

	/** Removes the border {@link #apply()} installed. */
	public void uninstall() {
		// Only the border of this context is removed; borders of other contexts or of the
		// application stay.
		if (component != null && component.getBorder() instanceof CezanneBorder
				&& ((CezanneBorder) component.getBorder()).context == this) {
			component.setBorder(null);
		}
	}

	public void dispose() {
		// reported is only set with a look and feel present. Resetting it keeps a second dispose
		// from firing again.
		if (reported) {
			reported = false;
			laf.componentRegistry.fire(false, component);
		}
		// Once the UI is dropped, later paints no longer call it.
		ui = null;
		setStyle(null);
		installed = false;
		graphics = null;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + region + ", " + (component == null ? null : component.getClass().getName()) + "]";
	}
}
