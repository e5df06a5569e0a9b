package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JTextField;

/**
 * Adapts the text of a {@link JTextField} to a ValueModel&lt;String&gt; by following the field's document.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class TextFieldAdapter extends DocumentAdapter {

	public TextFieldAdapter(JTextField field) {
		// Binds the document the field has now; a document set on the field later is not followed.
		super(field.getDocument());
	}
}
