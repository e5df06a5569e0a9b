/*
 * A combo box UI that hands styling, painting and hit testing to a CezanneContext created for the
 * component, and paints only the current value itself. The context must exist before the basic UI
 * installs, because installDefaults calls updateStyle. It must also outlive super.uninstallUI,
 * because uninstallDefaults asks it to remove the style. Style-related property changes on the
 * combo run updateStyle again.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * UI delegate of {@link JComboBox}.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneComboBoxUI extends BasicComboBoxUI implements CezanneUI<JComboBox<?>>, PropertyChangeListener {

    protected CezanneContext<JComboBox<?>> context;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneComboBoxUI();
    }

    @Override
    public void installUI(JComponent c) {
        // Created before super.installUI so that installDefaults can reach it.
        context = CezanneUtil.createContextForComponentUI(this, (JComboBox<?>) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        // The basic uninstall runs first because uninstallDefaults still uses the context; the
        // context is disposed and dropped only afterwards.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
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
        // The UI listens to its own combo so it sees style changes; uninstallListeners removes the
        // listener before the basic listeners go.
        comboBox.addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        comboBox.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JComboBox<?>> ctx, boolean initial, boolean onlyScale) {
        // A restyle that is neither the first install nor scale-only reinstalls the keyboard
        // actions, so the bindings follow the new style.
        if (!onlyScale && !initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @Override
    protected JButton createArrowButton() {
        return new CezanneArrowButton("ComboBox.arrowButton", null, CezanneDirection.SOUTH);
    }

    @Override
    protected ListCellRenderer<Object> createRenderer() {
        return new RendererUIResource();
    }

    @Override
    @UnclarifiedRequirement
    public JComboBox<?> getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JComboBox<?>> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);
        // Flag 8 is added to the component state whenever the editor component has focus, on top
        // of whatever the combo itself reports.
        if (editor != null && editor.hasFocus()) {
            state |= 8;
        }
        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(Graphics g, JComponent c) {
        // Both update and paint refresh the context before painting; they differ only in the first
        // flag, which is true from update and false from paint.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JComboBox<?>> ctx, Graphics g) {
        // An editable combo shows its value in the editor component, so the current value is
        // painted here only when the combo is not editable.
        if (!comboBox.isEditable()) {
            paintCurrentValue(g, rectangleForCurrentValue(), false);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only property changes that CezanneUtil treats as style changes for this context run
        // updateStyle again.
        if (CezanneUtil.isStyleChange(e, context)) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return false;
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
    public int getBaseline(JComponent c, int width, int height) {
        // The basic baseline is passed through the shared adjustment for this component before it
        // is returned.
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    /** The renderer installed by this UI; replaced when the UI changes. */
    protected static class RendererUIResource extends CezanneComboBoxRenderer implements UIResource {
        private static final long serialVersionUID = 1L;

        public RendererUIResource() {
            super(true);
        }
    }
}
