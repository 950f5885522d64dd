package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * This is the labeling command for labeling a graph within a viewport canvas.
 */
public class TSELabelingCommand extends TSELayoutOperationCommand
{
    /**
     * Constructs a TSELabelingCommand with the provided canvas and input data.
     * @param canvas The canvas whose graph will be labeled.
     * @param inputData The input data for the Labeling service.
     */
    public TSELabelingCommand( TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        super( canvas , inputData );

        // This overrides the value the base constructor took from the preserve-focus preference,
        // so repaintCanvas repaints instead of fitting unless a caller turns fitting back on.
        setFitInCanvasAfterOperation( false );
    }


    /**
     * Constructs a TSELabelingCommand with the provided graph, canvas and input 
     * data.
     * @param graph The graph to be labeled.
     * @param canvas The canvas to invalidate on undo and redo operations.
     * @param inputData The input data for the Labeling service.
     */
    public TSELabelingCommand( TSEGraph graph , TSViewportCanvas canvas , TSServiceInputData inputData )
    {
        super( graph , canvas , inputData );

        setFitInCanvasAfterOperation( false );
    }


    /**
     * Returns the labeling operation constant.
     * @return The labeling operation constant.
     */
    public int getOperation()
    {
        return 1002;
    }


    /** 
     * Repaints the canvas for the graph that this labeling command was used to label. 
     * @throws Throwable Thrown as detailed in the comment.
     * @see TSCommand#redoAction()
     */
    protected void redoAction() throws Throwable
    {
        // The base class reapplies the stored results first, and the repaint then shows them. Undo
        // follows the same order.
        super.redoAction();
        repaintCanvas();
    }


    /** 
     * Repaints the canvas for the graph that this labeling command was used to label. 
     * @throws Throwable Thrown as detailed in the comment.
     * @see TSCommand#undoAction()
     */
    protected void undoAction() throws Throwable
    {
        super.undoAction();
        repaintCanvas();
    }


    /**
     * Repaints the canvas for the graph that this labeling command was used to label.
     */
    protected void repaintCanvas()
    {
        // Repaint the canvas after the undo or redo action has been performed to reflect changes.
        if ( getViewportCanvas() != null )
        {
            if( isFitInCanvasAfterOperation() )
            {
                // Fitting uses the world bounds the canvas shows at this moment, not the graph's
                // bounds.
                getViewportCanvas().fitRectInCanvas( getViewportCanvas().getTransform().getWorldBounds(), true );
            }
            else
            {
                new TSERepaintCanvasCommand( getViewportCanvas() ).execute();
            }
        }
    }


    private static final long serialVersionUID = 1L;
}
