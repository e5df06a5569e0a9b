package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Contains the sample data captured during a single paint operation.
 */
@CodeGroup("cezanne-explorer")
public class PaintSample {

	/** The prefix written before each stack trace line. */
	private static final String STACK_PREFIX = unscramble("", 26, 118, 31, 3, 24);

	/** The timestamp when this sample was recorded. */
	protected double timestamp;

	/** The action that caused this paint operation. */
	protected DirtyAction owner;

	/** The duration of this paint operation. */
	protected double duration;

	/** The component that was painted. */
	protected Component component;

	/** The size of the component. */
	protected Dimension size;

	/** The bounds of the component clip to paint. */
	protected Rectangle bounds;

	/** The stack trace at the paint location. */
	protected StackTraceElement[] stack;

	/** The label to show for this paint. */
	protected String label;

	/** The depth of the hierarchy where this paint operation happened. */
	protected int depth;

	/**
	 * Constructor.
	 * 
	 * @param aTimestamp The timestamp when this sample was recorded.
	 * @param aDepth The depth of the hierarchy where this paint operation happened.
	 * @param anOwner The action that caused this paint operation.
	 * @param aDuration The duration of this paint operation.
	 * @param aComponent The component that was painted.
	 * @param aSize The size of the component.
	 * @param aBounds The bounds of the component clip to paint.
	 * @param aStack The stack trace at the paint location.
	 * @param aLabel The label to show for this paint.
	 */
	public PaintSample(final double aTimestamp,
										 final int aDepth,
										 final DirtyAction anOwner,
										 final double aDuration,
										 final Component aComponent,
										 final Dimension aSize,
										 final Rectangle aBounds,
										 final StackTraceElement[] aStack,
										 final String aLabel) {
		super();

		timestamp = aTimestamp;
		owner = anOwner;
		duration = aDuration;
		component = aComponent;
		size = aSize;
		bounds = aBounds;
		stack = aStack;
		label = aLabel;
		depth = aDepth;
	}

	/**
	 * @return The timestamp when this sample was recorded.
	 */
	public double getTimestamp() {
		return timestamp;
	}

	/**
	 * @return The action that caused this paint operation.
	 */
	public DirtyAction getOwner() {
		return owner;
	}

	/**
	 * @return The duration of this paint operation.
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @return The component that was painted.
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * @return The size of the component.
	 */
	public Dimension getSize() {
		return size;
	}

	/**
	 * @return The bounds of the component clip to paint.
	 */
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Return a string containing the stack trace of this sample.
	 * 
	 * @return The stack trace.
	 */
	public String stackTraceText() {
		StringBuilder result = new StringBuilder();
		for (StackTraceElement e : stack) {
			result.append(STACK_PREFIX).append(e).append("\n");
		}

		return result.toString();
	}

	/**
	 * @return The label to show for this paint.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return The depth of the hierarchy where this paint operation happened.
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Undoes the XOR scrambling of a string constant with the given five-part key.
	 * 
	 * @param text The scrambled text.
	 * @return The plain text.
	 */
	private static String unscramble(String text, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
