package de.gardarix.bizlaf.support;

/**
 * Central access point of a Cezanne based look and feel. Each subclass stands for one look and feel
 * and names its class.
 */
public abstract class CezanneLookAndFeelControl
{
	/**
	 * Returns the fully qualified class name of the look and feel this control stands for.
	 */
	public abstract String getLookAndFeelClassName();

}
/* end of class CezanneLookAndFeelControl */
