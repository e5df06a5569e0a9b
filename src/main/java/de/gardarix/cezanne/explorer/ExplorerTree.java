package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

/**
 * Save the different trees for a single component.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerTree {

	/** The text parts of the key/description: separator, date format and prefix. */
	private static final String[] KEYS = {
		unscramble("", 61, 13, 96, 99, 117),
		unscramble("", 61, 13, 96, 99, 117),
		unscramble("", 61, 13, 96, 99, 117)
	};

	/** The root component of this sample. */
	protected Component rootComponent;

	/** The tree of the sample. */
	protected DefaultTreeModel treeModel = new DefaultTreeModel(null); // the root will be set later

	/** Maps from a component to the tree node. */
	protected Map<Component, ExplorerNode> nodes = new HashMap<Component, ExplorerNode>();

	/** The path descriptions for the timings, one per data set. */
	protected String[] paths = new String[2];

	/**
	 * @return The root node.
	 */
	public ExplorerNode getRootNode() {
		return (ExplorerNode) treeModel.getRoot();
	}

	/**
	 * Returns the path description for the specified timings.
	 * 
	 * @param index The index of the timings.
	 * @return The path description.
	 */
	public String getPath(int index) {
		return paths[index];
	}

	/**
	 * Records the duration of a paint operation.
	 * 
	 * @param index The index of the timings.
	 * @param component The component to record the paint duration for.
	 * @param paintDuration The paint duration.
	 */
	public void recordTime(int index, Component component, double paintDuration) {
		nodeFor(component).getEntry().record(index, paintDuration);
	}

	/**
	 * Returns the tree node for the specified component.
	 * 
	 * @param component The component.
	 * @return The tree node.
	 */
	protected ExplorerNode nodeFor(Component component) {
		ExplorerNode n = nodes.get(component);
		if (n != null) {
			return n;
		}

		// create a new node
		n = new ExplorerNode();

		// initialize the node's values
		n.setEntry(new ComponentEntry(n, component));

		// register the node
		nodes.put(component, n);

		// if the root node has already been set, the current component is part of the tree
		if (treeModel.getRoot() != null) {
			// add the node to the tree
			nodeFor(component.getParent()).add(n);
		}

		return n;
	}

	/**
	 * Sets the displayed root component.
	 * 
	 * @param index The index of the timings.
	 * @param component The new root component.
	 */
	public void setRootComponent(int index, Component component) {
		// clear the tree if the components has changed
		if (rootComponent != null && rootComponent != component) {
			// remove the old nodes
			treeModel.setRoot(null);
			nodes.clear();
		}

		// reset the values of this data set
		for (ExplorerNode n : nodes.values()) {
			n.reset(index);
		}

		// adopt the new component
		rootComponent = component;

		// set the root node
		treeModel.setRoot(nodeFor(rootComponent));

		// create a new path
		paths[index] = createKey();
	}

	/**
	 * Clears the given data set in all nodes.
	 * 
	 * @param index The index of the data set.
	 */
	public void reset(int index) {
		for (ExplorerNode n : nodes.values()) {
			n.clear(index);
		}
	}

	/**
	 * Create the key/description for the current sample.
	 * 
	 * @return The key/description.
	 */
	protected String createKey() {
		StringBuilder result = new StringBuilder();
		result.append(KEYS[2]).append(UIManager.getLookAndFeel().getID());
		result.append(KEYS[0]).append(new SimpleDateFormat(KEYS[1]).format(new Date()));
		return result.toString();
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
