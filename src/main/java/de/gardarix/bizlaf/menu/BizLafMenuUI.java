/*
 * Gives menus a UI whose inherited mouse and drag listeners are wrapped in guards tied to the
 * shared MenuInteractionLock. Unlike the item UIs it keeps the inherited click handling and only
 * filters input events.
 */
package de.gardarix.bizlaf.menu;

import de.gardarix.cezanne.swing.CezanneMenuUI;
import de.gardarix.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * Menu UI that suppresses user interaction while the {@link MenuInteractionLock} is engaged.
 */
@ReflectionTarget
public class BizLafMenuUI extends CezanneMenuUI
/**************************************************/
{
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	/***********************************************/
	{
		return new BizLafMenuUI();
	}


	@Override
	protected MouseInputListener createMouseInputListener(JComponent c)
	/******************************************************************/
	{
		// Each mouse or motion event is forwarded to the inherited listener only if the lock is
		// not engaged at that moment.
		return new GuardedMouseListener(super.createMouseInputListener(c));
	}


	@Override
	protected MenuDragMouseListener createMenuDragMouseListener(JComponent c)
	/************************************************************************/
	{
		return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
	}


}
/* end of class BizLafMenuUI */
