/*
 * Password field delegate that reuses the text field UI, except that it masks the text, uses its
 * own property prefix and adds one extra key binding. A static initializer fills the STRINGS table
 * once, when the class loads, before any method reads it. create renders the document through
 * PasswordView. installKeyboardActions runs the inherited setup first, and then registers an
 * existing action under a second key in the same UI action map.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesPasswordField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePasswordFieldUI
    extends CezanneTextFieldUI
    implements CezannePropertiesPasswordField
{
  /**
   Factory method, may be called through reflections.
   @param c a JComponent
   @return a new CezannePasswordFieldUI
   */
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c)
  {
    // The component argument is not used, and each call returns a new delegate, so no state is
    // shared between fields.
    return new CezannePasswordFieldUI();
  }


  @Override
  public View create(final Element elem)
  {
    // PasswordView paints echo characters instead of the document text, for every element this
    // factory is asked to render.
    return new PasswordView(elem);
  }


  @Override
  protected String getPropertyPrefix()
  {
    // The prefix is slot 0 of the table built by the static initializer.
    return STRINGS[0];
  }


  /**
   {@inheritDoc}

   If the action map contains the checked binding, an existing action is
   registered under a further key as well.
   */
  @Override
  protected void installKeyboardActions()
  {
    // The inherited setup must run first so that the UI action map is filled before the lookups
    // below.
    super.installKeyboardActions();
    final ActionMap uiActionMap = SwingUtilities.getUIActionMap(getComponent());
    if (uiActionMap != null)
    {
      final Action selectAllAction = uiActionMap.get(STRINGS[2]);
      if (selectAllAction != null)
      {
        // Both lookups must succeed; if either action is missing, the map is left as it was.
        final Action whenFocusedAction = uiActionMap.get(STRINGS[3]);
        if (whenFocusedAction != null)
        {
          // The same Action object is stored under the STRINGS[1] key, so that key fires the
          // action found under STRINGS[3].
          uiActionMap.put(STRINGS[1], whenFocusedAction);
        }
      }
    }
  }


  /**
   * Holds four entries, stored in index order 0 to 3; the array is published only after the last
   * one is written.
   */
  private static final String[] STRINGS;

  // decodes the string constants of this class
  static
  {
    String[] result = new String[4];
    String[] target = result;
    int index = 0;
    String encoded = "";
    int step = -1;
    decode:
    while (true)
    {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      // State 0 runs a decoding pass over the buffer; state 1 checks whether pos has reached the
      // end of the buffer.
      if (length == 1)
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          char[] work = buffer;
          int at = pos;
          while (true)
          {
            char c = work[at];
            int key;
            // The key depends on the character position modulo 5, so it cycles through five values
            // along the string.
            switch (pos % 5)
            {
              case 0:
                key = 46;
                break;
              case 1:
                key = 49;
                break;
              case 2:
                key = 85;
                break;
              case 3:
                key = 70;
                break;
              default:
                key = 27;
                break;
            }
            work[at] = (char) (c ^ key);
            pos++;
            if ((limit = limit) != 0)
            {
              break;
            }
            work = buffer;
            at = limit;
          }
          state = 1;
          continue;
        }
        if ((limit = limit) <= pos)
        {
          // Once the whole buffer has been processed, it becomes an interned String.
          String decoded = new String(buffer).intern();
          int end = limit;
          // The step runs -1, 0, 1, 2, and the matching slots are 0, 1, 2, 3; step 2 writes the
          // last slot and leaves the outer loop.
          switch (currentStep)
          {
            case 0:
              target[index] = decoded;
              target = result;
              index = 2;
              encoded = "";
              step = 1;
              continue decode;
            case 1:
              target[index] = decoded;
              target = result;
              index = 3;
              encoded = "";
              step = 2;
              continue decode;
            case 2:
              target[index] = decoded;
              STRINGS = result;
              break decode;
            default:
              target[index] = decoded;
              target = result;
              index = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }
}
