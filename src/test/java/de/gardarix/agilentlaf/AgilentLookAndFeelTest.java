/*
 * Checks that installing the Agilent look and feel gives toggle buttons the Agilent delegate,
 * while menus keep the BizLaf delegate. The look and feel is installed by class name once before
 * the tests, and the one installed before it is put back afterwards. The assertions run on the
 * event dispatch thread.
 */
package de.gardarix.agilentlaf;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.support.AgilentLafControl;
import de.gardarix.bizlaf.BizLookAndFeelTest;
import de.gardarix.bizlaf.menu.BizLafMenuUI;

class AgilentLookAndFeelTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		// setLookAndFeel returns the look and feel that was current before, which restore installs
		// again.
		previous = setLookAndFeel(AgilentLafControl.get().getLookAndFeelClassName());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	@Test
	void togglesGetTheAgilentDelegateOverTheBizLafDefaults() throws Exception {
		onEdt(() -> {
			assertEquals(AgilentLookAndFeel.class, UIManager.getLookAndFeel().getClass());
			JToggleButton toggle = new JToggleButton("Toggle", true);
			assertEquals(AgilentToggleButtonUI.class, toggle.getUI().getClass());
			// Fails unless at least one pixel of the toggle differs from its top-left pixel.
			BizLookAndFeelTest.assertPaints(toggle);
			assertEquals(BizLafMenuUI.class, new JMenu().getUI().getClass());
		});
	}
}
