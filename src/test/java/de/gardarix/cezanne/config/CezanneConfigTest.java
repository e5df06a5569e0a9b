/*
 * Checks that CezanneConfig turns system properties into typed settings, both when
 * AgilentLookAndFeel is installed and when single properties parse text directly. It also checks
 * that a specific aggressive-optimization property follows a global switch it is attached to. The
 * tests share two kinds of global state: the system properties in PROPERTIES, which are cleared
 * after each test, and the static CezanneTextFieldUI.customUIEnabled flag, which installing,
 * refreshing and detaching turn on and off.
 */
package de.gardarix.cezanne.config;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;

class CezanneConfigTest {

	/**
	 * Every property a test here sets is in this list; the AfterEach hook clears each one, so a
	 * value cannot leak into a later test or a later look and feel install.
	 */
	static final String[] PROPERTIES = { "cezanne.numeric.boolean", "cezanne.custom.frame.handling",
			"cezanne.extend.frame.into.client.area", "cezanne.aggressive.optimizations.enabled" };

	@AfterEach
	void clearProperties() {
		for (String name : PROPERTIES)
			System.clearProperty(name);
	}

	@Test
	void installingTheLookAndFeelReadsAndAppliesTheSettings() throws Exception {
		// A number rather than true or false: the test reads it back through getMenuAutoCloseDelay
		// as a true value that keeps the integer 250.
		System.setProperty("cezanne.numeric.boolean", "250");
		// Upper case on purpose; Boolean.FALSE is expected back, so the case of the text does not
		// matter.
		System.setProperty("cezanne.custom.frame.handling", "FALSE");
		// Neither true nor false, so the tri-state value is expected to come back as null rather
		// than a default.
		System.setProperty("cezanne.extend.frame.into.client.area", "maybe");
		// The global switch; the asserts expect it to turn on the window decorations setting and
		// the text field models.
		System.setProperty("cezanne.aggressive.optimizations.enabled", "true");
		onEdt(() -> {
			LookAndFeel previous = setLookAndFeel(new AgilentLookAndFeel());
			// The cast requires that AgilentLookAndFeel is a CezanneLookAndFeel; the config is
			// read from that installed instance.
			CezanneConfig config = ((CezanneLookAndFeel) UIManager.getLookAndFeel()).getConfig();
			assertTrue(config.getMenuAutoCloseDelay().isValue());
			assertEquals(250, config.getMenuAutoCloseDelay().getIntValue());
			assertEquals(Boolean.FALSE, config.getCustomFrameHandling().getValue());
			assertNull(config.getExtendFrameIntoClientArea().getValue());
			assertTrue(config.getWindowDecorationsSetting().isValue());
			// customUIEnabled is static, so the install changes state that the third test also
			// checks.
			assertTrue(CezanneTextFieldUI.customUIEnabled, "global optimizations switch on the text field models");
			// The look and feel that setLookAndFeel returned at the start is put back, and
			// uninstalling is expected to reset the flag.
			setLookAndFeel(previous);
			assertFalse(CezanneTextFieldUI.customUIEnabled, "uninstalling switches them off");
		});
	}

	@Test
	void valuesAreParsedByTheirKind() {
		IntOrBooleanConfigProperty intOrBoolean = new IntOrBooleanConfigProperty();
		// "0" gives FALSE and "1" gives TRUE, yet isNonZero stays false afterwards: parse returns
		// a value without storing it in the property.
		assertEquals(Boolean.FALSE, intOrBoolean.parse("0"));
		assertEquals(Boolean.TRUE, intOrBoolean.parse("1"));
		assertFalse(intOrBoolean.isNonZero());
		// The result of "-40" is not checked; the point is that getIntValue is still 0 after this
		// call and the next one.
		intOrBoolean.parse("-40");
		// Mixed case "True" also parses to TRUE.
		assertEquals(Boolean.TRUE, intOrBoolean.parse("True"));
		assertEquals(0, intOrBoolean.getIntValue());

		// " true " is trimmed to TRUE, while blank text gives null instead of a boolean.
		TriStateConfigProperty triState = new TriStateConfigProperty(CezannePropertiesCezanne.CEZANNE_PROPERTY_NUMERIC_BOOLEAN);
		assertEquals(Boolean.TRUE, triState.parse(" true "));
		assertNull(triState.parse(" "));
	}

	@Test
	void aSpecificOptimizationOverridesTheGlobalSwitch() {
		// A new config rather than the installed one, so the switch starts off unless the property
		// is set.
		CezanneConfig config = new CezanneConfig();
		AggressiveOptimizationsConfigProperty textFields = new AggressiveOptimizationsConfigProperty(
				CezannePropertiesCezanne.CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED);
		// attach ties this property to the config's global switch; detach at the end undoes the
		// link.
		textFields.attach(config);
		// With the global switch off, missing text falls back to FALSE, and explicit "true" still
		// gives TRUE.
		assertEquals(Boolean.FALSE, textFields.parse(null));
		assertEquals(Boolean.TRUE, textFields.parse("true"));

		// Setting the property alone changes nothing; refresh re-reads it, and the attached
		// dependent is refreshed along with it.
		System.setProperty("cezanne.aggressive.optimizations.enabled", "true");
		config.getAggressiveOptimizationsProperty().refresh();
		// With the switch on, missing text now falls back to TRUE, but an explicit "false" still
		// overrides it.
		assertEquals(Boolean.TRUE, textFields.parse(null));
		assertEquals(Boolean.FALSE, textFields.parse("false"));
		assertTrue(CezanneTextFieldUI.customUIEnabled, "the dependent is refreshed with the global switch");
		// Detaching is expected to switch the text field models off again, leaving the static flag
		// false for other tests.
		textFields.detach();
		assertFalse(CezanneTextFieldUI.customUIEnabled);
	}
}
