package de.gardarix.bizlaf.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

/**
 * The Class DelayedDispatcher allows to schedule items for handling on repeated invocations of
 * {@link ActionListener#actionPerformed(ActionEvent)}. Each item is passed to the handler, and a
 * timer waits for the item's delay before the next item is dispatched.
 *
 * @param <T> the type of the items that are handled
 * @param <U> the type of the context that is supplied to the handler
 */
public class DelayedDispatcher<T, U> implements ActionListener
/*************************************************************/
{
	/** The handler. */
	protected ItemHandler<T, U> handler;

	/** The items. */
	protected List<DelayedItem<T>> items;

	/** The context. */
	protected U context;

	/** The iterator over the pending items, null while no dispatch is running. */
	protected Iterator<DelayedItem<T>> iterator;

	/** The timer. */
	protected Timer timer;


	/**
	 * Instantiates a new delayed dispatcher.
	 *
	 * @param handler the handler
	 * @param items   the items
	 */
	public DelayedDispatcher(ItemHandler<T, U> handler, List<DelayedItem<T>> items)
	/******************************************************************************/
	{
		this.handler = handler;
		this.items = items;
		// The initial 1000 ms is replaced by each item's own delay before the timer starts.
		this.timer = new Timer(1000, this);
		// The timer is one-shot: each firing handles exactly one item and re-arms it only if more
		// items follow.
		this.timer.setRepeats(false);
		// Coalescing is off so that a queued firing is not merged away, which would drop an item.
		this.timer.setCoalesce(false);
	}


	/**
	 * Starts the scheduled dispatch, if there is not running dispatch processed. The given context
	 * will be supplied to the handler.
	 *
	 * @param context the context
	 */
	public void start(U context)
	/***************************/
	{
		// A second start during a run is ignored, and so is the context given with it.
		if (isRunning())
		{
			return;
		}
		this.context = context;
		// The list is iterated live, so it must not be changed during a run.
		this.iterator = items.iterator();
		// The first item is handled synchronously. The null event is never read.
		this.actionPerformed(null);
	}


	/**
	 * Checks whether a dispatch is under way.
	 *
	 * @return true, if it is
	 */
	public boolean isRunning()
	/************************/
	{
		return iterator != null;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	/********************************************/
	{
		// An empty list ends the run here, and the handler is never called.
		if (!iterator.hasNext())
		{
			this.iterator = null;
			return;
		}
		final DelayedItem<T> item = iterator.next();
		// Only a delay followed by another item re-arms the timer. The last item's delay is
		// ignored. A delay of zero or below ends the run, and the remaining items are skipped.
		// Example: delays 200, 0, 300 handle only the first two items.
		if (iterator.hasNext() && item.getDelay() > 0)
		{
			timer.setInitialDelay(item.getDelay());
			timer.start();
		}
		else
		{
			// The run is marked finished before the last handler call, so the handler may call
			// start again.
			this.iterator = null;
		}
		// The handler runs after the timer is armed. If it throws, the next item still fires.
		handler.handle(item, context);
	}

}
/* end of class DelayedDispatcher */
