/*
 * Connects a JTextField to a CezanneContext that owns its styling, painting and hit testing, while
 * the text editing itself stays in BasicTextFieldUI. installUI creates the context first, then
 * runs either the inherited install or, when all four reflective hooks into BasicTextUI resolve
 * and customUIEnabled is set, a custom install that wires the superclass's private members itself.
 * The installed layout is wrapped in a TextFieldLayout, whose editor rectangle is used for text
 * placement and placeholder drawing. Painting runs update, then the context, then paint, then
 * paintSafely, then CezanneJVMInternals.paintText, then drawText, which draws the placeholder hint
 * before the normal text.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ComponentActionButtons.ActionButton;
import de.gardarix.cezanne.ComponentActionButtons;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.ListenerConstants;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTextField;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.cezanne.swing.textcomponent.FocusHandler;
import de.gardarix.cezanne.swing.textcomponent.TextFieldAction;
import de.gardarix.cezanne.swing.textcomponent.TextFieldLayout;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class CezanneTextFieldUI extends BasicTextFieldUI implements CezanneComponentUI<JTextField>, TextPainter, CezannePropertiesTextField
{

    /**
     * Reflective accessors into BasicTextUI, resolved once in the static block; canUseCustomUI is
     * true only if all four resolved.
     */
    protected final static SafeField<JTextComponent> textComponentHook;
    protected final static SafeField<Object> propertyListenerHook;
    protected final static SafeField<Object> mouseListenerHook;
    protected final static SafeMethod.PropertyAccessor<BasicTextUI, TransferHandler> transferHandlerHook;

    /**
     * Read only by installUI, so it must be set before a field is installed; the static block sets
     * it to false again when the class is initialized.
     */
    public static boolean customUIEnabled = false;
    protected final static boolean canUseCustomUI;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent ta)
    {
        // Each call returns a new instance, because the context, listeners and keyboard action
        // held below belong to one component.
        return new CezanneTextFieldUI();
    }

    /**
     * Created in installUI and nulled in uninstallUI; getJComponent reads through it, so almost
     * every method needs the UI to be installed.
     */
    protected CezanneContext<JTextField> context;
    protected FocusHandler focusListener;
    /**
     * The action this UI put into the component's UI action map, kept so it can be disposed when
     * it is replaced or uninstalled.
     */
    protected TextFieldAction keyboardAction;

    /**
     * Only setRollover changes this flag, and it repaints only on a real change.
     */
    protected boolean rollover;

    @Override
    public void installUI(JComponent c)
    {
        final JTextField component = (JTextField) c;
        // The context must exist before either install path, because installCustomUI, installStyle
        // and the other methods obtain the component through it.
        context = CezanneUtil.createContextForComponentUI(this, component);

        if (canUseCustomUI && customUIEnabled)
        {
            installCustomUI();
        }
        else
        {
            super.installUI(c);
        }

        // Wraps whatever layout the install path left, so the earlier layout is kept inside the
        // TextFieldLayout rather than dropped.
        component.setLayout(new TextFieldLayout(component.getLayout()));

        updateStyle();
    }

    /**
     * Repeats the steps of the inherited installUI by hand, using the reflective hooks for the
     * superclass members that cannot be reached directly; the component is stored first so that
     * inherited code which reads that stored component finds it.
     */
    protected void installCustomUI()
    {
        JTextComponent textComponent = getJComponent();

        // store the component in the super class via reflection
        textComponentHook.set(this, textComponent);

        // LF stuff
        CezanneUtil.installProperty(textComponent, lookupStrings[5], Boolean.TRUE);

        // Create the default ui settings
        installDefaults();
        installInteractionHandlers();

        // install listeners
        PropertyChangeListener updateHandler = (PropertyChangeListener) propertyListenerHook.get(this);
        if (updateHandler != null)
        {
            textComponent.addPropertyChangeListener(updateHandler);
        }

        Document doc = textComponent.getDocument();
        if ((doc != null) && (updateHandler != null))
        {
            doc.addDocumentListener((DocumentListener) updateHandler);
            // Called only after the document listener is attached, so that later document changes
            // also reach the handler.
            modelChanged();
        }

        // install listeners and keyboard actions
        installListeners();
        installKeyboardActions();

        LayoutManager layout = textComponent.getLayout();
        // Only a missing layout or a UIResource layout is replaced, so a layout set by the
        // application is kept.
        if ((layout == null) || (layout instanceof UIResource))
        {
            textComponent.setLayout((LayoutManager) updateHandler);
        }
    }

    protected void installInteractionHandlers()
    {
        JTextComponent textComponent = getJComponent();

        // One drag listener object serves as both the mouse listener and the motion listener.
        Object dragListener = mouseListenerHook.get(this);
        textComponent.addMouseListener((MouseListener) dragListener);
        textComponent.addMouseMotionListener((MouseMotionListener) dragListener);

        Highlighter highlighter = textComponent.getHighlighter();
        // The highlighter here, and the transfer handler below, are replaced only when absent or a
        // UIResource, so values set by the application are kept.
        if ((highlighter == null) || (highlighter instanceof UIResource))
        {
            textComponent.setHighlighter(createHighlighter());
        }

        TransferHandler handler = textComponent.getTransferHandler();
        if ((handler == null) || (handler instanceof UIResource))
        {
            textComponent.setTransferHandler(transferHandlerHook.invoke(this));
        }
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        // The inherited uninstall runs first, while the context still exists, because the
        // overridden listener and keyboard hooks reach the component through getJComponent.
        super.uninstallUI(c);

        // remove listeners
        ComponentActionButtons.install(this, false);
        context.uninstall();

        context.dispose();
        // After this, getJComponent throws a NullPointerException until installUI runs again.
        context = null;
    }

    /**
     * Left empty, so the property defaults that BasicTextUI would set in installDefaults are not
     * applied by this class.
     */
    @Override
    protected void installDefaults()
    {
    }

    @Override
    public void installStyle(CezanneContext<JTextField> context, boolean initialSetting, boolean scaleOnly)
    {
        final JTextField component = getJComponent();
        // A scale-only change skips the action, listener and button work and only lays out the
        // parent again.
        if (scaleOnly == false)
        {
            // On later style changes the keyboard actions are removed and installed again, so
            // installKeyboardActions rebuilds the TextFieldAction.
            if (initialSetting == false)
            {
                uninstallKeyboardActions();
                installKeyboardActions();
            }

            // add (or remove) mouse listener
            if (MOUSE_LISTENER_ENABLED.get(context).booleanValue())
            {
                component.addMouseListener(ListenerConstants.MOUSE_LISTENER);
            }
            else
            {
                component.removeMouseListener(ListenerConstants.MOUSE_LISTENER);
            }

            getContext().refresh().apply();
            ComponentActionButtons.install(this, true);
        }

        // Embedded action buttons count toward this field's sizes, so the parent is laid out again
        // after a style change.
        Container parent = component.getParent();
        if (parent != null)
        {
            if (parent instanceof JComponent)
            {
                ((JComponent) parent).revalidate();
            }
            else
            {
                parent.invalidate();
                parent.validate();
                parent.repaint();
            }
        }
    }

    @Override
    @UnclarifiedRequirement
    public JTextField getJComponent()
    {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JTextField> getContext()
    {
        return context;
    }

    @Override
    public int getRegionState()
    {
        int state = CezanneState.getComponentState(this);

        // read-only state
        if (!getJComponent().isEditable())
        {
            // Adds bit 0x40 to the context state; for example a state of 0x01 becomes 0x41 when
            // the field is not editable.
            state |= 0x40;
        }
        return state;
    }

    @Override
    public CezanneDirection getRegionDirection()
    {
        // Always null: this UI reports no direction for its region.
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c)
    {
        // Painting goes through the context rather than the default fill; together with the empty
        // paintBackground, the inherited background fill is not used.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final CezanneContext<JTextField> context, final Graphics g)
    {
        context.preparePaint(false);
        // The inherited paint works on a copy of the Graphics, so its changes do not leak to the
        // caller; the copy is disposed even when painting throws.
        final Graphics g2 = g.create();
        try
        {
            super.paint(g2, context.getComponent());
        }
        finally
        {
            g2.dispose();
        }
    }

    @Override
    protected void propertyChange(final PropertyChangeEvent pce)
    {
        // A style change is handled first; the checks below then react to specific property names.
        if (CezanneUtil.isStyleChange(pce, context))
        {
            updateStyle();
        }

        String propertyName = pce.getPropertyName();
        boolean refresh = false;

        if (lookupStrings[4].equals(propertyName))
        {
            refresh = true;

            // reset the caret position
            Caret caret = getJComponent().getCaret();
            if (caret != null)
            {
                // setDot followed by moveDot at 0 moves the caret to the start and leaves no
                // selection.
                caret.setDot(0);
                caret.moveDot(0);
            }
        }
        else if (lookupStrings[2].equals(propertyName))
        {
            refresh = true;
        }
        else if (CezanneStrings.equals(propertyName, lookupStrings[3]))
        {
            refresh = true;
        }
        else if (CezanneStrings.equals(propertyName, CezanneClientPropertyKeys.COMPONENT_ACTION_BUTTONS.toString()))
        {
            // The action buttons are installed again without a context refresh; only the three
            // names above trigger a refresh.
            ComponentActionButtons.install(this, true);
        }

        if (refresh)
        {
            getContext().refresh().apply();
        }
    }

    @Override
    public boolean isRollover()
    {
        return rollover;
    }

    @Override
    public void setRollover(final boolean rollover)
    {
        // Returning early on an unchanged value avoids a repaint for each repeated mouse event.
        if (rollover == this.rollover)
        {
            return;
        }
        this.rollover = rollover;
        getContext().repaint();
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y)
    {
        // Hit testing goes to the context, so the area that counts as inside is decided there, not
        // by the component bounds.
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue()
    {
        return null;
    }

    @Override
    public boolean updateStyle()
    {
        return context.updateStyle();
    }

    @Override
    protected void installKeyboardActions()
    {
        // The inherited install runs first so that the UI action map exists; a TextFieldAction is
        // added only when the map has no entry under lookupStrings[1], and it is stored under
        // lookupStrings[0].
        super.installKeyboardActions();

        // install our own action if the map lacks one
        JTextField tf = getJComponent();
        ActionMap map = SwingUtilities.getUIActionMap(tf);
        if ((map != null) && (map.get(lookupStrings[1]) == null))
        {
            if (keyboardAction != null)
            {
                // release the previous action
                keyboardAction.dispose();
            }
            keyboardAction = new TextFieldAction(tf);
            map.put(lookupStrings[0], keyboardAction);
        }
    }

    @Override
    protected void uninstallKeyboardActions()
    {
        // The own action is disposed before the inherited uninstall clears the maps, and the field
        // is nulled so installKeyboardActions does not dispose it twice.
        if (keyboardAction != null)
        {
            keyboardAction.dispose();
            keyboardAction = null;
        }
        super.uninstallKeyboardActions();
    }

    @Override
    protected Caret createCaret()
    {
        // addCaretWidth reads the width from this caret type; with any other caret a width of 1 is
        // assumed.
        return new CezanneCaret();
    }

    @Override
    protected Rectangle getVisibleEditorRect()
    {
        JTextField textComponent = getJComponent();
        LayoutManager layout = textComponent.getLayout();
        // The rectangle from TextFieldLayout is preferred; the inherited rectangle is used when
        // the layout was replaced or returns no rectangle.
        if (layout instanceof TextFieldLayout)
        {
            Rectangle rect = ((TextFieldLayout) layout).getEditorRect(textComponent);
            if (rect != null)
            {
                return rect;
            }
        }
        return super.getVisibleEditorRect();
    }

    @Override
    public int getBaseline(JComponent c, int width, int height)
    {
        // The inherited baseline is passed through CezanneJavaUtil.adjustBaseline for the
        // component.
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    @Override
    protected void modelChanged()
    {
        // no document yet
        if (getJComponent().getDocument() == null)
        {
            return;
        }
        // The inherited modelChanged builds the view tree from the document, so it runs only once
        // a document exists.
        super.modelChanged();
    }

    @Override
    protected void paintSafely(Graphics g)
    {
        // This UI is passed as the TextPainter; its drawText draws the placeholder and then calls
        // the inherited paintSafely.
        CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
    }

    @Override
    public void drawText(CezanneJVMInternals internals, JComponent c, Graphics g, String name, int x, int y)
    {
        paintPlaceholder(g);
        // Calls the inherited paintSafely, not the overridden one, which would route back into
        // paintText.
        super.paintSafely(g);
    }

    /**
     * Draws the hint only when every one of these holds: the field is not the focus owner, the
     * document is empty, the hint client property is a String, an editor rectangle exists and a
     * color can be found.
     */
    protected void paintPlaceholder(Graphics g)
    {
        final JTextField textField = getJComponent();

        if (textField.isFocusOwner())
        {
            return;
        }

        if (hasDocumentText())
        {
            return;
        }

        String text = null;

        final Object clientProperty = textField.getClientProperty(CezanneClientPropertyKeys.TEXT_FIELD_HINT);
        if (clientProperty instanceof String)
        {
            text = (String) clientProperty;
        }

        // get out if we have none to show
        if (text == null)
        {
            return;
        }

        final Rectangle r = getVisibleEditorRect();
        if (r == null)
        {
            return;
        }

        final CezanneContext<? extends JComponent> context = getContext();

        // get color that is used as "watermark" color
        final CezanneGraphicsUtils gu = context.getGraphicsUtils();
        // PLACEHOLDER_COLOR wins; without it the foreground color is used at half its alpha.
        Color color = PLACEHOLDER_COLOR.getColor(context);

        if (color == null)
        {
            color = context.getColor(ColorUsage.FOREGROUND);
            if (color != null)
            {
                // halve the alpha of the color
                final int col = color.getRGB();
                // The mask and shift yield the alpha as 0 to 255, for example 0xFF336699 gives
                // 255; halved to 127, the new color is 0x7F336699.
                final int alpha = ((col & 0xFF000000) >> 24) & 0xFF;
                color = new Color((col & 0x00FFFFFF) | ((alpha / 2) << 24), true);
            }
        }

        // need a color to render the text...
        if (color == null)
        {
            return;
        }

        final Graphics g2 = g.create();
        try
        {
            g.setColor(color);
            g.setFont(textField.getFont());

            gu.drawText(context, g, text, r.x, r.y, r.width, r.height, 2, 0, -1);
        }
        finally
        {
            g2.dispose();
        }
    }

    protected boolean hasDocumentText()
    {
        // A missing document counts as having no text, so the placeholder can still be drawn.
        final Document doc = getJComponent().getDocument();
        if (doc == null)
        {
            return false;
        }
        return doc.getLength() > 0;
    }

    @Override
    protected void installListeners()
    {
        super.installListeners();

        // Created after the inherited listeners; uninstallListeners removes it and clears the
        // field.
        focusListener = new FocusHandler(getJComponent());
        getJComponent().addFocusListener(focusListener);
    }

    @Override
    protected void uninstallListeners()
    {
        // Also removes the shared mouse listener that installStyle may have added; removing a
        // listener that is not registered does nothing in AWT.
        getJComponent().removeMouseListener(ListenerConstants.MOUSE_LISTENER);
        getJComponent().removeFocusListener(focusListener);

        focusListener = null;

        super.uninstallListeners();
    }

    @Override
    protected void paintBackground(Graphics g)
    {
        // intentionally empty
    }

    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        // All three size methods take the inherited size and widen it by the caret width and by
        // the visible embedded action buttons.
        Dimension dim = super.getPreferredSize(c);
        addCaretWidth(dim);
        addEmbeddedComponentSizes(dim);
        return dim;
    }

    @Override
    public Dimension getMinimumSize(JComponent c)
    {
        Dimension dim = super.getMinimumSize(c);
        addCaretWidth(dim);
        addEmbeddedComponentSizes(dim);
        return dim;
    }

    @Override
    public Dimension getMaximumSize(JComponent c)
    {
        Dimension dim = super.getMaximumSize(c);
        addCaretWidth(dim);
        addEmbeddedComponentSizes(dim);
        return dim;
    }

    protected void addCaretWidth(final Dimension dim)
    {
        int caretWidth = 1;

        if (getJComponent() != null)
        {
            Caret caret = getJComponent().getCaret();
            if (caret instanceof CezanneCaret)
            {
                caretWidth = ((CezanneCaret) caret).getCaretWidth();
            }
        }

        // make room for the caret
        dim.width = Math.max(dim.width, dim.width + caretWidth);
    }

    /**
     * Each visible ActionButton adds its preferred width; the height becomes the larger of the
     * current height and the button height plus the vertical insets. For example 120x20 with a
     * 16x16 button and insets of 3 at top and bottom gives 136x22.
     */
    protected void addEmbeddedComponentSizes(final Dimension dim)
    {
        Insets insets = null;

        for (Component c : getJComponent().getComponents())
        {
            if (c instanceof ActionButton)
            {
                final ActionButton button = (ActionButton) c;
                if (button.isVisible())
                {
                    Dimension size = button.getPreferredSize();

                    if (insets == null)
                    {
                        // only lazy fetch insets if required
                        insets = getJComponent().getInsets();
                    }

                    // The sums are computed in long and capped at Integer.MAX_VALUE, so huge sizes
                    // do not wrap to negative values.
                    dim.width = (int) Math.min(Integer.MAX_VALUE, (long) dim.width + size.width);
                    dim.height = (int) Math.min(Integer.MAX_VALUE, Math.max(dim.height, (long) size.height + insets.top + insets.bottom));
                }
            }
        }

    }

    @Override
    public Rectangle caretAdjustVisibility(final CezanneCaret caret, final Rectangle r)
    {
        // Returns the rectangle unchanged, so the caret's visibility adjustment is left as it is.
        return r;
    }

    @Override
    public Point caretSettingMagicCaretPosition(final CezanneCaret caret, final Point p)
    {
        return p;
    }

    /**
     * Ten strings filled in the static block and used by index as property names, as action map
     * keys and as the names of the reflected BasicTextUI members.
     */
    private static final String[] lookupStrings;
    static
    {
        String[] strings = new String[10];
        for (int index = 0; index < strings.length; index++)
        {
            strings[index] = decode("");
        }

        // The array has to be filled before the hooks below are built, because they take their
        // member names from it.
        lookupStrings = strings;

        textComponentHook = new SafeField<JTextComponent>(BasicTextUI.class, lookupStrings[7]);
        propertyListenerHook = new SafeField<Object>(BasicTextUI.class, lookupStrings[6]);
        mouseListenerHook = new SafeField<Object>(BasicTextUI.class, lookupStrings[9]);
        transferHandlerHook = new SafeMethod.PropertyAccessor<BasicTextUI, TransferHandler>(BasicTextUI.class, lookupStrings[8], null);
        customUIEnabled = false;
        // If any hook fails to resolve, installUI always takes the inherited path, whatever
        // customUIEnabled says.
        canUseCustomUI = textComponentHook.isAvailable() && propertyListenerHook.isAvailable() && mouseListenerHook.isAvailable() && transferHandlerHook.isAvailable();
    }

    // restores a string that is stored XOR-scrambled
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length)
        {
            int key;
            switch (position % 5)
            {
            case 0:
                key = 67;
                break;
            case 1:
                key = 45;
                break;
            case 2:
                key = 52;
                break;
            case 3:
                key = 31;
                break;
            default:
                key = 27;
                break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        return new String(chars).intern();
    }

}
