/*
 * Builds and keeps one InfoNode RootWindowProperties styled from Cezanne regions. A root UI and
 * three region UIs (floating window, window area, drag rectangle) each supply a context. The
 * constructor styles every part once with updated=false, then styles tab, tab-window and scroll
 * buttons, which are set only at construction. updateStyles later re-applies only the parts whose
 * UI reports a style change, passing updated=true. getRootWindowProperties hands out this same
 * instance, so those later updates act on the object the docking root already holds.
 */
package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingRoot;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import net.infonode.docking.RootWindow;
import net.infonode.docking.properties.FloatingWindowProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.properties.TabWindowProperties;
import net.infonode.docking.properties.WindowTabProperties;
import net.infonode.docking.properties.WindowTabStateProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.tabbedpanel.TabbedPanelButtonProperties;

@PrivateAPI
@CodeGroup("cezanne-infonode")
public class CezanneInfoNodeDockingTheme extends DockingWindowsTheme
{
  /**
   * Supplies the context for root styling and is the owner passed to every region UI made by
   * createRootWindow.
   */
  protected RootWindowUi rootUi;
  protected CezanneRegionUI<RootWindowUi, RootWindow> mainRoot;
  protected CezanneRegionUI<RootWindowUi, RootWindow> windowAreaRoot;
  protected CezanneRegionUI<RootWindowUi, RootWindow> dragRoot;
  protected RootWindowProperties rootWindowProperties;

  @PrivateAPI
  public CezanneInfoNodeDockingTheme(RootWindowUi rootUi)
  {
    this.rootUi = rootUi;
    // Must exist before any apply call, since each one writes into this object.
    rootWindowProperties = new RootWindowProperties();

    // Reads only rootUi's context, so it can run first; each later apply call reads its own
    // region's context and therefore has to follow the createRootWindow call for that region.
    applyRootProperties(false);

    mainRoot = createRootWindow(VersatileDefaults2.FLOATING_WINDOW);
    applyFloatingProperties(false);

    windowAreaRoot = createRootWindow(VersatileDefaults2.WINDOW_AREA);
    applyWindowAreaProperties(false);

    dragRoot = createRootWindow(VersatileDefaults2.DRAG_RECTANGLE);
    applyDragRectangleProperties(false);

    // Tab windows and window-bar tabs get the same button set but different size prefixes (see
    // applyTabProperties and applyTabButtonProperties).
    applyTabProperties(rootWindowProperties.getTabWindowProperties().getTabProperties());
    applyTabWindowButtons(rootWindowProperties.getTabWindowProperties());

    applyTabButtonProperties(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabProperties());
    applyScrollButtons(rootWindowProperties.getWindowBarProperties().getTabWindowProperties().getTabbedPanelProperties().getButtonProperties());
  }

  /**
   * Every region UI shares the same rootUi; only the region id differs.
   */
  protected CezanneRegionUI<RootWindowUi, RootWindow> createRootWindow(CezanneRegion id)
  {
    return new CezanneRegionUI<RootWindowUi, RootWindow>(rootUi, id);
  }

  protected void applyRootProperties(boolean updated)
  {
    TabbedPanelStyler.applyStyle(rootWindowProperties.getComponentProperties(),
        rootWindowProperties.getShapedPanelProperties(), updated, rootUi.getContext());

    // Edge resize distance is only touched on updates; at construction the property's own value
    // stays.
    if (updated)
    {
      Integer dist = CezannePropertiesDockingRoot.EDGE_RESIZE_DISTANCE.get(rootUi.getContext());
      // With no configured value, the current distance is written back, leaving it unchanged.
      int edgeDist = dist != null ? dist.intValue() : rootWindowProperties.getWindowBarProperties().getContentPanelEdgeResizeDistance();
      rootWindowProperties.getWindowBarProperties().setContentPanelEdgeResizeEdgeDistance(edgeDist);
    }
  }

  protected void applyFloatingProperties(boolean updated)
  {
    FloatingWindowProperties floatingWindowProperties = rootWindowProperties.getFloatingWindowProperties();

    TabbedPanelStyler.applyStyle(floatingWindowProperties.getComponentProperties(),
        floatingWindowProperties.getShapedPanelProperties(), updated, mainRoot.getContext());
  }

  protected void applyWindowAreaProperties(boolean updated)
  {
    TabbedPanelStyler.applyStyle(rootWindowProperties.getWindowAreaProperties(),
        rootWindowProperties.getWindowAreaShapedPanelProperties(), updated, windowAreaRoot.getContext());
  }

  protected void applyDragRectangleProperties(boolean updated)
  {
    // The painter is installed once, holding dragRoot's context; on updates nothing here changes
    // it.
    if (!updated)
    {
      CezanneComponentUI componentPainter =
          new CezanneComponentUI(
              dragRoot.getContext(),
              PaintLayer.BACKGROUND,
              PaintLayer.FOREGROUND,
              PaintLayer.BORDER);
      rootWindowProperties.getDragRectangleShapedPanelProperties().setComponentPainter(componentPainter);
    }
  }

  protected void applyTabProperties(WindowTabProperties tabProperties)
  {
    applyTabButtons(tabProperties, strings[19]);
  }

  protected void applyTabButtonProperties(WindowTabProperties tabProperties)
  {
    applyTabButtons(tabProperties, strings[20]);
  }

  /**
   * All three tab states get identical button ids and the same size prefix, so they look the same
   * apart from what the styler derives from the state's own properties.
   */
  protected void applyTabButtons(WindowTabProperties tabProperties, String sizePrefix)
  {
    applyTabStateButtons(tabProperties.getNormalButtonProperties(), sizePrefix);
    applyTabStateButtons(tabProperties.getFocusedButtonProperties(), sizePrefix);
    applyTabStateButtons(tabProperties.getHighlightedButtonProperties(), sizePrefix);
  }

  protected void applyTabStateButtons(WindowTabStateProperties stateProperties, String prefix)
  {
    String id;

    id = strings[0];
    TabbedPanelStyler.applyButtonStyle(stateProperties.getCloseButtonProperties(), null, id, prefix);

    id = strings[1];
    TabbedPanelStyler.applyButtonStyle(stateProperties.getDockButtonProperties(), null, id, prefix);

    id = strings[2];
    TabbedPanelStyler.applyButtonStyle(stateProperties.getMinimizeButtonProperties(), null, id, prefix);

    id = strings[3];
    TabbedPanelStyler.applyButtonStyle(stateProperties.getRestoreButtonProperties(), null, id, prefix);

    id = strings[4];
    TabbedPanelStyler.applyButtonStyle(stateProperties.getUndockButtonProperties(), null, id, prefix);
  }

  /**
   * All six buttons share one prefix and differ only in their id, unlike tab buttons, whose prefix
   * comes from the caller.
   */
  protected void applyTabWindowButtons(TabWindowProperties tabWindowProperties)
  {
    String id;

    String prefix = strings[7];

    id = strings[6];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getCloseButtonProperties(), null, id, prefix);

    id = strings[5];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getDockButtonProperties(), null, id, prefix);

    id = strings[9];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getMaximizeButtonProperties(), null, id, prefix);

    id = strings[8];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getMinimizeButtonProperties(), null, id, prefix);

    id = strings[10];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getRestoreButtonProperties(), null, id, prefix);

    id = strings[11];
    TabbedPanelStyler.applyButtonStyle(tabWindowProperties.getUndockButtonProperties(), null, id, prefix);
  }

  /**
   * Each scroll button gets the direction it scrolls toward; the tab drop-down list button also
   * uses SOUTH, with its own id.
   */
  protected void applyScrollButtons(TabbedPanelButtonProperties buttonProperties)
  {
    String prefix = strings[15];

    // west
    TabbedPanelStyler.styleButton(buttonProperties.getScrollLeftButtonProperties(), CezanneDirection.WEST, strings[14], prefix);

    // east
    TabbedPanelStyler.styleButton(buttonProperties.getScrollRightButtonProperties(), CezanneDirection.EAST, strings[17], prefix);

    // north
    TabbedPanelStyler.styleButton(buttonProperties.getScrollUpButtonProperties(), CezanneDirection.NORTH, strings[13], prefix);

    // south
    TabbedPanelStyler.styleButton(buttonProperties.getScrollDownButtonProperties(), CezanneDirection.SOUTH, strings[12], prefix);

    TabbedPanelStyler.styleButton(buttonProperties.getTabDropDownListButtonProperties(), CezanneDirection.SOUTH, strings[16], prefix);
  }

  /**
   * Each part is checked independently, so a change in one region re-styles only that part. The
   * updateStyle call runs for all four parts even when an earlier one returned false.
   */
  public void updateStyles()
  {
    if (rootUi.updateStyle())
    {
      applyRootProperties(true);
    }
    if (mainRoot.updateStyle())
    {
      applyFloatingProperties(true);
    }
    if (windowAreaRoot.updateStyle())
    {
      applyWindowAreaProperties(true);
    }
    if (dragRoot.updateStyle())
    {
      applyDragRectangleProperties(true);
    }
  }

  @Override
  public String getName()
  {
    return strings[18];
  }

  /**
   * Returns the live instance, not a copy, so callers see later updateStyles changes.
   */
  @Override
  public RootWindowProperties getRootWindowProperties()
  {
    return rootWindowProperties;
  }

  /**
   * Filled by the static block below during class initialization, before any constructor or method
   * can read it.
   */
  private static final String[] strings = new String[21];
  static
  {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", ""
    };

    // decode the obfuscated string table
    for (int si = 0; si < encoded.length; si++)
    {
      char[] a = encoded[si].toCharArray();
      // Each character is XORed with one of five keys, picked by its position modulo 5; the result
      // is interned.
      for (int j = 0; j < a.length; j++)
      {
        int key;
        switch (j % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 19;
        }
        a[j] = (char) (a[j] ^ key);
      }
      strings[si] = new String(a).intern();
    }
  }
}
