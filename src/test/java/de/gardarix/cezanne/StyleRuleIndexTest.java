/*
 * Tests how StyleRuleIndex resolves a component's context to a style. The most specific matching
 * binding wins, an index with no match still yields an unnamed default style, and a style's state
 * infos are chosen from the component's state bits. The helpers build styles that differ only by
 * name and font size and bind them under a region name and a style tag.
 */
package de.gardarix.cezanne;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.bizlaf.BizLookAndFeel;
import de.gardarix.cezanne.util.CezanneUtil;

class StyleRuleIndexTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(new BizLookAndFeel());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	/**
	 * The font size lets a test tell from the resolved font which style or state info applied.
	 */
	static CezanneStyle style(String name, int fontSize) {
		CezanneStyle style = new CezanneStyle();
		style.setId(new CezanneId(name));
		style.setFont(new CezanneFont("Dialog", Font.PLAIN, fontSize));
		return style;
	}

	/** Binds the style to a region name and a style tag (qualifiers 0 and 3). */
	static CezanneStyle bind(StyleRuleIndex index, CezanneStyle style, String region, String tag) {
		index.addBinding(new StyleBinding(style, new BindingTarget(new String[] { region, null, null, tag })));
		return style;
	}

	static CezanneStyle resolve(StyleRuleIndex index, JComponent c) {
		return index.resolveStyle(CezanneUtil.getContext(c));
	}

	@Test
	void theMostSpecificMatchingBindingWins() throws Exception {
		onEdt(() -> {
			StyleRuleIndex index = new StyleRuleIndex();
			CezanneStyle any = bind(index, style("any", 12), "*", null);
			CezanneStyle buttons = bind(index, style("buttons", 12), "Button", null);
			// The tag "big|large" lists alternatives, and the style name "large" selects it below.
			CezanneStyle big = bind(index, style("big", 12), "Button", "big|large");
			CezanneStyle huge = bind(index, style("huge", 12), "*", "huge");
			JButton button = new JButton();
			// Without a style name, the untagged Button binding beats the untagged "*" binding.
			assertSame(buttons, resolve(index, button));
			CezanneUtil.setStyleName(button, "large");
			assertSame(big, resolve(index, button));
			// a tagged wildcard binding outranks the untagged region binding
			CezanneUtil.setStyleName(button, "huge");
			assertSame(huge, resolve(index, button));
			// A check box is not in the Button region, so only the untagged "*" binding matches.
			assertSame(any, resolve(index, new JCheckBox()));
			// without a matching binding the default style is used
			CezanneStyle fallback = resolve(new StyleRuleIndex(), button);
			assertNull(fallback.getName());
			assertEquals(12, new CezanneFont(fallback).getFont().getSize());
		});
	}

	@Test
	void theStateInfoWithMostOfTheComponentStateBitsApplies() throws Exception {
		onEdt(() -> {
			CezanneStyle style = style("states", 12);
			// A state info applies only when all of its bits are set, and among those the one with
			// the most bits wins. Selected alone gives 0x10 and 20 points; selected and disabled
			// give 0x11 and 10 points; disabled without selected matches neither, leaving 12.
			int[][] infos = { { 0x10, 20 }, { 0x11, 10 } }; // selected, disabled and selected
			for (int[] info : infos) {
				CezanneStateInfo stateInfo = new CezanneStateInfo();
				stateInfo.setComponentState(info[0]);
				stateInfo.setFont(new CezanneFont("Dialog", Font.PLAIN, info[1]));
				style.addStateInfo(stateInfo);
			}
			CezanneLookAndFeel laf = (CezanneLookAndFeel) UIManager.getLookAndFeel();
			// This binding goes into the theme's store, which the component's context resolves
			// against, unlike the local indexes in the test above.
			bind(laf.getTheme().getStyleStore(), style, "ToggleButton", "states");
			JToggleButton toggle = new JToggleButton();
			CezanneUtil.setStyleName(toggle, "states");
			// The context is fetched once and then read again after each state change, so its font
			// follows the component state.
			CezanneContext<?> context = CezanneUtil.getContext(toggle);
			assertEquals(12, context.getFont().getSize());
			toggle.setSelected(true);
			assertEquals(20, context.getFont().getSize());
			toggle.setEnabled(false);
			assertEquals(10, context.getFont().getSize());
			toggle.setSelected(false);
			assertEquals(12, context.getFont().getSize());
		});
	}
}
