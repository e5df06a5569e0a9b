/*
 * Wraps another icon and indents it by ten pixels per depth level, so entries of a directory chain
 * appear nested. configure sets the wrapped icon, depth and direction, and the paint and size
 * methods read them.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon indented by its depth in the directory chain, from the leading edge.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class FileIcon implements Icon {

    /** Indent per level in pixels. */
    protected static final int INDENT = 10;

    protected boolean leftToRight = true;

    protected Icon icon;

    protected int depth;

    public void configure(boolean leftToRight, Icon icon, int depth) {
        this.leftToRight = leftToRight;
        this.icon = icon;
        this.depth = depth;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            // In right-to-left mode the icon stays at x, and the indent space counted in the width
            // lies on its trailing side.
            icon.paintIcon(c, g, leftToRight ? x + depth * INDENT : x, y);
        }
    }

    @Override
    public int getIconWidth() {
        // The indent is counted even without an icon; a depth of 2 and a null icon give a width of
        // 20.
        return (icon == null ? 0 : icon.getIconWidth()) + depth * INDENT;
    }

    @Override
    public int getIconHeight() {
        return icon == null ? 0 : icon.getIconHeight();
    }
}
