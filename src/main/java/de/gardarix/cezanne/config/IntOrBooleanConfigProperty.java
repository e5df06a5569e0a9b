/*
 * Boolean config property whose text may also be an integer: 0 and 1 map to false and true, any
 * other integer counts as true and is kept as intValue, and text that is not an integer goes to
 * the boolean parse of the superclass.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.swing.properties.CezannePropertiesCezanne;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class IntOrBooleanConfigProperty extends CezanneConfigPropertyBoolean
{

  protected int intValue;
  
  public IntOrBooleanConfigProperty()
  {
    super(CezannePropertiesCezanne.CEZANNE_PROPERTY_NUMERIC_BOOLEAN);
  }
  
  public int getIntValue()
  {
    return intValue;
  }
  
  public boolean isNonZero()
  {
    try {
      return intValue != 0;
    } catch (NumberFormatException e) {
      throw e;
    }
  }
  
  @Override
  protected Boolean parse(String value)
  {
    // Reset on every parse, so intValue stays 0 unless the latest value was an integer other than
    // 0 or 1; for example "5" gives TRUE with intValue 5, while "1" gives TRUE with intValue 0.
    intValue = 0;
    Boolean result = null;
    if (value != null) {
      try {
        int i = Integer.parseInt(value);
        if (i == 0) {
          result = Boolean.FALSE;
        } else if (i == 1) {
          result = Boolean.TRUE;
        } else {
          intValue = i;
          result = Boolean.TRUE;
        }
      } catch (NumberFormatException ignored) {
      }
    }
    if (result == null) {
      result = super.parse(value);
    }
    return result;
  }
}
