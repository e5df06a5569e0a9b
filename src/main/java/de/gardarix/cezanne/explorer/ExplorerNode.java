package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the component tree of a sample; its user object is the {@link ComponentEntry} of the component.
 */
@CodeGroup("cezanne-explorer")
public class ExplorerNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	/**
	 * @return The entry of this node.
	 */
	public ComponentEntry getEntry() {
		// A node without a user object returns null. A user object of another type throws
		// ClassCastException.
		return (ComponentEntry) getUserObject();
	}

	/**
	 * @param entry The entry of this node.
	 */
	public void setEntry(ComponentEntry entry) {
		setUserObject(entry);
	}

	@Override
	public ExplorerNode getParent() {
		// The root returns null. A parent that is not an ExplorerNode throws ClassCastException.
		return (ExplorerNode) super.getParent();
	}

	/**
	 * @return The child nodes.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<ExplorerNode> getChildren() {
		// children stays null until the first child is added, so childless nodes get an immutable
		// empty list. Otherwise this is the node's live child vector, and the raw cast holds only
		// if every child is an ExplorerNode.
		return children == null ? Collections.<ExplorerNode>emptyList() : (List) children;
	}

	/**
	 * Drops the data of the given data set before it is sampled again.
	 * 
	 * @param index The index of the data set.
	 */
	public void reset(int index) {
		// Both this and clear need an entry to be set; without one they throw
		// NullPointerException.
		getEntry().reset(index);
	}

	/**
	 * Computes the shown figures of the given data set after it was sampled.
	 * 
	 * @param index The index of the data set.
	 */
	public void clear(int index) {
		getEntry().refresh(index);
	}
}
