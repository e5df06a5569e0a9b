/*
 * Paints a fixed list of painters one after another into the same bounds, so later painters land
 * on top. Equality follows the list, in order, because painters serve as image cache keys.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Paints several painters in order.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CompositePainter implements CezannePainter {

	protected final List<CezannePainter> painters;

	public CompositePainter(List<CezannePainter> painters) {
		// Copies the list, so later changes to the caller's list do not alter this painter or its
		// hash.
		this.painters = new ArrayList<>(painters);
	}

	@Override
	public void paint(CezanneContext<?> context, Graphics g, int x, int y, int width, int height) {
		for (CezannePainter painter : painters) {
			painter.paint(context, g, x, y, width, height);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Order matters: the same painters in a different order are not equal.
		return obj instanceof CompositePainter && painters.equals(((CompositePainter) obj).painters);
	}

	@Override
	public int hashCode() {
		return painters.hashCode();
	}
}
