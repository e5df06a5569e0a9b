package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A repository of {@link CezanneRegion}s.
 *
 * @see CezanneRegion
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneRegionStore {
    protected Map<String, CezanneRegion> regionsByUiClassId = new HashMap<String, CezanneRegion>();
    protected Map<String, CezanneRegion> regionsByName = new HashMap<String, CezanneRegion>();

    /**
     * Adds a region to the store.
     *
     * @param region the region
     */
    @PrivateAPI
    public void add(CezanneRegion region) {
        CezanneJavaUtil.checkNotNull(strings[3], region);

        if(!region.isSubregion()) {
            /* components always must have unique ui-class-ids.
             */
            String uiClassId = region.getUiClassId();
            if(uiClassId != null) {
                registerUiClassId(uiClassId, region);
            }
        }

        if(regionsByName.put(region.getName(), region) != null) {
            throw new IllegalArgumentException(strings[4] +
                                    region.getName() + strings[5]);
        }
    }

    /**
     * Registers an UI-class-id with a region
     * @param uiClassId the ui-class-id.
     * @param region the region.
     */
    public void registerUiClassId(String uiClassId, CezanneRegion region) {
        CezanneRegion oldRegion = regionsByUiClassId.put(uiClassId, region);
        if(oldRegion != null) {
            throw new IllegalArgumentException(strings[0] +
                                uiClassId + strings[1] +
                                oldRegion.getName() + strings[2]);
        }
    }

    /**
     * Adds all regions in the given collection to the store.
     *
     * @param regions the region list.
     * @throws IllegalArgumentException if one of the regions is already registered.
     */
    public void addAll(Collection<CezanneRegion> regions) {
        if(regions == null) {
            return;
        }

        for(CezanneRegion region : regions) {
            add(region);
        }
    }

    /**
     * Returns the region associated to the given component, or {@code null} if
     * no region can be assigned.
     *
     * @param component the component to search the region for.
     * @return the fitting region.
     */
    public CezanneRegion findByComponent(JComponent component) {
        return regionsByUiClassId.get(component.getUIClassID());
    }

    /**
     * Returns the region associated to the given name or {@code null} if
     * no region can be found with this name.
     *
     * @param name the region name.
     * @return the fitting region.
     */
    public CezanneRegion findByName(String name) {
        return regionsByName.get(name);
    }

    /**
     * Returns an collection of all regions.
     *
     * @return the all regions.
     */
    public Collection<CezanneRegion> getRegions() {
        return regionsByName.values();
    }

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
