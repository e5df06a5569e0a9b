/*
 * Asks the core service, looked up through the service locator, to reload, and logs a warning
 * built from two decoded message strings when no core service is registered.
 */
package de.gardarix.cezanne.devtools.action;

import de.gardarix.cezanne.CoreService;
import de.gardarix.cezanne.service.CezanneServiceLocator;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forces a reload of the Cezanne services.
 *
 */
@CodeGroup("cezanne-devtools")
public class ServiceRefreshAction extends AbstractAction
{
  private static final long serialVersionUID = 1L;

  /**
   * Decoded once at class initialisation; the warning joins entry 1 followed by entry 0.
   */
  private static final String[] messages = {
      decrypt(""),
      decrypt("")
  };

  protected static final CezanneLogger log = CezanneLogger.getLogger(ServiceRefreshAction.class);

  /**
   * Whenever invoked, this action asks the core service to reload; if there is none, a warning is logged.
   *
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    CoreService svc = CezanneServiceLocator.getService(CoreService.class);
    if (svc == null)
    {
      String msg = messages[1] + messages[0];
      log.warn(this, msg);
      return;
    }

    // Only reached when the locator returned a service, so reload is never called on null.
    svc.reload();
  }

  /* Decodes an obfuscated string. */
  private static final String decrypt(final String text)
  {
    // XORs each char with one of five keys chosen by its index modulo 5, then interns the result,
    // so equal inputs share one String instance.
    char[] chars = text.toCharArray();

    for (int i = 0, ie = chars.length; i < ie; i++)
    {
      char act = chars[i];
      int key;
      switch (i % 5)
      {
        case 0:
          key = 96;
          break;
        case 1:
          key = 40;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 15;
      }
      chars[i] = (char) (act ^ key);
    }

    return new String(chars).intern();
  }
}
