/*
 * Checks that a CezanneColor built from an empty CezanneColor and a red regular colour resolves to
 * red through its second parent.
 */
package de.gardarix.cezanne.color;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class CezanneColorTest {

	@Test
	void aColorFallsBackToItsSecondParentWhenTheFirstHasNone() {
		CezanneColor inherited = new CezanneColor(new CezanneColor(), new CezanneColorRegular(Color.RED));
		assertEquals(Color.RED, inherited.getColor(null));
	}
}
