package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegionUI2;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.swing.CezanneArrowButtonUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Styling support for JIDE dock header buttons.
 *
 * <p>This style allows to style buttons based upon their type: each known button type maps to
 * its own style key.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameTitlePaneButtonUI extends CezanneArrowButtonUI implements
		CezanneRegionUI2<AbstractButton> {

	/**
	 * Cached button type.
	 */
	protected int type = -1;

	/**
	 * Current style key for last button type.
	 */
	protected String styleKey;

	/**
	 * Encoded string constants.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 76;
					break;
				default:
					mask = 84;
					break;
			}
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return CezanneDirection.NORTH;
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public void installStyle(CezanneContext<AbstractButton> context, boolean fontOverride,
			boolean scaleOverride) {

		super.installStyle(context, fontOverride, scaleOverride);
		if (!scaleOverride) {
			AbstractButton b = getJComponent();
			b.setContentAreaFilled(contentAreaFilledProperty.get(context).booleanValue());
			b.setOpaque(context.isOpaque());
		}
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		syncType();
		super.paint(g, c);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		syncType();
		super.update(g, c);
	}

	/**
	 * Query the button for its specific type.
	 */
	protected void syncType() {
		setType(((BasicDockableFrameTitlePane.NoFocusButton)getJComponent()).getType());
	}

	/**
	 * Sets the button type and updates the style key.
	 *
	 * @param value the value to set.
	 */
	protected void setType(int value) {
		if (type == value) {
			return;
		}
		type = value;
		styleKey = getTypeKey(type);
		updateStyle();
	}

	/**
	 * Return the style key for the current button type.
	 *
	 * @return the style key for the current button type as a style token, or null if not found.
	 */
	protected String getTypeKey(int type) {
		switch (this.type) {
			case 0:
				return STRINGS[3];
			case 1:
				return STRINGS[5];
			case 2:
				return STRINGS[0];
			case 3:
				return STRINGS[7];
			case 4:
				return STRINGS[6];
			case 5:
				return STRINGS[2];
			case 6:
				return STRINGS[1];
			case 7:
				return STRINGS[4];
			default:
				return null;
		}
	}

	@Override
	public Rectangle getRegionBounds() {
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionName() {
		return styleKey;
	}

	@Override
	public String getRegionTag() {
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public Color getColor(ColorUsage usage) {
		return context.getColor(usage, false);
	}
}
