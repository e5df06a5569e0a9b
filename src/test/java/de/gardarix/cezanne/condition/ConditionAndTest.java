/*
 * Tests ConditionAnd. A background painter on a style whose condition is an AND paints only while
 * every sub-condition matches the component. An empty AND matches nothing, and theme and URL
 * checks are refused. When wraps a predicate on the component as a context condition, and() sets
 * up the condition through parameters, and centre() paints a component and reads its middle pixel.
 */
package de.gardarix.cezanne.condition;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.BizLookAndFeel;
import de.gardarix.cezanne.BindingTarget;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.StyleBinding;
import de.gardarix.cezanne.painter.PainterConfig;
import de.gardarix.cezanne.painter.PainterDefinition;
import de.gardarix.cezanne.util.CezanneUtil;

class ConditionAndTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(new BizLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	/** A context condition on the component. */
	static class When extends AbstractCezanneCondition implements CezanneConditionContext {
		final Predicate<JComponent> test;

		When(Predicate<JComponent> test) {
			this.test = test;
		}

		@Override
		public String getID() {
			return null;
		}

		@Override
		public boolean isMatchingContext(CezanneContext<?> context) {
			return test.test(context.getComponent());
		}
	}

	/** Creates the condition the way the theme parameters it. */
	static ConditionAnd and(Object conditions) {
		// The conditions go in under the name of CONDITIONS_PARAMETER, either as a list or, as the
		// last test shows, as a single condition.
		PropertyMap2 parameters = new PropertyMap2(null);
		parameters.setProperty(ConditionAnd.CONDITIONS_PARAMETER.getName(), conditions);
		ConditionAnd and = new ConditionAnd();
		and.setParameters(parameters);
		return and;
	}

	static int centre(JComponent c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		// The alpha byte is masked off so the pixel compares with RGB values; for the 20 × 20
		// toggle this reads pixel (10, 10).
		return image.getRGB(c.getWidth() / 2, c.getHeight() / 2) & 0xffffff;
	}

	@Test
	void aPainterUnderAnAndConditionPaintsOnlyWhenAllConditionsMatch() throws Exception {
		onEdt(() -> {
			PainterConfig config = new PainterConfig();
			// Fills the whole area it is given with red.
			config.setPainter((context, g, x, y, width, height) -> {
				g.setColor(Color.RED);
				g.fillRect(x, y, width, height);
			});
			// Both conditions must match: the toggle must be enabled and selected.
			config.setCondition(and(Arrays.asList(new When(JComponent::isEnabled), new When(c -> ((JToggleButton) c).isSelected()))));
			CezanneStyle style = new CezanneStyle();
			style.setPainter(PaintLayer.BACKGROUND, new PainterDefinition(config));
			CezanneLookAndFeel laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
			laf.getTheme().getStyleStore().addBinding(new StyleBinding(style, new BindingTarget(new String[] { "ToggleButton", null, null, "red" })));

			JToggleButton toggle = new JToggleButton();
			CezanneUtil.setStyleName(toggle, "red");
			// Given a size directly because the toggle is in no container; centre needs a non-zero
			// image.
			toggle.setSize(20, 20);
			int red = Color.RED.getRGB() & 0xffffff;
			// Enabled but not selected: only one condition matches, so there is no red in the
			// middle.
			assertFalse(centre(toggle) == red);
			toggle.setSelected(true);
			assertEquals(red, centre(toggle));
			toggle.setEnabled(false);
			// Selected but disabled: the first condition fails, so the red is gone.
			assertFalse(centre(toggle) == red);
		});
	}

	@Test
	void anEmptyAndMatchesNothingAndOtherKindsOfChecksAreRefused() {
		// An empty list yields false without evaluating anything, even with a null context.
		assertFalse(and(Collections.emptyList()).isMatchingContext(null));
		// A single condition, not wrapped in a list, is accepted as the parameter.
		ConditionAnd single = and(new When(c -> true));
		// Matching against a theme or a URL throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, single::isMatchingTheme);
		assertThrows(IllegalArgumentException.class, () -> single.matchesUrl(null, null));
	}
}
