/*
 * Installs BizLaf for the class and restores the previous look and feel afterwards. The first test
 * checks that setting a style name through CezanneUtil switches a text field to the style bound
 * under that tag. The second checks that BizLafStylePropertyEditor offers the BizLaf style names,
 * sorted after a leading null tag, and maps text to values and back.
 */
package de.gardarix.bizlaf.support;

import static de.gardarix.cezanne.SwingTestSupport.onEdt;
import static de.gardarix.cezanne.SwingTestSupport.setLookAndFeel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.gardarix.agilentlaf.support.AgilentLafStyles;
import de.gardarix.cezanne.BindingTarget;
import de.gardarix.cezanne.CezanneFont;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.PropertyMap2;
import de.gardarix.cezanne.StyleBinding;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.util.CezanneUtil;

class BizLafStylesTest {

	private static LookAndFeel previous;

	@BeforeAll
	static void install() throws Exception {
		previous = setLookAndFeel(BizLafControl.get().getLookAndFeelClassName());
	}

	@AfterAll
	static void restore() throws Exception {
		setLookAndFeel(previous);
	}

	@Test
	void theStyleNameClientPropertyPicksTheAlternativeStyle() throws Exception {
		onEdt(() -> {
			// The theme of this copy is empty: the alternative style is bound the way the theme binds it
			CezanneStyle search = new CezanneStyle();
			search.setId(new CezanneId("search"));
			search.setFont(new CezanneFont("Dialog", Font.BOLD, 20));
			CezanneColor red = new CezanneColor();
			PropertyMap2 parameters = new PropertyMap2(null);
			// The usage parameter "foreground" makes the red colour apply as the foreground.
			parameters.setProperty(CezanneColor.usageKey.getName(), "foreground");
			red.setParameters(parameters);
			red.setColor(Color.RED);
			search.addColor(red);
			// The region name goes at index 0 and the style tag at index 3; the two qualifiers
			// between them are left unset.
			String[] target = { CezanneSwingRegions.TEXT_FIELD.getName(), null, null, BizLafStyles.SEARCH };
			((CezanneLookAndFeel) UIManager.getLookAndFeel()).getTheme().getStyleStore()
					.addBinding(new StyleBinding(search, new BindingTarget(target)));

			JTextField field = new JTextField();
			JButton button = new JButton();
			// The font before any style name is applied, kept for comparison later.
			Font plain = field.getFont();
			CezanneUtil.setStyleName(field, BizLafStyles.SEARCH);
			CezanneUtil.setStyleName(button, BizLafStyles.SEARCH);
			// The text field now takes both font and foreground from the bound style.
			assertEquals(20, field.getFont().getSize());
			assertEquals(Color.RED, field.getForeground());
			// the style is bound to text fields only
			assertEquals(plain, button.getFont());
			// Clearing the style name with null brings back the original font.
			CezanneUtil.setStyleName(field, null);
			assertEquals(plain, field.getFont());
		});
	}

	@Test
	void theBeanEditorOffersTheBizLafStyleNames() throws Exception {
		// The "name" property of Component only carries the editor class; createPropertyEditor
		// builds the editor with the panel as its bean.
		PropertyDescriptor property = new PropertyDescriptor("name", Component.class);
		property.setPropertyEditorClass(BizLafStylePropertyEditor.class);
		PropertyEditor editor = property.createPropertyEditor(new JPanel());
		List<String> tags = Arrays.asList(editor.getTags());
		// The first tag is null and stands for no style name.
		assertNull(tags.get(0));
		List<String> names = new ArrayList<>(tags.subList(1, tags.size()));
		assertTrue(names.containsAll(Arrays.asList(BizLafStyles.DEFAULT, BizLafStyles.SEARCH, BizLafStyles.HEADER_SECONARY,
				BizLafStyles.HEADER_SECONDARY)));
		// Neither the name prefix nor the Agilent style names are offered.
		assertFalse(names.contains(BizLafStyles.STYLE_PREFIX));
		assertFalse(names.contains(AgilentLafStyles.SHADOWLESS));
		List<String> sorted = new ArrayList<>(names);
		Collections.sort(sorted);
		// After the null tag, the names are in natural String order.
		assertEquals(sorted, names);

		editor.setAsText(BizLafStyles.NOTEPAD);
		assertEquals(BizLafStyles.NOTEPAD, editor.getValue());
		// Empty text maps to a null value, and a null value shows as empty text.
		editor.setAsText("");
		assertNull(editor.getValue());
		assertEquals("", editor.getAsText());
	}
}
