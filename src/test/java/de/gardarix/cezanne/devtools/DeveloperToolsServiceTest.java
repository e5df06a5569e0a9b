/*
 * Exercises the developer tools of the installed look and feel by sending key presses to one
 * shared, visible frame and checking the effects: the frame's title, bounds, glass pane, global
 * scale, logger levels, debug graphics options and the theme designer window. BeforeAll sets the
 * hotkey system properties before installing AgilentLookAndFeel, because the bindings come from
 * them at install time; the last test shows this by reinstalling after changing a property.
 * BeforeEach brings the frame back into focus, and press dispatches a synthetic KEY_PRESSED event
 * on the EDT and reports whether a binding consumed it. The static fields previous, laf and frame
 * are shared by all tests, and AfterAll clears the properties and restores the earlier look and
 * feel.
 */
package de.gardarix.cezanne.devtools;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.property.CezanneStringProperty;
import de.gardarix.cezanne.scaling.CezanneScaling;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 7: the developer tools of the installed look and feel run their actions on hotkeys configured by system
 * properties.
 */
class DeveloperToolsServiceTest {

	/**
	 * Every hotkey in HOTKEYS uses Ctrl+Shift, and this mask matches the modifiers of those key
	 * strokes.
	 */
	static final int CTRL_SHIFT = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;

	/**
	 * Pairs of property name and hotkey text, in both notations the parser accepts: plus-separated
	 * and space-separated, as in "ctrl shift D". The designer hotkey is the one that still works
	 * when global bindings are disabled.
	 */
	static final String[][] HOTKEYS = { { "cezanne.hotkey.frame.rate", "ctrl+shift+F1" },
			{ "cezanne.hotkey.frame.resize.rate", "ctrl+shift+F3" }, { "cezanne.hotkey.frame.rate.matrix", "ctrl+shift+F4" },
			{ "cezanne.hotkey.increase.global.scaling", "ctrl+shift+F5" },
			{ "cezanne.hotkey.decrease.global.scaling", "ctrl+shift+F6" }, { "cezanne.hotkey.change.log.level", "ctrl+shift+F7" },
			{ "cezanne.hotkey.swing.explorer", "ctrl+shift+F8" }, { "cezanne.hotkey.debug.graphics", "ctrl+shift+F9" }, { "cezanne.hotkey.theme.designer.gui.action", "ctrl+shift+F10" },
			{ "cezanne.designer.hotkey", "ctrl shift D" } };

	/**
	 * Saved in install and restored in restore.
	 */
	static LookAndFeel previous;
	/**
	 * Reassigned by every installLookAndFeel call, because each install creates a new instance.
	 */
	static CezanneLookAndFeel laf;
	static JFrame frame;

	@BeforeAll
	static void install() throws Exception {
		previous = UIManager.getLookAndFeel();
		// The properties must exist before the install below, or the hotkeys would not be bound.
		for (String[] hotkey : HOTKEYS) {
			System.setProperty(hotkey[0], hotkey[1]);
		}
		installLookAndFeel();
		onEdt(() -> {
			frame = new JFrame();
			frame.add(new JButton("Button"));
			// Fixed bounds give the resize test a known rectangle to compare against after the
			// measurement.
			frame.setBounds(40, 40, 160, 120);
			frame.setVisible(true);
		});
	}

	/** The measuring tools work on the focused window; a designer window may have taken the focus. */
	@BeforeEach
	void focus() throws Exception {
		// toFront and requestFocus take effect asynchronously, so the focus is polled rather than
		// assumed.
		onEdt(() -> { frame.toFront(); frame.requestFocus(); });
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() == frame);
	}

	@AfterAll
	static void restore() throws Exception {
		// Properties are cleared before the look and feel is restored, so a later install by
		// another class sees none of these hotkeys.
		for (String[] hotkey : HOTKEYS) {
			System.clearProperty(hotkey[0]);
		}
		onEdt(() -> {
			frame.dispose();
			setLookAndFeel(previous);
		});
	}

	/**
	 * Reinstalls from scratch so changed properties are read again, and refreshes laf to the new
	 * instance.
	 */
	static void installLookAndFeel() throws Exception {
		onEdt(() -> {
			setLookAndFeel(new AgilentLookAndFeel());
			laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
		});
	}

	/** Dispatches a key press to the frame; returns whether a hotkey consumed it. */
	static boolean press(int modifiers, int keyCode) throws Exception {
		return onEdt(() -> {
			// The event is dispatched synchronously through the frame, so isConsumed already shows
			// whether a hotkey handled it when dispatchEvent returns.
			KeyEvent e = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
			frame.dispatchEvent(e);
			return e.isConsumed();
		});
	}

	/**
	 * Polls the condition on the EDT up to 200 times with 25 ms sleeps, about five seconds, then
	 * asserts once more so a timeout fails the test.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !onEdt(condition); i++) {
			Thread.sleep(25);
		}
		assertTrue(onEdt(condition));
	}

	@Test
	void frameRateHotkeyWritesTheTimingIntoTheTitle() throws Exception {
		assertTrue(laf.getDeveloperTools() instanceof DeveloperToolsService);
		// A known title makes any change by the tool detectable.
		onEdt(() -> frame.setTitle("Devtools"));
		// The title is read right after the press without waiting, so the frame rate measurement
		// is expected to finish during the key dispatch.
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F1));
		String title = onEdt(frame::getTitle);
		assertNotEquals("Devtools", title);
		assertFalse(title.isEmpty());
	}

	@Test
	void resizeHotkeyMeasuresAndRestoresTheBounds() throws Exception {
		// Unlike F1, the resize measurement finishes later, so the title change is polled; the
		// bounds must then equal those taken before the press.
		Rectangle bounds = onEdt(() -> { frame.setTitle("Devtools"); return frame.getBounds(); });
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F3));
		waitFor(() -> !"Devtools".equals(frame.getTitle()));
		assertEquals(bounds, onEdt(() -> frame.getBounds()));
	}

	@Test
	void heatmapHotkeyTogglesTheOverlay() throws Exception {
		// F4 toggles: the first press installs a different glass pane, and the second puts back
		// the very same instance.
		Component glassPane = onEdt(frame::getGlassPane);
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F4));
		assertNotSame(glassPane, onEdt(frame::getGlassPane));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F4));
		assertSame(glassPane, onEdt(frame::getGlassPane));
	}

	@Test
	void zoomHotkeysStepTheGlobalScale() throws Exception {
		// The expected values imply discrete steps: one step up gives 1.1, two steps down from
		// there give 0.75, and one step up from 0.75 gives 1, so 1 lies between 0.75 and 1.1.
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F5));
		assertEquals(1.1f, CezanneScaling.readGlobalScale(laf, 0));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F6));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F6));
		assertEquals(0.75f, CezanneScaling.readGlobalScale(laf, 0));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F5));
		assertEquals(1f, CezanneScaling.readGlobalScale(laf, 0));
	}

	@Test
	void logLevelHotkeyCyclesTheLevel() throws Exception {
		Logger logger = Logger.getLogger("de.gardarix");
		Level level = logger.getLevel();
		// Takes the root logger's first handler, which under the default logging configuration is
		// the console handler; it must exist.
		Handler console = Logger.getLogger("").getHandlers()[0];
		Level consoleLevel = console.getLevel();
		try {
			// From INFO the hotkey moves to WARNING; from SEVERE it wraps round to FINE and also
			// sets the console handler to FINE, so finer records get printed.
			logger.setLevel(Level.INFO);
			assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F7));
			assertEquals(Level.WARNING, logger.getLevel());
			logger.setLevel(Level.SEVERE);
			assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F7));
			assertEquals(Level.FINE, logger.getLevel());
			assertEquals(Level.FINE, console.getLevel());
		} finally {
			// Logging levels are JVM-wide, so both are restored even when an assertion fails.
			logger.setLevel(level);
			console.setLevel(consoleLevel);
		}
	}

	@Test
	void debugGraphicsHotkeySwitchesLoggingOnAndOff() throws Exception {
		// F9 toggles the root pane's debug graphics options between LOG_OPTION and 0.
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F9));
		assertEquals(DebugGraphics.LOG_OPTION, onEdt(() -> frame.getRootPane().getDebugGraphicsOptions()));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F9));
		assertEquals(0, onEdt(() -> frame.getRootPane().getDebugGraphicsOptions()));
	}

	@Test
	void designerHotkeyOpensTheThemeDesignerWithCustomProperties() throws Exception {
		// Registered before the designer opens, so the first table row is expected to show its
		// name in column 1 and its colour in column 2.
		laf.getDeveloperTools().addCustomThemeProperty("Devtools.testColor", Color.class, Color.RED, "test");
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F10));
		JTable table = onEdt(() -> {
			for (Frame f : Frame.getFrames()) {
				// The designer is taken to be the first showing frame other than the test frame.
				if (f != frame && f.isShowing()) {
					return findTable(f);
				}
			}
			return null;
		});
		assertEquals("Devtools.testColor", table.getValueAt(0, 1));
		assertEquals(Color.RED, table.getValueAt(0, 2));
		// stopThemeDesigner is expected to return true here because a designer window is open.
		assertTrue(onEdt(() -> laf.getDeveloperTools().stopThemeDesigner()));
	}

	/**
	 * Depth-first search in component order that returns the first JTable, or null when the tree
	 * holds none.
	 */
	static JTable findTable(Container c) {
		for (Component child : c.getComponents()) {
			JTable table = child instanceof JTable ? (JTable) child : child instanceof Container ? findTable((Container) child) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}

	@Test
	void hotkeyTextIsParsedAndRebound() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		AbstractAction action = new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				runs.incrementAndGet();
			}
		};
		CezanneDeveloperTools tools = laf.getDeveloperTools();
		// The test binding goes on the same global processor the hotkeys use, and getBinding later
		// looks it up by name.
		KeyEventProcessor processor = tools.getGlobalKeyProcessor();
		int ctrlAlt = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
		// Surrounding spaces in the text are expected to be ignored.
		onEdt(() -> tools.registerKeyBinding(processor, new CezanneStringProperty("devtools.test", " ctrl+alt+Q "), action));
		assertTrue(press(ctrlAlt, KeyEvent.VK_Q));
		// Ctrl+Q without Alt is not consumed, so the modifiers must match exactly.
		assertFalse(press(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q));
		assertEquals(1, runs.get());
		// the same name again: another key stroke for the action bound first
		onEdt(() -> tools.registerKeyBinding(processor, new CezanneStringProperty("devtools.test", "ctrl alt W"), null));
		assertFalse(press(ctrlAlt, KeyEvent.VK_Q));
		assertTrue(press(ctrlAlt, KeyEvent.VK_W));
		assertEquals(2, runs.get());
		// blank or malformed text binds no key
		for (String text : new String[] { "  ", "ctrl+alt+NO_SUCH_KEY" }) {
			onEdt(() -> tools.registerKeyBinding(processor, new CezanneStringProperty("devtools.test", text), null));
			// The binding stays registered under its name, but with a null key stroke, and the W
			// stroke bound before is gone.
			assertEquals(null, processor.getBinding("devtools.test").getKeyStroke());
			assertFalse(press(ctrlAlt, KeyEvent.VK_W));
		}
		// Neither blank nor malformed text ran the action.
		assertEquals(2, runs.get());
	}

	@Test
	void disabledGlobalBindingsLeaveOnlyTheDesignerHotkey() throws Exception {
		// The switch is read when the look and feel is installed, so it is set before the
		// reinstall below.
		System.setProperty("cezanne.global.key.bindings.enabled", "false");
		try {
			installLookAndFeel();
			float scale = CezanneScaling.readGlobalScale(laf, 0);
			// The zoom hotkey is not consumed and the scale stays unchanged, while the designer
			// hotkey Ctrl+Shift+D still opens the designer, which is stopped again.
			assertFalse(press(CTRL_SHIFT, KeyEvent.VK_F5));
			assertEquals(scale, CezanneScaling.readGlobalScale(laf, 0));
			assertTrue(press(CTRL_SHIFT, KeyEvent.VK_D));
			assertTrue(onEdt(() -> laf.getDeveloperTools().stopThemeDesigner()));
		} finally {
			// Cleared and reinstalled in finally, so the shared laf gets its global bindings back
			// even if an assertion failed.
			System.clearProperty("cezanne.global.key.bindings.enabled");
			installLookAndFeel();
		}
		// Both zoom keys are consumed again after the reinstall; one step up followed by one down
		// pairs them.
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F5));
		assertTrue(press(CTRL_SHIFT, KeyEvent.VK_F6));
	}
}
