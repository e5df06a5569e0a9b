/*
 * Boolean property whose value, when none is set, is chosen by the platform: false on a restricted
 * platform as reported by PlatformUtil and true otherwise; any set value goes to the superclass
 * parse unchanged.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class PlatformDefaultConfigProperty extends CezanneConfigPropertyBoolean
{

  public PlatformDefaultConfigProperty()
  {
    super(CezannePropertiesCezanne.CEZANNE_PROPERTY_PLATFORM_DEFAULT_ENABLED);
  }
  
  @Override
  protected Boolean parse(String value)
  {
    Boolean result = null;
    if (value == null) {
      // the default depends on the platform
      if (PlatformUtil.getInstance().isRestrictedPlatform()) {
        result = Boolean.FALSE;
      } else {
        result = Boolean.TRUE;
      }
    } else {
      result = super.parse(value);
    }
    return result;
  }
}
