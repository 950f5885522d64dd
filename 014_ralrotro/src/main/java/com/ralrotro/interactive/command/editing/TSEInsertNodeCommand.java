package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * This command inserts a given node into a graph. If the graph passed in to the
 * command is part of an object hierarchy, then calling the 'undoAction'
 * method may change some of the parent objects. When the command is undone, it
 * removes the node from the graph, restores the center of the parent node
 * and restores any margin change information.
 */
public class TSEInsertNodeCommand extends TSCommand
{
    /**
     * Constructs a TSEInsertNodeCommand object, and this command can be added
     * to an undo/redo history.
     *
     * @param graph           The graph where the undoableObject is inserted.
     * @param undoableObject  The node to be inserted.
     */
    public TSEInsertNodeCommand( TSEGraph graph , TSENode undoableObject )
    {
        // The license check runs before any field is set, so without the edit feature the
        // constructor throws with nothing stored.
        TSILicenseManager.checkLicenseException( TSInternalFeatures.EDIT_ADD );
        this.graph = graph;
        node = undoableObject;
    }

    
    
    /** 
     * Stores the center of the expanded parent node if the graph is empty.
     */
    protected void storeOldCenter()
    {
        // The parent's center is recorded only when the graph is empty and is owned by a node.
        // Undo moves that node back to this point.
        if ( getGraph().getBounds().isEmpty() && ( ( getGraph().getParent() != null ) && ( getGraph().getParent() instanceof TSENode ) ) )
        {
            TSENode node = ( TSENode )getGraph().getParent();
            if ( node.isExpanded() )
                oldCenter = node.getCenter();
        }
    }

    
    /**
     * This executes the add node operation.
     * 
     * @throws Throwable For Exception handling.
     */
    protected void doAction ( ) throws Throwable
    {
        // This must run before the insert, while the graph's bounds still reflect its state before
        // the node is added.
        storeOldCenter();

        // Fire the graph change event.  If we are allowed to add the node, then we do so.
        // If adding the node is vetoed, then this command should not be added to
        // the undo history.  We do this by calling setAddToUndoHistory( false );
        if( graph.fireEvent( new TSGraphChangeEvent( 2L, new TSGraphChangeEventData( node, null, graph ) ), true ) )
        {
            // Add the node.
            this.graph.insert( node );
            node.setSelected( true );
            this.invalidateRegion();
        }
        else
            setAddToUndoHistory( false );
    }

    
    /**
     * This undoes the insert node operation.
     * 
     * @throws Throwable For Exception handling.
     */
    protected void undoAction () throws Throwable
    {
        graph.remove( node );
        restoreMargins();
        
        // oldCenter is non-null only if the first execution found an empty graph under an expanded
        // parent node. Redo never refreshes it.
        if ( oldCenter != null && getGraph().getParent() instanceof TSENode )
        {
            TSENode node = ( TSENode )getGraph().getParent();
            node.setCenter( oldCenter );
        }

        // A graph left with no nodes is recentered at the origin, whether or not a parent center
        // was stored.
        if ( getGraph().nodes().isEmpty() )
            getGraph().setCenter( 0.0, 0.0 );
    }

    
    /**
     * This redoes the operation.
     * 
     * @throws Throwable For Exception handling.
     */
    protected void redoAction () throws Throwable
    {
        graph.insert( node );
        // Redo neither stores a center nor invalidates the region. It reuses oldCenter from the
        // first execution.
        getNode().setSelected( true );
    }


    /** 
     * Disposes the node if it does not belong to a graph.
     */
    protected void undoCleanup()
    {
        // If the command was added into the undo history, then the node must not be deleted
        // if it belongs to a graph, otherwise it must be freed.
        if( !node.isOwned() )
        {
            // Only a node that no graph owns, such as one removed by undo, is disposed. A node
            // still inside a graph is left alive.
            node.dispose();
        }
    }
    
    
    /**
     * Returns the graph where the undoableObject is inserted.
     */
    public TSEGraph getGraph()
    {
        return graph;
    }
    

    /**
     * Gets the node to be inserted by the command.
     * 
     * @return  The node inserted by this command.
     */
    public TSENode getNode()
    {
        return node;
    }
        

    /**
     * Restores the margins for the parent graphs of the inserted undoableObject.
     */
    private void restoreMargins()
    {
        TSCommandHelper.restoreMargins( this, graphs, margins );
    }
    

    /**
     * This allows for the definition of what graph containers will get their
     * margin lists restored.  These lists are then passed to the
     * <code>TSCommandHelper</code> object on undo.
     */
    public void setMarginLists( List graphs, List margins )
    {
        // Until this is called, graphs and margins stay null and are passed that way to the helper
        // on undo.
        this.graphs = new TSVector( graphs );
        this.margins = new TSVector( margins );
    }
    
    
    /**
     * Returns a list of the objects affected by this command.
     * 
     * @return A vector that contains the inserted node, its bounds,
     * and the bounds of its parent node.
     */
    public List getAffectedObjects()
    {
        List affectedObjects = new TSVector();
        TSGraphMember parent = getGraph().getParent();
            
        // With a null node the list stays empty. A node parent always adds its bounds, and adds
        // itself only when expanded.
        if( node != null ) 
        {
            affectedObjects.add( node );        
            affectedObjects.add( node.getBounds( 7 ) );
            
            if( parent != null && parent instanceof TSENode )
            {
                affectedObjects.add( ( ( TSENode )parent ).getBounds( 7 ) );
                
                if( parent.isExpanded() )
                    affectedObjects.add( parent );
            }
        }
        
        return affectedObjects;
    }
    
    
    /**
     * Invalidates the region for the inserted node on the current canvas.
     * @see #getAffectedObjects()
     */
    protected void invalidateRegion()
    {
        TSEGraph graph = getGraph();
        
        // Invalidation is skipped unless the owner is a TSEGraphManager whose current canvas is a
        // TSBaseCanvasInterface.
        if( graph != null && graph.getOwnerGraphManager() instanceof TSEGraphManager )
        {
            TSEGraphManager ownerGraphManager = ( TSEGraphManager )graph.getOwnerGraphManager();
            if( ownerGraphManager.getCurrentCanvas() instanceof TSBaseCanvasInterface )
            {
                TSBaseCanvasInterface currentCanvas = ( TSBaseCanvasInterface )ownerGraphManager.getCurrentCanvas();
                List invalidRegion = new TSVector();
            
                invalidRegion.addAll( getAffectedObjects() );
                // The node is also in the affected objects, so it appears twice in the region
                // list.
                invalidRegion.add( node );
            
                currentCanvas.addInvalidRegion( invalidRegion );
            }
        }
    }
    
    
    protected TSEGraph graph;
    protected TSENode node;
    protected List graphs;
    protected List margins;
    protected TSConstPoint oldCenter;

    private static final long serialVersionUID = 1L;
}
