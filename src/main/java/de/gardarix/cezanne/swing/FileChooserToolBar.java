/*
 * Builds a non-floatable tool bar for a file chooser UI. It holds a fixed-width label, a combo box
 * of file system roots with the current directory's ancestor chain inserted and indented by depth,
 * plus plain and toggle buttons for the chooser and view settings actions. The instance listens to
 * both the JFileChooser and the FileViewSettings. Chooser events refresh the label, and settings
 * events resync the toggle selection or rebuild the directory list. Picking a combo entry pushes
 * that directory back to the chooser. dispose unregisters the listeners and clears context, so it
 * must be the final call.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.FileViewSettings;
import de.gardarix.cezanne.swing.combobox.CezanneComboBoxRenderer;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.DisposeUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

@CodeGroup("cezanne-core")
public class FileChooserToolBar implements PropertyChangeListener, DisposeUtil.Disposable {

    /**
     * Label whose width can be pinned. A fixedWidth of -1 means no pinning, and every size query
     * then falls back to JLabel.
     */
    protected static class FixedWidthLabel
            extends JLabel {
        private static final long serialVersionUID = 1L;


        /**
         * Width in pixels for preferred, minimum and maximum size, or -1 to keep JLabel's own
         * sizing.
         */
        protected int fixedWidth;


        public FixedWidthLabel(String text, int horizontalAlignment, int width) {
            super(text, horizontalAlignment);
            this.fixedWidth = width;
        }


        @Override
        public Dimension getPreferredSize() {
            // Only the width is replaced; the height still comes from the label's text and font.
            Dimension pref = super.getPreferredSize();
            if (this.fixedWidth != -1)
                pref.width = this.fixedWidth;
            return pref;
        }

        @Override
        public Dimension getMinimumSize() {
            // Minimum and maximum both return the preferred size so the tool bar's box layout can
            // neither stretch nor squeeze a pinned label.
            if (this.fixedWidth != -1)
                return this.getPreferredSize();
            return super.getMinimumSize();
        }

        @Override
        public Dimension getMaximumSize() {
            if (this.fixedWidth != -1)
                return this.getPreferredSize();
            return super.getMaximumSize();
        }
    }

    /**
     * Renders directory combo entries with the chooser's display name and icon, indented by the
     * entry's depth in directoryModel.
     */
    public class FileCellRenderer
            extends CezanneComboBoxRenderer {
        private static final long serialVersionUID = 1L;


        /**
         * One icon instance is reused for every cell and reconfigured on each call; this relies on
         * the renderer painting a single cell at a time.
         */
        protected FileIcon cellIcon = new FileIcon();


        public FileCellRenderer() {
            super(true);
        }


        @Override
        public Component getListCellRendererComponent(
                JList<? extends Object> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass call runs first so its selection colours and state are set before the
            // text and icon are overwritten below.
            super.getListCellRendererComponent(list, value, index, isSelected,
                    cellHasFocus);
            // A null value, such as an empty selection, clears both text and icon instead of
            // reaching the File cast.
            if (value == null) {
                this.setText(""); //$NON-NLS-1$
                this.setIcon(null);
            } else {
                File file = (File) value;
                JFileChooser chooser = FileChooserToolBar.this.context.getFileChooser();

                this.setText(" " + chooser.getName(file)); //$NON-NLS-1$
                this.setIcon(this.cellIcon);
                // The depth comes from the model by list index; for the combo's own display area
                // the index is -1, which getDepth maps to depth 0.
                this.cellIcon.configure(CezanneJavaUtil.isLeftToRight(chooser),
                        chooser.getIcon(file),
                        FileChooserToolBar.this.directoryModel.getDepth(index));
            }
            return this;
        }
    }

    /**
     * Forwards the combo's selection to the file chooser, so choosing an entry changes the
     * chooser's current directory.
     */
    protected class DirectoryChangeListener
            implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            File selected = (File) FileChooserToolBar.this.directoryCombo.getSelectedItem();
            FileChooserToolBar.this.context.getFileChooser().setCurrentDirectory(
                    selected);
        }
    }


    //
    // ToolBar Model.
    //

    public class DirectoryComboModel
            extends AbstractListModel<File>
            implements ComboBoxModel<File> {
        private static final long serialVersionUID = 1L;


        /**
         * Own reference to the chooser UI, separate from the outer class field, used to read
         * roots, view settings and the current directory.
         */
        protected BaseFileChooserUI context;

        /**
         * Entries in display order: the roots, with the current directory's ancestor chain
         * inserted below the root it descends from.
         */
        protected Vector<File> files;
        /**
         * Indent level for each entry of files at the same index, rebuilt by updateDepths whenever
         * files changes.
         */
        protected int[] depths;

        protected File selectedFile;


        public DirectoryComboModel(BaseFileChooserUI context) {
            this.context = context;
            this.files = new Vector<File>();

            // The list is filled at once from the chooser's current directory; with no current
            // directory it stays empty until setDirectory is called.
            File dir = this.context.getFileChooser().getCurrentDirectory();
            if (dir != null)
                this.setDirectory(dir);
        }


        /**
         * Rebuilds the list for dir and selects it; a null dir leaves the list and selection
         * unchanged.
         */
        public void setDirectory(File dir) {
            if (dir == null)
                return;

            this.files.clear();

            File[] roots;
            // Roots come from the view settings when the UI uses custom roots, otherwise from the
            // chooser's FileSystemView.
            if (this.context.usesCustomRoots())
                roots = this.context.getViewSettings().getRoots();
            else
                roots =
                        this.context.getFileChooser().getFileSystemView().getRoots();
            this.files.addAll(Arrays.asList(roots));

            File file = null;
            try {
                // The canonical form makes the ancestor chain match root entries; if it cannot be
                // resolved, the path is used as given.
                file = dir.getCanonicalFile();
            } catch (IOException e) {
                file = dir;
            }

            // Create a vector of current directory and its parents
            Vector<File> parents = new Vector<File>(10);
            File parentDir = file;
            do {
                parents.addElement(parentDir);
            } while ((parentDir = parentDir.getParentFile()) != null);

            // Insert the directory chain below the first parent that is already listed
            int psize = parents.size();
            // Walks the chain from dir upward and stops at the first ancestor already in the list.
            // Example: roots [C:\, D:\] and dir C:\a\b give parents [C:\a\b, C:\a, C:\]; C:\ is
            // found at index 0 with i=2, so C:\a goes to 0+2-1=1 and C:\a\b to 0+2-0=2, giving
            // [C:\, C:\a, C:\a\b, D:\]. If no ancestor is listed, nothing is inserted and only the
            // roots remain.
            for (int i = 0; i < psize; i++) {
                File parent = parents.get(i);
                if (!this.files.contains(parent))
                    continue;

                int index = this.files.indexOf(parent);
                for (int j = i - 1; j >= 0; j -= 1) {
                    DirectoryComboModel.this.files.insertElementAt(
                            parents.get(j), index + i - j);
                }
                break;
            }

            // Depths must be rebuilt before selecting, since setSelectedItem notifies the combo
            // and the renderer then reads getDepth.
            this.updateDepths();
            this.setSelectedItem(file);
        }

        /**
         * Each entry's depth is one more than the nearest earlier entry equal to its parent, else
         * 0. For [C:\, C:\a, C:\a\b, D:\] this gives [0, 1, 2, 0].
         */
        protected void updateDepths() {
            this.depths = new int[this.files.size()];
            for (int i = 0; i < this.depths.length; i += 1) {
                File parent = this.files.get(i).getParentFile();
                this.depths[i] = 0;
                if (parent != null)
                    for (int j = i - 1; j >= 0; j -= 1)
                        if (parent.equals(this.files.get(j))) {
                            this.depths[i] = this.depths[j] + 1;
                            break;
                        }
            }
        }

        public int getDepth(int index) {
            // Out-of-range indexes, including the -1 used when rendering the selected value, and a
            // model not yet filled all yield depth 0.
            return (this.depths == null || index < 0 || index >= this.depths.length) ? 0
                    : this.depths[index];
        }


        //
        // ComboBoxModel
        //

        @Override
        public void setSelectedItem(Object selectedItem) {
            this.selectedFile = (File) selectedItem;
            // The range -1..-1 is the ComboBoxModel signal that the selection changed rather than
            // the list contents.
            this.fireContentsChanged(this, -1, -1);
        }

        @Override
        public Object getSelectedItem() {
            return this.selectedFile;
        }


        //
        // List Model
        //

        @Override
        public int getSize() {
            return this.files.size();
        }

        @Override
        public File getElementAt(int index) {
            return this.files.elementAt(index);
        }
    }

    //
    // UI components
    //


    protected BaseFileChooserUI context;


    /**
     * The built tool bar component, created once by the constructor and returned by getToolBar.
     */
    protected JComponent toolBar;


    protected JLabel label;
    /**
     * Label texts and mnemonics for the two dialog types, chosen by updateLabel.
     */
    protected MnemonicText openLabel;
    protected MnemonicText saveLabel;


    protected JComboBox<File> directoryCombo;
    protected DirectoryComboModel directoryModel;


    protected ToolAction upAction;
    protected ToolAction homeAction;
    protected ToolAction extraAction;


    protected ToolAction iconViewAction;
    protected ToolAction listViewAction;
    protected ToolAction detailViewAction;
    protected ToolAction hiddenFilesAction;


    protected JToggleButton iconViewButton;
    protected JToggleButton listViewButton;
    protected JToggleButton detailViewButton;
    protected JToggleButton hiddenFilesButton;


    //
    // ToolBar Implementation
    //

    public FileChooserToolBar(BaseFileChooserUI context) {
        this.context = context;
        FileViewSettings settings = context.getViewSettings();
        JFileChooser model = context.getFileChooser();
        model.addPropertyChangeListener(this);
        settings.addPropertyChangeListener(this);

        Locale language = model.getLocale();
        // Both label texts are read once here in the chooser's locale.
        this.openLabel =
                new MnemonicText(
                        FileChooserToolBar.resourceKeys[12],
                        language);
        this.saveLabel =
                new MnemonicText(
                        FileChooserToolBar.resourceKeys[11],
                        language);

        // Actions are created before createToolBar runs at the end of the constructor, because it
        // builds buttons from these fields.
        this.upAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[7],
                        context.getChangeToParentDirectoryAction());
        // homeAction stays null unless home is enabled, and createToolBar then leaves out the home
        // button.
        if (settings.isHomeEnabled()) {
            this.homeAction =
                    context.createToolAction(
                            FileChooserToolBar.resourceKeys[10],
                            context.getGoHomeAction());
        }
        this.extraAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[17],
                        settings.getExtraAction());

        ButtonGroup viewGroup = new ButtonGroup();
        // ViewModeAction takes a mode and a style: mode 0 with style 0, 1 or 2 drives the icon,
        // list and detail buttons, and mode 1 with style 0 drives hiddenFilesAction.
        // propertyChange maps the settings back with the same pairs.
        this.iconViewAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[5],
                        new ViewModeAction(settings, 0, 0));
        // One ButtonGroup is stored as a value on each of the four view actions.
        this.iconViewAction.putValue(FileChooserToolBar.resourceKeys[16], viewGroup);
        this.listViewAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[6],
                        new ViewModeAction(settings, 0, 1));
        this.listViewAction.putValue(FileChooserToolBar.resourceKeys[8], viewGroup);
        this.detailViewAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[9],
                        new ViewModeAction(settings, 0, 2));
        this.detailViewAction.putValue(FileChooserToolBar.resourceKeys[15],
                viewGroup);
        this.hiddenFilesAction =
                context.createToolAction(FileChooserToolBar.resourceKeys[14],
                        new ViewModeAction(settings, 1, 0));
        this.hiddenFilesAction.putValue(FileChooserToolBar.resourceKeys[13],
                viewGroup);

        this.toolBar = this.createToolBar();
    }


    @Override
    public void dispose() {
        // Each action field is replaced by what DisposeUtil.dispose returns for it.
        this.upAction = DisposeUtil.dispose(this.upAction);
        this.homeAction = DisposeUtil.dispose(this.homeAction);
        this.extraAction = DisposeUtil.dispose(this.extraAction);

        this.iconViewAction = DisposeUtil.dispose(this.iconViewAction);
        this.listViewAction = DisposeUtil.dispose(this.listViewAction);
        this.detailViewAction = DisposeUtil.dispose(this.detailViewAction);
        this.hiddenFilesAction = DisposeUtil.dispose(this.hiddenFilesAction);

        // Listeners are removed while context is still set; afterwards any method that reads
        // context would dereference null.
        this.context.getFileChooser().removePropertyChangeListener(this);
        this.context.getViewSettings().removePropertyChangeListener(this);
        this.context = null;
    }

    public JComponent getToolBar() {
        return this.toolBar;
    }

    protected JComponent createToolBar() {
        JToolBar toolBar = new JToolBar(FileChooserToolBar.resourceKeys[2]);
        toolBar.setFloatable(false);

        // The label is pinned to the UI's label width so it lines up with other labelled rows of
        // the chooser.
        this.label =
                new FixedWidthLabel(null, SwingConstants.TRAILING,
                        this.context.getLabelWidth());
        this.updateLabel();
        this.label.setAlignmentY(0.5f);
        toolBar.add(this.label);
        toolBar.add(Box.createHorizontalStrut(this.context.getComponentGap()));

        this.directoryModel = new DirectoryComboModel(this.context);
        this.directoryCombo =
                new DirectoryComboBox(this,
                        FileChooserToolBar.resourceKeys[3],
                        this.directoryModel);
        // A prototype value makes the combo size itself from one value rather than measuring every
        // directory entry.
        this.directoryCombo.setPrototypeDisplayValue(new File("")); //$NON-NLS-1$
        this.directoryCombo.putClientProperty(
                FileChooserToolBar.resourceKeys[1],
                FileChooserToolBar.resourceKeys[0]);
        // Linking the label to the combo lets the label's mnemonic move focus to the combo.
        this.label.setLabelFor(this.directoryCombo);
        DirectoryChangeListener listener = new DirectoryChangeListener();
        this.directoryCombo.addActionListener(listener);
        // Each component is centred vertically at 0.5 so mixed heights line up in the horizontal
        // tool bar.
        this.directoryCombo.setAlignmentY(0.5f);
        this.directoryCombo.setMaximumRowCount(8);
        toolBar.add(this.directoryCombo);

        toolBar.add(Box.createHorizontalStrut(this.context.getComponentGap()));

        // Buttons are separated by struts of the UI's button gap, while the label and combo use
        // the wider component gap.
        JButton upButton = this.createButton(this.upAction);
        toolBar.add(upButton);
        toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));

        if (this.homeAction != null) {
            JButton button = this.createButton(this.homeAction);
            toolBar.add(button);
            toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));
        }

        // The extra button is added only if createToolAction returned an action.
        if (this.extraAction != null) {
            JButton button = this.createButton(this.extraAction);
            toolBar.add(button);
            toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));
        }

        this.iconViewButton = this.createToggleButton(this.iconViewAction);
        toolBar.add(this.iconViewButton);
        toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));

        this.listViewButton = this.createToggleButton(this.listViewAction);
        toolBar.add(this.listViewButton);
        toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));

        this.detailViewButton = this.createToggleButton(this.detailViewAction);
        toolBar.add(this.detailViewButton);
        toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));

        this.hiddenFilesButton = this.createToggleButton(this.hiddenFilesAction);
        toolBar.add(this.hiddenFilesButton);
        toolBar.add(Box.createHorizontalStrut(this.context.getButtonGap()));

        // Initial toggle state from the view mode: mode 1 selects the hidden-files button and mode
        // 0 selects the icon button; later changes go through propertyChange.
        switch (this.context.getViewSettings().getViewMode()) {
            case 1:
                this.hiddenFilesButton.setSelected(true);
                break;
            case 0:
                this.iconViewButton.setSelected(true);
                break;
        }
        toolBar.add(Box.createHorizontalStrut(60));

        return toolBar;
    }

    /**
     * The accessible name is read from the action's values, so buttons without an icon label still
     * have one for assistive tools.
     */
    protected JButton createButton(Action action) {
        JButton button = new JButton(action);
        button.getAccessibleContext().setAccessibleName(
                (String) action.getValue(FileChooserToolBar.resourceKeys[4]));
        button.setAlignmentY(0.5f);
        // Focus painting is turned off on every tool bar button to keep the focus ring off the
        // small buttons.
        button.setFocusPainted(false);
        return button;
    }

    protected JToggleButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        button.getAccessibleContext().setAccessibleName(
                (String) action.getValue(FileChooserToolBar.resourceKeys[22]));
        // A ButtonGroup stored on the action, if any, receives the button so selecting one
        // deselects the others in that group.
        ButtonGroup group =
                (ButtonGroup) action.getValue(FileChooserToolBar.resourceKeys[21]);
        if (group != null)
            group.add(button);
        button.setAlignmentY(0.5f);
        button.setFocusPainted(false);
        return button;
    }


    //
    // Listen for property change events.
    //

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Events are told apart by source identity, since both the chooser and the settings report
        // to this single listener.
        Object source = e.getSource();
        String property = e.getPropertyName();

        FileViewSettings settings = this.context.getViewSettings();
        if (source == this.context.getFileChooser()) {
            if (CezanneStrings.equals(property, FileChooserToolBar.resourceKeys[20]))
                this.updateLabel();
        } else if (source == settings) {
            if (CezanneStrings.equals(property, FileChooserToolBar.resourceKeys[18])) {
                int mode = settings.getViewMode();
                int style = settings.getViewStyle();
                // Mode 0 selects the button for the style, with any unknown style falling back to
                // icon view.
                switch (mode) {
                    case 0:
                        switch (style) {
                            case 1:
                                this.listViewButton.setSelected(true);
                                break;
                            case 2:
                                this.detailViewButton.setSelected(true);
                                break;
                            default:
                                this.iconViewButton.setSelected(true);
                                break;
                        }
                        break;
                    case 1:
                        this.hiddenFilesButton.setSelected(true);
                        // Mode 1 forces the style back to 0 through settings.setView whenever
                        // another style is set.
                        if (style != 0)
                            settings.setView(mode, 0);
                        break;
                }
            } else if (CezanneStrings.equals(property, FileChooserToolBar.resourceKeys[19]))
                this.directoryModel.setDirectory((File) e.getNewValue());
        }
    }


    /**
     * Shows the save text only for SAVE_DIALOG; open and custom dialogs both get the open text.
     */
    protected void updateLabel() {
        JFileChooser model = this.context.getFileChooser();
        (model.getDialogType() == JFileChooser.SAVE_DIALOG ? this.saveLabel
                : this.openLabel).applyTo(this.label);
    }

    /**
     * Table of interned key strings, read by index across this class for UI resources, action
     * values and property names.
     */
    private static final String[] resourceKeys;

    static {
        // Runs once at class load, so the table is ready before any constructor reads it.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "" };
        String[] keys = new String[23];
        for (int index = 0; index < keys.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int offset = 0;
            // each character is XORed with a key that repeats every five positions
            while (offset < chars.length) {
                int key;
                switch (offset % 5) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 39;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 32;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ key);
                offset++;
            }
            keys[index] = new String(chars).intern();
        }
        resourceKeys = keys;
    }
}
