/*
 * Works out, for a look-and-feel, the region, name, tag, orientation, direction, bounds, state and
 * style name of a component. Each answer comes from the UI delegate first and falls back to the
 * component itself or to the look-and-feel's region store. The one shared instance keeps no
 * per-call state; its only shared data is a constant string table built once when the class loads.
 * getTag uses getRegion for its last fallback.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The standard region accessor.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStandardRegionAccessor implements CezanneRegionAccessor {
    private static final String[] strings;

    static {
        // Each table entry is passed through decode once, in the same order as the entries are
        // listed.
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for(int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    public final static CezanneStandardRegionAccessor instance = new CezanneStandardRegionAccessor();

    @Override
    public CezanneRegion getRegion(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        // A UI delegate with a context is asked first. Only without one is the region looked up by
        // UI class id, which needs a JComponent and a non-null look-and-feel.
        if(ui != null && ui.getContext() != null) {
            return ui.getContext().getRegion();
        }
        if(laf != null && component instanceof JComponent) {
            return laf.getRegionStore().findByComponent((JComponent) component);
        }
        return null;
    }

    @Override
    public String getName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        String name = null;
        // Region UIs supply their own name. Otherwise the component's name is used, but it is
        // swapped for a fixed table value when it equals entry 0 and the class's simple name
        // contains entry 2.
        if(ui instanceof CezanneRegionUI2) {
            name = ((CezanneRegionUI2) ui).getRegionName();
        } else if(component != null) {
            name = component.getName();
            if(strings[0].equals(name) && component.getClass().getSimpleName().contains(strings[2])) {
                name = strings[1];
            }
        }
        return name;
    }

    @Override
    public String getTag(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        String tag = null;
        // Tags are tried in this order: the region UI's tag (only if it has a context), then the
        // component's client-property tag, then the look-and-feel defaults entry under the
        // region's key.
        if(ui instanceof CezanneRegionUI2 && ui.getContext() != null) {
            tag = ((CezanneRegionUI2) ui).getRegionTag();
        }
        if(tag == null && component instanceof JComponent) {
            tag = CezanneUtil.getClientPropertiesTag((JComponent) component);
        }
        if(tag == null) {
            CezanneRegion region = getRegion(laf, component, ui);

            if(region != null) {
                tag = UIManager.getLookAndFeelDefaults().getString(region.getKey());
            }
        } else if(tag == strings[3]) {
            tag = null;
        }
        return tag;
    }

    @Override
    public CezanneOrientation getOrientation(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        if(component != null) {
            return CezanneOrientation.fromComponentOrientation(component.getComponentOrientation());
        }

        return null;
    }

    @Override
    public CezanneDirection getDirection(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        if(ui != null) {
            return ui.getRegionDirection();
        }

        return null;
    }

    @Override
    public String getCustomStyleBindingValue(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        if(ui != null) {
            return ui.getCustomStyleBindingValue();
        }

        return null;
    }

    @Override
    public Rectangle getBounds(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        // Region UIs report their own bounds; for everything else the rectangle sits at 0,0 with
        // the component's current width and height.
        if(ui instanceof CezanneRegionUI2) {
            return ((CezanneRegionUI2) ui).getRegionBounds();
        } else if(ui != null) {
            return new Rectangle(ui.getJComponent().getWidth(), ui.getJComponent().getHeight());
        } else if(component != null) {
            return new Rectangle(component.getWidth(), component.getHeight());
        }

        return null;
    }

    @Override
    public int getState(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        if(ui != null) {
            return ui.getRegionState();
        } else if(component != null) {
            // An enabled component that owns focus yields 8, an enabled one without focus yields
            // 0, and a disabled one yields 1 whatever its focus.
            int state  = 0;

            if(component.isEnabled()) {
               if(component.isFocusOwner()) {
                   state |= 8; // focused
               }
            } else {
               state |= 1; // disabled
            }
            return state;
        }
        // Reached only when both the UI and the component are null.
        return 16777215;
    }

    @Override
    public String getStyleName(CezanneLookAndFeel laf, Component component, CezanneUI<?> ui) {
        CezanneContext context = null;

        if(ui != null) {
            context = ui.getContext();
        }

        // When the UI has no context, one is looked up from the component; a missing context or
        // missing style gives null.
        if(context == null && component instanceof JComponent) {
            context = CezanneUtil.getContext((JComponent) component);
        }

        if(context == null) {
            return null;
        }
        CezanneStyle style = context.getStyle();
        if(style == null) {
            return null;
        }
        return style.getName();
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each character is XORed with one of five masks picked by its index mod 5. For example,
        // index 7 gives 7 % 5 = 2, so it uses 47.
        for(int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning returns one canonical instance for equal strings.
        return new String(chars).intern();
    }
}
