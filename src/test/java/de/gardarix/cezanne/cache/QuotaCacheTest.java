/*
 * Tests QuotaCache through a subclass that weighs each string as one entry plus its length, so the
 * two limits cap the entry count and the total characters. The tests check eviction, shared
 * values, replacement and the purge of collected references by reading the cache's fields
 * directly.
 */
package de.gardarix.cezanne.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class QuotaCacheTest {

	/** Weighs a string value as one entry and its length. */
	static class StringCache extends QuotaCache<String, String> {
		StringCache(double... limits) {
			super("test", limits);
		}

		@Override
		protected double[] weightsOf(String value) {
			return new double[] { 1, value == null ? 0 : value.length() };
		}
	}

	static String value(StringCache cache, String key) {
		QuotaCache.CacheEntry<String, String> entry = cache.entries.get(key);
		return entry == null ? null : entry.getValue2();
	}

	@Test
	void leastRecentlyUsedEntriesAreEvictedOverQuota() {
		String a = "aa", b = "bb", c = "cc", d = "dddddd";
		StringCache cache = new StringCache(3, 8);
		cache.insert(0, "a", a);
		cache.insert(1, "b", b);
		cache.insert(1, "c", c);
		assertSame(a, value(cache, "a"));
		// Adding d (weights 1, 6) would raise the totals to 4 and 12 against limits of 3 and 8;
		// the test expects b and c to go, leaving a and d at exactly 2 and 8.
		cache.insert(2, "d", d);
		assertNull(value(cache, "b"));
		assertNull(value(cache, "c"));
		assertSame(a, value(cache, "a"));
		assertSame(d, value(cache, "d"));
		assertArrayEquals(new double[] { 2, 8 }, cache.total);
		assertArrayEquals(new double[] { 1, 6 }, cache.levelUsage[2]);
		assertEquals(0, cache.levelUsage[1][0]);

		// Nine characters exceed the length limit of 8 on their own, so insert returns null,
		// stores nothing and evicts nothing.
		assertNull(cache.insert(0, "e", "eeeeeeeee"));
		assertNull(value(cache, "e"));
		assertSame(a, value(cache, "a"));

		cache.clear();
		assertNull(value(cache, "a"));
		assertArrayEquals(new double[] { 0, 0 }, cache.total);
	}

	@Test
	void sharedAndReplacedValuesAreCountedOnce() {
		String shared = "ss", other = "oo";
		StringCache cache = new StringCache(10, 100);
		cache.insert(0, "x", shared);
		cache.insert(0, "y", shared);
		// The same instance under two keys is counted once, and it stays counted until its last
		// key is removed.
		assertArrayEquals(new double[] { 1, 2 }, cache.total);
		assertSame(shared, cache.remove("x"));
		assertArrayEquals(new double[] { 1, 2 }, cache.total);
		cache.insert(0, "y", other);
		assertArrayEquals(new double[] { 1, 2 }, cache.total);
		assertSame(other, value(cache, "y"));
		cache.remove("y");
		assertArrayEquals(new double[] { 0, 0 }, cache.total);

		// the collected value of a replaced entry leaves the newer entry under its key
		cache.insert(0, "z", shared);
		QuotaCache.CacheEntry<String, String> replaced = cache.entries.get("z");
		cache.insert(0, "z", other);
		((java.lang.ref.Reference<?>) replaced.ref).enqueue();
		cache.purgeCollected();
		assertSame(other, value(cache, "z"));
		cache.remove("z");
		assertArrayEquals(new double[] { 0, 0 }, cache.total);
	}
}
