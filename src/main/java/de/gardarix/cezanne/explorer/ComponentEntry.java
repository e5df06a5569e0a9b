package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Saves the paint times for one component.
 */
@CodeGroup("cezanne-explorer")
public class ComponentEntry {

	/** The message prefix for an invalid entry index. */
	private static final String INVALID_INDEX_MESSAGE = unscramble("", 77, 6, 76, 8, 39);

	/** The explorer node for this entry. */
	protected ExplorerNode node;

	/** The component of this entry. */
	protected Component component;

	/** The bounds of this component on the screen. */
	protected Rectangle bounds;

	/** The style ID at the time of the measurement, if any. */
	protected String styleId;

	/** The data for the runs. */
	protected ElementDefinition[] entries;

	/**
	 * Constructor.
	 * 
	 * @param aNode The node for this entry.
	 * @param aComponent The component.
	 */
	public ComponentEntry(ExplorerNode aNode, Component aComponent) {
		super();

		// save the component
		node = aNode;
		component = aComponent;

		// create the measurement entries, one per data set
		entries = new ElementDefinition[2];
		for (int i = 0; i < 2; i++) {
			entries[i] = new ElementDefinition(this, i);
		}
	}

	/**
	 * @return The node for this entry.
	 */
	public ExplorerNode getNode() {
		return node;
	}

	/**
	 * @return The component.
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * @return The bounds of this component on the screen.
	 */
	public Rectangle getScreenBounds() {
		return bounds;
	}

	/**
	 * @return The style ID at the time of the measurement, if any.
	 */
	public String getStyleId() {
		return styleId;
	}

	/**
	 * Returns the entry for the given index.
	 * 
	 * @param index The index.
	 * @return The entry.
	 */
	public ElementDefinition getEntry(int index) {
		if (index < 0 || index >= entries.length) {
			throw new IllegalArgumentException(INVALID_INDEX_MESSAGE + index + "");
		}

		return entries[index];
	}

	/**
	 * Resets the measurement data for the specified entry.
	 * 
	 * @param index The index of the entry.
	 */
	public void reset(int index) {
		// clear the data for the entry
		getEntry(index).reset();

		// also reset the bounds
		bounds = null;
	}

	/**
	 * Refreshes the model entry for the specified data index.
	 * 
	 * @param index The index to refresh.
	 */
	public void refresh(int index) {
		// update the values for visual presentation
		getEntry(index).refresh();
	}

	/**
	 * Records the duration for the specified data index.
	 * 
	 * @param index The index to record the duration for.
	 * @param duration The duration to record.
	 */
	public void record(int index, double duration) {
		getEntry(index).record(duration);

		// get the bounds of this component
		if (bounds == null) {
			Rectangle componentBounds = component.getBounds();

			// convert the bounds to the coordinates of the top-most component
			ExplorerNode n = node;
			while (n.getParent() != null) {
				n = n.getParent();
			}
			Component c = n.getEntry().getComponent();
			try {
				bounds = SwingUtilities.convertRectangle(component.getParent(), componentBounds, c);
			} catch (Throwable t) {
				// ignore, the bounds stay unknown
			}
		}

		// get the style id for this entry
		if (styleId == null) {
			try {
				if (component instanceof JComponent) {
					styleId = CezanneUtil.getCezanneUI((JComponent) component).getContext().getStyle().getId().asString();
				}
			} catch (Exception ex) {
				// ignore
			}
		}
	}

	/**
	 * Undoes the XOR scrambling of a string constant with the given five-part key.
	 * 
	 * @param text The scrambled text.
	 * @return The plain text.
	 */
	private static String unscramble(String text, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
