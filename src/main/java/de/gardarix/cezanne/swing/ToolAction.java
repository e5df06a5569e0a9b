package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.util.DisposeUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * An action of the file chooser's tool bar. Text, mnemonic and icon come from a resource key;
 * performing and the enabled state follow the delegate action.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ToolAction extends AbstractAction implements DisposeUtil.Disposable, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    protected Action delegate;

    /**
     * Registers itself on the delegate; dispose must run to remove that listener, or the delegate
     * keeps this action reachable.
     */
    public ToolAction(BaseFileChooserUI ui, String resourceKey, Action delegate) {
        this.delegate = delegate;
        Locale locale = ui.getFileChooser().getLocale();
        MnemonicText text = new MnemonicText(resourceKey, locale);
        // The icon is looked up under the resource key plus "Icon", for the chooser's locale.
        Icon icon = UIManager.getIcon(resourceKey + "Icon", locale);
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, text.getText());
        putValue(MNEMONIC_KEY, text.getMnemonic());
        // Only an action without an icon gets a name: the resource text, else the delegate's name.
        // With an icon the text is only the short description.
        if (icon == null) {
            putValue(NAME, text.getText() != null ? text.getText() : delegate.getValue(NAME));
        }
        // Starts from the delegate's current state; later changes arrive through propertyChange.
        setEnabled(delegate.isEnabled());
        delegate.addPropertyChangeListener(this);
    }

    /**
     * Stores a value as AbstractAction does. Keys that are hidden strings stand empty in this copy,
     * where they would all collide, so a value under an empty key is not stored.
     */
    @Override
    public void putValue(String key, Object newValue) {
        if (!key.isEmpty()) {
            super.putValue(key, newValue);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        delegate.actionPerformed(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Only the enabled state is mirrored; other delegate changes, such as its name, are
        // ignored.
        if ("enabled".equals(e.getPropertyName())) {
            setEnabled(delegate.isEnabled());
        }
    }

    @Override
    public void dispose() {
        delegate.removePropertyChangeListener(this);
    }
}
