/*
 * Checks the tracer attached to CezanneUIDefaults by making UIManager and defaults lookups and
 * counting what the tracer writes to a StringWriter. The tracing helper installs the look and
 * feel, sets the tracer's mode code, target kind and writer, runs the check and restores the
 * previous look and feel. In mode 1 a missing key is traced on its lookup, mode 2 reports a
 * missing key once however often it is read, and in mode 3 three lookups of a new key add a single
 * line. A mode from the system property that the tracer does not recognise leaves mode code 0 and
 * no output.
 */
package de.gardarix.cezanne.uidefaults;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;

class UIDefaultsTracerTest {

	interface Check {
		void run(UIDefaultsTracer tracer, StringWriter out);
	}

	/** Runs the check with the tracer of the installed defaults writing to a buffer (in the given mode, if not -1). */
	static void tracing(int mode, Check check) throws Exception {
		onEdt(() -> {
			LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
			try {
				UIDefaultsTracer tracer = ((CezanneUIDefaults) UIManager.getLookAndFeelDefaults()).tracer;
				StringWriter out = new StringWriter();
				// With -1 the tracer keeps the mode it took from configuration, which the
				// unknown-mode test relies on.
				if (mode >= 0)
					tracer.modeCode = mode;
				// Target kind and writer are set before the check runs, so every lookup inside it
				// writes into out.
				tracer.targetKind = 2;
				tracer.writer = out;
				check.run(tracer, out);
			} finally {
				setLookAndFeel(previous);
			}
		});
	}

	static int lines(StringWriter out) {
		// An empty buffer is counted as 0 because splitting an empty string yields one element; a
		// trailing newline adds no line, since split drops trailing empty strings.
		return out.toString().isEmpty() ? 0 : out.toString().split("\n").length;
	}

	@Test
	void lookUpsInTheInstalledDefaultsAreTraced() throws Exception {
		tracing(1, (tracer, out) -> {
			UIManager.get("Tracer.absent");
			assertTrue(out.toString().contains("Tracer.absent"), out.toString());
		});
	}

	@Test
	void missingKeysAreReportedOnceOrFromTheirSecondLookUp() throws Exception {
		tracing(2, (tracer, out) -> {
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			// A present key produces no line, so the single line expected below comes from
			// Tracer.first.
			defaults.put("Tracer.present", "value");
			defaults.get("Tracer.present");
			defaults.get("Tracer.first");
			defaults.get("Tracer.first");
			assertEquals(1, lines(out));
			assertTrue(out.toString().contains("Tracer.first"));

			tracer.modeCode = 3;
			defaults.get("Tracer.second");
			// In mode 3 the first lookup of a new missing key adds nothing, so the count is still
			// the one line from mode 2.
			assertEquals(1, lines(out));
			defaults.get("Tracer.second");
			defaults.get("Tracer.second");
			assertEquals(2, lines(out));
			assertTrue(out.toString().contains("Tracer.second"));
		});
	}

	@Test
	void anUnknownConfiguredModeTurnsTracingOff() throws Exception {
		// Set before the look and feel is installed and cleared afterwards; mode -1 then leaves
		// the tracer with the mode it read from this property.
		System.setProperty("cezanne.defaults.trace.mode", "unknown");
		try {
			tracing(-1, (tracer, out) -> {
				UIManager.get("Tracer.absent");
				assertEquals("unknown", tracer.mode);
				assertEquals(0, tracer.modeCode);
				assertEquals(0, lines(out));
			});
		} finally {
			System.clearProperty("cezanne.defaults.trace.mode");
		}
	}
}
