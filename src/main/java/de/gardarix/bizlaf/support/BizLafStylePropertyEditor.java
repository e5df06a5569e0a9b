/*
 * Restricts the inherited editor's style-name holder classes to BizLafStyles alone.
 */
package de.gardarix.bizlaf.support;

public class BizLafStylePropertyEditor extends CezanneStylePropertyEditor
{
	@Override
	protected Class<?>[] getStyleNameHolders()
	{
		return new Class<?>[] { BizLafStyles.class };
	}


}
/* end of class BizLafStylePropertyEditor */
