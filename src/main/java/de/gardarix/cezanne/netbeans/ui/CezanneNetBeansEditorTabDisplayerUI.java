package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import org.netbeans.swing.tabcontrol.TabDisplayer;
import org.netbeans.swing.tabcontrol.plaf.AbstractTabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.BasicScrollingTabDisplayerUI;
import org.netbeans.swing.tabcontrol.plaf.TabCellRenderer;
import org.netbeans.swing.tabcontrol.plaf.TabControlButton;
import org.netbeans.swing.tabcontrol.plaf.TabPainter;

/**
 * UI of the tab displayer of a NetBeans editor tab container. Its scroll and control buttons are
 * styled arrow buttons, collected in a {@link TabControlBox}.
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansEditorTabDisplayerUI extends BasicScrollingTabDisplayerUI {

    /**
     * The box that holds the control buttons.
     */
    protected TabControlBox controlBox;

    /**
     * Public so the reflective createUI path can construct it with the displayer.
     */
    @ReflectionTarget
    public CezanneNetBeansEditorTabDisplayerUI(TabDisplayer displayer) {
        super(displayer);
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Only for TabDisplayer components; any other component throws ClassCastException.
        return new CezanneNetBeansEditorTabDisplayerUI((TabDisplayer) c);
    }

    /**
     * The padding leaves room for the close mark. A selected tab takes the text colour of the unselected tabs: the
     * look and feel defines no selected tab colours.
     */
    @Override
    protected TabCellRenderer createDefaultRenderer() {
        // Padding of 16 + 8 = 24 pixels across and 4 down.
        return new AbstractTabCellRenderer(new PlainTabPainter(), new Dimension(16 + PlainTabPainter.CLOSE_SIZE, 4)) {
            private static final long serialVersionUID = 1L;

            @Override
            public Color getSelectedForeground() {
                // Reads the standard "textText" defaults colour, the text colour of the unselected
                // tabs.
                return UIManager.getColor("textText");
            }

            @Override
            public Color getSelectedActivatedForeground() {
                // An activated selected tab looks like a plain selected tab, so focus does not
                // change its text colour.
                return getSelectedForeground();
            }

            @Override
            public Color getSelectedActivatedBackground() {
                // Likewise, focus does not change the background of a selected tab.
                return getSelectedBackground();
            }
        };
    }

    /**
     * The tab row is as high as a line of the tab font plus the insets; it spans the displayer.
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Insets insets = getTabAreaInsets();
        // Eight extra pixels of padding. For example, a font height of 15 with insets 2 and 2
        // gives 27.
        int height = c.getFontMetrics(getTxtFont()).getHeight() + insets.top + insets.bottom + 8;
        // The width follows the displayer's current width, which is 0 before its first layout.
        return new Dimension(c.getWidth(), height);
    }

    /**
     * Returns an empty icon that carries the button type, which the arrow button UI reads.
     */
    @Override
    public Icon getButtonIcon(int buttonId, int buttonState) {
        // A new icon on every call; buttonState is not used.
        return new TabArrowButtonUI.ArrowIcon(buttonId);
    }

    /**
     * Gives the control buttons the arrow button UI and moves them into a control box.
     */
    @Override
    protected Component getControlButtons() {
        // Built once and cached, so the button UIs are replaced only on the first call.
        if (controlBox == null) {
            Container buttons = (Container) super.getControlButtons();
            for (Component c : buttons.getComponents()) {
                // Children that are not TabControlButtons keep their UI.
                if (c instanceof TabControlButton) {
                    ((TabControlButton) c).setUI(new TabArrowButtonUI());
                }
            }
            controlBox = new TabControlBox(buttons);
            // Sized once when the box is created; it is not resized on later calls.
            controlBox.setSize(controlBox.getPreferredSize());
        }
        return controlBox;
    }

    /**
     * Re-reads the styles of the displayer and its control buttons.
     */
    public void refresh() {
        CezanneUtil.updateStyles(displayer);
    }

    /**
     * Paints a tab as a plain rectangle in the renderer's background, with a close mark at its trailing edge.
     */
    protected static class PlainTabPainter implements TabPainter {

        /**
         * Width and height of the close mark.
         */
        protected static final int CLOSE_SIZE = 8;

        @Override
        public Insets getBorderInsets(Component c) {
            // Right inset 10 + 8 = 18. The close mark spans 14 to 6 pixels from the trailing edge,
            // leaving 4 pixels between text and mark.
            return new Insets(2, 6, 2, 10 + CLOSE_SIZE);
        }

        @Override
        public boolean isBorderOpaque() {
            // Not opaque: paintInterior fills the background, and the border draws only the close
            // mark.
            return false;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // c must be an AbstractTabCellRenderer, as supportsCloseButton casts it.
            if (supportsCloseButton((JComponent) c)) {
                Rectangle close = new Rectangle();
                getCloseButtonRectangle((JComponent) c, close, new Rectangle(x, y, width, height));
                g.setColor(c.getForeground());
                // The two diagonals of the 8 by 8 box form an X; the - 1 keeps both ends inside
                // the box.
                g.drawLine(close.x, close.y, close.x + CLOSE_SIZE - 1, close.y + CLOSE_SIZE - 1);
                g.drawLine(close.x, close.y + CLOSE_SIZE - 1, close.x + CLOSE_SIZE - 1, close.y);
            }
        }

        @Override
        public Polygon getInteriorPolygon(Component c) {
            // The whole component in its own coordinates: a plain rectangle, so the interior fill
            // covers the tab.
            return new Polygon(new int[] { 0, c.getWidth(), c.getWidth(), 0 }, new int[] { 0, 0, c.getHeight(), c.getHeight() }, 4);
        }

        @Override
        public void paintInterior(Graphics g, Component c) {
            g.setColor(c.getBackground());
            g.fillPolygon(getInteriorPolygon(c));
        }

        @Override
        public void getCloseButtonRectangle(JComponent c, Rectangle rect, Rectangle bounds) {
            // Vertically centred. For example, a bounds height of 20 puts the mark (20 - 8) / 2 =
            // 6 pixels down.
            rect.setBounds(bounds.x + bounds.width - 6 - CLOSE_SIZE, bounds.y + (bounds.height - CLOSE_SIZE) / 2, CLOSE_SIZE,
                    CLOSE_SIZE);
        }

        @Override
        public boolean supportsCloseButton(JComponent c) {
            // Throws ClassCastException unless c is an AbstractTabCellRenderer, such as the
            // default renderer.
            return ((AbstractTabCellRenderer) c).isShowCloseButton();
        }
    }
}
