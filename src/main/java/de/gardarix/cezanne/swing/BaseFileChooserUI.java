/*
 * Builds the layout of a JFileChooser on top of BasicFileChooserUI. A tool bar sits on top, a
 * FilePane in the centre and the accessory at the line end. Below them, the file name and filter
 * rows sit above the approve and cancel buttons. The file pane, file view and view settings are
 * created lazily on first use and dropped again in uninstallComponents. FilePane calls back into
 * this UI through Accessor, while FilePaneHandle listens to the view settings to switch the view
 * and file hiding. One property listener keeps the name field, approve button, button row and
 * accessory in step with the chooser.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.FileViewSettings;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.basic.BasicDirectoryModel;
import javax.swing.plaf.basic.BasicFileChooserUI;

import sun.swing.FilePane;

/**
 * Base of the file chooser UI: a tool bar, the file pane with its list and details views, and
 * the file name, filter and button rows below.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class BaseFileChooserUI extends BasicFileChooserUI {

    /** Preferred size of the view component when the style sets none. */
    protected Dimension defaultPreferredSize = new Dimension(405, 135);

    /**
     * Created on the first getFilePane call and set back to null in uninstallComponents, so a
     * later install builds a fresh pane.
     */
    protected FilePaneHandle filePane;

    protected FileChooserToolBar toolBar;

    /**
     * Caches the result of createFileView; getFileView fills it and uninstall resets it, so the
     * next install creates a new view.
     */
    protected FileView chooserFileView;

    /**
     * Created on the first getViewSettings call, with the file pane handle registered as its
     * listener.
     */
    protected FileViewSettings viewSettings;

    /**
     * Null before installComponents and after uninstallComponents; getFileName and setFileName
     * check for that.
     */
    protected JTextField fileNameTextField;

    protected FilterComboBoxModel filterModel;

    /**
     * Shown only while the chooser's control buttons are shown; the property listener updates its
     * visibility.
     */
    protected JPanel buttonPanel;

    protected JButton approveButton;

    public BaseFileChooserUI(JFileChooser fc) {
        super(fc);
    }

    /** Creates the file view of the chooser. */
    protected FileView createFileView() {
        return new BasicFileView();
    }

    @Override
    public FileView getFileView(JFileChooser fc) {
        if (chooserFileView == null) {
            chooserFileView = createFileView();
        }
        return chooserFileView;
    }

    /** Creates the renderer of the file list; null keeps the renderer of the file pane. */
    protected ListCellRenderer<?> createFileListRenderer() {
        return null;
    }

    /**
     * Creates the list view: the file list in a scroll pane inside a panel.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public JPanel createFileListPanel() {
        // If a subclass supplies a renderer, it is set on the first JList found inside the list
        // panel. With no renderer or no list, the panel is returned as built.
        JPanel panel = getFilePane().pane.createList();
        ListCellRenderer<?> renderer = createFileListRenderer();
        JList list = CezanneJavaUtil.findChildOfType(panel, JList.class);
        if (renderer != null && list != null) {
            list.setCellRenderer(renderer);
        }
        return panel;
    }

    /** Creates the details view. */
    protected JPanel createDetailsPanel(JFileChooser fc) {
        return getFilePane().createDetailsView();
    }

    protected FilePaneHandle getFilePane() {
        if (filePane == null) {
            // The Accessor lets the pane ask this UI for the chooser, the directory model, the
            // actions and its list and details panels.
            filePane = new FilePaneHandle(new FilePane(new Accessor()), getFileChooser());
        }
        return filePane;
    }

    /** Whether the directory combo lists the roots of the view settings. */
    public boolean usesCustomRoots() {
        // True only when the view settings report roots; the settings are created on the first
        // call.
        return getViewSettings().getRoots() != null;
    }

    /** Returns the view mode model of this chooser. */
    public FileViewSettings getViewSettings() {
        if (viewSettings == null) {
            // The null check makes sure the handle is registered only once; uninstallComponents
            // removes it before dropping the handle.
            viewSettings = CezanneJVMInternals.get().getFileViewSettings(getFilePane());
            viewSettings.addPropertyChangeListener(getFilePane());
        }
        return viewSettings;
    }

    /** Creates a tool bar action for the resource key, or null without a delegate. */
    public ToolAction createToolAction(String resourceKey, Action delegate) {
        // A null delegate yields null rather than an action that does nothing.
        return delegate == null ? null : new ToolAction(this, resourceKey, delegate);
    }

    /** Fixed width of the tool bar label; -1 for its natural width. */
    public int getLabelWidth() {
        return -1;
    }

    /** Gap between the label, the combo box and the buttons of the tool bar. */
    public int getComponentGap() {
        return 6;
    }

    /** Gap between the tool bar buttons. */
    public int getButtonGap() {
        return 2;
    }

    @Override
    public void installComponents(JFileChooser fc) {
        // Leaves a vertical gap of 8 pixels between the tool bar, the pane and the bottom rows.
        fc.setLayout(new BorderLayout(0, 8));
        FilePane pane = getFilePane().pane;
        // The pane follows chooser property changes until uninstallComponents removes it.
        fc.addPropertyChangeListener(pane);
        toolBar = new FileChooserToolBar(this);
        fc.add(toolBar.getToolBar(), BorderLayout.NORTH);
        fc.add(pane, BorderLayout.CENTER);
        fc.add(getAccessoryPanel(), BorderLayout.AFTER_LINE_ENDS);
        if (fc.getAccessory() != null) {
            getAccessoryPanel().add(fc.getAccessory());
        }

        // Both panels have one column and gain rows as items are added. Each label is matched to
        // its field only by adding both in the same order: file name first, then filter.
        JPanel labels = new JPanel(new GridLayout(0, 1, 0, 5));
        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 5));
        JLabel fileNameLabel = createLabel(fc, "FileChooser.fileNameLabel");
        fileNameTextField = new JTextField(30);
        fileNameLabel.setLabelFor(fileNameTextField);
        // Pressing Enter in the name field approves, just as the approve button does.
        fileNameTextField.addActionListener(getApproveSelectionAction());
        labels.add(fileNameLabel);
        fields.add(fileNameTextField);
        JLabel filterLabel = createLabel(fc, "FileChooser.filesOfTypeLabel");
        filterModel = new FilterComboBoxModel();
        // The model follows changes to the filter list and to the current filter, and is removed
        // again in uninstallComponents.
        fc.addPropertyChangeListener(filterModel);
        JComboBox<Object> filterCombo = new JComboBox<Object>(filterModel);
        filterCombo.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Shows the filter's description; any value that is not a FileFilter is rendered
                // with null text.
                return super.getListCellRendererComponent(list,
                        value instanceof FileFilter ? ((FileFilter) value).getDescription() : null, index,
                        isSelected, cellHasFocus);
            }
        });
        filterLabel.setLabelFor(filterCombo);
        labels.add(filterLabel);
        fields.add(filterCombo);
        // The labels keep their preferred width at the line start, and the fields take the
        // remaining width after a 5 pixel gap.
        JPanel rows = new JPanel(new BorderLayout(5, 0));
        rows.add(labels, BorderLayout.LINE_START);
        rows.add(fields, BorderLayout.CENTER);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 0));
        approveButton = new JButton(getApproveButtonText(fc));
        approveButton.setToolTipText(getApproveButtonToolTipText(fc));
        approveButton.addActionListener(getApproveSelectionAction());
        JButton cancelButton = new JButton(cancelButtonText);
        cancelButton.setToolTipText(cancelButtonToolTipText);
        cancelButton.addActionListener(getCancelSelectionAction());
        buttonPanel.add(approveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.setVisible(fc.getControlButtonsAreShown());

        JPanel bottom = new JPanel();
        // Stacks the label and field rows above the button row.
        bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
        bottom.add(rows);
        bottom.add(buttonPanel);
        fc.add(bottom, BorderLayout.SOUTH);
        // Runs after the field exists, because setFileName does nothing while the field is null.
        // With no selected file the name is null.
        setFileName(fc.getSelectedFile() == null ? null : fc.getSelectedFile().getName());
    }

    @Override
    public void uninstallComponents(JFileChooser fc) {
        if (toolBar != null) {
            toolBar.dispose();
            toolBar = null;
        }
        if (viewSettings != null) {
            // Removed while filePane is still set, because the handle is the registered listener;
            // clearing filePane first would pass null here.
            viewSettings.removePropertyChangeListener(filePane);
            viewSettings = null;
        }
        if (filePane != null) {
            fc.removePropertyChangeListener(filePane.pane);
            // The pane stops listening to the chooser and releases its own state before it is
            // dropped.
            filePane.pane.uninstallUI();
            filePane = null;
        }
        fc.removePropertyChangeListener(filterModel);
        // Removes every component that installComponents added, including the tool bar and the
        // bottom rows.
        fc.removeAll();
        chooserFileView = null;
        buttonPanel = null;
        approveButton = null;
        fileNameTextField = null;
    }

    @Override
    public PropertyChangeListener createPropertyChangeListener(JFileChooser fc) {
        return e -> {
            String name = e.getPropertyName();
            JFileChooser chooser = getFileChooser();
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(name)) {
                File f = chooser.getSelectedFile();
                // A null selection leaves the name untouched. So does a directory when only
                // directories can be selected: in DIRECTORIES_ONLY mode, choosing a folder keeps
                // the name the user typed.
                if (f != null && !(chooser.isDirectorySelectionEnabled() && f.isDirectory()
                        && !chooser.isFileSelectionEnabled())) {
                    setFileName(f.getName());
                }
            } else if (JFileChooser.DIALOG_TYPE_CHANGED_PROPERTY.equals(name)
                    || JFileChooser.APPROVE_BUTTON_TEXT_CHANGED_PROPERTY.equals(name)
                    || JFileChooser.APPROVE_BUTTON_TOOL_TIP_TEXT_CHANGED_PROPERTY.equals(name)) {
                // The button may not exist before install or after uninstall, so in those states
                // the change is ignored.
                if (approveButton != null) {
                    approveButton.setText(getApproveButtonText(chooser));
                    approveButton.setToolTipText(getApproveButtonToolTipText(chooser));
                }
            } else if (JFileChooser.CONTROL_BUTTONS_ARE_SHOWN_CHANGED_PROPERTY.equals(name)) {
                if (buttonPanel != null) {
                    buttonPanel.setVisible(chooser.getControlButtonsAreShown());
                }
            } else if (JFileChooser.ACCESSORY_CHANGED_PROPERTY.equals(name)) {
                // The old accessory is removed first so only the new one is shown, and revalidate
                // lays out the panel again.
                getAccessoryPanel().removeAll();
                if (chooser.getAccessory() != null) {
                    getAccessoryPanel().add(chooser.getAccessory());
                }
                getAccessoryPanel().revalidate();
            }
        };
    }

    @Override
    protected JButton getApproveButton(JFileChooser fc) {
        // Returns null whenever the components are not installed.
        return approveButton;
    }

    @Override
    public String getFileName() {
        return fileNameTextField == null ? null : fileNameTextField.getText();
    }

    @Override
    public void setFileName(String filename) {
        if (fileNameTextField != null) {
            fileNameTextField.setText(filename);
        }
    }

    @Override
    public void rescanCurrentDirectory(JFileChooser fc) {
        getFilePane().pane.rescanCurrentDirectory();
    }

    @Override
    public void ensureFileIsVisible(JFileChooser fc, File f) {
        getFilePane().pane.ensureFileIsVisible(fc, f);
    }

    /** Creates a label with the text and mnemonic of the key in the chooser's locale. */
    protected JLabel createLabel(JFileChooser fc, String key) {
        // Looks up the key plus "Text" for the label text and the key plus "Mnemonic" for its
        // mnemonic, both in the chooser's locale.
        JLabel label = new JLabel(UIManager.getString(key + "Text", fc.getLocale()));
        label.setDisplayedMnemonic(CezanneJavaUtil.getMnemonic(key + "Mnemonic", fc.getLocale()));
        return label;
    }

    /**
     * The file pane of the chooser with the view options the UI uses. It follows the view
     * settings: style 2 shows the details view, mode 1 shows hidden files.
     */
    protected static class FilePaneHandle implements FileViewSettings.DescriptorKey, PropertyChangeListener {
        protected final FilePane pane;

        protected final JFileChooser fc;

        protected FilePaneHandle(FilePane pane, JFileChooser fc) {
            this.pane = pane;
            this.fc = fc;
        }

        /** Shows the details view (true) or the list view (false). */
        public void setViewOption(boolean details) {
            pane.setViewType(details ? FilePane.VIEWTYPE_DETAILS : FilePane.VIEWTYPE_LIST);
        }

        /** Returns the component that shows the files. */
        public JComponent getViewComponent() {
            return pane;
        }

        public JPanel createDetailsView() {
            return pane.createDetailsView();
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // The source must be a FileViewSettings; this UI registers the handle only with its
            // own view settings.
            FileViewSettings settings = (FileViewSettings) e.getSource();
            // View style 2 selects the details view and any other style the list view. View mode 1
            // turns file hiding off, and any other mode turns it on.
            setViewOption(settings.getViewStyle() == 2);
            fc.setFileHidingEnabled(settings.getViewMode() != 1);
        }
    }

    /** Connects the file pane to this UI. */
    protected class Accessor implements FilePane.FileChooserUIAccessor {
        @Override
        public JFileChooser getFileChooser() {
            return BaseFileChooserUI.this.getFileChooser();
        }

        @Override
        public BasicDirectoryModel getModel() {
            return BaseFileChooserUI.this.getModel();
        }

        @Override
        public JPanel createList() {
            // Routes list creation through createFileListPanel so a renderer supplied by a
            // subclass is applied.
            return createFileListPanel();
        }

        @Override
        public JPanel createDetailsView() {
            return createDetailsPanel(getFileChooser());
        }

        @Override
        public boolean isDirectorySelected() {
            return BaseFileChooserUI.this.isDirectorySelected();
        }

        @Override
        public File getDirectory() {
            return BaseFileChooserUI.this.getDirectory();
        }

        @Override
        public Action getApproveSelectionAction() {
            return BaseFileChooserUI.this.getApproveSelectionAction();
        }

        @Override
        public Action getChangeToParentDirectoryAction() {
            return BaseFileChooserUI.this.getChangeToParentDirectoryAction();
        }

        @Override
        public Action getNewFolderAction() {
            return BaseFileChooserUI.this.getNewFolderAction();
        }

        @Override
        public MouseListener createDoubleClickListener(JList<?> list) {
            return BaseFileChooserUI.this.createDoubleClickListener(getFileChooser(), list);
        }

        @Override
        public ListSelectionListener createListSelectionListener() {
            return BaseFileChooserUI.this.createListSelectionListener(getFileChooser());
        }
    }

    /** The choosable file filters of the chooser, with the current filter selected. */
    protected class FilterComboBoxModel extends AbstractListModel<Object>
            implements ComboBoxModel<Object>, PropertyChangeListener {
        private static final long serialVersionUID = 1L;

        /**
         * Filled from the chooser when the model is built, so the UI must already have its
         * chooser. Each change to the filter list replaces it later.
         */
        protected FileFilter[] filters = getFileChooser().getChoosableFileFilters();

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            if (JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY.equals(name)) {
                filters = (FileFilter[]) e.getNewValue();
                // The indexes -1, -1 tell listeners that the whole content may have changed.
                fireContentsChanged(this, -1, -1);
            } else if (JFileChooser.FILE_FILTER_CHANGED_PROPERTY.equals(name)) {
                // Only the selection changed; the filter array is kept.
                fireContentsChanged(this, -1, -1);
            }
        }

        @Override
        public void setSelectedItem(Object filter) {
            // A null selection is ignored, so the chooser's filter is never cleared from here.
            if (filter != null) {
                getFileChooser().setFileFilter((FileFilter) filter);
                fireContentsChanged(this, -1, -1);
            }
        }

        @Override
        public Object getSelectedItem() {
            // The selection lives in the chooser, so the model keeps no selected item of its own.
            return getFileChooser().getFileFilter();
        }

        @Override
        public int getSize() {
            // A missing filter array counts as an empty list.
            return filters == null ? 0 : filters.length;
        }

        @Override
        public Object getElementAt(int index) {
            return filters[index];
        }
    }
}
