package de.gardarix.cezanne.devtools;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Packs the transformer agent class into a temporary jar and hands it reflectively to the running jvm.
 * 
 */
@CodeGroup("cezanne-devtools")
public class AgentLoader {

	/** Preparation and loading errors are logged here */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(ClassTransformerAgent.class);
	/** true after first ensureAgentLoaded() call */
	protected static boolean agentInitialized;
	/** true once the agent has been loaded successfully */
	protected static boolean agentLoaded;

	/**
	 * Ensures the loading of the agent. Agent will be loaded only once.
	 * 
	 * @return true if agent is loaded.
	 */
	public synchronized static boolean ensureAgentLoaded() {
		if (!agentInitialized) {
			agentInitialized = true;
			loadAgent();
		}
		return agentLoaded;
	}

	/**
	 * Obfuscated string constants, decoded when the class is initialized.
	 */
	private static final String[] strings = { //
	decode(""), // 0
			decode(""), // 1
			decode(""), // 2
			decode(""), // 3
			decode(""), // 4
			decode(""), // 5
			decode(""), // 6
			decode(""), // 7
			decode(""), // 8
			decode(""), // 9
			decode(""), // 10
			decode(""), // 11
			decode(""), // 12
			decode(""), // 13
			decode(""), // 14
			decode(""), // 15
			decode(""), // 16
			decode(""), // 17
			decode(""), // 18
			decode("") // 19
	};

	/**
	 * Reverses the XOR encoding of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 72;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Builds the agent jar and hands it to the running jvm via reflection.
	 */
	protected static void loadAgent() {
		try {

			ClassLoader classLoader = AgentLoader.class.getClassLoader();
			// at first: is the class available
			boolean attachClassFound = false;
			try {
				classLoader.loadClass(strings[13]);
				attachClassFound = true;
			} catch (final Exception e) { /* class not available */
			}

			if (!attachClassFound) {
				File agentJar = null;
				// look for the agent jar relative to the location of a resource
				final URL resource = classLoader.getResource(strings[5]);
				if (resource != null && strings[4].equals(resource.getProtocol())) {

					String fullAgentClassPath = resource.getPath();
					String agentClassPath = fullAgentClassPath.substring(0, fullAgentClassPath.lastIndexOf('!'));
					// file part of the resource path
					File c = new File(new URI(agentClassPath));
					// three directory levels above that file
					File mainFolder = c.getParentFile().getParentFile().getParentFile();
					File eclipseAgentJar = new File(mainFolder, strings[2]);
					if (eclipseAgentJar.isFile()) {
						agentJar = eclipseAgentJar;
					}
				}
				if (agentJar == null) {
					throw new IOException(strings[17]);
				}

				classLoader = new URLClassLoader(new URL[] { agentJar.toURI().toURL() }, classLoader);
			}

			// PID determination
			final String nameOfRunningVM = ManagementFactory.getRuntimeMXBean().getName();
			String pid = nameOfRunningVM.substring(0, nameOfRunningVM.indexOf('@'));
			final Class<?> vmClass = classLoader.loadClass(strings[11]);
			Method vmMethod = vmClass.getMethod(strings[9], String.class);
			final Object vmInstance = vmMethod.invoke(null, pid);

			// Make jar
			final File agentJarFile = File.createTempFile(strings[7], strings[14]);
			agentJarFile.deleteOnExit();
			final Manifest manifest = new Manifest();
			final Attributes mainAttributes = manifest.getMainAttributes();
			mainAttributes.put(Attributes.Name.MANIFEST_VERSION, strings[19]);
			mainAttributes.put(new Attributes.Name(strings[6]), ClassTransformerAgent.class.getName());
			mainAttributes.put(new Attributes.Name(strings[0]), strings[8]);
			mainAttributes.put(new Attributes.Name(strings[16]), strings[15]);
			final String agentClassFileName = ClassTransformerAgent.class.getName().replace('.', '/') + strings[3];
			final JarOutputStream jarOutputStream = new JarOutputStream(new FileOutputStream(agentJarFile), manifest);
			jarOutputStream.putNextEntry(new JarEntry(agentClassFileName));
			jarOutputStream.write(CezanneJavaUtil.getBytes(classLoader.getResource(agentClassFileName)));
			jarOutputStream.closeEntry();
			jarOutputStream.close();

			vmMethod = vmClass.getMethod(strings[18], String.class, String.class);
			vmMethod.invoke(vmInstance, agentJarFile.getAbsolutePath(), strings[12]);
			vmMethod = vmClass.getMethod(strings[10]);
			vmMethod.invoke(vmInstance);

			agentLoaded = true;
		} catch (final Exception e) {
			logger.warn(AgentLoader.class, strings[1], e);
		}
	}
}
