package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * An element definition that parses an element into a value and finishes it with its children,
 * unless the value is already {@link #isFinished() finished}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class TagHandler<T> extends ElementDefinition<T> {

  protected TagHandler(String elementName, boolean idRequired, boolean sourceAllowed, boolean childrenAllowed) {
    super(elementName, idRequired, sourceAllowed, childrenAllowed);
  }

  /**
   * Whether the value of the current element is complete without finishElement.
   */
  public boolean isFinished() {
    // Asked in onEnd after the children are collected; override to return true where finishElement
    // has nothing to add.
    return false;
  }

  protected abstract T parseElement(CezanneThemeParserHandler parser, String name, CezanneId id, T parentObject, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

  /**
   * Checks a value taken from a style reference.
   */
  protected T validateValue(CezanneThemeParserHandler parser, String name, CezanneId id, T value) throws CezanneThemeParsingException {
    return value;
  }

  protected abstract T finishElement(CezanneThemeParserHandler parser, String name, CezanneId id, T parentObject, List<Object> children) throws CezanneThemeParsingException;

  @Override
  @SuppressWarnings("unchecked")
  protected T onStart(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object source, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
    // The source reference value becomes parseElement's parent object; the cast is unchecked, so a
    // source of another type fails only where used.
    return parseElement(handler, elementName, id, (T) source, attributes);
  }

  @Override
  @SuppressWarnings("unchecked")
  public T startWithStyle(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object styleValue) throws CezanneThemeParsingException {
    // The value from the style reference is validated here and never passes through finishElement.
    checkId(elementName, id);
    return validateValue(handler, elementName, id, (T) styleValue);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected T onEnd(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object pendingObject, List<Object> childObjects) throws CezanneThemeParsingException {
    // A finished value is returned unchanged and its children are ignored.
    if (isFinished()) {
      return (T) pendingObject;
    }
    return finishElement(handler, elementName, id, (T) pendingObject, childObjects);
  }
}
