/*
 * A mutable set of style settings in which each collection is created on its first add, so null
 * means never set. copyWith clones the object and gives the copy its own collections and font,
 * passing font, dimensions and painters through an optional CopyContext.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.painter.CezannePainter;
import de.gardarix.cezanne.painter.PainterConfig;
import de.gardarix.cezanne.painter.PainterDefinition;
import de.gardarix.cezanne.util.CloneRuntimeException;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings shared by styles and state infos: font, painters per layer, colors, named
 * dimensions and generic values.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBaseInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	protected CezanneFont font;
	protected EnumMap<PaintLayer, CezannePainter> painters;
	protected Boolean opaque;
	protected List<CezanneColor> colors;
	protected Map<String, Dimension> dimensions;
	protected List<Object> values;

	public String getName() {
		// Unnamed here; the result is always null.
		return null;
	}

	public CezanneFont getFont() {
		return font;
	}

	public void setFont(CezanneFont font) {
		this.font = font;
	}

	public CezannePainter getLayerPainter(PaintLayer layer) {
		// Null-safe before any painter has been set.
		return painters == null ? null : painters.get(layer);
	}

	public void setPainter(PaintLayer layer, CezannePainter painter) {
		if (painters == null) {
			// One painter per layer; setting a layer again replaces its painter.
			painters = new EnumMap<>(PaintLayer.class);
		}
		painters.put(layer, painter);
	}

	/** The opaque flag, null if unset. */
	public Boolean getOpaque() {
		return opaque;
	}

	public void addColor(CezanneColor color) {
		if (colors == null) {
			// Colors keep their order and duplicates; CezanneContext.styleColor takes the first
			// one whose usage matches.
			colors = new ArrayList<>();
		}
		colors.add(color);
	}

	public void setDimension(String name, Dimension value) {
		if (dimensions == null) {
			// Insertion order is kept; the same name replaces the earlier size.
			dimensions = new LinkedHashMap<>();
		}
		dimensions.put(name, value);
	}

	public void applyValue(Object value) {
		if (values == null) {
			values = new ArrayList<>();
		}
		values.add(value);
	}

	/** A copy; its font, painters and dimensions are transformed by copyContext (may be null). */
	public CezanneBaseInfo copyWith(CopyContext copyContext) {
		CezanneBaseInfo copy;
		try {
			// clone is shallow, so each collection and the font are replaced below to keep the
			// copy independent of this object.
			copy = (CezanneBaseInfo) clone();
		} catch (CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
		// The font is always replaced by a new CezanneFont built from this one, which then
		// receives the copy context.
		copy.font = new CezanneFont(font);
		copy.font.setTransform(copyContext);
		if (colors != null) {
			copy.colors = new ArrayList<>(colors);
		}
		if (values != null) {
			copy.values = new ArrayList<>(values);
		}
		if (dimensions != null) {
			copy.dimensions = new LinkedHashMap<>(dimensions);
			if (copyContext != null) {
				for (Map.Entry<String, Dimension> e : copy.dimensions.entrySet()) {
					// Each size becomes a rectangle at 0,0 so the transform can act on it; only
					// the resulting size is kept.
					Rectangle r = new Rectangle(e.getValue());
					copyContext.applyTransform(new AffineTransform(), r, null, null);
					e.setValue(r.getSize());
				}
			}
		}
		if (painters != null) {
			// With a context, each painter is wrapped in a PainterDefinition that carries it.
			// Without one, the copy shares the same painter objects.
			copy.painters = new EnumMap<>(painters);
			if (copyContext != null) {
				for (Map.Entry<PaintLayer, CezannePainter> e : copy.painters.entrySet()) {
					PainterConfig config = new PainterConfig();
					config.setCopyContext(copyContext);
					config.setPainter(e.getValue());
					e.setValue(new PainterDefinition(config));
				}
			}
		}
		return copy;
	}

	protected DescriptionBuilder describe() {
		DescriptionBuilder db = new DescriptionBuilder(this);
		// The font is shown in its short form; other fields are passed as they are.
		db.add("font", font == null ? null : font.toShortString());
		db.add("painters", painters);
		db.add("opaque", opaque);
		db.add("colors", colors);
		db.add("dimensions", dimensions);
		db.add("values", values);
		return db;
	}

	@Override
	public String toString() {
		return describe().toString();
	}
}
