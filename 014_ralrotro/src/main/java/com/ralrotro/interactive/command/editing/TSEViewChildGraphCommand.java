package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Navigation operation for viewing the child graph of a supernode or a
 * super edge in a canvas.
 * <p>
 * This command is reversible, which can be both
 * undone and redone.
 * </p>
 *
 * @modules interactive
 *
 */
public class TSEViewChildGraphCommand extends TSCommand
{
    /**
     * Sets up directives to zoom into the child graph of the given {@link TSGraphMember graph member}.
     * <p>
     * The {@link TSGraphMember graph member} is a {@link com.ralrotro.graphicaldrawing.TSENode node} or a
     * {@link com.ralrotro.graphicaldrawing.TSEEdge edge}. The code fragment below views the child graph of a node.
     * <pre>
     * // Gets the first node from the nodes list.
     * TSENode node = &#40;TSENode&#41; nodes.get&#40;0&#41;;
     *
     * // If the node exists, view its child graph
     * // using TSEViewChildGraphCommand.
     * if &#40;node != null&#41;
     * &#123;
     *     TSEViewChildGraphCommand command =
     *         new TSEViewChildGraphCommand&#40;canvas, node&#41;;
     *     command.execute&#40;&#41;;
     * &#125;
     * </pre>
     *
     * @param canvas the canvas in which the graph member exists.
     * @param graphMember A node or edge in the canvas whose child graph will be viewed.
     */
    public TSEViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember graphMember)
    {
        this(canvas, graphMember, false);
    }

    /**
     * Sets up directives to zoom into the child graph of the given {@link TSGraphMember graph member}.
     *
     * <p>
     * The {@link TSGraphMember graph member} is a {@link com.ralrotro.graphicaldrawing.TSENode node} or a
     * {@link com.ralrotro.graphicaldrawing.TSEEdge edge}. The code fragment below views the child graph of a node.
     * <pre>
     * // Gets the first node from the nodes list.
     * TSENode node = &#40;TSENode&#41; nodes.get&#40;0&#41;;
     *
     * // If the node exists, view its child graph
     * // using TSEViewChildGraphCommand.
     * if &#40;node != null&#41;
     * &#123;
     *     TSEViewChildGraphCommand command =
     *         new TSEViewChildGraphCommand&#40;canvas, node&#41;;
     *     command.execute&#40;&#41;;
     * &#125;
     * </pre>
     *
     * @param canvas The canvas in which the graph member exists.
     * @param graphMember A node or edge in the canvas whose child graph will
     * be viewed.
     * @param changeAnchorGraph A boolean flag indicating whether to make the
     * child graph the anchor graph.
     */
    public TSEViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember graphMember, boolean changeAnchorGraph)
    {
        // The member must sit in a graph owned by this canvas's graph manager; otherwise
        // construction fails with no message.
        if (canvas == null || graphMember == null ||
            graphMember.getOwner().getOwner() != canvas.getGraphManager())
        {
            throw new IllegalArgumentException();
        }

        this.graphMember = graphMember;
        // Defaults to false for members that are not TSEObjects. Only TSEObjects can set it to
        // true, so the cast in undoAction runs only for them.
        setGraphMemberWasSelected(false);
        if (graphMember instanceof TSEObject)
        {
            setGraphMemberWasSelected(((TSEObject) graphMember).isSelected());
        }
        setCanvas(canvas);
        setChangeAnchorGraph(changeAnchorGraph);
        // Stays null when the display graph had no saved bounds; undo then writes null back.
        oldOriginalVisibleBounds = null;

    }

    /**
     * This implements the logic for displaying the child graph in place of the current
     * and viewing the child graph such that its original visible bounding rectangle
     * is fit in the window.
     *
     * @exception java.lang.Throwable The thrown Exception.
     */
    protected void doAction() throws Throwable
    {
        TSEGraph mainDisplayGraph = 
            (TSEGraph) getCanvas().getGraphManager().getMainDisplayGraph();

        // Recorded before any change. setMainDisplayGraph sets it again only when the display
        // graph actually changes.
        oldRoot = mainDisplayGraph;

        TSEGraph newRoot = (TSEGraph) graphMember.getChildGraph();
        // With no child graph nothing changes, and the command is kept out of the undo history.
        if(newRoot != null)
        {
            // Remember the original visible bounds of the current graph
            if (mainDisplayGraph.getOriginalVisibleBounds() != null)
            {
                // A copy, so that later changes to the graph's bounds do not alter the value undo
                // restores.
                oldOriginalVisibleBounds = new TSRect(mainDisplayGraph.getOriginalVisibleBounds());
            }

            // Set the current visible bounds of the current graph
            mainDisplayGraph.setOriginalVisibleBounds(getCanvas().getTransform().getWorldBounds());
            
            // invalidate the canvas
            if ( mainDisplayGraph != null)
            {
                getCanvas().addInvalidRegion(getCanvas().getWorldBounds());
            }
    
            // set display graph to new root
            setMainDisplayGraph(newRoot);
    
            // make sure the new root is selected
            setSelectedState(newRoot, true);
    
            // The anchor is changed after the display graph and before fitting, because
            // restoreViewpoint checks isAnchorGraph().
            if (isChangeAnchorGraph())
            {
                setAnchorGraph(newRoot);
            }
    
            // Fitting runs last, once the display graph and the anchor graph are final.
            restoreViewpoint(newRoot);
        }
        else
        {
            // The graph member has no child graph, so there is nothing to view.
            setAddToUndoHistory(false);
        }
    }

    /**
     * Set the anchor graph to a specified graph.
     *
     * @param graph The graph to set the anchor graph to.
     */
    protected void setAnchorGraph(TSDGraph graph)
    {
        // No-op when the graph is already the anchor; origAnchorGraph is then left as it was.
        if (graph != getCanvas().getGraphManager().getAnchorGraph())
        {
            setOrigAnchorGraph(getCanvas().getGraphManager().getAnchorGraph());
            getCanvas().getGraphManager().setAnchorGraph(graph);
        }
    }

    /**
     * Set the top level graph to the specified graph.
     *
     * @param graph The graph to set the top level graph to.
     */
    protected void setMainDisplayGraph(TSDGraph graph)
    {
        // A null graph, or the graph already displayed, changes nothing, including oldRoot.
        if (graph != null && getCanvas().getGraphManager().getMainDisplayGraph() != graph)
        {
            setOldRoot((TSEGraph) getCanvas().getGraphManager().getMainDisplayGraph());
            getCanvas().getGraphManager().setMainDisplayGraph(graph);
        }
    }

    /**
     * Set the specified graph's selected state to the boolean value.
     *
     * @param graph The graph whose selected state to set.
     * @param selectedState The new selected state.
     */
    protected void setSelectedState(TSEGraph graph, boolean selectedState)
    {
        // setSelected is called only when the state actually differs.
        if (graph.isSelected() != selectedState)
        {
            graph.setSelected(selectedState);
        }
    }

    /**
     * Fit the anchor graph or its original visible bounding rectangle in the canvas,
     * depending upon whether the anchor graph is the specified graph.
     *
     * @param graph The graph whose anchor graph or anchor graph's original
     *        visible bounds to apply these settings around the graph.
     */
    protected void restoreViewpoint(TSEGraph graph)
    {
        // An anchor graph is fitted to its saved bounds when it has them. Any other graph falls
        // back to a plain canvas fit.
        if (graph.isAnchorGraph())
        {
            // The graph is already the anchor graph. Fit the anchor graph (which
            // is <code>graph</code>) in the canvas using the anchor graph's
            // original visible bounds if it exists.
            if (graph.getOriginalVisibleBounds() != null)
            {
                getCanvas().fitRectInCanvas(graph.getOriginalVisibleBounds(), true);
            }
            else
            {
                // The original visible bounds of the anchor graph is null. Fit
                // the graph in the canvas.
                getCanvas().fitInCanvas(true);
            }
        }
        else
        {
            // The graph is not the anchor graph. Call fit on the canvas, which
            // will in turn trigger the fitting of the anchor graph in the canvas.
            getCanvas().fitInCanvas(true);
        }
    }
    
    /**
     * Restores the previous main display graph and anchor graph.
     *
     * @exception java.lang.Throwable The thrown <code>Exception</code>.
     */
    protected void undoAction() throws Throwable
    {
        // This mirrors doAction's early exit. The child graph is looked up again here rather than
        // taken from a saved value.
        if(graphMember.getChildGraph() != null)
        {
            ((TSEGraph) getCanvas().getGraphManager().getMainDisplayGraph()).setOriginalVisibleBounds(
                getCanvas().getTransform().getWorldBounds());

            // reset the anchor graph
            if (isChangeAnchorGraph())
            {
                // The anchor is restored before the display graph, so that restoreViewpoint sees
                // the final anchor.
                setAnchorGraph(origAnchorGraph);
            }

            // reset the main display graph - this presumes that if the anchor graph was also
            // changed, then that the old main display graph is not the anchor graph.
            setMainDisplayGraph(oldRoot);

            // Fit the old root in the canvas, using its
            // original visible bounds if it is the anchor graph.
            restoreViewpoint(oldRoot);

            // Restored after fitting. The fit uses the viewport bounds that doAction stored on
            // oldRoot, and only then is oldRoot's earlier value (possibly null) put back.
            oldRoot.setOriginalVisibleBounds(oldOriginalVisibleBounds);

            // Reselects the member that was selected at construction time, since doAction moved
            // the selection to the child graph.
            if (graphMemberWasSelected)
            {
                ((TSEObject) graphMember).setSelected(true);
            }
        }
    }

    /**
     * Gets the node or edge whose child graph is viewed.
     *
     * @return The node or edge whose child graph is viewed.
     */
    public TSGraphMember getGraphMember()
    {
        return graphMember;
    }

    /**
     * Sets the node or edge for which to view its child graph.
     *
     * @param graphMember Node or edge for which to view its child graph.
     */
    protected void setGraphMember(TSGraphMember graphMember)
    {
        this.graphMember = graphMember;
    }

    /**
     * Returns the graph window in which the graph is viewed.
     *
     * @return The graph window in which the graph is viewed; the same as
     * {@link #getCanvas()}.
     */
    public TSViewportCanvas getGraphWindow()
    {
        // Same as getCanvas(); kept as a second name.
        return getCanvas();
    }

    /**
     * Returns the canvas in which the graph is viewed.
     *
     * @return The canvas in which the graph is viewed.
     */
    public TSViewportCanvas getCanvas()
    {
        return canvas;
    }

    /**
     * Returns a boolean flag indicating whether to set the child graph as new anchor graph.
     *
     * @return <code>true</code> if the child graph is set as new anchor graph.
     */
    protected boolean isChangeAnchorGraph()
    {
        return changeAnchorGraph;
    }

    /**
     * Sets a boolean flag indicating whether to set the child graph as new anchor graph.
     *
     * @param changeAnchorGraph A boolean flag indicating whether to set the
     * child graph as new anchor graph.
     */
    protected void setChangeAnchorGraph(boolean changeAnchorGraph)
    {
        this.changeAnchorGraph = changeAnchorGraph;
    }

    /**
     * Returns a boolean flag indicating whether graph member was selected.
     *
     * @return <code>true</code> if the graph member was selected.
     */
    protected boolean isGraphMemberWasSelected()
    {
        return graphMemberWasSelected;
    }

    /**
     * Sets a boolean flag indicating whether the graph member was selected.
     *
     * @param graphMemberWasSelected A boolean flag indicating whether the
     * graph member was selected.
     */
    protected void setGraphMemberWasSelected(boolean graphMemberWasSelected)
    {
        this.graphMemberWasSelected = graphMemberWasSelected;
    }

    /**
     * Gets the old root graph.
     *
     * @return The old root graph.
     */
    protected TSEGraph getOldRoot()
    {
        return oldRoot;
    }

    /**
     * Sets the old root graph.
     *
     * @param oldRoot The old root graph.
     */
    protected void setOldRoot(TSEGraph oldRoot)
    {
        this.oldRoot = oldRoot;
    }

    /**
     * Gets the original anchor graph.
     *
     * @return The original anchor graph.
     */
    protected TSDGraph getOrigAnchorGraph()
    {
        return origAnchorGraph;
    }

    /**
     * Sets the original anchor graph.
     *
     * @param origAnchorGraph The original anchor graph.
     */
    protected void setOrigAnchorGraph(TSDGraph origAnchorGraph)
    {
        this.origAnchorGraph = origAnchorGraph;
    }

    /**
     * Sets the viewport canvas in which the graph is viewed.
     *
     * @param canvas The viewport canvas in which the graph is viewed.
     */
    protected void setCanvas(TSViewportCanvas canvas)
    {
        this.canvas = canvas;
    }

    /**
     * The graph element whose child graph is viewed.
     */
    protected TSGraphMember graphMember;

    /**
     * The viewport canvas in which the graph is viewed.
     */
    protected TSViewportCanvas canvas;

    /**
     * The old root graph.
     */
    private TSEGraph oldRoot;

    /**
     * Original visible bounds of the old main display graph.
     */
    protected TSRect oldOriginalVisibleBounds;

    /**
     * The original anchor graph.
     */
    private TSDGraph origAnchorGraph;

    /**
     * Starts as false. If the graph member, when the command is setup,
     * is selected, this boolean is set to true.
     * Under undo, the command sets the graph member to selected state.
     */
    private boolean graphMemberWasSelected;

    /**
     * A boolean flag indicating whether to set the child graph as new anchor graph.
     */
    private boolean changeAnchorGraph;

	/**
	 * Serialization code.
	 */
	private static final long serialVersionUID = 1L;

}
