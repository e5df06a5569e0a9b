/*
 * Shows one colour as a bordered, filled box, lets the user pick a new colour with a Swing colour
 * chooser, and lets swatches exchange colours by drag and drop. A single shared mouse handler
 * sends left clicks to chooseColor and left-button drags to the swatch's own transfer handler. The
 * editable and draggable flags, along with the enabled state and whether a colour is set, decide
 * what the chooser, drag export and drop import allow. Changes to colour, editability and
 * draggability are fired as property changes named by entries of the messages array.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.cezanne.color.CezanneColorUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * A {@link ColorSwatch} represents a single (optionally transparent) color
 * value. It allows to preview it ({@link #paintComponent(Graphics) painting})
 * and choose another color ({@link #chooseColor()}).
 *
 */
@CodeGroup("cezanne-devtools")
public class ColorSwatch extends JLabel {

    private static final long serialVersionUID = 1L;

    /**
     * The current color.
     */
    protected Color color;

    /**
     * true, if the swatch can be edited by a user.
     */
    protected boolean editable;

    /**
     * @see #isDraggable()
     */
    protected boolean draggable;

    /**
     * Creates a swatch with no preferred size that is neither editable nor draggable.
     */
    public ColorSwatch() {
        this(null);
    }

    public ColorSwatch(Dimension preferredSize) {
        this(preferredSize, false, false);
    }

    /**
     * messages[3] becomes the label text, but paintComponent never calls the superclass, so that
     * text is not drawn. Because editable starts false, setEditable(false) returns early, leaving
     * no tooltip and the default cursor.
     */
    public ColorSwatch(Dimension preferredSize, boolean editable, boolean draggable) {
        super(messages[3]);
        if (preferredSize != null) {
            this.setPreferredSize(preferredSize);
        }
        // Opaque is correct because paintComponent always fills the whole bounds.
        this.setOpaque(true);
        this.setBorder(new CompoundBorder(new LineBorder(Color.WHITE, 1), new LineBorder(
                Color.BLACK, 1)));
        // One stateless handler is shared by all swatches and registered for both clicks and
        // drags.
        this.addMouseMotionListener(SwatchMouseHandler.INSTANCE);
        this.addMouseListener(SwatchMouseHandler.INSTANCE);
        this.setEditable(editable);
        this.setDraggable(draggable);
        // Each swatch gets its own transfer handler; the mouse handler reaches it through
        // getTransferHandler.
        this.setTransferHandler(new SwatchTransferHandler());
    }

    /**
     * A null colour shows as solid black. Otherwise white is painted first, so a translucent
     * colour is blended over white rather than over whatever lies behind. For example, alpha 128
     * red shows as pink.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Color color = this.getColor();
        if (color == null) {
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        } else {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(color);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    @ReflectionTarget
    public Color getColor() {
        return this.color;
    }

    /**
     * Component.firePropertyChange drops the event when old and new values are equal and non-null,
     * so listeners only see real changes, but repaint runs on every call.
     */
    @ReflectionTarget
    public void setColor(Color color) {
        Color oldValue = this.color;
        this.color = color;
        this.firePropertyChange(messages[2], oldValue, this.color);
        this.repaint();
    }

    @ReflectionTarget
    public boolean isEditable() {
        return this.editable;
    }

    @ReflectionTarget
    public void setEditable(boolean editable) {
        // Returning on an unchanged value avoids resetting the cursor and tooltip and firing a
        // redundant event.
        boolean oldValidValue = this.editable;
        if (editable == oldValidValue) {
            return;
        }
        this.editable = editable;
        if (this.editable) {
            this.setToolTipText(messages[0]);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            this.setToolTipText(null);
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        this.firePropertyChange(messages[1], oldValidValue, editable);
    }

    /**
     * <div id="en">@return true, if this swatch can be dragged to another place in
     * the user interfaces</div>
     */
    @ReflectionTarget
    public boolean isDraggable() {
        return this.draggable;
    }

    /**
     * <div id="en">sets whether or not this swatch can be dragged to another place
     * in the user interfaces.</div>
     *
     * @param draggable
     *            <div id="en">true, if this swatch can be dragged to another
     *            place.</div>
     */
    @ReflectionTarget
    public void setDraggable(boolean draggable) {
        // There is no early return here, but the boolean firePropertyChange overload ignores equal
        // values, so an unchanged flag fires nothing.
        boolean oldValue = this.draggable;
        this.draggable = draggable;
        this.firePropertyChange(messages[5], oldValue, draggable);
    }

    /**
     * Tries to open a {@link JColorChooser} in order to set the {@link #color}.
     */
    protected void chooseColor() {
        // Disabled or read-only swatches ignore clicks silently.
        if (!this.isEnabled() || !this.isEditable()) {
            return;
        }
        Color oldColor = this.getColor();
        // showDialog blocks until the dialog closes and returns null on cancel, which leaves the
        // colour untouched.
        Color newChosenColor = JColorChooser.showDialog(this, messages[4], oldColor);
        if (newChosenColor == null) {
            return;
        }
        // Only the low 24 RGB bits are compared, so a choice with the same RGB as the current
        // colour is treated as no change, whatever its alpha.
        if ((oldColor != null) && ((newChosenColor.getRGB() & 0xffffff) == (oldColor.getRGB() & 0xffffff))) {
            return;
        }
        // The chosen RGB keeps the current alpha, or becomes fully opaque when there is no colour
        // yet. Example: old 0x80FF0000 and chosen 0xFF00FF00 give 0x00FF00 | 0x80000000 =
        // 0x8000FF00.
        int oldAlpha = (newChosenColor.getRGB() & 0xffffff);
        int rgb = oldAlpha;
        if (oldColor == null) {
            rgb |= 0xff000000;
        } else {
            rgb |= (oldColor.getRGB() & 0xff000000);
        }
        Color newColor = new Color(rgb, true);
        // The rebuilt colour passes through CezanneColorUtil.mergeColors with the old colour, and
        // that result is what gets stored and fired.
        newColor = CezanneColorUtil.mergeColors(newColor, oldColor);
        this.setColor(newColor);
    }

    /**
     * The handler casts the event source to ColorSwatch, so it must only be attached to swatches.
     */
    protected static class SwatchMouseHandler extends MouseAdapter {

        public static final SwatchMouseHandler INSTANCE = new SwatchMouseHandler();

        @Override
        public void mouseClicked(final MouseEvent e) {
            // A double click also delivers a first event with count 1, which opens the chooser.
            // The later event with count 2 is ignored, so the dialog opens once.
            if (e.getClickCount() != 1 || e.getButton() != MouseEvent.BUTTON1) {
                return;
            }
            ((ColorSwatch) e.getComponent()).chooseColor();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // Dragging is only started with the left button and only for draggable swatches.
            if (SwingUtilities.isLeftMouseButton(e)) {
                ColorSwatch swatch = (ColorSwatch) e.getComponent();
                if (swatch.isDraggable()) {
                    TransferHandler transfer = swatch.getTransferHandler();
                    // exportAsDrag consults getSourceActions, so a disabled swatch or one without
                    // a colour starts no drag.
                    transfer.exportAsDrag(swatch, e, TransferHandler.COPY);
                }
            }
        }
    }

    protected static class SwatchTransferHandler extends TransferHandler {

        private static final long serialVersionUID = 1L;

        public static final SwatchTransferHandler INSTANCE = new SwatchTransferHandler();

        public SwatchTransferHandler() {
            super();
        }

        /**
         * Drags are offered only as copies, and only when there is a colour to carry.
         */
        @Override
        public int getSourceActions(JComponent c) {
            ColorSwatch swatch = (ColorSwatch) c;
            if (!swatch.isEnabled()) {
                return NONE;
            }
            if (swatch.getColor() == null) {
                return NONE;
            }
            return TransferHandler.COPY;
        }

        @Override
        public boolean canImport(JComponent c, DataFlavor[] flavors) {
            ColorSwatch swatch = (ColorSwatch) c;
            if (!swatch.isEnabled() || !swatch.isEditable()) {
                return false;
            }
            for (DataFlavor flavor : flavors) {
                if (ColorTransferable.FLAVOR.match(flavor)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            ColorSwatch swatch = (ColorSwatch) c;

            Color color = swatch.getColor();
            return new ColorTransferable(color);
        }

        @Override
        public boolean importData(JComponent c, Transferable t) {
            ColorSwatch swatch = (ColorSwatch) c;
            boolean canImport = false;
            try {
                canImport = this.canImport(swatch, t.getTransferDataFlavors());
            } catch (Exception e1) {
                throw e1;
            }
            if (!canImport) {
                return false;
            }
            try {
                if (!t.isDataFlavorSupported(ColorTransferable.FLAVOR)) {
                    return false;
                }
                // The dropped value goes through setColor, so listeners are notified and the
                // swatch repaints. Any failure while reading the data is printed, and false is
                // returned.
                Color color = (Color) t.getTransferData(ColorTransferable.FLAVOR);
                swatch.setColor(color);
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Holds six strings: the editable tooltip [0], the property names for editable [1], colour [2]
     * and draggable [5], the label text [3] and the chooser title [4].
     */
    private static final String[] messages;

    // Decodes the messages when the class is loaded.
    static {
        // Runs six passes in a fixed order. Each pass turns one encoded string into characters,
        // transforms them in place, interns the result and stores it at the current index.
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int ready;
            if (length == 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            while (true) {
                if (ready == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys, chosen by its position
                        // modulo 5, so the key sequence repeats every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 115;
                                break;
                            case 2:
                                key = 108;
                                break;
                            case 3:
                                key = 113;
                                break;
                            default:
                                key = 26;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // end is non-zero whenever this loop runs, so one character is transformed
                        // per inner step before the outer check comes back.
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        at = end;
                    }
                    ready = 1;
                    continue;
                }
                // Once every character has been processed, the finished string is stored and the
                // state decides the next slot.
                if (end <= pos) {
                    String value = new String(buffer).intern();
                    // The states run in order: default (-1) fills index 0, then states 0 to 4 fill
                    // indexes 1 to 5, each setting up the next state.
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            // messages is assigned only after the sixth string is stored, so the
                            // field is never seen partly filled.
                            messages = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                ready = 0;
            }
        }
    }
}
