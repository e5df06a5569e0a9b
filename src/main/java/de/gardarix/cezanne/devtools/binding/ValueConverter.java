package de.gardarix.cezanne.devtools.binding;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Converts values of a source model to the values of a target model and back.
 *
 * @param <SOURCE> Type of the source values.
 * @param <TARGET> Type of the converted values.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface ValueConverter<SOURCE, TARGET> {

	/**
	 * May return null; HexColorFormatter then shows empty text.
	 */
	TARGET convert(SOURCE value);

	/**
	 * Should invert convert, or a written value reads back differently.
	 */
	SOURCE convertBack(TARGET value);
}
