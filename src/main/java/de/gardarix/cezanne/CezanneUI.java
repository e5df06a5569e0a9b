package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A UI delegate that is styled and painted through a {@link CezanneContext}.
 *
 * @param <T> the component type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneUI<T extends JComponent> {

	T getJComponent();

	CezanneContext<T> getContext();

	/** Called after the context resolved a style; scaleOnly means only the scaling changed. */
	void installStyle(CezanneContext<T> context, boolean initial, boolean scaleOnly);

	boolean updateStyle();

	/** The state bits of the region (see {@link CezanneState}). */
	int getRegionState();

	/**
	 * May be null; CezanneTitlePaneUIBase always returns null.
	 */
	CezanneDirection getRegionDirection();

	/** Paints the content of the region; called by {@link CezanneContext#paint(Graphics, boolean, boolean)}. */
	void paint(CezanneContext<T> context, Graphics g);

	/**
	 * When true, CezanneState adds bit 2 to the state of an enabled component.
	 */
	boolean isRollover();

	/**
	 * Both shown implementations answer the hit test through their context.
	 */
	boolean contains(JComponent c, int x, int y);

	/** An additional style binding qualifier, or null. */
	String getCustomStyleBindingValue();
}
