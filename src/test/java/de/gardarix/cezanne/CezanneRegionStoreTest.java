package de.gardarix.cezanne;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.BizLookAndFeel;
import de.gardarix.cezanne.swing.CezanneSwingRegions;

class CezanneRegionStoreTest {

	@Test
	void theLookAndFeelMapsSwingComponentsToTheirRegions() {
		CezanneRegionStore store = new BizLookAndFeel().getRegionStore();
		assertSame(CezanneSwingRegions.BUTTON, store.findByComponent(new JButton()));
		assertSame(CezanneSwingRegions.TEXT_FIELD, store.findByComponent(new JTextField()));
		assertSame(CezanneSwingRegions.BUTTON, store.findByName(CezanneSwingRegions.BUTTON.getName()));
	}

	@Test
	void uiClassIdsAndNamesMapToOneRegionEach() {
		CezanneRegionStore store = new CezanneRegionStore();
		CezanneRegion button = new CezanneRegion("Button", false, "ButtonUI", null, null);
		CezanneRegion label = new CezanneRegion("ButtonText", true, "LabelUI", null, null);
		store.addAll(Arrays.asList(button, label));
		assertSame(button, store.findByComponent(new JButton()));
		assertSame(label, store.findByName("ButtonText"));
		// the UI class id of a subregion maps no component
		assertNull(store.findByComponent(new JLabel()));
		assertThrows(IllegalArgumentException.class, () -> store.add(new CezanneRegion("Other", false, "ButtonUI", null, null)));
		assertThrows(IllegalArgumentException.class, () -> store.add(new CezanneRegion("Button", true, null, null, null)));
	}
}
