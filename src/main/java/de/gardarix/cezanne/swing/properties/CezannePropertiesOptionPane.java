/*
 * Declares option pane style properties under the "OptionPane." prefix; each constant pairs a key
 * and value class with a default.
 */
package de.gardarix.cezanne.swing.properties;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * Style properties of option panes.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezannePropertiesOptionPane {
	/**
	 * This property and the Insets properties below pass null as their default.
	 */
	CezanneProperty<Dimension> OptionMinimumSizeStyle = new CezanneProperty<Dimension>("OptionPane.optionMinimumSizeStyle", Dimension.class, null);
	CezanneProperty<Insets> OptionButtonMarginStyle = new CezanneProperty<Insets>("OptionPane.optionButtonMarginStyle", Insets.class, null);
	/**
	 * One of only two non-null defaults in this interface, set to true.
	 */
	CezanneProperty<Boolean> SameWidthButtonsStyle = new CezanneProperty<Boolean>("OptionPane.sameWidthButtonsStyle", Boolean.class, Boolean.TRUE);
	/**
	 * The four icon properties for warning, error, question and information all default to null.
	 */
	CezanneProperty<Icon> WarningIconStyle = new CezanneProperty<Icon>("OptionPane.warningIconStyle", Icon.class, null);
	CezanneProperty<Icon> ErrorIconStyle = new CezanneProperty<Icon>("OptionPane.errorIconStyle", Icon.class, null);
	CezanneProperty<Icon> QuestionIconStyle = new CezanneProperty<Icon>("OptionPane.questionIconStyle", Icon.class, null);
	CezanneProperty<Icon> InformationIconStyle = new CezanneProperty<Icon>("OptionPane.informationIconStyle", Icon.class, null);
	CezanneProperty<Insets> ButtonInsetsStyle = new CezanneProperty<Insets>("OptionPane.buttonInsetsStyle", Insets.class, null);
	/**
	 * Default is the GridBagConstraints.CENTER anchor constant, stored as an Integer through
	 * autoboxing.
	 */
	CezanneProperty<Integer> MessageAnchorStyle = new CezanneProperty<Integer>("OptionPane.messageAnchorStyle", Integer.class, GridBagConstraints.CENTER);
}
