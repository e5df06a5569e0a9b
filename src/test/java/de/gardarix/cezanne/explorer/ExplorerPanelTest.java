/*
 * Checks the Swing Explorer hotkey end to end on a focused frame. The core service comes from the
 * service locator as a Recorder, whose samples, appHost and repaintManager fields the test reads
 * and resets. After Ctrl+Shift+F8 the frame's repaint manager must be an ExplorerRepaintManager; a
 * text change on the button must then produce an ADD_DIRTY sample for that button and a PAINT_END
 * sample. Repaints inside Swing Explorer's own window must add no samples from that window.
 * Cleanup runs in one EDT block: the delegating repaint manager and the explorer window are
 * removed, then the frame, the hotkey property and the look and feel.
 */
package de.gardarix.cezanne.explorer;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CoreService;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.DelegatingRepaintManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 7: the Swing Explorer hotkey reloads the core service, which opens Swing Explorer with the explorer panel and
 * records the repaints of the application's windows.
 */
class ExplorerPanelTest {

	static final String HOTKEY = "cezanne.hotkey.swing.explorer";

	/**
	 * Polls up to 200 times, 25 ms apart, on the EDT, then asserts the condition once more so a
	 * timeout fails.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !onEdt(condition); i++) {
			Thread.sleep(25);
		}
		assertTrue(onEdt(condition));
	}

	/**
	 * Depth-first search that returns c itself when it matches, otherwise the first match among
	 * its children in order, or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Owner and component are compared by identity, and a null component matches a sample for any
	 * component.
	 */
	static boolean recorded(Recorder recorder, DirtyAction action, Component component) {
		return recorder.samples.stream().anyMatch(s -> s.getOwner() == action && (component == null || s.getComponent() == component));
	}

	@Test
	void hotkeyOpensSwingExplorerThatRecordsRepaints() throws Exception {
		// The cast requires that the CoreService registered in the locator is a Recorder.
		Recorder recorder = (Recorder) CezanneServiceLocator.getService(CoreService.class);
		// Set before the look and feel is installed, so the hotkey gets bound.
		System.setProperty(HOTKEY, "ctrl+shift+F8");
		LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame();
			f.add(new JButton("Button"));
			f.setBounds(40, 40, 160, 120);
			f.setVisible(true);
			return f;
		});
		try {
			// Focus is requested again on every poll, because toFront and requestFocus may not
			// take effect on the first attempt.
			waitFor(() -> { frame.toFront(); frame.requestFocus(); return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() == frame; });
			JButton button = onEdt(() -> {
				// Dispatched synchronously: the explorer must already have replaced the repaint
				// manager when dispatchEvent returns.
				KeyEvent e = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
				frame.dispatchEvent(e);
				assertTrue(e.isConsumed());
				assertTrue(RepaintManager.currentManager(frame) instanceof ExplorerRepaintManager);
				JButton b = find(frame, JButton.class);
				// Changing the text marks the button dirty, which the recorder should log as
				// ADD_DIRTY.
				b.setText("Changed");
				return b;
			});
			// Painting happens later on the EDT, so both samples are polled for: the dirty mark
			// for this button, and a paint end for any component.
			waitFor(() -> recorded(recorder, DirtyAction.ADD_DIRTY, button) && recorded(recorder, DirtyAction.PAINT_END, null));

			// frmMain of the hosted application is Swing Explorer's main window, where the panel
			// lives.
			ExplorerPanel panel = onEdt(() -> find(recorder.appHost.getApplication().frmMain, ExplorerPanel.class));
			assertNotNull(panel);
			onEdt(() -> {
				// repaints in Swing Explorer's own window are not recorded
				panel.table.repaint();
				// Paints the table's dirty region at once, so any sample it would add is present
				// when the check below runs.
				RepaintManager.currentManager(panel).paintDirtyRegions();
				// Every sample that has a component must belong to the test frame.
				assertTrue(recorder.samples.stream().allMatch(s -> s.getComponent() == null || SwingUtilities.getWindowAncestor(s.getComponent()) == frame));
			});
		} finally {
			onEdt(() -> {
				// uninstall is private, so it is called through reflection; the fields are nulled
				// afterwards so the recorder holds no stale references.
				if (recorder.repaintManager != null) {
					Method uninstall = DelegatingRepaintManager.class.getDeclaredMethod("uninstall");
					uninstall.setAccessible(true);
					uninstall.invoke(recorder.repaintManager);
					recorder.repaintManager = null;
				}
				if (recorder.appHost != null) {
					recorder.appHost.getApplication().frmMain.dispose();
					recorder.appHost = null;
				}
				frame.dispose();
				System.clearProperty(HOTKEY);
				setLookAndFeel(previous);
			});
		}
	}
}
