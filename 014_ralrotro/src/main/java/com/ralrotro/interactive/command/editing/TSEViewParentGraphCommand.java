package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * This class defines command operation for viewing the parent graph of a
 * nested graph contained in a supernode or supernode set.
 * <p>
 * This is a reversible command which can be undone and redone.
 * </p>
 *
 * @modules interactive
 *
 */
public class TSEViewParentGraphCommand extends TSCommand
{
    /**
     * Constructs the view parent graph command for a given nested graph.
     * <p>
     * The code fragment below views the parent graph of a nested graph.
     * <pre>
     * if &#40;graph.isChildGraph&#40;&#41;&#41;
     * &#123;
     *     TSEViewParentGraphCommand command =
     *         new TSEViewParentGraphCommand&#40;canvas, graph&#41;;
     *     command.execute&#40;&#41;;
     * &#125;
     * </pre>
     *
     * @param viewportCanvas The canvas in which the graphs are viewed.
     * @param childGraph The nested graph to which this operation is applied.
     */
    public TSEViewParentGraphCommand(TSViewportCanvas viewportCanvas, TSEGraph childGraph)
    {
        this(viewportCanvas, childGraph, false);
    }

    /**
     * Constructs the view parent graph command for a given nested graph.
     * <p>
     * The code fragment below views the parent graph of a nested graph.
     * <pre>
     * if &#40;graph.isChildGraph&#40;&#41;&#41;
     * &#123;
     *     TSEViewParentGraphCommand command =
     *         new TSEViewParentGraphCommand&#40;canvas, graph&#41;;
     *     command.execute&#40;&#41;;
     * &#125;
     * </pre>
     *
     * @param viewportCanvas The canvas in which the graphs are viewed.
     * @param childGraph The nested graph to which this operation is applied.
     * @param changeAnchorGraph A boolean flag indicating whether to make the parent graph the anchor graph.
     */
    public TSEViewParentGraphCommand(TSViewportCanvas viewportCanvas, TSEGraph childGraph, boolean changeAnchorGraph)
    {
        // The graph must be a child graph owned by this canvas's graph manager; otherwise
        // construction fails with no message.
        if (viewportCanvas == null || childGraph == null ||
            !childGraph.isChildGraph() ||
            childGraph.getOwner() != viewportCanvas.getGraphManager()
            )
        {
            throw new IllegalArgumentException();

        }

        this.childGraph = childGraph;
        // When the parent member belongs to the intergraph, it is treated as an edge, and the
        // parent graph is that edge's transform graph.
        if(((TSEGraph) this.childGraph.getParent().getOwner()).isIntergraph())
        {
            // For intergraph edges, the parent graph is the edge's transform graph.
            parentGraph = (TSEGraph) ((TSEEdge) this.childGraph.getParent()).getTransformGraph();
        }
        else
        {
            // Otherwise the parent graph is the graph that owns the parent node or edge.
            parentGraph = (TSEGraph) childGraph.getParent().getOwner();
        }
        this.canvas = viewportCanvas;
        this.changeAnchorGraph = changeAnchorGraph;
        // Stays null when the display graph had no saved bounds.
        oldOriginalVisibleBounds = null;
    }


    /**
     * {@inheritDoc}
     */
    protected void doAction() throws Throwable
    {
        TSEditingCommandPreferenceTailor editingCommandPreferenceTailor = 
            new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());
        // The compress-meta-edges preference is read here and written back at the end, so it
        // leaves the command unchanged whatever the steps in between do to it.
        boolean bCompress = editingCommandPreferenceTailor.isCompressMetaEdges();

        TSEGraph mainDisplayGraph = (TSEGraph) canvas.getGraphManager().getMainDisplayGraph();

        // Remember the original visible bounds of the current graph
        if (mainDisplayGraph.getOriginalVisibleBounds() != null)
        {
            // A copy, so that later changes to the graph's bounds do not alter the value undo
            // restores.
            oldOriginalVisibleBounds = new TSRect(mainDisplayGraph.getOriginalVisibleBounds());
        }

        // Set the current visible bounds of the current graph
        mainDisplayGraph.setOriginalVisibleBounds(
            canvas.getTransform().getWorldBounds());

        if (changeAnchorGraph)
        {
            // The previous anchor is saved only when this command changes it; undo restores it
            // under the same flag.
            origAnchorGraph = canvas.getGraphManager().getAnchorGraph();
            canvas.getGraphManager().setAnchorGraph(parentGraph);
        }

        // Display the parent graph
        canvas.getGraphManager().setMainDisplayGraph(parentGraph);

        //Make sure the parent graph is selected
        parentGraph.setSelected(true);

        // Refresh the background and redraw the contents.
        canvas.addInvalidRegion(canvas.getWorldBounds());

        // Fitting runs after the anchor graph and the display graph are set, because postChangeFit
        // checks parentGraph.isAnchorGraph().
        postChangeFit(false);

        editingCommandPreferenceTailor.setCompressMetaEdges(bCompress);
    }

    /**
     * This always tests parentGraph, including when undo calls it with the child graph displayed.
     */
    protected void postChangeFit(boolean redrawHints)
    {
        // Fit the anchor graph in the canvas, using the anchor graph's
        // original visible bounds if it exists.
        if (parentGraph.isAnchorGraph())
        {
            if (parentGraph.getOriginalVisibleBounds() != null)
            {
                canvas.fitRectInCanvas(parentGraph.getOriginalVisibleBounds(), redrawHints);
            }
            else
            {
                // The original visible bounds of the anchor graph is null. Fit
                // the graph in the canvas.
                canvas.fitInCanvas(redrawHints);
            }
        }
        else
        {
            // Call fit on the canvas, which will in turn trigger the fitting
            // of the anchor graph in the canvas.
            canvas.fitInCanvas(redrawHints);
        }
    }


    /**
     * {@inheritDoc}
     */
    protected void undoAction() throws Throwable
    {
        TSEditingCommandPreferenceTailor editingCommandPreferenceTailor = 
            new TSEditingCommandPreferenceTailor(canvas.getPreferenceData());
        boolean bCompress = editingCommandPreferenceTailor.isCompressMetaEdges();



        TSEGraph mainDisplayGraph = (TSEGraph) canvas.getGraphManager().getMainDisplayGraph();
        // The current viewport is stored on the displayed graph before switching back to the child
        // graph.
        mainDisplayGraph.setOriginalVisibleBounds(canvas.getTransform().getWorldBounds());

        // reset the anchor graph
        if (changeAnchorGraph)
        {
            // origAnchorGraph was set in doAction under the same flag.
            canvas.getGraphManager().setAnchorGraph(origAnchorGraph);
        }

        // reset the main display graph - this presumes that if the anchor graph was also
        // changed, then that the old main display graph is not the anchor graph.

        canvas.getGraphManager().setMainDisplayGraph(childGraph);

        // Refresh the background and redraw the contents.
        canvas.addInvalidRegion(canvas.getWorldBounds());

        // Fit the anchor graph in the canvas, using the anchor graph's
        // original visible bounds if it exists.
        postChangeFit(false);

        // Restore the saved original visible bounds
        childGraph.setOriginalVisibleBounds(oldOriginalVisibleBounds);

        // Puts the compress-meta-edges preference back to the value read at the start of undo.
        editingCommandPreferenceTailor.setCompressMetaEdges(bCompress);
    }

    /**
     * Returns the nested child graph on which this command is performed.
     *
     * @return The nested child graph on which this command is performed.
     */
    public TSEGraph getChildGraph()
    {
        return childGraph;
    }

    /**
     * Returns the parent graph that represents the nested child graph.
     *
     * @return The parent graph that represents the nested child graph.
     */
    public TSEGraph getParentGraph()
    {
        return parentGraph;
    }

    /**
     * Returns the graph window in which the graph is viewed.
     *
     * @return The graph window in which the graph is viewed; the same as
     * {@link #getCanvas()}.
     */
    public TSViewportCanvas getGraphWindow()
    {
        return getCanvas();
    }

    /**
     * Returns the canvas in which the graphs are viewed.
     *
     * @return The canvas in which the graphs are viewed.
     */
    public TSViewportCanvas getCanvas()
    {
        return canvas;
    }

    /**
     * Child graph of the parent graph that represents the child graph.
     */
    TSEGraph childGraph;

    /**
     * The parent graph that represents the nested child graph.
     */
    TSEGraph parentGraph;

    /**
     * The canvas in which the graphs are viewed.
     */
    TSViewportCanvas canvas;

    /**
     * Original visible bounds of the main display graph before this command.
     */
    TSRect oldOriginalVisibleBounds;

    /**
     * A boolean flag indicating whether to set the parent graph as new anchor graph.
     */
    boolean changeAnchorGraph;

    /**
     * Old anchor graph.
     */
    TSDGraph origAnchorGraph;

	/** SerialVersionUID for serialization. */
	private static final long serialVersionUID = 1L;

}
