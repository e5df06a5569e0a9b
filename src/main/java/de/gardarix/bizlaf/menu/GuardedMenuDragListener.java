package de.gardarix.bizlaf.menu;

import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuDragMouseListener;

/**
 * Listener wrapper for menu drag events. This listener checks a lock and selectively passes events
 * to a delegate.
 */
public class GuardedMenuDragListener implements MenuDragMouseListener
/********************************************************************/
{
	/** The delegate. */
	protected MenuDragMouseListener delegate;


	/**
	 * Instantiates a new guarded listener.
	 *
	 * @param delegate the delegate
	 */
	public GuardedMenuDragListener(MenuDragMouseListener delegate)
	/*************************************************************/
	{
		// The delegate receives every event, unchanged, whenever the lock is free. A null delegate
		// fails on the first unsuppressed event.
		this.delegate = delegate;
	}


	/**
	 * Checks if the listener is suppressed here the {@link MenuInteractionLock} 's current state is
	 * checked, such that this listener is suppressed whenever the global lock is engaged.
	 *
	 * @return true, if the listener should not dispatch events to the delegate
	 */
	protected boolean isSuppressed()
	/*******************************/
	{
		// Read at each event, so engaging or releasing the lock takes effect right away for every
		// wrapped listener.
		return MenuInteractionLock.lock.isLocked();
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.MenuDragMouseListener#menuDragMouseDragged(javax.swing.event.MenuDragMouseEvent)
	 */
	@Override
	public void menuDragMouseDragged(MenuDragMouseEvent e)
	/*****************************************************/
	{
		if (!isSuppressed())
		{
			// Events that arrive while the lock is held are dropped. They are not replayed later.
			delegate.menuDragMouseDragged(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.MenuDragMouseListener#menuDragMouseEntered(javax.swing.event.MenuDragMouseEvent)
	 */
	@Override
	public void menuDragMouseEntered(MenuDragMouseEvent e)
	/*****************************************************/
	{
		if (!isSuppressed())
		{
			delegate.menuDragMouseEntered(e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.MenuDragMouseListener#menuDragMouseExited(javax.swing.event.MenuDragMouseEvent)
	 */
	@Override
	public void menuDragMouseExited(MenuDragMouseEvent e)
	/****************************************************/
	{
		if (!isSuppressed())
		{
			delegate.menuDragMouseExited(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.MenuDragMouseListener#menuDragMouseReleased(javax.swing.event.MenuDragMouseEvent)
	 */
	@Override
	public void menuDragMouseReleased(MenuDragMouseEvent e)
	/******************************************************/
	{
		if (!isSuppressed())
		{
			// A suppressed release is lost as well. The delegate may therefore see a press or drag
			// without a matching release.
			delegate.menuDragMouseReleased(e);
		}
	}


}
/* end of class GuardedMenuDragListener */
