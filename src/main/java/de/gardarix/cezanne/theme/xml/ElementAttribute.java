package de.gardarix.cezanne.theme.xml;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Insets;

/**
 * An attribute of a theme element: an interned name and its value, with typed readings of the value.
 * Parsers reuse instances.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ElementAttribute {

  protected String name;
  protected String value;

  /**
   * Returns this so a reused instance is filled and passed in one expression; earlier holders of
   * the instance see the new values.
   */
  public ElementAttribute set(String name, String value) {
    this.name = name;
    this.value = value;
    return this;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public int getInt() throws CezanneThemeParsingException {
    try {
      // Surrounding blanks are allowed, e.g. " 12 " gives 12; the value must not be null.
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw invalid(e);
    }
  }

  public Float getNumber() throws CezanneThemeParsingException {
    try {
      return Float.valueOf(value.trim());
    } catch (NumberFormatException e) {
      throw invalid(e);
    }
  }

  public Boolean getBoolean() {
    // Never fails: anything but "true", in any case, gives false.
    return Boolean.valueOf(value.trim());
  }

  /**
   * The value as insets, written as four comma-separated numbers: top, left, bottom, right.
   */
  public Insets getInsets() throws CezanneThemeParsingException {
    // "2, 4, 2, 4" gives top 2, left 4, bottom 2, right 4; three or five parts fail.
    String[] parts = value.split(",");
    if (parts.length != 4) {
      throw invalid(null);
    }
    try {
      return new Insets(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
          Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
    } catch (NumberFormatException e) {
      throw invalid(e);
    }
  }

  protected CezanneThemeParsingException invalid(Exception cause) {
    return new CezanneThemeParsingException("invalid value of " + this, cause);
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}
