/*
 * Registers ShapedWindowUtil as the PlatformUtil implementation under priority 2100 and a name
 * built in the static block. Since requiresPropertyCheck() is not overridden, isSupported() is
 * true for this provider.
 */
package de.gardarix.cezanne.platform;

import de.gardarix.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class DefaultPlatformProvider extends PropertyCheckedPlatformProvider {

	private static final String providerName;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		// XOR-decode with a repeating five-value key
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0: key = 33; break;
			case 1: key = 64; break;
			case 2: key = 30; break;
			case 3: key = 107; break;
			default: key = 56; break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// Interned, so equal names share one String instance.
		providerName = new String(chars).intern();
	}

	public DefaultPlatformProvider() {
		super(ShapedWindowUtil.class.getName(), 2100, providerName);
	}

}
