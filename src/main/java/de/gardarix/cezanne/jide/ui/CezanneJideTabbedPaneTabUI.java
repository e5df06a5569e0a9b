/*
 * Styles and paints each tab of a JIDE tabbed pane as a Cezanne region owned by the tabbed pane's
 * component UI. installStyle trims the style insets, rotates them to the tab placement, hands them
 * to the component UI and reads the tab inset. paintTab shrinks the given tab rectangle by that
 * inset and finds which tab lies under its centre. It then sets selected and rollover bits in the
 * region state before painting the region. The tab found is kept in renderingTabIndex for the
 * duration of the paint.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneRegion;
import de.gardarix.cezanne.CezanneRegionUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.SwingConstants;

@CodeGroup("cezanne-jide-common")
@ReflectionTarget
public class CezanneJideTabbedPaneTabUI extends
		CezanneRegionUI<CezanneJideTabbedPaneAUI, JideTabbedPane> implements
		CezannePropertiesTabbedPaneTab {
	/**
	 * Read from TAB_INSET in installStyle; paintTab shrinks tabs by it along the tab row.
	 */
	protected int tabInset;

	/**
	 * Tab index found by the last paintTab hit test; -1 when no tab lies under the centre.
	 */
	protected int renderingTabIndex;
	/**
	 * Built in the static block from keys; paintTab reads it from the tab scroller's viewport to
	 * offset the hit-test x.
	 */
	protected final static SafeMethod.PropertyAccessor<JViewport, Integer> viewportGetter;
	private final static String[] keys;

	// Decodes the string table and creates the viewport accessor.
	static {
		String[] result = new String[2];
		String[] target = result;
		int index = 0;
		String encoded = "";
		int step = -1;
		outer: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int phase;
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 100;
							break;
						case 1:
							mask = 22;
							break;
						case 2:
							mask = 27;
							break;
						case 3:
							mask = 63;
							break;
						default:
							mask = 45;
							break;
						}
						work[at] = (char) (c ^ mask);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					// The accessor is created only after keys is published, because its type and
					// property names come from it.
					switch (current) {
					case 0:
						target[index] = decoded;
						keys = result;
						viewportGetter = new SafeMethod.PropertyAccessor<JViewport, Integer>(
								new SafeType(keys[1], true), keys[0], 0);
						break outer;
					default:
						target[index] = decoded;
						target = result;
						index = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}

	public CezanneJideTabbedPaneTabUI(
			final CezanneJideTabbedPaneAUI componentUI,
			final CezanneRegion region) {
		super(componentUI, region);
	}

	public void installStyle(final CezanneContext<JideTabbedPane> context,
			final boolean initial, boolean onlyScale) {
		super.installStyle(context, initial, onlyScale);
		final JideTabbedPane tp = context.getComponent();
		final Insets tabInsets = context.getInsets(null);
		// Top and bottom lose 1 and left and right lose 7, each clamped at 0; for example left 5
		// becomes 0 and top 4 becomes 3.
		tabInsets.top = Math.max(0, tabInsets.top - 1);
		tabInsets.bottom = Math.max(0, tabInsets.bottom - 1);
		tabInsets.left = Math.max(0, tabInsets.left - 7);
		tabInsets.right = Math.max(0, tabInsets.right - 7);
		final Insets rotatedTabInsets = new Insets(0, 0, 0, 0);
		// Rotated into the tab placement's orientation before the component UI receives them.
		BasicJideTabbedPaneUI.rotateInsets(tabInsets, rotatedTabInsets, tp
				.getTabPlacement());
		componentUI.setTabInsets(rotatedTabInsets);
		tabInset = TAB_INSET.get(context);
	}

	public int halfInset() {
		// Integer division, so a tabInset of 7 gives 3.
		return tabInset / 2;
	}

	public void paintTab(Graphics g, Rectangle tabRec, int xOffset) {
		int x = tabRec.x;
		int y = tabRec.y;
		int w = tabRec.width;
		int h = tabRec.height;
		final JideTabbedPane tabbedPane = componentUI.getJComponent();
		final BasicJideTabbedPaneUI tpu = (BasicJideTabbedPaneUI) tabbedPane
				.getUI();
		// True for TOP or BOTTOM placement, where tabs run horizontally.
		final boolean rotation = tabbedPane.getTabPlacement() == SwingConstants.TOP
				|| tabbedPane.getTabPlacement() == SwingConstants.BOTTOM;
		// Holds true when isLeftToRight returns false.
		final boolean ltr = !CezanneJavaUtil.isLeftToRight(tabbedPane);
		// Example: with tabInset 6 and a horizontal tab at x 10 and width 80, the width becomes 76
		// and x becomes 13; when ltr is also true, x gains 5 more and becomes 18.
		if (rotation) {
			w -= (tabInset - 2);
			x += halfInset();
		} else {
			h -= (tabInset - 2);
			y += halfInset();
		}
		if (rotation && ltr) {
			x += (tabInset - 1);
		}
		// xOffset is used as region state bits, merged with the current state.
		xOffset |= getRegionState();
		final int inX = x + w / 2;
		final int inY = y + h / 2;
		// Hit-tests the centre of the shrunken tab; when ltr is true, the viewport value is
		// subtracted from x first.
		renderingTabIndex = tpu.getTabAtLocation(ltr ? inX
				- (viewportGetter.invoke(tpu._tabScroller.viewport)) : inX, inY);
		// The selected tab gets bit 0x10; any other tab has bit 8 cleared.
		if (renderingTabIndex == tabbedPane.getSelectedIndex()) {
			xOffset |= 0x10;
		} else {
			xOffset &= ~8;
		}
		// Rollover bit 2 is added only for a real, enabled tab that matches the component UI's
		// rollover index.
		if (renderingTabIndex != -1
				&& tabbedPane.isEnabledAt(renderingTabIndex)) {
			if (renderingTabIndex == componentUI.getRolloverTabIndex()) {
				xOffset |= 2;
			}
		}
		// region style
		setRegionState(xOffset);
		// region bound
		setRegionBounds(x, y, w, h);
		// paint
		paintRegion(g);
		// paint finish
		finishPaint();
	}

	@PrivateAPI
	public int getRenderingTabIndex() {
		return renderingTabIndex;
	}
}
