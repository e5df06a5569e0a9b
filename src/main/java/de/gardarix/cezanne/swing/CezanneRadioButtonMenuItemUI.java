/*
 * Radio button menu item delegate that keeps all menu item behaviour and changes only the property
 * prefix. The prefix is decoded once in a static initializer, when the class loads.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.swing.properties.CezannePropertiesRadioButtonMenuItem;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneRadioButtonMenuItemUI
    extends CezanneMenuItemUI
    implements CezannePropertiesRadioButtonMenuItem
{
  /**
   * Assigned exactly once, by the static block below.
   */
  private static final String PROPERTY_PREFIX;

  // decodes the property prefix
  static
  {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    int limit = length;
    char[] buffer = chars;
    int state;
    // State 0 decodes one pass over the buffer; state 1 tests whether pos has reached the end.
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
          // The key cycles with the character position modulo 5.
          switch (pos % 5)
          {
            case 0:
              key = 108;
              break;
            case 1:
              key = 16;
              break;
            case 2:
              key = 96;
              break;
            case 3:
              key = 75;
              break;
            default:
              key = 97;
              break;
          }
          // Each character is replaced in place by its XOR with the current key.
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
      // Once pos reaches the end, the buffer is interned, stored as the prefix and the loop exits.
      if ((limit = limit) <= pos)
      {
        String decoded = new String(buffer).intern();
        int end = limit;
        PROPERTY_PREFIX = decoded;
        break;
      }
      state = 0;
    }
  }

  /**
   Factory method, may be called through reflections.
   @param c a JComponent
   @return a new CezanneRadioButtonMenuItemUI
   */
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c)
  {
    // Each call returns a new delegate; the component argument is ignored.
    return new CezanneRadioButtonMenuItemUI();
  }
  /**
   {@inheritDoc}
   */
  @Override
  protected String getPropertyPrefix()
  {
    // Returns the prefix decoded at class load, which replaces the inherited menu item prefix.
    return PROPERTY_PREFIX;
  }
}
