package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered composite of {@link Paintable} theme objects.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class PaintableComposite extends ArrayList<Paintable> implements Paintable {

	private static final long serialVersionUID = 1L;

	/** Shared empty composite; clone it before adding. */
	public static final PaintableComposite EMPTY = new PaintableComposite();

	public PaintableComposite() {
	}

	public PaintableComposite(List<Paintable> items) {
		// Copies the given list; later changes to it do not show here.
		super(items);
	}

	@Override
	public PaintableComposite clone() {
		// A shallow copy: its own list, but the same Paintable children.
		return (PaintableComposite) super.clone();
	}

}
