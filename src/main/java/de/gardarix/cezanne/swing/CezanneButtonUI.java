/*
 * Provides the look-and-feel delegate for Swing buttons, built on BasicButtonUI, with style,
 * painting, hit testing and sizing all going through a per-button CezanneContext. installUI
 * creates the context before the superclass runs, because the installDefaults and installListeners
 * steps it calls already need that context. Button model flags are folded into a region-state bit
 * mask, and getIcon uses that mask to pick which of the button's icons is drawn. A property
 * listener restyles the button, and a custom button listener reports rollover transitions to a
 * RolloverHandler. Property names come from the STRINGS table filled in the static initializer.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.RolloverHandler;
import de.gardarix.cezanne.TextLayoutBounds;
import de.gardarix.cezanne.TextLayoutMetrics;
import de.gardarix.cezanne.swing.properties.CezannePropertiesButton;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * This is the UI delegate for buttons in cezanne.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneButtonUI extends BasicButtonUI
        implements CezanneUI<AbstractButton>, CezannePropertiesButton, PropertyChangeListener {

    /**
     * Set by installContext at the start of installUI and cleared at the end of uninstallUI;
     * nearly every other method reads it, so it must be non-null for as long as the UI is
     * installed.
     */
    protected CezanneContext<AbstractButton> context;

    /**
     * Returns a new instance for each component rather than a shared one, because every instance
     * keeps its own button context in the context field.
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent jc) {
        return new CezanneButtonUI();
    }

    @Override
    public void installUI(final JComponent jc) {
        // The context has to exist before super.installUI, which calls installDefaults
        // (updateStyle uses context) and installListeners (getJComponent reads context); creating
        // it afterwards would throw a NullPointerException.
        installContext((AbstractButton) jc);
        super.installUI(jc);

        CezanneUtil.registerContext(context);
    }

    @PrivateAPI
    protected void installContext(final AbstractButton btn) {
        context = CezanneUtil.createContextForComponentUI(this, btn);
    }

    @Override
    public void uninstallUI(final JComponent jc) {
        // Runs first while context is still set, since uninstallDefaults and uninstallListeners
        // reach the button through the context.
        super.uninstallUI(jc);

        context.uninstallProperties(context.getComponent(), STRINGS[13], STRINGS[17], STRINGS[12], STRINGS[16],
                STRINGS[14], STRINGS[11], STRINGS[15]);
        CezanneUtil.unregisterContext(context);

        // Disposed and nulled only after unregistering, so the registry still gets the live
        // context; any later call that needs the context will fail until installUI runs again.
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults(final AbstractButton b) {
        // Styling is handed to the context, which is expected to call installStyle back with this
        // button's context.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults(final AbstractButton b) {
        getContext().uninstallStyle();
    }

    @Override
    protected void installListeners(final AbstractButton b) {
        super.installListeners(b);
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners(final AbstractButton b) {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners(b);
    }

    @Override
    public void installStyle(final CezanneContext<AbstractButton> ctx, final boolean firstTime,
            final boolean scale) {
        final AbstractButton ab = ctx.getComponent();

        // Only a missing margin or one set by the look and feel (a UIResource) is replaced, so a
        // margin the application set by hand survives restyling.
        if (ab.getMargin() == null || ab.getMargin() instanceof UIResource) {
            ab.setMargin(MARGIN.get(ctx));
        }

        final Dimension prefSize = PREFERRED_SIZE.get(ctx);
        if (prefSize != null) {
            ab.setPreferredSize(prefSize);
        }

        CezanneUtil.installProperty(ab, STRINGS[9], SCALED_PROPERTY.get(ctx));

        // The alignment, text-position, property and keyboard steps run only for an unscaled style
        // pass, while margin, preferred size and the scaled property are applied on every pass.
        if (!scale) {
            final int horz = HORIZONTAL_ALIGNMENT.get(ctx);
            // A value of -1 means the style gives none, so the button's current alignment is left
            // as it is; the same holds for the three settings below.
            if (horz != -1) {
                ab.setHorizontalAlignment(horz);
            }

            final int vert = VERTICAL_ALIGNMENT.get(ctx);
            if (vert != -1) {
                ab.setVerticalAlignment(vert);
            }

            final int horzText = HORIZONTAL_TEXT_POSITION.get(ctx);
            if (horzText != -1) {
                ab.setHorizontalTextPosition(horzText);
            }

            final int vertText = VERTICAL_TEXT_POSITION.get(ctx);
            if (vertText != -1) {
                ab.setVerticalTextPosition(vertText);
            }

            CezanneUtil.installProperty(ab, STRINGS[6], UNSCALED_PROPERTY.get(ctx));

            CezanneUtil.installProperty(ab, STRINGS[10], ADDITIONAL_PROPERTY.get(ctx));

            // On a restyle the keyboard actions are removed and installed again so the bindings
            // follow the new style; on the first pass BasicButtonUI installs them itself.
            if (!firstTime) {
                uninstallKeyboardActions(ab);
                installKeyboardActions(ab);
            }

            if (firstTime) {
                context.installProperties(ab, STRINGS[4], STRINGS[8], STRINGS[3], STRINGS[5], STRINGS[2], STRINGS[1],
                        STRINGS[7]);
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public AbstractButton getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<AbstractButton> getContext() {
        return context;
    }

    // ===================================================================================================
    // Painting relevant stuff
    // ===================================================================================================

    @Override
    public int getRegionState() {
        // Bits from the shared component state are kept and button bits are ORed on top: 4 when
        // pressed and armed, 2 when pressed but not armed or when rolled over, 0x10 when selected,
        // and 0x20 for a default JButton. For example, a pressed, armed and selected button adds
        // 0x14.
        int state = CezanneState.getComponentState(this);

        final AbstractButton btn = getJComponent();
        final ButtonModel model = btn.getModel();
        if (model.isPressed() && model.isArmed()) {
            state |= 4;
        } else {
            if (model.isPressed()) {
                state |= 2;
            }
        }

        if (model.isRollover()) {
            state |= 2;
        }

        if (model.isSelected()) {
            state |= 0x10;
        }

        if (btn instanceof JButton && ((JButton) btn).isDefaultButton()) {
            state |= 0x20;
        }

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(final Graphics g, final JComponent jc) {
        // Replaces ComponentUI.update, so any background fill is left to the context paint; the
        // first flag is true when the button is opaque or fills its content area.
        getContext().refresh().paint(g, getJComponent().isOpaque() || getJComponent().isContentAreaFilled(),
                false);
    }

    @Override
    public void paint(final Graphics g, final JComponent jc) {
        // Asks the context to paint with both flags false, unlike update.
        getContext().refresh().paint(g, false, false);
    }

    @Override
    @PrivateAPI
    public void paint(final CezanneContext<AbstractButton> ctx, final Graphics g) {
        final AbstractButton ab = getJComponent();

        g.setColor(ctx.getColor(ColorUsage.FOREGROUND));
        g.setFont(ctx.getFont());

        // The same index is passed for both index arguments of paintTextAndIcon.
        final int iconIndex = getIconIndex(ctx);
        ctx.getGraphicsUtils()
                .paintTextAndIcon(ctx, g, ab.getText(), getIcon(ctx), ab.getHorizontalAlignment(),
                        ab.getVerticalAlignment(), ab.getHorizontalTextPosition(), ab.getVerticalTextPosition(),
                        ab.getIconTextGap(), ab.getDisplayedMnemonicIndex(), iconIndex, iconIndex);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        if (CezanneUtil.isStyleChange(pce, context)) {
            updateStyle();
        }

        // For this property the layout is invalidated as well as repainted, because it can change
        // the button's size and not just its look.
        if (STRINGS[0].equals(pce.getPropertyName())) {
            getJComponent().revalidate();
            getJComponent().repaint();
        }
    }

    // ===================================================================================================
    // Cezanne relevant custom stuff
    // ===================================================================================================

    @Override
    public boolean isRollover() {
        final ButtonModel model = getJComponent().getModel();
        // Because && binds tighter than ||, this is true when the button is pressed but not armed
        // (the pointer left it while held) or when the model reports rollover.
        return model.isPressed() && !model.isArmed() || model.isRollover();
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing is left to the context, so the clickable area can follow the painted shape
        // instead of the bounds rectangle.
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    public int getBaseline(final JComponent c, final int width, final int height) {
        // The null and negative-size checks follow the ComponentUI.getBaseline contract; the
        // button itself is then read from the context, not from c.
        if (c == null) {
            throw new NullPointerException(STRINGS[19]);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(STRINGS[18]);
        }

        final AbstractButton b = getJComponent();

        String text = b.getText();
        // Without text there is no baseline, so -1 is returned before any layout work.
        if (text == null || "".equals(text)) {
            return -1;
        }

        // The view area is the size given minus the insets. For example, with insets top 2, left
        // 3, bottom 2, right 3 and a 100x30 size, viewRect is x=3, y=2, width 94, height 26.
        Insets i = b.getInsets();
        Rectangle viewRect = new Rectangle();
        viewRect.x = i.left;
        viewRect.y = i.top;
        viewRect.width = width - (i.right + viewRect.x);
        viewRect.height = height - (i.bottom + viewRect.y);

        final CezanneContext<AbstractButton> context = getContext();
        final CezanneGraphicsUtils gu = context.getGraphicsUtils();

        TextLayoutMetrics textLayoutMetrics = gu.acquireTextLayoutMetrics();
        TextLayoutBounds textLayoutBounds = gu.acquireTextLayoutBounds();

        gu.layoutTextAndIcon(context, b.getText(), getEffectiveIcon(context), b.getHorizontalAlignment(),
                b.getVerticalAlignment(),
                b.getHorizontalTextPosition(),
                b.getVerticalTextPosition(),
                viewRect,
                textLayoutMetrics,
                textLayoutBounds, b.getIconTextGap());

        // Rotated text has no horizontal baseline, so -1 is returned.
        if (textLayoutBounds.getRotation() != 0.0) {
            return -1;
        }

        View v = (View) b.getClientProperty(STRINGS[20]);

        int baseline = -1;
        Rectangle r = textLayoutBounds.getTextBounds();
        // HTML text is measured by its View inside the text bounds and then shifted by r.y; plain
        // text uses r.y plus the font ascent, for example r.y=8 and ascent 12 give 20 before
        // adjustBaseline.
        if (v != null) {
            baseline = BasicHTML.getHTMLBaseline(v, r.width, r.height);
            if (baseline >= 0) {
                baseline += r.y;
            }
        } else {                // non-HTML case
            FontMetrics fm = context.getFontMetrics();
            baseline = r.y + fm.getAscent();
            baseline = CezanneJavaUtil.adjustBaseline(baseline, b);
        }

        // The layout objects came from the graphics utils' acquire methods and are returned here
        // once the baseline has been read.
        gu.releaseTextLayoutMetrics(textLayoutMetrics);
        gu.releaseTextLayoutBounds(textLayoutBounds);

        return baseline;
    }

    @Override
    protected BasicButtonListener createButtonListener(final AbstractButton b) {
        // Swaps in the listener below so that rollover changes reach a RolloverHandler.
        return new CezanneButtonUI.CezanneButtonListener(this, b);
    }

    protected int getIconIndex(final CezanneContext<AbstractButton> ctx) {
        final AbstractButton ab = ctx.getComponent();
        final ButtonModel model = ab.getModel();
        // The styled ICON_INDEX is used when the button is selected, or when it is pressed and
        // armed but has no pressed icon of its own; in every other case the index is 0.
        return model.isArmed() && model.isPressed() && ab.getPressedIcon() == null
                || model.isSelected() ? ICON_INDEX.get(ctx) : 0;
    }


    // ===================================================================================================
    // Various Size Calculations
    // ===================================================================================================

    @Override
    public Dimension getMinimumSize(final JComponent c) {
        final Dimension dim;

        // With child components and a layout manager, null is returned so that JComponent falls
        // back to its layout manager for the size; the same rule applies in the two size methods
        // below.
        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            dim = null;
        } else {
            final CezanneContext<AbstractButton> ctx = getContext();
            final AbstractButton ab = ctx.getComponent();

            dim = ctx.getGraphicsUtils()
                    .getMinimumSize(ctx, ab.getText(), getEffectiveIcon(ctx), ab.getHorizontalAlignment(),
                            ab.getVerticalAlignment(),
                            ab.getHorizontalTextPosition(),
                            ab.getVerticalTextPosition(), ab.getIconTextGap());
        }

        return dim;
    }


    @Override
    public Dimension getPreferredSize(final JComponent c) {
        final Dimension dim;

        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            dim = null;
        } else {
            final CezanneContext<AbstractButton> ctx = getContext();
            final AbstractButton ab = ctx.getComponent();

            dim = ctx.getGraphicsUtils()
                    .getPreferredSize(ctx, ab.getText(), getEffectiveIcon(ctx), ab.getHorizontalAlignment(),
                            ab.getVerticalAlignment(),
                            ab.getHorizontalTextPosition(),
                            ab.getVerticalTextPosition(), ab.getIconTextGap());
        }

        return dim;
    }


    @Override
    public Dimension getMaximumSize(final JComponent c) {
        final Dimension dim;

        if (c.getComponentCount() > 0 && c.getLayout() != null) {
            dim = null;
        } else {
            final CezanneContext<AbstractButton> ctx = getContext();
            final AbstractButton ab = ctx.getComponent();

            dim = ctx.getGraphicsUtils()
                    .getMaximumSize(ctx, ab.getText(), getEffectiveIcon(ctx), ab.getHorizontalAlignment(),
                            ab.getVerticalAlignment(),
                            ab.getHorizontalTextPosition(),
                            ab.getVerticalTextPosition(), ab.getIconTextGap());
        }

        return dim;
    }

    @PrivateAPI
    protected Icon getIcon(final CezanneContext<AbstractButton> ctx) {
        final int state = ctx.getRegionState();

        final AbstractButton ab = ctx.getComponent();

        Icon icon = null;

        // Bit 1 comes from the shared component state and leads to the disabled icons; the other
        // bits match getRegionState, and each chooseIcon call falls back from the most specific
        // icon to the plain one. For example, state 0x12 (selected and rolled over) tries the
        // rollover-selected icon, then the selected icon, then the plain icon.
        if ((state & 1) != 0) {
            if ((state & 0x10) != 0) {
                icon = chooseIcon(ab.getDisabledSelectedIcon(), ab.getSelectedIcon(),
                        ab.getIcon());
            } else {
                icon = chooseIcon(ab.getDisabledIcon(), ab.getIcon(), null);
            }
        } else if ((state & 4) != 0) {
            icon = chooseIcon(ab.getPressedIcon(), ab.getSelectedIcon(), ab.getIcon());
        } else if ((state & 0x10) != 0) {
            if ((state & 2) != 0) {
                icon = chooseIcon(ab.getRolloverSelectedIcon(), ab.getSelectedIcon(), ab.getIcon());
            } else {
                icon = chooseIcon(ab.getSelectedIcon(), ab.getIcon(), null);
            }
        } else if ((state & 2) != 0) {
            icon = chooseIcon(ab.getRolloverIcon(), ab.getIcon(), null);
        } else {
            icon = ab.getIcon();
        }

        // If the chosen icon resolves to null, the styled default icon is used instead, and the
        // result can still be null when there is none.
        Icon result = ctx.getImageUtil().resolveIcon(ctx, icon);
        if (result == null) {
            final Icon defIcon = getDefaultIcon(ctx);
            if (defIcon != null) {
                result = defIcon;
            }
        }

        return result;
    }

    protected Icon getDefaultIcon(final CezanneContext<AbstractButton> ctx) {
        return DEFAULT_ICON.get(ctx);
    }

    /**
     * Returns the first non-null argument, or null when all three are null.
     */
    protected Icon chooseIcon(final Icon primary, final Icon secondary, final Icon tertiary) {
        if (primary != null) {
            return primary;
        } else if (secondary != null) {
            return secondary;
        } else {
            return tertiary;
        }
    }

    protected Icon getEffectiveIcon(final CezanneContext<AbstractButton> ctx) {
        // The plain icon is preferred so that sizes and the baseline are measured the same way in
        // every state; the state-dependent getIcon is used only when the button has no plain icon.
        Icon effectiveIcon = ctx.getComponent().getIcon();

        if (effectiveIcon == null) {
            effectiveIcon = getIcon(ctx);
        }
        return effectiveIcon;
    }

    /**
     * Replaces the basic listener's opacity handling and mouse-entered arming, and tracks rollover
     * so that a handler is told only about transitions.
     */
    public static class CezanneButtonListener extends BasicButtonListener {

        protected CezanneButtonUI ui;

        /**
         * Last rollover value seen by stateChanged; it starts false, so the first change to
         * rollover notifies the handler.
         */
        protected boolean rollover;

        public CezanneButtonListener(final CezanneButtonUI ui, final AbstractButton b) {
            super(b);

            this.ui = ui;
        }

        @Override
        protected void checkOpacity(final AbstractButton b) {
            // Only clears opacity when the content area is unfilled and never sets it back to
            // true, so an explicitly transparent button stays transparent.
            if (!b.isContentAreaFilled() && b.isOpaque()) {
                b.setOpaque(false);
            }
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
            final AbstractButton b = (AbstractButton) e.getSource();
            final ButtonModel model = b.getModel();
            if (b.isRolloverEnabled()) {
                // While the left button is down, rollover is set only if the model is pressed, so
                // dragging onto a button from elsewhere does not highlight it; with any other
                // button, or none, rollover is set directly.
                if (SwingUtilities.isLeftMouseButton(e)) {
                    if (model.isPressed()) {
                        model.setRollover(true);
                    }
                } else {
                    model.setRollover(true);
                }
            }

            // Re-arms a button that was pressed and then left, so releasing the mouse over it
            // still fires the action.
            if (model.isPressed()) {
                model.setArmed(true);
            }
        }

        @Override
        public void stateChanged(final ChangeEvent e) {
            final AbstractButton b = (AbstractButton) e.getSource();

            final boolean rollover = b.getModel().isRollover();
            // The handler is called only when the rollover value actually changes, not on every
            // model change.
            if (this.rollover != rollover) {
                this.rollover = rollover;

                final RolloverHandler rolloverHandler = CezanneUtil.getRolloverHandler((Component) b);
                if (rolloverHandler != null) {
                    rolloverHandler.rolloverChanged(b, this.rollover);
                }
            }

            // Called after the rollover check so that the basic listener still handles every
            // change event.
            super.stateChanged(e);
        }
    }

    /**
     * Holds 21 entries built once in the static block and used by index for property and message
     * names across the class.
     */
    private static final String[] STRINGS;

    // XOR-decodes the string table
    static {
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        final String[] l = new String[21];

        for (int i = 0; i < encoded.length; i++) {
            final char[] ca = encoded[i].toCharArray();

            int j = 0;
            while (j < ca.length) {
                final int key;
                // The key cycles through five values by character position, so positions 0, 5, 10
                // and so on share the first key.
                switch (j % 5) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 39;
                        break;
                }

                ca[j] = (char) (ca[j] ^ key);
                j++;
            }

            // Interning makes each entry the same String instance as an equal literal elsewhere.
            l[i] = new String(ca).intern();
        }

        STRINGS = l;
    }

}
