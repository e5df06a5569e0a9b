package de.gardarix.bizlaf.support;

import java.beans.PropertyEditorSupport;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bean property editor for style names: its tags are the style names, the static String constants
 * starting with ':' of the holders a subclass names, after a null entry for "no style".
 */
public abstract class CezanneStylePropertyEditor extends PropertyEditorSupport {
	/**
	 * The tags are built on the first getTags and reused after that.
	 */
	protected String[] styleNames;

	/** The classes and interfaces whose constants (inherited ones too) are the style names. */
	protected abstract Class<?>[] getStyleNameHolders();

	/*------------------------------------------------------------------------*\
	 * PUBLIC METHODS 
	\*------------------------------------------------------------------------*/
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		Object val = null;
		// Null and empty text both mean "no style". getAsText turns null back into "".
		if (text != null && text.length() > 0) val = text;
		setValue(val);
	}
	
	@Override
	public String getAsText() {
		Object val = getValue();
		if (val == null) return "";
		return String.valueOf(val);
	}
	
	@Override
	public String[] getTags() {
		if (styleNames == null) styleNames = createStyleNames();
		return styleNames;
	}
	
	/*------------------------------------------------------------------------*\
	 * CREATE 
	\*------------------------------------------------------------------------*/
	protected String[] createStyleNames() {
		// The set drops names reached through several holders or through inheritance.
		Set<String> vals = new HashSet<String>();
		Set<Class<?>> checked = new HashSet<Class<?>>();
		for (Class<?> holder: getStyleNameHolders()) addStyleNames(vals, holder, checked);
		List<String> sorted = new ArrayList<String>(vals);
		Collections.sort(sorted);
		// A null entry first stands for "no style"
		sorted.add(0, null);
		return sorted.toArray(new String[sorted.size()]);
	}
	
	protected void addStyleNames(Set<String> vals, Class<?> c, Set<Class<?>> checked) {
		// Ignore null case
		if (c == null) return;
		
		// Skip classes already checked
		if (checked.contains(c)) return;
		
		// Collect candidates
		Field[] fields = c.getDeclaredFields();
		for (Field field: fields) {
			// Only static fields
			int mods = field.getModifiers();
			if (!Modifier.isStatic(mods)) continue;

			// Only strings
			if (field.getType() != String.class) continue;
			
			// Only style properties start with ':'
			try {
				// Private constants count too. Any field that cannot be made accessible or read
				// ends in the catch and is skipped.
				field.setAccessible(true);
				String val = (String) field.get(null);
				if (val == null) continue;
				// ":header" counts; ":", ":a:" and "header" do not.
				if (!val.startsWith(":") || val.endsWith(":")) continue;
				
				// Add to the set
				vals.add(val);
			}
			catch(Exception e) {
				// Ignore fields that cannot be read
			}
		}
		
		// Recursive to superclasses
		addStyleNames(vals, c.getSuperclass(), checked);
		
		// Recursive to interfaces
		Class<?>[] itfs = c.getInterfaces();
		// Interfaces carry constants too, so they are searched like superclasses.
		for (Class<?> itf: itfs) {
			addStyleNames(vals, itf, checked);
		}
	}
}
