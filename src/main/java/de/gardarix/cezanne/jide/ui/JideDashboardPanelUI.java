/*
 * Panel UI that takes the panel's background and border, clears them on the component and keeps
 * them in fields so that uninstallUI can put them back. It does this on install and again the
 * first time the property named by STRINGS[3] changes while no parent has been recorded.
 * propertyChange also drops a saved value once the application sets its own background or border
 * that is not a UIResource, so uninstall leaves that value alone. The region methods report the
 * panel's full size as bounds, a tag built from its client properties, and colors taken from the
 * context.
 */
package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.CezanneRegionUI2;
import de.gardarix.cezanne.swing.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-jide-dashboard")
public class JideDashboardPanelUI extends CezannePanelUI implements CezanneRegionUI2<JPanel> {

  /** Wurde schon ein Parent gesetzt? */
  protected boolean hasParent;

  /** Der gesicherte Hintergrund. */
  protected Color savedBackground;

  /** Der gesicherte Rand. */
  protected Border savedBorder;

  @Override
  public void installUI(JComponent c) {
    // Recorded before super.installUI, so that a panel that already sits in a container is not
    // cleared a second time by a later STRINGS[3] event.
    hasParent = (c.getParent() != null);
    super.installUI(c);
    clearBackgroundAndBorder();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    JPanel panel = getJComponent();
    // This branch runs at most once, because it sets hasParent; its return also skips the
    // background and border checks for this event.
    if (!hasParent && CezanneStrings.equals(evt.getPropertyName(), STRINGS[3])) {
      hasParent = true;
      clearBackgroundAndBorder();
      return;
    }
    // A background that is not a UIResource was set by the application, so the saved one is
    // forgotten and uninstallUI will not overwrite the new value.
    if (CezanneStrings.equals(evt.getPropertyName(), STRINGS[2]) && !(panel.getBackground() instanceof UIResource))
      savedBackground = null;
    if (CezanneStrings.equals(evt.getPropertyName(), STRINGS[1]) && !(panel.getBorder() instanceof UIResource))
      savedBorder = null;
  }

  /**
   * Each value is read before its setter clears it; nulling the context style before updateStyle
   * makes the style be set up again from the context instead of being kept.
   */
  protected void clearBackgroundAndBorder() {
    JPanel panel = getJComponent();
    Color backgroundToSave = panel.getBackground();
    panel.setBackground(null);
    savedBackground = backgroundToSave;
    Border borderToSave = panel.getBorder();
    panel.setBorder(null);
    savedBorder = borderToSave;
    context.setStyle(null);
    updateStyle();
  }

  @Override
  public Rectangle getRegionBounds() {
    // Bounds start at 0,0 in the panel's own coordinates and cover its current width and height.
    return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
  }

  @Override
  public String getRegionTag() {
    return CezanneUtil.getClientPropertiesTag(getJComponent());
  }

  @Override
  public Color getColor(ColorUsage usage) {
    return context.getColor(usage, false);
  }

  @Override
  public void uninstallUI(JComponent c) {
    JPanel panel = getJComponent();
    // A null field means nothing was saved or the application replaced the value, so the panel's
    // current property stays as it is.
    if (savedBackground != null) {
      panel.setBackground(savedBackground);
    }
    if (savedBorder != null) {
      panel.setBorder(savedBorder);
    }
    super.uninstallUI(c);
  }

  @Override
  public String getRegionName() {
    return STRINGS[0];
  }

  private static final String[] STRINGS;

  static {
    // Each entry is transformed character by character and interned into STRINGS at the same
    // index; getRegionName and propertyChange read the entries by position.
    String[] encoded = {"", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      int pos = 0;
      // XOR mit einem Schlüssel, der sich alle fünf Zeichen wiederholt
      while (pos < chars.length) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 48;
            break;
          case 1:
            key = 20;
            break;
          case 2:
            key = 58;
            break;
          case 3:
            key = 106;
            break;
          default:
            key = 46;
        }
        chars[pos] = (char) (chars[pos] ^ key);
        pos++;
      }
      decoded[n] = new String(chars).intern();
    }
    STRINGS = decoded;
  }
}
