package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;

/**
 * The link of a theme element to its parent; the owner is told when the parent changes.
 *
 * @param <T> the parent type.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ParentLink<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final ThemeElement owner;
	protected T parent;

	public ParentLink(ThemeElement owner, T parent) {
		this.owner = owner;
		this.parent = parent;
	}

	public T getParent() {
		return parent;
	}

	public void setParent(T parent) {
		// Identity comparison: setting the same instance again sends no notice, while an equal but
		// distinct object still notifies the owner.
		if (parent != this.parent) {
			this.parent = parent;
			owner.onParentChanged(this, "parent");
		}
	}
}
