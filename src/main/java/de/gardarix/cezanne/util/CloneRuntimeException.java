/*
 * Wraps a CloneNotSupportedException in an unchecked exception whose message is the class name of
 * the object that could not be cloned.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Unchecked wrapper of a {@link CloneNotSupportedException}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class CloneRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CloneRuntimeException(Object source, CloneNotSupportedException cause) {
		super(source.getClass().getName(), cause);
	}

}
