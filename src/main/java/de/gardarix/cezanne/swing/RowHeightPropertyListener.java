package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTable;
import de.gardarix.cezanne.util.CezanneUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

/**
 * Applies the styled row height to a table on the first change of the
 * observed property and removes itself afterwards.
 */
class RowHeightPropertyListener implements PropertyChangeListener {
	/**
	 * The property name to react on
	 */
	private static final String propertyName;
	
	static {
		final char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 40;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		propertyName = new String(chars).intern();
	}

	/**
	 * The owner of this listener
	 */
	final CezanneFileChooserUI owner;
	
	/**
	 * Create a new {@link RowHeightPropertyListener}.
	 * 
	 * @param owner The owner of this instance
	 */
	RowHeightPropertyListener(final CezanneFileChooserUI owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final JTable table = (JTable)evt.getSource();
		table.removePropertyChangeListener(propertyName, this);
		final CezanneContext<?> context = CezanneUtil.getContext(table);
		if (context == null) {
			return;
		}
		table.setRowHeight(CezannePropertiesTable.ROW_HEIGHT.get(context).intValue());
	}
}
