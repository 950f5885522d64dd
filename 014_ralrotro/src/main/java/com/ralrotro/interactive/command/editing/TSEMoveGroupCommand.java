/*
 * Records a group move (graphs, nodes, connectors, path nodes, labels, and the start and drop
 * points) so the same move can be replayed for do, undo and redo. Each replay builds a fresh move
 * control through newMoveControl, loads it with the stored lists and drags it from one point to
 * the other; undo just swaps the two points. Path nodes are kept as edge-plus-index references and
 * are looked up again on every run. Nested graph margins are captured before the first move and
 * restored after undo, and undo and redo turn off vetoable events only for the length of the
 * replay.
 */
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/*
 * This command is used to manage undo and redo of a group move.
 */
public class TSEMoveGroupCommand extends TSCommand {
    
    private static final long serialVersionUID = 1L;
    
    TSDList nodes;
    TSDList connectors;
    /**
     * Holds PathNodeRef entries rather than path nodes; getPathNodes turns them back into nodes.
     */
    TSDList pathNodeRefs;
    TSDList edgeLabels;
    TSDList nodeLabels;
    TSDList connectorLabels;
    

    
    TSConstPoint oldPoint;
    TSConstPoint newPoint;
    List graphs;
    
    
    protected static final int DO_OPERATION = 0;
    
    protected static final int UNDO_OPERATION = 1;
    
    protected static final int REDO_OPERATION = 2;
    
    
    public TSEMoveGroupCommand(List graphs, List nodes, List connectors, List pathNodes, List edgeLabels, List nodeLabels, List connectorLabels, TSConstPoint oldPoint, TSConstPoint newPoint)
    {
        TSILicenseManager.checkLicenseException( TSInternalFeatures.EDIT_MOVE  );
        
        // Every list is created even when its argument is null, so the getters and runController
        // get an empty list instead of null.
        this.graphs =new TSDList();
        this.nodes = new TSDList();
        this.connectors = new TSDList();
        this.pathNodeRefs = new TSDList();
        this.edgeLabels = new TSDList();
        this.nodeLabels = new TSDList();
        this.connectorLabels = new TSDList();

        this.oldPoint = oldPoint;
        this.newPoint = newPoint;
        
        if( nodes != null)
            this.nodes.addAll(nodes);
        
        if (connectors != null)
            this.connectors.addAll(connectors);
        
        if (edgeLabels != null)
            this.edgeLabels.addAll(edgeLabels);
        
        if (nodeLabels != null)
            this.nodeLabels.addAll(nodeLabels);
        
        if (connectorLabels != null)
            this.connectorLabels.addAll(connectorLabels);
        
        if (graphs != null)
            this.graphs.addAll(graphs);

        if( pathNodes != null )
        {
            for( Object next : pathNodes )
            {
                TSPNode pathNode = (TSPNode) next;
                // Each path node's owner is cast to TSEEdge, so a path node whose owner is not a
                // TSEEdge fails here with a ClassCastException.
                TSEEdge edge = (TSEEdge) pathNode.getOwner();

                // The position is taken at construction time, so later lookups return whatever
                // path node sits at this index on the edge.
                int index = edge.getPathNodeIndex(pathNode);

                PathNodeRef ref = new PathNodeRef( edge , index );
                
                this.pathNodeRefs.add(ref);
            }
        }
    }

    /**
     *  Performs the move and adds the command to the undo history
     *  only if something was moved.
     */
    @Override
    protected void doAction() throws Throwable{

        // Margins are captured before the move so that undoAction can put them back.
        captureMargins();
        // An empty graphs list skips the move and keeps the command out of the undo history.
        // Otherwise the command is recorded only when the control reports that something actually
        // moved.
        if (graphs.isEmpty())
            setAddToUndoHistory(false);
        else
            setAddToUndoHistory(runController(oldPoint, newPoint, DO_OPERATION));
        
        
    }

    
    /**
     * 
     * @return a new move control instance.
     */
    protected TSMoveControl newMoveControl() {
        return new TSMoveControl();
    }
    
    
    /**
     *  Moves the objects back to the old point and restores the margins.
     */
    @Override
    protected void undoAction() throws Throwable

    {
        // The event manager is reached through the first graph, so graphs must not be empty here.
        TSEGraph aGraph = (TSEGraph) graphs.get(0);
        TSEGraphManager gm = (TSEGraphManager) aGraph.getOwnerGraphManager();
        TSEventManager em = gm.getEventManager();

        // Suppress vetoable events while replaying the move
        boolean fire = em.isFiringVetoableEvents();
        em.setFireVetoableEvents(false);
        
        
        // The points are swapped to reverse the move. For example, with old (10,20) and new
        // (40,60) the drag runs from (40,60) to (10,20), a shift of (-30,-40).
        runController(newPoint, oldPoint, UNDO_OPERATION);
        
        // Restore the previous setting.
        em.setFireVetoableEvents(fire);
        // Runs after the vetoable-event setting is put back, so margin changes are not made with
        // vetoable events turned off.
        restoreMargins();

        
    
    }
    
    /**
     *  Moves the objects to the new point again.
     */
    @Override
    protected void redoAction() throws Throwable

    {
        TSEGraph aGraph = (TSEGraph) graphs.get(0);
        TSEGraphManager gm = (TSEGraphManager) aGraph.getOwnerGraphManager();
        TSEventManager em = gm.getEventManager();
        // Suppress vetoable events while replaying the move
        boolean fire = em.isFiringVetoableEvents();
        em.setFireVetoableEvents(false);
        
        // Repeats the original direction, but unlike doAction it does not capture the margins
        // again.
        runController(oldPoint, newPoint, REDO_OPERATION);
        
        // Restore the previous setting.
        em.setFireVetoableEvents(fire);
      
    }

    public TSConstPoint getOldPoint() {
        return oldPoint;
    }
    
    public TSConstPoint getNewPoint() {
        return newPoint;
    }
    
    public List getGraphs() {
        return graphs;
    }

    public List getNodes() {
        return nodes;
    }
    
    public List getConnectors() {
        return connectors;
    }
    
    public List getEdgeLabels() {
        return edgeLabels;
    }
    
    public List getNodeLabels() {
        return nodeLabels;
    }
    
    public List getConnectorLabels() {
        return connectorLabels;
    }

    public List getPathNodes() {
        // A new list is built on each call by reading the node at each stored index.
        TSDList result = new TSDList();

        for( Iterator i = pathNodeRefs.iterator(); i.hasNext(); )
        {
            PathNodeRef next = (PathNodeRef) i.next();

            TSEEdge edge = next.getEdge();
            int index = next.getIndex();

            TSPNode node = edge.getPathNodeAt(index);

            result.add(node);
        }

        return result;
    }
  
    
    /**
     *  Stores the margins of all nested graphs so that undo can restore them.
     */
    private void captureMargins() {

        TSEGraph aGraph = null;
        TSEGraphManager gm  = null;
        
        if(graphs.size() > 0)
            aGraph = (TSEGraph) graphs.get(0);

        if(aGraph != null)
            gm= (TSEGraphManager) aGraph.getOwnerGraphManager();

        // With no graphs or no owner manager, nestedGraphs and oldMargins keep their previous
        // values, which is null unless setMarginLists was called.
        if(gm != null)
        {
            nestedGraphs = new TSVector();
            oldMargins = new TSVector();
            // Collects every nested graph under the main display graph, then storeOldMargins
            // records the margins of each one into oldMargins.
            TSNestingManager.buildAllNestedGraphList(gm.getMainDisplayGraph(), nestedGraphs, false);
            TSCommandHelper.storeOldMargins(nestedGraphs, oldMargins);
            
        }
    }
    /**
     * Filled by captureMargins or setMarginLists and read only by restoreMargins.
     */
    List nestedGraphs;
    List oldMargins;

    private void restoreMargins()
    {
        TSCommandHelper.restoreMargins(this, nestedGraphs, oldMargins);
    }

    protected boolean runController(TSConstPoint oldPt, TSConstPoint newPt, int operation)

    {
        // A new control is made on every run, so no drag state carries over between do, undo and
        // redo.
        TSMoveControl control = newMoveControl();
        
        // Path nodes are resolved here on each run, not stored, because the stored value is an
        // edge-and-index reference.
        control.init(graphs, nodes, connectors, this.getPathNodes(), edgeLabels, nodeLabels, connectorLabels);
        // Start must come before drop: the control acts as if dragged from oldPt and released at
        // newPt.
        control.onStartAt(oldPt.getX(), oldPt.getY());
        control.onDropAt(newPt.getX(), newPt.getY());
        
        return control.isSomethingMoved();
    }


    /**
     *  Sets the nested graphs and their margins used for undo/redo.
     * 
     * @param nestedGraphs
     * @param oldMargins
     */
    public void setMarginLists(List nestedGraphs, List oldMargins) {
        
        // Overwritten by doAction's captureMargins whenever the first graph has an owner graph
        // manager.
        this.nestedGraphs = new TSVector(nestedGraphs);
        this.oldMargins = new TSVector(oldMargins);
        
    }

    @Override
    public boolean isCoalesced() {
        return true;
    }
    
    /**
     * Pairs an edge with a position in its path so the path node can be found again through
     * getPathNodeAt.
     */
    private class PathNodeRef implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        TSEEdge edge;
        int index;

        PathNodeRef(TSEEdge edge, int index)
        {
            this.edge = edge;
            this.index = index;
        }


        TSEEdge getEdge()
        {
            return edge;
        }


        int getIndex()
        {
            return index;
        }
    }
}
