package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The combo box of the directory chain in the file chooser's tool bar.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DirectoryComboBox extends JComboBox<File> {

    private static final long serialVersionUID = 1L;

    public DirectoryComboBox(FileChooserToolBar toolBar, String name, ComboBoxModel<File> model) {
        super(model);
        setName(name);
        // The renderer is an inner class of the tool bar, so it is created through, and bound to,
        // this tool bar instance.
        setRenderer(toolBar.new FileCellRenderer());
    }
}
