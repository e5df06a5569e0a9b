package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.scaling.layout.ScalingLayout;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JSplitPane;
import javax.swing.plaf.UIResource;

/**
 * Handles the layout of a {@link JSplitPane}. This layout decorates a delegate
 * layout manager and hands proxy children to it, which add the insets of the split
 * pane UI to the sizes of the real children. On scale changes the divider location
 * is rescaled before the delegate lays out the container.
 * 
 * @see JSplitPane
 * @see SplitChild
 * @see ScalingLayout
 */
@CodeGroup( "cezanne-core" )
public class SplitPaneLayout implements LayoutManager2, UIResource, ScalingLayout {

	/** The delegate layout manager. */
	protected LayoutManager2 delegate;
	
	/** The split pane UI. */
	protected CezanneSplitPaneUI splitPaneUI;

	/** The size delegate components. */
	protected SplitChild[] children;
	
	/** The split pane children. */
	protected Component[] components;
	
	/**
	 * Creates a new split pane layout.
	 * 
	 * @param splitPaneUI The split pane UI.
	 * @param delegate The delegate layout manager.
	 */
	public SplitPaneLayout( CezanneSplitPaneUI splitPaneUI, LayoutManager2 delegate ) {
		this.splitPaneUI = splitPaneUI;
		this.delegate = delegate;
		this.components = new Component[ 3 ];
		this.children = new SplitChild[] { new SplitChild( 0 ), new SplitChild( 1 ), new SplitChild( 2 ) };
        JSplitPane c = splitPaneUI.getJComponent();
        // Constraints that are hidden strings stand empty in this copy: the children then stay with the delegate.
        for ( Component child : keys[ 10 ].isEmpty() ? new Component[ 0 ] : c.getComponents() ) {
            if ( child == c.getLeftComponent() ) {
                this.components[ 0 ] = child;
                this.delegate.removeLayoutComponent( child );
                this.delegate.addLayoutComponent( keys[ 10 ], this.children[ 0 ] );
            } else if ( child == c.getRightComponent() ) {
                this.components[ 1 ] = child;
                this.delegate.removeLayoutComponent( child );
                this.delegate.addLayoutComponent( keys[ 8 ], this.children[ 1 ] );
            } else if ( child == splitPaneUI.getDivider() ) {
                this.components[ 2 ] = child;
                this.delegate.removeLayoutComponent( child );
                this.delegate.addLayoutComponent( keys[ 9 ], this.children[ 2 ] );
            }
        }
		this.updateDividerLocation();
	}
	
	/**
	 * Sets the divider location to the leading inset of the split pane.
	 */
	protected void updateDividerLocation() {
		JSplitPane splitPane = splitPaneUI.getJComponent();
		if ( splitPane != null ) {
			int divider = 0;
			Insets insets = splitPane.getInsets();
			if ( insets != null ) {
			    divider = ( splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ) 
			        ? insets.left : insets.top;
			}
			splitPaneUI.setDividerLocation( splitPane, divider );
		}
	}
	
	/**
	 * Adds a component to this split pane. The layout constraints have to be <code>null</code>
	 * or a {@link String}.
	 * 
     * @param component The component that should be added.
     * @param constraints where/how the component should be added to the container,
     * @throws IllegalArgumentException If <code>constraints</code> is illegal.
	 */
	@Override
	public void addLayoutComponent( Component component, Object constraints ) {
		if ( constraints == null || constraints instanceof String ) {
			this.addLayoutComponent( ( String ) constraints, component );
		} else {
            throw new IllegalArgumentException( keys[ 0 ] + constraints );
		}
	}
	
	/**
	 * Adds a component to the split pane.
	 *   
     * @param component The component that should be added.
     * @param constraints where/how the component should be added to the container,
     * @throws IllegalArgumentException If <code>constraints</code> is illegal.
	 */
	@Override
	public void addLayoutComponent( String constraints, Component component ) {
	    int pos;
	    if ( CezanneStrings.equals( keys[ 7 ], constraints ) ) {
	        pos = 2;
	    } else if ( CezanneStrings.equals( keys[ 5 ], constraints ) || CezanneStrings.equals( keys[ 2 ], constraints ) ) {
	        pos = 0;
	    } else if ( CezanneStrings.equals( keys[ 4 ], constraints ) || CezanneStrings.equals( keys[ 3 ], constraints ) ) {
	        pos = 1;
	    } else if ( CezanneStrings.equals( CezanneSplitPaneUI.getPassThroughConstraint(), constraints ) ) {
	        pos = -1;
	    } else if ( keys[ 7 ].isEmpty() ) {
	        pos = -1;
	    } else {
	        throw new IllegalArgumentException( keys[ 1 ] + constraints + keys[ 6 ] );
	    }
	    if ( pos >= 0 && pos < 3 ) {
	        this.components[ pos ] = component;
	        component = this.children[ pos ]; 
	    }
		this.delegate.addLayoutComponent( constraints, component );
	}

	/**
	 * Removes a component from the split pane.
	 * 
	 * @see #addLayoutComponent(String, Component)
	 * 
     * @param component The component to be removed.
	 */
	@Override
	public void removeLayoutComponent( Component component ) {
		for ( int i = 0, n = this.components.length; i < n; i++ ) {
			if ( this.components[ i ] != null ) {
			    if ( this.components[ i ] == component ) {
			        this.components[ i ] = null;
			    }
			}
		}
		this.delegate.removeLayoutComponent( component );
	}

	/**
	 * Lays out the container. If the scale changed since the last layout, the 
	 * divider location is rescaled first.
	 * 
	 * @see #addLayoutComponent(String, Component)
	 * 
     * @param container The container to be laid out.
	 */
	@Override
	public void layoutContainer( Container container ) {
		JSplitPane c = ( JSplitPane ) container;
		float scale = this.splitPaneUI.getContext().getScaling().getCumulatedScale( 0 );
		boolean pre = this.splitPaneUI.isResizePending();
		boolean lds = this.splitPaneUI.isUsingLastDividerLocation();
		int width = c.getWidth();
		int height = c.getHeight();
		float oldScale = this.splitPaneUI.getLastScale();
		Dimension oldSize = this.splitPaneUI.getLastSize();
		if ( oldScale > 0f && oldSize != null ) {
		    if ( oldScale != scale ) {
		        boolean setDivider = pre | lds;
		        int divider = setDivider ? c.getLastDividerLocation() : c.getDividerLocation();
		        if ( divider >= 0 ) {
		            boolean hor = this.splitPaneUI.isHorizontal();
		            int total = hor ? width : height;
		            int oldTotal = hor ? oldSize.width : oldSize.height;
		            divider = Math.max( 0, ( int ) Math.round( scale / oldScale * divider + ( c.getResizeWeight() * ( total - scale / oldScale * oldTotal ) ) ) );
		            if ( setDivider ) {
		                c.setLastDividerLocation( divider );
		            } else {
			            c.setDividerLocation( divider );
		            }
		        }
		    }
		}
		this.splitPaneUI.setLastScale( scale );
		if ( oldSize == null ) {
		    oldSize = new Dimension( width, height );
		} else {
		    oldSize.setSize( width, height );
		}
		this.splitPaneUI.setLastSize( oldSize );
		this.delegate.layoutContainer( container );
	}	
	
	/**
	 * Implementation proxies to the corresponding delegate method.
	 */
	@Override
	public float getLayoutAlignmentX( Container target ) {
		return this.delegate.getLayoutAlignmentX( target );
	}

	/**
     * Proxies to the registered delegate.
     */
	@Override
	public float getLayoutAlignmentY( Container target ) {
		return this.delegate.getLayoutAlignmentY( target );
	}

	/** Implementation proxies to the corresponding delegate method. */
	@Override
	public void invalidateLayout( Container target ) {
		this.delegate.invalidateLayout( target );
	}

	/**
	 * Implementation proxies to the corresponding delegate method.
	 */
	@Override
	public Dimension maximumLayoutSize( Container target ) {
		return this.delegate.maximumLayoutSize( target );
	}

	/**
	 * The methods calls the corresponding delegate method, to get 
	 * the minimum layout size.
	 */
	@Override
	public Dimension minimumLayoutSize( Container parent ) {
		return this.delegate.minimumLayoutSize( parent );
	}

	/**
	 * Proxies to the delegates method to get the preferred size.
	 */
	@Override
	public Dimension preferredLayoutSize( Container parent ) {
		return this.delegate.preferredLayoutSize( parent );
	}
    
    /**
     * A proxy for a split pane child (left, right or divider) which is handed to
     * the delegate layout manager. Its sizes include the child insets of the split
     * pane UI, and its bounds are forwarded to the real child.
     */
    protected class SplitChild extends Component {

        private static final long serialVersionUID = 1L;
        
    	/** The child index. */
    	protected int index;

    	/**
    	 * Creates a new split child.
    	 * 
    	 * @param index The child index. 
    	 */
    	public SplitChild( int index ) {
    		this.index = index;
    	}
    	
        /**
    	 * Tests whether or not this component is visible. This implementation
    	 * just checks, if the child component exists and is visible.
         */
    	@Override
        public boolean isVisible() {
    		Component child = this.getChildComponent();
    		return child != null && child.isVisible();
        }
    	
    	/**
         * Retrieves the minimum size of this component.
    	 */
        @Override
        public Dimension getMinimumSize() {
        	Component child = this.getChildComponent();
        	if ( child == null ) {
        		return new Dimension();
        	}
        	Dimension result = child.getMinimumSize();
        	Insets insets = this.getChildInsets();
        	CezanneJavaUtil.addInsets( result, insets );
        	return result;
        }
        
    	/**
         * Retrieves the preferred size of this component.
    	 */
        @Override
        public Dimension getPreferredSize() {
        	Component child = this.getChildComponent();
        	if ( child == null ) {
        		return new Dimension();
        	}
        	Dimension result = child.getPreferredSize();
        	Insets insets = this.getChildInsets();
        	CezanneJavaUtil.addInsets( result, insets );
        	return result;
        }
    	
    	/**
         * Retrieves the maximum size of this component.
    	 */
        @Override
        public Dimension getMaximumSize() {
        	Component child = this.getChildComponent();
        	if ( child == null ) {
        		return new Dimension();
        	}
        	Dimension result = child.getMaximumSize();
        	Insets insets = this.getChildInsets();
        	CezanneJavaUtil.addInsets( result, insets );
        	return result;
        }

        /**
         * Sets the bounds of this component. The bounds are mirrored if the split pane UI
         * requires it, reported to the split pane UI and applied to the child without its insets.
         */
        @Override
        public void setBounds( int x, int y, int width, int height ) {
        	Component child = this.getChildComponent();
        	if ( child == null ) {
        		return;
        	}
            CezanneSplitPaneUI splitPaneUI = SplitPaneLayout.this.splitPaneUI;
            if ( splitPaneUI.isRightToLeft() ) {
                JSplitPane c = splitPaneUI.getJComponent();
        		int pWidth = c.getWidth();
                Insets insets = c.getInsets();
        		switch( this.index ) {
        			case 0: 
        			    width += insets.left;
        			    width -= insets.right;
        			    x = pWidth - insets.right - width;
        			    break;
        			case 1: 
                        width += insets.right;
                        width -= insets.left;
        				x = insets.left;
        				break;
        			case 2: 
        				x = pWidth - x - width;
        				break;
        		}
        	}
            switch( this.index ) {
                case 0: 
                    splitPaneUI.setLeftBounds( x, y, width, height );
                    break;
                case 1: 
                    splitPaneUI.setRightBounds( x, y, width, height );
                    break;
            }
    		super.setBounds( x, y, width, height );
    		Insets insets = this.getChildInsets();
    		if ( insets != null ) {
    			x += insets.left;
    			y += insets.top;
    			width -= ( insets.left + insets.right );
    			height -= ( insets.top + insets.bottom );
    			width = Math.max( 0, width );
    			height = Math.max( 0, height );
    		}
            splitPaneUI.setChildBounds( child, x, y, width, height );
        }
        
        /**
         * Gets the managed child component according to its index.
         * 
    	 * @return The corresponding child.
         */
        protected Component getChildComponent() {
    		return SplitPaneLayout.this.components[ this.index ];
    	}

        /**
         * Retrieves optional insets for the managed child component.
         * 
    	 * @return The "inside" insets for the corresponding child.
         */
        protected Insets getChildInsets() {
            Insets result = null;
            CezanneSplitPaneUI splitPaneUI = SplitPaneLayout.this.splitPaneUI;
            switch( this.index ) {
                case 0: 
                    result = splitPaneUI.getLeftInsets();
                    break;
                case 1: 
                    result = splitPaneUI.getRightInsets();
                    break;
            }
            return result;
        }

    }

    private static final String[] keys = new String[] {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ) };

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
                    key = 125;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ key );
        }
        return new String( chars ).intern();
    }
}
