package de.gardarix.cezanne.explorer;

import de.gardarix.cezanne.util.DelegatingRepaintManager;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.InvocationEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Additional logic for the {@link RepaintManager}.
 */
@CodeGroup({"cezanne-explorer"})
public class ExplorerRepaintManager extends DelegatingRepaintManager {

	private static final String[] labels = decodeLabels(new String[] {
		"", "", "", "", "", "", "", "", ""
	});

	protected static final SafeField<Runnable> invocationFilter = 
		new SafeField<Runnable>(InvocationEvent.class, labels[6]);
	protected static final SafeType invocationTypeFilter = 
		new SafeType(labels[8], true);
	protected static final SafeType ignoredEventType = 
		new SafeType(labels[7], true);
	
	protected static int lastEventId = 0;
	protected static int eventSequence = 0;
	
	/**
	 * Restores the obfuscated label texts.
	 */
	private static String[] decodeLabels(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 78;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}
	
	//==========================================================================
	// Members
	
	protected Recorder recorder;

	//==========================================================================
	// Shunt ordinary paint loop to explorer
	
	protected boolean dirtyPending;
	protected boolean validatePending;
	
	/**
	 * Intercept dirty region logging method to record a dirtied region and
	 * set the dirty flag.
	 */
	@Override
	public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
		if (isForeignWindow(c)) {
			logDirtyRegion(c, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(c, x, y, w, h);
	}
	
	/**
	 * Intercept dirty region logging method to record a dirtied region and
	 * set the dirty flag.
	 */
	@Override
	public void addDirtyRegion(Window c, int x, int y, int w, int h) {
		if (isForeignWindow(c)) {
			logDirtyRegion(c, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(c, x, y, w, h);
	}
	
	/**
	 * Intercept dirty region logging method to record a dirtied region and
	 * set the dirty flag.
	 */
	@Override
	public void addDirtyRegion(Applet c, int x, int y, int w, int h) {
		if (isForeignWindow(c)) {
			logDirtyRegion(c, x, y, w, h);
			dirtyPending = true;
		}
		super.addDirtyRegion(c, x, y, w, h);
	}
	
	/**
	 * Intercept dirty region logging method to record a dirtied region and
	 * set the dirty flag.
	 */
	@Override
	public void markCompletelyDirty(JComponent c) {
		if (isForeignWindow(c)) {
			logDirtyRegion(c, 0, 0, c.getWidth(), c.getHeight());
			dirtyPending = true;
		}
		super.markCompletelyDirty(c);
	}
	
	protected boolean painting;
	protected boolean validating;
	
	protected void logDirtyRegion(Component c, int x, int y, int w, int h) {
		String comment = null;
		
		if (painting) {
			comment = labels[5];
		}
		
		comment = eventLabel(comment);
		
		recordRegion(DirtyAction.ADD_DIRTY, comment, c, x, y, w, h);
	}
	
	/**
	 * Intercept to record a component being marked clean.
	 */
	@Override
	public void markCompletelyClean(JComponent c) {
		if (isForeignWindow(c)) {
			recordComponent(DirtyAction.MARK_CLEAN, null, c);
		}
		super.markCompletelyClean(c);
	}
	
	/**
	 * Intercept to record an invalidated component and set the validate flag.
	 */
	@Override
	public void addInvalidComponent(JComponent c) {
		if (isForeignWindow(c)) {
			String comment = null;
			
			if (painting | validating) {
				comment = labels[4];
			}
			
			comment = eventLabel(comment);
			
			recordComponent(DirtyAction.ADD_INVALID, comment, c);
			validatePending = true;
		}
		super.addInvalidComponent(c);
	}
	
	/**
	 * Intercept to record a component removed from the invalid components.
	 */
	@Override
	public void removeInvalidComponent(JComponent c) {
		if (isForeignWindow(c)) {
			recordComponent(DirtyAction.REMOVE_INVALID, null, c);
		}
		super.removeInvalidComponent(c);
	}

	protected String eventLabel(String comment) {
		if (comment != null) {
			return comment;
		}
		
		AWTEvent current = EventQueue.getCurrentEvent();
		
		if (current instanceof InvocationEvent) {
			
			InvocationEvent invocationEvent = (InvocationEvent) current;
			
			Runnable r = invocationFilter.get(invocationEvent);
			
			if (invocationTypeFilter.matches(r)) {
				return null;
			}
			
			if (ignoredEventType.matches(r)) {
				return null;
			}
			
			return labels[0];
			
		} else if (current == null) {
			
			return null;
			
		} else if (current.getClass() == ComponentEvent.class) {
			
			return labels[2];
			
		} else if (current.getClass() == ContainerEvent.class) {
			
			return labels[1];
			
		} else {
			
			return null;
			
		}
	}

	/**
	 * Decide whether a component lies in a window other than the main frame
	 * of the host.
	 * 
	 * @param component
	 *            The component to check.
	 * @return <code>true</code> if this component has a window ancestor that
	 *         is not the main frame of the host.
	 */
	protected boolean isForeignWindow(Component component) {
		
		Window windowAncestor = null;
		
		if (component instanceof Window) {
			
			windowAncestor = (Window) component;
			
		} else {
			
			windowAncestor = SwingUtilities.getWindowAncestor(component);
			
		}
		
		if (windowAncestor == null) {
			
			return false;
			
		}
		
		if (windowAncestor == recorder.appHost.getApplication().frmMain) {
			
			return false;
			
		} else {
			
			return true;
			
		}

	}
	
	/**
	 * Call super method and piggyback sampling.
	 */
	@Override
	public void paintDirtyRegions() {
		
		boolean pending = dirtyPending;
		dirtyPending = false;
		
		double start = pending ? Recorder.now() : 0.0;
		if (pending) {
			recordAction(DirtyAction.PAINT_START, null);
		}
		
		painting = true;
		try {
			super.paintDirtyRegions();
		} finally {
			painting = false;
			if (pending) {
				recordTimed(DirtyAction.PAINT_END, null, start);
			}
		}
		
	}
	
	/**
	 * Call super method and piggyback sampling.
	 */
	@Override
	public void validateInvalidComponents() {
		
		boolean pending = validatePending;
		validatePending = false;
		
		double start = pending ? Recorder.now() : 0.0;
		if (pending) {
			recordAction(DirtyAction.VALIDATE_START, null);
		}
		
		validating = true;
		try {
			super.validateInvalidComponents();
		} finally {
			validating = false;
			if (pending) {
				recordTimed(DirtyAction.VALIDATE_END, null, start);
			}
		}
		
	}

	public ExplorerRepaintManager(Recorder recorder) {
		this.recorder = recorder;
	}
	
	/**
	 * Keep logging of steps and timings!
	 * 
	 * @param action
	 *            The action type.
	 * @param comment
	 *            A comment (may be <code>null</code>).
	 * @param component
	 *            The component to record.
	 */
	protected void recordRegion(
			DirtyAction action, 
			String comment, 
			Component component, 
			int x, int y, int w, int h) {
		recordFull(action, comment, -1.0, component, new Rectangle(x, y, w, h));
	}

	/**
	 * Keep logging of steps and timings!
	 * 
	 * @param action
	 *            The action type.
	 * @param comment
	 *            A comment (may be <code>null</code>).
	 * @param component
	 *            The component to record.
	 */
	protected void recordComponent(
			DirtyAction action, 
			String comment, 
			Component component) {
		recordFull(action, comment, -1.0, component, null);
	}

	/**
	 * Keep logging of steps and timings!
	 * 
	 * @param action
	 *            The action type.
	 * @param comment
	 *            A comment (may be <code>null</code>).
	 */
	protected void recordAction(DirtyAction action, String comment) {
		recordFull(action, comment, -1.0, null, null);
	}

	/**
	 * Keep logging of steps and timings!
	 * 
	 * @param action
	 *            The action type.
	 * @param comment
	 *            A comment (may be <code>null</code>).
	 * @param startTime
	 *            Time measurement started here.
	 */
	protected void recordTimed(DirtyAction action, String comment, double startTime) {
		recordFull(action, comment, startTime, null, null);
	}

	protected void recordFull(DirtyAction action, String comment, double startTime, Component component, Rectangle region) {
		Dimension dim = (component == null ? null : component.getSize());
		
		double now = Recorder.now();
		
		double start = -1.0;
		if (startTime != -1.0) {
			start = now - startTime;
			if (comment == null && start > 0.3) {
				comment = labels[3];
			}
		}
		
		AWTEvent current = EventQueue.getCurrentEvent();
		
		int newId = (current == null ? 0 : System.identityHashCode(current));
		if (newId != lastEventId) {
			lastEventId = newId;
			eventSequence++;
		}
		
		recorder.record(new PaintSample(
				now - recorder.startTime,
				eventSequence,
				action, 
				start, 
				component,
				dim,
				region,
				captureStack(),
				comment));
	}
	
	protected StackTraceElement[] captureStack() {
		StackTraceElement[] stack = 
			Thread.currentThread().getStackTrace();
		int start = 2;
		while (stack[start].getClassName().equals(
		ExplorerRepaintManager.class.getName())) {
			start++;
		}
		
		StackTraceElement[] trimmed = 
			new StackTraceElement[stack.length - start];
		System.arraycopy(stack, 
			stack.length - trimmed.length, trimmed, 0, trimmed.length);
		
		return trimmed;
	}
	
}
