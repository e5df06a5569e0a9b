/*
 * One style's settings for a single combination of state bits, with a link back to the owning
 * style. When a state is defined twice, merge folds the second definition's font, painters,
 * opacity, colors, dimensions and values into this one.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;

/**
 * The settings of a style for one combination of state bits.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStateInfo extends CezanneBaseInfo {

	private static final long serialVersionUID = 1L;

	protected int componentState;
	protected CezanneStyle style;

	public int getComponentState() {
		return componentState;
	}

	public void setComponentState(int componentState) {
		this.componentState = componentState;
	}

	/** The owning style. */
	public CezanneStyle getStyle() {
		return style;
	}

	public void setStyle(CezanneStyle style) {
		this.style = style;
	}

	public CezanneStateInfo copy(CopyContext copyContext) {
		return (CezanneStateInfo) copyWith(copyContext);
	}

	/** Merges the settings of a second definition of the same state into this one. */
	public void merge(CezanneStateInfo other) {
		// Without a font of its own, this state takes over the other font object itself. Otherwise
		// the other font's settings are copied into the existing one.
		if (font == null) {
			font = other.font;
		} else {
			font.copyFrom(other.font);
		}
		if (other.painters != null) {
			if (painters == null) {
				painters = new EnumMap<>(PaintLayer.class);
			}
			// Painters are keyed by layer, so the other definition's painter replaces this one's
			// painter on the same layer.
			painters.putAll(other.painters);
		}
		// Only a set opacity overrides, so a null in the second definition keeps the first one's
		// value.
		if (other.opaque != null) {
			opaque = other.opaque;
		}
		if (other.colors != null) {
			colors = colors == null ? new ArrayList<>() : colors;
			// Colors and values are lists, so entries are appended and duplicates stay, while
			// dimensions are a map and the same keys are overwritten.
			colors.addAll(other.colors);
		}
		if (other.dimensions != null) {
			dimensions = dimensions == null ? new LinkedHashMap<>() : dimensions;
			dimensions.putAll(other.dimensions);
		}
		if (other.values != null) {
			values = values == null ? new ArrayList<>() : values;
			values.addAll(other.values);
		}
	}

	@Override
	protected DescriptionBuilder describe() {
		DescriptionBuilder db = new DescriptionBuilder(this);
		// The state is shown in hex, so bits 10 appear as "a".
		db.add("state", Integer.toHexString(componentState));
		db.append(super.describe());
		return db;
	}
}
