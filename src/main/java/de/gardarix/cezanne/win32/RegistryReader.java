package de.gardarix.cezanne.win32;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads values from the Windows registry with the system's {@code reg} tool.
 */
@PrivateAPI
@CodeGroup("cezanne-win32")
public class RegistryReader {

	/** The root keys by their handle, from HKEY_CLASSES_ROOT (0x80000000) on. */
	protected static final String[] HIVES = { "HKCR", "HKCU", "HKLM", "HKU" };

	public RegistryReader() {
	}

	/**
	 * Returns the value as text, or null when it is absent.
	 *
	 * @param hive the root key handle, e.g. 0x80000001 for HKEY_CURRENT_USER
	 * @throws IOException if the registry cannot be queried (also on other systems than Windows)
	 */
	public String readValue(int hive, String keyPath, String valueName) throws IOException {
		// hive - 0x80000000 indexes HIVES: 0x80000001 gives 1, HKCU. A handle outside 0x80000000
		// to 0x80000003 throws ArrayIndexOutOfBoundsException.
		Process process = new ProcessBuilder("reg", "query", HIVES[hive - 0x80000000] + '\\' + keyPath, "/v", valueName)
				.redirectErrorStream(true).start();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// a value line reads "<name> <type> <data>"
				String rest = line.trim();
				// The name match ignores case. The first split part must be empty, so a longer
				// value name that shares the prefix is rejected.
				if (rest.regionMatches(true, 0, valueName, 0, valueName.length())) {
					String[] parts = rest.substring(valueName.length()).split("\\s+", 3);
					if (parts.length >= 2 && parts[0].isEmpty() && parts[1].startsWith("REG_")) {
						// A value with no data gives an empty string, not null.
						return parts.length == 3 ? parts[2] : "";
					}
				}
			}
		}
		return null;
	}
}
