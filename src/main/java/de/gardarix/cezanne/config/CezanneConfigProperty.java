package de.gardarix.cezanne.config;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * A setting of the {@link CezanneConfig}: the raw value of a property, read from the system property of the
 * same name (else the property's default), parsed into a value of type V.
 *
 * @param <T> the raw type
 * @param <V> the parsed type
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class CezanneConfigProperty<T, V> {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneConfigProperty.class);

	protected final CezanneProperty<T> property;

	protected CezanneConfig config;

	/**
	 * null until the first refresh.
	 */
	protected V value;

	/**
	 * Refresh walks down this list, so dependents must never lead back to this property, or
	 * refresh recurses without end.
	 */
	protected final List<CezanneConfigProperty<?, ?>> dependents = new ArrayList<CezanneConfigProperty<?, ?>>();

	public CezanneConfigProperty(CezanneProperty<T> property) {
		this.property = property;
	}

	public void attach(CezanneConfig config) {
		this.config = config;
	}

	/**
	 * The last value is kept; only the link to the config and the dependents are dropped.
	 */
	public void detach() {
		config = null;
		dependents.clear();
	}

	/** Reads and parses the value again, applies it and refreshes the dependents. */
	public void refresh() {
		// Parse, apply, then refresh dependents, so dependents read this property's new value.
		value = parse(readRawValue());
		applyValue();
		// Iterates over a copy so a dependent may add dependents to this property during its own
		// refresh.
		for (CezanneConfigProperty<?, ?> dependent : new ArrayList<CezanneConfigProperty<?, ?>>(dependents))
			dependent.refresh();
	}

	@SuppressWarnings("unchecked")
	protected T readRawValue() {
		// Subclasses whose raw type is not String must override this, because the system property
		// text is cast to T unchecked.
		String s = CezanneJVMInternals.get().getSystemProperty(property.getName(), null);
		// Without a config, before attach or after detach, the default is asked for with a null
		// look and feel.
		return s != null ? (T) s : property.getDefaultValue(config == null ? null : config.getLookAndFeel());
	}

	/** Registers a property that is refreshed whenever this one is. */
	public void addDependent(CezanneConfigProperty<?, ?> dependent) {
		// Duplicates are ignored, so each dependent refreshes once per refresh.
		if (!dependents.contains(dependent))
			dependents.add(dependent);
	}

	public V getValue() {
		return value;
	}

	/** @param rawValue the raw value, null if unset */
	protected abstract V parse(T rawValue);

	/** Applies a new value; does nothing by default. */
	protected void applyValue() {
	}

	@Override
	public String toString() {
		return property.getName() + "=" + value;
	}

}
