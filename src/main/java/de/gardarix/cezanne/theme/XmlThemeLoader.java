/*
 * Reads a theme from XML at a URL by streaming it with StAX and building a Theme out of start
 * elements. load opens the URL, wraps it in a reader using the charset named by strings[0], and
 * hands an XMLStreamReader to parse. parse walks every event and dispatches on the element's local
 * name: one name creates a fresh Theme, and three others append an item, a reference or a group
 * built only from that element's attributes. All element and attribute names come from the strings
 * table, so matching depends entirely on its contents. Text and end events are skipped, so nesting
 * is not tracked.
 */
package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

@CodeGroup("cezanne-core")
public class XmlThemeLoader {

	/**
	 * Filled on the first getInstance call; later calls return that same object.
	 */
	protected static XmlThemeLoader instance;
	
	public static XmlThemeLoader getInstance() {
		if (instance == null) {
			instance = new XmlThemeLoader();
		}
		return instance;
	}
	
	/**
	 * The constructor configures this factory before any reader exists, so every stream reader
	 * created in load inherits that setting.
	 */
	protected XMLInputFactory inputFactory = XMLInputFactory.newInstance();
	
	protected XmlThemeLoader() {
		// Theme files are read from arbitrary URLs, so external entities are not resolved.
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}
	
	/**
	 * Load a theme from the given URL.
	 * @param url a URL specifying a theme file
	 * @return the parsed theme
	 * @throws Exception if something goes wrong along the way.
	 */
	public Theme load (URL url) throws Exception {
		// try-with-resources closes the reader and then the URL stream, even when parsing throws.
		try ( 
				InputStream in = url.openStream();
				Reader reader = new InputStreamReader(new BufferedInputStream(in), strings[0]);
		) {
			XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(reader);
			return parse(xmlReader);
		}
	}
	
	/**
	 * Returns the Theme made by the last root-named element, or null if none appears. Each such
	 * element replaces the previous Theme, so entries parsed earlier stay attached to the older
	 * object.
	 */
	protected Theme parse (XMLStreamReader reader) throws Exception {
		Theme theme = null;
		while (reader.hasNext()) {
			int eventType = reader.next();
			switch (eventType) {
			case XMLStreamConstants.START_ELEMENT: {
				String localName = reader.getLocalName();
				if (localName.equals(strings[2])) {
					theme = new Theme();
				} else if (localName.equals(strings[3])) {
					parseItem(reader, theme);
				} else if (localName.equals(strings[5])) {
					parseReference(reader, theme);
				} else if (localName.equals(strings[4])) {
					parseGroup(reader, theme);
				}
				break;
			}
			default: {
			}
			}
		}
		return theme;
	}
	
	/**
	 * The item is added before its attributes are read, so it is kept even when all three are
	 * absent, and missing attributes leave the Item's own defaults. Boolean.valueOf yields true
	 * only for "true" in any letter case; "yes" or "1" give false.
	 */
	protected void parseItem (XMLStreamReader reader, Theme theme) throws Exception {
		Theme.Item item = new Theme.Item();
		theme.getEntries().add(item);
		String key = reader.getAttributeValue(null, strings[8]);
		String expression = reader.getAttributeValue(null, strings[9]);
		String unevaluated = reader.getAttributeValue(null, strings[10]);
		
		if (key != null) item.setKey(key);
		if (expression != null) item.setExpression(expression);
		if (unevaluated != null) item.setUnevaluated(Boolean.valueOf(unevaluated));
	}

	/**
	 * Like parseItem: the entry is added first, and file and key are copied only when present.
	 */
	protected void parseReference (XMLStreamReader reader, Theme theme) throws Exception {
		Theme.Reference2 reference = new Theme.Reference2();
		theme.getEntries().add(reference);
		String file = reader.getAttributeValue(null, strings[7]);
		String key = reader.getAttributeValue(null, strings[6]);
		
		if (file != null) reference.setFile(file);
		if (key != null) reference.setKey(key);
	}

	/**
	 * Every attribute whose local name matches strings[1] becomes the group name; all others go
	 * into the map under a QName with no namespace URI. Two attributes sharing a local name in
	 * different namespaces collapse to one key, and the later one wins.
	 */
	protected void parseGroup (XMLStreamReader reader, Theme theme) {
		Theme.Group group = new Theme.Group();
		theme.getEntries().add(group);
		HashMap<QName, String> map = new HashMap();
		group.setAttributes(map);
		for (int i = 0; i < reader.getAttributeCount(); ++i) {
			String key = reader.getAttributeLocalName(i);
			String value = reader.getAttributeValue(i);
			if (strings[1].equals(key)) {
				group.setName(value);
			} else {
				map.put(new QName(null, key), value);
			}
		}
	}
	
	// Encoded string constants
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * XORs each char with one of five masks picked by index modulo 5, so index 0 and index 5 share
	 * a mask. The result is interned.
	 */
	private static String decode (String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 46; break;
			case 1: mask = 110; break;
			case 2: mask = 56; break;
			case 3: mask = 9; break;
			default: mask = 108; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
