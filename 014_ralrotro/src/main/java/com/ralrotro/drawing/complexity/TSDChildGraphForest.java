package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSChildGraphForest;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSChildGraphForestNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphMember;

import java.util.List;

// ----------------------------------------------------------------------------
// C L A S S: TSDChildGraphForest
// ----------------------------------------------------------------------------

/**
 * TSDChildGraphForest is extension of TSChildGraphForest, specially tailored
 * to handle TSD objects.
 *
 *
 */
public class TSDChildGraphForest extends TSChildGraphForest
{
    /**
     * Returns a new instance of TSDChildGraphForestEdge.
     */
    protected TSEdge newEdge( int id )
    {
        // The id is not used.
        return new TSDChildGraphForestEdge();
    }
    
    /**
     * Returns a new instance of TSDChildGraphForestEdge.
     */
    protected TSEdge newEdge()
    {
        return new TSDChildGraphForestEdge();
    }
    
    /**
     * Handle internal cleanup due to the expansion of fgn.
     * 
     * @param fgn Node subject to expansion.
     * @param contents Current contents of graph manager.
     */
    public void actOnExpand( TSDNode fgn, TSDGraph contents )
    {
        // Allocation replaces any earlier extension. exchangeContents(false) then records the
        // node's size and shape and clears the shape.
        TSDChildGraphForestEdge cn = (TSDChildGraphForestEdge)fgn.getChildGraphForestEdge();
        
        cn.allocateExpandedNodeExtension();
        cn.getExpandedNodeExtension().exchangeContents(false);
    }
    
    /**
     * Handle internal cleanup due to the collapse of fgn.
     * 
     * @param fgn Node subject to collapse.
     */
    public void actOnCollapse( TSDNode fgn )
    {
        // The extension must be read before it is discarded, since discarding drops the edge's
        // only reference. The node must currently hold an extension.
        TSDChildGraphForestEdge cn = (TSDChildGraphForestEdge)fgn.getChildGraphForestEdge();
        TSExpandedNodeExtension ext = cn.getExpandedNodeExtension();
        cn.discardExpandedNodeExtension();
        ext.exchangeContents(true);
    }
    
    /**
     * Handle internal cleanup due to the collapse of all nodes.
     */
    public void actOnCollapseAll()
    {
        // Only edges still holding an extension, that is expanded nodes, are collapsed.
        for (TSDChildGraphForestEdge cn: (List<TSDChildGraphForestEdge>)edges())
        {
            if (cn.hasExpandedNodeExtension())
                actOnCollapse((TSDNode)cn.getGraphMember());
        }
    }
    
    /**
     * Handle computing the least common nested ancestor (LCNA) of fgnA
     * and fgnB.
     * If one of @param fgnA or @param fgnB is in a collapsed node and the
     * other is in the graph manager contents, this logic could go awry.
     * 
     * @param fgnA Node for which LCNA is sought.
     * @param fgnB Node for which LCNA is sought.
     * @return LCNA of fgnA and fgnB.
     */
    public TSChildGraphForestNode leastCommonNestedAncestor( 
        TSChildGraphForestNode fgnA, 
        TSChildGraphForestNode fgnB)
    {
        TSChildGraphForestNode fgnN = null;
        
        // Identical arguments, including both null, return that argument. If only one is null, the
        // result is null.
        if ( fgnA == fgnB ) 
        {
            fgnN = fgnA;
        } 
        else if ( (fgnA != null) && (fgnB != null) )
        {
            // Marks A and each ancestor reachable through in-edges that carry an expanded
            // extension. The climb stops at a root or at the first unexpanded parent edge.
            TSChildGraphForestNode fgnC = fgnA;
            fgnC.setVisited(true);
            while ( !fgnC.isRoot() &&
                 ((TSChildGraphForestEdge)fgnC.inEdge()).hasExpandedNodeExtension() )
            {
                fgnC = (TSChildGraphForestNode)fgnC.inEdge().getSourceNode();
                fgnC.setVisited(true);
            }
            fgnC = fgnB;
            if ( fgnC.isVisited() )
            {
                fgnN = fgnC;
            }
            // Climbs from B by the same rule until it meets a node marked from A. The result stays
            // null if none is met.
            while ( (fgnN == null) && (!fgnC.isRoot()) &&
                 ((TSChildGraphForestEdge)fgnC.inEdge()).hasExpandedNodeExtension() )
            {
                fgnC = (TSChildGraphForestNode)fgnC.inEdge().getSourceNode();
                if ( fgnC.isVisited() )
                {
                    fgnN = fgnC;
                }
            }
            // Clears the marks along the same chain so later calls start unmarked. This must run
            // even when no common ancestor was found.
            fgnC = fgnA;
            fgnC.setVisited(false);
            while ( !fgnC.isRoot() && fgnC.inEdge().getSourceNode().isVisited() ) 
            {
                fgnC = (TSChildGraphForestNode)fgnC.inEdge().getSourceNode();
                fgnC.setVisited(false);
            }
        }
        return fgnN;
    }

    /**
     * Overridden from TSChildGraphForest.
     * 
     * @param fgn The eligible edge to delete.
     */
    public void discard( TSEdge fgn )
    {
        TSDChildGraphForestEdge fe = (TSDChildGraphForestEdge)fgn;
        TSGraphMember gm = fe.getGraphMember();
        // Collapses an expanded member before the edge is removed, while its extension is still
        // reachable. This applies only to connected edges that have a member.
        if ( fe.isConnected() && (gm != null) && 
              TSNestingManager.isExpanded(gm) )
        {
            TSNestingManager.collapse( (TSDNode)gm );
        }
        super.discard(fe);
    }
    
    /**
     * The class' version ID for serialization.
     */
    private static final long serialVersionUID = 1L;
}
