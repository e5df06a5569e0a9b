/*
 * Adapts a Cezanne context to InfoNode's ComponentPainter: each paint call refreshes the context
 * and then paints the chosen layers into the requested rectangle. Opacity and the background
 * colour are both read from the context.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import net.infonode.gui.componentpainter.ComponentPainter;
import net.infonode.util.Direction;

/**
 * InfoNode component painter that paints the given layers of a Cezanne context's style.
 */
@CodeGroup("cezanne-infonode")
public class CezanneComponentUI implements ComponentPainter {

    protected CezanneContext<?> context;
    protected PaintLayer[]      layers;

    public CezanneComponentUI(CezanneContext<?> context, PaintLayer... layers) {
        this.context = context;
        // The varargs array is kept as passed, so its order is the paint order; with no layers,
        // paint only refreshes the context.
        this.layers = layers;
    }

    @Override
    public void paint(Component c, Graphics g, int x, int y, int width, int height) {
        context.refresh();
        for (PaintLayer layer : layers) {
            context.paintLayer(layer, g, x, y, width, height);
        }
    }

    @Override
    public void paint(Component c, Graphics g, int x, int y, int width, int height, Direction direction, boolean horizontalFlip, boolean verticalFlip) {
        // Direction and both flip flags are dropped: the layers are painted exactly as in the
        // plain call.
        paint(c, g, x, y, width, height);
    }

    @Override
    public boolean isOpaque(Component c) {
        return context.isOpaque();
    }

    @Override
    public Color getColor(Component c) {
        return context.getColor(ColorUsage.BACKGROUND);
    }
}
