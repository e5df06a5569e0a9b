/*
 * Draws and lays out a JScrollBar through a CezanneContext that holds the component and its style.
 * installUI creates the context and two helpers, one for the track and one for the thumb, before
 * the BasicScrollBarUI install sequence runs, because installDefaults already calls updateStyle on
 * that context. Style values for thickness, repaint scope and absolute positioning are read in
 * installStyle and later shape the preferred size, the repaint area and the track clicks. Painting
 * sends the context's paint back to the track helper and then the thumb helper, using the track
 * and thumb rectangles that the basic layout computed. uninstallUI tears things down in reverse
 * and discards the context last.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesScrollBar;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollBarUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneScrollBarUI extends BasicScrollBarUI implements CezanneUI<JScrollBar>, CezannePropertiesScrollBar,
        PropertyChangeListener, ScalingLayout {

    /**
     * Create the UI instance.
     *
     * @param instance The component for which the UI object is required.
     *
     * @return The UI object .
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent instance) {
        return new CezanneScrollBarUI();
    }

    protected CezanneContext<JScrollBar> context;

    protected TrackHelper trackHelper;

    protected ThumbHelper thumbHelper;

    protected boolean repaintTrack;

    protected boolean repaintAll;

    protected int thickness;

    @Override
    public void installUI(final JComponent jComponent) {
        // The context must exist before super.installUI, because installDefaults,
        // uninstallDefaults and getJComponent all use it.
        this.context = CezanneUtil.createContextForComponentUI(this, (JScrollBar) jComponent);
        this.trackHelper = new TrackHelper(this);
        this.thumbHelper = new ThumbHelper(this);
        super.installUI(jComponent);
        thumbHelper.install();
        trackHelper.install();

        // Called once with a null event so the scroll bar is laid out from the current model
        // values right after install; the basic model listener does not read its event argument.
        ChangeListener changeListener = createModelListener();
        changeListener.stateChanged(null);
    }

    @Override
    public void uninstallUI(final JComponent jComponent) {
        // Super runs first, so uninstallDefaults can still reach the context to uninstall the
        // style; the context is disposed and cleared only afterwards.
        super.uninstallUI(jComponent);
        trackHelper.uninstall();
        trackHelper = null;
        thumbHelper.uninstall();
        thumbHelper = null;
        this.context.dispose();
        this.context = null;
    }

    @Override
    protected void installDefaults() {
        // BasicScrollBarUI defaults are not loaded here. Only track highlighting, the layout and
        // the style are set up.
        trackHighlight = NO_HIGHLIGHT; // CezanneScrollBarUI does not highlight the track
        LayoutManager layout = scrollbar.getLayout();
        // An application-supplied layout is kept; only a missing layout or one installed by a UI
        // is replaced by this object.
        if ((layout == null) || (layout instanceof UIResource)) {
            scrollbar.setLayout(this);
        }
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstallStyle();
        super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        scrollbar.addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();
        scrollbar.removePropertyChangeListener(this);
    }

    @Override
    public void installStyle(final CezanneContext<JScrollBar> context, final boolean initial, final boolean onlyScale) {
        // Thickness is read even on a scale-only update, since it is the one scale-dependent value
        // used by getPreferredSize; the repaint flags and the keyboard actions stay as they are in
        // that case.
        thickness = THICKNESS.get(context);
        if (onlyScale) {
            return;
        }
        repaintTrack = REPAINT_TRACK.get(context);
        repaintAll = REPAINT_ALL.get(context);
        // After a restyle the keyboard actions are removed and installed again; on the first
        // install they are left to the normal install sequence.
        if (!initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @Override
    @UnclarifiedRequirement
    public JScrollBar getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JScrollBar> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Any orientation other than HORIZONTAL is reported as VERTICAL.
        return getJComponent().getOrientation() == JScrollBar.HORIZONTAL ? CezanneDirection.HORIZONTAL
                : CezanneDirection.VERTICAL;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // Replaces the basic update, so no background fill happens here; this is the only path
        // that passes true as the first flag to the context's paint.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JScrollBar> ctx, final Graphics g) {
        // Bounds are copied from the rectangles the basic layout keeps current on each paint, and
        // the track is drawn before the thumb so the thumb covers it.
        trackHelper.setBounds(trackRect);
        trackHelper.paint(g);
        thumbHelper.setBounds(thumbRect);
        thumbHelper.paint(g);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent pce) {
        String name = pce.getPropertyName();
        // The arrow directions are recomputed before the style update, so the style is applied to
        // buttons that already point the right way.
        if (CezanneUtil.isStyleChange(pce, context) || STRINGS[0].equals(name)) {
            updateArrowDirections();
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        // Thumb rollover is never reported, whatever the mouse position.
        return false;
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing is left to the context instead of the component's bounds.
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
    protected BasicScrollBarUI.TrackListener createTrackListener() {
        // Keeps the basic track behaviour and adds a thumb repaint on left presses.
        return new ThumbPressListener();
    }

    @Override
    protected void configureScrollBarColors() {
    }

    @Override
    protected void installComponents() {
        JScrollBar sb = getJComponent();
        incrButton = createIncreaseButton(getIncreaseDirection().getCompass()); // SOUTH or EAST
        decrButton = createDecreaseButton(getDecreaseDirection().getCompass()); // NORTH or WEST
        sb.add(incrButton);
        sb.add(decrButton);

        // Force the children's enabled state to be updated.
        sb.setEnabled(sb.isEnabled());
    }

    /**
     * Vertical bars decrease towards NORTH. Horizontal bars decrease towards WEST when
     * left-to-right and towards EAST when right-to-left, so an RTL bar has its decrease arrow on
     * the right. Any other orientation value throws.
     */
    protected CezanneDirection getDecreaseDirection() {
        JScrollBar sb = getJComponent();
        switch (sb.getOrientation()) {
            case SwingConstants.VERTICAL:
                return CezanneDirection.NORTH;
            case SwingConstants.HORIZONTAL:
                return sb.getComponentOrientation().isLeftToRight() ? CezanneDirection.WEST : CezanneDirection.EAST;
            default:
                throw new IllegalStateException(STRINGS[2] + sb.getOrientation());
        }
    }

    /**
     * Mirror of getDecreaseDirection: SOUTH for vertical bars, and EAST or WEST for horizontal
     * bars depending on component orientation.
     */
    protected CezanneDirection getIncreaseDirection() {
        JScrollBar sb = getJComponent();
        switch (sb.getOrientation()) {
            case SwingConstants.VERTICAL:
                return CezanneDirection.SOUTH;
            case SwingConstants.HORIZONTAL:
                return sb.getComponentOrientation().isLeftToRight() ? CezanneDirection.EAST : CezanneDirection.WEST;
            default:
                throw new IllegalStateException(STRINGS[1] + sb.getOrientation());
        }
    }

    protected void updateArrowDirections() {
        // Only CezanneArrowButton instances are updated; buttons of other types returned by
        // overridden create methods keep their direction.
        if (incrButton instanceof CezanneArrowButton) {
            ((CezanneArrowButton) incrButton).setDirection(getIncreaseDirection());
        }
        if (decrButton instanceof CezanneArrowButton) {
            ((CezanneArrowButton) decrButton).setDirection(getDecreaseDirection());
        }
    }

    @Override
    protected void uninstallComponents() {
        JScrollBar sb = getJComponent();
        sb.remove(incrButton);
        sb.remove(decrButton);
    }

    @Override
    public boolean getSupportsAbsolutePositioning() {
        return SUPPORTS_ABSOLUTE_POSITIONING.get(getContext());
    }

    protected class ThumbPressListener extends TrackListener {

        /**
         * Declared explicitly so the constructor is protected instead of taking the class's
         * default access.
         */
        protected ThumbPressListener() {
        }

        @Override
        public void mousePressed(final MouseEvent e) {
            // The basic press handling always runs; the extra repaint is added only for an enabled
            // bar, a left button and a press inside the thumb.
            super.mousePressed(e);
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }

            JScrollBar scrollbar = getJComponent();
            if (!scrollbar.isEnabled()) {
                return;
            }
            if (getThumbBounds().contains(e.getX(), e.getY())) {
                // Passing null limits the thumb-only repaint to the current thumb rectangle, since
                // the thumb has not moved.
                repaintThumbArea(null);
            }
        }
    }

    @Override
    protected void setThumbBounds(final int x, final int y, final int width, final int height) {
        // Nothing happens when the bounds are unchanged, which avoids repaints during layouts that
        // do not move the thumb.
        if ((this.thumbRect.x != x) ||
                (this.thumbRect.y != y) ||
                (this.thumbRect.width != width) ||
                (this.thumbRect.height != height)) {
            Rectangle oldThumbRect = this.thumbRect;
            // A new Rectangle is assigned rather than the old one mutated, so the old bounds
            // remain available for the repaint union below.
            this.thumbRect = new Rectangle(x, y, width, height);
            repaintThumbArea(oldThumbRect);
            setThumbRollover(false);
        }
    }

    protected void repaintThumbArea(final Rectangle oldRect) {
        if (repaintAll) {
            scrollbar.repaint();
        } else if (repaintTrack) {
            scrollbar.repaint(getTrackBounds());
        } else {
            // Repaints the union of the new and old thumb rectangles. Example: new thumb
            // (0,10,12,20) and old thumb (0,30,12,20) give x1=0, y1=10, x2=12, y2=50, so
            // repaint(0,10,12,40) covers both positions.
            int x1 = thumbRect.x;
            int y1 = thumbRect.y;
            int x2 = thumbRect.x + thumbRect.width;
            int y2 = thumbRect.y + thumbRect.height;
            if (oldRect != null) {
                x1 = Math.min(x1, oldRect.x);
                y1 = Math.min(y1, oldRect.y);
                x2 = Math.max(x2, oldRect.x + oldRect.width);
                y2 = Math.max(y2, oldRect.y + oldRect.height);
            }
            scrollbar.repaint(x1, y1, x2 - x1, y2 - y1);
        }
    }

    /**
     * Returns the dimension for the scroll bar.
     * The size is built from the configured thickness and the scroll bar's insets.
     *
     * @param c The scroll bar for which the preferred size is returned.
     *
     * @return The preferred size.
     */
    @Override
    public Dimension getPreferredSize(final JComponent c) {
        Dimension size;
        // The c argument is ignored and the installed scrollbar is measured. The thickness from
        // the style sets the cross-axis size and 48 is the length along the axis; for example, a
        // vertical bar with thickness 12 starts at 12x48 before the insets are added.
        if (scrollbar.getOrientation() == SwingConstants.VERTICAL) {
            size = new Dimension(thickness, 48);
        } else {
            size = new Dimension(48, thickness);
        }
        CezanneJavaUtil.addInsets(size, scrollbar.getInsets());
        return size;
    }

    @Override
    protected JButton createDecreaseButton(final int orientation) {
        // The orientation arrives as the compass constant chosen in installComponents and is
        // turned back into a CezanneDirection.
        return new CezanneArrowButton(STRINGS[3], null, CezanneDirection.forCompass(orientation));
    }

    @Override
    protected JButton createIncreaseButton(final int orientation) {
        return new CezanneArrowButton(STRINGS[4], null, CezanneDirection.forCompass(orientation));
    }

    @Override
    protected Rectangle getThumbBounds() {
        return super.getThumbBounds();
    }

    /**
     * Exposes the basic UI's dragging flag, which is otherwise visible only to subclasses.
     */
    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Replaces the basic field that sets the lower bound of the thumb size at layout time;
     * installDefaults does not fill it from UIManager.
     */
    public void setMinimumThumbSize(final Dimension minimumThumbSize) {
        this.minimumThumbSize = minimumThumbSize;
    }

    public void setMaximumThumbSize(final Dimension maximumThumbSize) {
        this.maximumThumbSize = maximumThumbSize;
    }

    /**
     * Slot 0 is the property name watched by propertyChange, slots 1 and 2 begin the messages for
     * an unexpected orientation, and slots 3 and 4 are the first argument of the decrease and
     * increase arrow buttons.
     */
    private static final String[] STRINGS;

    // Decodes the string table at class load time.
    static {
        // Each pass of the labelled loop produces one interned string for the slot given by index.
        // The default branch fills slot 0, cases 0 to 2 fill slots 1 to 3 and advance step, and
        // case 3 fills slot 4 and assigns the array to STRINGS, leaving the loop.
        String[] strings = new String[5];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int mode;
            if (length == 1) {
                mode = 0;
            } else {
                mode = 1;
            }
            while (true) {
                if (mode == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 106;
                                break;
                            case 1:
                                key = 40;
                                break;
                            case 2:
                                key = 108;
                                break;
                            case 3:
                                key = 109;
                                break;
                            default:
                                key = 43;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = strings;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = strings;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = strings;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }
}
