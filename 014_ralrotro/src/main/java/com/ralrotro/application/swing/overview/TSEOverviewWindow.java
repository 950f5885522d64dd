package com.ralrotro.application.swing.overview;

import com.ralrotro.application.swing.docking.TSEDockableDialog;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasPool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

/**
 *
 * The TSEOverviewWindow class implements the overview window for the editor.
 * It is intended to assist the user orient him/herself within the editor
 * window's main scrolling area. In addition, the overview window can be
 * used to navigate the scrolling area, by means of the overview's navigation
 * tool.
 */
public class TSEOverviewWindow
    extends TSEDockableDialog
    implements KeyListener
{
    /**
     * Serialization version number.
     */
    private static final long serialVersionUID5 = 1L;

    //---------------------------//
    // Constants:
    //---------------------------//

    /**
     * The default width for the overview window.
     */
    public final static int WIDTH = 200;


    /**
     * The default height for the overview window.
     */
    public final static int HEIGHT = 200;


	// Instance variables:
	//---------------------------//

	/**
	 * The component containing the overview.
     */
    transient TSEOverviewComponent overviewComponent;


    /**
     * Constructor.
     */
	public TSEOverviewWindow(Frame owner, String title, TSSwingCanvas canvas) {
		// Each canvas or pool constructor builds its own component, which performs its own license
		// check.
		this(owner, title, new TSEOverviewComponent(canvas));
	}

	/**
     * Constructor.
     */
	public TSEOverviewWindow(JDialog owner, String title, TSSwingCanvas canvas) {
        this(owner, title, new TSEOverviewComponent(canvas));
    }


    /**
     * Constructor.
     */
    public TSEOverviewWindow(Frame owner, String title, TSSwingCanvasPool canvasPool) {
		this(owner, title, new TSEOverviewComponent(canvasPool));
	}


	/**
     * Constructor.
     */
	public TSEOverviewWindow( Frame owner, String title, TSEOverviewComponent overviewComponent ) {
		super(owner, title);

        // The license is checked here too, so a component passed in directly is still checked by
        // the window.
        TSILicenseManager.checkLicenseException( TSInternalFeatures.OVERVIEW_WINDOW );

        this.overviewComponent = overviewComponent;
        getContentPane().add( this.overviewComponent, BorderLayout.CENTER );

        setDefaultCloseOperation( HIDE_ON_CLOSE );

        // The window listens to its own keys; isFocusable returning true lets it receive them.
        addKeyListener( this );
	}


	/**
     * Constructor.
     */
	public TSEOverviewWindow( JDialog owner, String title, TSEOverviewComponent overviewComponent ) {
		super(owner, title);

        TSILicenseManager.checkLicenseException( TSInternalFeatures.OVERVIEW_WINDOW );

        // This goes through setOverviewComponent, so a subclass override runs here; the Frame
        // constructor assigns the field directly.
        setOverviewComponent(overviewComponent);
        getContentPane().add( this.overviewComponent, BorderLayout.CENTER );

        setDefaultCloseOperation( HIDE_ON_CLOSE );

        addKeyListener( this );
	}

    /**
     * Returns the overview component of this overview window.
     */
    public TSEOverviewComponent getOverviewComponent() {
		return overviewComponent;
	}


	/**
     * Sets the component containing the overview.
     */
    protected void setOverviewComponent( TSEOverviewComponent overviewComponent ) {
        this.overviewComponent = overviewComponent;
    }


    /**
     * Associates another graph window (canvas) with the overview's Overview object.
     * This changes both the TSEOverviewComponent's and further the Overview's master
     * canvas.
     *
     * @param canvas The other canvas to be associated with this overview.
     */
    public void setGraphWindow( TSSwingCanvas canvas ) {
        setCanvas( canvas );
    }


    /**
	 * Associates another graph window (canvas) with the overview's Overview
     * object. This changes both the TSEOverviewComponent's and further the
     * Overview's master canvas.
     *
     * @param canvas The other canvas to be associated with this overview.
     */
    public void setCanvas( TSSwingCanvas canvas ) {
        getOverviewComponent().setCanvas( canvas );
    }

	
    /**
     * Gets the MasterCanvas for this overview from the overview
     * component.
     *
     * @return The canvas currently associated with the overview.
     */
    public TSBaseCanvasInterface getCanvas() {
        return getOverviewComponent().getCanvas();
    }

    /**
	 * Returns the canvas pool of the overview component.
	 * 
	 * @return   The current <code>TSSwingCanvasPool</code> associated with the overview
	 * 			 component, or <i>null</i> if none has been set.
	 */
	public TSSwingCanvasPool getCanvasPool() 
	{
		return getOverviewComponent().getCanvasPool();
	}


	/**
     * Sets the overview window focusable in order to receive
     * ESCape keys.
     *
     * @return <code>true</code> if the overview component can be focused.
     */
    @Override
    public boolean isFocusable() {
		// Always true, so Escape and Control presses reach keyPressed.
		return true;
	}


	/**
     * Detaches the canvas from the overview and disposes the window.
     */
    @Override
    public void dispose() {
		// The overview is removed from its component before the dialog is disposed.
		getOverviewComponent().setCanvas( null );
		super.dispose();
	}

	
	/**
	 * Sets whether the overview window is visible or not. If the window
	 * is opened (the overriden parameter is <code>true</code>), it will always
	 * be set to fit the canvas.
	 */
	@Override
	public void setVisible (boolean b)
	{
		// The fit happens only on a hidden-to-visible change, before the window is shown; calling
		// setVisible(true) again does not refit.
		if( b != isVisible() ) 
		{
			if( b == true && getOverviewComponent() != null ) 
			{
				getOverviewComponent().fitInCanvas( true );
			}
		}
		
		super.setVisible( b );
	}



	/**
     * Specifies whether the overview window should try to fit the canvas.
     */
	public void fitInCanvas( boolean newExtent )
    {
		getOverviewComponent().fitInCanvas( newExtent );
    }


	/**
     * Restores the pan cursor when the control (or, on Mac, meta) key is
     * released.
     */
	public void keyReleased( KeyEvent event )
	{
		// This reacts to Control on any platform, or to meta held down when os.name starts with
		// "Mac".
		if( event.getKeyCode() == KeyEvent.VK_CONTROL || (event.isMetaDown() && System.getProperty( "os.name" ).startsWith( "Mac" )) )
		{
    		// tailor cursor
    		TSOverview overview = (TSOverview)getOverviewComponent().getOverview();
    		// The base tool is looked up by name, and both casts assume the overview's own types.
    		TSOverviewBaseTool baseTool = (TSOverviewBaseTool)overview.getToolManager().getTool( "OVERVIEW_BASE_TOOL" );
    		if( overview.getToolManager().getActiveTool() == baseTool ) 
    		{
    			TSConstRect canvasBounds = baseTool.getMasterCanvas().getTransform().getWorldBounds();
    			TSConstRect overviewBounds = overview.getTransform().getWorldBounds();
    			// The pan cursor comes back only when the canvas view does not cover the whole
    			// overview and the last point lies inside that view.
    			if( !canvasBounds.contains( overviewBounds ) && canvasBounds.contains( baseTool.getLastPoint() ) )
    			{
    				baseTool.setCursor( TSECursorManager.getCursor( "OverviewPan.32x32", Cursor.MOVE_CURSOR ) );
    			}
    		}
		}
	}


	/**
     * Does nothing.
     */
	public void keyTyped( KeyEvent arg0 )
	{

	}
	
	
	/**
	 * Hides the window on escape and shows the zoom cursor when the control
	 * (or, on Mac, meta) key is pressed.
	 */
	public void keyPressed( KeyEvent event )
	{
		if( event.getKeyCode() == KeyEvent.VK_ESCAPE ) 
		{
			// Escape hides the window but does not dispose it, so it can be shown again.
			setVisible( false );
		}
		else 
		if( event.getKeyCode() == KeyEvent.VK_CONTROL || (event.isMetaDown() && System.getProperty( "os.name" ).startsWith( "Mac" )) )
		{
			// tailor cursor
			TSOverview overview = (TSOverview)getOverviewComponent().getOverview();
			TSOverviewBaseTool baseTool = (TSOverviewBaseTool)overview.getToolManager().getTool( "OVERVIEW_BASE_TOOL" );
			if( overview.getToolManager().getActiveTool() == baseTool ) 
			{
				TSConstRect canvasBounds = baseTool.getMasterCanvas().getTransform().getWorldBounds();
				TSConstRect overviewBounds = overview.getTransform().getWorldBounds();
				// The zoom cursor appears under the same condition that keyReleased uses to
				// restore the pan cursor.
				if( !canvasBounds.contains( overviewBounds ) && canvasBounds.contains( baseTool.getLastPoint() ) )
				{
					baseTool.setCursor( TSECursorManager.getCursor( "OverviewMarqueeZoom.32x32", Cursor.DEFAULT_CURSOR ) );
				}
			}
		}
	}

}
