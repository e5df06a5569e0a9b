package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.List;

/**
 * A parameter whose value is a list of elements of one type (an unnamed list takes the child elements).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ListPropertyKey<E> extends ParameterInfo<List<E>> {

	protected final Class<E> elementType;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ListPropertyKey(String name, Class<E> elementType) {
		// Raw cast because no class literal exists for List<E>; no default value, never required.
		super(name, (Class) List.class, null, false);
		this.elementType = elementType;
	}

	/**
	 * Kept here because the List type erases it.
	 */
	public Class<E> getElementType() {
		return elementType;
	}

}
