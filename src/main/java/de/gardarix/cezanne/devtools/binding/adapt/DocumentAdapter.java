/*
 * Presents the whole text of a Swing document as a String value. Reads copy the text from offset 0
 * to the document length. Writes remove everything, insert the new text, and then hand the final
 * text to the inherited setValue once. Insert, remove and attribute events all end in
 * changedUpdate, which reports the text unless this adapter is doing the writing itself.
 */
package de.gardarix.cezanne.devtools.binding.adapt;

import de.gardarix.cezanne.devtools.binding.Binding;
import de.gardarix.cezanne.devtools.binding.ValueHolder;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Adapts the whole text of a {@link Document} to a ValueModel&lt;String&gt;.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class DocumentAdapter extends ValueHolder<String> implements Binding, DocumentListener {

	protected Document model;

	/** Set while this adapter writes the document, so the intermediate edits are not reported. */
	protected boolean updating;

	public DocumentAdapter(Document model) {
		this.model = model;
		value = getValue();
		model.addDocumentListener(this);
	}

	@Override
	public String getValue() {
		try {
			return model.getText(0, model.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void setValue(String value) {
		// Raised before the remove, whose event would otherwise report the empty text in between;
		// finally lowers it even when an edit throws.
		updating = true;
		try {
			model.remove(0, model.getLength());
			// A null value leaves the document empty.
			if (value != null) {
				model.insertString(0, value, null);
			}
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		} finally {
			updating = false;
		}
		super.setValue(getValue());
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		if (!updating) {
			super.setValue(getValue());
		}
	}

	@Override
	public void release() {
		model.removeDocumentListener(this);
	}
}
