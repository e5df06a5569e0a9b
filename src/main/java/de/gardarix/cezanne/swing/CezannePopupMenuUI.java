/*
 * Popup menu delegate that binds a JPopupMenu to a CezanneContext, which holds the component, its
 * style and its painting. installUI creates the context and a PopupMenuHelper before the inherited
 * install. The inherited install then calls installDefaults, installListeners and the keyboard
 * setup, all of which reach the menu through the context. uninstallUI undoes these steps in
 * roughly reverse order. Style refreshes come from installDefaults and from property change
 * events. On older platform versions a shared wheel listener consumes scroll events that come from
 * inside popup menus.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.popupmenu.CezanneScrollablePopupMenuLayout;
import de.gardarix.cezanne.swing.popupmenu.PopupMenuHelper;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 UI delegate for Cezanne PopupMenus.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePopupMenuUI
    extends BasicPopupMenuUI
    implements CezanneUI<JPopupMenu>, CezannePropertiesPopupMenu, PropertyChangeListener
{
  /**
   Factory method, may be called through reflections.
   @param c a JComponent
   @return a new CezannePopupMenuUI
   */
  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c)
  {
    return new CezannePopupMenuUI();
  }

  /**
   Install the UI for the component.
   */
  @Override
  public void installUI(final JComponent c)
  {
    // The context must exist before super.installUI, because getJComponent, used by the defaults
    // and listener setup, reads the menu from it.
    context = CezanneUtil.createContextForComponentUI(this, (JPopupMenu) c);
    helper = new PopupMenuHelper(this);

    super.installUI(c);

    // The helper is installed only after the inherited setup has finished.
    helper.install();

    CezanneUtil.registerContext(context);

    PlatformUtil.getInstance().onInstallUI(getJComponent(), this);
  }

  /**
   Uninstall the UI for the component.
   @param c the component that previously had this UI installed
   */
  @Override
  public void uninstallUI(final JComponent c)
  {
    // The inherited teardown runs first while the context is still set, because uninstallDefaults
    // and uninstallListeners call getJComponent.
    super.uninstallUI(c);

    helper.uninstall();
    helper = null;

    // This must come before dispose, since getJComponent needs the context.
    PlatformUtil.getInstance().onUninstallUI(getJComponent(), this);

    CezanneUtil.unregisterContext(context);

    context.dispose();
    // Clearing the context means installUI must run again before this delegate is used.
    context = null;
  }

  /**
   Installs the default settings of this UI.
   */
  @Override
  public void installDefaults()
  {
    final JPopupMenu menu = getJComponent();

    // An application-set layout is kept; only a missing layout or a UIResource layout is replaced.
    if (menu.getLayout() == null || menu.getLayout() instanceof UIResource)
    {
      menu.setLayout(new CezanneScrollablePopupMenuLayout(menu, BoxLayout.Y_AXIS));
    }

    updateStyle();
  }

  /**
   Uninstalls the defaults.
   */
  @Override
  protected void uninstallDefaults()
  {
    getContext().uninstallStyle();

    // Only a layout marked UIResource is removed, so a layout set by the application survives
    // uninstalling.
    if (getJComponent().getLayout() instanceof UIResource)
    {
      getJComponent().setLayout(null);
    }
  }

  /**
   Installs the listeners for this UI.
   */
  @Override
  protected void installListeners()
  {
    super.installListeners();
    getJComponent().addPropertyChangeListener(this);

    MouseWheelPopupListener.install(this);
  }

  /**
   Uninstalls the listeners for this UI.
   */
  @Override
  protected void uninstallListeners()
  {
    // Removal is unconditional; AWT ignores removing a listener that was never added.
    MouseWheelPopupListener.uninstall(this);
    getJComponent().removePropertyChangeListener(this);

    super.uninstallListeners();
  }

  @Override
  public void installStyle(final CezanneContext<JPopupMenu> context, final boolean first, final boolean onlyScale)
  {
    // Keyboard actions are reinstalled only on a full restyle after the first one. On the first
    // one, the inherited installUI still installs them after the defaults, and a scale-only change
    // keeps the bindings.
    if (!onlyScale && !first)
    {
      uninstallKeyboardActions();
      installKeyboardActions();
    }
  }

  @UnclarifiedRequirement
  @Override
  public JPopupMenu getJComponent()
  {
    return context.getComponent();
  }

  @Override
  public CezanneContext<JPopupMenu> getContext()
  {
    return context;
  }

  @Override
  public int getRegionState()
  {
    return CezanneState.getComponentState(this);
  }

  @Override
  public CezanneDirection getRegionDirection()
  {
    // A popup menu reports no region direction.
    return null;
  }

  /**
   Paints the popup menu.
   */
  @Override
  public void update(final Graphics g, final JComponent c)
  {
    // update and paint differ only in the first flag passed to the context's paint.
    getContext().refresh().paint(g, true, false);
  }

  /**
   Paints the popup menu.
   */
  @Override
  public void paint(final Graphics g, final JComponent c)
  {
    getContext().refresh().paint(g, false, false);
  }

  @Override
  public void paint(final CezanneContext<JPopupMenu> context, final Graphics g)
  {
    // The drawing itself is done by the painter looked up for this menu.
    CezanneUtil.getPainter(getJComponent()).paint(this, g);
  }

  /**
   PropertyChange listener with basic functionality. Will be refreshed if
   Cezanne property changes.
   @param pce {@inheritDoc}
   */
  @Override
  public void propertyChange(final PropertyChangeEvent pce)
  {
    // Only changes that CezanneUtil classifies as style changes trigger a restyle.
    if (CezanneUtil.isStyleChange(pce, context))
    {
      updateStyle();
    }
  }

  /**
   Returns false.
   */
  @Override
  public boolean isRollover()
  {
    return false;
  }

  @Override
  public boolean contains(final JComponent c, final int x, final int y)
  {
    // Hit testing is delegated to the context, so the context defines the shape that counts as
    // inside.
    return getContext().contains(x, y);
  }

  @Override
  public String getCustomStyleBindingValue()
  {
    return null;
  }

  @Override
  public boolean updateStyle()
  {
    return context.updateStyle();
  }

  public PopupMenuHelper getHelper()
  {
    return helper;
  }

  protected CezanneContext<JPopupMenu> context;
  protected PopupMenuHelper helper;

  /**
   Mouse wheel listener: consumes mouse wheel events that occur inside a
   popup menu.
   */
  protected static class MouseWheelPopupListener
      implements MouseWheelListener
  {
    /**
     * One shared stateless instance, so the same object can be added to and removed from any
     * number of menus.
     */
    protected static final MouseWheelPopupListener INSTANCE = new MouseWheelPopupListener();

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e)
    {
      if (isInPopupMenu(e))
      {
        // Consuming the event marks it as handled, so it does not scroll anything outside the
        // menu.
        e.consume();
      }
    }

    // only added for versions below 1.10.0
    public static void install(final CezannePopupMenuUI instance)
    {
      if (PlatformUtil.getInstance().getVersion().compareTo(1, 10, 0) < 0)
      {
        instance.getJComponent().addMouseWheelListener(INSTANCE);
      }
    }

    public static void uninstall(final CezannePopupMenuUI instance)
    {
      instance.getJComponent().removeMouseWheelListener(INSTANCE);
    }

    boolean isInPopupMenu(final MouseWheelEvent event)
    {
      // Walks the ancestors from the event source: a JPopupMenu found first gives true, and
      // reaching a Window or Applet first gives false. For an item inside a popup menu the chain
      // is item, then JPopupMenu, which gives true.
      for (Component parent = event.getComponent(); parent != null; parent = parent.getParent())
      {
        if (parent instanceof Applet || parent instanceof Window)
        {
          return false;
        }
        if (parent instanceof JPopupMenu)
        {
          return true;
        }
      }
      // No popup menu or top-level container was found anywhere in the chain.
      return false;
    }
  }
}
