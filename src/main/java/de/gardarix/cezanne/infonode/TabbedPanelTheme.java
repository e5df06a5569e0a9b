/*
 * Builds the InfoNode theme that CezanneTabbedPanelUI layers beneath a TabbedPanel and its titled
 * tabs. The constructor creates one TabbedPanelProperties and one TitledTabProperties and sets
 * fixed defaults on them. It then creates four region painters, each bound to a Cezanne region of
 * the owning UI, and each copies its region's style into the matching part of those two objects. A
 * painter fills its part once during construction with keepSwingValues false, and again with true
 * whenever Cezanne installs its style. Finally the scroll buttons and the drop-down list button
 * are styled with a binding value chosen by whether the panel's style is shared.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.util.integrated.CodeGroup;

import net.infonode.tabbedpanel.TabAreaComponentsProperties;
import net.infonode.tabbedpanel.TabAreaProperties;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelContentPanelProperties;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTabBorderSizePolicy;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabStateProperties;

@CodeGroup("cezanne-infonode")
public class TabbedPanelTheme extends TabbedPanelTitledTabTheme {

    /**
     * This is assigned first because every RegionPainter constructor reads theme.ui for its region
     * and for the shared-style check.
     */
    protected CezanneTabbedPanelUI                                  ui;
    /**
     * The painters live as long as the theme and write their styles into tabbedPanelProperties and
     * titledTabProperties.
     */
    protected CezanneRegionUI<CezanneTabbedPanelUI, TabbedPanel>    tabAreaPainter;
    protected CezanneRegionUI<CezanneTabbedPanelUI, TabbedPanel>    tabPainter;
    protected CezanneRegionUI<CezanneTabbedPanelUI, TabbedPanel>    controlBoxPainter;
    protected CezanneRegionUI<CezanneTabbedPanelUI, TabbedPanel>    contentPainter;
    /**
     * CezanneTabbedPanelUI adds this object as a super object of the panel's own properties, so
     * values the panel does not set itself are taken from here.
     */
    protected TabbedPanelProperties                                 tabbedPanelProperties;
    /**
     * Added as a super object to each TitledTab on the panel through
     * CezanneTabbedPanelUI.applyTabTheme.
     */
    protected TitledTabProperties                                   titledTabProperties;
    
    /** Obfuscated string constants, decoded once at class load. */
    private static final String[]                                   strings;
    
    static {
        // This table supplies the theme name and the string arguments of the button-styling calls
        // in the constructor.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            // XOR each character with a rotating five-value key
            while (index < chars.length) {
                int key;
                // The same kind of position-modulo-5 key cycle as in CezanneTabbedPanelUI, but
                // with its own five values.
                switch (index % 5) {
                    case 0:
                        key = 55;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 6;
                        break;
                    default:
                        key = 110;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    
    public TabbedPanelTheme(CezanneTabbedPanelUI ui) {
        this.ui = ui;
        
        // Both property objects must exist before the painters are created, because each painter's
        // constructor immediately calls applyStyles, which writes into them.
        tabbedPanelProperties = new TabbedPanelProperties();
        tabbedPanelProperties.setShadowEnabled(false);
        
        titledTabProperties = new TitledTabProperties();
        titledTabProperties.setBorderSizePolicy(TitledTabBorderSizePolicy.INDIVIDUAL_SIZE);
        // Every tab of this theme uses the hover listener from TabbedPanelSupport.
        titledTabProperties.setHoverListener(TabbedPanelSupport.getHoverListener());
        titledTabProperties.setFocusMarkerEnabled(false);
        
        // Each of these constructors styles its own part of the properties right away, so the
        // properties are filled in by the time the constructor returns.
        tabAreaPainter = new TabAreaPainter(this);
        tabPainter = new TabPainter(this);
        controlBoxPainter = new ControlBoxPainter(this);
        contentPainter = new ContentPanelPainter(this);
        
        // The UI computes isStyleShared during installUI before it creates this theme, so the
        // value is settled by the time it is read here.
        String customStyleBindingValue = ui.isStyleShared() ? strings[3] : strings[4];
        
        // Each scroll button is styled with the direction it points in, and each call uses its own
        // entry from the string table.
        TabbedPanelStyler.styleButton(tabbedPanelProperties.getButtonProperties().getScrollLeftButtonProperties(), CezanneDirection.WEST, strings[1], customStyleBindingValue);
        
        TabbedPanelStyler.styleButton(tabbedPanelProperties.getButtonProperties().getScrollRightButtonProperties(), CezanneDirection.EAST, strings[6], customStyleBindingValue);

        TabbedPanelStyler.styleButton(tabbedPanelProperties.getButtonProperties().getScrollUpButtonProperties(), CezanneDirection.NORTH, strings[7], customStyleBindingValue);

        TabbedPanelStyler.styleButton(tabbedPanelProperties.getButtonProperties().getScrollDownButtonProperties(), CezanneDirection.SOUTH, strings[5], customStyleBindingValue);
        
        // The drop-down list button gets a null direction, since it does not scroll in any
        // direction.
        TabbedPanelStyler.styleButton(tabbedPanelProperties.getButtonProperties().getTabDropDownListButtonProperties(), null, strings[2], customStyleBindingValue);
    }
    
    // ======================================================================
    // Properties
    // ======================================================================

    /**
     * {@inheritDoc}
     */
    public String getName() {
        // Returns the first entry of the string table.
        return strings[0];
    }
    
    /**
     * {@inheritDoc}
     */
    public TabbedPanelProperties getTabbedPanelProperties() {
        return tabbedPanelProperties;
    }
    
    /**
     * {@inheritDoc}
     */
    public TitledTabProperties getTitledTabProperties() {
        return titledTabProperties;
    }
    
    // ======================================================================
    // RegionPainter
    // ======================================================================
    
    protected abstract static class RegionPainter extends CezanneRegionUI<CezanneTabbedPanelUI, TabbedPanel> {
        
        protected TabbedPanelTheme      theme;
        
        /**
         * When the panel's style is shared, this is appended to every painter's style suffix.
         */
        private static final String     sharedStyleSuffix;
        
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            // XOR each character with a rotating five-value key
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            sharedStyleSuffix = new String(chars).intern();
        }
        
        public RegionPainter(TabbedPanelTheme theme, CezanneRegion region, String styleSuffix) {
            // The region UI is bound to the owning CezanneTabbedPanelUI and to the region that the
            // subclass passes in.
            super(theme.ui, region);
            // The theme is stored before applyStyles runs, because every subclass reads the
            // theme's property objects in that method.
            this.theme = theme;
            
            // With a shared style, a null suffix is first replaced so that the concatenation can
            // proceed; for example ControlBoxPainter ends up with controlBoxStyleName followed by
            // sharedStyleSuffix.
            if (this.theme.ui.isStyleShared()) {
                if (styleSuffix == null) {
                    styleSuffix = "";
                }
                styleSuffix = styleSuffix + "" + sharedStyleSuffix;
            }
            // Without a shared style and without a subclass suffix, setStyleSuffix is not called
            // and the region keeps its default suffix.
            if (styleSuffix != null) {
                setStyleSuffix(styleSuffix);
            }
            
            // This first pass runs before the subclass constructor bodies; that is harmless here
            // because the four painters keep no instance state of their own.
            applyStyles(false);
        }
        
        protected abstract void applyStyles(boolean keepSwingValues);
        
        @Override
        public void installStyle(CezanneContext<TabbedPanel> context, boolean keepSwingValues, boolean repaint) {
            // super runs first so the context holds the newly installed style before applyStyles
            // copies it, this time with keepSwingValues true.
            super.installStyle(context, keepSwingValues, repaint);
            applyStyles(true);
        }
        
    }
    
    // ======================================================================
    // ContentPanelPainter
    // ======================================================================
    
    protected static class ContentPanelPainter extends RegionPainter {
        
        public ContentPanelPainter(TabbedPanelTheme theme) {
            // A null suffix means no suffix of its own unless the style is shared.
            super(theme, CezanneSwingRegions.TABBED_PANE_CONTENT, null);
        }
        
        @Override
        protected void applyStyles(boolean keepSwingValues) {
            TabbedPanelProperties properties = theme.tabbedPanelProperties;
            TabbedPanelContentPanelProperties contentProperties = properties.getContentPanelProperties();
            // Copies the content region's style into the content panel's component properties and
            // shaped-panel properties.
            TabbedPanelStyler.applyStyle(contentProperties.getComponentProperties(), contentProperties.getShapedPanelProperties(), keepSwingValues, getContext());
        }
        
    }
    
    // ======================================================================
    // ControlBoxPainter
    // ======================================================================
    
    protected static class ControlBoxPainter extends RegionPainter {
        
        private static final String controlBoxStyleName;
        
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            // XOR each character with a rotating five-value key
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            controlBoxStyleName = new String(chars).intern();
        }
        
        public ControlBoxPainter(TabbedPanelTheme theme) {
            // Unlike the other painters, this one passes its own style suffix.
            super(theme, CezanneSwingRegions.TABBED_PANE_CONTROL_BOX, controlBoxStyleName);
        }
        
        @Override
        protected void applyStyles(boolean keepSwingValues) {
            TabbedPanelProperties properties = theme.tabbedPanelProperties;
            TabAreaComponentsProperties controlBoxProperties = properties.getTabAreaComponentsProperties();
            // Styles the tab-area components, which hold the panel's buttons, from the control-box
            // region.
            TabbedPanelStyler.applyStyle(controlBoxProperties.getComponentProperties(), controlBoxProperties.getShapedPanelProperties(), keepSwingValues, getContext());
            // Only the first pass from the constructor turns stretching on; later style installs
            // leave the setting as it is.
            if (!keepSwingValues) {
                theme.tabbedPanelProperties.getTabAreaComponentsProperties().setStretchEnabled(true);
            }
        }
        
    }
    
    // ======================================================================
    // TabPainter
    // ======================================================================
    
    protected static class TabPainter extends RegionPainter {
        
        public TabPainter(TabbedPanelTheme theme) {
            super(theme, CezanneSwingRegions.TABBED_PANE_TAB, null);
        }
        
        @Override
        protected void applyStyles(boolean keepSwingValues) {
            
            CezanneContext<TabbedPanel> context = getContext();
            
            // The shared context is switched through three region states, one for each TitledTab
            // state: 0 for the normal properties, 1 for the disabled ones and 16 for the
            // highlighted ones.
            context.setRegionState(0);
            TitledTabStateProperties normalStateProperties = theme.titledTabProperties.getNormalProperties();
            TabbedPanelStyler.applyStyle(normalStateProperties.getComponentProperties(), normalStateProperties.getShapedPanelProperties(), keepSwingValues, context);
            
            context.setRegionState(1);
            TitledTabStateProperties disabledStateProperties = theme.titledTabProperties.getDisabledProperties();
            TabbedPanelStyler.applyStyle(disabledStateProperties.getComponentProperties(), disabledStateProperties.getShapedPanelProperties(), keepSwingValues, context);
            
            context.setRegionState(16);
            TitledTabStateProperties selectedStateProperties = theme.titledTabProperties.getHighlightedProperties();
            TabbedPanelStyler.applyStyle(selectedStateProperties.getComponentProperties(), selectedStateProperties.getShapedPanelProperties(), keepSwingValues, context);
            
            // The state is set back to 0 so the context is not left at 16 for later callers.
            context.setRegionState(0);
            
            if (keepSwingValues) {
                // Only the style-install pass copies the icon-text gap and the tab spacing from
                // the context; the constructor pass instead sets the highlighted raise to 0.
                theme.titledTabProperties.getNormalProperties().setIconTextGap(CezannePropertiesTabbedPaneTab.ICON_TEXT_GAP.get(context).intValue());
                theme.tabbedPanelProperties.setTabSpacing(CezannePropertiesTabbedPaneTab.TAB_SPACING.get(context).intValue());
            } else {
                theme.titledTabProperties.setHighlightedRaised(0);
            }
        }
        
    }
    
    // ======================================================================
    // TabAreaPainter
    // ======================================================================
    
    protected static class TabAreaPainter extends RegionPainter {
        
        public TabAreaPainter(TabbedPanelTheme theme) {
            // This painter uses no style suffix of its own unless the style is shared.
            super(theme, CezanneSwingRegions.TABBED_PANE_TAB_AREA, null);
        }
        
        @Override
        protected void applyStyles(boolean keepSwingValues) {
            TabbedPanelProperties properties = theme.tabbedPanelProperties;
            TabAreaProperties tabAreaProperties = properties.getTabAreaProperties();
            // Copies the tab-area region's style into the tab area's component properties and
            // shaped-panel properties.
            TabbedPanelStyler.applyStyle(tabAreaProperties.getComponentProperties(), tabAreaProperties.getShapedPanelProperties(), keepSwingValues, getContext());
        }
        
    }
    
}
