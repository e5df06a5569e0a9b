package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.devtools.ThemeDefinition.ThemeEntry;
import de.gardarix.util.integrated.CodeGroup;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a {@link ThemeDefinition} from XML: each element with a name attribute is an entry (with the attributes type,
 * description and editable), and a parent attribute names the definition of the extended theme, relative to the file.
 */
@CodeGroup("cezanne-devtools")
public class ThemeDefinitionLoader {

	protected static final String PARENT = "parent";
	protected static final String NAME = "name";
	protected static final String TYPE = "type";
	protected static final String DESCRIPTION = "description";
	protected static final String EDITABLE = "editable";

	protected static ThemeDefinitionLoader instance;

	public static ThemeDefinitionLoader getInstance() {
		if (instance == null) {
			instance = new ThemeDefinitionLoader();
		}
		return instance;
	}

	protected XMLInputFactory inputFactory = XMLInputFactory.newInstance();

	protected ThemeDefinitionLoader() {
		// definitions are read from arbitrary URLs, so external entities are not resolved
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	/**
	 * Loads the definition at the given URL, with its parents.
	 * 
	 * @param url the definition, or null for an empty definition
	 */
	public ThemeDefinition load(URL url) throws IOException {
		ThemeDefinition definition = new ThemeDefinition();
		if (url == null) {
			return definition;
		}
		try (InputStream in = url.openStream()) {
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
			while (reader.hasNext()) {
				// Every start element counts, at any depth; text, end tags and other events are
				// skipped.
				if (reader.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				String parent = reader.getAttributeValue(null, PARENT);
				if (parent != null) {
					// Resolved against this file, e.g. parent "base.xml" in "themes/dark.xml"
					// loads "themes/base.xml". If several elements name a parent, each is loaded
					// and the last wins; a chain leading back to a file recurses without end.
					definition.parent = load(new URL(url, parent));
				}
				String name = reader.getAttributeValue(null, NAME);
				if (name != null) {
					// The order is the count so far, so entries are numbered 0, 1, 2 in document
					// order. Editable unless the attribute is exactly "false"; absent or "FALSE"
					// means editable.
					definition.entries.add(new ThemeEntry(definition.entries.size(),
							!Boolean.FALSE.toString().equals(reader.getAttributeValue(null, EDITABLE)), name,
							reader.getAttributeValue(null, TYPE), false, reader.getAttributeValue(null, DESCRIPTION)));
				}
			}
		} catch (XMLStreamException e) {
			// XML errors are wrapped so callers handle IOException only; the try block still
			// closes the stream.
			throw new IOException(e);
		}
		return definition;
	}
}
