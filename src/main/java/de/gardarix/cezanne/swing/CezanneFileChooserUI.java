package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.NamedPanel;
import de.gardarix.cezanne.image.CezanneImageFilter;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.cezanne.util.SafeType;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * ComponentUI for JFileChooser components.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFileChooserUI extends BaseFileChooserUI implements CezanneUI<JFileChooser>, CezannePropertiesFileChooser, PropertyChangeListener {
	/**
	 * Encoded string constants, decoded in the static initializer
	 */
	private static final String[] strings;
	
	static {
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 120;
						break;
					case 1:
						key = 72;
						break;
					case 2:
						key = 49;
						break;
					case 3:
						key = 57;
						break;
					default:
						key = 40;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
				i++;
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	/**
	 * The logger instance for this class
	 */
	protected static final CezanneLogger log = CezanneLogger.getLogger(CezanneFileChooserUI.class);
	
	/**
	 * The SafeType whose members are accessed reflectively
	 */
	protected static final SafeType safeType = new SafeType(strings[10], true);
	
	/**
	 * Accessor for the file list field of {@link #safeType}
	 */
	protected static final SafeField<JList<?>> listHandle = new SafeField<>(safeType, strings[8]);
	
	/**
	 * Accessor for a method of {@link #safeType}
	 */
	protected static final SafeMethod.PropertyAccessor<Object, Void> methodHandle = new SafeMethod.PropertyAccessor<>(safeType, strings[9], null);
	
	/**
	 * The context in which this delegate operates
	 */
	protected CezanneContext<JFileChooser> context;
	
	/**
	 * The FileView used in this file chooser
	 */
	protected FileView fileView;
	
	/**
	 * The file list displayed
	 */
	protected JList<?> fileList;
	
	/**
	 * The image filter to apply
	 */
	protected CezanneImageFilter imageFilter;
	
	
	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		try {
			return new CezanneFileChooserUI((JFileChooser)c);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	public CezanneFileChooserUI(final JFileChooser filechooser) {
		super(filechooser);
	}

	@Override
	protected FileView createFileView() {
		this.fileView = PlatformUtil.getInstance().getFileView();
		if (this.fileView == null) {
			this.fileView = super.createFileView();
		}
		return new CezanneFileView(this);
	}
	
	public FileView getFileView() {
		return fileView;
	}

	@Override
	public void clearIconCache() {}
	
	@Override
	public void installUI(final JComponent c) {
		this.context = CezanneUtil.createContextForComponentUI(this, (JFileChooser)c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		this.context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults(JFileChooser fc) {
		super.installDefaults(fc);
		updateStyle();
		CezanneUtil.installProperty(fc, strings[3], context.isOpaque());
	}
	
	@Override
	protected void uninstallDefaults(JFileChooser fc) {
		this.getContext().uninstallStyle();

		super.uninstallDefaults(fc);
	}
	
	@Override
	protected void installListeners(final JFileChooser fc) {
		super.installListeners(fc);
		this.getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners(final JFileChooser fc) {
		this.getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners(fc);
	}
	
	@Override
	public void installStyle(final CezanneContext<JFileChooser> context, final boolean uiApplied, final boolean onlyScaling) {
		applyPreferredSize();
		if (!onlyScaling) {
			getFilePane().setViewOption(VIEW_OPTION.get(context).booleanValue());
			installIcons(context.getComponent());
			
			this.imageFilter = IMAGE_FILTER.get(context);
		}
	}
	
	@Override
	@UnclarifiedRequirement
	public JFileChooser getJComponent() {
		return this.context.getComponent();
	}

	@Override
	public CezanneContext<JFileChooser> getContext() {
		return this.context;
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
	public void update(final Graphics g, final JComponent c) {
		this.getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, final JComponent c) {
		this.getContext().refresh().paint(g, false, false);
	}
	
	@Override
	public void paint(final CezanneContext<JFileChooser> context, final Graphics g) {
		// I don't have to do anything here
	}

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (CezanneUtil.isStyleChange(pce, this.context)) {
			updateStyle();
		}
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(final JComponent c, final int x, final int y) {
		return getContext().contains(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}

	public CezanneImageFilter getImageFilter() {
		return imageFilter;
	}
	
	@Override
	protected void installIcons(final JFileChooser fc) {
		final CezanneContext<JFileChooser> context = getContext();
		this.directoryIcon = DIRECTORY_ICON.get(context);
		this.fileIcon = FILE_ICON.get(context);
		this.computerIcon = COMPUTER_ICON.get(context);
		this.hardDriveIcon = HARD_DRIVE_ICON.get(context);
		this.floppyDriveIcon = FLOPPY_DRIVE_ICON.get(context);
		this.newFolderIcon = NEW_FOLDER_ICON.get(context);
		this.upFolderIcon = UP_FOLDER_ICON.get(context);
		this.homeFolderIcon = HOME_FOLDER_ICON.get(context);
		this.detailsViewIcon = DETAILS_VIEW_ICON.get(context);
		this.listViewIcon = LIST_VIEW_ICON.get(context);
	}
	
	@Override
	protected ListCellRenderer<?> createFileListRenderer() {
		return new CezanneFileListCellRenderer();
	}
	
	@Override
	public void installComponents(final JFileChooser fc) {
		super.installComponents(fc);
		
		attachListMouseListener();
		applyPreferredSize();
	}

	/**
	 * Attach a MouseListener to the file list
	 */
	protected void attachListMouseListener() {
		final JList<?> fileList;
		try {
			fileList = listHandle.get(getFilePane().getViewComponent());
			fileList.addMouseListener(new FileListClickListener(this));
		} catch (final Throwable t) {
			log.warn(this, strings[0], t);
		}
	}

	/**
	 * Apply the preferred size from the {@link #context} to the file pane's view component
	 */
	protected void applyPreferredSize() {
		if (getFilePane().getViewComponent() == null) {
			return;
		}

		Dimension preferredSize = PREFERRED_SIZE.get(getContext());
		if (preferredSize == null) {
			preferredSize = defaultPreferredSize;
		}
		
		getFilePane().getViewComponent().setPreferredSize(preferredSize);
	}
	
	@Override
	public JPanel createFileListPanel() {
		final JPanel fileListPanel = super.createFileListPanel();
		
		// Fix scroll policy of JList
		fileList = CezanneJavaUtil.findChildOfType(fileListPanel, JList.class);
		if (fileList != null) {
			if (fileList.getParent() instanceof JViewport && fileList.getParent().getParent() instanceof JScrollPane) {
				((JScrollPane)fileList.getParent().getParent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}
			fileList.setName(strings[1]);
		}
		
		final NamedPanel panel = new NamedPanel(strings[2], new BorderLayout());
		panel.add(fileListPanel);
		return panel;
	}

	@Override
	protected JPanel createDetailsPanel(final JFileChooser fc) {
		final JPanel detailsPanel = this.getFilePane().createDetailsView();
		final JTable detailsTable = CezanneJavaUtil.findChildOfType(detailsPanel, JTable.class);
		if (detailsTable != null) {
			detailsTable.setDefaultRenderer(Object.class, new WrappingTableCellRenderer((DefaultTableCellRenderer)detailsTable.getDefaultRenderer(Object.class)));
			new RtlTableMouseRedirector(fileList, detailsTable).installListener();
			detailsTable.setName(strings[4]);
			detailsTable.addPropertyChangeListener(strings[5], new RowHeightPropertyListener(this));
		}
		
		final JScrollPane pane = CezanneJavaUtil.findChildOfType(detailsPanel, JScrollPane.class);
		if (pane != null) {
			pane.setName(strings[7]);
		}
		
		final NamedPanel panel = new NamedPanel(strings[6], new BorderLayout());
		panel.add(detailsPanel);
		return panel;
	}
	
	/**
	 * A <code>MouseListener</code> that takes the place of the mouse listeners
	 * of a <code>JTable</code> and relays all events to them.
	 * In a right-to-left table, events in the first model column are moved
	 * horizontally: onto the cell's left edge if they hit the rendered content
	 * at the cell's right side, otherwise onto the cell's right edge.
	 */
	protected static class RtlTableMouseRedirector implements MouseListener {
		/**
		 * The file list
		 */
		protected JList<?> list;
		
		/**
		 * The JTable the clicks originally come from
		 */
		protected JTable table;
		
		/**
		 * True if this MouseListener is installed on the {@link #table}.
		 */
		protected boolean installed;
		
		/**
		 * The original listeners to relay the events to
		 */
		protected MouseListener[] originalListeners;

		/**
		 * Create a new <code>RtlTableMouseRedirector</code> for the given
		 * <code>JTable</code> and <code>JList</code>.
		 * 
		 * @param list The file list
		 * @param table The JTable to take the events from
		 */
		public RtlTableMouseRedirector(final JList list, final JTable table) {
			this.list = list;
			this.table = table;
		}

		/**
		 * Install this MouseListener on the JTable.
		 */
		public void installListener() {
			if (!installed) {
				installed = true;
				originalListeners = table.getMouseListeners();
				for (final MouseListener listener : originalListeners) {
					table.removeMouseListener(listener);
				}
				table.addMouseListener(this);
			}
		}

		@Override
		public void mouseClicked(final MouseEvent me) {
			final MouseEvent translated = translateEvent(me);
			for (final MouseListener listener : originalListeners) {
				listener.mouseClicked(translated);
			}
		}

		@Override
		public void mouseEntered(final MouseEvent me) {
			final MouseEvent translated = translateEvent(me);
			for (final MouseListener listener : originalListeners) {
				listener.mouseEntered(translated);
			}
		}

		@Override
		public void mouseExited(final MouseEvent me) {
			final MouseEvent translated = translateEvent(me);
			for (final MouseListener listener : originalListeners) {
				listener.mouseExited(translated);
			}
		}

		@Override
		public void mousePressed(final MouseEvent me) {
			final MouseEvent translated = translateEvent(me);
			for (final MouseListener listener : originalListeners) {
				listener.mousePressed(translated);
			}
		}

		@Override
		public void mouseReleased(final MouseEvent me) {
			final MouseEvent translated = translateEvent(me);
			for (final MouseListener listener : originalListeners) {
				listener.mouseReleased(translated);
			}
		}

		/**
		 * Translate the event, compensating for the differing click region
		 * locations.
		 * 
		 * @param event The event to translate
		 * @return The translated event (the same instance)
		 */
		protected MouseEvent translateEvent(final MouseEvent event) {
			if (!(event.getSource() instanceof JTable && !CezanneJavaUtil.isLeftToRight(table))) {
				return event;
			}
			
			final JTable table = (JTable)event.getSource();
			final Point point = event.getPoint();
			final int row = table.rowAtPoint(point);
			final int columnIndex = table.columnAtPoint(point);
			if (table.convertColumnIndexToModel(columnIndex) != 0 || row == -1) {
				return event;
			}
			
			final TableCellRenderer renderer = table.getCellRenderer(row, columnIndex);
			final Component renderedComponent = renderer.getTableCellRendererComponent(table, table.getValueAt(row, columnIndex), false, false, row, columnIndex);
			final Dimension componentSize = renderedComponent.getPreferredSize();
			final Rectangle cellRect = table.getCellRect(row, columnIndex, false);
			if (point.x > cellRect.x + cellRect.width - componentSize.width && point.x < cellRect.x + cellRect.width && point.y >= cellRect.y && point.y <= cellRect.y + componentSize.height) {
				event.translatePoint(cellRect.x - point.x, 0);
			} else {
				event.translatePoint((cellRect.x + cellRect.width - 1) - point.x, 0);
			}
			
			return event;
		}
	}
	
	/**
	 * A TableCellRenderer for details view columns that hosts the component
	 * of a delegate cell renderer, applies this renderer's component
	 * orientation to it and replaces the L&F default background with the
	 * table background.
	 */
	protected static class WrappingTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * The delegate cell renderer
		 */
		protected DefaultTableCellRenderer delegate;
		
		/**
		 * The default background color looked up from the L&F
		 */
		protected Color lookupBackground;
		
		/**
		 * If the lookup color has been retrieved
		 */
		protected boolean colorInitialized;
		
		/**
		 * The L&F UI key used to look up the default color
		 */
		private static final String uiKey;
		
		static {
			final char[] chars = "".toCharArray();
			int i = 0;
			while (i < chars.length) {
				int key;
				switch (i % 5) {
					case 0:
						key = 81;
						break;
					case 1:
						key = 119;
						break;
					case 2:
						key = 118;
						break;
					case 3:
						key = 125;
						break;
					default:
						key = 115;
						break;
				}
				chars[i] = (char)(chars[i] ^ key);
				i++;
			}
			uiKey = new String(chars).intern();
		}
		
		/**
		 * Create a new WrappingTableCellRenderer.
		 * 
		 * @param delegate The delegate cell renderer
		 */
		public WrappingTableCellRenderer(final DefaultTableCellRenderer delegate) {
			this.delegate = delegate;
			setText("");
			setLayout(null);
		}

		@Override
		public void setBounds(final int x, final int y, final int width, final int height) {
			super.setBounds(x, y, width, height);
			
			final JLabel label = getLabel();
			if (label == null) {
				return;
			}
			
			label.setBounds(0, 0, width, height);
			if (CezanneJavaUtil.toAbsoluteAlignment(label.getHorizontalAlignment(), getComponentOrientation()) != DefaultTableCellRenderer.LEFT) {
				label.setBounds(label.getX() + width - label.getWidth(), label.getY(), label.getWidth(), label.getHeight());
			}
		}

		@Override
		public boolean contains(final int x, final int y) {
			final JLabel label = getLabel();
			if (label == null) {
				return super.contains(x, y);
			} else {
				return label.contains(x - label.getX() - getX(), y - label.getY() - getY());
			}
		}
		
		@Override
		public void setBorder(final Border border) {
			final JLabel label = getLabel();
			if (label != null) {
				label.setBorder(border);
			}
		}
		
		@Override
		public Dimension getPreferredSize() {
			final JLabel label = getLabel();
			if (label == null) {
				return super.getPreferredSize();
			} else {
				return label.getPreferredSize();
			}
		}
		
		@Override
		public Insets getInsets(final Insets insets) {
			final Insets superInsets = super.getInsets(insets);
			final JLabel label = getLabel();
			if (label != null) {
				CezanneJavaUtil.addInsets(superInsets, label.getInsets());
			}
			return superInsets;
		}
		
		/**
		 * Get the label created by {@link #delegate}. If no label has been
		 * created yet, returns null.
		 * 
		 * @return The {@link JLabel} created by {@link #delegate}; null if no label has been created
		 */
		protected JLabel getLabel() {
			if (getComponentCount() > 0) {
				return (JLabel)getComponent(0);
			} else {
				return null;
			}
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
			final Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Add the delegate component if this is the first invocation
			if (component.getParent() != this) {
				add(component);
			}
			
			// Re-apply the desired component orientation
			if (component.getComponentOrientation() != getComponentOrientation()) {
				component.setComponentOrientation(getComponentOrientation());
			}
			
			// Look up the L&F default color once
			if (!colorInitialized) {
				lookupBackground = CezanneJVMInternals.get().getDefaultLookupColor(this, ui, uiKey, null);
				colorInitialized = true;
			}
			
			if (component.getBackground() == lookupBackground) {
				component.setBackground(table.getBackground());
			}
			
			// Return this renderer, which hosts the delegate component
			return this;
		}
	}
}
