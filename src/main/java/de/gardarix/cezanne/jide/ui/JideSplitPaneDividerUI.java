/*
 * Look for a JIDE split-pane divider that installs its own one-touch layout, marks mouse presses
 * in client properties and paints background and foreground layers. installUI, and any change of
 * the property named by STRINGS[2] to a non-null value, call updateLayout; it replaces only a
 * missing layout or a UIResource one, so a layout set by the application stays. installStyle
 * passes the divider size to a CezanneJideSplitPaneUI and passes gripper visibility to the split
 * pane, and the foreground layer is painted only while the gripper is shown. getRegionState adds
 * bit 4 while the client property named by STRINGS[1] is Boolean.TRUE. The nested OneTouchLayout
 * finds the one-touch buttons among the divider's children, in child order.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.PaintLayer;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.swing.OneTouchDividerLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.UIResource;

/**
 * Der Divider kann zwei One-Touch-Buttons haben.
 */
@CodeGroup("cezanne-jide-common")
public class JideSplitPaneDividerUI extends CezannePanelUI implements CezannePropertiesSplitPaneDivider {

  protected DividerMouseListener dividerListener;

  /**
   * Aktualisiert Style und Layout, wenn die Property einen neuen Wert bekommt.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);
    String name = evt.getPropertyName();
    // A null new value is ignored, so clearing the property keeps the current style and layout.
    if (CezanneStrings.equals(STRINGS[2], name) && evt.getNewValue() != null) {
      context.updateStyle();
      updateLayout();
    }
  }

  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    // updateLayout reads the divider through getJComponent, so it runs after super.installUI.
    updateLayout();
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    JideSplitPaneDivider divider = getJComponent();
    // The listener holds the divider directly and writes its client properties there.
    dividerListener = new DividerMouseListener(divider);
    divider.addMouseListener(dividerListener);
  }

  @Override
  protected void uninstallListeners() {
    // The stored field is used so that the same listener instance that was added gets removed.
    getJComponent().removeMouseListener(dividerListener);
    dividerListener = null;
    super.uninstallListeners();
  }

  /**
   * Installiert den LayoutManager im Divider, wenn dort keiner oder nur eine UIResource gesetzt
   * ist.
   */
  protected void updateLayout() {
    JideSplitPaneDivider divider = getJComponent();
    LayoutManager oldLayout = divider.getLayout();
    // An existing OneTouchLayout is kept as it is, which avoids a new instance on every matching
    // property change; this outer check is needed because OneTouchLayout is itself a UIResource.
    if (!(oldLayout instanceof OneTouchLayout)) {
      if (oldLayout == null || oldLayout instanceof UIResource)
        divider.setLayout(new OneTouchLayout(this));
    }
  }

  @Override
  public void uninstallUI(JComponent c) {
    removeLayout();
    super.uninstallUI(c);
  }

  protected void removeLayout() {
    JideSplitPaneDivider divider = getJComponent();
    LayoutManager oldLayout = divider.getLayout();
    // Any UIResource layout is cleared, including OneTouchLayout; a layout set by the application
    // stays on the divider.
    if (oldLayout instanceof UIResource) {
      divider.setLayout(null);
    }
  }

  @Override
  public void installContext(JPanel pl) {
    super.installContext(pl);
    // Background fill is switched off in the context after super has set it up; update paints the
    // parent background and the BACKGROUND layer itself in paintDivider.
    context.setFillsBackground(false);
  }

  @Override
  public String getCustomStyleBindingValue() {
    return STRINGS[0];
  }

  @Override
  public JideSplitPaneDivider getJComponent() {
    return (JideSplitPaneDivider) super.getJComponent();
  }

  @Override
  public CezanneDirection getRegionDirection() {
    // Null while the divider is not inside a JideSplitPane; in that case no direction is reported.
    JideSplitPane splitPane = getJComponent().getJideSplitPane();
    if (splitPane == null)
      return null;
    // Orientation 1 maps to VERTICAL and every other value to HORIZONTAL.
    return splitPane.getOrientation() == 1 ? CezanneDirection.VERTICAL : CezanneDirection.HORIZONTAL;
  }

  @Override
  public int getRegionState() {
    int state = 0;
    state = super.getRegionState();
    Object pressed = getJComponent().getClientProperty(STRINGS[1]);
    // Only a Boolean true sets the bit; a missing property, FALSE or a value of another type
    // leaves the result of super as it is. For example, a super state of 1 with the property TRUE
    // gives 1 | 4 = 5.
    if (pressed instanceof Boolean && (Boolean) pressed)
      state |= 4;
    return state;
  }

  @Override
  public void installStyle(CezanneContext<JPanel> ctx, boolean isPartial, boolean hasNewStyleUIResource) {
    super.installStyle(ctx, isPartial, hasNewStyleUIResource);

    // Set before the early return, so it holds even when the divider has no split pane yet.
    setUseRegionBounds(true);

    JideSplitPaneDivider divider = getJComponent();
    JideSplitPane splitPane = divider.getJideSplitPane();
    if (splitPane == null)
      return;

    LayoutManager layout = divider.getLayout();
    // The divider size is passed on only when the divider has no layout or a OneTouchLayout; with
    // an application layout, the split pane keeps its size.
    boolean oneTouchManaged = layout == null || layout instanceof OneTouchLayout;
    if (oneTouchManaged) {
      PanelUI oldSplitUI = splitPane.getUI();
      if (oldSplitUI instanceof CezanneJideSplitPaneUI) {
        CezanneJideSplitPaneUI ui = (CezanneJideSplitPaneUI) oldSplitUI;
        int dividerSize = DIVIDER_SIZE.get(getContext()).intValue();
        ui.setDividerSize(dividerSize);
      }
    }

    // Reached only when a split pane exists; the gripper flag is set whatever the layout or the
    // split pane's UI class.
    splitPane.setShowGripper(SHOW_GRIPPER.get(getContext()).booleanValue());
  }

  @Override
  public void paint(Graphics g, JComponent c) {
    // paint passes false and update passes true, so only update paints the parent background and
    // the BACKGROUND layer.
    paintDivider(g, false);
  }

  @Override
  public void update(Graphics g, JComponent c) {
    paintDivider(g, true);
  }

  public void paintDivider(Graphics g, boolean updateFlag) {
    CezanneContext<JPanel> ctx = getContext().refresh();
    // Every layer uses these bounds from the context's region accessor, so background, content and
    // foreground cover the same rectangle.
    Rectangle bounds = ctx.getRegionAccessor().getBounds(ctx.getLookAndFeel(), ctx.getComponent(), this);

    if (updateFlag) {
      ctx.paintParentBackground(g, bounds.x, bounds.y, bounds.width, bounds.height);
      ctx.paintLayer(PaintLayer.BACKGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
    }
    paint(ctx, g);

    // Nur wenn der Gripper auch gezeichnet wird, paint foreground
    JideSplitPane splitPane = getJComponent().getJideSplitPane();
    // A divider without a split pane still gets its foreground painted.
    boolean doForeground = splitPane == null || splitPane.isShowGripper();
    if (doForeground)
      ctx.paintLayer(PaintLayer.FOREGROUND, g, bounds.x, bounds.y, bounds.width, bounds.height);
  }

  /**
   * Because it is a UIResource, removeLayout clears this layout on uninstall.
   */
  protected static class OneTouchLayout extends OneTouchDividerLayout implements UIResource {

    protected JideSplitPaneDividerUI owner;

    public OneTouchLayout(JideSplitPaneDividerUI owner) {
      this.owner = owner;
    }

    @Override
    protected JComponent getFirstButton() {
      return getButton(0);
    }

    @Override
    protected JComponent getSecondButton() {
      return getButton(1);
    }

    protected JComponent getButton(int index) {
      // The counter starts at -1 and counts only one-touch buttons, so index 0 returns the first
      // one and index 1 the second. For example, children [button, other, button] give the third
      // child for index 1, and null is returned when there are fewer than index + 1 such buttons.
      int cnt = -1;
      for (Component c : owner.getJComponent().getComponents()) {
        if (CezanneCoreJideUtil.isOneTouchButton(c) && ++cnt == index)
          return (JButton) c;
      }
      return null;
    }

    protected JideSplitPane getSplitPane() {
      return owner.getJComponent().getJideSplitPane();
    }

    @Override
    protected boolean isOneTouchExpandable() {
      // Without a split pane the layout reports that no one-touch expansion is used.
      JideSplitPane splitPane = getSplitPane();
      if (splitPane == null)
        return false;
      return splitPane.isOneTouchExpandable();
    }

    @Override
    protected int getButtonSize() {
      return CezannePropertiesSplitPaneDivider.BUTTON_SIZE.get(owner.getContext()).intValue();
    }

    @Override
    protected Integer getButtonGap() {
      // The Integer from the context is passed on as it is, without unboxing.
      return CezannePropertiesSplitPaneDivider.BUTTON_GAP.get(owner.getContext());
    }

    @Override
    protected boolean isVertical() {
      JideSplitPane splitPane = getSplitPane();
      // Without a split pane the layout treats the divider as vertical, while getRegionDirection
      // returns null in the same case.
      if (splitPane == null)
        return true;

      return splitPane.getOrientation() == 1;
    }

  }

  /**
   * Setzt beim Drücken und Loslassen der Maus Client-Properties am Divider.
   */
  protected class DividerMouseListener extends MouseAdapter {

    protected JideSplitPaneDivider divider;

    private static final String[] PROPERTY_KEYS;

    static {
      // Entries are decoded into PROPERTY_KEYS by position: index 0 is written on press and index
      // 1 on release.
      String[] encoded = {"", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
        char[] chars = encoded[n].toCharArray();
        int pos = 0;
        // XOR mit einem Schlüssel, der sich alle fünf Zeichen wiederholt
        while (pos < chars.length) {
          int key;
          switch (pos % 5) {
            case 0:
              key = 95;
              break;
            case 1:
              key = 71;
              break;
            case 2:
              key = 45;
              break;
            case 3:
              key = 123;
              break;
            default:
              key = 71;
          }
          chars[pos] = (char) (chars[pos] ^ key);
          pos++;
        }
        decoded[n] = new String(chars).intern();
      }
      PROPERTY_KEYS = decoded;
    }

    public DividerMouseListener(JideSplitPaneDivider divider) {
      this.divider = divider;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      // The repaint makes the changed client property show without waiting for another paint.
      divider.putClientProperty(PROPERTY_KEYS[0], Boolean.TRUE);
      divider.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // Release writes FALSE under PROPERTY_KEYS[1], a different index from the key that the press
      // writes, then repaints.
      divider.putClientProperty(PROPERTY_KEYS[1], Boolean.FALSE);
      divider.repaint();
    }

  }

  private static final String[] STRINGS;

  static {
    // Positions in STRINGS: 0 is the style binding value, 1 is the client property read by
    // getRegionState, and 2 is the property that triggers a style and layout refresh.
    String[] encoded = {"", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int pos = 0;
      // XOR mit einem Schlüssel, der sich alle fünf Zeichen wiederholt
      while (pos < chars.length) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 26;
            break;
          case 1:
            key = 85;
            break;
          case 2:
            key = 43;
            break;
          case 3:
            key = 126;
            break;
          default:
            key = 81;
        }
        chars[pos] = (char) (chars[pos] ^ key);
        pos++;
      }
      decoded[n] = new String(chars).intern();
    }
    STRINGS = decoded;
  }

}
