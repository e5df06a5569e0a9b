package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.beans.Expression;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects target, method and arguments of a {@link Expression} step by step, with an optional
 * static factory method applied to the target first, or a fixed value that skips the evaluation.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ExpressionBuilder {

	protected Object target;

	protected String methodName;

	protected String factoryMethod;

	protected Integer factoryArgument;

	protected final List<Object> arguments = new ArrayList<Object>();

	protected Object value;

	protected boolean valueSet;

	public ExpressionBuilder() {
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}

	public void setMethodName(String name) {
		this.methodName = name;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setFactoryMethod(String name) {
		this.factoryMethod = name;
	}

	public void setFactoryArgument(Integer arg) {
		this.factoryArgument = arg;
	}

	public void addArgument(Object arg) {
		arguments.add(arg);
	}

	public Object[] getArguments() {
		// A fresh array on each call; changing it leaves the collected arguments alone.
		return arguments.toArray();
	}

	/** Fixes the result (also null). */
	public void setValue(Object value) {
		this.value = value;
		// The flag, not the value, marks the result as fixed.
		this.valueSet = true;
	}

	public Object getValue() throws Exception {
		if (valueSet)
			return value;
		Object t = target;
		// The factory method is called on the target with no argument or one Integer; its result
		// becomes the target of the main method.
		if (factoryMethod != null)
			t = new Expression(t, factoryMethod, factoryArgument == null ? new Object[0] : new Object[] { factoryArgument }).getValue();
		// Evaluated anew on each call; reflection failures surface as the thrown Exception.
		return new Expression(t, methodName, getArguments()).getValue();
	}

}
