/*
 * Base for config properties that read a string into a Boolean that may be null, so a setting can
 * be true, false or unset. Parsing goes through CezanneJavaUtil.parseTriStateBoolean; text that it
 * rejects with IllegalArgumentException is logged as a warning naming the property and the value,
 * and then counts as unset instead of failing.
 */
package de.gardarix.cezanne.config;

import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class TriStateConfigProperty extends CezanneConfigProperty<String, Boolean>
{

  /**
   * Message pieces built once by decode when the class loads; parse joins them around the property
   * name and the rejected value.
   */
  private static final String[] MESSAGES = {
    decode(""),
    decode(""),
    decode("")
  };
  
  public TriStateConfigProperty(CezanneProperty<String> property)
  {
    super(property);
  }

  @Override
  protected Boolean parse(String value)
  {
    try {
      return CezanneJavaUtil.parseTriStateBoolean(value);
    } catch (IllegalArgumentException e) {
      logger.warn(this, MESSAGES[0] + property.getName() + MESSAGES[2] + value + MESSAGES[1]);
      return null;
    }
  }

  /** Decodes the XOR-encoded message texts. */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Each character is XORed with one of five keys chosen by its index modulo 5, so the key
      // sequence repeats every five characters and running the routine twice returns the input.
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
