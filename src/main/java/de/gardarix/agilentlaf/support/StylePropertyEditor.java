package de.gardarix.agilentlaf.support;

import de.gardarix.bizlaf.support.CezanneStylePropertyEditor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StylePropertyEditor extends CezanneStylePropertyEditor {
	protected String[] styleNames;

	/*------------------------------------------------------------------------*\
	 * MAIN 
	\*------------------------------------------------------------------------*/
	public static void main(String[] args) {
		StylePropertyEditor spe = new StylePropertyEditor();
		String[] tags = spe.getTags();
		for (String tag: tags) System.out.println(tag);
	}
	
	/*------------------------------------------------------------------------*\
	 * PUBLIC METHODS 
	\*------------------------------------------------------------------------*/
	@Override
	public void setAsText(String text) throws IllegalArgumentException {
		Object val = null;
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
	@Override
	protected Class<?>[] getStyleNameHolders() {
		return new Class<?>[] { AgilentLafStyles.class };
	}

	protected String[] createStyleNames() {
		Set<String> vals = new HashSet<String>();
		Set<Class<?>> checked = new HashSet<Class<?>>();
		addStyleNames(vals, AgilentLafStyles.class, checked);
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
		checked.add(c);
		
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
				field.setAccessible(true);
				String val = (String) field.get(null);
				if (val == null) continue;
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
		for (Class<?> itf: itfs) {
			addStyleNames(vals, itf, checked);
		}
	}
}
