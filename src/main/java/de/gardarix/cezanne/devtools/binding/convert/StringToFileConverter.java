package de.gardarix.cezanne.devtools.binding.convert;

import de.gardarix.cezanne.devtools.binding.ValueConverter;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.File;

/**
 * Converts a path to a {@link File} and back; null and empty paths stand for no file.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class StringToFileConverter implements ValueConverter<String, File> {

	@Override
	public File convert(String value) {
		// An empty path gives null, so "" comes back from convertBack as null.
		return value == null || value.isEmpty() ? null : new File(value);
	}

	@Override
	public String convertBack(File value) {
		return value == null ? null : value.getPath();
	}
}
