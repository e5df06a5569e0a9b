/*
 * Tests DelayedDispatcher, which hands a list of DelayedItems to a handler one after another,
 * together with the context given to start. The handler records the context followed by the item,
 * so both the order and the context of each call are visible.
 */
package de.gardarix.bizlaf.menu;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import org.junit.jupiter.api.Test;

class DelayedDispatcherTest {

	private final List<String> handled = new ArrayList<>();

	private DelayedDispatcher<String, String> dispatcher(List<DelayedItem<String>> items) {
		// For example, context "1" with item "a" is recorded as "1a".
		return new DelayedDispatcher<>((item, context) -> handled.add(context + item.getItem()), items);
	}

	@Test
	void itemsFollowTheirDelaysAndADelayOfZeroEndsTheRun() throws Exception {
		DelayedDispatcher<String, String> dispatcher = dispatcher(
				Arrays.asList(new DelayedItem<>("a", 30), new DelayedItem<>("b", 0), new DelayedItem<>("c", 30)));
		onEdt(() -> {
			// The first item is handled inside start itself; the rest follow after their delays.
			dispatcher.start("1");
			assertEquals(Arrays.asList("1a"), handled);
			assertTrue(dispatcher.isRunning());
			// a start during a run is ignored
			dispatcher.start("2");
			assertEquals(Arrays.asList("1a"), handled);
		});
		// Polls for up to 100 × 10 ms until the run ends.
		boolean[] running = { true };
		for (int i = 0; i < 100 && running[0]; i++) {
			Thread.sleep(10);
			onEdt(() -> running[0] = dispatcher.isRunning());
		}
		assertFalse(running[0]);
		// Waiting longer than the 30 ms delay of "a" shows that "c" is never handled: the zero
		// delay of "b" ended the run.
		Thread.sleep(60);
		onEdt(() -> assertEquals(Arrays.asList("1a", "1b"), handled));
	}

	@Test
	void theLastItemEndsTheRunAndAnEmptyListHandlesNothing() throws Exception {
		onEdt(() -> {
			DelayedDispatcher<String, String> single = dispatcher(Arrays.asList(new DelayedItem<>("x", 500)));
			// The only item is handled at once and ends the run despite its 500 ms delay, so the
			// next start runs immediately with context "2".
			single.start("1");
			assertFalse(single.isRunning());
			single.start("2");
			assertEquals(Arrays.asList("1x", "2x"), handled);

			DelayedDispatcher<String, String> empty = dispatcher(Collections.emptyList());
			// With an empty list, start handles nothing and leaves the dispatcher idle.
			empty.start("3");
			assertFalse(empty.isRunning());
			assertEquals(2, handled.size());
		});
	}
}
