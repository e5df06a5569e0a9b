package de.gardarix.agilentlaf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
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
		previous = UIManager.getLookAndFeel();
		SwingUtilities.invokeAndWait(() -> {
			try {
				UIManager.setLookAndFeel(AgilentLafControl.get().getLookAndFeelClassName());
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@AfterAll
	static void restore() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				UIManager.setLookAndFeel(previous);
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	void togglesGetTheAgilentDelegateOverTheBizLafDefaults() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(AgilentLookAndFeel.class, UIManager.getLookAndFeel().getClass());
			JToggleButton toggle = new JToggleButton("Toggle", true);
			assertEquals(AgilentToggleButtonUI.class, toggle.getUI().getClass());
			BizLookAndFeelTest.assertPaints(toggle);
			assertEquals(BizLafMenuUI.class, new JMenu().getUI().getClass());
		});
	}
}
