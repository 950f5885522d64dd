package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.printer.TSPrinterCanvasPreferenceTailor;
import com.ralrotro.canvas.printer.page.TSPageSetupPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceHelper;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command for applying a layout to a graph.
 */
public class TSELayoutCommand extends TSELayoutOperationCommand
{
    /**
     * Constructor.
     * @param canvas The canvas whose graph is laid out.
     * @param inputData The input data for the Layout service.
     */
    public TSELayoutCommand( TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        // The two-argument constructors leave the style at 0, unspecified, so only the deep-apply
        // preference can make setLayoutStyleOptions act.
        super( canvas , inputData );

        // Initialize the preferences.
        initPreferences();
    }


    /**
     * Constructor.
     * @param graph The graph to be laid out.
     * @param canvas The canvas to invalidate on undo and redo operations.
     * @param inputData The input data for the Layout service.
     */
    public TSELayoutCommand( TSEGraph graph , TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        super( graph , canvas , inputData );

        // Initialize  the preferences .
        initPreferences();
    }


    /**
     * Constructor with a layout style.
     * 
     * @param canvas The canvas whose graph is laid out.
     * @param inputData The input data for the Layout service.
     * @param layoutStyle The style of layout for the canvas's graph in the form.
     */
    public TSELayoutCommand( TSViewportCanvas canvas , TSServiceInputData inputData , int layoutStyle )
    {
        super( canvas , inputData );

        // The style is set first, and a nonzero value marks it specified before the preferences
        // are read.
        applyLayoutStyle( layoutStyle );
    }


    /**
     * Constructor with a layout style.
     * 
     * @param graph The graph to be laid out.
     * @param canvas The canvas to invalidate on undo and redo operations.
     * @param inputData The input data for the Layout service.
     * @param layoutStyle The style of layout in the form.
     */
    public TSELayoutCommand( TSEGraph graph , TSViewportCanvas canvas , TSServiceInputData inputData , int layoutStyle )
    {
        super( graph , canvas , inputData );

        applyLayoutStyle( layoutStyle );
    }



    /**
     * Initializes preferences for the layout command.
     */
    private void initPreferences()
    {
        TSViewportCanvas canvas = getViewportCanvas();

        // Without a canvas or preference data, deep application stays off.
        if ( ( canvas != null ) && ( ( canvas.getPreferenceData() ) != null ) )
        {
            // Use preference tailor to get preferences.
            TSInteractivePreferenceTailor preferences = new TSInteractivePreferenceTailor( canvas.getPreferenceData() );
        
            setApplyLayoutStyleDeeply( preferences.isApplyLayoutStyleDeeply() );
        }
    }

    
    /**
     * Set new layout style options.
     */
    private void applyLayoutStyle( int layoutStyle )
    {
        setNewLayoutStyle( layoutStyle );
        initPreferences();
    }
    
    
    /**
     * Executes a layout. Before layout starts, this applies the layout style options.
     * If the service is "layout", this sets the drawing fitting option in the input data
     * from the screen's aspect ratio, the page setup, or to none, as the preferences say.
     * 
     * @throws Throwable
     */
    protected void doAction() throws Throwable
    {
        // Style options must be in the input data before the service runs. The view bounds are
        // saved so a later undo or redo can invalidate this view.
        setLayoutStyleOptions();
        saveViewBounds();
        
        // Fitting is set only for the service named "layout" and only when a canvas exists.
        // Otherwise the input data keeps any earlier drawingFitting value.
        if ( "layout".equals( getServiceProxy().getServiceName().getDefaultName() ) && getViewportCanvas() != null )
        {
            TSInteractivePreferenceTailor preferences = new TSInteractivePreferenceTailor( getViewportCanvas().getPreferenceData() );

            // Preference 1 uses the device aspect ratio. The height test prevents division by
            // zero. For example, an 800 by 600 device gives about 1.333. With no transform or a
            // zero height, no branch below sets the option.
            if(preferences.getDrawingFitting()== 1 && getViewportCanvas().getTransform()!=null && getViewportCanvas().getTransform().getDeviceBounds().height>0)
            {
                double v = ((double)getViewportCanvas().getTransform().getDeviceBounds().width)/(double)getViewportCanvas().getTransform().getDeviceBounds().height;
                // A negative or NaN ratio becomes 0, the same value that preference 0 passes.
                if ((v < 0) || Double.isNaN(v))
                {
                    v = 0;
                }
                getInputData().setOption( getGraphManager(), "layout:all:graphManager:drawingFitting", v);
            }
            else if (preferences.getDrawingFitting()== 2)
            {  
                TSPrinterCanvasPreferenceTailor printerPref = new TSPrinterCanvasPreferenceTailor( getViewportCanvas().getPreferenceData() );
                TSPageSetupPreferenceTailor pageSetupPref = new TSPageSetupPreferenceTailor( getViewportCanvas().getPreferenceData() );

                // Preference 2 uses the printed area. For example, 2 columns of width 8.5 minus
                // margins 1 and 1 gives 15, and 1 row of height 11 minus margins 1 and 1 gives 9,
                // so the ratio is about 1.667.
                double v = ( ( printerPref.getPageColumns() * pageSetupPref.getImageableWidth() - ( pageSetupPref.getLeftMargin() + pageSetupPref.getRightMargin() ) ) / 
                        ( printerPref.getPageRows() * pageSetupPref.getImageableHeight() - ( pageSetupPref.getTopMargin() + pageSetupPref.getBottomMargin() ) ) );

                getInputData().setOption( getGraphManager(), "layout:all:graphManager:drawingFitting", v);
            }
            else if(preferences.getDrawingFitting()==0)
            {
                // Tell the layout service not to fit the drawing to the screen.
                getInputData().setOption( getGraphManager(), "layout:all:graphManager:drawingFitting", 0.0);
            }
        }

        // Only a TSServiceException restores the style options before rethrowing. Other throwables
        // leave the temporary style in the input data.
        try
        {
            super.doAction();
        }
        catch ( TSServiceException e )
        {
            restoreLayoutStyleOptions();
            throw e;
        }
    }
    
    
    /**
     * This restores the old layout style when a layout is canceled.
     */
    public void postLayoutCanceled()
    {
        super.postLayoutCanceled();
        
        restoreLayoutStyleOptions();
    }


    /**
     * Undoes the current action. This restores the initial layout.
     * 
     * @throws Throwable
     */
    protected void undoAction() throws Throwable
    {
        // Save the bounds of the scene as it currently is before undo.
        TSConstRect bounds = ( getSavedViewBounds() != null ) ? new TSConstRect( getSavedViewBounds() ) : null;
        // The copy above keeps the previous saved bounds. Saving now overwrites them with the
        // current view, which postUndoRedo then invalidates.
        saveViewBounds();
        // Old styles go back before the base class reapplies results. Redo applies the new styles
        // in the same position.
        restoreLayoutStyleOptions();
        super.undoAction();
        postUndoRedo( bounds, true );        
    }


    /**
     * Redoes a layout, reapplying the layout style options.
     * 
     * @throws Throwable
     */
    protected void redoAction() throws Throwable
    {
        // Save the bounds of the scene as it currently is before redo.
        TSConstRect bounds = ( getSavedViewBounds() != null ) ? new TSConstRect( getSavedViewBounds() ) : null;
        saveViewBounds();
        setLayoutStyleOptions();
        super.redoAction();
        postUndoRedo( bounds, false );
    }


    /**
     * Adds invalid regions with the old view bounds and the new ones (so fit 
     * in canvas works correctly).
     * @param oldBounds The saved view bounds before the undo/redo.
     * @param liveAnimation <code>true</code> after undo, <code>false</code> after redo.
     */
    protected void postUndoRedo( TSConstRect oldBounds, boolean liveAnimation )
    {
        TSViewportCanvas canvas = getViewportCanvas();
        
        if ( canvas != null )
        {   
            // This invalidates the view captured just before this undo or redo, then fits the view
            // captured the time before. With no earlier bounds, it fits the whole drawing.
            if( getSavedViewBounds() != null )
                canvas.addInvalidRegion( getSavedViewBounds() );

            if( oldBounds != null )
                canvas.fitRectInCanvas( oldBounds, true );
            else
                canvas.fitInCanvas( true );
        }
    }
    

    /**
     * Saves the current bounds for use later in invalidation routines. Should be called before any significant event
     * that may alter what gets displayed in the scene, such as a command being performed.
     * This method uses the viewport canvas's visible world rectangle.
     */
    protected void saveViewBounds()
    {
        if ( getViewportCanvas() != null )
        {
            // setViewBounds reads the canvas transform itself, so the transform must be non-null
            // here.
            setViewBounds( getViewportCanvas().getTransform().getWorldBounds() );
        }
    }


    /**
     * Sets the old bounds of the drawing before undo/redo for correct repaint.
     * The bounds are taken from the current world bounds of the canvas.
     * @param worldBounds The bounds of the drawing before undo/redo.
     */
    protected void setViewBounds( TSConstRect worldBounds )
    {
        // Save the bounds of the scene as it currently is.
        savedViewBounds = new TSConstRect( getViewportCanvas().getTransform().getWorldBounds() );
    }


    /**
     * Get the bounds of the graph before running this command.  This can be used for
     * undo and redo.
     * @return The bounds of the graph before running this command.
     */
    protected TSConstRect getSavedViewBounds()
    {
        return savedViewBounds;
    }


    /**
     * Before executing doAction, this method is called to update the layout style of a graph. Using the provided layout style
     * input parameter and the available context, we adjust graph-specific layout options for one or more graphs.
     */
    private void setLayoutStyleOptions()
    {
        // The same test guards restoreLayoutStyleOptions, so a style change and its restore always
        // go together.
        if ( isLayoutStyleSpecified() || isApplyLayoutStyleDeeply() )
        {
            TSServiceHelper helper = new TSServiceHelper( getServiceProxy().getServiceName() );

            // Apply to one graph.
            if( !isApplyLayoutStyleDeeply() )
            {
                // The anchor graph is not the root for options. The main display graph stands in
                // for it here, in the deep branch, and on restore.
                TSEGraph graph = getGraph();
                if( getGraph() == getGraphManager().getAnchorGraph() )
                    graph = ( TSEGraph )( getGraphManager().getMainDisplayGraph() );

                setOldLayoutStyle( helper.getOptionAsInteger( getInputData(), graph, "layout:all:graph:layoutStyle" ) );
                // Apply the layout style of choice to that graph.
                getInputData().setOption( graph, "layout:all:graph:layoutStyle", getNewLayoutStyle() );
    
            }
            // Apply to all nested graphs.
            else
            {
                // The lists are created once and cleared on every run, so a redo replaces the
                // saved nested values instead of appending to them.
                if ( nestedGraphs == null )
                {
                    savedNestedValues = new TSVector();
                    nestedGraphs = new TSVector();
                }
                
                savedNestedValues.clear();
                nestedGraphs.clear();
                
                TSEGraph graph = getGraph();

                // Deal with the fact that the anchor graph isn't actually the 
                // root graph.
                if( getGraph() == getGraphManager().getAnchorGraph() )
                    graph = ( TSEGraph )( getGraphManager().getMainDisplayGraph() );

                // Now we save the old layout style and then we modify it ... we
                // also have to go down all nested graphs and apply the values
                // from there to all layout input data values.
                setOldLayoutStyle( helper.getOptionAsInteger( getInputData(), graph, "layout:all:graph:layoutStyle" ) );
                
                // In deep mode with no style given, outer options are still copied downward, but
                // the style option itself is left unchanged.
                if( isLayoutStyleSpecified() )
                    getInputData().setOption( graph, "layout:all:graph:layoutStyle", getNewLayoutStyle() );
                
                // We will apply all options that are defined at the outer layout 
                // level all the way down all nested levels to the nested-nested 
                // level. Save the "nested" options each step down the nested layer
                Iterator itr = TSENestingManager.getNestedGraphsWithin( graph ).iterator();

                // The values are read after the new style was written, so every nested graph also
                // receives the new style.
                Map values = getInputData().getValues( graph );
                TSEGraph nestedGraph;
                
                while( itr.hasNext() )
                {
                    nestedGraph = ( TSEGraph )itr.next();

                    // The outer graph is skipped if the nesting manager returns it, so its own
                    // options are neither saved nor removed.
                    if( nestedGraph != graph )
                    {   
                        // We have to be careful how we do this. If we do not
                        // remember how the data was in the nested object, we 
                        // will not be able to put it back if we undo it.
                        savedNestedValues.add( getInputData().getValues( nestedGraph ) );  
                        // Now remove all input data for that graph
                        getInputData().remove( nestedGraph );                     
                        // nestedGraphs and savedNestedValues grow in step, and
                        // restoreLayoutStyleOptions pairs them by position.
                        nestedGraphs.add( nestedGraph );
                    
                        // Take all the values at the outer layout level and
                        // apply them at the nested layout level as well;
                        // the saved nested values are used when undoing.
                        Iterator optionsItr = values.entrySet().iterator();
                        Map.Entry current;
                    
                        while ( optionsItr.hasNext() )
                        {
                            current = ( Map.Entry )optionsItr.next();
                            getInputData().setOption( nestedGraph, current.getKey().toString(), current.getValue() );
                        }
                    }
                }
            }
        }
    }
    

    /**
     * This restores all of the old layout options for all graphs.
     */
    private void restoreLayoutStyleOptions()
    {
        if ( isLayoutStyleSpecified() || isApplyLayoutStyleDeeply() )
        {
            // Apply to one graph.
            if( !isApplyLayoutStyleDeeply() )
            {
                if( getGraph() == getGraphManager().getAnchorGraph() )
                    getInputData().setOption( getGraphManager().getMainDisplayGraph(), "layout:all:graph:layoutStyle", oldLayoutStyle );
                else
                    getInputData().setOption( getGraph(), "layout:all:graph:layoutStyle", oldLayoutStyle );
                
            }
            // Apply to all nested graphs.
            else
            {
                // Precondition: setLayoutStyleOptions has already run in deep mode. Before that,
                // nestedGraphs and savedNestedValues are null.
                Iterator itr = nestedGraphs.iterator();
                Iterator stored = savedNestedValues.iterator();
                TSEGraph graph;
                Map current;
                
                while( itr.hasNext() )
                {
                    graph = ( TSEGraph )itr.next();
                    
                    // Remove the changed values for this options object.
                    getInputData().remove( graph );
                    
                    // Replace the old values.
                    current = ( Map )stored.next();
                    Iterator iterator;
                    Map.Entry entry;
                    
                    // When the saved map is null, the nested graph keeps no options after the
                    // removal above.
                    if( current != null )
                    {
                        iterator = current.entrySet().iterator();
                        
                        while ( iterator.hasNext() )
                        {
                            entry = ( Map.Entry )iterator.next();
                            getInputData().setOption( graph, entry.getKey().toString(), entry.getValue() );
                        } 
                     }
                }
                
                // Finally, set the layout style option for the [outermost] 
                // graph on which the layout is being applied.
                if( getGraph() == getGraphManager().getAnchorGraph() )
                    getInputData().setOption( getGraphManager().getMainDisplayGraph(), "layout:all:graph:layoutStyle", oldLayoutStyle );
                else
                    getInputData().setOption( getGraph(), "layout:all:graph:layoutStyle", oldLayoutStyle );
            }
        }
    }


    /**
     * Returns the layout operation constant.
     * 
     * @return Constant indicating type of operation.
     */
    public int getOperation()
    {
        return 1000;
    }
    

    /**
     * Queries whether this command instance should apply
     * a specific layout style to the entire graph.
     * 
     * @return  <code>true</code> if this command instance should apply a specific
     *          layout style to the entire graph; <code>false</code> otherwise.
     */
    public boolean isLayoutStyleSpecified()
    {
        return layoutStyleSpecified;
    }


    /**
     * This sets the flag that indicates if this command instance should apply
     * a specific layout style to the entire graph.
     * 
     * @param specified <code>true</code> if this command instance should apply a specific
     *                  layout style to the entire graph; <code>false</code> otherwise.
     */
    protected void setLayoutStyleSpecified( boolean specified )
    {
        layoutStyleSpecified = specified;
    }


    /**
     * Queries whether this command instance should apply
     * a specific layout style to only the main display graph or all graphs.
     * 
     * @return <code>true</code> if this command instance should apply a specific
     *         layout style to all graphs; <code>false</code> otherwise.
     */
    public boolean isApplyLayoutStyleDeeply()
    {
        return applyLayoutStyleDeeply;
    }


    /**
     * This sets the flag that indicates if this command instance should apply
     * a specific layout style to only the main display graph or all graphs.
     * 
     * @param deeply The boolean flag indicating whether to do the layout to
     *               the main graph only, or deeply for all nested graphs.
     */
    protected void setApplyLayoutStyleDeeply( boolean deeply )
    {
        applyLayoutStyleDeeply = deeply;
    }


    /**
     * This sets the incremental layout option in the input data.
     * @param isOn <code>true</code> for incremental layout, <code>false</code> for not.
     */
    protected void setIncrementalLayoutOption( boolean isOn )
    {
        getInputData().setOption( getGraphManager(), "layout:all:graphManager:incrementalLayout", isOn );
    }


    /**
     * Determines whether or not incremental layout is on.
     * @return <code>true<code> if incremental layout is on; <code>false</code> otherwise.
     */
    protected boolean isIncrementalLayoutOn()
    {
        return getInputData().getValueAsBoolean( getGraphManager(), "layout:all:graphManager:incrementalLayout" );
    }


    /**
     * Returns the new layout style. If no style was specified, this returns 0.
     */
    protected int getNewLayoutStyle()
    {
        return newLayoutStyle;
    }


    /**
     * This sets the new layout style that the user chose to apply.
     */
    protected void setNewLayoutStyle( int newLayoutStyle )
    {
        // A style of 0 means none was given. Any other value marks the style as specified.
        setLayoutStyleSpecified( ( 0 != newLayoutStyle ) );
        this.newLayoutStyle = newLayoutStyle;
    }


    /**
     * Returns the old layout style. If no style was specified, this returns 0.
     */
    protected int getOldLayoutStyle()
    {
        return oldLayoutStyle;
    }


    /**
     * This sets the old layout style that we found before applying the new layout
     * style.
     * 
     * @param oldLayoutStyle
     */
    protected void setOldLayoutStyle( int oldLayoutStyle )
    {
        this.oldLayoutStyle = oldLayoutStyle;
    }
    
    
    private TSConstRect savedViewBounds;
    private boolean layoutStyleSpecified;
    private boolean applyLayoutStyleDeeply;
    private int newLayoutStyle = 0;
    private int oldLayoutStyle = 0;
    
    private List savedNestedValues;
    private List nestedGraphs;

    private static final long serialVersionUID = 1L;
}
