/*
 * Drives CezanneThemeParserHandler directly with start and end element calls instead of parsing
 * XML. Two handler subclasses are registered as ElementDefinition services for the whole class and
 * unregistered afterwards, and before each test a fresh theme and handler are created. The first
 * test checks that ids map to the finished values and that references resolve by id and type, with
 * a repeated id, an unknown id, a wrong type and a missing id all failing. The second checks that
 * unknown attributes, wrong nesting and further malformed inputs raise
 * CezanneThemeParsingException.
 */
package de.gardarix.cezanne.theme.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.xml.handler.InsetsHandler;
import de.gardarix.cezanne.theme.xml.handler.StyleHandler;

/**
 * The rules of the parser handler. The element names of the handlers are hidden (""), so the style and insets
 * definitions are registered here under names of their own; the hidden name "" stands for the id attribute.
 */
class CezanneThemeParserHandlerTest {

	/**
	 * Overrides only getID, so this definition behaves as StyleHandler but answers to the element
	 * name test-style.
	 */
	static final ElementDefinition<?> STYLE = new StyleHandler() {
		@Override
		public String getID() {
			return "test-style";
		}
	};

	static final ElementDefinition<?> INSETS = new InsetsHandler() {
		@Override
		public String getID() {
			return "test-insets";
		}
	};

	CezanneTheme theme;

	CezanneThemeParserHandler handler;

	@BeforeAll
	static void register() {
		CezanneServiceLocator.register(ElementDefinition.class, STYLE);
		CezanneServiceLocator.register(ElementDefinition.class, INSETS);
	}

	@AfterAll
	static void unregister() {
		CezanneServiceLocator.unregister(ElementDefinition.class, STYLE);
		CezanneServiceLocator.unregister(ElementDefinition.class, INSETS);
	}

	@BeforeEach
	void createHandler() {
		// The theme is built with null arguments and handed to the handler as the target that
		// receives the mapped values.
		theme = new CezanneTheme(null, null);
		handler = new CezanneThemeParserHandler();
		handler.initialize(null, theme);
	}

	static List<ElementAttribute> attributes(String... namesAndValues) {
		List<ElementAttribute> result = new ArrayList<ElementAttribute>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException
			// on the last name.
			result.add(new ElementAttribute().set(namesAndValues[i].intern(), namesAndValues[i + 1]));
		}
		return result;
	}

	/**
	 * Opens and closes an element with no nested content; nested elements need separate
	 * startElement and endElement calls.
	 */
	void element(String name, String... namesAndValues) throws CezanneThemeParsingException {
		handler.startElement(name, attributes(namesAndValues));
		handler.endElement(name);
	}

	@Test
	void idsMapTheFinishedValues() throws Exception {
		// The empty attribute name carries the id; the nested insets element is finished before
		// the style ends.
		handler.startElement("test-style", attributes("", "s"));
		element("test-insets", "", "i");
		handler.endElement("test-style");
		CezanneStyle style = (CezanneStyle) theme.getMapping().get(new CezanneId("s"));
		assertEquals(new CezanneId("s"), style.getId());
		// The style's insets is the very object mapped under id i.
		assertSame(theme.getMapping().get(new CezanneId("i")), style.getInsets());
		assertSame(style, handler.getReference(new CezanneId("s"), CezanneStyle.class));
		// A second definition reusing the id i is rejected.
		assertThrows(CezanneThemeParsingException.class, () -> element("test-insets", "", "i"));
		assertThrows(CezanneThemeParsingException.class, () -> handler.getReference(new CezanneId("x"), Object.class));
		// Id s exists but maps to a CezanneStyle, so asking for Insets fails.
		assertThrows(CezanneThemeParsingException.class, () -> handler.getReference(new CezanneId("s"), Insets.class));
		assertThrows(CezanneThemeParsingException.class, () -> element("test-style"));
	}

	@Test
	void unknownAttributesAndNestingErrors() throws Exception {
		assertThrows(CezanneThemeParsingException.class, () -> element("test-insets", "x", "1"));
		// Each expected failure is followed by a new theme and handler, so the next case starts
		// from an empty state.
		createHandler();
		assertThrows(CezanneThemeParsingException.class, () -> element("test-style", "", "s", "x", "1"));
		createHandler();
		// An insets element nested in another insets element; the error comes when the outer one
		// is closed.
		handler.startElement("test-insets", attributes());
		element("test-insets");
		assertThrows(CezanneThemeParsingException.class, () -> handler.endElement("test-insets"));
		createHandler();
		assertThrows(CezanneThemeParsingException.class, () -> element("test-style", "", "empty"));
		createHandler();
		handler.startElement("test-style", attributes("", "text"));
		// Text inside the style element makes its end fail.
		handler.characters(" text ");
		assertThrows(CezanneThemeParsingException.class, () -> handler.endElement("test-style"));
	}
}
