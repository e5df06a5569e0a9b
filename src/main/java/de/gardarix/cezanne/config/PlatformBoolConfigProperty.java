/*
 * Tri-state property that switches a platform feature through PlatformUtil. In a headless graphics
 * environment every value parses to null, and applyValue treats null as true, so the feature is
 * then enabled whatever the configured text says.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.GraphicsEnvironment;

@CodeGroup("cezanne-core")
public class PlatformBoolConfigProperty extends TriStateConfigProperty
{

  /**
   * Last value handed to PlatformUtil, null before the first apply; lets applyValue skip the call
   * when the effective value has not changed.
   */
  protected Boolean appliedValue;
  
  public PlatformBoolConfigProperty()
  {
    super(CezannePropertiesCezanne.CEZANNE_PROPERTY_PLATFORM_FEATURE_ENABLED);
  }

  @Override
  protected Boolean parse(String value)
  {
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    } else {
      return super.parse(value);
    }
  }
  
  @Override
  protected void applyValue()
  {
    Boolean value = getValue(); 
    if (value == null) {
      value = Boolean.TRUE;
    }
    if (CezanneJavaUtil.equals(appliedValue, value)) {
      return;
    }
    appliedValue = value;
    PlatformUtil.getInstance().setPlatformFeatureEnabled(value);
  }
}
