/*
 * Maps resource names to URLs and to image locations tagged with a scale. The abstract base gets a
 * URL from getLocation and wraps it with the locator's own scale. The URL and class-path locators
 * resolve names against a base URL or a class-path prefix, derive new locators with resolve and
 * compute relative paths with relativize. ChainedResourceLocator asks its children in array order
 * and returns the first hit, while MultiScaleResourceLocator picks among its children by how close
 * their scale is to a requested scale factor. A theme locator set on a chain is passed down to
 * each non-null child, and class-path locators get their lookup and base URL only from that call
 * or from setClassPath.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.theme.CezanneThemeLocator;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Base class of the location of a resource.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public abstract class ResourceLocator {
	/**
	 * Scale of the resources this locator finds; -1 marks a locator with no single scale, which is
	 * what a chain reports when its children differ.
	 */
	protected float scale;
	protected CezanneThemeLocator themeLocator;

	protected ResourceLocator(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public void setThemeLocator(CezanneThemeLocator themeLocator) {
		this.themeLocator = themeLocator;
	}

	/**
	 * Passes a null name, which the URL and class-path locators answer with their base location
	 * and a chain answers with the first non-null result from its children.
	 */
	public URL getDefaultLocation() {
		return getLocation(null, false);
	}

	@PrivateAPI
	public abstract URL getLocation(String name, boolean isExisting);

	@PrivateAPI
	public CezanneImageLocation getImageLocation(String name,
			CezanneScaling scaling, boolean isExisting) {
		// The scaling argument is not read here: the URL is tagged with this locator's own scale,
		// and a missing URL gives null rather than a location.
		URL url = getLocation(name, isExisting);
		if (url == null) {
			return null;
		}

		return new CezanneImageLocation(url, scale);
	}

	@PrivateAPI
	public Set<CezanneImageLocation> getAllImageLocations(String name,
			boolean isExisting) {
		// Holds at most one element and is empty when nothing is found; null is passed as the
		// scaling.
		Set<CezanneImageLocation> set = new HashSet<CezanneImageLocation>();
		CezanneImageLocation location = getImageLocation(name, null, isExisting);
		if (location != null) {
			set.add(location);
		}
		return set;
	}

	public abstract ResourceLocator resolve(String path);

	public abstract String relativize(ResourceLocator other);

	protected static final Pattern pattern = Pattern.compile(decode(
			new int[] { 2, 91, 80, 1, 125 }, ""));

	/**
	 * Restores a string stored with each character XOR-ed with a value of
	 * the five-value key.
	 */
	private static String decode(int[] key, String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * Keeps argument order, so index i of the result is the i-th encoded string; the subclasses
	 * read their texts by these indexes.
	 */
	private static String[] decodeAll(int[] key, String... encoded) {
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(key, encoded[i]);
		}
		return decoded;
	}

	@PrivateAPI
	public static class ChainedResourceLocator extends ResourceLocator {
		protected ResourceLocator[] locators;

		@PrivateAPI
		public ChainedResourceLocator(ResourceLocator... locators) {
			// Starts at -1 because locators is not yet stored; computeScale reads that array and
			// may be overridden, so it runs only after the assignment.
			super(-1f);
			this.locators = locators;
			this.scale = computeScale();
		}

		@PrivateAPI
		public ChainedResourceLocator(ResourceLocator[]... locatorsList) {
			// Flattens the arrays so that lookup order follows argument order.
			this(concatLocators(locatorsList));
		}

		protected static ResourceLocator[] concatLocators(
				ResourceLocator[]... locatorsList) {
			// Two passes, one to size and one to copy, both skipping null arrays: arrays of length
			// 2, null and 3 give five entries in that order. Null entries inside an array are
			// kept.
			int length = 0;
			for (ResourceLocator[] locators : locatorsList) {
				if (locators != null) {
					length += locators.length;
				}
			}

			ResourceLocator[] result = new ResourceLocator[length];
			int pos = 0;
			for (ResourceLocator[] locators : locatorsList) {
				if (locators != null) {
					System.arraycopy(locators, 0, result, pos, locators.length);
					pos += locators.length;
				}
			}
			return result;
		}

		@PrivateAPI
		public ResourceLocator[] getLocators() {
			return locators;
		}

		@Override
		public void setThemeLocator(CezanneThemeLocator themeLocator) {
			super.setThemeLocator(themeLocator);
			// Null children are skipped; each other child gets the same theme locator.
			if (locators != null && locators.length > 0) {
				for (ResourceLocator locator : locators) {
					if (locator != null) {
						locator.setThemeLocator(themeLocator);
					}
				}
			}
		}

		protected float computeScale() {
			// Without children the scale is -1; with children {2, 2, null} it is 2, and with {1,
			// 2} it is -1.
			if (locators != null && locators.length != 0) {
				float scale = -1f;
				for (ResourceLocator locator : locators) {
					if (locator != null) {
						float l = locator.getScale();
						// -1 also means not set yet, so a leading child at -1 is passed over: {-1,
						// 2} gives 2, while {2, -1} gives -1 because -1 differs from 2.
						if (scale == -1f) {
							scale = l;
						} else if (l != scale) {
							return -1f;
						}
					}
				}
				return scale;
			} else {
				return -1;
			}
		}

		@Override
		public URL getLocation(String name, boolean isExisting) {
			// The first non-null URL in array order wins, so earlier children shadow later ones.
			if (locators != null && locators.length != 0) {
				for (ResourceLocator locator : locators) {
					if (locator != null) {
						URL location = locator.getLocation(name, isExisting);
						if (location != null) {
							return location;
						}
					}
				}
			}
			return null;
		}

		@Override
		public CezanneImageLocation getImageLocation(String name,
				CezanneScaling scaling, boolean isExisting) {
			if (locators != null && locators.length != 0) {
				for (ResourceLocator locator : locators) {
					if (locator != null) {
						CezanneImageLocation location = locator
								.getImageLocation(name, scaling, isExisting);
						if (location != null) {
							return location;
						}
					}
				}
			}
			return null;
		}

		@Override
		public Set<CezanneImageLocation> getAllImageLocations(String name,
				boolean isExisting) {
			// Collects results from every non-null child; equal locations collapse under the set's
			// equality.
			Set<CezanneImageLocation> set = new HashSet<CezanneImageLocation>();
			for (ResourceLocator locator : locators) {
				if (locator != null) {
					set.addAll(locator.getAllImageLocations(name, isExisting));
				}
			}
			return set;
		}

		@Override
		public ResourceLocator resolve(String path) {
			// A chain has no single base, so neither resolve nor relativize is defined for it and
			// both throw.
			throw new UnsupportedOperationException();
		}

		@Override
		public String relativize(ResourceLocator other) {
			throw new UnsupportedOperationException();
		}
	}

	@PrivateAPI
	public static class MultiScaleResourceLocator extends
			ChainedResourceLocator {
		/**
		 * Sentinel compared by identity in loadLocation to mark a child already asked that had no
		 * result.
		 */
		protected static final CezanneImageLocation noLocation = new CezanneImageLocation(
				null, 0);

		@PrivateAPI
		public MultiScaleResourceLocator(ResourceLocator... locators) {
			super(locators);
		}

		@PrivateAPI
		public MultiScaleResourceLocator(ResourceLocator[]... locatorsList) {
			super(locatorsList);
		}

		@Override
		protected float computeScale() {
			// Reports -1 whatever the children hold, so an enclosing chain sees no single scale.
			return -1f;
		}

		@Override
		public CezanneImageLocation getImageLocation(String name,
				CezanneScaling scaling, boolean isExisting) {
			if (locators != null && locators.length != 0) {
				// Needs a non-null scaling whenever there are children.
				float sh = scaling.getScaleFactor();
				int n = locators.length;
				CezanneImageLocation[] locations = new CezanneImageLocation[n];

				CezanneImageLocation result = null;
				outer: {
					// prefer a resource whose scale matches the scaling
					// factor exactly
					for (int i = 0; i < n; i++) {
						ResourceLocator locator = locators[i];
						if (locator != null) {
							float scale = locator.getScale();
							// A child at -1 is queried anyway because its real scale shows only in
							// the location it returns, whose scale must then equal sh.
							if (scale == -1f || scale == sh) {
								CezanneImageLocation location = loadLocation(
										name, scaling, isExisting, i, locations);
								if (location != null
										&& location.getScale() == sh) {
									result = location;
									break outer;
								}
							}
						}
					}
				}

				if (result == null) {
					// when there is no exact resource try to find a
					// location with a larger scale
					float h = Float.MAX_VALUE;
					for (int i = 0; i < n; i++) {
						ResourceLocator locator = locators[i];
						if (locator != null) {
							float scale = locator.getScale();
							// h starts at Float.MAX_VALUE, so the first child in array order whose
							// location's scale exceeds sh is taken and the loop stops. Children at
							// scales 1, 2 and 4 with sh 1.5 give 2; with 4 placed before 2, 4 is
							// taken.
							if (scale == -1f || scale > sh && scale < h) {
								CezanneImageLocation location = loadLocation(
										name, scaling, isExisting, i, locations);
								if (location != null) {
									scale = location.getScale();
									if (scale > sh && scale < h) {
										result = location;
										h = scale;
										break;
									}
								}
							}
						}
					}
				}

				// last resort: use the largest smaller scale
				if (result == null) {
					// No break here, so h rises with each fit: children at 1, 2 and 1.5 with sh 3
					// set h to 1, then 2, and 1.5 is skipped as it is not above 2. Since h starts
					// at 0, scales of 0 or below are never chosen.
					float h = 0;
					for (int i = 0; i < n; i++) {
						ResourceLocator locator = locators[i];
						if (locator != null) {
							float scale = locator.getScale();
							if (scale == -1f || scale < sh && scale > h) {
								CezanneImageLocation location = loadLocation(
										name, scaling, isExisting, i, locations);
								if (location != null) {
									scale = location.getScale();
									if (scale < sh && scale > h) {
										result = location;
										h = scale;
									}
								}
							}
						}
					}
				}

				// Null when no child yields a location in any of the three passes.
				return result;
			}

			return null;
		}

		protected CezanneImageLocation loadLocation(String name,
				CezanneScaling scaling, boolean isExisting, int i,
				CezanneImageLocation[] locations) {
			// A null slot means not asked yet and noLocation means asked without result, so each
			// child is queried at most once per getImageLocation call although up to three passes
			// may visit it.
			if (locations[i] == null) {
				ResourceLocator locator = locators[i];
				if (locator != null) {
					locations[i] = locator.getImageLocation(name, scaling,
							isExisting);
				}
				if (locations[i] == null) {
					locations[i] = noLocation;
				}
			}
			CezanneImageLocation location = locations[i];
			if (location == noLocation) {
				location = null;
			}
			return location;
		}
	}

	@PrivateAPI
	public static class UrlResourceLocator extends ResourceLocator {
		protected URL url;
		private static final String[] strings = decodeAll(new int[] { 40,
				68, 46, 112, 67 }, "", "", "", "", "", "", "", "");

		@PrivateAPI
		public UrlResourceLocator(float scale, URL url) {
			super(scale);
			this.url = url;
		}

		@Override
		public String toString() {
			return describe().toString();
		}

		protected DescriptionBuilder describe() {
			DescriptionBuilder db = new DescriptionBuilder(this);
			db.add(strings[0], url);
			return db;
		}

		@Override
		public URL getLocation(String name, boolean isExisting) {
			// A null name returns the base itself; otherwise standard URL resolution applies, so
			// base file:/a/b/ with c.png gives file:/a/b/c.png, while base file:/a/b gives
			// file:/a/c.png.
			if (name == null) {
				return url;
			} else {
				try {
					return new URL(url, name);
				} catch (MalformedURLException e) {
					// A name that cannot form a URL surfaces as IllegalArgumentException naming it
					// and the base, with the original as cause.
					throw new IllegalArgumentException(strings[2] + name
							+ strings[3] + url + strings[1], e);
				}
			}
		}

		@Override
		public ResourceLocator resolve(String path) {
			try {
				URL url = this.url;
				// for this protocol, strip the location down to its directory URL
				if (url.getProtocol().equals(strings[7])) {
					// The cut keeps the separator, so '.../x/theme.properties' becomes '.../x/'
					// and path then resolves inside x instead of replacing the last segment.
					String sURL = url.toExternalForm();
					int i = Math.max(sURL.lastIndexOf('/'),
							sURL.lastIndexOf('\\'));
					if (i != -1) {
						sURL = sURL.substring(0, i + 1);
					}
					url = new URL(sURL);
				}

				// The derived locator keeps this locator's scale.
				return new UrlResourceLocator(scale, new URL(url, path));
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(strings[5] + path
						+ strings[6], e);
			}
		}

		@Override
		public String relativize(ResourceLocator other) {
			try {
				// other must be a UrlResourceLocator; a failed cast or any error from
				// getRelativePath is rethrown as IllegalArgumentException naming both locators,
				// without the original as cause.
				return CezanneJavaUtil.getRelativePath(this.url,
						((UrlResourceLocator) other).url);
			} catch (Exception e) {
				throw new IllegalArgumentException(this
						+ strings[4] + other);
			}
		}
	}

	@PrivateAPI
	public static class ClassLoaderResourceLocator extends ResourceLocator {
		/**
		 * Class-path prefix; names are appended to it by plain concatenation.
		 */
		protected String path;
		protected ClassPathLookup classPathLookup;
		/**
		 * Null until setClassPath receives a lookup, and recomputed on each call.
		 */
		protected URL baseUrl;
		private static final String[] strings = decodeAll(new int[] { 88,
				13, 28, 93, 68 }, "", "", "", "", "", "", "", "", "");

		@PrivateAPI
		public ClassLoaderResourceLocator(float scale, String path) {
			super(scale);
			this.path = path;
		}

		@Override
		public void setThemeLocator(CezanneThemeLocator manager) {
			super.setThemeLocator(manager);
			// A null theme locator clears both the lookup and the base URL.
			setClassPath(manager == null ? null : manager.getClassPathLookup());
		}

		public void setClassPath(ClassPathLookup classPathLookup) {
			this.classPathLookup = classPathLookup;
			if (this.classPathLookup == null) {
				baseUrl = null;
			} else {
				baseUrl = this.classPathLookup.getResource(path);
			}
		}

		@Override
		public String toString() {
			return describe().toString();
		}

		protected DescriptionBuilder describe() {
			DescriptionBuilder db = new DescriptionBuilder(this);
			db.add(strings[2], path);
			return db;
		}

		@Override
		public URL getLocation(String name, boolean isExisting) {
			if (name == null) {
				return baseUrl;
			} else if (isExisting) {
				// Concatenation only, so path 'img/' with name 'a.png' asks the lookup for
				// 'img/a.png'; this branch needs a lookup set beforehand.
				return classPathLookup.getResource(path + name);
			} else {
				try {
					// No lookup is made, so the URL may point to something absent; with baseUrl
					// still null, URL resolution succeeds only for an absolute name.
					return new URL(baseUrl, name);
				} catch (MalformedURLException ex) {
					throw new IllegalArgumentException(strings[1]
							+ name + strings[0], ex);
				}
			}
		}

		@Override
		public ResourceLocator resolve(String path) {
			try {
				// A null path returns this same instance rather than a new locator.
				if (path == null) {
					return this;
				} else {
					// The path becomes a URL only to reuse URL relative resolution such as '..';
					// the new locator has no lookup until setClassPath or setThemeLocator is
					// called on it.
					URL thisUrl = new URL(strings[4] + this.path);
					URL relativeUrl = new URL(thisUrl, path);
					String resolved = relativeUrl.getPath().substring(1); // strip
																			// leading
																			// '/'
					return new ClassLoaderResourceLocator(scale, resolved);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(strings[3] + path
						+ strings[5], e);
			}
		}

		@Override
		public String relativize(ResourceLocator other) {
			try {
				// Both paths are given the same treatment as URLs before comparison; a
				// non-class-path other or any failure becomes IllegalArgumentException without
				// cause.
				ClassLoaderResourceLocator cllr = (ClassLoaderResourceLocator) other;
				String ptn = strings[6] + path;
				String ptn2 = strings[7] + cllr.path;
				URL absolute = new URL(ptn);
				URL otherAbsolute = new URL(ptn2);
				return CezanneJavaUtil.getRelativePath(absolute, otherAbsolute);
			} catch (Exception e) {
				throw new IllegalArgumentException(this
						+ strings[8] + other);
			}
		}
	}
}
