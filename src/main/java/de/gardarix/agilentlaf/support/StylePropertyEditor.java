/*
 * Names AgilentLafStyles as the style-name holder for the inherited property editor; main prints
 * every tag the editor reports, one per line.
 */
package de.gardarix.agilentlaf.support;

import de.gardarix.bizlaf.support.CezanneStylePropertyEditor;

public class StylePropertyEditor extends CezanneStylePropertyEditor {
	/*------------------------------------------------------------------------*\
	 * MAIN 
	\*------------------------------------------------------------------------*/
	public static void main(String[] args) {
		StylePropertyEditor spe = new StylePropertyEditor();
		String[] tags = spe.getTags();
		for (String tag: tags) System.out.println(tag);
	}
	
	/*------------------------------------------------------------------------*\
	 * CREATE 
	\*------------------------------------------------------------------------*/
	@Override
	protected Class<?>[] getStyleNameHolders() {
		// A fresh array is returned on each call, so callers cannot alter a shared list.
		return new Class<?>[] { AgilentLafStyles.class };
	}
}
