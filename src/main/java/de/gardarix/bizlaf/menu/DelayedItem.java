package de.gardarix.bizlaf.menu;

/**
 * The Class DelayedItem is a simple wrapper for an item to be dispatched for handling, where a
 * delay should elapse before the next item is dispatched.
 *
 * @param <T> the generic type
 */
public class DelayedItem<T>
/**************************/
{
	/** The item. */
	protected T item;

	/** The delay. */
	protected int delay;


	/**
	 * Instantiates a new delayed item.
	 *
	 * @param item  the item
	 * @param delay the delay
	 */
	public DelayedItem(T item, int delay)
	/************************************/
	{
		// The item is stored as given and may be null.
		this.item = item;
		// The delay is in milliseconds for the dispatcher's timer. Values of zero or below end a
		// dispatch run after this item.
		this.delay = delay;
	}


	/**
	 * Gets the item.
	 *
	 * @return the item
	 */
	public T getItem()
	/*****************/
	{
		return item;
	}


	/**
	 * Gets the delay.
	 *
	 * @return the delay
	 */
	public int getDelay()
	/********************/
	{
		return delay;
	}
}
/* end of class DelayedItem */
