/*
 * Lists working-directory files matching the relative pattern pom.*, expecting exactly one,
 * pom.xml, so the result depends on the directory the test runs in.
 */
package de.gardarix.cezanne.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathPatternTest {

	@Test
	void aRelativePatternListsTheMatchingFilesOfTheWorkingDirectory() {
		List<File> files = new PathPattern("pom.*").listFiles();
		assertEquals(1, files.size());
		assertEquals("pom.xml", files.get(0).getName());
	}
}
