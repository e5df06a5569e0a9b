package de.gardarix.cezanne.devtools;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a theme that the theme designer offers for editing, and the definition of the theme it extends.
 */
@CodeGroup("cezanne-devtools")
public class ThemeDefinition {

	/** entries of this theme, without those of the parent */
	protected List<ThemeEntry> entries = new ArrayList<ThemeEntry>();
	/** definition of the extended theme, or null */
	protected ThemeDefinition parent;

	/**
	 * @return the live list of entries.
	 */
	public List<ThemeEntry> getEntries() {
		return entries;
	}

	/**
	 * @return the definition of the extended theme, or null.
	 */
	public ThemeDefinition getParent() {
		return parent;
	}

	/**
	 * Copies the entries and the parent of another definition into this one.
	 */
	public void merge(ThemeDefinition other) {
		// Entries are appended as they are, even if one of the same name is present, and their
		// order values are not renumbered.
		entries.addAll(other.getEntries());
		// A missing parent in the other definition leaves this one's parent in place.
		if (other.getParent() != null) {
			parent = other.getParent();
		}
	}

	// --------------------------------------------------------------- classes

	/**
	 * One editable theme value, found in the UIDefaults under its name. Its category is the class name of its value.
	 * Entries are equal when their names are.
	 */
	public static class ThemeEntry {

		/** position of the entry in its definition */
		protected int order;
		/** whether the designer lets the value be changed */
		protected boolean editable;
		/** UIDefaults key */
		protected String name;
		/** class name of the value */
		protected String type;
		/** true for entries added at runtime rather than loaded */
		protected boolean custom;
		/** text shown to the user */
		protected String description;

		/**
		 * order is the index at loading time, e.g. 0 for the first named element.
		 */
		public ThemeEntry(int order, boolean editable, String name, String type, boolean custom, String description) {
			this.order = order;
			this.editable = editable;
			this.name = name;
			this.type = type;
			this.custom = custom;
			this.description = description;
		}

		public String getName() {
			return name;
		}

		public String getCategory() {
			return type;
		}

		public boolean isEditable() {
			return editable;
		}

		public String getDescription() {
			return description;
		}

		@Override
		public boolean equals(Object obj) {
			// Only the name counts, so contains or remove on entry lists match by name regardless
			// of order, type or flags; name must not be null.
			return obj instanceof ThemeEntry && name.equals(((ThemeEntry) obj).name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}
}
