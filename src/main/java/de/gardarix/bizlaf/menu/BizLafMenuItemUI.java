/*
 * Gives plain menu items a UI that ties clicks and mouse input to the shared MenuInteractionLock.
 * Enabled clicks are passed to the lock instead of being performed here, and the inherited mouse
 * and drag listeners are wrapped so they hear nothing while the lock is engaged.
 */
package de.gardarix.bizlaf.menu;

import de.gardarix.cezanne.swing.CezanneMenuItemUI;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Menu item UI that suppresses user interaction while the {@link MenuInteractionLock} is engaged.
 */
@ReflectionTarget
public class BizLafMenuItemUI extends CezanneMenuItemUI
/******************************************************/
{
	/**
	 * Ignores c and returns a new delegate on each call, so no UI state is shared between items.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	/***********************************************/
	{
		return new BizLafMenuItemUI();
	}


	@Override
	protected void doClick(MenuSelectionManager msm)
	/***********************************************/
	{
		// When enabled, the click is either dropped while locked or handed to the lock as a Pair
		// of this UI and the manager.
		if (getJComponent().isEnabled())
		{
			if (!MenuInteractionLock.lock.isLocked())
			{
				MenuInteractionLock.lock.dispatch(new Pair<>(this, msm));
			}
		}
		else
		{
			super.doClick(msm);
		}
	}


	@Override
	protected MouseInputListener createMouseInputListener(JComponent c)
	/******************************************************************/
	{
		return new GuardedMouseListener(super.createMouseInputListener(c));
	}


	@Override
	protected MenuDragMouseListener createMenuDragMouseListener(JComponent c)
	/************************************************************************/
	{
		return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
	}


}
/* end of class BizLafMenuItemUI */
