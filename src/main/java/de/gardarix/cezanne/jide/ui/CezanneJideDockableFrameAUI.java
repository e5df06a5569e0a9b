/*
 * Styles a JIDE DockableFrame and picks one of two style contexts, depending on whether the
 * frame's parent is a SlidingOverFrameContainer. On install, and when one watched property
 * changes, updateAutoHide recomputes that state. When the state flips, it rebuilds the context. It
 * also derives a region direction from whichever side's auto-hide container holds the frame, and a
 * change in either value triggers a style update. installStyle builds a fresh CezanneBorder, and
 * installBorder sets it only when forced or when the current border is null or a UIResource.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.SlidingOverFrameContainer;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.attached.BaseAttachedUI;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.VersatileDefaults2;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingFastView;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesDockingView;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * <em>CezanneJideDockableFrameAUI</em> provides color and line styling for JIDE DockableFrames.
 *
 * @see de.gardarix.cezanne.attached.BaseAttachedUI
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideDockableFrameAUI extends BaseAttachedUI<DockableFrame> implements
		CezannePropertiesDockingView,
		CezannePropertiesDockingFastView {

	/**
	 * Track whether frame is auto hiding.
	 */
	protected boolean autoHide;

	/**
	 * The border instance for this component.
	 */
	protected Border border;

	/**
	 * Encoded string constants.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(String encoded) {
		// Each char is XORed with a key that repeats every five positions, so index 7 uses 7 % 5 =
		// 2 and mask 116.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 93;
					break;
				default:
					mask = 49;
					break;
			}
			// XOR undoes itself, so running the same key cycle over the result gives back the
			// input.
			chars[index] = (char)(chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Standard constructor.
	 *
	 * @param component the component to create an attached UI for.
	 */
	public CezanneJideDockableFrameAUI(DockableFrame component) {
		// Starts with the docked-view defaults; updateAutoHide swaps in the fast-view context once
		// the frame is found in a sliding container.
		super(component, VersatileDefaults2.DOCKING_VIEW);
	}

	/**
	 * Creates the UI for given component.
	 *
	 * @param component
	 *        the component for which the UI is created.
	 *
	 * @return the UI for given component.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent component) {
		DockableFrame c = (DockableFrame)component;
		return CezanneUtil.createUI(c, new CezanneJideDockableFrameAUI(c), STRINGS[0]);
	}

	@Override
	public void installUI(JComponent c) {
		// Runs before the superclass install, so the context matching the frame's current parent
		// is in place when installation uses it.
		updateAutoHide();
		super.installUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		String name = pce.getPropertyName();
		if (CezanneStrings.equals(name, STRINGS[1])) {
			// Compared by reference: a border reinstalled by this UI matches the field and is left
			// alone, and only a different border triggers a forced reinstall.
			if (getJComponent().getBorder() != border) {
				installBorder(getContext(), true);
			}
			return;
		}
		if (CezanneStrings.equals(name, STRINGS[2])) {
			// The style is refreshed only when the auto-hide state or the region direction
			// actually changed.
			if (updateAutoHide()) {
				updateStyle();
			}
			return;
		}
		super.propertyChange(pce);
	}

	protected boolean updateAutoHide() {
		DockableFrame c = getJComponent();
		boolean value = c.getParent() instanceof SlidingOverFrameContainer,
				refresh = (value != autoHide);

		if (refresh) {
			this.autoHide = value;
			// The old context is disposed before it is replaced, so only one context is live at a
			// time.
			disposeContext();
			if (autoHide) {
				context = CezanneUtil.createContext(this, c, VersatileDefaults2.DOCKING_FAST_VIEW);
			} else {
				context = CezanneUtil.createContext(this, c, VersatileDefaults2.DOCKING_VIEW);
			}
		}
		CezanneDirection d = null;
		if (autoHide) {
			DockingManager m = c.getDockingManager();
			// Probes four containers in a fixed order, and the first one holding a side pane item
			// for this frame decides the direction; an item found in container 8 gives WEST and
			// ends the loop. If none holds it, d stays null.
			for (int coord : new int[] { 4, 8, 1, 2 }) {
				if (m.getAutoHideContainer(coord).getSidePaneItem(c) != null) {
					switch (coord) {
						case 4:
							d = CezanneDirection.EAST;
							break;
						case 8:
							d = CezanneDirection.WEST;
							break;
						case 1:
							d = CezanneDirection.NORTH;
							break;
						case 2:
							d = CezanneDirection.SOUTH;
							break;
						default:
							break;
					}
					break;
				}
			}
		}

		// When the frame is not auto-hiding, d is null, which clears any direction set earlier.
		if (getRegionDirection() != d) {
			setRegionDirection(d);
			refresh = true;
		}
		return refresh;
	}

	@Override
	public void installStyle(CezanneContext<DockableFrame> context, boolean fontOverride,
			boolean scaleOverride) {

		// A scale-only pass keeps the existing border instance; every other pass rebuilds it from
		// the new context.
		if (!scaleOverride) {
			border = new CezanneBorder(context);
		}
		super.installStyle(context, fontOverride, scaleOverride);
	}

	@Override
	protected void installBorder(CezanneContext<DockableFrame> context, boolean force) {
		DockableFrame c = context.getComponent();
		boolean install = force;

		if (!install) {
			Border b = c.getBorder();
			// Without force, a border set by the application that is not a UIResource is kept.
			install = (b == null || b instanceof UIResource);
		}
		if (install) {
			c.setBorder(border);
		}
	}
}
