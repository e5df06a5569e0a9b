/*
 * Writes small binary theme files into a temporary directory, points a theme locator at that
 * directory and loads them through the look and feel or straight through ThemeReader.read. The
 * write helper takes a string table and a flat int array of records and emits them gzip-compressed
 * through DataOutputStream, so each test spells out a theme as numbers. One test checks that a
 * nested element pair loads as a composite whose only entry is the child; another checks that
 * several malformed files and a missing file each end in CezanneThemeLoadingException.
 */
package de.gardarix.cezanne.theme.loading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.gardarix.agilentlaf.AgilentLookAndFeel;
import de.gardarix.cezanne.CezanneId;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.theme.CezanneThemeLoadingException;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.PaintableComposite;
import de.gardarix.cezanne.util.ResourceLocator;

/**
 * Loads binary themes written in the format of CezanneBinaryXMLThemeLoader. Element and attribute names are the
 * hidden ones (""), so every element is the first registered definition and its "" attribute is the id.
 */
class ThemeReaderTest {

	@TempDir
	Path dir;

	static class DirectoryLocator extends CezanneThemeLocator {
		private static final long serialVersionUID = 1L;

		DirectoryLocator(Path dir) throws IOException {
			// Both resource locators point at the same temporary directory, where write places the
			// theme file.
			super(new ResourceLocator.UrlResourceLocator(1f, dir.toUri().toURL()),
					new ResourceLocator.UrlResourceLocator(1f, dir.toUri().toURL()));
		}
	}

	/** Writes theme.bin: the strings, then the records (1 start: name, attribute pairs; 2 end; 3 text; by string index). */
	DirectoryLocator write(List<String> strings, int... records) throws IOException {
		try (OutputStream file = Files.newOutputStream(dir.resolve(ThemeReader.THEME_FILE));
				DataOutputStream out = new DataOutputStream(new GZIPOutputStream(file))) {
			// The string table comes first: its size as a short, then each string in modified
			// UTF-8.
			out.writeShort(strings.size());
			for (String s : strings) {
				out.writeUTF(s);
			}
			// The index is advanced inside the body, because records have different lengths.
			for (int i = 0; i < records.length;) {
				int type = records[i++];
				out.writeByte(type);
				// Every record carries one string index as a short, even an end record, which has
				// no name.
				out.writeShort(records[i++]);
				if (type == 1) {
					int count = records[i++];
					// The attribute count is written as a single byte, followed by name and value
					// index shorts for each attribute.
					out.write(count);
					for (int n = 0; n < 2 * count; n++) {
						out.writeShort(records[i++]);
					}
				}
			}
		}
		return new DirectoryLocator(dir);
	}

	@Test
	void lookAndFeelLoadsABinaryTheme() throws Exception {
		AgilentLookAndFeel laf = new AgilentLookAndFeel();
		CezanneTheme shipped = laf.getTheme();
		// Two start records: element 0 with attribute 0 = "root", then element 0 with attribute 0
		// = "child", followed by two end records, so child is nested in root.
		DirectoryLocator locator = write(List.of("", "root", "child"), 1, 0, 1, 0, 1, 1, 0, 1, 0, 2, 2, 0, 2, 0);
		laf.load(locator);
		CezanneTheme theme = laf.getTheme();
		assertNotSame(shipped, theme);
		assertSame(locator, theme.getLocator());
		Object root = theme.getMapping().get(new CezanneId("root"));
		Object child = theme.getMapping().get(new CezanneId("child"));
		assertTrue(root instanceof PaintableComposite);
		assertEquals(1, ((PaintableComposite) root).size());
		// The composite's only entry is the very object mapped under the child's id.
		assertSame(child, ((PaintableComposite) root).get(0));
	}

	@Test
	void aLocatorResolvesASubdirectoryOnce() throws Exception {
		ResourceLocator sub = new ResourceLocator.UrlResourceLocator(1f, dir.toUri().toURL()).resolve("sub/");
		// Resolving "sub/" must append it to the base URL exactly once.
		assertEquals(dir.toUri().toURL() + "sub/", sub.getLocation(null, false).toExternalForm());
	}

	@Test
	void malformedThemesAreRejected() throws Exception {
		List<String> strings = List.of("", "a", "text");
		int[][] themes = {
			{ 9, 0 }, // unknown record type
			{ 1, 7, 0 }, // string index out of range
			{ 2, 0 }, // end without start
			{ 1, 0, 1, 0, 1, 2, 0, 1, 0, 1, 0, 1 }, // the same id twice
			{ 1, 0, 0, 3, 2, 2, 0 }, // text where the definition takes only paintables
		};
		// Each array is written as a whole file over the previous one, and each must fail to load.
		for (int[] records : themes) {
			DirectoryLocator locator = write(strings, records);
			assertThrows(CezanneThemeLoadingException.class, () -> ThemeReader.read(locator, null));
		}
		Files.delete(dir.resolve(ThemeReader.THEME_FILE));
		// Once the file is deleted, a locator on the empty directory must also fail.
		assertThrows(CezanneThemeLoadingException.class, () -> ThemeReader.read(new DirectoryLocator(dir), null));
	}
}
