package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.animation.TSAnimationPreferenceInterface;
import com.ralrotro.interactive.animation.TSBaseAnimator;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.client.TSServiceProxy;
import com.ralrotro.service.layout.TSLayoutServiceName;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;

/**
 * Base layout operation command.
 * This provides the functionality for handling threading, animation, and
 * event firing.  It adds the notion of executing a layout operation, which
 * includes some helpful methods for getting input data and output data for this
 * command, getting the service proxy, and handling of undo/redo operations.
 */
public abstract class TSELayoutOperationCommand extends TSCommand implements TSLayoutOperationCommand
{
    /**
     * The animation preference interface.
     */
    private TSAnimationPreferenceInterface animationPreferences;
    
    /**
     * Creates a layout operation command with the given canvas and the input data.
     * The command will use the existing layout proxy
     * from <code>canvas</code>.
     * 
     * @param canvas The canvas that contains the graph.
     * @param inputData The data to use in the Layout service.
     */
    protected TSELayoutOperationCommand( TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        // The canvas must be non-null, because its manager's anchor graph is read here. The
        // delegated constructor sets singleGraph to true, and this constructor turns it off again.
        this( ( TSEGraph )( canvas.getGraphManager().getAnchorGraph() ) , canvas , inputData );
        setSingleGraph( false );
    }


    /**
     * Creates a layout operation command with the given graph, canvas, and the input data.
     * The command will use the existing layout proxy
     * from <code>canvas</code>.
     * @param graph The graph whose layout will be invoked.
     * @param canvas The canvas that contains the graph.
     * @param inputData The data to use in the Layout service.
     */
    protected TSELayoutOperationCommand( TSEGraph graph , TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        this.graph = graph;
        // The graph's owner must be a TSEGraphManager, or this cast fails. The canvas is
        // dereferenced on the next line, so a null canvas throws before the preference check.
        this.graphManager = ( TSEGraphManager )graph.getOwnerGraphManager();
        this.serviceProxy = canvas.getLayoutProxy();
        this.inputData = inputData;
        viewportCanvas = canvas;
        setSingleGraph( true );
        
        if ( ( canvas != null ) && ( ( canvas.getPreferenceData() ) != null ) )
        {
            // Set preferences.
            TSInteractivePreferenceTailor preferences = new TSInteractivePreferenceTailor( canvas.getPreferenceData() );
            setThreaded( preferences.isThreadedLayout() );
            // Fitting after the operation is the inverse of the preserve-focus preference.
            // Animation is turned on whatever the preferences say.
            setFitInCanvasAfterOperation( !preferences.isLayoutPreserveFocus() );
            setLayoutAnimated( true );

        }
    }

    /**
     * Returns the graph manager for which this command has been constructed.
     * @return The graph manager we are using.
     */
    public TSEGraphManager getGraphManager()
    {
        return graphManager;
    }


    /**
     * Queries whether or not the view scroll bars should be updated after operation.
     * 
     * @return  <code>true</code> if the view scroll bars should be updated; 
     *          <code>false</code> otherwise.
     */
    public boolean isFitInCanvasAfterOperation()
    {
        return fitInCanvasAfterOperation;
    }


    /**
     * Sets the flag that indicates if the view scroll bars of the canvas 
     * should be updated after operation.
     * 
     * @param fit   Boolean flag indicating whether or not the canvas
     *              should be scrolled to show all of the graph or not.
     */
    public void setFitInCanvasAfterOperation( boolean fit )
    {
        fitInCanvasAfterOperation = fit;
    }


    /**
     * Executes a layout operation using the layout worker provided
     * by the viewport canvas.
     *
     * @throws Throwable Thrown if the layout throws any exception during 
     * its computation, or if any other exception occurs.
     */
    protected void doAction() throws Throwable
    {
        // Get the layout worker for this command from the canvas.
        layoutWorker = getViewportCanvas().getLayoutWorker( this );

        // Execute the layout with the worker, if there is one.
        if ( layoutWorker != null )
        {
            // When the canvas provides no worker, doAction does nothing and no flags change.
            layoutWorker.executeLayout();
        }
    } 


    /** 
     * Called when layout is finished.
     */
    public void postLayout()
    {
        // Do nothing here.
    }


    /**
     * Called when the layout is aborted.  This sets the canceled
     * flag, then clears the worker.
     */
    public void postLayoutCanceled()
    {
        // Set cancelled flag.
        setLayoutCanceledFlag ( true );
        layoutWorker = null;
    }


    /**
     * Called when layout is complete.  This clears the worker 
     * and fires the layout end and drawing change events.
     */
    public void postLayoutFinished()
    {
        // Mark flag to ensure consistency. 
        if ( !( isLayoutFinished() ) )
        {
            // setLayoutFinished does nothing after a cancel, so a canceled layout never reports
            // finished, even from here.
            setLayoutFinished();
        }

        // Free the worker.
        layoutWorker = null;
        
        if ( getGraphManager() != null )
        {
            // Neither event is fired while the event manager has firing turned off. The drawing
            // change event always follows the layout event.
            if ( ( getGraphManager().getEventManager() ).isFiringEvents() )
            {
                TSLayoutEvent event = new TSLayoutEvent( 8L , new TSLayoutEventData( getGraphManager() , getInputData() , getOutputData() , this ) );
                getGraphManager().getEventManager().fireEvent( event );

                // A missing output data also yields error code 0, so the drawing change event
                // still fires.
                if ( getErrorCode() == 0 )
                {
                    // Fire the drawing change event after this event is complete.
                    TSDrawingChangeEvent drawingEvent = new TSDrawingChangeEvent( 16777216L , new TSDrawingChangeEventData( getGraphManager() , null , null ) );
                    getGraphManager().getEventManager().fireEvent( drawingEvent );
                }
            }
        }
    }
    

    /** Undoes the layout operation by applying the current output data.
     *
     *  @throws Throwable Thrown if applying the layout results throws any exception, 
     *  or if any other exception occurs.
     */
    protected void undoAction() throws Throwable
    {
        // In case we are animating, we need to stop it to restore the initial state.
        if ( ( getAnimator() != null ) && ( getAnimator().isAnimating() ) )
        {                
            // The animator is stopped before results are reapplied, so the animation does not
            // continue over the restored state.
            getAnimator().stop();
        }

        // Invalidate the extent of the viewport before undo/redo.
        if ( getViewportCanvas() != null )
        {
            // Invalidating both before and after the results are applied repaints the old view and
            // the new one.
            getViewportCanvas().addInvalidRegion( getViewportCanvas().getWorldBounds() );
        }

        // Apply original results.
        getInputData().setServiceName( TSLayoutServiceName.TYPE );
        // The input data is pointed back at the layout service, this manager and this command's
        // operation before results are applied, because a run of another service may have changed
        // them.
        getInputData().setOption( null , "all:all:none:graphManager" , graphManager );
        getInputData().setOption( null , "all:all:none:operation" , getOperation() );
        // Undo applies currentOutputData while redo applies outputData, so each must be set before
        // its action runs.
        TSServiceOutputData tempOut = getCurrentOutputData();

        // Always apply the results of the layout calculation.
        new TSApplyLayoutResults().apply( getInputData() , tempOut );

        // Invalidate the extent of the viewport after undo/redo.
        if ( getViewportCanvas() != null )
        {
            getViewportCanvas().addInvalidRegion( getViewportCanvas().getWorldBounds() );
        }
    }


    /** 
     * Redoes a layout by applying the output data of the layout.  It sets the 
     * layout service name, graph manager and operation into the input data
     * before applying the results.
     *
     * @throws Throwable Thrown if applying the layout results throws any exception, 
     * or if any other exception occurs.
     */
    protected void redoAction() throws Throwable
    {
        // In case we are animating, we need to stop it to restore the initial state.
        if ( ( getAnimator() != null ) && ( getAnimator().isAnimating() ) )
        {
            getAnimator().stop();
        }

        // Invalidate the extent of the viewport before undo/redo.
        if ( getViewportCanvas() != null )
        {
            getViewportCanvas().addInvalidRegion( getViewportCanvas().getWorldBounds() );
        }

        // Ensure that the input data contains the correct layout operation.
        getInputData().setServiceName( TSLayoutServiceName.TYPE );
        getInputData().setOption( null , "all:all:none:graphManager" , graphManager );
        getInputData().setOption( null , "all:all:none:operation" , getOperation() );

        // Apply original results
        new TSApplyLayoutResults().apply( getInputData() , getOutputData() );

        // Invalidate the extent of the viewport after undo/redo.
        if ( getViewportCanvas() != null )
        {
            getViewportCanvas().addInvalidRegion( getViewportCanvas().getWorldBounds() );
        }
    }


    /**
     * Return the operation for this layout command.
     * 
     * @return Constant indicating type of operation.
     */
    public abstract int getOperation();


    /**
     * Sets the <code>layoutFinished</code> flag to true and removes its reference to the layout thread,
     * unless the layout has been canceled.
     */
    public synchronized void setLayoutFinished()
    {
        // Once a layout is canceled, the finished flag is never set and layoutThread stays
        // referenced.
        if ( !isLayoutCanceled() )
        {
            setLayoutFinishedFlag( true );
            layoutThread = null;
        }
    }


    /**
     * Cancels the layout operation if it is not completed.
     * 
     * @return <code>false</code> if layout was not finished, <code>true</code> if 
     * it was completed. 
     */
    public synchronized boolean cancelIfNotFinished()
    {
        // Returns false whenever the layout is unfinished, even when there is no thread to
        // interrupt and the canceled flag stays unset.
        if ( !isLayoutFinished() )
        {

            if ( layoutThread != null )
            {
                // interrupt only signals the thread. The canceled flag is set right away, before
                // the layout actually stops.
                layoutThread.interrupt();

                // Set cancelled flag.
                setLayoutCanceledFlag ( true );
            }

            return false ;
        }

        return true ;
    }


    /**
     * Determines whether or not this layout command has finished running.
     */
    public synchronized boolean isLayoutFinished()
    {
        return layoutFinished;
    }


    /**
     * Sets the layout finished flag.
     * 
     * @param finished The boolean used to set the layout flag.
     */
    private synchronized void setLayoutFinishedFlag( boolean finished )
    {
        layoutFinished = finished;
    }


    /**
     * Determines whether or not the layout command has been canceled.
     */
    public synchronized boolean isLayoutCanceled()
    {
        return layoutCanceled;
    }


    /**
     * Sets the layout canceled flag.
     * 
     * @param cancelled The boolean used to set the layout flag.
     */
    private synchronized void setLayoutCanceledFlag( boolean cancelled )
    {
        // If the value has changed.
        if ( layoutCanceled != cancelled )
        {
            layoutCanceled = cancelled;
        }
    }


    /**
     * Sets the thread that this command uses to work in.
     */
    public synchronized void setLayoutThread( Thread thread )
    {
        layoutThread = thread;
    }
    

    /**
     * Retrieve the thread that the layout service is running in.
     */
    public synchronized Thread getLayoutThread()
    {
        return layoutThread;
    }


    /**
     * Gets the currently running layout worker.
     * 
     * @return baseLayoutWorker
     */
    public TSBaseLayoutWorker getLayoutWorker()
    {
        return layoutWorker;
    }
    

    /**
     * Queries whether or not the command canceled the layout 
     * process itself.
     * 
     * @return  <code>true</code> if the command canceled the layout
     * process itself; <code>false</code> otherwise.
     */
    public boolean hasCanceledItself()
    {
        return canceledItself;
    }


    /**
     * Sets the flag that indicates if the command canceled
     * the layout process itself.
     */
    public void setCanceledItself()
    {
        canceledItself = true;
    }

    
    /**
     * Stops the animator (if running). Also, instructs the command to not begin
     * animation.
     */
    public synchronized void stopAnimation()
    {
        if ( ( getAnimator() != null ) && ( getAnimator().isAnimating() ) )
        {
            getAnimator().stop();
        }
        
        // After this call setAnimator rejects every animator, and nothing shown here turns
        // canStartAnimation back on.
        setCanStartAnimation( false );
    }
    

    /**
     * Returns the animation object if it's available.
     */
    public TSBaseAnimator getAnimator()
    {
        return animator;
    }


    /**
     * Sets the animator for animating layout commands.
     * 
     * @param animator The animator used to animate the layout commands.
     * @return True if can start animation, false otherwise.
     */
    public boolean setAnimator( TSBaseAnimator animator )
    {
        // The return value tells the caller whether the animator was accepted.
        if ( isCanStartAnimation() )
        {
            this.animator = animator;
            return true;    
        }
        
        return false;
    }
    

    /**
     * Identifies whether or not to use the default layout worker.
     * @param use If true the default worker to invoke layout service is used,
     * if false the command is threaded.
     */
    public void setUseDefaultWorker( boolean use )
    {
        // The default worker and threaded mode are two views of one field, so useDefaultWorker
        // always equals the negation of threaded.
        setThreaded( !use );
    }


    /**
     * Is this command using a default worker?
     * @return boolean
     */
    public boolean isUseDefaultWorker()
    {
        return ( !isThreaded() );
    }
    
    
    /**
     * Is the layout command threaded?
     * @return boolean
     */
    public boolean isThreaded()
    {
        return ( !useDefaultWorker );
    }
    
    
    /**
     * Sets this layout to be threaded.
     * @param threaded Whether or not this command should be
     * threaded.
     */
    public void setThreaded( boolean threaded )
    {
        useDefaultWorker = !threaded;
    }

    
    /**
     * Gets the error code from the output data of the last layout 
     * operation associated with this command.
     * 
     * @return Error code, or 0 if there is no output data.
     */
    public int getErrorCode()
    {
            // With no output data this reports 0, the same as a successful layout.
            if ( outputData == null )
                return 0;
            else
                return outputData.getValueAsInteger( null , "errorCode" );
    }
    

    /**
     * Gets the server proxy that this command is using during execution.
     * @return TSServiceProxy The service proxy being used.
     */
    public TSServiceProxy getServiceProxy()
    {
        return serviceProxy;
    }
    

    /**
     * Sets the service proxy to use during execution.
     */
    protected void setServiceProxy( TSServiceProxy proxy )
    {
        serviceProxy = proxy;
    }
    

    /**
     * Gets the flag for only operating on the selected graph or all graphs.
     * 
     * @return  <code>true</code> if the operation is run on one graph; 
     *          <code>false</code> otherwise.
     */
    public boolean isSingleGraph()
    {
        return singleGraph;
    }
    

    /**
     * Sets the flag indicating if the operation should be run on a single graph or not.
     * 
     * @param singleGraph   Boolean flag indicating whether or not the operation
     *                      is run on a single graph.
     */
    protected void setSingleGraph( boolean singleGraph )
    {
        this.singleGraph = singleGraph;
    }


    /**
     * Gets the canvas we are using for this command.
     * @return TSViewportCanvas The canvas that is performing this layout operation.
     */
    public TSViewportCanvas getViewportCanvas()
    {
        return viewportCanvas;
    }

    
    /**
     * Sets the viewport canvas for the layout operation.
     * @param canvas The canvas that contains the graph upon which
     * the layout is being invoked.
     */
    public void setViewportCanvas( TSViewportCanvas canvas )
    {
        viewportCanvas = canvas;
    }


    /** 
     * Gets the current output data from the service.
     * @return ServiceOutputData Results of the service.
     */
    public TSServiceOutputData getCurrentOutputData()
    {
        return currentOutputData;
    }
    

    /** 
     * Sets the current output data of the service.
     * @param currentOutputData Results output of the server.
     */
    public void setCurrentOutputData( TSServiceOutputData currentOutputData )
    {
        this.currentOutputData = currentOutputData;
    }
    

    /**
     * Gets the graph associated with this layout command.
     * @return graph The graph to be laid out.
     */
    public TSEGraph getGraph()
    {
        return graph;
    }
    

    /**
     * Gets the input data of the layout operation.
     * @return TSServiceInputData The input data for the Layout server.
     */
    public TSServiceInputData getInputData()
    {
        return inputData;
    }


    /** 
     * Gets the output data of the layout operation. Will return 
     * <code>null</code> if not yet set.
     * @return TSServiceOutputData The results from the layout operation.
     */
    public TSServiceOutputData getOutputData()
    {
        return outputData;
    }


    /** 
     * Sets the output data of the layout operation.
     * @param outputData The results from the layout operation.
     */
    public void setOutputData( TSServiceOutputData outputData )
    {
        this.outputData = outputData;
    }
              
              
    /**
     * Determines whether or not this layout command can start animation.
     * @return <code>true<code> if it can animate, <code>false</code> otherwise.
     */
    protected boolean isCanStartAnimation()
    {
        return canStartAnimation;
    }


    /**
     * Sets if this command can start to animate.
     * 
     * @param flag Boolean, if <code>true</code> animation can
     * be started.
     */
    protected void setCanStartAnimation( boolean flag )
    {
        canStartAnimation = flag;
    }


    /**
     * Queries whether the layout operation is animated.
     * 
     * @return  <code>true</code> if the operation is animated; 
     *          <code>false</code> otherwise.
     */
    public boolean isLayoutAnimated()
    {
        return layoutAnimated;
    }

    
    /**
     * Sets the boolean flag indicating whether or not the layout operation is animated.
     * 
     * @param animated  Boolean flag indicating whether or not the layout
     *                  operation is animated.
     */
    public void setLayoutAnimated( boolean animated )
    {
        layoutAnimated = animated;
    }


    /**
     * Returns the animation preferences.
     * @return The animation preferences.
     */
    public TSAnimationPreferenceInterface getAnimationPreferences()
    {
        return animationPreferences;
    }


    /**
     * Sets the animation preferences.
     * @param preferences Animation preferences.
     */
    public void setAnimationPreferences( TSAnimationPreferenceInterface preferences )
    {
        animationPreferences = preferences;
    }


    private boolean layoutAnimated = true;
    private boolean singleGraph;
    private boolean layoutFinished;
    private boolean layoutCanceled;
    private boolean canceledItself;
    /**
     * This defaults to true, so a command built without preference data runs unthreaded on the
     * default worker.
     */
    private boolean useDefaultWorker = true;
    private boolean fitInCanvasAfterOperation = true;

    private boolean canStartAnimation = true;

    private Thread layoutThread;
    private TSBaseLayoutWorker layoutWorker;

    private TSBaseAnimator animator;

    private TSEGraph graph;
    private TSEGraphManager graphManager;
    private TSViewportCanvas viewportCanvas;
    /**
     * Because the field is transient, a deserialized command has a null proxy until
     * setServiceProxy is called.
     */
    private transient TSServiceProxy serviceProxy;

    private TSServiceInputData inputData;
    private TSServiceOutputData outputData;
    private TSServiceOutputData currentOutputData;
    
    private static final long serialVersionUID = 1L;
}
