/*
 * A size-limited cache that keeps values through soft references and tracks their cost as weight
 * vectors. The cost is summed into a cache-wide total and into one of ten per-level rows. insert
 * checks the single value against the limits, drops entries whose values the collector has
 * reclaimed, stores the entry and then evicts least recently accessed entries until every limited
 * component fits again. Values shared by several keys are reference-counted so their weight is
 * counted once, and a generation number bumped by clear makes references from before the clear
 * inert. Synchronized methods hold the lock while the protected helpers, which assume it, run.
 */
package de.gardarix.cezanne.cache;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

@CodeGroup("cezanne-core")
public class QuotaCache<K,V> implements CezanneCache {

  /** Encoded texts, decoded once when the class is loaded. */
  private static final String[] STRINGS = decodeAll(new String[] {
    "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", ""
  });

  protected static final CezanneLogger log = CezanneLogger.getLogger(QuotaCache.class);

  protected String name;

  protected LruMap<K,V> entries;

  protected WeakHashMap<Object,Integer> refCounts;

  protected ReferenceQueue<V> queue;

  /**
   * Summed weights of every counted value, one slot per weight component.
   */
  protected double[] total;

  /**
   * Ten rows of summed weights, indexed by the level passed to addUsage and removeUsage.
   */
  protected double[][] levelUsage;

  /**
   * Per-component limits, where -1 means that component is unlimited.
   */
  protected double[] limits;

  protected int hits;

  protected int misses;

  /**
   * Reused buffer that excessOver returns; each call overwrites it, so its result must be used
   * before the next call.
   */
  protected double[] scratch;

  /** Incremented on every clear; references from older generations are ignored. */
  protected int generation;


  public QuotaCache(String name, double... limits) {
    this.name = name;
    entries = new LruMap<K,V>(this);
    refCounts = new WeakHashMap<Object,Integer>();
    queue = new ReferenceQueue<V>();
    // Must run before newWeights-based fields exist, since setLimits sizes its array from
    // weightsOf.
    setLimits(limits);
    total = newWeights();
    levelUsage = new double[0x0A][];
    for (int i = 0; i < levelUsage.length; i++) {
      levelUsage[i] = newWeights();
    }
  }


  /**
   * Strings are interned so repeated texts share one instance.
   */
  private static String[] decodeAll(String[] encoded) {
    String[] result = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 113;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 119;
            break;
          default:
            mask = 42;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      result[n] = new String(chars).intern();
    }
    return result;
  }

  private static String text(int index) {
    return STRINGS[index];
  }

  protected double[] newWeights() {
    // The array length comes from weightsOf, so a subclass with more components gets wider totals
    // automatically.
    double[] result = weightsOf(null);
    Arrays.fill(result, 0D);
    return result;
  }

  public String getName() {
    return name;
  }

  /**
   * Components beyond the given array stay -1, so calling with no limits leaves the cache
   * unbounded; more limits than weight components makes arraycopy throw.
   */
  protected void setLimits(double[] limits) {
    this.limits = weightsOf(null);
    Arrays.fill(this.limits, -1.0);
    System.arraycopy(limits, 0, this.limits, 0, limits.length);
  }

  @Override
  public synchronized void clear() {
    generation++;
    // Draining the queue discards references enqueued before the clear; later ones are rejected by
    // the generation check in purgeCollected.
    while (queue.poll() != null) {
    }
    entries.clear();
    refCounts.clear();
    Arrays.fill(total, 0D);
    for (int i = 0; i < levelUsage.length; i++) {
      Arrays.fill(levelUsage[i], 0D);
    }
    hits = 0;
    misses = 0;
    log.debug(this, text(0x05));
  }

  /**
   * Builds the amount by which usage exceeds each limited component, or null when nothing exceeds.
   * Example: limits {100}, usage {103} gives {3}; usage {100} gives null because the difference
   * must be strictly positive.
   */
  protected double[] excessOver(double[] usage) {
    if (scratch == null) {
      scratch = weightsOf(null);
    }
    double[] excess = scratch;
    boolean result = false;
    for (int i = usage.length - 1; i >= 0; i--) {
      double lim = limits[i];
      double side;
      if ((lim != -1) && ((side = usage[i] - lim) > 0)) {
        result = true;
        excess[i] = side;
      } else {
        excess[i] = 0;
      }
    }
    if (!result) {
      return null;
    }
    return excess;
  }

  protected void addUsage(int level, double[] usage) {
    if (usage == null) {
      return;
    }
    boolean debugging = log.isDebugEnabled(this);
    if (debugging) {
      log.debug(this, text(0x0A), level, usage);
    }
    double[] weights = levelUsage[level];
    for (int i = usage.length - 1; i >= 0; i--) {
      total[i] += usage[i];
      weights[i] += usage[i];
    }
    if (debugging) {
      log.debug(this, text(0x0B), (Object) total);
    }
  }

  protected void removeUsage(int level, double[] usage) {
    if (usage == null) {
      return;
    }
    boolean debugging = log.isDebugEnabled(this);
    if (debugging) {
      log.debug(this, text(0x15), level, usage);
    }
    double[] weights = levelUsage[level];
    for (int i = usage.length - 1; i >= 0; i--) {
      total[i] -= usage[i];
      // A level row below -0.001 is only logged; the small tolerance absorbs floating-point
      // rounding from repeated add and subtract.
      if ((weights[i] -= usage[i]) < -0.001) {
        if (debugging) {
          log.debug(this, text(0x16), i, weights[i]);
        }
      }
    }
    if (debugging) {
      log.debug(this, text(0x14), (Object) total);
    }
  }

  /**
   * Returns null without storing anything when the value alone exceeds a limit, since evicting
   * others could never make it fit.
   */
  protected synchronized CacheEntry<K,V> insert(int level, K key, V value) {
    double[] weights = weightsOf(value);
    if (excessOver(weights) != null) {
      return null;
    }
    // Purging first returns the weight of reclaimed values before the new entry is counted.
    purgeCollected();
    CacheEntry<K,V> e = createEntry(level, key, weights, value);
    CacheEntry<K,V> old = entries.put(key, e);
    if (old == null) {
      retainEntry(e);
    } else {
      replaceEntry(old, e);
    }
    logState();
    return e;
  }

  protected void logState() {
    if (log.isDebugEnabled(this)) {
      log.debug(this, describeLevels());
    }
  }

  protected CacheEntry<K,V> createEntry(int level, K key, double[] w, V value) {
    // The soft reference carries the current cache generation, while the entry records the level.
    return new CacheEntry<K,V>(level, key, w, new SoftValueRef<K,V>(generation, value, queue));
  }

  protected synchronized V remove(K key) {
    CacheEntry<K,V> entry = entries.remove(key);
    V result = null;
    if (entry != null) {
      result = entry.getValue2();
      releaseEntry(entry);
    }
    return result;
  }

  protected double[] weightsOf(V value) {
    return new double[] {1D};
  }

  /**
   * Reference counts are keyed by the value itself in a weak map, so a value stored under several
   * keys adds its weight only on its first retain; the check for over-limit usage runs after each
   * retain.
   */
  protected void retainEntry(CacheEntry<K,V> entry) {
    boolean refCounted = false;
    Object ref = refKeyOf(entry);
    Integer refCount = refCounts.remove(ref);
    if (refCount == null) {
      refCounts.put(ref, 1);
    } else {
      refCounted = true;
      refCounts.put(ref, refCount + 1);
    }
    if (!refCounted) {
      addUsage(entry.getGeneration(), entry.getWeights());
    }
    evictUntilFits();
  }

  /**
   * Weight is removed only when the count falls to zero or no count exists. Clearing the weights
   * afterwards marks the entry as released, so evictUntilFits skips it.
   */
  protected void releaseEntry(CacheEntry<K,V> entry) {
    boolean refCounted = false;
    Object ref = refKeyOf(entry);
    Integer refCount = refCounts.remove(ref);
    if (refCount != null) {
      int nrc = refCount - 1;
      if (nrc > 0) {
        refCounted = true;
        refCounts.put(ref, nrc);
      }
    }
    if (!refCounted) {
      removeUsage(entry.getGeneration(), entry.getWeights());
    }
    entry.clearWeights();
  }

  protected Object refKeyOf(CacheEntry<K,V> entry) {
    return entry.getValue2();
  }

  protected void evictEntry(CacheEntry<K, V> entry) {
    releaseEntry(entry);
  }

  protected void discardEntry(CacheEntry<K, V> entry) {
    releaseEntry(entry);
  }

  protected void replaceEntry(CacheEntry<K, V> old, CacheEntry<K, V> e) {
    releaseEntry(old);
    retainEntry(e);
  }

  /**
   * The map iterates in access order, so the least recently used entries are tried first. Only
   * entries with positive weight in an exceeded component are evicted.
   */
  protected void evictUntilFits() {
    double[] excess = excessOver(total);
    if (excess == null) {
      return;
    }
    Iterator<Map.Entry<K, CacheEntry<K, V>>> it = entries.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<K, CacheEntry<K, V>> mEntry = it.next();
      CacheEntry<K, V> entry = mEntry.getValue();
      boolean positive = false;
      double[] w = entry.getWeights();
      if (w == null) {
        continue;
      }
      for (int i = 0; i < w.length; i++) {
        if (excess[i] > 0D) {
          if (w[i] > 0D) {
            positive = true;
            break;
          }
        }
      }
      if (positive) {
        it.remove();
        evictEntry(entry);
        boolean stillOver = false;
        for (int i = 0; i < w.length; i++) {
          // Example: excess {3} with unit weights evicts three entries, leaving excess 0 and
          // ending the loop.
          stillOver |= ((excess[i] -= w[i]) > 0D);
        }
        if (!stillOver) {
          break;
        }
      }
    }
  }

  protected void purgeCollected() {
    while (true) {
      // The collector clears a soft reference before enqueuing it, so the value is already gone
      // when it is polled here.
      Reference<? extends V> ref = queue.poll();
      if (ref == null) {
        break;
      }
      RefHandle<K,V> cr = (RefHandle<K,V>) ref;
      if (generation != cr.getGeneration()) {
        continue;
      }
      CacheEntry<K,V> e = cr.getEntry();
      // The two-argument remove drops the mapping only if the key still maps to this same entry,
      // so a newer value stored under that key survives.
      entries.remove(e.getKey(), e);
      discardEntry(e);
    }
  }

  @Override
  public synchronized String describe() {
    StringBuilder result = new StringBuilder();
    result.append(text(0x1F)).append(getName()).append("")
      .append(text(0x1B)).append(getClass().getSimpleName()).append(text(0x1E))
      .append(text(0x1C)).append(describeHitRate().replace("\n", text(0x1A))).append("\n")
      .append(text(0x1D)).append(describeLevels().replace("\n", text(0x19))).append("\n");
    return result.toString();
  }

  protected String describeLevels() {
    StringBuffer result = new StringBuffer();
    // Slot 0 describes the total and slots 1 to 10 describe the levels; a row is printed only when
    // its first component is nonzero.
    String[] stateName = new String[11];
    stateName[0] = text(0x11);
    for (int i = 0; i < 10; i++) {
      stateName[i + 1] = text(0x0D) + levelName(i) + "";
    }
    double[][] usage = new double[stateName.length][];
    usage[0] = total;
    for (int i = 0; i < 10; i++) {
      usage[i + 1] = levelUsage[i];
    }
    for (int i = 0; i < stateName.length; i++) {
      if (usage[i][0] != 0) {
        result.append(stateName[i]).append(text(0x10));
        double worst = 0D;
        for (int j = 0; j < usage[i].length; j++) {
          double use = usage[i][j];
          result.append(text(0x13)).append(levelLabel(j)).append(text(0x0F))
            .append(formatValue(j, use));
          double limit = limits[j];
          if (limit != -1) {
            result.append(text(0x0E)).append(formatValue(j, limit));
            // The printed figure is the largest use-to-limit ratio over limited components, so 1
            // or more means some limit is reached.
            worst = Math.max(worst, use / limit);
          }
          result.append("\n");
        }
        result.append(text(0x12))
          .append(CezanneUtil.NUMBER_FORMAT.format(worst)).append("\n");
      }
    }
    return result.toString();
  }

  protected String levelLabel(int index) {
    switch (index) {
      case 0:
        return text(0x17);
      default:
        return "";
    }
  }

  protected String formatValue(int index, double value) {
    switch (index) {
      case 0:
        return ((int) value) + text(0x0C);
      default:
        return String.valueOf(value);
    }
  }

  protected String levelName(int index) {
    switch (index) {
      case 0:
        return text(0x18);
      default:
        return "";
    }
  }

  protected String describeHitRate() {
    StringBuffer result = new StringBuffer();
    result.append(text(0x06));
    result.append(text(0x09)).append(hits)
      .append(text(0x08)).append(misses);
    int hitRatio = 0;
    int total = hits + misses;
    if (total > 0) {
      // Integer division truncates: 2 hits and 1 miss give 66; with no lookups the ratio stays 0.
      hitRatio = hits * 100 / total;
    }
    result.append(text(0x07)).append(hitRatio).append("");
    return result.toString();
  }

  protected DescriptionBuilder toRecord() {
    DescriptionBuilder result = new DescriptionBuilder(this);
    result.add(text(0x01), name);
    result.add(text(0x03), total);
    result.add(text(0x00), limits);
    result.add(text(0x04), hits);
    result.add(text(0x02), misses);
    return result;
  }

  @Override
  public synchronized String toString() {
    return toRecord().toString();
  }

  /**
   * Returning false keeps LinkedHashMap from ever dropping its eldest entry on put; subclasses can
   * override this to cap entry counts.
   */
  protected boolean shouldEvictEldest(Map.Entry<K, CacheEntry<K, V>> entry) {
    return false;
  }


  /**
   * Soft reference to a cached value that remembers the generation it was created in and the entry
   * that owns it, so purgeCollected can map a polled reference back to its map entry.
   */
  protected static class SoftValueRef<K,V> extends SoftReference<V> implements RefHandle<K,V> {

    protected int generation;

    protected CacheEntry<K,V> entry;

    public SoftValueRef(int generation, V value, ReferenceQueue<? super V> queue) {
      super(value, queue);
      this.generation = generation;
    }

    @Override
    public int getGeneration() {
      return generation;
    }

    @Override
    public CacheEntry<K,V> getEntry() {
      return entry;
    }

    @Override
    public void setEntry(CacheEntry<K,V> entry) {
      this.entry = entry;
    }

  }

  protected interface RefHandle<K,V> {

    int getGeneration();

    V get();

    CacheEntry<K,V> getEntry();

    void setEntry(CacheEntry<K,V> entry);
  }

  protected static class LruMap<K,V> extends LinkedHashMap<K, CacheEntry<K, V>> {

    private static final long serialVersionUID = 0x01L;

    protected QuotaCache<K,V> owner;

    public LruMap(QuotaCache<K,V> owner) {
      // The third argument selects access order, which gives the least-recently-used iteration
      // evictUntilFits depends on.
      super(0x10, 0.75F, true);
      this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, CacheEntry<K, V>> eldest) {
      return owner.shouldEvictEldest(eldest);
    }
  }

  /**
   * Holds either a value directly or a reference handle to it, with the weights counted for it
   * until release clears them.
   */
  protected static class CacheEntry<K,V> {

    protected int generation;

    protected K key;

    protected double[] weights;

    protected V value;

    protected RefHandle<K,V> ref;

    public CacheEntry(int generation, K key, double[] weights, V value) {
      this.generation = generation;
      this.key = key;
      this.weights = weights;
      this.value = value;
    }

    public CacheEntry(int generation, K key, double[] weights, RefHandle<K,V> ref) {
      this(generation, key, weights, (V) null);
      this.ref = ref;
      // Linking back lets purgeCollected find this entry from the reference the collector
      // enqueues.
      this.ref.setEntry(this);
    }

    public int getGeneration() {
      return generation;
    }

    public K getKey() {
      return key;
    }

    public double[] getWeights() {
      return weights;
    }

    public void clearWeights() {
      this.weights = null;
    }

    /**
     * With a reference this returns null once the collector has reclaimed the value.
     */
    public V getValue2() {
      if (ref != null) {
        return ref.get();
      }
      return value;
    }

  }


}
