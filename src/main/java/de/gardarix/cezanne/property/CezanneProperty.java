package de.gardarix.cezanne.property;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.color.CezanneColor;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * A typed property of a region or of the configuration, keyed by its name. Its value is the entry of the
 * look and feel defaults under the name (themes put their values there), else the declared default.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneProperty<T> {

	protected final String name;

	protected final Class<T> type;

	protected final T defaultValue;

	public CezanneProperty(String name, Class<T> type, T defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	/** @return the value for the context (null or raw context: the declared default) */
	public T get(CezanneContext<?> context) {
		return get(context, true);
	}

	/** @return the value for the context; if none is set, the declared default or (withDefault false) null */
	public T get(CezanneContext<?> context, boolean withDefault) {
		// A null context looks up nothing, so the default rule applies.
		T value = lookup(context == null ? null : context.getLookAndFeel());
		return value != null || !withDefault ? value : defaultValue;
	}

	/** @return the defaults entry of the installed look and feel laf, else the declared default */
	public T getDefaultValue(CezanneLookAndFeel laf) {
		T value = lookup(laf);
		return value != null ? value : defaultValue;
	}

	protected T lookup(CezanneLookAndFeel laf) {
		// Only the defaults of the installed look and feel count. Another or a null look and feel
		// yields null, and callers fall back to the declared default.
		if (laf != null && UIManager.getLookAndFeel() == laf) {
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			Object value = defaults == null ? null : defaults.get(name);
			// An entry of another type is ignored rather than cast, so a mistyped theme value
			// falls back to the default.
			if (type.isInstance(value))
				return type.cast(value);
		}
		return null;
	}

	/** @return the value as colour: a {@link CezanneColor} resolved for the context, a Color as is, else null */
	public Color getColor(CezanneContext<?> context) {
		Object value = get(context);
		if (value instanceof CezanneColor)
			return ((CezanneColor) value).getColor(context);
		// Any other value type gives null, not an exception.
		return value instanceof Color ? (Color) value : null;
	}

	@Override
	public String toString() {
		return name;
	}

}
