package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.plaf.basic.BasicLookAndFeel;

import sun.swing.SwingAccessor;

/**
 * The core UI defaults: the defaults of the basic look and feel, and the UI class ID of every
 * Swing component with a Cezanne delegate mapped to the delegate's class name.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class SwingDefaults {

    /** The resource bundle of the basic look and feel. */
    private static final String BASIC_BUNDLE = "com.sun.swing.internal.plaf.basic.resources.basic";

    public SwingDefaults() {
    }

    public void fill(Map<Object, Object> entries) {
        // Basic defaults go in first, so the Cezanne delegate class names put afterwards replace
        // the basic entries under the same class IDs.
        entries.putAll(new BasicDefaults().getDefaults());
        // A plain map gets only the copied values; the resource bundle can be registered only on a
        // UIDefaults.
        if (entries instanceof UIDefaults) {
            // addResourceBundle ignores bundles of java.desktop; the internal access registers it as BasicLookAndFeel does
            SwingAccessor.getUIDefaultsAccessor().addInternalBundle((UIDefaults) entries, BASIC_BUNDLE);
        }
        for (CezanneRegion region : CezanneUtil.getRegions(CezanneSwingRegions.class)) {
            // Subregions, and regions lacking a class ID or a class name, get no delegate entry of
            // their own.
            if (!region.isSubregion() && region.getUiClassId() != null && region.getUiClassName() != null) {
                entries.put(region.getUiClassId(), region.getUiClassName());
            }
        }
        // Put last, this entry wins over any earlier value for "InternalFrameUI".
        entries.put("InternalFrameUI", CezanneInternalFrameUI.class.getName());
    }

    /** The basic look and feel, as the source of its defaults. */
    private static class BasicDefaults extends BasicLookAndFeel {
        private static final long serialVersionUID = 1L;

        /**
         * BasicLookAndFeel is abstract; these five answers only make it instantiable so its
         * getDefaults can be read.
         */
        @Override
        public String getName() {
            return getClass().getName();
        }

        @Override
        public String getID() {
            return getName();
        }

        @Override
        public String getDescription() {
            return getName();
        }

        @Override
        public boolean isNativeLookAndFeel() {
            return false;
        }

        @Override
        public boolean isSupportedLookAndFeel() {
            return true;
        }
    }
}
