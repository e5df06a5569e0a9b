/*
 * Drives BizLafMenuItemUI with synthetic mouse releases and menu drags and follows the click
 * through MenuInteractionLock. A click arms the item, fires the action later and disarms it. Input
 * that arrives while the lock is held is dropped. awaitUnlocked polls the lock from the test
 * thread until the click has finished.
 */
package de.gardarix.bizlaf.menu;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.LookAndFeel;
import javax.swing.event.MenuDragMouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.BizLookAndFeel;

class BizLafMenuItemUITest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(new BizLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	@Test
	void aClickBlinksTheItemFiresOnceLaterAndDropsInputMeanwhile() throws Exception {
		// Records changes of the armed state as booleans and action events as "clicked", in order,
		// across every EDT block of the test.
		List<Object> events = new ArrayList<>();
		// A one-element array lets the EDT lambda assign the item and later blocks read it.
		JMenuItem[] item = new JMenuItem[1];
		long start = System.nanoTime();
		onEdt(() -> {
			item[0] = new JMenuItem("Open");
			item[0].setSize(item[0].getPreferredSize());
			boolean[] armed = { false };
			// The model fires change events for other state too, so only real changes of the armed
			// flag are recorded.
			item[0].getModel().addChangeListener(e -> {
				if (armed[0] != item[0].getModel().isArmed())
					events.add(armed[0] = item[0].getModel().isArmed());
			});
			item[0].addActionListener(e -> events.add("clicked"));
			release(item[0]);
			assertTrue(MenuInteractionLock.lock.isLocked());
			// This second release comes while the lock is held and must be dropped: nothing has
			// been recorded yet.
			release(item[0]);
			assertTrue(events.isEmpty());
		});
		awaitUnlocked();
		// The click must complete at least 100 ms after the test started.
		assertTrue(System.nanoTime() - start >= 100_000_000L, "clicked without the blink delays");
		// Arming, one click and disarming, even though the item was released twice.
		assertEquals(Arrays.asList(true, "clicked", false), events);

		// a drag released over the item clicks it the same way; meanwhile drags are dropped
		MenuSelectionManager manager = new MenuSelectionManager();
		onEdt(() -> {
			// A drag followed by a release over the item clicks it and takes the lock again.
			drag(item[0], manager, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED);
			assertTrue(MenuInteractionLock.lock.isLocked());
			manager.clearSelectedPath();
			// While the lock is held, entering and dragging over the item do not select it.
			drag(item[0], manager, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_DRAGGED);
			assertEquals(0, manager.getSelectedPath().length);
		});
		awaitUnlocked();
		// The drag release produced the second click.
		assertEquals(2, events.stream().filter("clicked"::equals).count());
		onEdt(() -> {
			// Once unlocked, entering the item selects it again, giving a path of length 1, which
			// is then cleared for later code.
			drag(item[0], manager, MouseEvent.MOUSE_ENTERED);
			assertEquals(1, manager.getSelectedPath().length);
			manager.clearSelectedPath();
		});
	}

	static void release(JMenuItem item) {
		// A left-button release at (3, 3) with click count 1 and no modifiers.
		item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 3, 3, 1, false, MouseEvent.BUTTON1));
	}

	static void drag(JMenuItem item, MenuSelectionManager manager, int... ids) {
		for (int id : ids) {
			// Each event carries a menu path that holds only the item.
			item.processMenuDragMouseEvent(new MenuDragMouseEvent(item, id, System.currentTimeMillis(), 0, 3, 3, 1, false,
					new MenuElement[] { item }, manager));
		}
	}

	/**
	 * Reads the lock on the EDT every 10 ms, up to 200 times (about two seconds), and fails if it
	 * is still held after that.
	 */
	static void awaitUnlocked() throws Exception {
		boolean[] locked = { true };
		for (int i = 0; i < 200 && locked[0]; i++) {
			Thread.sleep(10);
			onEdt(() -> locked[0] = MenuInteractionLock.lock.isLocked());
		}
		assertFalse(locked[0]);
	}
}
