package de.gardarix.bizlaf.menu;

/**
 * The Interface ItemHandler.
 *
 * @param <T> the type of the items handled
 * @param <U> the type of the context supplied
 */
public interface ItemHandler<T, U>
/*********************************/
{
	/**
	 * Handle.
	 *
	 * @param item    the item
	 * @param context the context
	 */
	void handle(DelayedItem<T> item, U context);
}
/* end of interface ItemHandler */
