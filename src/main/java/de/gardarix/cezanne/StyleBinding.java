/*
 * Pairs a style with the target it is bound to; the binding analysis ranks candidates by the
 * target's first value and the style's name.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

@CodeGroup("cezanne-core")
public class StyleBinding implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	protected CezanneStyle style;
	protected BindingTarget target;
	
	private static final String[] STRINGS;
	
	// Decodes the XOR-obfuscated string table.
	static
	{
		String[] encoded = { "", "" };
		int[] key = { 97, 35, 13, 84, 13 };
		STRINGS = new String[encoded.length];
		
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			
			while (pos < chars.length)
			{
				chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
				pos++;
			}
			
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	
	/**
	 * Both arguments are stored as given, without checks.
	 */
	public StyleBinding(CezanneStyle style, BindingTarget target)
	{
		super();
		
		this.style = style;
		this.target = target;
	}
	
	/**
	 * The candidate comparator reads getValue(0, 0) of this target to rank bindings against the
	 * qualifier.
	 */
	public BindingTarget getTarget()
	{
		return target;
	}
	
	public CezanneStyle getStyle()
	{
		return style;
	}
	
	@Override
	public String toString()
	{
		return describe().toString();
	}
	
	protected DescriptionBuilder describe()
	{
		DescriptionBuilder db = new DescriptionBuilder(this);
		// A missing style is shown as an empty name rather than failing on getName.
		db.add(STRINGS[0], style != null ? style.getName() : "");
		db.add(STRINGS[1], target);
		return db;
	}
}
