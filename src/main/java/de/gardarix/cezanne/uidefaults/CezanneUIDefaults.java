package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Locale;
import java.util.Map;

import javax.swing.UIDefaults;

/**
 * The UI defaults of a Cezanne look and feel. Theme objects are answered with the value they hold,
 * and every look-up is passed to the {@link UIDefaultsTracer}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneUIDefaults extends UIDefaults implements ThemeHost {

  private static final long serialVersionUID = 1L;

  /**
   * Transient fields are left out of serialization, so a deserialized table has both of these
   * null.
   */
  protected final transient CezanneLookAndFeel lookAndFeel;
  protected final transient UIDefaultsTracer tracer;

  public CezanneUIDefaults(CezanneLookAndFeel lookAndFeel) {
    this.lookAndFeel = lookAndFeel;
    this.tracer = new UIDefaultsTracer(this);
  }

  public CezanneLookAndFeel getLookAndFeel() {
    return lookAndFeel;
  }

  @Override
  public CezanneUIDefaults getDefaults() {
    return this;
  }

  /**
   * The store of the default entries: this table itself.
   */
  public CezanneUIDefaults getStore() {
    // Returns this, so writes through the store land in this table.
    return this;
  }

  public Map<Object, Object> getEntries() {
    // Returns this, so the entries are live and not a copy.
    return this;
  }

  public void putThemeValues(Map<Object, Object> values) {
    // Hashtable.putAll calls put for every entry, so UIDefaults.put removes a key whose value is
    // null.
    putAll(values);
  }

  @Override
  public Object get(Object key) {
    // super.get has already resolved lazy and active values. Holders are resolved on every look-up
    // and never cached.
    return resolve(key, super.get(key));
  }

  @Override
  public Object get(Object key, Locale locale) {
    return resolve(key, super.get(key, locale));
  }

  protected Object resolve(Object key, Object value) {
    if (value instanceof ObjectHolder) {
      // A null context and null path give the whole value, the same for every component.
      value = ((ObjectHolder) value).getHeldValue(null, null);
    }
    // The value is recorded after resolution, including null for a missing key.
    tracer.record(key, value);
    return value;
  }
}
