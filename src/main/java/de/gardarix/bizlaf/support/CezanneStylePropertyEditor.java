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
 * Bean property editor for style names. Its tags are the style names, the static String constants
 * starting with ':' (but not ending with it) of the style name holders that a subclass names, with
 * a leading null for "no style".
 */
public abstract class CezanneStylePropertyEditor extends PropertyEditorSupport
{
	protected String[] styleNames;


	/**
	 * Returns the classes and interfaces whose constants (also inherited ones) are the style names.
	 */
	protected abstract Class<?>[] getStyleNameHolders();


	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
		Object val = null;
		if (text != null && text.length() > 0)
		{
			val = text;
		}
		setValue(val);
	}


	@Override
	public String getAsText()
	{
		Object val = getValue();
		if (val == null)
		{
			return "";
		}
		return String.valueOf(val);
	}


	@Override
	public String[] getTags()
	{
		if (styleNames == null)
		{
			styleNames = createStyleNames();
		}
		return styleNames;
	}


	protected String[] createStyleNames()
	{
		Set<String> vals = new HashSet<String>();
		Set<Class<?>> checked = new HashSet<Class<?>>();
		for (Class<?> holder : getStyleNameHolders())
		{
			addStyleNames(vals, holder, checked);
		}
		List<String> sorted = new ArrayList<String>(vals);
		Collections.sort(sorted);
		// A null entry first stands for "no style"
		sorted.add(0, null);
		return sorted.toArray(new String[sorted.size()]);
	}


	protected void addStyleNames(Set<String> vals, Class<?> c, Set<Class<?>> checked)
	{
		if (c == null || !checked.add(c))
		{
			return;
		}
		for (Field field : c.getDeclaredFields())
		{
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class)
			{
				continue;
			}
			try
			{
				field.setAccessible(true);
				String val = (String) field.get(null);
				// Only style names start with ':'; the prefix itself also ends with it
				if (val != null && val.startsWith(":") && !val.endsWith(":"))
				{
					vals.add(val);
				}
			}
			catch (Exception e)
			{
				// Fields that cannot be read are skipped
			}
		}
		addStyleNames(vals, c.getSuperclass(), checked);
		for (Class<?> itf : c.getInterfaces())
		{
			addStyleNames(vals, itf, checked);
		}
	}

}
/* end of class CezanneStylePropertyEditor */
