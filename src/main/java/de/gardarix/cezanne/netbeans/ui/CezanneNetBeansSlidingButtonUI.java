/*
 * Adapts a NetBeans sliding button to a region-based styling layer. installDefaults builds a
 * BaseAttachedUI for the button, binds it to a client-properties key, picks a region direction
 * from the button's orientation and installs it, and uninstallDefaults tears it down again. Each
 * paint first pushes a bit-encoded button state into that binding, lets it draw, and then lets the
 * superclass draw the content, so the binding must be installed before any painting happens.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.SlidingButton;
import org.netbeans.swing.tabcontrol.SlidingButtonUI;

@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansSlidingButtonUI extends SlidingButtonUI {

    /**
     * Internal UI context; manages all aspects of region UI activities
     */
    protected BaseAttachedUI<SlidingButton> attachedBinding;
    /**
     * Key whose value determines with which client-properties, a component's UI should 
     * connect.
     */
    private static final String clientKey;

    @ReflectionTarget
    public CezanneNetBeansSlidingButtonUI(JComponent jc) {
    }

    /**
     * Creates the UI for jc; the inherited createUI would create the superclass.
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        return new CezanneNetBeansSlidingButtonUI(jc);
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        SlidingButton sb = (SlidingButton) b;
        // The binding is created anew on every install and is the single object that paint and
        // getButtonState read later.
        attachedBinding = new BaseAttachedUI<SlidingButton>(sb, VersatileDefaults2.SLIDING_BUTTON);
        // adjust to client-properties
        attachedBinding.setCustomStyleBindingValue(clientKey);
        final CezanneDirection dir;
        // map the button's orientation to a region direction
        switch (sb.getOrientation()) {
            case 1:
                dir = CezanneDirection.EAST;
                break;
            case 2:
                dir = CezanneDirection.WEST;
                break;
            default:
                dir = CezanneDirection.SOUTH;
        }
        attachedBinding.setRegionDirection(dir);
        attachedBinding.installUI(b);
    }

    @Override
    protected void uninstallDefaults(AbstractButton b) {
        // The null check lets uninstall run without a prior install or twice in a row, and
        // clearing the field drops the binding so it is not reused.
        if (attachedBinding != null) {
            attachedBinding.uninstallUI(b);
            attachedBinding = null;
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        // The state is set before update so the binding draws with the model's current flags
        // rather than those from the previous paint.
        attachedBinding.setRegionState(getButtonState());
        attachedBinding.update(g, c);
        super.paint(g, c);
    }

    protected void paintBackground(Graphics2D g, javax.swing.AbstractButton b) {
    }

    @Override
    protected void paintButtonPressed(Graphics g, javax.swing.AbstractButton b) {
    }

    /**
     * @return an OR'ed combination of bit-constants describing the button's state 
     */
    protected int getButtonState() {
        final SlidingButton b = attachedBinding.getJComponent();
        final ButtonModel m = b.getModel();
        // standardize button-state, independent of L+F
        int rs = b.isEnabled() ? 0 : 1;
        if (m.isPressed()) {
            if (m.isArmed()) {
                rs |= 4;
            } else {
                rs |= 2;
            }
        }
        if (m.isRollover()) {
            rs |= 2;
        }
        if (m.isSelected()) {
            rs |= 0x10;
        }
        return rs;
    }

    static {
        // clientKey is derived character by character by XORing with a repeating five-character
        // mask, then interned.
        String ks = "";
        char[] kc = ks.toCharArray();
        for (int k = 0; k < kc.length; k++) {
            kc[k] = (char) (kc[k] ^ "\u0078\u0011\u006d\u007c\u0015".charAt(k % 5));
        }
        clientKey = new String(kc).intern();
    }
}
