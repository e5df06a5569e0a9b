package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Matches file names against a wildcard pattern (the syntax of {@link PathPattern}).
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class FileNameMatcher {

	protected final Pattern pattern;

	public FileNameMatcher(String pattern) {
		this.pattern = new PathPattern.PathSegment(pattern, false).getPattern();
	}

	public boolean matches(File f) {
		// Matches the whole file name, not a part of it, and never looks at parent directories.
		return pattern.matcher(f.getName()).matches();
	}

}
