package de.gardarix.bizlaf.menu;

/**
 * A simple pair of two types of values, named first and second.
 *
 * @param <T> the type of the first
 * @param <U> the type of the second
 */
public class Pair<T, U>
/*********************/
{
	/** The first value of the pair. */
	protected T first;

	/** The second value of the pair. */
	protected U second;


	/**
	 * Instantiates a new simple pair.
	 *
	 * @param first the first value of the pair
	 * @param last  the second value of the pair.
	 */
	public Pair(T first, U last)
	/***************************/
	{
		// Either value may be null. The constructor's second parameter is stored as the second
		// value.
		this.first = first;
		this.second = last;
	}


	/**
	 * Gets the first value of the pair.
	 *
	 * @return the first value of the pair.
	 */
	public T getFirst()
	/******************/
	{
		// Returns the stored reference itself.
		return first;
	}


	/**
	 * Gets the second value of the pair.
	 *
	 * @return the second value of the pair.
	 */
	public U getSecond()
	/*****************/
	{
		// Returns the stored reference itself.
		return second;
	}


}
/* end of class Pair */
