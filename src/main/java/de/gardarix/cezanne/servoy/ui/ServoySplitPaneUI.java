package de.gardarix.cezanne.servoy.ui;

import de.gardarix.cezanne.swing.CezanneSplitPaneUI;
import de.gardarix.cezanne.util.CezanneCoreServoyUtil;
import de.gardarix.cezanne.util.ClientProperty;
import de.gardarix.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * A split pane UI extension for Servoy split panes which flags the split pane 
 * by a client property while relevant property changes are processed.
 */
@CodeGroup( "cezanne-servoy" )
public class ServoySplitPaneUI extends CezanneSplitPaneUI {

	/** Denotes if this UI is currently adjusting the size of the component. */
	protected static final ClientProperty<Boolean> sizeAdjusting;
	
	/**
	 * Installs this UI to the managed component and warns if the 
	 * adjusting property is not available. 
	 */
	@Override
	public void installUI( JComponent component ) {
	    super.installUI( component );
	    if ( !sizeAdjusting.isAvailable() ) {
	        logger.warn( this, messageKeys[ 0 ] + sizeAdjusting.getName() + messageKeys[ 1 ] );
	    }
	}
	
	/**
	 * Sets the adjusting flag while a relevant property change is processed,
	 * unless the flag is already active. 
	 */
	@Override 
	public void propertyChange( PropertyChangeEvent event ) {
	    JSplitPane c = getJComponent();
	    boolean setFlag = isRelevantChange( event ) && !isAdjusting();
	    if ( setFlag ) {
	        sizeAdjusting.setValue( c, Boolean.TRUE );
	    }
		super.propertyChange( event );
		if ( setFlag ) {
		    sizeAdjusting.setValue( c, Boolean.FALSE );
		}
	}
	
	/**
	 * Checks if currently a size recalculation is in process. 
	 * 
	 * @return <code>true</code> If readjusting is in process or the flag is not set.
	 */
	protected boolean isAdjusting() {
	    Boolean result = sizeAdjusting.getValue( this.getJComponent() );
	    if ( result == null ) {
	        result = true;
	    }
	    return result;
	}

	private static final String[] messageKeys = new String[] {
	    decode( "" ),
	    decode( "" ),
	    decode( "" ) };

	static {
		sizeAdjusting = new ClientProperty<>( CezanneCoreServoyUtil.getPropertySupport(), messageKeys[ 2 ] );
	}

	/**
	 * Decodes an encoded string literal by XOR-ing its characters with a 
	 * repeating key.
	 */
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 86;
					break;
			}
			chars[ i ] = ( char ) ( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}
}
