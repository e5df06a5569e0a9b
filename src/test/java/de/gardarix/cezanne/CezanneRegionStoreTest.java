/*
 * Checks that CezanneRegionStore finds a region by name or by a component's UI class id, and that
 * it refuses a region whose UI class id or name is already taken.
 */
package de.gardarix.cezanne;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;


class CezanneRegionStoreTest {

	@Test
	void uiClassIdsAndNamesMapToOneRegionEach() {
		CezanneRegionStore store = new CezanneRegionStore();
		CezanneRegion button = new CezanneRegion("Button", false, "ButtonUI", null, null);
		// Per the comment below, true makes this region a subregion.
		CezanneRegion label = new CezanneRegion("ButtonText", true, "LabelUI", null, null);
		store.addAll(Arrays.asList(button, label));
		// A JButton reports the UI class id "ButtonUI".
		assertSame(button, store.findByComponent(new JButton()));
		assertSame(label, store.findByName("ButtonText"));
		// the UI class id of a subregion maps no component
		assertNull(store.findByComponent(new JLabel()));
		// A duplicate UI class id is refused, and so is a duplicate name, even when the new region
		// has no UI class id.
		assertThrows(IllegalArgumentException.class, () -> store.add(new CezanneRegion("Other", false, "ButtonUI", null, null)));
		assertThrows(IllegalArgumentException.class, () -> store.add(new CezanneRegion("Button", true, null, null, null)));
	}
}
