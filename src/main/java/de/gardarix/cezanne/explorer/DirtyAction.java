package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The repaint manager steps that a {@link PaintSample} records.
 */
@CodeGroup("cezanne-explorer")
public enum DirtyAction {
	ADD_DIRTY,
	MARK_CLEAN,
	ADD_INVALID,
	REMOVE_INVALID,
	/**
	 * The START and END values mark the two ends of a pass; the others mark single steps.
	 */
	PAINT_START,
	PAINT_END,
	VALIDATE_START,
	VALIDATE_END
}
