package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSChildGraphForestNode;

// ----------------------------------------------------------------------------
// C L A S S: TSDChildGraphForestEdge
// ----------------------------------------------------------------------------

/**
 * TSDChildGraphForestEdge is extension of TSChildGraphForestEdge, specially tailored
 * to handle TSD objects.  It holds a node extension to indicate nodes that are expanded.
 *
 *
 */
public class TSDChildGraphForestEdge extends TSChildGraphForestEdge
{
    /**
     * The private node extension for the TSDNode extension.
     **/
    private TSExpandedNodeExtension expandedNodeExtension;

    /**
     * Initializes this edge.
     */
    protected void initGraphObject()
    {
        super.initGraphObject();
        // A reinitialized edge starts with no extension, so its node reads as collapsed.
        expandedNodeExtension = null;
    }
    
   /**
    * Attatch a TSExpandedNodeExtension to this object if its graph member
    * is a TSDNode.
    */
    public void allocateExpandedNodeExtension() 
    {
        // If the member is not a TSDNode, any existing extension is left as it is.
        if (getGraphMember() instanceof TSDNode)
        {
            TSDNode fgn = (TSDNode)getGraphMember();
            
            expandedNodeExtension = null;
            // The node must have an owner graph whose owner graph manager is a TSDGraphManager.
            // That manager's nesting manager creates the extension.
            expandedNodeExtension = 
                TSNestingManager.getManager((TSDGraphManager)fgn.getOwnerGraph().
                  getOwnerGraphManager()).newExpandedNodeExtension(fgn);
        }
    }

    /**
     * Does this node have an expanded node extension, which indicates that
     * it is expanded.
     * 
     * @return True if the node has an expanded node extension.
     */
    public boolean hasExpandedNodeExtension() 
    {
        return getExpandedNodeExtension() != null;
    }

    /**
     * Get the TSExpandedNodeExtension attached to this object.
     * 
     * @return The TSExpandedNodeExtension object attached to this object.
     */
    public TSExpandedNodeExtension getExpandedNodeExtension()
    {
        return expandedNodeExtension;
    }

    /**
     * Flag this member to not have the node extension anymore.
     */
    public void discardExpandedNodeExtension() 
    {
        expandedNodeExtension = null;
    }

    /**
     * Connects the edge.
     */
    protected void connect()
    {
        TSChildGraphForestNode src = (TSChildGraphForestNode)getSourceNode();
        TSChildGraphForestNode tgt = (TSChildGraphForestNode)getTargetNode();
        boolean canCon = true;
        // The edge is never connected into a hide graph. It is also skipped when already connected
        // or when either end cannot connect.
        TSDGraph tgtGraph = (TSDGraph)tgt.getGraph();
        if ((tgtGraph != null) && tgtGraph.isHideGraph())
            canCon = false;
        if (canCon && !isConnected() && canConnect(src) && canConnect(tgt))
            super.connect();
    }
    
    /**
    * The class' version ID for serialization.
    */
    static private final long serialVersionUID = 1L;
}
