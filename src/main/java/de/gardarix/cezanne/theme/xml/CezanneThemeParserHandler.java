/*
 * Turns a stream of element start, text and end events into theme objects. For each element name
 * it looks up an ElementDefinition, which builds a pending value that is kept on an element stack
 * and then finishes it. startElement strips the id, style and source attributes, resolves them
 * through the theme's id mapping and pushes a PendingElement. Text is buffered and flushed as a
 * child before the next start or end event, and endElement pops the element, passes it its child
 * values and updates the mapping when the definition returns a different object. Handlers pushed
 * with pushHandler take over all events, and pushed AttributeScopes are merged into currentScope
 * for id resolution. initialize must run before any event, because the mapping, variables and
 * style store all come from the theme.
 */
package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.StyleRuleIndex;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.service.CezanneServiceProvider;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeCezanneIdHashMap;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;

/**
 * Parser handler that delegates each element to its registered
 * {@link ElementDefinition} and manages the element / attribute stack.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeParserHandler implements ParserContext.ElementHandler, CezanneServiceProvider<CezanneThemeParserHandler> {

  protected ParserContext parser;
  protected CezanneTheme theme;
  /**
   * Filled on the first miss and reused for every later unknown element name, so the fallback
   * lookup runs at most once per handler.
   */
  protected ElementDefinition<?> fallbackDefinition; // cache for failed lookups
  protected ElementStack elementStack = new ElementStack();
  protected Locator locator;
  protected IncludeState includeState;
  /**
   * Ids whose current object has been returned by getReference; endElement refuses to replace the
   * value of any id still in this set.
   */
  protected Set<CezanneId> referencedIds = new HashSet<CezanneId>();
  protected StringBuffer textBuffer = new StringBuffer();
  /**
   * Merged view of scopeStack, replaced on every push and pop; starts as an empty scope.
   */
  protected AttributeScope currentScope = new AttributeScope(null, null, null);
  protected List<AttributeScope> scopeStack = new ArrayList<AttributeScope>();
  /**
   * While non-empty, the top handler receives all start, end and text events in place of this
   * class.
   */
  protected List<ParserContext.ElementHandler> handlerStack = new ArrayList<ParserContext.ElementHandler>();
  /**
   * Callbacks per id, newest first, run when the element carrying that id ends.
   */
  protected Map<CezanneId, List<IdCallback>> deferredCallbacks = new HashMap<CezanneId, List<IdCallback>>();
  /**
   * Keyed by String identity, so the same name arriving as a different String instance is looked
   * up again; misses are stored as NullDefinition.INSTANCE.
   */
  protected Map<String, ElementDefinition<?>> definitionCache = new IdentityHashMap<String, ElementDefinition<?>>();
  private static final String[] strings;

  static {
    String[] encoded = new String[] {
        "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "",
    };
    // Each entry is decoded once at class load; the rest of the class refers to them only by
    // index.
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n += 1) {
      strings[n] = decode(encoded[n]);
    }
  }

  // XOR-decodes one entry of the string table
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int n = 0; n < chars.length; n += 1) {
      int key;
      switch (n % 5) {
        case 0:
          key = 56;
          break;
        case 1:
          key = 71;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 105;
          break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    // Interning lets the reference comparisons in startElement and the identity-keyed definition
    // cache match these table strings.
    return new String(chars).intern();
  }

  /**
   * Resolves the name through the service locator and caches the result, including misses; a miss
   * for one reserved table name is an error, and any other miss yields the definition registered
   * under a fallback name.
   */
  public ElementDefinition<?> findDefinition(String elementName) throws CezanneThemeParsingException {
    ElementDefinition<?> definition = definitionCache.get(elementName);
    if (definition == null) {
      definition = CezanneServiceLocator.getServiceById(ElementDefinition.class, elementName);
      if (definition == null) {
        definition = NullDefinition.INSTANCE;
      }
      definitionCache.put(elementName, definition);
    }
    if (definition != NullDefinition.INSTANCE) {
      return definition;
    }
    // so far this is the NullDefinition
    if (strings[21].equals(elementName)) {
      throw new CezanneThemeParsingException(strings[22]);
    }
    if (fallbackDefinition == null) {
      fallbackDefinition = findDefinition(strings[23]); // fallback, if ANY exists
    }
    return fallbackDefinition;
  }

  public void pushHandler(ParserContext.ElementHandler handler) {
    handlerStack.add(handler);
  }

  public ParserContext.ElementHandler popHandler() {
    // Calling this with nothing pushed throws IndexOutOfBoundsException from ArrayList.remove(-1).
    return handlerStack.remove(handlerStack.size() - 1);
  }

  /**
   * With no pushed handler, events are processed by this class itself.
   */
  protected ParserContext.ElementHandler currentHandler() {
    if (handlerStack.isEmpty()) {
      return this;
    }
    return handlerStack.get(handlerStack.size() - 1);
  }

  public AttributeScope getCurrentScope() {
    return currentScope;
  }

  public void pushScope(AttributeScope scope) {
    scopeStack.add(scope);
    rebuildScope();
  }

  public void popScope(AttributeScope scope) {
    // The scope passed must be the top one, compared by identity; any other scope raises
    // IllegalArgumentException.
    if (scopeStack.remove(scopeStack.size() - 1) != scope) {
      throw new IllegalArgumentException(strings[11]);
    }
    rebuildScope();
  }

  /**
   * Rebuild the currentScope object.
   * This is done when pushing / popping scopes, instead of computing the values on attribute request.
   */
  protected void rebuildScope() {
    // Merges in push order, so the position of each scope on the stack decides how merge combines
    // their values.
    currentScope = new AttributeScope(null, null, null);
    for (int i = 0; i < scopeStack.size(); i += 1) {
      currentScope.merge(scopeStack.get(i));
    }
  }

  @Override
  public String getID()
  {
    return null;
  }

  @Override
  public int getPriority()
  {
    return 2000;
  }

  /**
   * Each call returns a new handler, so the parse state held in the fields is not shared between
   * instances obtained here.
   */
  @Override
  public CezanneThemeParserHandler getService()
  {
    return new CezanneThemeParserHandler();
  }

  @Override
  public boolean isSupported()
  {
    return true;
  }

  /**
   * Must run before any event; the theme-backed getters and the id mapping dereference theme.
   */
  public void initialize(ParserContext parser, CezanneTheme theme) {
    this.parser = parser;
    this.theme = theme;
  }

  public Locator getLocator() {
    return locator;
  }

  @Override
  public void setLocator(Locator locator) {
    this.locator = locator;
  }

  public ElementStack getElementStack() {
    return elementStack;
  }

  public IncludeState getIncludeState() {
    return includeState;
  }

  public void setIncludeState(IncludeState includeState) {
    this.includeState = includeState;
  }

  public Map<String, Object> getVariables() {
    return theme.getVariables();
  }

  public ParserContext getParser() {
    return parser;
  }

  public StyleRuleIndex getStyleStore() {
    return theme.getStyleStore();
  }

  public CezanneThemeLocator getThemeLocator() {
    return theme.getLocator();
  }

  protected SafeCezanneIdHashMap<Object> getMapping() {
    return theme.getMapping();
  }

  public CezanneTheme getTheme() {
    return theme;
  }

  /**
   * Creates a new pending element and pushes it onto the element stack.
   * Special attributes are handled first:
   * <ul>
   *   <li>id: the current element is mapped as this id
   *   <li>source: a reference to a mapped element, which will be the data
   *   <li>style: a reference to a mapped element, used without any further attributes
   * </ul>
   * 
   * After handling all special attributes, the element definition is applied.
   */
  @Override
  public void startElement(String elementName, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
    // Delegation keeps nested handlers in charge until they pop themselves, with this class doing
    // no flushing or stack work meanwhile.
    ParserContext.ElementHandler handler = currentHandler();
    if (handler != this) {
      handler.startElement(elementName, attributes);
    } else {
      // Text seen before this start tag becomes a child of the enclosing element, not of the new
      // one.
      flushText();
      ElementDefinition<?> definition = findDefinition(elementName);
      // read special attributes
      CezanneId id = null;
      CezanneId styleId = null;
      CezanneId sourceId = null;
      // Walks backwards so remove(i) leaves unvisited indices intact; if a special attribute
      // repeats, the lowest-index occurrence is handled last and wins.
      for (int i = attributes.size() - 1; i >= 0; i -= 1) {
        ElementAttribute attribute = attributes.get(i);
        String name = attribute.getName();
        String value = attribute.getValue();
        // Reference comparison: matches only when the attribute name is the very same String
        // instance as the interned table entry.
        if (strings[9] == name) {
          id = currentScope.resolveId(value);
          attributes.remove(i);
        } else if (strings[8] == name) {
          styleId = currentScope.resolveId(value);
          attributes.remove(i);
        } else if (strings[3] == name) {
          sourceId = currentScope.resolveId(value);
          attributes.remove(i);
        }
      }
      // A style reference and a source reference cannot be combined on one element.
      if (styleId != null && sourceId != null) {
        throw new CezanneThemeParsingException(strings[6] + elementName + strings[5]);
      } else if (styleId != null) {
        // Only the id attribute may accompany a style reference; anything left after the special
        // attributes are removed is rejected.
        if (attributes.size() > 0) {
          throw new CezanneThemeParsingException(strings[7] + elementName + strings[10] + styleId + strings[4]);
        }
        // The referenced object goes to startWithStyle, and getReference records styleId in
        // referencedIds.
        Object value = applyDefinition(definition, elementName, id, getReference(styleId, Object.class));
        if (id != null) {
          putId(id, value);
        }
        if (definition.isSkipped()) {
          // skip this
        } else {
          // Flagged style-only, so endElement pops it without calling the definition's end step.
          elementStack.push(new PendingElement(id, value, true));
        }
      } else {
        Object sourceData = null;
        if (sourceId != null) {
          sourceData = getReference(sourceId, Object.class);
        }
        // run definition
        Object value = applyDefinition(definition, elementName, id, sourceData, attributes);
        if (id != null) {
          putId(id, value);
          referencedIds.remove(id);
        }
        // Skipped definitions push nothing; endElement likewise pops nothing for them, keeping the
        // stack balanced.
        if (definition.isSkipped()) {
          // skip this
        } else {
          elementStack.push(new PendingElement(id, value));
        }
      }
    }
  }

  protected <T> T applyDefinition(ElementDefinition<T> definition, String elementName, CezanneId id, Object data, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
    return definition.start(this, elementName, id, CezanneJavaUtil.defaultIfNull(data, (Object) null), attributes);
  }

  protected <T> T applyDefinition(ElementDefinition<T> definition, String elementName, CezanneId id, Object data) throws CezanneThemeParsingException {
    return definition.startWithStyle(this, elementName, id, CezanneJavaUtil.defaultIfNull(data, (Object) null));
  }

  /**
   * Pops the current element from the stack and lets the assigned element definition finish it.
   * The element definition may replace the pending object; the id mapping is then updated with the new object.
   * A forward reference to an element that is replaced this way is rejected.
   */
  @Override
  public void endElement(String elementName) throws CezanneThemeParsingException {
    ParserContext.ElementHandler handler = currentHandler();
    if (handler != this) {
      handler.endElement(elementName);
    } else {
      flushText();
      ElementDefinition<?> definition = findDefinition(elementName);
      // Skipped elements still get their end step, with null id and value and an empty child list.
      if (definition.isSkipped()) {
        // skip this
        invokeDefinition(definition, elementName, null, null, null);
      } else {
        List<PendingElement> children = elementStack.getChildren();
        PendingElement element = elementStack.pop();
        // A style-only element must have no children, not even text; it returns right after the
        // pop, so no end step and no callbacks run for it.
        if (element.isStyleOnly()) {
          if (children.size() > 0) {
            throw new CezanneThemeParsingException(strings[17] + elementName + strings[18]);
          }
          return;
        }
        CezanneId id = element.getId();
        Object pendingObject = element.getValue();
        Object returnObject = invokeDefinition(definition, elementName, element.getId(), pendingObject, children);
        // Identity check: only a different object returned by the end step triggers the mapping
        // update.
        if (returnObject != pendingObject) {
          // substitute all references to this value
          if (id != null) {
            // check for invalid forward references
            if (referencedIds.contains(id)) {
              // getReference already handed out the old object for this id, so swapping it would
              // leave that caller with a stale value.
              throw new CezanneThemeParsingException(strings[16] + elementName + strings[15] + id + strings[14]);
            }
            putValue(id, returnObject);
          }
          element.setValue(returnObject);
        }
        if (id != null) {
          // Cleared only after the element's own end step has run.
          referencedIds.remove(id);
        }
        // now check deferred callback registrations, just keep the last changes
        if (id != null) {
          List<IdCallback> callbacks = deferredCallbacks.get(id);
          if (callbacks != null) {
            PendingElement lastElement = null;
            // Runs newest first, since addCallback inserts at the front; after each one the
            // stack's last element is taken, and only the state after the final callback is copied
            // back.
            for (IdCallback callback : callbacks) {
              callback.invoke(this);
              lastElement = elementStack.getLast();
            }
            if (lastElement != null) {
              // The popped element takes the last element's style flag and value; putValue then
              // overwrites the mapping without a duplicate check.
              element.setStyleOnly(lastElement.isStyleOnly());
              Object callbackObject = lastElement.getValue();
              if (callbackObject != element.getValue()) {
                element.setValue(callbackObject);
                // substitute all references to this value
                putValue(id, callbackObject);
              }
            }
          }
        }
      }
    }
  }

  protected <T> T invokeDefinition(ElementDefinition<T> definition, String elementName, CezanneId id, Object pendingObject, List<PendingElement> children) throws CezanneThemeParsingException {
    // A null children list gives an immutable empty list; otherwise each child's current value is
    // copied in list order.
    List<Object> childObjectList = Collections.emptyList();
    if (children != null) {
      childObjectList = new ArrayList<Object>(children.size());
      for (int i = 0; i < children.size(); i += 1) {
        childObjectList.add(children.get(i).getValue());
      }
    }
    return definition.end(this, elementName, id, CezanneJavaUtil.defaultIfNull(pendingObject, (Object) null), childObjectList);
  }

  @Override
  public void characters(CharSequence chars) throws CezanneThemeParsingException {
    ParserContext.ElementHandler handler = currentHandler();
    if (handler != this) {
      handler.characters(chars);
    } else {
      // just append to buffer - text content is resolved when we encounter end/startElement.
      textBuffer.append(chars);
    }
  }

  protected void flushText() throws CezanneThemeParsingException {
    if (textBuffer.length() == 0) {
      return;
    }
    // Whitespace-only text is dropped; for example, "  red \n" becomes the child "red" with no id.
    String s = textBuffer.toString().trim();
    textBuffer.setLength(0);
    if (s.length() > 0) {
      elementStack.addChild(new PendingElement(null, s));
    }
  }

  protected <T> T cast(Object obj, Class<T> cls) throws CezanneThemeParsingException {
    if (!cls.isInstance(obj)) {
      // Callers pass a non-null object, since getReference rejects missing values before casting.
      throw new CezanneThemeParsingException(strings[1] + cls + strings[0] + obj.getClass() + strings[2]);
    }
    return cls.cast(obj);
  }

  public <T> T getReference(CezanneId id, Class<T> cls) throws CezanneThemeParsingException {
    // A missing or null-mapped id is an error, so callers never get null; the id is recorded
    // before the type check, so a failed cast still leaves it in referencedIds.
    Object obj = getMapping().get(id);
    if (obj == null) {
      throw new CezanneThemeParsingException(strings[19] + id + strings[20]);
    }
    referencedIds.add(id);
    return cast(obj, cls);
  }

  public void putId(CezanneId id, Object obj) throws CezanneThemeParsingException {
    if (id == null) {
      return;
    }
    // Null ids are ignored and an id already in the mapping is a duplicate; putValue, by contrast,
    // overwrites and serves replacements made after start.
    if (getMapping().containsId(id)) {
      throw new CezanneThemeParsingException(strings[12] + id + strings[13]);
    }
    getMapping().put(id, obj);
  }

  protected void putValue(CezanneId id, Object obj) {
    getMapping().put(id, obj);
  }

  public void addCallback(IdCallback callback) {
    // Callbacks are grouped by the id they wait for, and a list is created on the first
    // registration for that id.
    List<IdCallback> entry = deferredCallbacks.get(callback.getId());
    if (entry == null) {
      entry = new LinkedList<IdCallback>();
      deferredCallbacks.put(callback.getId(), entry);
    }
    // newest callbacks come first
    entry.add(0, callback);
  }

  /**
   * Marker stored for names with no registered definition; findDefinition compares against
   * INSTANCE by identity and does not hand it out directly, and both its steps yield null.
   */
  protected static class NullDefinition extends ElementDefinition<Object> {
    protected static final NullDefinition INSTANCE = new NullDefinition();

    public NullDefinition() {
      super(null, false, false, false);
    }

    @Override
    protected Object onStart(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object source, List<ElementAttribute> attributes) throws CezanneThemeParsingException {
      return null;
    }

    @Override
    protected Object onEnd(CezanneThemeParserHandler handler, String elementName, CezanneId id, Object pendingObject, List<Object> childObjects) throws CezanneThemeParsingException {
      return null;
    }
  }
}
