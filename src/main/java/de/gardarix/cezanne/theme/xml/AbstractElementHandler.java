/*
 * Base element handler whose value starts as the parent or style value and is completed in
 * applyChildren with the collected children. endElement requires an element that allows children
 * to have at least one, unless acceptsEmptyContent is overridden to return true.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * An element handler whose children are applied to the pending value and which rejects
 * an element without children unless {@link #acceptsEmptyContent()}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class AbstractElementHandler<T> extends ThemeElementHandler<T> {

  protected AbstractElementHandler(String elementName, boolean idRequired, boolean sourceAllowed, boolean childrenAllowed) {
    super(elementName, idRequired, sourceAllowed, childrenAllowed);
  }

  /**
   * The value of an element that only refers to the style value parent.
   */
  public T startEmptyElement(CezanneThemeParserHandler handler, String elementName, CezanneId id, T parent) throws CezanneThemeParsingException {
    // By default the referenced style value itself becomes the element's value.
    return parent;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T startWithStyle(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object styleValue) throws CezanneThemeParsingException {
    // The id check runs before the style value is cast and handed on as the parent.
    checkId(elementName, id);
    return startEmptyElement(handler, elementName, id, (T) styleValue);
  }

  protected abstract T applyChildren(CezanneThemeParserHandler handler, String elementName, CezanneId id, T element, List<Object> children) throws CezanneThemeParsingException;

  @Override
  protected final T endElement(CezanneThemeParserHandler handler, String elementName, CezanneId id, T parent, List<Object> children) throws CezanneThemeParsingException {
    // Elements that allow no children skip this check, so an empty one goes straight to
    // applyChildren.
    if (childrenAllowed && children.isEmpty() && !acceptsEmptyContent()) {
      throw new CezanneThemeParsingException(elementName + ": content required");
    }
    return applyChildren(handler, elementName, id, parent, children);
  }

  public boolean acceptsEmptyContent() {
    return false;
  }
}
