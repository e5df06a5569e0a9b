/*
 * Splits a dot-separated path into segments, strips a trailing bracket qualifier off each one, and
 * keeps a cursor that callers move forward with advance() while reading the current or previous
 * segment. Region name, variant, state, type, text key, style name and region state together
 * describe a styled node. resolveContext() builds a CezanneContext from these values once and
 * caches it. The setters drop the cached context so the next call rebuilds it. child() derives a
 * longer path that carries over the cursor and these attributes but not the cache.
 */
package de.gardarix.cezanne.uidefaults;

import de.gardarix.cezanne.BindingTarget;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneStyle;
import de.gardarix.cezanne.theme.CezanneTheme;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A dot-separated path into the UI defaults which is walked segment by
 * segment and resolved into a styled region context.
 */
@CodeGroup("cezanne-core")
public class DefaultsPath {

  /**
   * Shared by every instance built from a null path, so its segment and bracket arrays have length
   * zero.
   */
  protected static final String[] emptyArray = new String[0];

  protected static final String[] blankArray = new String[] { "" };

  /**
   * Supplies the defaults and the look and feel used to resolve the context.
   */
  protected ThemeHost owner;

  /** the plain path */
  protected String name;

  /** the dot-separated path segments */
  protected String[] segments;

  /** the segment qualifiers */
  protected String[] brackets;

  /** the lazily created context, dropped whenever a property changes */
  protected CezanneContext<?> context;

  /** the segment of segments to address the current branch */
  protected int position;

  /** the region-state of the current path node */
  protected int regionState;

  /**
   * When set, replaces the first segment as the region looked up in the region store.
   */
  protected String regionName;

  /**
   * Appended to the region name passed to the style store, but only after the region itself has
   * been found.
   */
  protected String variant;

  protected String stateName;

  protected String typeName;

  protected String textKey;

  protected String styleName;

  /**
   * Creates a new instance of this class with the given name.
   * 
   * @param path
   *          The plain, dot-separated path.
   */
  public DefaultsPath(ThemeHost owner, String path) {
    // A null path leaves both arrays empty, so segmentAt and bracketAt return null for every
    // index.
    this.owner = owner;
    this.name = path;

    regionState = 0;

    if (name == null) {
      segments = emptyArray;
      brackets = emptyArray;
      return;
    }

    List list = new ArrayList();

    int l = path.length();
    int p = 0;
    int i;

    // The loop always ends at the break, because p never passes l: "a..b" gives "a", "", "b", and
    // "a." gives "a", "".
    while (p <= l) {
      i = path.indexOf('.', p);

      if (i == -1) {
        list.add(path.substring(p));
        break;
      }

      list.add(path.substring(p, i));
      p = i + 1;
    }

    // brackets[i] lines up with segments[i] and is null when that segment has no qualifier.
    segments = (String[]) list.toArray(new String[list.size()]);
    brackets = new String[segments.length];
    for (i = 0; i < segments.length; i++) {
      String[] s = splitBrackets(segments[i]);
      segments[i] = s[0];
      brackets[i] = s[1];
    }
  }

  /**
   * Takes the text between the last '[' and the final character as the qualifier: "button[hover]"
   * gives "button" and "hover", while "button" gives "button" and null.
   */
  public static String[] splitBrackets(String string) {
    String brackets = null;
    if (string.endsWith("")) {
      int i = string.lastIndexOf('[');
      if (i != -1) {
        brackets = string.substring(i + 1, string.length() - 1);
        string = string.substring(0, i);
      }
    }
    return new String[] { string, brackets };
  }

  public ThemeHost getOwner() {
    return this.owner;
  }

  public CezanneLookAndFeel getLookAndFeel() {
    return getOwner().getDefaults().getLookAndFeel();
  }

  public String getName() {
    return name;
  }

  protected String segmentAt(int index) {
    if (index < 0 || index >= segments.length) {
      return null;
    }
    return segments[index];
  }

  protected String bracketAt(int i) {
    if (i < 0 || i >= brackets.length) {
      return null;
    }
    return brackets[i];
  }

  /**
   * Stops at segments.length, so position stays within 0..length, and currentSegment() is null
   * once the path is used up.
   */
  public void advance() {
    if (position >= segments.length) {
      return;
    }
    position++;
  }

  public String currentSegment() {
    return segmentAt(position);
  }

  public String currentBracket() {
    return bracketAt(position);
  }

  public String previousSegment() {
    return segmentAt(position - 1);
  }

  /**
   * A null key returns this same instance rather than a copy; otherwise the key is appended to the
   * name ("a.b" plus "c" gives "a.b.c") and the cursor is kept, so the child resumes where the
   * parent stood.
   */
  public DefaultsPath child(String key) {
    if (key == null) {
      return this;
    }

    DefaultsPath result;
    if (name == null) {
      result = new DefaultsPath(getOwner(), key);
    } else {
      result = new DefaultsPath(getOwner(), name + '.' + key);
    }

    result.position = position;
    result.regionState = regionState;
    result.regionName = regionName;
    result.variant = variant;
    result.stateName = stateName;
    result.typeName = typeName;
    result.textKey = textKey;
    result.styleName = styleName;

    return result;
  }

  public int getRegionState() {
    return regionState;
  }

  public void setRegionState(int regionState) {
    // An unchanged value keeps the cached context.
    if (regionState == this.regionState) {
      return;
    }

    this.regionState = regionState;
    disposeContext();
  }

  /**
   * Returns null while the look and feel, its theme or the named region is unavailable, because
   * context is still null on those early returns.
   */
  public CezanneContext<?> resolveContext() {
    if (context != null) {
      return context;
    }

    String regionName = this.regionName;
    if (regionName == null) {
      regionName = segmentAt(0);
    }

    CezanneLookAndFeel laf = getLookAndFeel();
    if (laf == null) {
      return context;
    }

    CezanneTheme theme = laf.getTheme();
    if (theme == null) {
      return context;
    }

    CezanneRegion region = laf.getRegionStore().findByName(regionName);
    if (region == null) {
      return context;
    }

    if (this.variant != null) {
      regionName += "" + this.variant;
    }

    String vtk = this.textKey;
    if (vtk == null) {
      // With no explicit text key, the string stored in the defaults under the region's own key is
      // used.
      vtk = this.getOwner().getDefaults().getString(region.getKey());
    }

    String vtkMarkup = null;
    // Slot order is region name, state, type, text key, markup, style name, and two empty slots.
    BindingTarget tsk = new BindingTarget(new String[] { regionName, this.stateName, this.typeName, vtk, vtkMarkup, styleName, null, null
    });

    context = CezanneUtil.createContextForRegion(laf, region);

    // The style is resolved against the new context, and the region state is applied after it.
    CezanneStyle style = theme.getStyleStore().resolveStyle(context, tsk);
    context.setStyle(style);
    context.setRegionState(regionState);

    return context;
  }

  public void setRegionName(String regionName) {
    this.regionName = regionName;
    disposeContext();
  }

  public void setVariant(String variant) {
    this.variant = variant;
    disposeContext();
  }

  public void setStateName(String stateName) {
    this.stateName = stateName;
    disposeContext();
  }

  public void setStyleName(String styleName) {
    // The argument must be non-null, since equals is called on it; an equal name keeps the cache.
    if (styleName.equals(this.styleName)) {
      return;
    }
    this.styleName = styleName;
    disposeContext();
  }

  /**
   * The null check makes repeated calls harmless.
   */
  protected void disposeContext() {
    if (context != null) {
      context.dispose();
      context = null;
    }
  }

  /**
   * Releases the references held by this path and disposes its context.
   */
  public void reset() {
    owner = null;
    name = null;
    segments = null;
    brackets = null;
    regionName = null;
    stateName = null;
    textKey = null;

    disposeContext();
  }

  private static final String[] keyNames = new String[] { "", "", "", "", "", "", "" };

  /**
   * The variant and the style name are left out of the description.
   */
  protected DescriptionBuilder describe() {
    DescriptionBuilder s = new DescriptionBuilder(this);
    s.add(keyNames[3], name);
    s.add(keyNames[5], position);
    s.add(keyNames[4], regionState);
    s.add(keyNames[6], regionName);
    s.add(keyNames[2], stateName);
    s.add(keyNames[1], typeName);
    s.add(keyNames[0], textKey);
    return s;
  }

  @Override
  public String toString() {
    return describe().toString();
  }
}
