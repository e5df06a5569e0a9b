/*
 * Wraps one Color as a Transferable that offers a single flavor, so a drag between swatches hands
 * over the same Color object. The flavor list, the support check and getTransferData all go by
 * FLAVOR, and getTransferData checks support before it returns the stored color.
 */
package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Transfers a {@link Color} within this JVM, for dragging colors between swatches.
 */
@CodeGroup("cezanne-devtools")
public class ColorTransferable implements Transferable {

	/** The flavor of a Color object. */
	public static final DataFlavor FLAVOR = new DataFlavor(Color.class, null);

	/**
	 * Not checked for null; getTransferData returns whatever is held here.
	 */
	protected Color color;

	public ColorTransferable(Color color) {
		this.color = color;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { FLAVOR };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// DataFlavor.match compares MIME type and representation class, so any flavor built for
		// Color.class matches.
		return FLAVOR.match(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return color;
	}
}
