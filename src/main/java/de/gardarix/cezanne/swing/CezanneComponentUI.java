package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.text.JTextComponent;

/**
 * The text field flavour of {@link StyleableUI}; it has the same contract.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneComponentUI<T extends JTextComponent> extends StyleableUI<T> {
}
