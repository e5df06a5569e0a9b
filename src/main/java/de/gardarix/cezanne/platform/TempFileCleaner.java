/*
 * Daemon thread that, after a ten-second delay, goes through the files listed by a PathPattern. It
 * marks for deletion at JVM exit each regular file of 1 MiB or less whose name matches a pattern.
 * Being a daemon, it does not keep the JVM alive, and nothing is deleted while it runs.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.cezanne.util.FileNameMatcher;
import de.gardarix.cezanne.util.PathPattern;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;

@CodeGroup("cezanne-util")
public class TempFileCleaner extends Thread {

	private static final String[] labels;
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[2];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			int index = 0;
			// XOR-decode with a repeating five-value key
			while (index < chars.length) {
				int key;
				switch (index % 5) {
				case 0: key = 96; break;
				case 1: key = 115; break;
				case 2: key = 67; break;
				case 3: key = 55; break;
				default: key = 42; break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			decoded[n] = new String(chars).intern();
		}
		labels = decoded;
	}

	protected PathPattern fileSource;

	public TempFileCleaner(PathPattern fileSource) {
		super(labels[0]);
		setDaemon(true);
		this.fileSource = fileSource;
	}

	@Override
	public void run() {
		// An interrupt during any sleep raises an exception, which ends the whole pass early.
		try {
			Thread.sleep(10000L);
			final FileNameMatcher fs = new FileNameMatcher(labels[1]);
			for(File f: fileSource.listFiles()) {
				if (f.isDirectory()) {
					continue;
				}
				// 1024 * 1024 is 1,048,576 bytes, and larger files are skipped.
				if (f.length() > 1024L * 1024L) {
					continue;
				}
				// A one-second pause before each candidate, so 20 small files take at least 20
				// seconds after the initial 10.
				Thread.sleep(1000L);
				if (fs.matches(f) == false) {
					continue;
				}
				// This only registers the file for deletion when the JVM exits.
				f.deleteOnExit();
			}
		}
		catch(Throwable allTheBad) {
			// cleanup is best-effort, failures are ignored
		}
	}

}
