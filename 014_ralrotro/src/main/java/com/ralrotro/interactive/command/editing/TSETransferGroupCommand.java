package com.ralrotro.interactive.command.editing;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Move group command that also reparents the dragged objects onto a target. Nodes go into a target
 * graph, and labels go onto a target node, edge or connector. Phase 0 transfers the objects and
 * records their former owners in originalGraphs. Phase 1 sends them back to those owners.
 */
public class TSETransferGroupCommand extends TSEMoveGroupCommand {

    /**
     * Serial id.
     */
    private static final long serialVersionUID43 = 1L;


    /**
    * Creates a TSETransferGroupCommand and initializes it.
    * 
    * @param graphs the group of graphs that are currently selected.
    * @param nodes the group of nodes to move.
    * @param connectors the group of edges to move.
    * @param edge_labels the group of edge labels to move.
    * @param node_labels the group of node labels to move.
    * @param connector_labels the group of connector labels to move.
    * @param path_nodes the group of path nodes to move.
    * @param target_object the object to which the moved objects are transferred.
    * @param start_point the point at which the move starts.
    * @param end_point the point at which the objects are dropped.
    */
    public TSETransferGroupCommand(List graphs, List nodes, List connectors,
            List edge_labels, List node_labels, List connector_labels,
            List path_nodes, TSGraphObject target_object,
            TSConstPoint start_point, TSConstPoint end_point) {
        super(graphs, nodes, connectors, edge_labels, node_labels,
                connector_labels, path_nodes, start_point, end_point);

        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_TRANSFER);
        
        originalGraphs = new SizedHashtable();
        targetObject = target_object;

        com.ralrotro.drawing.TSDGraph ownerGraph;
        
        // The target must not be null. Its owning graph (or the target itself, if it is a graph)
        // is added to the group so the move control covers the destination graph.
        if (target_object instanceof com.ralrotro.drawing.TSDGraph)
            ownerGraph = (com.ralrotro.drawing.TSDGraph)target_object;
        else
            ownerGraph = (com.ralrotro.drawing.TSDGraph)target_object.getOwnerGraph();
        
        if (!graphs.contains(ownerGraph))
            this.graphs.add(ownerGraph);
    }
    
    
    /** 
     * Target object.
     */
    TSGraphObject targetObject;

    
    /** 
     * Original owners of the transferred nodes and labels.
     */
    Map originalGraphs;
    
    
    /** 
     * Retrieves the target object.
     * 
     * @return the target object
     */
    public TSGraphObject getTargetObject() {
        return targetObject;
    }
    
    
    /**
     * Transfers the dragged objects and then moves them from the start
     * point to the end point.
     */
    @Override
    protected boolean runController(TSConstPoint start_point,
        TSConstPoint end_point, int phase) {

        // A fresh control is built for every run. The transfer happens before onStartAt so the
        // move acts on objects already in their new owners.
        TSMoveControl c = newMoveControl();
        
        c.init(graphs, nodes, connectors, getPathNodes(), this.edgeLabels,
                nodeLabels, connectorLabels);
        
        // Initiate transfer of particular objects.
        transferObjects(c, phase);
        
        // Then perform the actual move.
        c.onStartAt(start_point.getX(), start_point.getY());
        c.onDropAt(end_point.getX(), end_point.getY());

        return c.isSomethingMoved();
    }
    

    /**
     * Returns the graph manager of the first graph in the group, or of the
     * target object if there are no graphs.
     *
     * @return TSEGraphManager of this graph.
     */
    protected TSEGraphManager getGraphManager() {
        if (graphs != null && !graphs.isEmpty()) {
            return (TSEGraphManager)((com.ralrotro.drawing.TSDGraph)
                graphs.get(0)).getOwnerGraphManager();
        }
        
        // This also handles a null target, for which the method returns null.
        if (targetObject instanceof TSGraphObject)
            return (TSEGraphManager)
                targetObject.getOwnerGraphManager();
        
        return null;
    }

    /**
     * Appropriately transfers/reparents individual objects.
     */
    protected void transferObjects(TSMoveControl c, int phase) {

        TSEGraphManager graphManager = getGraphManager();
        
        // Saving current selection.
        List selectedObjects;
        // The selection is captured before any reparenting and reapplied at the end, so objects
        // selected beforehand are selected afterwards.
        if (graphManager != null)
            selectedObjects =
                TSCommandHelper.buildSelectedObjectList(graphManager,true);
        else {
            selectedObjects = new ExtendedLinkedList();
        }
        
        // Moving nodes and edges.
        if (targetObject instanceof com.ralrotro.drawing.TSDGraph
                && c.draggedNodes().size() > 0) {
            // Only the first matching branch runs, and each branch needs at least one dragged
            // object of its kind.
            transferNodesAndEdges(c, (com.ralrotro.drawing.TSDGraph)
                targetObject, phase);
        }        
        // Moving node labels.
        else if (targetObject instanceof com.ralrotro.drawing.TSDNode
                && c.draggedNodeLabels().size() > 0) {
            transferLabels(c.draggedNodeLabels(), targetObject, phase);
        }
        // Dragged connectors onto a connector: nothing is transferred.
        else if (targetObject instanceof com.ralrotro.drawing.TSConnector
            && c.draggedConnectors().size() > 0) {
        }
        // Moving edge labels.
        else if (targetObject instanceof com.ralrotro.drawing.TSDEdge
                && c.draggedEdgeLabels().size() > 0) {
            transferLabels(c.draggedEdgeLabels(), targetObject, phase);
        }
        // Moving connector labels.
        else if (targetObject instanceof com.ralrotro.drawing.TSConnector
            && c.draggedConnectorLabels().size() > 0) {
            // This is reached only when no connectors are dragged, because the empty connector
            // branch above matches first.
            transferLabels(c.draggedConnectorLabels(), targetObject, phase);
        }
        
        // Re-select all objects that were selected before.
        selectGroup(selectedObjects);
    }

    
    /**
     * Selects group of objects.
     * 
     * @param l group of objects to select
     */
    protected void selectGroup(List l) {
        
        TSEGraphManager graphManager = getGraphManager();
        if (graphManager != null) {
            
            // Coalescing is switched on only if it was off, and the finally block switches it
            // back, so a caller's own coalescing is left untouched.
            boolean coalesce = graphManager.getEventManager().isCoalesce();
            if (!coalesce) graphManager.getEventManager().setCoalesce(true);        
            
            try {
                for (Iterator itr = l.iterator(); itr.hasNext();) {
                    com.ralrotro.graphicaldrawing.TSEObject obj =
                        (com.ralrotro.graphicaldrawing.TSEObject) itr.next();
                    if (!obj.isSelected()) obj.setSelected(true);
                }
            } finally {
                if (!coalesce) graphManager.getEventManager().setCoalesce(coalesce);
            }

        }    
    }

    
    /**
     * Moves nodes and edges to the target graph.
     * 
     * @param c move control
     * @param targetGraph target graph
     * @param phase 0 to transfer and record the original owner graphs,
     * 1 to return the nodes to the recorded owner graphs
     */
    void transferNodesAndEdges(TSMoveControl c,
            com.ralrotro.drawing.TSDGraph targetGraph, int phase) {
        
        // Saving bend positions.
        ExtendedLinkedList bends = new ExtendedLinkedList();
        // Bend centres are saved in edge order, then bend order. The restore loop reads them back
        // by position, so each edge must yield the same bends in the same order.
        for (Iterator itr = c.draggedEdges().iterator(); itr.hasNext();) {
            com.ralrotro.drawing.TSDEdge edge =
                (com.ralrotro.drawing.TSDEdge) itr.next();
            for (Iterator itr2 = edge.bendIterator(); itr2.hasNext();)
                bends.add(new TSConstPoint(((com.ralrotro.drawing.TSPNode)
                    itr2.next()).getCenter()));
        }

        // Marking the dragged nodes.
        for (Iterator itr = c.draggedNodes().iterator(); itr.hasNext();)
            ((com.ralrotro.drawing.TSDNode) itr.next()).setMarked(true);
        
        // Patching up the edges.
        for (Iterator itr = c.draggedEdges().iterator(); itr.hasNext();) {
            
            com.ralrotro.drawing.TSDEdge edge =
                (com.ralrotro.drawing.TSDEdge) itr.next();
            
            com.ralrotro.drawing.TSDGraph edgeOwnerGraph =
                (com.ralrotro.drawing.TSDGraph) edge.getOwnerGraph();
            com.ralrotro.drawing.TSDGraph edgeTargetGraph =
                (com.ralrotro.drawing.TSDGraph)
                edge.getTargetNode().getOwnerGraph();
            com.ralrotro.drawing.TSDGraph edgeSourceGraph =
                (com.ralrotro.drawing.TSDGraph)
                edge.getSourceNode().getOwnerGraph();
            
            if (edge.getTargetNode().isMarked()) {
                // In phase 1, targetGraph is reused to hold this endpoint's recorded original
                // owner. It is null for a node that was never transferred, which leaves the
                // endpoint's graph unchanged.
                if (phase == 1) targetGraph =
                    (com.ralrotro.drawing.TSDGraph)
                    originalGraphs.get(edge.getTargetNode());
                if (targetGraph != null) edgeTargetGraph = targetGraph;
            }
            if (edge.getSourceNode().isMarked()) {
                if (phase == 1) targetGraph =
                    (com.ralrotro.drawing.TSDGraph)
                    originalGraphs.get(edge.getSourceNode());
                if (targetGraph != null) edgeSourceGraph = targetGraph;
            }

            // If the edge is to become intra-nested.
            if (edgeSourceGraph == edgeTargetGraph &&
                    edgeSourceGraph != edgeOwnerGraph) {
                edge.getOwnerGraphManager().remove(edge);
                edgeSourceGraph.insert(edge);
            }
            // If the edge is to become intergraph.
            else if (!edge.isIntergraphEdge() &&
                    edgeSourceGraph != edgeTargetGraph) {
                edge.getOwnerGraphManager().remove(edge);
                edgeTargetGraph.getOwnerGraphManager().intergraph().insert(edge);
            }
        }
        
        
        // Patching up the nodes.
        List formerlyHiddenEdges;
        for (Iterator itr = c.draggedNodes().iterator(); itr.hasNext();) {
         
            com.ralrotro.drawing.TSDNode node =
                (com.ralrotro.drawing.TSDNode) itr.next();
            com.ralrotro.drawing.TSDGraph oldOwnerGraph = 
                (com.ralrotro.drawing.TSDGraph) node.getOwnerGraph();
            // Hidden edges are collected from both the old owner's hide graph and the intergraph's
            // hide graph, because either may hold edges incident to this node.
            com.ralrotro.graph.TSGraph hideGraph =
                oldOwnerGraph.hideGraph();
            
            formerlyHiddenEdges = new com.ralrotro.util.TSDList();
            
            if (phase == 1)
                targetGraph =
                    (com.ralrotro.drawing.TSDGraph)
                    originalGraphs.get(node);
            
            // Saves array of affected edges (some may have become hidden).
            if (hideGraph != null)
                formerlyHiddenEdges.addAll(hideGraph.disconnectedEdges());
            // The same must be done in intergraph.
            if (oldOwnerGraph.getOwnerGraphManager().queryIntergraph() != null) {
                com.ralrotro.drawing.TSDGraph intergraph =
                    (com.ralrotro.drawing.TSDGraph)
                    oldOwnerGraph.getOwnerGraphManager().queryIntergraph();
                hideGraph = intergraph.hideGraph();
                if (hideGraph != null)
                    formerlyHiddenEdges.addAll(hideGraph.disconnectedEdges());
            }
            
            // Patching up edges that have become disconnected.
            for (Iterator itr2 = formerlyHiddenEdges.iterator(); itr2.hasNext();) {
                com.ralrotro.drawing.TSDEdge edge =
                    (com.ralrotro.drawing.TSDEdge) itr2.next();

                if ((edge.getSourceNode() == node ||
                        edge.getTargetNode() == node)
                        && TSHidingManager.isHidden(edge)
                        && targetGraph != null) {
                    com.ralrotro.drawing.TSDGraph ownerGraph;
                    ownerGraph = targetGraph;
                    // A hidden edge follows the node into the target's hide graph. If its other
                    // end is outside the target graph and is not moving, the edge goes into the
                    // intergraph's hide graph instead.
                    if (edge.getOtherNode(node).getOwnerGraph() != targetGraph
                            && !edge.getOtherNode(node).isMarked())
                        ownerGraph = (com.ralrotro.drawing.TSDGraph)
                            targetGraph.getOwnerGraphManager().intergraph();
                    
                    com.ralrotro.graph.TSGraph hider = 
                        ownerGraph.allocateHideGraph();
                    // The edge is removed and reinserted only when it is not already in the chosen
                    // hide graph.
                    if (hider != edge.getOwnerGraph()) {
                        edge.getOwnerGraphManager().remove(edge);
                        hider.insert(edge);
                    }
                }
            }
        }
            
        // Now reparenting the node(s).
        for (Iterator itr2 = c.draggedNodes().iterator(); itr2.hasNext();) {
            com.ralrotro.drawing.TSDNode movingNode =
                (com.ralrotro.drawing.TSDNode) itr2.next();
            com.ralrotro.drawing.TSDGraph ownerGraph =
                (com.ralrotro.drawing.TSDGraph)
                movingNode.getOwnerGraph();
            // Every node marked above is unmarked here, including nodes that end up not
            // transferred.
            movingNode.setMarked(false);
            
            if (phase == 1)
                targetGraph =
                    (com.ralrotro.drawing.TSDGraph)
                    originalGraphs.get(movingNode);
            
            // Only need to transfer nodes that are to be transfered.
            if (ownerGraph != targetGraph && targetGraph != null) {
                // The centre is saved before removal and set again after insertion, so the node
                // keeps its position across the change of graph.
                TSConstPoint loc =
                    new TSConstPoint(movingNode.getCenter());
                ownerGraph.remove(movingNode);
                targetGraph.insert(movingNode);
                movingNode.setCenter(loc);
                
                // Only nodes that actually moved in phase 0 are recorded. In phase 1, a node with
                // no record has a null target and stays put.
                if (phase == 0)
                    originalGraphs.put(movingNode, ownerGraph);
            }            
        }
        
        // Restoring bend positions.
        int index = 0;
        for (Iterator itr = c.draggedEdges().iterator(); itr.hasNext();) {        
            com.ralrotro.drawing.TSDEdge edge =
                (com.ralrotro.drawing.TSDEdge) itr.next();
            for (Iterator itr2 = edge.bendIterator(); itr2.hasNext();) {
                com.ralrotro.drawing.TSPNode node =
                    (com.ralrotro.drawing.TSPNode) itr2.next();
                // For example, with two edges of 2 and 1 bends, the first edge reads indices 0 and
                // 1 and the second reads index 2.
                TSConstPoint loc = (TSConstPoint) bends.get(index++);
                if (!loc.equals(new TSConstPoint(node.getCenter())))
                    node.setCenter(loc);
            }
        }
    }
    
    
    /**
     * Moves labels to the target object.
     * 
     * @param l labels to be moved
     * @param o target object
     * @param phase 0 to transfer and record the original owners,
     * 1 to return the labels to the recorded owners
     */
    void transferLabels(List l, TSGraphObject o, int phase) {
        
        for (Iterator itr = l.iterator(); itr.hasNext();) {
            
            TSLabel label = (TSLabel) itr.next();
            // The owner is read before the move so phase 0 can record where the label came from.
            TSGraphObject ownerNode = label.getOwner();
            
            // A label with no recorded owner gets a null target in phase 1 and is skipped.
            if (phase == 1)
                o = (TSGraphObject) originalGraphs.get(label);
            
            if (o != null)
                if (moveLabel(label, o)) {
                    // The owner is recorded only when the label really changed owner.
                    if (phase == 0)
                        originalGraphs.put(label, ownerNode);
                }
        }
    }
    
    
    /**
     * Moves label to the target object.
     * 
     * @param label label to be moved
     * @param target target object
     * @return true if label was moved to the new location, false otherwise
     */
    boolean moveLabel(TSLabel label, TSGraphObject target) {
        
        boolean reparented = false;
        
        // The centre is reapplied even when no reparenting occurs.
        TSConstPoint loc = new TSConstPoint(label.getCenter());
        
        // A target that is not a label container leaves the label in place and returns false. The
        // label's current owner is assumed to be a TSLabelContainer.
        if (target instanceof TSLabelContainer) {
            
            TSLabelContainer to = (TSLabelContainer) target;
            TSLabelContainer from = (TSLabelContainer) label.getOwner();
        
            if (from != target) {
                from.removeLabel(label);
                to.insertLabel(label);
                reparented = true;
            }
        }
        label.setCenter(loc);

        return reparented;
    }
    
}
