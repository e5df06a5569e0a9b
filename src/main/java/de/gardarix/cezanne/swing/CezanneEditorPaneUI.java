package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ListenerConstants;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesEditorPane;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.cezanne.swing.textcomponent.FocusHandler;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;

/**
 * <code>CezanneEditorPaneUI</code> that extends {@link BasicEditorPaneUI}, implements
 * {@link StyleableUI} methods re-initializes Caret objects.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneEditorPaneUI extends BasicEditorPaneUI implements StyleableUI<JEditorPane>,
        TextPainter, CezannePropertiesEditorPane {

    // Own instances, so identity checks only match values set by this UI.
    protected static final Boolean TRUE_VALUE = new Boolean(true);
    
    protected static final Boolean FALSE_VALUE = new Boolean(false);

    protected CezanneContext<JEditorPane> context;

    /**
     * Focus listener installed on the editor pane.
     */
    protected FocusHandler focusHandler;

    protected boolean rollover;

    /**
     * Create an CezanneEditorPaneUI instance.
     * 
     * @param c
     *            the JEditorPane object
     * @return the CezanneEditorPaneUI instance
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneEditorPaneUI();
    }

    @Override
    public void installUI(JComponent c) {
        context = CezanneUtil.createContextForComponentUI(this, (JEditorPane) c);

        super.installUI(c);
        this.updateStyle();

        Object clientProperty = getJComponent().getClientProperty(keys[3]);
        if (clientProperty == null || clientProperty == FALSE_VALUE) {
            getJComponent().putClientProperty(keys[4], TRUE_VALUE);
        }
    }

    @Override
    public void uninstallUI(JComponent c) {
        if (getJComponent().getClientProperty(keys[5]) == TRUE_VALUE) {
            getJComponent().putClientProperty(keys[6], Boolean.FALSE);
        }

        super.uninstallUI(c);
        context.uninstall();
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        focusHandler = new FocusHandler(getJComponent());
        getJComponent().addFocusListener(focusHandler);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removeMouseListener(ListenerConstants.MOUSE_LISTENER);
        getJComponent().removeFocusListener(focusHandler);

        focusHandler = null;
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JEditorPane> context, boolean first, boolean scalesOnly) {
        if (scalesOnly) {
            return;
        }
        if (!first) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
        if (MOUSE_LISTENER_ENABLED.get(context)) {
            getJComponent().addMouseListener(ListenerConstants.MOUSE_LISTENER);
        } else {
            getJComponent().removeMouseListener(ListenerConstants.MOUSE_LISTENER);
        }
        getContext().refresh().apply();
    }

    @Override
    @UnclarifiedRequirement
    public JEditorPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JEditorPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        if (!getJComponent().isEditable()) {
            state |= 0x0040;
        }
        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(CezanneContext<JEditorPane> context1, Graphics g) {
        CezanneUtil.paintContent(this, context1, g);
    }

    @Override
    protected void propertyChange(PropertyChangeEvent event) {
        if (CezanneUtil.isStyleChange(event, context)) {
            updateStyle();
        }
        String propName = event.getPropertyName();
        boolean needsRevalidate = false;
        if (keys[1].equals(propName)) {
            needsRevalidate = true;
            Caret caret = getJComponent().getCaret();
            if (caret != null) {
                caret.setDot(0);
                caret.moveDot(0);
            }
        } else if (keys[2].equals(propName)) {
            needsRevalidate = true;
        } else if (CezanneStrings.equals(propName, keys[0])) {
            needsRevalidate = true;
        }
        if (needsRevalidate) {
            getContext().refresh().apply();
        }
        super.propertyChange(event);
    }

    @Override
    public boolean isRollover() {
        return rollover;
    }

    @Override
    public void setRollover(boolean rollover) {
        if (rollover == this.rollover) {
            return;
        }

        this.rollover = rollover;
        getJComponent().repaint();
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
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
    public int getBaseline(JComponent jComponent, int width, int height) {
        int baseline = super.getBaseline(jComponent, width, height);
        return CezanneJavaUtil.adjustBaseline(baseline, jComponent);
    }
    
    @Override
    protected void paintSafely(Graphics g) {
        CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
    }
    
    @Override
    public void drawText(CezanneJVMInternals internals, JComponent component, Graphics graphics, String text, int textX, int textY) {
        super.paintSafely(graphics);
    }

    @Override
    protected void paintBackground(Graphics g) {
        // nothing
    }

    @Override
    protected Caret createCaret() {
        return new CezanneCaret();
    }
    
    @Override
    public Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle bounds) {
        return bounds;
    }

    @Override
    public Point caretSettingMagicCaretPosition(CezanneCaret caret, Point position) {
        return position;
    }
    
    private static final String[] keys = decode(new String[]{
        "oL?;+:yPDG\u0000\u0000",
        "oLBhgZbyWaZbO\u0003",
        "oL?;+*{DyS\u0004",
        "oL?;+$`d\\?Y:VS[",
        "}D?;+;cwEe_\u0001<{xk@W",
        "oL?;+$`d\\?Y:VS['\u007F~wf\\F\u0000\u0000",
        "oL?;+$`d\\?Y:VS['\u007F~wf\\F\u0000",
    });

    // Removes the XOR masking of the stored strings.
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }
}
