package de.gardarix.cezanne.theme;

import de.gardarix.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The flat form of a theme read by {@link XmlThemeLoader}: items, references and groups in document order.
 */
@CodeGroup("cezanne-core")
public class Theme {

	/**
	 * The element type is Object because items, references and groups share this one list.
	 */
	protected final List<Object> entries = new ArrayList<Object>();

	public List<Object> getEntries() {
		return entries;
	}

	/**
	 * A key with an expression, which may be marked as not to be evaluated.
	 */
	public static class Item {
		protected String key;
		protected String expression;
		/**
		 * True keeps the expression as written instead of evaluating it.
		 */
		protected boolean unevaluated;

		public void setKey(String key) {
			this.key = key;
		}

		public void setExpression(String expression) {
			this.expression = expression;
		}

		public void setUnevaluated(boolean unevaluated) {
			this.unevaluated = unevaluated;
		}
	}

	/**
	 * A reference to another file, or to a key in it.
	 */
	public static class Reference2 {
		protected String file;
		protected String key;

		public void setFile(String file) {
			this.file = file;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}

	/**
	 * A named group with further attributes.
	 */
	public static class Group {
		protected String name;
		protected Map<QName, String> attributes;

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The map is stored as given, not copied, so later changes to it show here.
		 */
		public void setAttributes(Map<QName, String> attributes) {
			this.attributes = attributes;
		}
	}
}
