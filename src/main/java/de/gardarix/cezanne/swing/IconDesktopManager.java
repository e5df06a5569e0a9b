/*
 * Keeps the icons of iconified frames in a shared DesktopIconLayer rather than directly on the
 * desktop. Iconifying moves the icon into the layer and registers the layer as a listener on the
 * frame. Deiconifying hands the icon back to the desktop before the default handling runs. Closing
 * and deiconifying both unregister the listener, and each operation ends by relaying out the
 * layer.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.plaf.UIResource;

/**
 * Desktop manager that keeps the icons of iconified frames in a {@link DesktopIconLayer}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class IconDesktopManager extends DefaultDesktopManager implements UIResource {

    private static final long serialVersionUID = 1L;

    protected final DesktopIconLayer layer;

    public IconDesktopManager(DesktopIconLayer layer) {
        this.layer = layer;
    }

    @Override
    public void iconifyFrame(JInternalFrame f) {
        // The default handling runs first and places the icon, which is then moved into the layer.
        super.iconifyFrame(f);
        JInternalFrame.JDesktopIcon icon = f.getDesktopIcon();
        // This guard stops a second iconify from adding the icon or the listener twice.
        if (icon.getParent() != layer) {
            if (icon.getParent() != null) {
                icon.getParent().remove(icon);
            }
            layer.add(icon);
            f.addComponentListener(layer);
        }
        layer.updateLayout();
    }

    @Override
    public void deiconifyFrame(JInternalFrame f) {
        JInternalFrame.JDesktopIcon icon = f.getDesktopIcon();
        if (icon.getParent() == layer) {
            JDesktopPane d = f.getDesktopPane();
            // Without a desktop pane the icon stays in the layer.
            if (d != null) {
                layer.remove(icon);
                d.add(icon);
            }
        }
        super.deiconifyFrame(f);
        f.removeComponentListener(layer);
        layer.updateLayout();
    }

    @Override
    public void closeFrame(JInternalFrame f) {
        super.closeFrame(f);
        f.removeComponentListener(layer);
        layer.updateLayout();
    }
}
