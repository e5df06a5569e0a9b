package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The open elements of a theme file, each with the children collected so far.
 * Top-level elements are children of an implicit root.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ElementStack {

  /**
   * children always holds one list more than open; index 0 is the implicit root's list.
   */
  protected final List<PendingElement> open = new ArrayList<PendingElement>();
  protected final List<List<PendingElement>> children = new ArrayList<List<PendingElement>>();

  public ElementStack() {
    children.add(new ArrayList<PendingElement>());
  }

  /**
   * Adds the element as a child of the current element and opens it.
   */
  public void push(PendingElement element) {
    // Added to the current list before its own list exists, so it becomes a child of the element
    // that was current.
    addChild(element);
    open.add(element);
    children.add(new ArrayList<PendingElement>());
  }

  /**
   * Closes the current element; it stays a child of its parent.
   */
  public PendingElement pop() {
    // Pops must match pushes; the root's list is never meant to be removed.
    children.remove(children.size() - 1);
    return open.remove(open.size() - 1);
  }

  public List<PendingElement> getChildren() {
    return children.get(children.size() - 1);
  }

  public void addChild(PendingElement element) {
    getChildren().add(element);
  }

  /**
   * The last child of the current element, or null.
   */
  public PendingElement getLast() {
    List<PendingElement> list = getChildren();
    return list.isEmpty() ? null : list.get(list.size() - 1);
  }

  /**
   * The number of open elements.
   */
  public int size() {
    // The implicit root is not counted, so 0 means top level.
    return open.size();
  }
}
