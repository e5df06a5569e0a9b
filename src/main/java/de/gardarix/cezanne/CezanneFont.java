/*
 * Models a font whose name, style, size and transform may each be left unset and inherited, either
 * along a parent chain or, when an owner is set, from the fonts of the owner's style layers.
 * getSpec walks that chain to build a FontSpec, and getFont turns the spec into an AWT Font
 * through a cached family lookup. Both results are cached per instance until the global
 * VersionTracker version moves. getHeldValue and setHeldValue expose the same data by key, and
 * each write through setHeldValue or copyFrom increments that version, so any instance drops its
 * cached spec and font at its next access.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.uidefaults.ObjectHolder;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.DescriptionBuilder;
import de.gardarix.cezanne.util.FontSize;
import de.gardarix.cezanne.util.HashCodeUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFont implements ObjectHolder, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Holds one resolved result of resolveSpec. Equality and hash cover all four fields, and the
     * getClass test means a subclass instance is never equal to a plain FontSpec.
     */
    public static class FontSpec {
        protected String name;
        protected Integer style;
        protected Float size;
        protected CopyContext transform;

        public FontSpec(String name, Integer style, Float size, CopyContext transform) {
            this.name = name;
            this.style = style;
            this.size = size;
            this.transform = transform;
        }

        public String getName() {
            return name;
        }

        public Integer getStyle() {
            return style;
        }

        public Float getSize() {
            return size;
        }

        public CopyContext getTransform() {
            return transform;
        }

        @Override
        public int hashCode() {
            int hash = HashCodeUtil.seed(getClass());
            hash = HashCodeUtil.hash(hash, name);
            hash = HashCodeUtil.hash(hash, style);
            hash = HashCodeUtil.hash(hash, size);
            hash = HashCodeUtil.hash(hash, transform);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            FontSpec other = (FontSpec) obj;
            if (!CezanneJavaUtil.equals(name, other.name)) {
                return false;
            }
            if (!CezanneJavaUtil.equals(style, other.style)) {
                return false;
            }
            if (!CezanneJavaUtil.equals(size, other.size)) {
                return false;
            }
            if (!CezanneJavaUtil.equals(transform, other.transform)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Maps a requested family string to the family resolveFamily chose for it, fallback included.
     * It is created lazily, entries are never removed, and it is only touched inside the
     * synchronized resolveFamily.
     */
    protected static Map<String, String> familyCache;

    protected CezanneFont parent;
    protected CezanneBaseInfo owner;
    protected String name;
    protected Integer style;
    protected FontSize size;
    /**
     * spec and font are derived caches, transient so they are rebuilt after deserialization.
     * version records the VersionTracker value they were built under.
     */
    protected transient FontSpec spec;
    protected transient Font font;
    protected int version;
    protected CopyContext transform;

    private static final String[] stringTable;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Each entry is decoded once at class load, and the interned results serve as the keys and
        // labels that later code compares with equals.
        stringTable = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            stringTable[i] = decode(encoded[i]);
        }
    }

    // Undoes the XOR masking of the string constants, cycling over five mask values.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public CezanneFont(CezanneFont parent) {
        this(parent, null, null, null, null);
    }

    public CezanneFont(CezanneBaseInfo owner) {
        this(null, owner, null, null, null);
    }

    public CezanneFont(String name, int style, int size) {
        this(null, null, name, style, FontSize.valueOf(size));
    }

    /**
     * A null value means unset, and resolveSpec then takes it from further along the chain.
     */
    public CezanneFont(CezanneFont parent, CezanneBaseInfo owner, String name, Integer style, FontSize size) {
        this.parent = parent;
        this.owner = owner;
        this.name = name;
        this.style = style;
        this.size = size;
    }

    @Override
    public ObjectHolder createChild() {
        // The child has no values of its own, so until something is set on it, it resolves exactly
        // like this font.
        return new CezanneFont(this);
    }

    public CezanneFont getParent() {
        return parent;
    }

    public void setParent(CezanneFont parent) {
        this.parent = parent;
    }

    public CopyContext getTransform() {
        return transform;
    }

    /** Copies the values that are set in other. */
    public void copyFrom(CezanneFont other) {
        // A null argument returns without touching the version. Parent and owner are never copied,
        // only the four value fields.
        if (other == null) {
            return;
        }
        if (other.name != null) {
            name = other.name;
        }
        if (other.style != null) {
            style = other.style;
        }
        if (other.size != null) {
            size = other.size;
        }
        if (other.transform != null) {
            transform = other.transform;
        }
        VersionTracker.increment();
    }

    public void setTransform(CopyContext transform) {
        this.transform = transform;
    }

    public FontSpec getSpec() {
        // Stale caches must be cleared before the null check, otherwise a spec built under an
        // older version would be returned.
        invalidateIfStale();
        if (spec == null) {
            spec = resolveSpec();
        }
        return spec;
    }

    public @PrivateAPI Font getFont() {
        invalidateIfStale();
        if (font == null) {
            font = createFont();
        }
        return font;
    }

    protected void invalidateIfStale() {
        // The version is global, so a change to any font invalidates this one too, even when its
        // own values did not change.
        if (version != VersionTracker.getVersion()) {
            spec = null;
            font = null;
            version = VersionTracker.getVersion();
        }
    }

    protected FontSpec resolveSpec() {
        // The chain lists fonts nearest first, so the first non-null name or style found wins.
        List<CezanneFont> chain = collectChain();

        String name = null;
        for (CezanneFont entry : chain) {
            if ((name = entry.name) != null) {
                break;
            }
        }
        if (name == null) {
            name = stringTable[14];
        }

        Integer style = null;
        for (CezanneFont entry : chain) {
            if ((style = entry.style) != null) {
                break;
            }
        }
        // An unset style resolves to 0, which equals Font.PLAIN.
        if (style == null) {
            style = 0;
        }

        // Sizes are gathered nearest first up to and including the first absolute one. Anything
        // beyond it is ignored.
        List<FontSize> sizeStack = new ArrayList<FontSize>();
        boolean absolute = false;
        for (CezanneFont entry : chain) {
            FontSize next = entry.size;
            if (next != null) {
                sizeStack.add(next);
                if (next.isAbsolute()) {
                    absolute = true;
                    break;
                }
            }
        }

        Float size = null;
        if (absolute) {
            double s = 0;
            // Sizes resolve from the farthest entry back to the nearest, each one receiving the
            // value so far, starting from 0. For a stack of a relative size r and an absolute 12,
            // s becomes 12's resolve of 0, then r's resolve of that.
            for (int i = sizeStack.size() - 1; i >= 0; i--) {
                FontSize next = sizeStack.get(i);
                s = next.resolve(s);
            }
            size = (float) s;
        }
        // With no absolute size anywhere in the chain, relative sizes are discarded and the size
        // is 0.
        if (size == null) {
            size = 0.0F;
        }

        // Every non-null transform is collected in chain order, nearest first.
        List<CopyContext> transformConfs = null;
        for (CezanneFont entry : chain) {
            CopyContext next = entry.transform;
            if (next != null) {
                if (transformConfs == null) {
                    transformConfs = new ArrayList<CopyContext>();
                }
                transformConfs.add(next);
            }
        }

        CopyContext.FontTransformChain transform = null;
        if (transformConfs != null && !transformConfs.isEmpty()) {
            int count = transformConfs.size();
            int chainBase = 0;
            // The loop stops at count - 1, so chainBase ends at the first absolute transform, or
            // at the last entry when none of the earlier ones is absolute. With three entries and
            // index 1 absolute, chainBase is 1 and entry 2 is dropped.
            for (chainBase = 0; chainBase < count - 1; chainBase++) {
                CopyContext next = transformConfs.get(chainBase);
                if (next.isAbsolute()) {
                    break;
                }
            }
            // Transforms are added farthest first, so the nearest one is applied last.
            for (int i = chainBase; i >= 0; i--) {
                CopyContext next = transformConfs.get(i);
                if (transform == null) {
                    transform = new CopyContext.FontTransformChain();
                }
                transform.add(next);
            }
        }

        return new FontSpec(name, style, size, transform);
    }

    protected List<CezanneFont> collectChain() {
        List<CezanneFont> chain = new ArrayList<CezanneFont>();
        // With an owner, the chain comes from the owner's style layers rather than from this
        // font's own parents. An owner that is neither a CezanneStateInfo nor a CezanneStyle fails
        // the cast.
        if (owner != null) {
            CezanneStateInfo stateInfo = null;
            CezanneStyle style;
            if (owner instanceof CezanneStateInfo) {
                stateInfo = (CezanneStateInfo) owner;
                style = stateInfo.getStyle();
            } else {
                style = (CezanneStyle) owner;
            }
            // stateInfo stays null when the owner is a style, and collectLayers receives that
            // null.
            for (CezanneBaseInfo info : style.collectLayers(stateInfo)) {
                addToChain(chain, info.getFont());
            }
        } else {
            addToChain(chain, this);
        }
        return chain;
    }

    protected void addToChain(List<CezanneFont> chain, CezanneFont font) {
        while (font != null) {
            // Stopping at a font already in the list keeps a parent cycle from looping forever. It
            // also keeps ancestors shared by several layers from being added twice.
            if (chain.contains(font)) {
                break;
            }
            chain.add(font);
            font = font.getParent();
        }
    }

    protected Font createFont() {
        FontSpec spec = getSpec();
        // The requested name is mapped to an installed family, or to the fallback, before the font
        // is built.
        String name = resolveFamily(spec.getName());
        AffineTransform t = null;
        CopyContext transform = spec.getTransform();
        if (transform != null) {
            t = new AffineTransform();
            transform.applyTransform(t, null, null, null);
        }
        // The resolved size is rounded to whole points, so 11.6 becomes 12.
        return CezanneJavaUtil.createFont(name, spec.getStyle().intValue(), Math.round(spec.getSize().floatValue()), t, true);
    }

    protected synchronized static String resolveFamily(String name) {
        // Static and synchronized, so all instances share one lazily created cache.
        if (familyCache == null) {
            familyCache = new HashMap<String, String>();
        }
        String found = familyCache.get(name);
        if (found != null) {
            return found;
        }

        StringTokenizer parts = new StringTokenizer(name, "");
        while (parts.hasMoreTokens()) {
            String family = parts.nextToken().trim();
            if (CezanneUtil.isFontAvailable(family)) {
                found = family;
                break;
            }
        }

        // When no candidate family is installed, the fallback is used and cached under the
        // requested name, so the availability check is not repeated.
        if (found == null) {
            found = stringTable[13];
        }
        familyCache.put(name, found);

        return found;
    }

    @Override
    public Object getHeldValue(CezanneContext<?> ctx, String key) {
        // A null key returns the whole Font, and other known keys return one field of the resolved
        // spec. Unknown keys yield null.
        if (null == key) {
            return getFont();
        } else if (stringTable[1].equals(key)) {
            return getSpec().getSize();
        } else if (stringTable[2].equals(key)) {
            return getSpec().getStyle();
        } else if (stringTable[0].equals(key)) {
            return getSpec().getName();
        } else if (stringTable[3].equals(key)) {
            return getSpec().getTransform();
        }
        return null;
    }

    @Override
    public void setHeldValue(CezanneContext<?> ctx, String key, Object value) {
        if (null == key) {
            // A null key with a null value clears all four fields, so every value is then
            // inherited.
            if (value == null) {
                name = null;
                style = null;
                size = null;
                transform = null;
            } else {
                if (value instanceof String) {
                    // A string is parsed with Font.decode and then handled like a Font. Values of
                    // other types leave every field unchanged.
                    value = Font.decode((String) value);
                }
                if (value instanceof Font) {
                    Font font = (Font) value;
                    name = font.getName();
                    style = font.getStyle();
                    size = FontSize.valueOf(font.getSize());
                    transform = CopyContext.fromTransform(font.getTransform());
                }
            }
        } else if (stringTable[11].equals(key)) {
            // A number becomes a size through its double value, and a string is parsed by
            // FontSize. Other value types are ignored.
            if (value instanceof Number) {
                size = FontSize.valueOf(((Number) value).doubleValue());
            } else if (value instanceof String) {
                size = FontSize.parse((String) value);
            }
        } else if (stringTable[10].equals(key)) {
            if (value instanceof Integer) {
                style = (Integer) value;
            } else if (value instanceof String) {
                try {
                    // An unparsable style string leaves the previous style in place.
                    style = parseStyle((String) value);
                } catch (IllegalArgumentException ex) {
                    // NOOP
                }
            }
        } else if (stringTable[12].equals(key)) {
            if (value instanceof String) {
                name = (String) value;
            }
        } else if (stringTable[9].equals(key)) {
            if (value instanceof CopyContext) {
                transform = (CopyContext) value;
            } else if (value instanceof AffineTransform) {
                transform = CopyContext.fromTransform((AffineTransform) value);
            }
        }
        // The version is bumped even when the key or value matched nothing.
        VersionTracker.increment();
    }

    @Override
    public String toString() {
        return buildDescriptor(true).toString();
    }

    public String toShortString() {
        return buildDescriptor(false).toString();
    }

    protected DescriptionBuilder buildDescriptor(boolean full) {
        DescriptionBuilder b = new DescriptionBuilder(this);
        // Only fields that are set appear in the description, so inherited values are not shown
        // here.
        if (name != null) {
            b.add(stringTable[20], name);
        }
        if (style != null) {
            b.add(stringTable[19], style);
        }
        if (size != null) {
            b.add(stringTable[18], size);
        }
        if (transform != null) {
            b.add(stringTable[17], transform);
        }
        if (parent != null) {
            b.add(stringTable[15], parent);
        }
        // toShortString passes false, which leaves the owner out of the description.
        if (full && owner != null) {
            b.add(stringTable[16], owner);
        }
        return b;
    }

    public static int parseStyle(String styleName) throws IllegalArgumentException {
        // The input is uppercased before splitting on whitespace, so the matching ignores case. An
        // empty or blank string yields 0.
        int style = 0;
        StringTokenizer parts = new StringTokenizer(CezanneStrings.toUpperCaseInvariantLocale(styleName));
        while (parts.hasMoreTokens()) {
            String part = CezanneStrings.toUpperCaseInvariantLocale(parts.nextToken());
            // Since Font.PLAIN is 0, this token clears the bold bit, and the next token sets it.
            // Order therefore matters: bold then plain gives 0, while bold and italic give 1 | 2 =
            // 3. Italic, once set, is never cleared.
            if (CezanneStrings.equals(part, stringTable[8])) {
                style &= ~Font.BOLD;
                style |= Font.PLAIN;
            } else if (CezanneStrings.equals(part, stringTable[5])) {
                style &= ~Font.PLAIN;
                style |= Font.BOLD;
            } else if (CezanneStrings.equals(part, stringTable[4])) {
                style |= Font.ITALIC;
            } else {
                // The message embeds the caller's original string rather than the uppercased
                // token.
                throw new IllegalArgumentException(stringTable[7] + styleName
                        + stringTable[6]);
            }
        }
        return style;
    }
}
