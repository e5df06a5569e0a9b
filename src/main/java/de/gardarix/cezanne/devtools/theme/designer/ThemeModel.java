package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.devtools.ThemeDefinition;
import de.gardarix.cezanne.devtools.ThemeDefinition.ThemeEntry;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIDefaults;

/**
 * <div id="en">An enhanced theme model which allows enhanced access to theme
 * elements.</div>
 *
 */
@CodeGroup("cezanne-devtools")
public class ThemeModel implements PropertyChangeListener {

    /**
     * <div id="en">The {@link UIDefaults} of this model whose content
     * represents the theme.</div>
     */
    protected UIDefaults defaults;

    /**
     * <div id="en">The {@link ThemeEntry theme entries} stored in this
     * model.</div>
     */
    protected List<ThemeEntry> entries;

    /**
     * <div id="en">Maps each entry in this model by its name to its associated
     * index in #entries.</div>
     */
    protected Map<String, Integer> indexByName;

    /**
     * <div id="en">The change support delegate.</div>
     */
    protected PropertyChangeSupport changeSupport;

    /**
     * @CheckStyle {nonblankstring.tests.disable = true}
     *
     * @param defaults
     *            <div id="en">The {@link UIDefaults} to be used by this model.</div>
     * @param baseTheme
     *            <div id="en">The theme information's base. If this theme
     *            extends another theme, the entries of all its parent themes
     *            are collected as well, so the entries of a derived theme can
     *            be edited in the same way as those of its base theme.</div>
     * @param categories
     *            <div id="en">an id-collection specifying the categories whose
     *            entries will be taken over to the #entries</div>
     */
    @SuppressWarnings("unchecked")
    public ThemeModel(UIDefaults defaults, ThemeDefinition baseTheme, Collection<String> categories) {
        this.defaults = defaults;
        this.defaults.addPropertyChangeListener(this);
        Set<ThemeEntry> allEntries = new HashSet<ThemeEntry>(baseTheme.getEntries());
        collectEntries(allEntries, baseTheme);

        List<ThemeEntry> sortedEntries = new ArrayList<ThemeEntry>(allEntries);
        Collections.sort(sortedEntries, new Comparator<ThemeEntry>() {
            @Override
            public int compare(ThemeEntry first, ThemeEntry second) {
                String firstName = CezanneStrings.toLowerCaseInvariantLocale(first.getName());
                String secondName = CezanneStrings.toLowerCaseInvariantLocale(second.getName());
                return firstName.compareTo(secondName);
            }
        });
        Collection<String> allowedCategories = new HashSet<String>(categories);
        List<ThemeEntry> filteredEntries = new ArrayList<ThemeEntry>();
        indexByName = new HashMap<String, Integer>();
        for (ThemeEntry themeEntry : sortedEntries) {
            if (allowedCategories.contains(themeEntry.getCategory())) {
                filteredEntries.add(themeEntry);
                indexByName.put(themeEntry.getName(), (filteredEntries.size() - 1));
            }
        }
        this.entries = filteredEntries;
        this.changeSupport = new PropertyChangeSupport(this);
    }

    public UIDefaults getDefaults() {
        return this.defaults;
    }

    public List<ThemeEntry> getEntries() {
        return this.entries;
    }

    /**
     * @param allEntries
     *            <div id="en">the entries that shall be collected</div>
     * @param baseTheme
     *            <div id="en">the baseTheme that provides the entries (if parent
     *            is defined, it will be collected first)</div>
     */
    protected void collectEntries(Set<ThemeEntry> allEntries, ThemeDefinition baseTheme) {
        ThemeDefinition parentDef = baseTheme.getParent();
        if (parentDef != null) {
            collectEntries(allEntries, parentDef);
        }
        allEntries.addAll(baseTheme.getEntries());
    }

    public int getEntryCount() {
        return this.entries.size();
    }

    public ThemeEntry getEntry(int i) {
        return this.entries.get(i);
    }

    public boolean isFlagSet(ThemeEntry entry) {
        return this.isFlagSet(entry, null);
    }

    public boolean isFlagSet(ThemeEntry entry, String attributeOrNull) {
        String keyPostfix = (attributeOrNull == null) ? "" : attributeOrNull + "";
        String key = entry.getName()
                + "" + keyPostfix + keySuffixes[1];
        Object value = this.defaults.get(key);
        return Boolean.TRUE.equals(value);
    }

    public Object getValue(ThemeEntry entry) {
        return this.getValue(entry, null);
    }

    public Object getValue(ThemeEntry entry, String attributeOrNull) {
        String keyPostfix = (attributeOrNull == null) ? "" : attributeOrNull + "";
        return this.defaults.get(entry.getName() + ""
                + keyPostfix + keySuffixes[2]);
    }

    public void resetValue(ThemeEntry entry) {
        this.resetValue(entry, null);
    }

    public void resetValue(ThemeEntry entry, String attributeOrNull) {
        String keyPostfix = (attributeOrNull == null) ? "" : "" + attributeOrNull + "";
        this.defaults.put(entry.getName() + keySuffixes[0]
                + keyPostfix + "", null);
    }

    @PrivateAPI
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.changeSupport.addPropertyChangeListener(l);
    }

    @PrivateAPI
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.changeSupport.removePropertyChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        this.changeSupport.firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
    }

    public Object getProperty(String entry, String attribute) {
        return this.defaults.get(this.composeKey(entry, attribute));
    }

    public void setProperty(String entry, String attribute, Object value) {
        this.defaults.put(this.composeKey(entry, attribute), value);
    }

    protected String composeKey(String key, String attribute) {
        return attribute == null ? key : key + "" + attribute + "";
    }

    /**
     * <div id="en">Key parts combined with an entry's name to access the entry's
     * data in the defaults.</div>
     */
    private static final String[] keySuffixes;

    // Decodes the key parts when the class is loaded.
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int ready;
            if (length == 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 16;
                                break;
                            case 1:
                                key = 108;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 103;
                                break;
                            default:
                                key = 8;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    ready = 1;
                    continue;
                }
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            keySuffixes = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }
}
