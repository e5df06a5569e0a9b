/*
 * Presents the timing entries of an explorer tree as a ten-column Swing table, one row per node.
 * refresh walks the tree from the root, parent before children, and refills the shared row list;
 * getValueAt then turns each row into an index, an indented type name, the bounds, the style id
 * and six microsecond figures. Call refresh after the tree changes, because rows are collected
 * only there.
 */
package de.gardarix.cezanne.explorer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@CodeGroup("cezanne-explorer")
public class TimingTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** Preferred widths of the columns. */
	public static final int[] COLUMN_WIDTHS = { 40, 200, 120, 150, 60, 60, 60, 60, 60, 60 };
	
	/**
	 * The names come from decodeColumnNames, so this array sets the column count that
	 * getColumnCount reports; columnClasses and COLUMN_WIDTHS each hold ten entries to match it.
	 */
	protected static final String[] columnNames = decodeColumnNames(new String[] {
		"", "", "", "", "", "", "", "", "", ""
	});

	protected static final Class<?>[] columnClasses = {
		Integer.class,
		String.class,
		String.class,
		String.class,
		Integer.class,
		Integer.class,
		Integer.class,
		Integer.class,
		Integer.class,
		Integer.class,
	};

	/**
	 * Restores the obfuscated column names.
	 */
	private static String[] decodeColumnNames(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			// Each character is XORed with a key chosen by its position modulo 5, so the key
			// pattern repeats every five characters.
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 21;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		return decoded;
	}

	//==========================================================================
	// Members
	
	protected ExplorerTree source;
	
	/**
	 * Filled only by refresh, in tree pre-order; getRows returns this same list, and changes made
	 * through it reach no table listener.
	 */
	protected List<ComponentEntry> rows;
	
	public TimingTableModel(ExplorerTree source) {
		this.source = source;
		
		rows = new ArrayList<ComponentEntry>();
	}
	
	public List<ComponentEntry> getRows() {
		return rows;
	}
	
	public ComponentEntry rowAt(int rowIndex) {
		return rows.get(rowIndex);
	}
	
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		ComponentEntry componentData = rows.get(rowIndex);
		
		switch (columnIndex) {

		case 0:
			// Boxed to Integer, which matches the first entry of columnClasses.
			return rowIndex;
			
		case 1: {
			// One space per ancestor, so a node two levels below the root is shown as "  "
			// followed by its simple class name.
			int indentation = 0;
			
			ExplorerNode parent = componentData.getNode().getParent();
			while (parent != null) {
				indentation++;
				parent = parent.getParent();
			}
			
			StringBuilder strBuf = new StringBuilder();
			for (int i = 0; i < indentation; i++) {
				strBuf.append(" ");
			}
			
			strBuf.append(componentData.getComponent().getClass().getSimpleName());
			return strBuf.toString();
		}
		
		case 2: {
			Rectangle bounds = componentData.getScreenBounds();
			if (bounds == null) {
				return "";
			}
			return "" + bounds.x + bounds.y + " " + bounds.width + bounds.height;
		}
		
		case 3:
			String stylesheetClass = componentData.getStyleId();
			if (stylesheetClass == null) {
				return "";
			}
			return stylesheetClass;
			
		case 4: {
			double data = componentData.getEntry(0).getDuration();
			// Double.MAX_VALUE marks a missing measurement and becomes a null cell instead of a
			// huge number.
			if (data == Double.MAX_VALUE) {
				return null;
			}
			return toMicros(data);
		}
		
		case 5: {
			double data = componentData.getEntry(1).getDuration();
			if (data == Double.MAX_VALUE) {
				return null;
			}
			return toMicros(data);
		}
		
		case 6: {
			double dataPrep = componentData.getEntry(0).getDuration();
			double dataPainting = componentData.getEntry(1).getDuration();
			if (dataPrep == Double.MAX_VALUE || dataPainting == Double.MAX_VALUE) {
				return null;
			}
			// The difference between the second and first entries, shown only when both exist.
			return toMicros(dataPainting - dataPrep);
		}
		
		case 7: {
			double data = componentData.getEntry(0).getOwner();
			if (data == Double.MAX_VALUE) {
				return null;
			}
			return toMicros(data);
		}
		
		case 8: {
			double data = componentData.getEntry(1).getOwner();
			if (data == Double.MAX_VALUE) {
				return null;
			}
			return toMicros(data);
		}
		
		case 9: {
			double dataPrep = componentData.getEntry(0).getOwner();
			double dataPainting = componentData.getEntry(1).getOwner();
			if (dataPrep == Double.MAX_VALUE || dataPainting == Double.MAX_VALUE) {
				return null;
			}
			return toMicros(dataPainting - dataPrep);
		}
		
		default:
			return null;
			
		}
	}
	
	protected Object toMicros(double duration) {
		// Multiplies by a million and rounds half up, so 0.0012345 becomes 1235.
		return (int) Math.round(1000000 * duration);
	}
	
	public void refresh() {
		rows.clear();
		
		collectRows(source.getRootNode());
		
		// Tells attached tables to re-read every row and value, since the whole list was replaced.
		fireTableDataChanged();
	}
	
	protected void collectRows(ExplorerNode node) {
		rows.add(node.getEntry());
		
		for (ExplorerNode child : node.getChildren()) {
			collectRows(child);
		}
	}
	
}
