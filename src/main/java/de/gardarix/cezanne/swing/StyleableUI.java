package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.StyleAware;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.JTextComponent;

/**
 * A text component UI with a rollover state and hooks for its {@link CezanneCaret}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface StyleableUI<T extends JTextComponent> extends CezanneUI<T>, StyleAware {

    /** Returns the rectangle the caret scrolls to. */
    Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle r);

    /** Returns the magic caret position the caret stores. */
    Point caretSettingMagicCaretPosition(CezanneCaret caret, Point p);
}
