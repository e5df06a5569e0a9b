/*
 * Styles and paints a JList through a CezanneContext that installUI creates and uninstallUI
 * disposes, so the other methods only work between those two calls. Property changes lead to
 * updateStyle and a refreshed compact-width flag. installStyle sets the fixed cell height, chooses
 * the cell renderer and stores the list service. Drawing goes through the refreshed context, and
 * BasicListUI then paints each row via paintCell, which parents the renderer in a
 * ListRendererPane, may narrow it, lets the list service style it and draws it.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.list.CezanneListService;
import de.gardarix.cezanne.swing.list.ListRendererPane;
import de.gardarix.cezanne.swing.list.ListStyleCellRenderer;
import de.gardarix.cezanne.swing.properties.CezannePropertiesList;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

/**
 * UI implementation of the {@link JList} component.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneListUI extends BasicListUI implements CezanneUI<JList<?>>, CezannePropertiesList,
		PropertyChangeListener {

	/** Encoded text constants, decoded on class initialization. */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

	/** Logger instance. */
	protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneListUI.class);

	/**
	 * Name for the next instance to be created.
	 */
	public static String pendingName;

	/**
	 * Swing calls this reflectively for each list, and each list gets its own delegate because the
	 * context and flags belong to one instance.
	 */
	@ReflectionTarget
	@SuppressWarnings("rawtypes")
	public static ComponentUI createUI(final JComponent c) {
		return new CezanneListUI();
	}

	/** Context instance of the {@link JList components} state. */
	protected CezanneContext<JList<?>> context;

	/**
	 * Flag handed to newly created styled cell renderers.
	 */
	protected boolean rendererFlag;

	/** Flag whether painted cells are narrowed to the preferred width of their renderer component. */
	protected boolean compactWidth;

	/** Current {@link CezanneListService} provided by the UI delegate. */
	protected CezanneListService listService;

	/**
	 * A pending name is used for one installation only. The context must exist before
	 * super.installUI, because that call runs installDefaults and installListeners, which reach
	 * the list through the context.
	 */
	@Override
	public void installUI(final JComponent c) {
		if (CezanneListUI.pendingName != null) {
			c.setName(CezanneListUI.pendingName);
			CezanneListUI.pendingName = null;
		}
		context = CezanneUtil.createContextForComponentUI(this, (JList<?>) c);
		super.installUI(c);
	}

	/**
	 * BasicListUI's uninstall runs first because uninstallDefaults and uninstallListeners still
	 * use the context; after this call getContext returns null and getJComponent throws.
	 */
	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	/**
	 * Any earlier renderer pane is removed before the ListRendererPane is added, so repeated
	 * installs leave only one pane; compact width is read before the first style pass.
	 */
	@Override
	protected void installDefaults() {
		if (rendererPane != null) {
			list.remove(rendererPane);
		}
		rendererPane = new ListRendererPane(this);
		list.add(rendererPane);
		updateCompactWidth();
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		super.uninstallDefaults();
		getContext().uninstallStyle();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	/**
	 * The fixed cell height is applied on every pass, including scale-only ones; the renderer,
	 * service and keyboard work happens only when onlyScale is false.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void installStyle(final CezanneContext<JList<?>> context, boolean initial, boolean onlyScale) {
		final JList<Object> component = (JList<Object>) context.getComponent();
		Integer fixedCellHeight = FIXED_CELL_HEIGHT.get(context);
		if (fixedCellHeight != null) {
			component.setFixedCellHeight(fixedCellHeight.intValue());
		}
		if (!onlyScale) {
			// listService stays null until such a pass has run, and paintCell needs it.
			listService = LIST_SERVICE.get(context);
			final ListCellRenderer<? super Object> cellRenderer = component.getCellRenderer();
			final boolean active = STYLED_RENDERER.get(getContext()).booleanValue();
			boolean changePlease = false;
			// replace a missing renderer or a UI default renderer of the wrong kind
			if (cellRenderer == null) {
				changePlease = true;
			} else if (cellRenderer instanceof UIResource) {
				// Renderers that the application set, which are not UIResource, are kept. Example:
				// active is true and BasicListUI's DefaultListCellRenderer.UIResource is
				// installed; its class is not ListStyleCellRenderer, so it is replaced. The check
				// compares exact classes, so a subclass also counts as wrong.
				if ((active && cellRenderer.getClass() != ListStyleCellRenderer.class)
						|| (!active && cellRenderer.getClass() != DefaultListCellRenderer.class)) {
					changePlease = true;
				}
			}
			rendererFlag = RENDERER_FLAG.get(context).booleanValue();
			if (changePlease) {
				component.setCellRenderer(active ? new ListStyleCellRenderer(rendererFlag) : new DefaultListCellRenderer());
			}
			context.updateComponentState(initial);

			if (!initial) {
				// reinstall the keyboard actions after a style change
				uninstallKeyboardActions();
				installKeyboardActions();
			}
		}
	}

	/**
	 * Only usable between installUI and uninstallUI, since the list is read from the context.
	 */
	@Override
	@UnclarifiedRequirement
	public JList<?> getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JList<?>> getContext() {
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

	/**
	 * Drawing is left to the refreshed context; update passes true as the first flag where paint
	 * passes false.
	 */
	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(final Graphics g, @SuppressWarnings("unused") final JComponent c) {
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(final CezanneContext<JList<?>> context, final Graphics g) {
		context.updateComponentState(false);
		super.paint(g, context.getComponent());
	}

	/**
	 * Both checks run for each event, so one change can refresh compact width and also restyle the
	 * list.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (STRINGS[0].equals(pce.getPropertyName())) {
			updateCompactWidth();
		}
		if (CezanneUtil.isStyleChange(pce, context)) {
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
		return context.updateStyle();
	}

	/**
	 * Only Boolean.TRUE enables compact width; null or any other value disables it.
	 */
	protected void updateCompactWidth() {
		final Object value = getJComponent().getClientProperty(STRINGS[1]);
		compactWidth = Boolean.TRUE.equals(value);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void paintCell(final Graphics g, final int row, final Rectangle rowBounds,
			final ListCellRenderer cellRenderer, final ListModel dataModel, final ListSelectionModel selModel,
			final int leadIndex) {
		final JList<?> l = getJComponent();
		final Object value = dataModel.getElementAt(row);
		final boolean cellHasFocus = l.hasFocus() && row == leadIndex;
		final Component renderer = CezanneJavaUtil.getListCellRendererComponent(l, cellRenderer, value, row,
				selModel.isSelectedIndex(row), cellHasFocus);
		
		if (renderer.getParent() != rendererPane) {
			rendererPane.add(renderer);
		}
		int cx = rowBounds.x;
		int cy = rowBounds.y;
		int cw = rowBounds.width;
		final int ch = rowBounds.height;
		
		// Example: a 200-pixel row with a renderer preferring 120 pixels is drawn 124 wide, and in
		// right-to-left orientation cx moves by 76 so the cell stays on the right edge. The width
		// never exceeds the row.
		if (compactWidth) {
			final int renderWidth = Math.min(cw, renderer.getPreferredSize().width + 4);
			if (!getJComponent().getComponentOrientation().isLeftToRight()) {
				cx += cw - renderWidth;
			}
			cw = renderWidth;
		}
		// listService must have been set by installStyle.
		listService.styleRenderComponent(this, renderer, row);
		rendererPane.paintComponent(g, renderer, list, cx, cy, cw, ch, true);
	}

	/**
	 * Returns whether the cell of the specified index has the keyboard focus.
	 */
	@PrivateAPI
	public boolean isCellFocused(final int i) {
		
		final JList<?> l = getJComponent();
		if (!l.isFocusOwner()) {
			return false;
		}
		// A lead index beyond the model counts as no lead. Example: with 5 items and a lead of 7,
		// the lead becomes -1, so none of cells 0 to 4 is focused.
		int leadIndex = l.getLeadSelectionIndex();
		if (leadIndex >= l.getModel().getSize()) {
			leadIndex = -1;
		}
		return leadIndex == i;
	}

	public CezanneListService getListService() {
		return listService;
	}

	/**
	 * Exceptions from BasicListUI's layout never reach the caller; at most they are logged.
	 */
	@Override
	protected void updateLayoutState() {
		try {
			super.updateLayoutState();
		} catch (final Exception e) {
			if (shouldLogException(e)) {
				logger.error(this, STRINGS[3], e);
			}
		}
	}

	// Template method for derived classes.
	protected boolean shouldLogException(final Exception e) {
		// An exception is logged unless CezanneJavaUtil classifies it as expected for the third
		// constant.
		return !CezanneJavaUtil.isExpectedException(STRINGS[2], null, e, 20);
	}

	/** Decodes a text constant by XOR with a repeating five-value key. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			// Each character is XORed with the key for its index modulo 5, so index 7 uses 36; XOR
			// with the same keys restores the input, and the result is interned.
			switch (i % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
