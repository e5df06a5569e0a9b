/*
 * A Swing look-and-feel delegate for JIDE buttons that hands styling, painting, hit testing and
 * state reporting to a CezanneContext created at install time and disposed at uninstall. The
 * context reads the region name, state, direction and tag back through the getRegion methods and
 * pushes style values into installStyle. Property changes on the button recompute the style name
 * or direction and then restyle. Child components are renamed through a shared container listener,
 * and their previous names are put back on uninstall. Every string key and style name comes from a
 * table built in the static initializer.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.plaf.basic.BasicJideButtonUI;
import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneRegionUI2;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.jide.ui.properties.CezannePropertiesJideButton;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.util.CezanneCoreJideUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.NullWrapper;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * One instance serves one button, because the context, direction, style name and foreground fields
 * all describe a single component.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideButtonUI extends BasicJideButtonUI
		implements CezanneRegionUI2<JideButton>, CezannePropertiesJideButton, PropertyChangeListener,
		TextPainter
{
	/**
	 * Null before installUI and after uninstallUI; propertyChange tests for this to ignore events
	 * that arrive while detached.
	 */
	protected CezanneContext<JideButton> context;
	/** Buffers the direction for styles using it, else null */
	protected CezanneDirection direction;
	/**
	 * Caches the style name computed by {@link #updateStyleName()}.<br>
	 * If this is null, {@link java.awt.Component#getName() getName()} of the component is queried instead.
	 */
	protected String styleName;
	/**
	 * Set at the start of each paint pass and returned by getForegroundOfState, so text drawn in
	 * that pass uses the style's foreground colour.
	 */
	protected Color foreground;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	{
		// A fresh instance per component is required because the UI keeps per-button state in its
		// fields.
		return new CezanneJideButtonUI();
	}

	@Override
	public void installUI(JComponent c)
	{
		// The context must exist before super.installUI, because the inherited install steps call
		// installDefaults and installListeners, which reach the button through getJComponent and
		// so through the context.
		installContext((JideButton) c);
		super.installUI(c);

		JideButton b = getJComponent();
		if (CezanneCoreJideUtil.hasStylableChildren(b)) {
			for (Component com : b.getComponents()) {
				applyChildStyle(com);
			}
		}
	}

	@PrivateAPI
	protected void installContext(JideButton component)
	{
		context = CezanneUtil.createContextForComponentUI(this, component);
	}

	@Override
	public void uninstallUI(JComponent c)
	{
		// Child names are restored while the context is still set; the context is disposed only
		// after super.uninstallUI, whose uninstallDefaults still calls getContext.
		JideButton b = getJComponent();
		if (CezanneCoreJideUtil.hasStylableChildren(b)) {
			for (Component com : b.getComponents()) {
				restoreChildName(com);
			}
		}

		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults(AbstractButton b)
	{
		// The style name and direction are computed before the inherited defaults, and updateStyle
		// runs last so the style lookup sees the current name and direction.
		updateStyleName();
		updateOrientation();
		super.installDefaults(b);
		updateStyle();
	}

	@Override
	protected void uninstallDefaults(AbstractButton b)
	{
		getContext().uninstallStyle();
		super.uninstallDefaults(b);
	}

	@Override
	protected void installListeners(AbstractButton b)
	{
		super.installListeners(b);
		JideButton jb = getJComponent();
		jb.addPropertyChangeListener(this);
		// The listener is a stateless shared instance, so removing that same instance in
		// uninstallListeners detaches it.
		jb.addContainerListener(ComponentAddedListener.instance);
	}

	@Override
	protected void uninstallListeners(AbstractButton b)
	{
		JideButton jb = getJComponent();
		jb.removeContainerListener(ComponentAddedListener.instance);
		jb.removePropertyChangeListener(this);
		super.uninstallListeners(b);
	}

	@Override
	public boolean updateStyle()
	{
		return context.updateStyle();
	}

	@Override
	public void installStyle(CezanneContext<JideButton> context, boolean initial, boolean onlyScale)
	{
		final JideButton b = context.getComponent();
		// The scaled property is installed even on scale-only updates, which then return straight
		// away.
		CezanneUtil.installProperty(b, lookupStrings[32], SCALED_PROPERTY.get(context));

		if (onlyScale) {
			return;
		}

		applyMargin();

		/* Alignment and text position, -1 means not set */

		int i = HORIZONTAL_ALIGNMENT.get(context).intValue();
		if (i != -1) {
			b.setHorizontalAlignment(i);
		}

		i = VERTICAL_ALIGNMENT.get(context).intValue();
		if (i != -1) {
			b.setVerticalAlignment(i);
		}

		i = HORIZONTAL_TEXT_POSITION.get(context).intValue();
		if (i != -1) {
			b.setHorizontalTextPosition(i);
		}

		i = VERTICAL_TEXT_POSITION.get(context).intValue();
		if (i != -1) {
			b.setVerticalTextPosition(i);
		}

		/* Icon */

		i = context.getRegionState();

		// The region state is temporarily forced to 2, 4 and 1 (the rollover, pressed and disabled
		// bits used by getRegionState) so ICON resolves per state; i holds the original state,
		// which is restored afterwards so the context is left unchanged.
		Icon ico = ICON.get(context);
		if (ico != null) {
			b.setIcon(ico);
		}

		context.setRegionState(2);
		ico = ICON.get(context);
		if (ico != null) {
			b.setRolloverIcon(ico);
		}

		context.setRegionState(4);
		ico = ICON.get(context);
		if (ico != null) {
			b.setPressedIcon(ico);
		}

		context.setRegionState(1);
		ico = ICON.get(context);
		if (ico != null) {
			b.setDisabledIcon(ico);
		}

		context.setRegionState(i);

		CezanneUtil.installProperty(b, lookupStrings[31], LAF_PROPERTY.get(context));

		CezanneUtil.installProperty(b, lookupStrings[30], SECONDARY_LAF_PROPERTY.get(context));

		// On a restyle, as opposed to the first install, the keyboard actions are removed and
		// installed again so they follow the new style.
		if (!initial) {
			// Reinstall the keyboard actions
			uninstallKeyboardActions(b);
			installKeyboardActions(b);
		}
	}

	/** Applies the margin, if present */
	protected void applyMargin()
	{
		// A null result means no margin is styled, and the button keeps its existing margin.
		Insets insets = MARGIN.get(getContext(), false);
		if (insets != null)
			getJComponent().setMargin(insets);
	}

	@Override
	public JideButton getJComponent()
	{
		return context.getComponent();
	}

	@Override
	public CezanneContext<JideButton> getContext()
	{
		return context;
	}

	@Override
	public Rectangle getRegionBounds()
	{
		// The bounds start at 0,0 because the region is the whole button in its own coordinates.
		return new Rectangle(getJComponent().getWidth(), getJComponent().getHeight());
	}

	@Override
	public String getRegionTag()
	{
		return CezanneUtil.getClientPropertiesTag(getJComponent());
	}

	@Override
	public String getRegionName()
	{
		// The computed style name takes precedence; when updateStyleName found no match, the
		// component's own name is used.
		if (styleName != null)
			return styleName;
		return getJComponent().getName();
	}

	@Override
	public int getRegionState()
	{
		int state = CezanneState.getComponentState(this);

		JideButton button = getJComponent();
		ButtonModel model = button.getModel();
		// A press without arm (the mouse dragged off the button) counts as rollover. For example,
		// pressed, armed and rolled over gives state | 4 | 2.
		if (model.isPressed()) {
			if (model.isArmed())
				state |= 4;
			else
				state |= 2;
		}
		if (model.isRollover())
			state |= 2;
		if (model.isSelected())
			state |= 0x10;
		if (button.isDefaultButton())
			state |= 0x20;
		return state;
	}

	@Override
	public CezanneDirection getRegionDirection()
	{
		return direction;
	}

	@Override
	public Color getColor(ColorUsage usage)
	{
		return context.getColor(usage, false);
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		JideButton b = getJComponent();
		// The background is filled only when the button is opaque or fills its content area.
		getContext().refresh().paint(g, b.isOpaque() || b.isContentAreaFilled(), false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JideButton> context, Graphics g)
	{
		// Called back by the context during painting; the foreground is captured before
		// super.paint, so getForegroundOfState returns the colour for this pass.
		foreground = context.getColor(ColorUsage.FOREGROUND);
		g.setFont(context.getComponent().getFont());
		super.paint(g, context.getComponent());
	}

	@Override
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text)
	{
		// Text is routed through CezanneJVMInternals with this object as the TextPainter, and
		// drawText is the callback that performs the inherited drawing.
		CezanneJVMInternals.get().paintText(c, g, text, textRect.x, textRect.y, this);
	}

	@Override
	public void drawText(CezanneJVMInternals jvm, JComponent c, Graphics g, String text, int x, int y)
	{
		// Draws with the inherited textRect; the x and y passed in are not used.
		super.paintText(g, c, textRect, text);
	}

	protected Color getForegroundOfState(AbstractButton button)
	{
		return foreground;
	}

	/**
	 * Left empty so the inherited background painting draws nothing; the context's paint call
	 * covers the background.
	 */
	protected void paintBackground(Graphics g, AbstractButton b)
	{
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce)
	{
		if (context == null)
			return; // Detached
		final String property = pce.getPropertyName();
		// A name-like change recomputes the style name and then continues to the generic
		// style-change check below. An orientation change restyles only if the direction actually
		// changed, then returns.
		if (CezanneStrings.equals(property, lookupStrings[15])) {
			updateStyleName();
		} else if (lookupStrings[20].equals(property)) {
			if (updateOrientation())
				updateStyle();
			return;
		} else if (!lookupStrings[23].equals(property)) {
			if (lookupStrings[19].equals(property)) {
				// A margin change is reapplied only for one specific style name.
				if (lookupStrings[21].equals(getRegionName())) {
					applyMargin();
				}
			} else if (getRegionName() == lookupStrings[18]) {
				if (lookupStrings[17].equals(property)) {
					updateDirection();
				}
			}
		}

		// This property forces a context restyle and skips the remaining checks.
		if (lookupStrings[16].equals(property)) {
			context.updateStyle();
			return;
		}

		if (CezanneUtil.isStyleChange(pce, context)) {
			updateStyle();
		}

		// After this property changes, layout and painting are refreshed, even if no restyle
		// happened.
		if (lookupStrings[22].equals(property)) {
			getJComponent().revalidate();
			getJComponent().repaint();
		}
	}

	@Override
	public boolean isRollover()
	{
		ButtonModel model = getJComponent().getModel();
		// Matches bit 2 of getRegionState: a press without arm, or a real rollover.
		return model.isPressed() && !model.isArmed() || model.isRollover();
	}

	@Override
	public boolean contains(JComponent c, int x, int y)
	{
		return getContext().contains(x, y);
	}

	@Override
	public String getCustomStyleBindingValue()
	{
		return getButtonStyleName((ButtonStyle) getJComponent());
	}

	protected void updateDirection()
	{
		JideButton b = getJComponent();
		Container parent = b.getParent();
		// Only buttons inside a BreadcrumbBar get a direction. The button's icon is compared by
		// identity with the bar's next and drop-down icons; any other icon gives a null direction.
		// The button is restyled only when the direction changes.
		if (parent instanceof BreadcrumbBar) {
			BreadcrumbBar cb = (BreadcrumbBar) parent;
			Icon bi = b.getIcon();
			CezanneDirection newDirection = null;
			if (bi == cb.getNextIcon()) {
				newDirection = CezanneDirection.EAST;
			} else if (bi == cb.getDropDownIcon()) {
				newDirection = CezanneDirection.SOUTH;
			}
			if (newDirection != this.direction) {
				this.direction = newDirection;
				updateStyle();
			}
		}
	}

	protected void updateStyleName()
	{
		JideButton b = getJComponent();
		String name = null;
		// The checks run in order and the first match wins; when none match, styleName becomes
		// null.
		if (CezanneCoreJideUtil.isTopLevelButton(b)) {
			name = lookupStrings[10];
		} else if (CezanneCoreJideUtil.isPopupButton(b)) {
			if (CezanneCoreJideUtil.isPopupSubButton(b)) {
				name = lookupStrings[9];
			} else {
				name = lookupStrings[11];
			}
		} else if (CezanneCoreJideUtil.isContainerChildButton(b)) {
			name = lookupStrings[7];
			Container parent = b.getParent();
			// A UI is attached to the parent (or, for nested buttons, the grandparent) only if
			// none is attached yet, so repeated calls do not attach twice.
			if (CezanneCoreJideUtil.isAttachableContainer(parent)) {
				JComponent jparent = (JComponent) parent;
				if (CezanneUtil.getAttachedUI(jparent) == null) {
					PARENT_ATTACHMENT.attach(jparent);
				}
			}
		} else if (CezanneCoreJideUtil.isNestedButton(b)) {
			name = lookupStrings[5];
			JComponent jparent = (JComponent) b.getParent().getParent();
			if (CezanneUtil.getAttachedUI(jparent) == null) {
				GRANDPARENT_ATTACHMENT.attach(jparent);
			}
		} else if (CezanneCoreJideUtil.isBreadcrumbButton(b)) {
			name = lookupStrings[2];
			// Breadcrumb buttons are marked with a client property, and their direction is
			// computed immediately from the icon.
			b.putClientProperty(lookupStrings[6], Boolean.TRUE);
			updateDirection();
		} else if (CezanneCoreJideUtil.isBreadcrumbDropDownButton(b)) {
			name = lookupStrings[8];
			b.putClientProperty(lookupStrings[4], Boolean.TRUE);
			updateDirection();
		} else if (CezanneCoreJideUtil.isToolButton(b)) {
			name = lookupStrings[3];
		}

		styleName = name;
	}

	protected boolean updateOrientation()
	{
		int o = getJComponent().getOrientation();
		CezanneDirection olddir = this.direction;
		// A horizontal orientation clears the direction to null; any other orientation sets
		// VERTICAL. The method returns true only when this changes the stored direction.
		this.direction = (o == SwingConstants.HORIZONTAL ? null : CezanneDirection.VERTICAL);
		return olddir != this.direction;
	}

	protected static void applyChildStyle(Component child)
	{
		if (child == null) {
			return;
		}
		// A null child is ignored. A child carrying one particular name is renamed. A JLabel is
		// renamed only if its icon is stylable.
		if (lookupStrings[12].equals(child.getName())) {
			setNameWithBackup(child, lookupStrings[14]);
		} else if (child instanceof JLabel) {
			if (CezanneCoreJideUtil.isStylableIcon(((JLabel) child).getIcon()))
				setNameWithBackup(child, lookupStrings[13]);
		}
	}

	protected static void setNameWithBackup(Component comp, String name)
	{
		if (!(comp instanceof JComponent)) {
			return;
		}
		JComponent jcomp = (JComponent) comp;
		String oldName = jcomp.getName();
		jcomp.setName(name);
		// The previous name is saved only when no backup marker exists yet. It is wrapped in
		// NullWrapper, so a button whose name was null can still be restored.
		if (jcomp.getClientProperty(lookupStrings[0]) == null) {
			jcomp.putClientProperty(lookupStrings[1], NullWrapper.wrap(oldName));
		}
	}

	protected static void restoreChildName(Component comp)
	{
		if (!(comp instanceof JComponent)) {
			return;
		}
		JComponent jcomp = (JComponent) comp;
		// Without a stored backup, the child keeps its current name. Otherwise the stored name is
		// unwrapped, so a null original becomes null again.
		Object oldName = jcomp.getClientProperty(lookupStrings[25]);
		if (oldName == null) {
			return;
		}
		jcomp.putClientProperty(lookupStrings[24], null);
		jcomp.setName((String) NullWrapper.unwrap(oldName));
	}

	/** Transforms a button style like {@link com.jidesoft.swing.ButtonStyle#TOOLBAR_STYLE} into String form */
	public static String getButtonStyleName(ButtonStyle style)
	{
		// Maps style 1, 2 and 3 to their own entries, and any other value to a default; for
		// example, style 2 returns lookupStrings[28].
		switch (style.getButtonStyle()) {
			case 1:
				return lookupStrings[29];
			case 2:
				return lookupStrings[28];
			case 3:
				return lookupStrings[27];
			default:
				return lookupStrings[26];
		}
	}

	protected static class ComponentAddedListener extends ContainerAdapter
	{
		@Override
		public void componentAdded(ContainerEvent e)
		{
			applyChildStyle(e.getChild());
		}

		protected static final ComponentAddedListener instance = new ComponentAddedListener();
	}

	private static final String[] lookupStrings;

	static {
		// Each character is XORed with a key chosen by its position modulo 5 (for example,
		// position 7 gives 7 % 5 = 2 and key 10). Each result is interned so equal strings share
		// one instance.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] strings = new String[33];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = encoded[n].toCharArray();
			// the first character is always decoded, also for empty input
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0:
						key = 73;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 10;
						break;
					case 3:
						key = 31;
						break;
					default:
						key = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}

}
