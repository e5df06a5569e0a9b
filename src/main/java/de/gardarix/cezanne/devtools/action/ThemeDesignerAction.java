/*
 * Starts the theme designer through the developer tools of the active Cezanne look and feel. When
 * no look and feel or no tools are available, or when startThemeDesigner reports failure, it shows
 * a three-second notification instead.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.devtools.CezanneDeveloperTools;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.Notification;
import de.gardarix.cezanne.util.Notifications;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@CodeGroup("cezanne-devtools")
public class ThemeDesignerAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  /**
   * Entry 0 is shown when no developer tools are reachable, entry 1 when starting the designer
   * fails.
   */
  private static final String[] messages = {
      decrypt(""),
      decrypt("")
  };

  @Override
  public void actionPerformed(ActionEvent e)
  {
    CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
    // A missing look and feel is folded into the same null case as missing tools, so both show one
    // message.
    CezanneDeveloperTools tools = (laf == null) ? null : laf.getDeveloperTools();
    if (tools == null)
    {
      showMessage(messages[0]);
      return;
    }

    boolean success = tools.startThemeDesigner();

    if (!success)
      showMessage(messages[1]);
  }

  /**
   * Shows the text as a notification lasting 3000 ms; being protected, subclasses can route
   * messages elsewhere.
   */
  protected void showMessage(String msgText)
  {
    Notification noti = new Notification(null, msgText, 3000);
    Notifications.show(noti);
  }

  /* Decodes an obfuscated string. */
  private static final String decrypt(final String text)
  {
    // XORs each char with one of five keys chosen by its index modulo 5, then interns the decoded
    // string.
    char[] chars = text.toCharArray();

    for (int i = 0, ie = chars.length; i < ie; i++)
    {
      char act = chars[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 67;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 84;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 39;
      }
      chars[i] = (char) (act ^ key);
    }

    return new String(chars).intern();
  }
}
