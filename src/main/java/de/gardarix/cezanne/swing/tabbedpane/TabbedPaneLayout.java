/*
 * Lays out a scrolling tabbed pane that always uses a single run of tabs. computeTabRectangles
 * sizes every tab and places the tabs end to end along one row or column, then sets the tab
 * panel's preferred size to the whole strip. layoutContainer then splits the pane into a tab area
 * and a content area. It checks whether the tabs overflow the space left after the scroll buttons
 * and the leading and trailing customization containers, and sets bounds on every child. Both
 * methods read and write shared state on the CezanneTabbedPaneUI: tab rectangles, run count and
 * maximum tab sizes. Horizontal right-to-left panes are handled by mirroring the rectangles once
 * they are computed.
 */
package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.cezanne.swing.CezanneTabbedPaneUI;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

@CodeGroup("cezanne-core")
public class TabbedPaneLayout extends AbstractTabbedPaneLayout {
    /**
     * Used only to warn when computeTabRectangles finds no scroller or no tab panel.
     */
    protected static final CezanneLogger logger = CezanneLogger.getLogger(TabbedPaneLayout.class);

    private static final String[] messages = new String[]{
        decrypt(""), decrypt("")
    };

    /**
     * Constructs a TabbedPaneLayout.
     *
     * @param ui The TabbedPaneUI.
     */
    public TabbedPaneLayout(CezanneTabbedPaneUI ui) {
        super(ui);
    }

    // XOR-decodes an encoded message string
    private static String decrypt(String encoded) {
        // XORs each char with a key that cycles through five values by index mod 5, then interns
        // the result.
        char[] chars = encoded.toCharArray();
        int index = 0;

        while (index < chars.length) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 117;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

    @Override
    protected int computeTabAreaWidth(Insets insets) {
        // Sum of the tab strip length, both scroll buttons' extents and the left and right insets.
        return ui.getTabAreaLength() + ui.getLeftScrollButton().getExtent(true, true) + ui.getRightScrollButton().getExtent(true, true) + insets.left + insets.right;
    }

    @Override
    protected int computeTabAreaHeight(Insets insets) {
        // Same sum as the width variant, but asks the buttons for extents with a false second
        // argument and adds the top and bottom insets.
        return ui.getTabAreaLength() + ui.getLeftScrollButton().getExtent(true, false) + ui.getRightScrollButton().getExtent(true, false) + insets.top + insets.bottom;
    }

    @Override
    protected int computeTabAreaHeightForWidth(int width, Insets insets) {
        // The width argument is not used: the height is the tab area thickness plus the vertical
        // insets, passed through the tab area sizer.
        int contentHeight = ui.getTabAreaThickness() + insets.top + insets.bottom;

        return ui.getTabAreaSizer().adjustHeight(contentHeight);
    }

    @Override
    protected int computeTabAreaWidthForHeight(int height, Insets insets) {
        // The height argument is not used: the width is the tab strip length plus the horizontal
        // insets, passed through the tab area sizer.
        int contentWidth = ui.getTabAreaLength() + insets.left + insets.right;

        return ui.getTabAreaSizer().adjustWidth(contentWidth);
    }

    @Override
    public void layoutContainer(Container parent) {
        // Runs first so that the tab rectangles and run data read below match the current tabs.
        ui.ensureCurrentLayout();

        int tabPlacement = tabbedPane.getTabPlacement();
        boolean horizontalTabs = ((tabPlacement == SwingConstants.TOP) || (tabPlacement == SwingConstants.BOTTOM));
        int tabCount = tabbedPane.getTabCount();
        int i;

        Insets insets = tabbedPane.getInsets();
        int selectedIndex = tabbedPane.getSelectedIndex();
        Component selectedComponent = ui.getVisibleComponent();

        final int totalTabWidth;
        final int totalTabHeight;

        Component component;

        prepareLayout();

        // "internal" state change: selected tabs has changed
        boolean selectionChanged = false;
        // With no selection, any previously visible content component is hidden.
        if (selectedIndex == -1) {
            if (selectedComponent != null) {
                ui.setVisibleComponent(null);
            }

        } else {
            component = ui.getJComponent().getComponentAt(selectedIndex);

            if (component != null) {
                // This is a selection change only if a different component becomes visible while
                // the old one still has a focus owner in its hierarchy; it triggers the focus
                // request at the end.
                selectionChanged = (component != selectedComponent) && (selectedComponent != null) && (CezanneJavaUtil.findFocusOwner(selectedComponent) != null);

                ui.setVisibleComponent(component);
            }
        }

        int componentCount = ui.getJComponent().getComponentCount();

        if (tabCount == 0) {
            totalTabWidth = 0;
            totalTabHeight = 0;
        } else {
            Rectangle firstRect;
            Rectangle lastRect;
            // For horizontal right-to-left tabs the last index is the leftmost rectangle, so the
            // ends are swapped. Example: first x=0, last x=180 with width 60 gives totalTabWidth
            // 240.
            if (!horizontalTabs || CezanneJavaUtil.isLeftToRight(tabbedPane)) {
                firstRect = ui.getTabRects()[0];
                lastRect = ui.getTabRects()[tabCount - 1];
            } else {
                firstRect = ui.getTabRects()[tabCount - 1];
                lastRect = ui.getTabRects()[0];
            }
            totalTabWidth = lastRect.x + lastRect.width - firstRect.x;
            totalTabHeight = lastRect.y + lastRect.height - firstRect.y;
        }

        Dimension size = tabbedPane.getSize();
        Rectangle tabRect = new Rectangle(size);
        CezanneJavaUtil.subtractInsets(tabRect, insets);

        // The tab area sits on the tab side with a thickness derived from the run count and the
        // largest tab. RIGHT and BOTTOM anchor it to the far edge: a pane height of 400, bottom
        // inset 2 and area height 30 give y=368.
        switch (tabPlacement) {
            case SwingConstants.LEFT:
                tabRect.width = ui.calculateTabAreaWidth(ui.getRunCount(), ui.getMaxTabWidth());

                break;

            case SwingConstants.RIGHT:
                tabRect.width = ui.calculateTabAreaWidth(ui.getRunCount(), ui.getMaxTabWidth());
                tabRect.x = size.width - tabRect.width - insets.right;

                break;

            case SwingConstants.BOTTOM:
                tabRect.height = ui.calculateTabAreaHeight(ui.getRunCount(), ui.getMaxTabHeight());
                tabRect.y = size.height - tabRect.height - insets.bottom;

                break;

            case SwingConstants.TOP:
            default:
                tabRect.height = ui.calculateTabAreaHeight(ui.getRunCount(), ui.getMaxTabHeight());

                break;
        }

        Rectangle compRect = new Rectangle(tabbedPane.getSize());
        CezanneJavaUtil.subtractInsets(compRect, insets);

        // The content area is whatever lies on the other side of the tab area.
        switch (tabPlacement) {
            case SwingConstants.LEFT:
                compRect.x += tabRect.width;
                compRect.width -= tabRect.width;

                break;

            case SwingConstants.RIGHT:
                compRect.width -= tabRect.width;

                break;

            case SwingConstants.BOTTOM:
                compRect.height -= tabRect.height;

                break;

            case SwingConstants.TOP:
            default:
                compRect.y += tabRect.height;
                compRect.height -= tabRect.height;

                break;
        }

        // Content Border Insets
        CezanneJavaUtil.subtractInsets(compRect, ui.getContentBorderInsets());

        Rectangle innerRect = new Rectangle(tabRect);
        // innerRect, the tab area minus its insets, is the strip that buttons, customization
        // containers and viewport share.
        CezanneJavaUtil.subtractInsets(innerRect, ui.getTabAreaInsets());

        final TabScrollButtons scrollLeft;
        final TabScrollButtons scrollRight;

        scrollLeft = ui.getLeftScrollButton();
        scrollRight = ui.getRightScrollButton();

        // take care of the scrollbuttons
        int leftButtonSpace = scrollLeft.getOverlap();
        int rightButtonSpace = scrollRight.getOverlap();

        // Buttons start non-scrollable so the first size check assumes no overflow; they are
        // switched on and measured again only if the tabs do not fit.
        scrollLeft.setScrollable(false);
        scrollRight.setScrollable(false);

        Dimension scrollLeftSize = scrollLeft.getPreferredSize();
        Dimension scrollRightSize = scrollRight.getPreferredSize();

        final JComponent leadingComponent;
        Dimension leadingComponentPreferredSize;
        Dimension leadingComponentMinimumSize;

        leadingComponent = ui.getLeadingCustomizationContainer();
        // A missing or hidden customization container counts as zero size.
        leadingComponentPreferredSize = (leadingComponent != null && leadingComponent.isVisible()) ? leadingComponent.getPreferredSize() : CezanneUtil.ZERO_DIMENSION;
        leadingComponentMinimumSize = (leadingComponent != null && leadingComponent.isVisible()) ? leadingComponent.getMinimumSize() : CezanneUtil.ZERO_DIMENSION;

        final JComponent trailingComponent;
        Dimension trailingComponentPreferredSize;
        Dimension trailingComponentMinimumSize;

        trailingComponent = ui.getTrailingCustomizationContainer();
        trailingComponentPreferredSize = (trailingComponent != null && trailingComponent.isVisible()) ? trailingComponent.getPreferredSize() : CezanneUtil.ZERO_DIMENSION;
        trailingComponentMinimumSize = (trailingComponent != null && trailingComponent.isVisible()) ? trailingComponent.getMinimumSize() : CezanneUtil.ZERO_DIMENSION;

        int totalInsets;
        int realTabWidth = 0;
        int realTabHeight = 0;
        int availableWidth = 0;
        int availableHeight = 0;

        // Room for the tabs is the inner length, minus each visible button's size less its
        // overlap, minus both containers' minimum sizes, clamped at 0. Example: inner 500, buttons
        // 20 (overlap 5) and 20 (overlap 0), minimums 40 and 30 give 500-15-20-70=395.
        if (horizontalTabs) {
            realTabWidth = totalTabWidth;
            availableWidth = innerRect.width;

            if (scrollLeftSize.width > 0) {
                availableWidth -= scrollLeftSize.width - leftButtonSpace;
            }

            if (scrollRightSize.width > 0) {
                availableWidth -= scrollRightSize.width - rightButtonSpace;
            }

            totalInsets = leadingComponentMinimumSize.width + trailingComponentMinimumSize.width;
            availableWidth -= totalInsets;
            availableWidth = Math.max(0, availableWidth);
        } else {
            realTabHeight = totalTabHeight;
            availableHeight = innerRect.height;

            if (scrollLeftSize.height > 0) {
                availableHeight -= scrollLeftSize.height - leftButtonSpace;
            }

            if (scrollRightSize.height > 0) {
                availableHeight -= scrollRightSize.height - rightButtonSpace;
            }

            totalInsets = leadingComponentMinimumSize.height + trailingComponentMinimumSize.height;
            availableHeight -= totalInsets;
            availableHeight = Math.max(0, availableHeight);
        }

        final boolean tabsOverflow;

        if (horizontalTabs) {
            // The tabs overflow when the strip extent from the first to the last tab exceeds the
            // room left for them.
            tabsOverflow = realTabWidth > availableWidth;
        } else {
            tabsOverflow = realTabHeight > availableHeight;
        }

        if (tabsOverflow) {
            scrollLeft.setScrollable(tabsOverflow);
            scrollRight.setScrollable(tabsOverflow);

            // Rescan scroll button requirements
            scrollLeftSize = scrollLeft.getPreferredSize();
            scrollRightSize = scrollRight.getPreferredSize();
        }

        final Dimension leadingComponentSize = leadingComponentMinimumSize;
        final Dimension trailingComponentSize = trailingComponentMinimumSize;

        // optimize free space
        if (!tabsOverflow) {
            int excessSpace;
            int leadingComponentSpaceLeft;
            int trailingComponentSpaceLeft;

            if (horizontalTabs) {
                excessSpace = availableWidth - realTabWidth;
                leadingComponentSpaceLeft = leadingComponentPreferredSize.width - leadingComponentMinimumSize.width;
                trailingComponentSpaceLeft = trailingComponentPreferredSize.width - trailingComponentMinimumSize.width;
            } else {
                excessSpace = availableHeight - realTabHeight;
                leadingComponentSpaceLeft = leadingComponentPreferredSize.height - leadingComponentMinimumSize.height;
                trailingComponentSpaceLeft = trailingComponentPreferredSize.height - trailingComponentMinimumSize.height;
            }

            // If the spare space cannot cover both growths, it is split in proportion to them:
            // excess 30 with wishes 40 and 20 gives leading 40*30/60=20 and trailing 10. Without
            // overflow, excessSpace is at least 0, so this branch needs a positive sum and never
            // divides by zero.
            if (excessSpace < leadingComponentSpaceLeft + trailingComponentSpaceLeft) {
                // reduce excess space proportional to the reserved space for the component
                leadingComponentSpaceLeft = Math.round(leadingComponentSpaceLeft * excessSpace / (leadingComponentSpaceLeft + trailingComponentSpaceLeft));
                trailingComponentSpaceLeft = excessSpace - leadingComponentSpaceLeft;
            }

            if (horizontalTabs) {
                leadingComponentSize.width += leadingComponentSpaceLeft;
                trailingComponentSize.width += trailingComponentSpaceLeft;
            } else {
                leadingComponentSize.height += leadingComponentSpaceLeft;
                trailingComponentSize.height += trailingComponentSpaceLeft;
            }
        }

        Rectangle leftCompRect = new Rectangle(innerRect);
        Rectangle rightCompRect = new Rectangle(innerRect);

        // make sure that the leadingComponent size is set correctly
        if (horizontalTabs) {
            // The leading container starts at the strip start, and the trailing one ends flush
            // with the strip end.
            leftCompRect.width = leadingComponentSize.width;
            rightCompRect.width = trailingComponentSize.width;
            rightCompRect.x = innerRect.x + innerRect.width - rightCompRect.width;
        } else {
            leftCompRect.height = leadingComponentSize.height;
            rightCompRect.height = trailingComponentSize.height;
            rightCompRect.y = innerRect.y + innerRect.height - rightCompRect.height;
        }

        int startPos;
        int endPos;

        // startPos is the first coordinate after the leading container; endPos is the length of
        // the gap between the two containers, not an end coordinate.
        if (horizontalTabs) {
            startPos = leftCompRect.x + leftCompRect.width;
            endPos = rightCompRect.x - (leftCompRect.x + leftCompRect.width);
        } else {
            startPos = leftCompRect.y + leftCompRect.height;
            endPos = rightCompRect.y - (leftCompRect.y + leftCompRect.height);
        }

        // The result is read below as three position/length pairs along the strip: left button,
        // viewport, right button.
        int[] positions = computeScrollAreaPositions(startPos, endPos, horizontalTabs ? realTabWidth : realTabHeight);

        Rectangle buttonLeftRect = new Rectangle(innerRect);
        Rectangle viewportRect = new Rectangle(innerRect);
        Rectangle buttonRightRect = new Rectangle(innerRect);

        if (horizontalTabs) {
            buttonLeftRect.x = positions[0];
            buttonLeftRect.width = positions[1];
            viewportRect.x = positions[2];
            viewportRect.width = positions[3];
            buttonRightRect.x = positions[4];
            buttonRightRect.width = positions[5];
        } else {
            buttonLeftRect.y = positions[0];
            buttonLeftRect.height = positions[1];
            viewportRect.y = positions[2];
            viewportRect.height = positions[3];
            buttonRightRect.y = positions[4];
            buttonRightRect.height = positions[5];
        }

        // Slots were computed left to right, so for right-to-left horizontal tabs each one is
        // mirrored inside innerRect.
        if (horizontalTabs && (!CezanneJavaUtil.isLeftToRight(tabbedPane))) {
            CezanneJavaUtil.mirror(innerRect, leftCompRect, true, false);
            CezanneJavaUtil.mirror(innerRect, rightCompRect, true, false);
            CezanneJavaUtil.mirror(innerRect, buttonLeftRect, true, false);
            CezanneJavaUtil.mirror(innerRect, buttonRightRect, true, false);
            CezanneJavaUtil.mirror(innerRect, viewportRect, true, false);
        }

        // Each button keeps its preferred size and is aligned inside its slot.
        Rectangle scrollLeftRect = CezanneUtil.alignInRectangle(buttonLeftRect, scrollLeftSize, scrollLeft.getAlignment());
        Rectangle scrollRightRect = CezanneUtil.alignInRectangle(buttonRightRect, scrollRightSize, scrollRight.getAlignment());

        // finally lay out all components
        for (i = 0; i < componentCount; ++i) {
            component = tabbedPane.getComponent(i);

            if (component == scrollLeft) {
                component.setBounds(scrollLeftRect);
            } else if (component == scrollRight) {
                component.setBounds(scrollRightRect);
            } else if (component == leadingComponent) {
                component.setBounds(leftCompRect);
            } else if (component == trailingComponent) {
                component.setBounds(rightCompRect);
            } else // Scroller
            {
                if (ui.getTabScroller() != null && (component == ui.getTabScroller().viewport)) {
                    component.setBounds(viewportRect);

                    // When all tabs fit, the viewport's scroll position is reset.
                    if (tabsOverflow == false) {
                        ui.getTabScroller().resetViewPosition();
                    }
                } else // Content component of the displayed tab
                {
                    component.setBounds(compRect);
                }
            }
        }

        // update states of tab-components
        updateTabComponents();

        // Gives focus to the tabbed pane when the content that held focus was swapped out, unless
        // focus requests are suppressed.
        if (selectionChanged && !ui.isFocusRequestSuppressed()) {
            ui.getJComponent().requestFocus();
        }
    }

    /**
     * Fills the UI's existing tab rectangle array in place, so the array must hold at least
     * tabCount entries.
     */
    @Override
    public void computeTabRectangles() {
        int tabPlacement = tabbedPane.getTabPlacement();
        final int tabCount = tabbedPane.getTabCount();
        Rectangle[] rectangles = ui.getTabRects();
        boolean horizontalTabs = ((tabPlacement == SwingConstants.TOP) || (tabPlacement == SwingConstants.BOTTOM));
        int gap = ui.getTabGap();

        int maxTabHeight = 0;
        int maxTabWidth = 0;

        int accumWidth = 0;
        int accumHeight = 0;

        // For horizontal tabs each tab keeps its own width and every tab gets the tallest tab's
        // height. The strip length adds a gap between neighbours: widths 50, 70 and 60 with gap 4
        // give accumWidth 188.
        if (horizontalTabs) {
            for (int i = 0; i < tabCount; i++) {
                int tabWidth = ui.calculateTabWidth(i);
                rectangles[i].width = tabWidth;
                maxTabWidth = Math.max(maxTabWidth, tabWidth);
                maxTabHeight = Math.max(maxTabHeight, ui.calculateTabHeight(i));
                accumWidth += tabWidth;

                if (i > 0) {
                    accumWidth += gap;
                }
            }

            for (int i = 0; i < tabCount; i++) {
                rectangles[i].height = maxTabHeight;
            }

            accumHeight = maxTabHeight;
        } else {
            // The vertical case mirrors the horizontal one, with heights summed and widths made
            // equal.
            for (int i = 0; i < tabCount; i++) {
                int tabHeight = ui.calculateTabHeight(i);
                rectangles[i].height = tabHeight;
                maxTabHeight = Math.max(maxTabHeight, tabHeight);
                maxTabWidth = Math.max(maxTabWidth, ui.calculateTabWidth(i));
                accumHeight += tabHeight;

                if (i > 0) {
                    accumHeight += gap;
                }
            }

            for (int i = 0; i < tabCount; i++) {
                rectangles[i].width = maxTabWidth;
            }

            accumWidth = maxTabWidth;
        }

        ui.setMaxTabWidth(maxTabWidth);
        ui.setMaxTabHeight(maxTabHeight);

        int tx = 0;
        int ty = 0;

        // Tabs are placed end to end from 0, each one gap after the previous tab: the example
        // gives x=0, 54 and 128.
        if (horizontalTabs) {
            for (int i = 0; i < tabCount; i++) {
                Rectangle rect = rectangles[i];
                rect.x = tx;
                rect.y = ty;
                tx += rect.width + gap;
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                Rectangle rect = rectangles[i];
                rect.x = tx;
                rect.y = ty;

                ty += rect.height + gap;
            }
        }

        // Only one run ever exists; it starts at tab 0 and is the selected run.
        ui.setRunCount(0);
        ui.setSelectedRun(-1);
        ui.setSelectedRun(0);
        ui.setRunCount(1);
        ui.getTabRuns()[0] = 0;

        TabScroller scroller = ui.getTabScroller();

        // A missing scroller or tab panel only logs a warning; the rectangles are still computed
        // and mirrored.
        if (scroller == null) {
            logger.warn(this, messages[0]);
        } else {
            JComponent tabPanel = scroller.getTabPanel();

            if (tabPanel == null) {
                logger.warn(this, messages[1]);
            } else {
                // The tab panel's preferred size becomes the full strip, which the viewport
                // scrolls over.
                tabPanel.setPreferredSize(new Dimension(accumWidth, accumHeight));
                tabPanel.invalidate();
            }
        }

        // mirror tab positions for right-to-left orientation
        if (horizontalTabs && !CezanneJavaUtil.isLeftToRight(tabbedPane)) {
            for (int i = 0; i < tabCount; i++) {
                // Mirrors each tab within the strip: with accumWidth 188, the tab at x=0 with
                // width 50 moves to x=138.
                rectangles[i].x = accumWidth - rectangles[i].x - rectangles[i].width;
            }
        }
    }

    /**
     * Lays out each custom tab component in its tab rectangle; does nothing when the UI has no tab
     * container.
     */
    protected void updateTabComponents() {
        if (ui.getTabContainer() == null) {
            return;
        }

        Rectangle[] rectangles = ui.getTabRects();
        Component tabComponent;

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            tabComponent = tabbedPane.getTabComponentAt(i);

            if (tabComponent != null) {
                layoutTabComponent(i, tabComponent, rectangles[i]);
            }
        }
    }
}
