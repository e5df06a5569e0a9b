package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.lang.reflect.Method;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Utilities to work with the swing component hierarchy.
 * 
 */
@CodeGroup("cezanne-core")
public class SwingHierarchyUtil {

  protected static final String[] excludedWindowNames;
  private static final String[] windowProperty;

  static {
    windowProperty = new String[] { decode(""), decode("") };
    excludedWindowNames = new String[] { decode(""), decode("") };
  }

  // Restores a string constant that is stored in encoded form.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 75;
          break;
        case 1:
          key = 107;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 7;
          break;
        default:
          key = 82;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Determines whether the specified component is contained in a window that is excluded.
   * 
   * @param component
   *          the swing component
   * @return {@code true} if the specified component is contained in a window that is excluded, otherwise {@code false}
   */
  public static boolean isExcludedWindow(Component component) {
    Window window = SwingUtilities.getWindowAncestor(component);
    if (window == null) {
      return false;
    }
    try {
      Class<Window> windowClass = Window.class;
      Method method = windowClass.getMethod(windowProperty[0]);
      if (windowProperty[1].equals(
          String.valueOf(method.invoke(window)))
         ) {
        return true;
      }
    } catch (Throwable t) {
    }
    String windowName = window.getName();
    for (String excludedWindowName : excludedWindowNames) {
      if (excludedWindowName.equals(windowName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Determines whether the specified {@link HierarchyEvent} represents a {@code PARENT_CHANGED} event.
   * 
   * @param event
   *          the hierarchy event
   * @return {@code true} if the event represents a {@code PARENT_CHANGED} event
   */
  public static boolean isParentChanged(HierarchyEvent event) {
    if (event.getID() != HierarchyEvent.HIERARCHY_CHANGED) {
      return false;
    }
    boolean parentChanged = (event.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0;
    if (!parentChanged) {
      return false;
    }
    return true;
  }

  /**
   * Finds the first enclosing {@link JRootPane} when this event represents the movement of the component
   * from outside into the {@code JRootPane}. Returns {@code null} if the component is moved to its parent inside a
   * {@code JRootPane} or if the JRootPane is not involved.
   * 
   * @param event
   *          the hierarchy event
   * @return the rootpane or {@code null}
   */
  public static JRootPane findRootPane(HierarchyEvent event) {
    Container changedParent = event.getChangedParent();
    Component changed = event.getChanged();
    Component component = event.getComponent();
    if (component == null) {
      return null;
    }
    Container parent = component.getParent();
    while (parent != null) {
      if (changedParent == parent) {
        // the component is moved to its parent.
        return null;
      }
      parent = parent.getParent();
    }
    if (changed instanceof JRootPane) {
      return (JRootPane) changed;
    }
    if (changedParent instanceof JRootPane) {
      return (JRootPane) changedParent;
    }
    if (changedParent == null) {
      return null;
    }
    Container parent2 = changedParent.getParent();
    if (parent2 instanceof JRootPane) {
      return (JRootPane) parent2;
    }
    if (parent2 == null) {
      return null;
    }
    Container parent3 = parent2.getParent();
    if (parent3 instanceof JRootPane) {
      return (JRootPane) parent3;
    }
    return null;
  }

  public static String describe(Object object) {
    if (object == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(object.getClass().getSimpleName());
    sb.append('#');
    sb.append(CezanneStrings.toUpperCaseInvariantLocale(Integer.toHexString(System.identityHashCode(object))));
    if (object instanceof Component) {
      sb.append('"').append(((Component) object).getName()).append('"');
    }
    return sb.toString();
  }

}
