/*
 * Wraps a named method of an executor object as a Swing action. The constructor resolves the
 * method once by reflection, and each action event invokes it with the stored context arguments.
 * Lookup first tries a method whose first parameter is ActionEvent followed by the context types,
 * then falls back to one taking only the context. passEvent records which signature matched, so
 * actionPerformed builds the matching argument array.
 */
package de.gardarix.cezanne.devtools.binding;

import de.gardarix.cezanne.util.ReflectionHelper;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@CodeGroup("cezanne-devtools")
public class ReflectiveAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected Object executor;
	
	protected Method method;
	
	protected Object[] context;
	
	protected boolean passEvent;

	/* Action keys and message parts, stored encoded. */
	private static final String[] texts = { decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };
	
	public ReflectiveAction(String name, Icon icon, String description,
            Object contractor, String methodName, Object... context) 
	{
		super(name);
		if (description != null) {
			this.putValue(texts[5], description);
			this.putValue(texts[1], description);
		}
		
		if (icon != null) {
			this.putValue(texts[2], icon);
			this.putValue(texts[0], icon);
		}

		this.executor = contractor;
		this.context = context;
		// A null varargs array becomes a one-element array holding null, so the lookup and every
		// call use a single null argument rather than none.
		if (this.context == null) {
			this.context = new Object[] { null };
		}
		
		Class<?> executorClass = this.executor.getClass();
		// first try whether the method takes an ActionEvent and some context
		Class<?>[] paramTypes;
		passEvent = true;
		paramTypes = new Class[this.context.length + 1];
		paramTypes[0] = ActionEvent.class;
		for (int i = 0; i < this.context.length; i++) {
			// A null context entry gives a null parameter type, since no class can be taken from
			// it.
			paramTypes[1 + i] = (this.context[i] == null) ? null : this.context[i].getClass();
		}
		method = ReflectionHelper.findMethod(executorClass, methodName, paramTypes);
		if (method == null) {
			passEvent = false;
			paramTypes = new Class[this.context.length];
			for (int i = 0; i < this.context.length; i++) {
				paramTypes[i] = (this.context[i] == null) ? null : this.context[i].getClass();
			}
			method = ReflectionHelper.findMethod(executorClass, methodName, paramTypes);
		}
		// Reached when neither signature matched, so no action is ever built without a resolved
		// method.
		if (method == null) {
			throw new IllegalArgumentException(
			        texts[4] + methodName + texts[3] + this.executor
			);
		}
	}

	/* Decodes a string constant that is stored XOR-encoded with a five-value key. */
	private static String decode(String encoded) {
		int[] key = { 43, 109, 74, 74, 102 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// For example, with passEvent set and two context values, parms has three slots: the
			// event first, then both context values in order.
			Object[] parms = new Object[context.length + (passEvent ? 1 : 0)];
			int pos = 0;
			if (passEvent) {
				parms[pos++] = e;
			}
			for (int i = 0; i < context.length; i++) {
				parms[pos++] = context[i];
			}
			method.invoke(executor, parms);
		} catch (Exception ex) {
			throw new RuntimeException(texts[7] + method.getName()
					+ texts[6] + executor, ex);
		}
	}
	
}
