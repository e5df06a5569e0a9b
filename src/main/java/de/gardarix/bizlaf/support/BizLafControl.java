/*
 * Holds one replaceable BizLafControl, created on first get() unless set() installed one earlier.
 */
package de.gardarix.bizlaf.support;

public class BizLafControl extends CezanneLookAndFeelControl implements BizLafStyles
{
	protected static BizLafControl instance;


	public static BizLafControl get()
	{
		if (instance == null)
		{
			set(new BizLafControl());
		}
		return instance;
	}


	public static void set(BizLafControl instance)
	{
		BizLafControl.instance = instance;
	}


	@Override
	public String getLookAndFeelClassName()
	{
		// A fully qualified class name, so renaming that class means changing this string.
		return "de.gardarix.bizlaf.BizLookAndFeel";
	}

}
/* end of class BizLafControl */
