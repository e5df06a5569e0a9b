/*
 * Tests method calls that reach the installed look and feel through its defaults. A call is an
 * Object[] of method name, parameter array and result slot, stored with put on the look and feel
 * defaults. The AgilentLookAndFeel is installed before all tests, and the earlier one is put back
 * afterwards.
 */
package de.gardarix.cezanne;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;

class CezanneRemoteMethodsTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(new AgilentLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	/** Calls through the property channel; its property name is a hidden string, empty in this copy. */
	static Object call(String method, Object... parameters) {
		// The third slot starts null; the put is expected to fill it with the method's result,
		// which call returns.
		return put(new Object[] { method, parameters, null })[2];
	}

	static Object[] put(Object[] call) {
		UIManager.getLookAndFeelDefaults().put("", call);
		return call;
	}

	/** A remote method object as an extension adds it. */
	public static class Echo {
		public String echo(String text) {
			return text + text;
		}
	}

	@Test
	void aCallThroughTheDefaultsIsAnsweredByTheCoreRemoteMethods() throws Exception {
		onEdt(() -> {
			JTextField field = new JTextField();
			call("setTextFieldHint", field, "Search");
			assertEquals("Search", call("getTextFieldHint", field));

			JLabel cell = new JLabel("Cell");
			call("styleTableCellRenderComponent", cell, new JTable(1, 1), "Cell", false, true, 0, 0);
			// focused is true, so styleTableCellRenderComponent gives the label the border
			// UIManager holds under Table.focusCellHighlightBorder; assertSame checks it is that
			// very instance.
			assertSame(UIManager.getBorder("Table.focusCellHighlightBorder"), cell.getBorder());
		});
	}

	@Test
	void methodsAreFoundByNameAndParameterCountAndBadCallsAreRejected() {
		assertEquals(1f, call("getGlobalScale"));
		// Both calls answer 1, once without parameters and once with one, so a method is matched
		// by its parameter count as well as its name.
		assertEquals(1f, call("getGlobalScale", 0));
		((CezanneLookAndFeel) UIManager.getLookAndFeel()).getRemoteMethods().add(new Echo());
		assertEquals("abab", call("echo", "ab"));

		assertThrows(IllegalArgumentException.class, () -> call("noSuchMethod"));
		assertThrows(IllegalArgumentException.class, () -> call("echo", "a", "b"));
		assertThrows(IllegalArgumentException.class, () -> call("echo", 1));
		// A two-slot array has no result slot and is rejected, as are a method name that is no
		// String and parameters that are no array.
		assertThrows(IllegalArgumentException.class, () -> put(new Object[] { "echo", new Object[] { "a" } }));
		assertThrows(IllegalArgumentException.class, () -> put(new Object[] { 1, new Object[] { "a" }, null }));
		assertThrows(IllegalArgumentException.class, () -> put(new Object[] { "echo", "a", null }));
		// a value that is no array is no call
		Object plain = "plain";
		UIManager.getLookAndFeelDefaults().put("", plain);
		assertSame(plain, UIManager.getLookAndFeelDefaults().get(""));
	}
}
