package de.gardarix.agilentlaf;

import de.gardarix.bizlaf.BizLafThemeLocator;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.cezanne.util.ResourceLocator;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * Theme locator of this look and feel. Image resources are looked up in its
 * own location first and then in the images of the BizLaf theme.
 */
@PrivateAPI
public class AgilentLafThemeLocator extends CezanneThemeLocator {
	private static final long serialVersionUID = 1L;

	private static final String[] locatorNames = new String[] {decode(""), decode("")};

	@PrivateAPI
	public AgilentLafThemeLocator() {
		super(createBaseLocator(), createChainedLocator());
	}

	// Strings are stored XOR-masked with a five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected static ResourceLocator createBaseLocator() {
		return new ResourceLocator.ClassLoaderResourceLocator(1f, locatorNames[0]);
	}

	protected static ResourceLocator createChainedLocator() {
		// Resources are searched here first, then in the BizLaf images
		ResourceLocator intermediate = new ResourceLocator.ClassLoaderResourceLocator(1f, locatorNames[1]);

		BizLafThemeLocator themeLocator = new BizLafThemeLocator();

		// The whole chaining
		return new ResourceLocator.ChainedResourceLocator(intermediate, themeLocator.getImageLocator());
	}

}
