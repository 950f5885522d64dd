package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.event.TSLayoutEvent;
import com.ralrotro.drawing.event.TSLayoutEventData;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.TSLayoutInputTailor;
import com.ralrotro.service.layout.client.TSApplyLayoutResults;
import com.ralrotro.service.layout.client.TSRandomLayout;

/**
 * This command applies a random layout to the graph.
 *
 */
public class TSERandomLayoutCommand extends TSCommand
{


	/**
	 * Constructs a new command.
	 * 
	 */
	public TSERandomLayoutCommand(TSViewportCanvas viewportCanvas)
	{
		this.viewportCanvas = viewportCanvas;
		// The graph manager is taken from the canvas once, here; setViewportCanvas later changes
		// only the canvas, not the graph that is laid out.
		graphManager = viewportCanvas != null ? viewportCanvas.getGraphManager() : null;
	}

	/**
	 * Returns the current aspect ratio of the canvas.
	 * 
	 * @return Aspect ratio of the canvas.
	 */
	protected double getCanvasAspectRatio()
	{
		// Zero is returned when no bounds with positive width and height are available. The live
		// canvas wins over stored view bounds; for example, world bounds 800 wide and 400 high
		// give 2.0.
		double aspectRatio = 0;
		if (getViewportCanvas() != null)
		{
			TSConstRect canvasRect = getViewportCanvas().getTransform().getWorldBounds();
			if (canvasRect.getHeight() > 0 && canvasRect.getWidth() > 0)
			{
				aspectRatio = canvasRect.getWidth()/canvasRect.getHeight();
			}
		}
		else if (viewBounds!=null)
		{
			if (viewBounds.getHeight() > 0 && viewBounds.getWidth() > 0)
			{
				aspectRatio = viewBounds.getWidth()/viewBounds.getHeight();
			}
		}
		return aspectRatio;
	}

	/**
	 * Called when the command is executed.
	 */
	protected void doAction()
	{
		// tailor the service input data to make sure that we get the same input
		// and output data after the layout is applied to new graphs
	    inputData = new TSServiceInputData();
	    new TSLayoutInputTailor(inputData, graphManager).setAsCurrentOperation();
        inputData.setOption(null, "all:all:none:graphManager", graphManager);
        TSApplyLayoutResults applyLayoutResults = new TSApplyLayoutResults();
        // Snapshot of the drawing before layout; undoAction applies it.
        outputDataBeforeLayout = applyLayoutResults.generateOutputData(graphManager, inputData);
        // Stores the pre-layout view so undo can zoom back to it.
        if (getViewportCanvas() != null)
		{
			setViewBounds(getViewportCanvas().getTransform().getWorldBounds());
		}
		TSRandomLayout layout = new TSRandomLayout(getCanvasAspectRatio());
		TSEventManager eventManager = graphManager.getEventManager(); 
		
		if (eventManager!=null)
		{
			// Listeners hear of the layout before it runs, with the pre-layout output and this
			// command as the source.
			eventManager.fireEvent(new TSLayoutEvent(
							1L,
							new TSLayoutEventData(
									graphManager,
									inputData,
									outputDataBeforeLayout,
									this)));
		}
		
		// If layout throws, outputDataAfterLayout keeps its earlier value, null on a first run, in
		// the events below.
		try
		{
			layout.layout(graphManager);
			outputDataAfterLayout = applyLayoutResults.generateOutputData(graphManager, inputData);
		}
		catch(TSServiceException t)
		{
			// notify listeners of the failure before rethrowing
			if (eventManager!=null)
				eventManager.fireEvent(new TSLayoutEvent(
								16L,
								new TSLayoutEventData(
										   graphManager,
										   inputData,
										   outputDataAfterLayout)));
			// Rethrowing skips postLayout and the last event, but the finally block still fires
			// its two events.
			throw t;
		}
		finally
		{
			// Runs on success and failure alike; both events share one data object.
			if (eventManager!=null)
			{
				TSLayoutEventData layoutEventData = new TSLayoutEventData(
											graphManager,
											inputData,
											outputDataAfterLayout);
				eventManager.fireEvent(new TSLayoutEvent(
								2L,
								layoutEventData));
				eventManager.fireEvent(new TSLayoutEvent(
								4L,
								layoutEventData));
			}
		}
		
		// Reached only when the layout succeeded.
		postLayout();
		
		if (eventManager!=null)
			eventManager.fireEvent(new TSLayoutEvent(
							8L,
							new TSLayoutEventData(
									graphManager,
									inputData,
									outputDataAfterLayout)));
	}
	
	
	/**
	 * Perform actions after the layout has completed.
	 * 
	 */
	protected void postLayout()
	{
			// fitInCanvasAfterOperation defaults to true.
			if (isFitInCanvasAfterOperation() && getViewportCanvas() != null)
				getViewportCanvas().fitInCanvas(true);
	}
	
	
	/**
	 * Returns whether the diagram will fit in the canvas automatically
	 * after this operation is completed.
	 * 
	 * @return  <code>true</code> if fit-in-canvas will occur automatically.
	 */
	public boolean isFitInCanvasAfterOperation()
	{
		return fitInCanvasAfterOperation;
	}
	
	
	/**
	 * Sets whether the diagram will fit in the canvas automatically
	 * after this operation is completed.
	 * 
	 * @param fit  Set to <code>true</code> to fit-in-canvas.
	 */
	public void setFitInCanvasAfterOperation(boolean fit)
	{
		this.fitInCanvasAfterOperation = fit;
	}


	/**
	 * Undoes the command's action by applying the data from the previous
	 * output of the layout.
	 */
	protected void undoAction()
	{
	    // apply the layout input data
        new TSApplyLayoutResults().apply( inputData, outputDataBeforeLayout );

		// Undo and redo each swap the stored bounds with the current view: the stored view is
		// restored and the current one is kept for the next step.
		TSConstRect tempViewBounds = getViewBounds();
		if (getViewportCanvas() != null)
			setViewBounds(getViewportCanvas().getTransform().getWorldBounds());
		if (getViewportCanvas() != null)
			getViewportCanvas().fitRectInCanvas(tempViewBounds, false);
	}


	/**
	 * Redoes the command's action by applying the layout after the command
	 * execution.
	 */
	protected void redoAction() throws Throwable
	{
	    TSConstRect tempViewBounds = getViewBounds();
		if (getViewportCanvas() != null)
			setViewBounds(getViewportCanvas().getTransform().getWorldBounds());

	    // apply the layout input data
        new TSApplyLayoutResults().apply( inputData, outputDataAfterLayout );

		if (getViewportCanvas() != null)
			getViewportCanvas().fitRectInCanvas(tempViewBounds, false);
	}

	/**
	 * Gets the view bounds stored by this command.
	 * 
	 * @return  The view bounds.
	 */
	protected TSConstRect getViewBounds()
	{
		return viewBounds;
	}

	/**
	 * Sets the view bounds stored by this command.
	 * 
	 * @param rect  Rectangular view.
	 */
	protected void setViewBounds(TSConstRect rect)
	{
		// Keeps its own rectangle instance rather than the caller's.
		this.viewBounds = new TSConstRect( rect );
	}

	/**
	 * Gets the canvas with which this command is associated.
	 * 
	 * @return  The canvas.
	 */
	protected TSViewportCanvas getViewportCanvas()
	{
		return viewportCanvas;
	}

	/**
	 * Sets the canvas with which this command is associated.
	 * 
	 * @param canvas  Canvas to set.
	 */
	protected void setViewportCanvas(TSViewportCanvas canvas)
	{
		this.viewportCanvas = canvas;
	}
	
	

	protected TSViewportCanvas viewportCanvas;
	protected TSConstRect viewBounds;
	protected TSEGraphManager graphManager;
	protected boolean fitInCanvasAfterOperation = true;
    protected TSServiceInputData inputData;
    protected TSServiceOutputData outputDataAfterLayout;
    protected TSServiceOutputData outputDataBeforeLayout;


    @SuppressWarnings("javadoc")
    private static final long serialVersionUID = 1L;
}
