/*
 * Measures, lays out and paints compound labels made of text and an optional icon. The painting
 * entry points all end in paint, which lays the label out with layoutTextAndIcon (a wrapper around
 * SwingUtilities.layoutCompoundLabel), then paints the icon and then either the component's HTML
 * view or the plain string. The size methods run the same layout in an unbounded view and add the
 * component's insets. Scratch layout objects come from acquire methods and go back through release
 * methods. One spare of each kind is kept between calls.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * Text measuring, text layout and text painting of a style. A theme may supply a subclass.
 * Every method accepts a null context.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneGraphicsUtils implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final CezanneGraphicsUtils DEFAULT = new CezanneGraphicsUtils();

	/**
	 * The spare scratch objects. Acquiring one empties the field, so a nested layout started
	 * before the release gets a fresh object. Being transient, a deserialized instance starts
	 * without spares.
	 */
	protected transient TextLayoutMetrics freeMetrics;
	protected transient TextLayoutBounds freeBounds;

	/**
	 * A null context gives a null component, which the methods below pass on as having no
	 * component.
	 */
	private static JComponent component(CezanneContext<?> ctx) {
		return ctx == null ? null : ctx.getComponent();
	}

	public FontMetrics getFontMetrics(JComponent c, Font font) {
		// Without a component, the metrics come from the default toolkit.
		return c != null ? c.getFontMetrics(font) : Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	public int stringWidth(JComponent c, FontMetrics fm, String text) {
		// The float width is rounded to the nearest int, so 37.5 becomes 38.
		return Math.round(BasicGraphicsUtils.getStringWidth(c, fm, text));
	}

	public int getFontHeight(FontMetrics fm) {
		return fm.getHeight();
	}

	/** Draws text with its top at y, underlining the mnemonic (-1 for none). */
	public void drawString(CezanneContext<?> ctx, Graphics g, String text, int x, int y, int mnemonicIndex) {
		// The Basic call wants a baseline, so the ascent is added to the top: a top of 10 with
		// ascent 12 draws at baseline 22.
		BasicGraphicsUtils.drawStringUnderlineCharAt(component(ctx), (Graphics2D) g, text, mnemonicIndex, x,
				y + g.getFontMetrics().getAscent());
	}

	/** Draws text aligned (SwingConstants) in the rectangle. */
	public void drawText(CezanneContext<?> ctx, Graphics g, String text, int x, int y, int width, int height,
			int horizontalAlignment, int verticalAlignment, int mnemonicIndex) {
		// The label is text only, so the text positions and the zero gap only satisfy the layout
		// call.
		paintText(ctx, g, new Rectangle(x, y, width, height), text, null, horizontalAlignment, verticalAlignment,
				SwingConstants.TRAILING, SwingConstants.CENTER, 0, mnemonicIndex);
	}

	/** Lays out and paints text and icon in the bounds. */
	public void paintText(CezanneContext<?> ctx, Graphics g, Rectangle bounds, String text, Icon icon,
			int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
			int iconTextGap, int mnemonicIndex) {
		paint(ctx, g, bounds, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, iconTextGap, mnemonicIndex, 0, 0);
	}

	/**
	 * Paints a compound label inside the component's insets; text and icon are shifted by
	 * textShift and iconShift (for example when pressed).
	 */
	public void paintTextAndIcon(CezanneContext<?> ctx, Graphics g, String text, Icon icon, int horizontalAlignment,
			int verticalAlignment, int horizontalTextPosition, int verticalTextPosition, int iconTextGap,
			int mnemonicIndex, int textShift, int iconShift) {
		JComponent c = component(ctx);
		// The view is the component's area minus its insets: 100x30 with insets of 5 on every side
		// gives x 5, y 5, 90x20.
		Rectangle view = new Rectangle(c.getWidth(), c.getHeight());
		Insets i = c.getInsets();
		view.setBounds(i.left, i.top, view.width - i.left - i.right, view.height - i.top - i.bottom);
		paint(ctx, g, view, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, iconTextGap, mnemonicIndex, textShift, iconShift);
	}

	protected void paint(CezanneContext<?> ctx, Graphics g, Rectangle view, String text, Icon icon,
			int horizontalAlignment, int verticalAlignment, int horizontalTextPosition, int verticalTextPosition,
			int iconTextGap, int mnemonicIndex, int textShift, int iconShift) {
		JComponent c = component(ctx);
		TextLayoutBounds b = acquireTextLayoutBounds();
		TextLayoutMetrics m = acquireTextLayoutMetrics();
		// Passing the graphics' own metrics makes the layout measure with the font that is
		// painted, so layoutTextAndIcon does not fall back to another font.
		m.fontMetrics = g.getFontMetrics();
		layoutTextAndIcon(ctx, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, view, m, b, iconTextGap);
		if (icon != null) {
			icon.paintIcon(c, g, b.iconBounds.x + iconShift, b.iconBounds.y + iconShift);
		}
		// The text here is the one the layout returned, which may be clipped to fit the text
		// rectangle.
		if (b.text != null && !b.text.isEmpty()) {
			View v = c == null ? null : (View) c.getClientProperty(BasicHTML.propertyKey);
			Rectangle r = b.getTextBounds();
			// One shift moves the text both right and down.
			r.translate(textShift, textShift);
			if (v != null) {
				v.paint(g, r);
			} else {
				drawString(ctx, g, b.text, r.x, r.y, mnemonicIndex);
			}
		}
		// The metrics are cleared on release, so the graphics' font metrics are not kept past this
		// call.
		releaseTextLayoutMetrics(m);
		releaseTextLayoutBounds(b);
	}

	public Dimension getMinimumSize(CezanneContext<?> ctx, String text, Icon icon, int horizontalAlignment,
			int verticalAlignment, int horizontalTextPosition, int verticalTextPosition, int iconTextGap) {
		Dimension d = getPreferredSize(ctx, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, iconTextGap);
		// With an HTML view, the width shrinks by the gap between preferred and minimum span: 200
		// and 120 give 80 less.
		View v = component(ctx) == null ? null : (View) component(ctx).getClientProperty(BasicHTML.propertyKey);
		if (v != null) {
			d.width -= v.getPreferredSpan(View.X_AXIS) - v.getMinimumSpan(View.X_AXIS);
		}
		return d;
	}

	/** The size of the compound label plus the component's insets. */
	public Dimension getPreferredSize(CezanneContext<?> ctx, String text, Icon icon, int horizontalAlignment,
			int verticalAlignment, int horizontalTextPosition, int verticalTextPosition, int iconTextGap) {
		JComponent c = component(ctx);
		TextLayoutBounds b = acquireTextLayoutBounds();
		TextLayoutMetrics m = acquireTextLayoutMetrics();
		// The view is Short.MAX_VALUE in both directions, so the layout never clips and the label
		// keeps its natural size.
		Rectangle view = new Rectangle(Short.MAX_VALUE, Short.MAX_VALUE);
		layoutTextAndIcon(ctx, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, view, m, b, iconTextGap);
		// No icon gives the text bounds, and an icon with null or empty text gives the icon
		// bounds. Otherwise the union is used: an icon at 0,0,16,16 and text at 20,2,40,12 give
		// 60x16.
		Rectangle r = icon == null ? b.textBounds
				: text == null || text.isEmpty() ? b.iconBounds : b.iconBounds.union(b.textBounds);
		Dimension d = new Dimension(r.width, r.height);
		if (c != null) {
			Insets i = c.getInsets();
			d.width += i.left + i.right;
			d.height += i.top + i.bottom;
		}
		releaseTextLayoutMetrics(m);
		releaseTextLayoutBounds(b);
		return d;
	}

	/**
	 * The maximum is the preferred size.
	 */
	public Dimension getMaximumSize(CezanneContext<?> ctx, String text, Icon icon, int horizontalAlignment,
			int verticalAlignment, int horizontalTextPosition, int verticalTextPosition, int iconTextGap) {
		return getPreferredSize(ctx, text, icon, horizontalAlignment, verticalAlignment, horizontalTextPosition,
				verticalTextPosition, iconTextGap);
	}

	/** Lays out like SwingUtilities.layoutCompoundLabel and stores the result in bounds. */
	public void layoutTextAndIcon(CezanneContext<?> ctx, String text, Icon icon, int horizontalAlignment,
			int verticalAlignment, int horizontalTextPosition, int verticalTextPosition, Rectangle viewRect,
			TextLayoutMetrics metrics, TextLayoutBounds bounds, int iconTextGap) {
		JComponent c = component(ctx);
		FontMetrics fm = metrics.fontMetrics;
		// The font is taken from the context first, then the component, and then Dialog plain 12.
		if (fm == null) {
			Font font = ctx != null ? ctx.getFont() : c != null ? c.getFont() : null;
			fm = getFontMetrics(c, font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12));
		}
		// The scratch bounds may hold an earlier layout, so the rectangles and rotation are reset
		// before the layout fills them.
		bounds.iconBounds.setBounds(0, 0, 0, 0);
		bounds.textBounds.setBounds(0, 0, 0, 0);
		bounds.rotation = 0;
		// The gap applies only when both text and icon are non-null. The returned, possibly
		// clipped, text is what paint draws.
		bounds.text = SwingUtilities.layoutCompoundLabel(c, fm, text, icon, verticalAlignment, horizontalAlignment,
				verticalTextPosition, horizontalTextPosition, viewRect, bounds.iconBounds, bounds.textBounds,
				text == null || icon == null ? 0 : iconTextGap);
	}

	public TextLayoutMetrics acquireTextLayoutMetrics() {
		TextLayoutMetrics m = freeMetrics;
		freeMetrics = null;
		return m != null ? m : new TextLayoutMetrics();
	}

	public void releaseTextLayoutMetrics(TextLayoutMetrics m) {
		// The metrics are cleared so that the next user starts without font metrics. The released
		// object replaces any spare.
		m.fontMetrics = null;
		freeMetrics = m;
	}

	public TextLayoutBounds acquireTextLayoutBounds() {
		TextLayoutBounds b = freeBounds;
		freeBounds = null;
		return b != null ? b : new TextLayoutBounds();
	}

	/**
	 * The bounds are not cleared here, because layoutTextAndIcon resets them before each use.
	 */
	public void releaseTextLayoutBounds(TextLayoutBounds b) {
		freeBounds = b;
	}
}
