/*
 * Settings of one painter element, read by PainterDefinition: the wrapped painter, an optional
 * copy transform, an optional condition and a border flag. Equality spans all four through
 * values(), so equal elements yield equal cache keys.
 */
package de.gardarix.cezanne.painter;

import de.gardarix.cezanne.CopyContext;
import de.gardarix.cezanne.condition.CezanneConditionContext;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Arrays;

/**
 * The configuration of a painter element: the painter, its transform and its condition.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class PainterConfig {

	/**
	 * Null paints the painter untransformed into the given bounds.
	 */
	protected CopyContext copyContext;
	protected boolean border;
	/**
	 * Null means the element paints in every context.
	 */
	protected CezanneConditionContext condition;
	protected CezannePainter painter;

	public CopyContext getCopyContext() {
		return copyContext;
	}

	public void setCopyContext(CopyContext copyContext) {
		this.copyContext = copyContext;
	}

	/** Whether the painter paints the border layer. */
	public void setBorder(boolean border) {
		this.border = border;
	}

	public CezanneConditionContext getCondition() {
		return condition;
	}

	public void setCondition(CezanneConditionContext condition) {
		this.condition = condition;
	}

	public CezannePainter getPainter() {
		return painter;
	}

	public void setPainter(CezannePainter painter) {
		this.painter = painter;
	}

	protected Object[] values() {
		// The border flag is part of equality, even though no getter for it appears here.
		return new Object[] { copyContext, border, condition, painter };
	}

	@Override
	public boolean equals(Object obj) {
		// Delegates to each field's equals, so the wrapped painter must have value equality too.
		return obj instanceof PainterConfig && Arrays.equals(values(), ((PainterConfig) obj).values());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values());
	}
}
