/*
 * Turns one tri-state aggressive-optimization setting into global side effects: a true value
 * enables the optimization tied to the wrapped property, and a false value disables it. An unset
 * value inherits the global aggressive optimizations setting of the attached config, and attaching
 * registers this object as a dependent of that global property. The optimizationsActive flag makes
 * enable and disable run only on a real change of state, and detach reverts an optimization that
 * is still active.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneTextFieldUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class AggressiveOptimizationsConfigProperty extends TriStateConfigProperty implements CezannePropertiesCezanne
{

  /**
   * True once enableOptimizations has run and disableOptimizations has not run since, so repeated
   * applies with the same value cause no repeated side effects.
   */
  protected boolean optimizationsActive;
  
  public AggressiveOptimizationsConfigProperty(CezanneProperty<String> property)
  {
    super(property);
  }
  
  @Override
  public void attach(CezanneConfig config)
  {
    super.attach(config);
    this.config.getAggressiveOptimizationsProperty().addDependent(this);
  }
  
  @Override
  public void detach()
  {
    super.detach();
    if (optimizationsActive) {
      disableOptimizations();
      optimizationsActive = false;
    }
  }
  
  @Override
  protected Boolean parse(String value)
  {
    Boolean parsed = super.parse(value);
    // an unset value falls back to the global aggressive optimizations setting
    if (Boolean.TRUE.equals(parsed) || (parsed == null && config.getAggressiveOptimizationsProperty().isValue())) {
      return Boolean.TRUE;
    } else return Boolean.FALSE;
  }
  
  @Override
  protected void applyValue()
  {
    if (Boolean.TRUE.equals(getValue())) {
      if (!optimizationsActive) {
        enableOptimizations();
        optimizationsActive = true;
      }
    } else {
      if (optimizationsActive) {
        disableOptimizations();
        optimizationsActive = false;
      }
    }
  }
  
  protected void enableOptimizations()
  {
    // Identity comparison against the constants from CezannePropertiesCezanne picks the
    // optimization this instance controls: the text field property sets a static flag on
    // CezanneTextFieldUI, the security property flushes the caches of CezanneJVMInternals.
    if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED) {
      CezanneTextFieldUI.customUIEnabled = true;
    } else if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED) {
      CezanneJVMInternals.get().flushCaches();
    }
  }
  
  protected void disableOptimizations()
  {
    if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_TEXTFIELD_MODELS_ENABLED) {
      // Clears the same static flag that enableOptimizations sets for the text field property.
      CezanneTextFieldUI.customUIEnabled = false;
    } else if (property == CEZANNE_PROPERTY_AGGRESSIVE_OPTIOMIZATIONS_FOR_SECURITY_ENABLED) {
      
    }
  }
}
