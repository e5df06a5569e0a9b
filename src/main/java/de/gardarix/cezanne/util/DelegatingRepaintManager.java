/*
 * Forwards every repaint, dirty-region, validation and buffer call to the wrapped delegate repaint
 * manager. setDelegate stores the delegate. install reads it to save the delegate's current
 * Runnable from ParserContext and put this manager's Runnable in its place, and uninstall puts the
 * saved one back. So the delegate must be set before install, and uninstall must follow install.
 * While the delegate paints, paintingFlag is held true on this instance; only
 * validateInvalidComponents and paintDirtyRegions return early on a null delegate, and the other
 * methods call it directly.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * A {@link RepaintManager} that delegates its work to another repaint manager.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class DelegatingRepaintManager extends ReplacingRepaintManager {

  /**
   * Accessor for a Boolean field declared in RepaintManager whose name is flagFieldName;
   * paintDirtyRegions sets it on this instance.
   */
  protected static final SafeField<Boolean> paintingFlag;

  protected RepaintManager delegate;
  /**
   * Runnable the delegate held before install; uninstall restores it and then resets this to null.
   */
  protected Runnable savedDelegate;
  private static final String flagFieldName;

  static {
    // flagFieldName has to be assigned before the next line, which passes it to SafeField.
    flagFieldName = decode("");
    paintingFlag = new SafeField<>(RepaintManager.class, DelegatingRepaintManager.flagFieldName);
  }

  // Restores a string constant that is stored in encoded form.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      // Each char is XORed with the key picked by its index modulo 5, e.g. index 7 gives 7 % 5 = 2
      // and key 48; applying the same keys again gives back the input.
      switch (index % 5) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 6;
          break;
        default:
          key = 8;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  @Override
  protected void install() {
    super.install();
    // The delegate's Runnable is read before the next line overwrites it, otherwise uninstall
    // would have nothing to restore.
    savedDelegate = ParserContext.getRunnable(delegate);
    ParserContext.setRunnable(delegate, ParserContext.getRunnable(this));
  }
  
  @Override
  protected void uninstall() {
    // Restores the delegate's Runnable before the superclass uninstalls, the reverse of the order
    // in install.
    ParserContext.setRunnable(delegate, savedDelegate);
    savedDelegate = null;
    super.uninstall();
  }
  
  @Override
  protected void setDelegate(RepaintManager delegate) {
    super.setDelegate(delegate);
    // Both branches leave the field equal to the argument, so passing null clears it.
    if (delegate == null) {
      this.delegate = null;
    } else {
      this.delegate = delegate;
    }
  }
  
  public void addInvalidComponent(JComponent jComponent) {
    delegate.addInvalidComponent(jComponent);
  }
  
  public void removeInvalidComponent(JComponent component) {
    delegate.removeInvalidComponent(component);
  }
  
  public void addDirtyRegion(JComponent jComponent, int x, int y, int w, int h) {
    delegate.addDirtyRegion(jComponent, x, y, w, h);
  }
  
  public void addDirtyRegion(Window window, int x, int y, int w, int h) {
    delegate.addDirtyRegion(window, x, y, w, h);
  }
  
  public void addDirtyRegion(Applet applet, int x, int y, int w, int h) {
    delegate.addDirtyRegion(applet, x, y, w, h);
  }
  
  public Rectangle getDirtyRegion(JComponent aComponent) {
    return delegate.getDirtyRegion(aComponent);
  }
  
  public void markCompletelyDirty(JComponent aComponent) {
    delegate.markCompletelyDirty(aComponent);
  }
  
  public void markCompletelyClean(JComponent aComponent) {
    delegate.markCompletelyClean(aComponent);
  }
  
  public boolean isCompletelyDirty(JComponent aComponent) {
    return delegate.isCompletelyDirty(aComponent);
  }
  
  public void validateInvalidComponents() {
    if (delegate == null) {
      return;
    }
    delegate.validateInvalidComponents();
  }
  
  public void paintDirtyRegions() {
    if (delegate == null) {
      return;
    }
    try {
      // The finally block resets the flag even when the delegate's painting throws.
      paintingFlag.set(this, true);
      delegate.paintDirtyRegions();
    } finally {
      paintingFlag.set(this, false);
    }
  }

  public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
    return delegate.getOffscreenBuffer(c, proposedWidth, proposedHeight);
  }
  
  public Image getVolatileOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
    return delegate.getVolatileOffscreenBuffer(c, proposedWidth, proposedHeight);
  }
  
  public void setDoubleBufferMaximumSize(Dimension d) {
    delegate.setDoubleBufferMaximumSize(d);
  }
  
  public Dimension getDoubleBufferMaximumSize() {
    return delegate.getDoubleBufferMaximumSize();
  }
  
  public void setDoubleBufferingEnabled(boolean flag) {
    delegate.setDoubleBufferingEnabled(flag);
  }
  
  public boolean isDoubleBufferingEnabled() {
    return delegate.isDoubleBufferingEnabled();
  }

}
