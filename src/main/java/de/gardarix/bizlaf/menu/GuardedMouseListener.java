package de.gardarix.bizlaf.menu;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Listener wrapper for mouse events. This listener checks a lock and selectively passes events to a
 * delegate.
 */
public class GuardedMouseListener implements MouseInputListener
/**************************************************************/
{
	/** The delegate. */
	protected MouseInputListener delegate;


	/**
	 * Instantiates a new guarded listener.
	 *
	 * @param delegate the delegate
	 */
	public GuardedMouseListener(MouseInputListener delegate)
	/*******************************************************/
	{
		// All events are forwarded unchanged. A null delegate fails on the first unsuppressed
		// event.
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
		// Queried per event, so no listener state has to be reset when the lock changes.
		return MenuInteractionLock.lock.isLocked();
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	/*************************************/
	{
		if (!isSuppressed())
		{
			// Every callback below follows the same rule: forward only while unlocked, and
			// otherwise discard the event.
			delegate.mouseClicked(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	/**************************************/
	{
		if (!isSuppressed())
		{
			delegate.mouseDragged(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	/**************************************/
	{
		if (!isSuppressed())
		{
			delegate.mouseEntered(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e)
	/*************************************/
	{
		if (!isSuppressed())
		{
			delegate.mouseExited(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	/***********************************/
	{
		if (!isSuppressed())
		{
			delegate.mouseMoved(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e)
	/**************************************/
	{
		if (!isSuppressed())
		{
			// A press that is discarded while locked is never delivered, even after the lock is
			// released.
			delegate.mousePressed(e);
		}
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	/***************************************/
	{
		if (!isSuppressed())
		{
			// A discarded release can leave the delegate holding press state from before the lock
			// was engaged.
			delegate.mouseReleased(e);
		}
	}


}
/* end of class GuardedMouseListener */
