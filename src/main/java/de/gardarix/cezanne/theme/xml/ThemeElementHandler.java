/*
 * Adapts the untyped start and end callbacks of ElementDefinition to typed ones for definitions
 * that produce a value of type T. onStart casts the source object to T and passes it to
 * startElement. onEnd casts the pending object to T and passes it, with the child values, to
 * endElement. The protected helpers build parsing exceptions or log warnings whose text starts
 * with getID(), so each message names the definition that raised it.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * Base of element definitions that build a value of type T from the attributes and the children.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ThemeElementHandler<T> extends ElementDefinition<T> {

  /**
   * One logger is shared by all subclasses; reportUnusedAttribute writes to it.
   */
  protected static final CezanneLogger logger = CezanneLogger.getLogger(ThemeElementHandler.class);

  /**
   * The flags are passed unchanged to ElementDefinition.
   */
  protected ThemeElementHandler(String elementName, boolean idRequired, boolean sourceAllowed, boolean childrenAllowed) {
    super(elementName, idRequired, sourceAllowed, childrenAllowed);
  }

  /**
   * Creates the pending value; existing is the value of the source reference, or null.
   */
  public abstract T startElement(CezanneThemeParserHandler handler, String elementName, CezanneId id, T existing, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

  /**
   * Completes the pending value with the values of the children.
   */
  protected abstract T endElement(CezanneThemeParserHandler handler, String elementName, CezanneId id, T parent, List<Object> children) throws CezanneThemeParsingException;

  @Override
  @SuppressWarnings("unchecked")
  protected T onStart(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object source, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
    // The cast is unchecked because T is erased, so a source of the wrong type does not fail here;
    // it fails with a ClassCastException where the subclass first uses it as T.
    return startElement(handler, elementName, id, (T) source, attributes);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected T onEnd(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object pendingObject, List<Object> childObjects) throws CezanneThemeParsingException {
    // Same unchecked cast as in onStart; a null pending object passes through as null.
    return endElement(handler, elementName, id, (T) pendingObject, childObjects);
  }

  /**
   * Whether the element is accepted under any parent element.
   */
  public boolean isAllowedEverywhere() {
    // Returns false unless a subclass overrides it.
    return false;
  }

  /**
   * Returns the exception instead of throwing it, so the caller must throw it; the child appears
   * through its toString.
   */
  protected CezanneThemeParsingException unexpectedChild(Object child) {
    return new CezanneThemeParsingException(getID() + ": unexpected child " + child);
  }

  protected CezanneThemeParsingException unknownAttribute(ElementAttribute attribute) {
    return new CezanneThemeParsingException(getID() + ": unknown attribute " + attribute);
  }

  protected CezanneThemeParsingException invalidAttributeValue(ElementAttribute attribute) {
    return new CezanneThemeParsingException(getID() + ": invalid attribute value " + attribute);
  }

  /**
   * Only logs a warning, so parsing goes on.
   */
  protected void reportUnusedAttribute(String attributeName, String value) {
    logger.warn(this, "{0}: attribute {1}={2} has no effect", getID(), attributeName, value);
  }

  /**
   * Only null fails; an empty string passes.
   */
  protected void requireAttribute(String attributeName, String value) throws CezanneThemeParsingException {
    if (value == null) {
      throw new CezanneThemeParsingException(getID() + ": attribute required: " + attributeName);
    }
  }
}
