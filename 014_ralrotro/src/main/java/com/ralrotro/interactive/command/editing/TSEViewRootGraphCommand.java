package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.command.TSCommand;

/**
 * Implements a command that causes a greatest ancestor graph to be displayed
 * as the main display graph. We specify the child graph for reasons of undo
 * ability.
 */
public class TSEViewRootGraphCommand
    extends TSCommand
{
    /**
     * The version identifier for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The graph that was displayed as the main display graph.
     */
    TSEGraph childGraph;

    /**
     * The greatest ancestor graph of the <code>childGraph</code>.
     */
    TSEGraph rootGraph;
    
    /**
     * Stores a reference to the graph window containing the parent and child
     * graphs. Handy for undoability.
     */
    TSViewportCanvas canvas;

    /**
     * Saves the visible bounds for the graph that is displayed as the main
     * display graph.
     */
    TSRect savedVisibleBounds;
    
    /**
     * Whether the root graph also becomes the anchor graph.
     */
    boolean anchorMode;
    
    /**
     * The anchor graph that was set before this command ran.
     */
    TSDGraph savedAnchorGraph;


    /**
     * Creates an instance of this class by specifing the involved graphs and
     * the graph window containing them.
     *
     * @param canvas The graph window containing the parent and child graphs.
     * @param childGraph The graph currently displayed as the main display graph.
     */
    public TSEViewRootGraphCommand(TSViewportCanvas canvas, TSEGraph childGraph)
    {
        this(canvas, childGraph, false);
    }
    
    
    /**
     * Creates an instance of this class by specifing the involved graphs and
     * the graph window containing them.
     *
     * @param canvas The graph window containing the parent and child graphs.
     * @param childGraph The graph currently displayed as the main display graph.
     * @param anchorMode Whether the root graph also becomes the anchor graph.
     */
    public TSEViewRootGraphCommand(TSViewportCanvas canvas, TSEGraph childGraph, boolean anchorMode)
    {
        // The child graph must belong to the canvas's graph manager. Otherwise an
        // IllegalArgumentException without a message is thrown before any field is set.
        if(canvas == null || childGraph == null ||
            childGraph.getOwner() != canvas.getGraphManager())
        {
            throw new IllegalArgumentException();
        }

        this.childGraph = childGraph;
        // The root is resolved once here, so every do and redo targets the same ancestor.
        this.rootGraph = (TSEGraph)childGraph.getGreatestAncestor();
        this.canvas = canvas;
        this.anchorMode = anchorMode;
        this.savedVisibleBounds = null;
    }


    /**
     * Displays the root graph as the main display graph and fits it in the
     * canvas.
     */
    protected void doAction() throws Throwable
    {
        // This local shadows the field: it is the graph shown before the switch. Its recorded
        // bounds are copied so undo can put them back.
        TSEGraph rootGraph = (TSEGraph)canvas.getGraphManager().getMainDisplayGraph();
        if(rootGraph.getOriginalVisibleBounds () != null)
            this.savedVisibleBounds =
                new TSRect(rootGraph.getOriginalVisibleBounds ());
        
        // Record the current world view on the outgoing graph, so a later return to it can fit the
        // same rectangle.
        rootGraph.setOriginalVisibleBounds(
            canvas.getTransform().getWorldBounds());
            
        if(anchorMode) {
            // The previous anchor is saved only in anchor mode. Undo restores it under the same
            // condition.
            this.savedAnchorGraph = canvas.getGraphManager().getAnchorGraph();
            canvas.getGraphManager().setAnchorGraph(this.rootGraph);
        }
        canvas.getGraphManager().setMainDisplayGraph(this.rootGraph);
        this.rootGraph.setSelected(true);
        
        // Only an anchor graph with recorded bounds is fitted to those bounds; any other graph is
        // fitted whole.
        if(this.rootGraph.isAnchorGraph() &&
            this.rootGraph.getOriginalVisibleBounds () != null) {
            canvas.fitRectInCanvas(this.rootGraph.getOriginalVisibleBounds (), false);
        } else {
            canvas.fitInCanvas(false);
        }
    }


    /**
     * Displays the child graph again as the main display graph and restores
     * the saved visible bounds.
     */
    protected void undoAction() throws Throwable
    {
        // Undo switches the display graph back first, then fits it. Last, it puts back the bounds
        // copied in doAction, which stay null when none had been recorded.
        canvas.getGraphManager().setMainDisplayGraph(this.childGraph);
        if(anchorMode) {
            canvas.getGraphManager().setAnchorGraph(this.savedAnchorGraph);
        }
        
        if(this.childGraph.isAnchorGraph() &&
            this.childGraph.getOriginalVisibleBounds () != null) {
            canvas.fitRectInCanvas(this.childGraph.getOriginalVisibleBounds (), false);
        } else {
            canvas.fitInCanvas(false);
        }
        ((TSEGraph)canvas.getGraphManager().getMainDisplayGraph()).setOriginalVisibleBounds(this.savedVisibleBounds);
    }


    /**
     * Retrieves the graph that was displayed as the main display graph.
     *
     * @return The graph that was displayed as the main display graph.
     */
    public TSEGraph getChildGraph()
    {
        return childGraph;
    }


    /**
     * Retrieves the graph that is set as the main display graph.
     *
     * @return The graph to be set as the main display graph.
     */
    public TSEGraph getRootGraph()
    {
        return rootGraph;
    }


    /**
     * Retrieves the graph window that this command affects.
     *
     * @return The graph window that this command affects.
     */
    public TSViewportCanvas getGraphWindow()
    {
        return getCanvas();
    }
    
    /**
     * Retrieves the canvas that this command affects.
     * 
     * @return The canvas that this command affects.
     */
    public TSViewportCanvas getCanvas() {
        return canvas;
    }
}
