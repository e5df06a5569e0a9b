package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the value of one kind of theme element. Definitions are services, found by their element name.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
@SuppressWarnings("rawtypes")
public abstract class ElementDefinition<T> implements CezanneServiceProvider<ElementDefinition> {

  protected final String elementName;
  protected final boolean idRequired;
  protected final boolean sourceAllowed;
  protected final boolean childrenAllowed;

  /**
   * The flags fix which checks start and end apply to every element of this kind.
   */
  protected ElementDefinition(String elementName, boolean idRequired, boolean sourceAllowed, boolean childrenAllowed) {
    this.elementName = elementName;
    this.idRequired = idRequired;
    this.sourceAllowed = sourceAllowed;
    this.childrenAllowed = childrenAllowed;
  }

  /**
   * Starts an element and returns its pending value; source is the value of the source reference, or null.
   */
  public T start(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object source, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
    // Runs before onStart, so subclasses only see ids and sources that passed the checks.
    checkId(elementName, id);
    if (source != null && !sourceAllowed) {
      throw new CezanneThemeParsingException(elementName + ": no source allowed");
    }
    return onStart(handler, elementName, id, source, attributes);
  }

  /**
   * Returns the final value of an element that only refers to the style value.
   */
  @SuppressWarnings("unchecked")
  public T startWithStyle(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object styleValue) throws CezanneThemeParsingException {
    checkId(elementName, id);
    // Unchecked cast: the style value is returned unchanged and not checked against T.
    return (T) styleValue;
  }

  protected void checkId(String elementName, CezanneId id) throws CezanneThemeParsingException {
    if (idRequired && id == null) {
      throw new CezanneThemeParsingException(elementName + ": id required");
    }
  }

  /**
   * Ends an element with the values of its children (null values are dropped) and returns its value.
   */
  public T end(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object pendingObject, List<Object> childObjects) throws CezanneThemeParsingException {
    // Null child values are dropped before the check, so an element whose children all give null
    // counts as having none.
    List<Object> children = new ArrayList<Object>(childObjects.size());
    for (Object child : childObjects) {
      if (child != null) {
        children.add(child);
      }
    }
    if (!childrenAllowed && !children.isEmpty()) {
      throw new CezanneThemeParsingException(elementName + ": no children allowed");
    }
    return onEnd(handler, elementName, id, pendingObject, children);
  }

  /**
   * Whether the element has no value of its own, so it is no child of its parent.
   */
  public boolean isSkipped() {
    // Override to return true for elements whose value is not handed to their parent.
    return false;
  }

  protected abstract T onStart(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object source, List<ElementAttribute> attributes) throws CezanneThemeParsingException;

  protected abstract T onEnd(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object pendingObject, List<Object> childObjects) throws CezanneThemeParsingException;

  @Override
  public String getID() {
    // The element name doubles as the service id the definition is found by.
    return elementName;
  }

  @Override
  public int getPriority() {
    // The same priority for every definition unless a subclass overrides it.
    return 2000;
  }

  @Override
  public ElementDefinition getService() {
    return this;
  }

  @Override
  public boolean isSupported() {
    // Always supported; a subclass may override this to opt out.
    return true;
  }
}
