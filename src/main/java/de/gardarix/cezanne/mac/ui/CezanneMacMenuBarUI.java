/*
 * Supplies a menu bar UI delegate that builds on the Aqua menu bar delegate and sends styling,
 * painting and hit testing through a per-component CezanneContext. The static factory can set a
 * system property from the look-and-feel's platform config while the delegate is built, then
 * restore or clear it. installUI must create the context before the superclass installation runs,
 * because the installDefaults and installListeners overrides read it. uninstallUI disposes the
 * context only after the superclass has finished. A static table, filled once at class load,
 * supplies the property names and log messages.
 */
package de.gardarix.cezanne.mac.ui;

import com.apple.laf.AquaMenuBarUI;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneLayouts;
import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-mac")
@ReflectionTarget
public class CezanneMacMenuBarUI extends AquaMenuBarUI implements CezanneUI<JMenuBar>,
        CezannePropertiesMenuBar, java.beans.PropertyChangeListener {

    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneMacMenuBarUI.class);
    /**
     * Set when any property access throws SecurityException and never reset, so every later
     * createUI call skips the property handling.
     */
    protected static boolean securityBlocked = false;

    /**
     * Created in installUI and nulled in uninstallUI, so members that read it are only usable
     * while the delegate is installed.
     */
    protected CezanneContext<JMenuBar> context;

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        // Marks whether this call changed a property, so only the call that set it restores it.
        boolean propertySet = false;
        String previousValue = null;
        // the property names are hidden strings, empty in this copy, which System.getProperty rejects
        if (!securityBlocked && !strings[6].isEmpty()) {
            try {
                // The config value is applied only when both checked properties are still unset,
                // and only if the look-and-feel, its config and a non-null Boolean value are all
                // present.
                if (System.getProperty(strings[6]) == null
                        && System.getProperty(strings[1]) == null) {
                    final CezanneLookAndFeel clf = CezanneUtil.getCezanneLookAndFeel(null);
                    if (clf != null) {
                        final CezanneConfig config = clf.getConfig();
                        if (config != null) {
                            final Boolean value = config.getPlatformConfig().getMenuBarPropertyValue();
                            if (value != null) {
                                // setProperty returns the earlier value, which is kept so the
                                // restore step can put it back.
                                previousValue = System.setProperty(strings[5], value.toString());
                                propertySet = true;
                                logger.info(CezanneMacMenuBarUI.class, strings[4]);
                            }
                        }
                    }
                }
            } catch (final SecurityException e) {
                securityBlocked = true;
                logger.info(CezanneMacMenuBarUI.class, strings[3]);
            }
        }

        // The property change is in effect while this constructor runs; the set and restore steps
        // bracket exactly this construction.
        final CezanneMacMenuBarUI ui = new CezanneMacMenuBarUI();

        // restore the system property once the UI has been created
        if (propertySet) {
            try {
                // A null earlier value means the property was absent, so it is cleared instead of
                // set, since System.setProperty rejects a null value.
                if (previousValue == null) {
                    System.clearProperty(strings[7]);
                } else {
                    System.setProperty(strings[2], previousValue);
                }
                logger.info(CezanneMacMenuBarUI.class, strings[8]);
            } catch (final SecurityException e) {
                securityBlocked = true;
                logger.info(CezanneMacMenuBarUI.class, strings[0]);
            }
        }

        return ui;
    }

    @Override
    public void installUI(final JComponent c) {
        // The context must exist before super.installUI, which calls installDefaults and
        // installListeners; both of those read the context.
        context = CezanneUtil.createContextForComponentUI(this, (JMenuBar) c);
        super.installUI(c);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // The superclass uninstall runs first, so uninstallDefaults and uninstallListeners can
        // still reach the context before it is disposed.
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // A layout the application set itself is kept. Only a missing layout or a UIResource
        // layout is replaced, with an AxisLayout given axis argument 2.
        if ((menuBar.getLayout() == null) || (menuBar.getLayout() instanceof UIResource)) {
            menuBar.setLayout(new CezanneLayouts.AxisLayout(menuBar, 2));
        }
        context.updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstallStyle();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // Adds this delegate as the menu bar's own property listener, on top of the superclass
        // listeners; uninstallListeners removes it before the superclass ones.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(final CezanneContext<JMenuBar> context,
            final boolean initial, final boolean onlyScale) {
        // On the first styling, keyboard actions come from normal installation. On later restyles
        // they are removed and installed again.
        if (!initial) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @UnclarifiedRequirement
    @Override
    public JMenuBar getJComponent() {
        return context.getComponent();
    }

    @Override
    public de.gardarix.cezanne.CezanneContext<JMenuBar> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(final java.awt.Graphics g, final JComponent c) {
        // update and paint both refresh the context before painting and differ only in the first
        // flag, which is true here.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final java.awt.Graphics g, final JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JMenuBar> context, final java.awt.Graphics g) {
    }

    @Override
    public void propertyChange(final java.beans.PropertyChangeEvent pce) {
        // Restyles only for events the utility classifies as style changes for this context.
        if (CezanneUtil.isStyleChange(pce, this.context)) {
            this.context.updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing is answered by the context rather than by the component bounds.
        return getContext().contains(x, y);
    }

    @Override
    public boolean updateStyle() {
        return false;
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    /**
     * Nine entries, filled once in the static initializer and read by index in createUI.
     */
    private static final String[] strings;
    static {
        final String[] s = new String[9];
        // each entry is stored XOR-encoded
        final String[] encoded = { "", "", "", "", "", "", "", "", "" };
        for (int i = 0; i < encoded.length; i++) {
            final char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                final int key;
                // The key cycles through five values by position, so for example index 7 uses key
                // 58 because 7 % 5 is 2.
                switch (j % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 30;
                    break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interned, so each entry is the canonical shared String instance.
            s[i] = new String(chars).intern();
        }
        strings = s;
    }
}
