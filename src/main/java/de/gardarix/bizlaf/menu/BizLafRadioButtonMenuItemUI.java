/*
 * Gives radio button menu items a UI whose clicks and mouse input depend on the shared
 * MenuInteractionLock. Swing obtains a fresh delegate through createUI, enabled clicks are handed
 * to the lock rather than performed, and the inherited listeners are wrapped so events reach them
 * only while the lock is free.
 */
package de.gardarix.bizlaf.menu;

import de.gardarix.cezanne.swing.CezanneRadioButtonMenuItemUI;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Radio button menu item UI that suppresses user interaction while the {@link MenuInteractionLock}
 * is engaged.
 */
@ReflectionTarget
public class BizLafRadioButtonMenuItemUI extends CezanneRadioButtonMenuItemUI
/****************************************************************************/
{

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	/***********************************************/
	{
		return new BizLafRadioButtonMenuItemUI();
	}


	@Override
	protected void doClick(MenuSelectionManager msm)
	/***********************************************/
	{
		// An enabled item never runs the inherited click; while locked nothing happens, otherwise
		// the lock receives this UI and the manager as a Pair.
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
		// Drag events pass to the inherited listener only while the lock is not engaged.
		return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
	}

}
/* end of class BizLafRadioButtonMenuItemUI */
