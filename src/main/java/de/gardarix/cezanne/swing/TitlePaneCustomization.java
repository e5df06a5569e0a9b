package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * The parts of a title pane (of a window or an internal frame) that applications and the
 * root pane layout may customize.
 */
@API
@CodeGroup("cezanne-core")
public interface TitlePaneCustomization {

    /** Whether the window or frame of the title pane is active. */
    boolean isActive();

    /** Whether the title pane hosts the menu bar. */
    boolean isMenuBarShown();

    JMenuBar getTitleMenuBar();

    void setTitleMenuBar(JMenuBar bar);

    JComponent getLeftAdditionalComponent();

    JComponent getRightAdditionalComponent();

    /** The container before the title that applications may fill. */
    default JComponent getLeadingCustomizationContainer() {
        // Leading is always the left component here, whatever the component orientation;
        // implementations override this to differ.
        return getLeftAdditionalComponent();
    }

    /** The container after the title that applications may fill. */
    default JComponent getTrailingCustomizationContainer() {
        // Likewise trailing is always the right component.
        return getRightAdditionalComponent();
    }
}
