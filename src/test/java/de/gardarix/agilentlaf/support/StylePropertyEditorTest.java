/*
 * Captures what StylePropertyEditor.main prints and checks that it lists Agilent and BizLaf style
 * names, one per line, after a first line reading "null".
 */
package de.gardarix.agilentlaf.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.support.BizLafStyles;

class StylePropertyEditorTest {

	@Test
	void mainPrintsTheStyleNamesOfBothLookAndFeels() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The PrintStream flushes automatically, so the buffer holds all output. The finally block
		// restores System.out even if main throws, so later tests print normally.
		System.setOut(new PrintStream(buffer, true));
		try {
			StylePropertyEditor.main(new String[0]);
		}
		finally {
			System.setOut(out);
		}
		// "\\R" matches any line break, so the platform's line separator does not matter.
		List<String> lines = Arrays.asList(buffer.toString().split("\\R"));
		assertEquals("null", lines.get(0));
		assertTrue(lines.contains(AgilentLafStyles.SHADOWLESS));
		assertTrue(lines.contains(BizLafStyles.SEARCH));
		// BOLD must be printed before SHADOWLESS.
		assertTrue(lines.indexOf(AgilentLafStyles.BOLD) < lines.indexOf(AgilentLafStyles.SHADOWLESS));
	}

}
