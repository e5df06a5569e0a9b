package de.gardarix.cezanne.theme.xml;

import de.gardarix.cezanne.CezanneId;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * The naming rules in effect for attribute values: a prefix for ids, id aliases and class aliases.
 * Scopes are stacked by the parser; a later scope overrides an earlier one.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class AttributeScope {

  protected String idPrefix;
  protected Map<String, String> idAliases;
  protected Map<String, String> classAliases;

  public AttributeScope(String idPrefix, Map<String, String> idAliases, Map<String, String> classAliases) {
    this.idPrefix = idPrefix;
    this.idAliases = idAliases;
    this.classAliases = classAliases;
  }

  /**
   * Changes this scope: a prefix in other replaces this one only if set, and alias entries of
   * other win over equal keys here.
   */
  public void merge(AttributeScope other) {
    if (other.idPrefix != null) {
      idPrefix = other.idPrefix;
    }
    idAliases = merge(idAliases, other.idAliases);
    classAliases = merge(classAliases, other.classAliases);
  }

  protected static Map<String, String> merge(Map<String, String> map, Map<String, String> other) {
    // Without entries in other the map is kept as is, possibly null.
    if (other == null) {
      return map;
    }
    // Always a new map, so maps shared with earlier scopes are never changed.
    Map<String, String> result = map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
    result.putAll(other);
    return result;
  }

  /**
   * The id an id or reference attribute value stands for: an alias, or the value in the current prefix.
   */
  public CezanneId resolveId(String value) {
    // An alias wins and ignores the prefix; otherwise prefix "menu." with value "item" gives
    // "menu.item".
    String alias = idAliases == null ? null : idAliases.get(value);
    if (alias != null) {
      return new CezanneId(alias);
    }
    return new CezanneId(idPrefix == null ? value : idPrefix + value);
  }

  /**
   * The full class name of a class alias, or the name itself.
   */
  public String resolveAlias(String name) {
    String alias = classAliases == null ? null : classAliases.get(name);
    return alias == null ? name : alias;
  }
}
