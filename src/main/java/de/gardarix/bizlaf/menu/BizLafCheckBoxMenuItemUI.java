/*
 * Gives check box menu items a UI whose clicks and mouse input depend on the shared
 * MenuInteractionLock. doClick hands enabled clicks to the lock rather than performing them, and
 * both listener factories wrap the inherited listeners in guards that forward events only while
 * the lock is not engaged.
 */
package de.gardarix.bizlaf.menu;

import de.gardarix.cezanne.swing.CezanneCheckBoxMenuItemUI;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Check box menu item UI that suppresses user interaction while the {@link MenuInteractionLock} is
 * engaged.
 */
@ReflectionTarget
public class BizLafCheckBoxMenuItemUI extends CezanneCheckBoxMenuItemUI
/******************************************************************/
{
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	/***********************************************/
	{
		return new BizLafCheckBoxMenuItemUI();
	}


	@Override
	protected void doClick(MenuSelectionManager msm)
	/***********************************************/
	{
		// Enabled items skip the inherited click: while the lock is engaged the click is dropped,
		// otherwise this UI and the manager reach the lock as a Pair.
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
		// The inherited listener only receives mouse events while the lock is free.
		return new GuardedMouseListener(super.createMouseInputListener(c));
	}


	@Override
	protected MenuDragMouseListener createMenuDragMouseListener(JComponent c)
	/************************************************************************/
	{
		return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
	}


}
/* end of class BizLafCheckBoxMenuItemUI */
