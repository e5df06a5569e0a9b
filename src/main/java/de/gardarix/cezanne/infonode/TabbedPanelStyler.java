/*
 * Static helpers that carry a Cezanne context's style over into InfoNode property objects.
 * applyStyle installs a CezanneComponentUI painter on the first call and copies insets, font and
 * colours on every call. The two button methods install a factory that makes Cezanne arrow buttons
 * with a fixed name, binding value and direction. toDirection maps InfoNode directions to Cezanne
 * compass directions, and isStyleShared decides whether a tabbed panel counts as part of the
 * docking windows.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.CezanneArrowButton;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.WindowTabButtonProperties;
import net.infonode.gui.button.ButtonFactory;
import net.infonode.properties.gui.util.ButtonProperties;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.properties.gui.util.ShapedPanelProperties;
import net.infonode.util.Direction;

/**
 * Copies Cezanne styles into InfoNode properties.
 */
@CodeGroup("cezanne-infonode")
public final class TabbedPanelStyler {

    private TabbedPanelStyler() {
    }

    /**
     * A tabbed panel of the docking windows (a class of the docking package, or a panel inside a
     * root window) uses the shared style variant.
     */
    public static boolean isStyleShared(JComponent tabbedPanel) {
        // True when the panel's class lies in RootWindow's package, or when any Swing ancestor of
        // the panel is a RootWindow.
        return tabbedPanel.getClass().getPackage() == RootWindow.class.getPackage()
                || SwingUtilities.getAncestorOfClass(RootWindow.class, tabbedPanel) != null;
    }

    /**
     * Mapping: DOWN gives SOUTH, LEFT gives WEST, RIGHT gives EAST; every other value, UP
     * included, falls through to NORTH.
     */
    public static CezanneDirection toDirection(Direction d) {
        if (d == Direction.DOWN) {
            return CezanneDirection.SOUTH;
        }
        if (d == Direction.LEFT) {
            return CezanneDirection.WEST;
        }
        if (d == Direction.RIGHT) {
            return CezanneDirection.EAST;
        }
        return CezanneDirection.NORTH;
    }

    /**
     * Copies the context's style into the properties. The first call (update false) also installs
     * the painter of the context.
     */
    public static void applyStyle(ComponentProperties cp, ShapedPanelProperties sp, boolean update, CezanneContext<?> ctx) {
        if (!update) {
            // The layers are painted background, foreground, then border, so the border is drawn
            // over the other two.
            sp.setComponentPainter(new CezanneComponentUI(ctx, PaintLayer.BACKGROUND, PaintLayer.FOREGROUND, PaintLayer.BORDER));
            // Opacity is set only on the first call, so a later update leaves it at its first
            // value.
            sp.setOpaque(ctx.isOpaque());
        }
        cp.setInsets(ctx.getInsets(null));
        Font font = ctx.getFont();
        // A null font or colour leaves the property's earlier value in place instead of clearing
        // it.
        if (font != null) {
            cp.setFont(font);
        }
        Color color = ctx.getColor(ColorUsage.FOREGROUND);
        if (color != null) {
            cp.setForegroundColor(color);
        }
        color = ctx.getColor(ColorUsage.BACKGROUND);
        if (color != null) {
            cp.setBackgroundColor(color);
        }
    }

    public static void styleButton(ButtonProperties p, CezanneDirection direction, String name, String customStyleBindingValue) {
        // The factory stores these values, and each button it creates gets them.
        p.setFactory(new ArrowButtonFactory(name, customStyleBindingValue, direction));
    }

    public static void applyButtonStyle(WindowTabButtonProperties p, CezanneDirection direction, String id, String bindingValue) {
        // Works the same way as styleButton, but for the buttons on window tabs.
        p.setFactory(new ArrowButtonFactory(id, bindingValue, direction));
    }

    /**
     * Creates the Cezanne arrow buttons of InfoNode's button properties.
     */
    protected static class ArrowButtonFactory implements ButtonFactory {

        private static final long   serialVersionUID = 1L;

        protected String            name;
        protected String            customStyleBindingValue;
        protected CezanneDirection  direction;

        public ArrowButtonFactory(String name, String customStyleBindingValue, CezanneDirection direction) {
            this.name = name;
            this.customStyleBindingValue = customStyleBindingValue;
            this.direction = direction;
        }

        @Override
        public AbstractButton createButton(Object object) {
            // The argument is ignored, and each call returns a new button.
            return new CezanneArrowButton(name, customStyleBindingValue, direction);
        }
    }
}
