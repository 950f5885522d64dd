package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.interactive.swing.TSSwingCanvasPoolListener;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * The TSEOverviewComponent class implements the overview window for the editor.
 * It is intended to assist the user orient him/herself within the editor
 * window's main scrolling area. In addition, the overview window can be
 * used to navigate the scrolling area, by means of the overview's navigation
 * tool.
 *
 * @see com.ralrotro.application.swing.overview.TSOverview
 */
public class TSEOverviewComponent
    extends JComponent
    implements TSSwingCanvasPoolListener
{
    /**
     * Constant that specifies no restriction to move the view of the overview.
     */
    public static final int NO_RESTRICTION = 0;

    /**
     * Constant that specifies to restrict the view to the overview's
     * scroll range.
     */
    public static final int RESTRICT_TO_SCROLLRANGE = 1;
    
    /**
     * Constant that specifies to restrict the view to the overview's
     * component bounds.
     */
    public static final int RESTRICT_TO_COMPONENT = 2;

    /**
     * Constant that specifies the first marquee display style.
     */
    public static final int MARQUEE_STYLE_ONE = 1;
    
    /**
     * Constant that specifies the second marquee display style.
     */
    public static final int MARQUEE_STYLE_TWO = 2;

    /**
     * Serialization version number.
     */
    private static final long serialVersion = 1L;
    
    /**
     * The overview.
     */
    transient TSOverview overview;
    
    /**
     * Stores the current bounds color, used to indicate the area covered by
     * the canvas' viewing rectangle.
     */
    TSEColor boundsColor;

	/**
	 * Stores the current view bound restriction.
	 */
    int viewBoundRestriction;
	
	/**
	 * Stores the current marquee display style.
	 */
    int marqueeDisplayStyle;
    
	/**
	 * Indicates whether the overview's tool is enabled or disabled.
	 */
    boolean toolEnabled;

	/**
	 * The canvas pool whose active canvas is shown in the overview.
	 */
    private TSSwingCanvasPool canvasPool;

	
    /**
     * Constructor.
     * 
	 * @param canvasPool A TSSwingCanvasPool to associate with this object.
     */
    public TSEOverviewComponent( TSSwingCanvasPool canvasPool ) 
	{
		// The overview is first built with no canvas; the pool then supplies its active canvas.
		this( (TSSwingCanvas)null );
		setCanvasPool( canvasPool );
    }
    

    /**
	 * Constructor.
	 * 
	 * @param canvas A TSSwingCanvas to associate with this object.
	 */
	public TSEOverviewComponent( TSSwingCanvas canvas ) 
	{
        // The license check runs before any setup, so a failed check leaves no partly built
        // component.
        TSILicenseManager.checkLicenseException( TSInternalFeatures.OVERVIEW_WINDOW );

        // Define layout.

        setLayout( new BorderLayout() );

        // Set some default parameters:

		viewBoundRestriction = getDefaultViewBoundRestriction();
		marqueeDisplayStyle = getDefaultMarqueeDisplayStyle();
		// These fields are set before createOverview runs. setBoundsColor and
		// setSelectionStateDrawn below use the overview and must stay after setOverview.
		toolEnabled = isToolEnabledByDefault();

        // create overview 
		setOverview( createOverview( canvas ) );
		
		// add the overview as the sole component, filling the available space
        add( getOverview(), BorderLayout.CENTER );

		// store the default bounds color used in this overview
		setBoundsColor( getDefaultBoundsColor() );
		
		// initialize the selection state drawing
		setSelectionStateDrawn( isSelectionStateDrawnByDefault() );
	}



	/**
	 * The internal management of overviews is such that each overview should
	 * be associated with a single <code>TSSwingCanvas</code>. However, the TSEOverviewComponent
	 * can be associated with an entire <code>TSSwingCanvasPool</code>; it will 
	 * in that case automatically update the canvas in the overview as the active
	 * canvas changes.
	 * 
	 * @return   The current <code>TSSwingCanvasPool</code> associated with this overview
	 * 			 component, or <i>null</i> if none has been set.
	 */
	public TSSwingCanvasPool getCanvasPool() 
	{
		return canvasPool ;
	}

	
	/**
	 * The internal management of overviews is such that each overview should
	 * be associated with a single <code>TSSwingCanvas</code>. However, the TSEOverviewComponent
	 * can be associated with an entire <code>TSSwingCanvasPool</code>; it will 
	 * in that case automatically update the canvas in the overview as the active
	 * canvas changes.
	 * 
	 * If no <code>TSSwingCanvasPool</code> is assigned directly, through this method,
	 * to this component, then the canvas will not be automatically updated.
	 * 
	 * @param pool   The <code>TSSwingCanvasPool</code> for this component to automatically
	 * 				 update the active canvas of the overview.
	 */	
	public void setCanvasPool( TSSwingCanvasPool pool ) 
	{
		// Detaching from the previous pool first stops it from forwarding further
		// activeCanvasChanged calls. Passing null only detaches and leaves the canvas unchanged.
		if( this.canvasPool != null ) 
		{
			this.canvasPool.removeListener( this );
		}
		
		this.canvasPool = pool;
		if( pool != null ) 
		{
			pool.addListener( this );
			// The pool's current active canvas is shown at once, without waiting for a change
			// event.
			setCanvas( pool.getActiveCanvas() );
		}
	}

	
	
	/**
	 * To implement the listener interface.
	 */
	public void activeCanvasChanged( TSSwingCanvasPool pool, TSSwingCanvas oldCanvas, TSSwingCanvas newCanvas ) 
	{
		// Events from any pool other than the one currently set are ignored.
		if( pool == getCanvasPool() )
		{
			setCanvas( newCanvas );
		}
	}

	
	
    /**
     * Sets whether the view should be restricted to the scrolling area
     * or to the panel itself.
     *
     * @param restriction One of the preset restriction types:
     *                    <code>NO_RESTRICTION</code>,
     *                    <code>RESTRICT_TO_SCROLLRANGE</code>, or
     *                    <code>RESTRICT_TO_COMPONENT</code>.
     */
    public void setViewBoundRestriction( int restriction ) 
    {
        // The value is stored as given, without being checked against the constants.
        viewBoundRestriction = restriction;
    }


    /**
     * Gets the view bound restriction.
     */
    public int getViewBoundRestriction() 
	{
        return viewBoundRestriction;
    }


    /**
	 * Gets the default view bound restriction.
	 */
	public int getDefaultViewBoundRestriction() 
	{
        return NO_RESTRICTION;
	}


	/**
     * Specifies whether the node selection states are drawn in the overview
     * or not.
     */
	public void setSelectionStateDrawn( boolean drawn )
	{
		(new TSRenderingPreferenceTailor( overview.getPreferenceData() )).setDrawSelectionState( drawn );
	}


	/**
     * Returns whether the node selection states are drawn or not.
     */
	public boolean isSelectionStateDrawn()
	{
		// The state lives in the overview's preference data; a new tailor is made for each call.
		return (new TSRenderingPreferenceTailor( overview.getPreferenceData() )).isDrawSelectionState();
	}


	/**
     * Returns whether or not the node selection states should be drawn as a default setting.
     */
	public boolean isSelectionStateDrawnByDefault()
	{
		return false;
	}


	/**
     * Sets the marquee display style.
     */
	public void setMarqueeDisplayStyle( int style ) 
	{
        marqueeDisplayStyle = style;
    }


    /**
     * Gets the current marquee display style.
     */
    public int getMarqueeDisplayStyle() 
	{
        return marqueeDisplayStyle;
    }


    /**
	 * Gets the default marquee display style.
	 */
	public int getDefaultMarqueeDisplayStyle() 
	{
        return MARQUEE_STYLE_ONE;
	}

	
	/**
	 * Sets the line width of the marquee.
	 * 
	 * @param width the line width of the marquee.
	 */
	public void setMarqueeLineWidth( int width )
	{
		overview.setMarqueeLineWidth( width );
	}


	/**
	 * Returns the current line width of the marquee.
	 */
	public int getMarqueeLineWidth()
	{
		return overview.getMarqueeLineWidth();
	}


	/**
	 * Returns the default line width of the marquee.
	 */
	public int getDefaultMarqueeLineWidth()
	{
		return overview.getDefaultMarqueeLineWidth();
	}


	/**
     * Enables or disables this overview state.
     */
    public void setStateEnabled( boolean enable ) 
    {
        // This is an alias of setToolEnabled.
        setToolEnabled( enable );
    }


    /**
     * Enables or disables this overview's tool.
     */
    public void setToolEnabled( boolean enable ) 
	{
        // The method acts only on a real change. Without an overview, only the flag is updated.
        if( toolEnabled != enable ) 
		{
            toolEnabled = enable;
			if( overview == null ) 
			{
				return;
			}

            // The overview's default tool must be a TSEWindowInputTool, or this cast throws.
            TSEWindowInputTool tool = (TSEWindowInputTool)overview.getToolManager().getDefaultTool();
            if( toolEnabled )
			{
                tool.startMouseInput();
			}
            else 
			{
                tool.stopMouseInput();
				// The cursor is reset so that it does not keep the tool's cursor after input
				// stops.
				tool.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
            }
        }
    }


    /**
     * Returns whether this overview state is enabled or not.
     */
    public boolean isStateEnabled() 
    {
        return isToolEnabled();
    }


	/**
	 * Returns whether this overview's tool is enabled or not.
	 */
	public boolean isToolEnabled() 
	{
        return toolEnabled;
    }


	/**
	 * Returns whether the overview's tool is enabled by default.
	 */
	public boolean isStateEnabledByDefault() 
	{
        return isToolEnabledByDefault();
    }


    /**
	 * Returns whether the overview's tool is enabled by default.
	 */
	public boolean isToolEnabledByDefault() 
	{
        return true;
	}
	
	
	/**
     * Associates another graph window (canvas) with this overview.
     *
     * @param canvas The other canvas to be associated with this overview.
     */
    public void setGraphWindow( TSSwingCanvas canvas ) 
	{
        setCanvas( canvas );
    }


    /**
     * Associates another graph window (canvas) with this overview.
     *
     * @param canvas The other canvas to be associated with this overview.
     */
    public void setCanvas( TSSwingCanvas canvas ) 
	{
		boolean refresh = false;
		if( canvas != null ) 
		{
			// A canvas has been specified.
			// Only change it if it is actually a new canvas.
			if ( overview.getMasterCanvas() == canvas )
			{
				return;
			}
			
			overview.setMasterCanvas( canvas );
			
			// Make sure the overview is included in the current layout.
			add( overview );
			refresh = false;
		}
		else
		{
			// No canvas.
			remove( overview );
			refresh = true;
		}
		
		// Revalidation is a good idea in any case:
        revalidate();
		if( refresh )
		{
			// If no canvas was specified, return to unspecified state:
			updateOverview();
			repaint();
		}
    }


    /**
	 * Constructs the overview window associated with this
     * TSEOverviewComponent object. The canvas with which the
     * overview will be associated is specified as the parameter.
     *
     * @param canvas The TSSwingCanvas object with which the overview is to be
     *               associated.
	 * @return		 The newly created overview.
     */
    protected TSOverview createOverview( TSSwingCanvas canvas )
	{
		// This is called from the constructor, so an override runs before the subclass's own
		// fields are initialized.
		return new TSOverview( this, canvas );
	}


    /**
	 * Sets the overview's underlying <code>TSOverview</code>.
	 * 
	 * @param overview  The new <code>TSOverview</code> instance to use.
	 */
	protected void setOverview( TSOverview overview )
	{
		this.overview = overview;
	}



	/**
     * Gets the MasterCanvas for the overview.
     *
     * @return The canvas currently belonging to the overview.
     */
    public TSBaseCanvasInterface getCanvas() 
    {
        return overview.getMasterCanvas();
    }


    /**
     * Sets the overview to fit in the canvas.
     */
    public void fitInCanvas( boolean newExtent ) 
	{
		overview.fitInCanvas( newExtent );
    }


    /**
     * Returns the Overview JComponent object.
     *
     * @return The overview's underlying TSOverview.
     */
    public JComponent getOverview() 
	{
        return overview;
    }


	/**
     * Updates the overview.
     */
    public void updateOverview() 
	{
		if( overview != null )
		{
			overview.updateOverview();
		}
	}
	
	
	/**
     * Obtains the color used in the current canvas view bounds.
     */
	public TSEColor getBoundsColor()
	{
		return boundsColor;
	}


	/**
     * Sets the color used in drawing the current canvas view bounds.
     */
	public void setBoundsColor( TSEColor color )
	{
		// The overview must be set before this runs, because it is repainted right away.
		boundsColor = color;

		// repaint the canvas bounds
		overview.fastRepaint();
	}
	
	
	/**
	 * Returns the default color used in drawing the current canvas view
	 * bounds.
	 */
	public TSEColor getDefaultBoundsColor()
	{
		// Every call returns the same shared instance.
		return BOUNDS_COLOR;
	}
	
	/**
     * The color used in the bounds of the current canvas view.
     */
	public static final TSEColor BOUNDS_COLOR = new TSEColor( "84 141 212" );


}
