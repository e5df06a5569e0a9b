/*
 * Checks that a child of a DefaultsPath whose variant was set to "Small" carries that same
 * variant.
 */
package de.gardarix.cezanne.uidefaults;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefaultsPathTest {

	@Test
	void aChildPathKeepsTheVariantOfItsParent() {
		DefaultsPath path = new DefaultsPath(null, "Button");
		path.setVariant("Small");
		assertEquals("Small", path.child("font").variant);
	}
}
