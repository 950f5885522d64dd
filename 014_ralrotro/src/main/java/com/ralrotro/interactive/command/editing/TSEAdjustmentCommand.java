package com.ralrotro.interactive.command.editing;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSVector;
import com.ralrotro.visualization.OverlapRemover;
import com.ralrotro.visualization.RenderContext;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An undoable command that performs an adjustment of the drawing and records
 * the resulting node and edge changes for undo and redo.
 */
public class TSEAdjustmentCommand extends TSCommand {

    /**
     * Constructor.
     *
     * @param manager The manager.
     * @param nodes      The nodes.
     * @param operation  The operation to be carried out.
     */
    public TSEAdjustmentCommand(TSDGraphManager manager, List nodes, int operation) {
        this.graphManager = manager;
        this.operation = operation;
        setCoalesced(true);
        originalStates = new SizedHashtable();
        originalClippings = new SizedHashtable();
        changes = new SizedHashtable();

        // build the list of all involved graphs
        graphs = new TSVector();
        // The main display graph is added first and the nested graphs after it. After the reverse
        // below it is processed last.
        graphs.add(graphManager.getMainDisplayGraph());
        TSENestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(),
                                                   graphs,
                                                   false);
        // reverse the order of the graph list
        Collections.reverse(graphs);

        // Only operations 0 to 5 are accepted. Any other value throws before the adjuster or
        // context is built.
        switch (this.operation) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                throw new IllegalArgumentException("Invalid operation: " + this.operation);
        }

        adjuster = new OverlapRemover();
        adjustmentState = new RenderContext();
        adjustmentState.setGraphManager(manager);
        // A null node list leaves the context's node list unset. Otherwise a copy of the caller's
        // list is passed.
        if (nodes != null) {
          adjustmentState.setNodes(new TSVector(nodes));
       }

        // Bounds are recorded at construction, so the context sees node positions as of when the
        // command was created, not when doAction runs.
        recordNodeBounds();

        adjuster.setContext(adjustmentState);
        adjustmentState.setDepth(this.operation);
    }


    /**
     * Performs the adjustment and records the resulting changes for undo and redo.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void doAction() throws Throwable {
        // The candidate nodes and edges of each graph are captured before removeOverlaps, so the
        // delta can be computed afterwards.
        Map graphToNodesMap = new SizedHashtable();

        // store the old node positions and bend points
        // for all involved graphs.

        List interGraphEdges = graphManager.intergraphEdges();

        for (TSDGraph nextGraph : (List<TSDGraph>) graphs) {

            GraphChanges changes = new GraphChanges();
            changes.changedNodes = nextGraph.buildNodes(80);
            changes.changedEdges = nextGraph.buildEdges(80);

            // Intergraph edges join the graph they are transformed in. Only viewable and reachable
            // ones count, except under operation 1, which takes them all.
            if (!interGraphEdges.isEmpty()) {
              for (TSDEdge nextEdge : (List<TSDEdge>) interGraphEdges) {
                if ( nextEdge.getTransformGraph() == nextGraph &&
                     ((nextEdge.isViewable() && nextEdge.isReachable()) || (operation == 1))) {
                  changes.changedEdges.add(nextEdge);
                }
              }
            }
            graphToNodesMap.put(nextGraph, changes);

            if (changes.changedNodes != null) {
                for (TSDNode nextNode : (List<TSDNode>) changes.changedNodes) {
                    NodeState stateToStore = new NodeState();
                    // originalStates is keyed by object, so a node or edge listed under two graphs
                    // keeps the state stored last.
                    stateToStore.originalCenter = nextNode.getLocalCenter();

                    originalStates.put(nextNode, stateToStore);
                }
            }

            if (changes.changedEdges != null) {
                for (TSDEdge nextEdge : (List<TSDEdge>) changes.changedEdges) {

                    EdgeState stateToStore = new EdgeState();
                    stateToStore.originalBendPoints = nextEdge.localBendPoints();
                    originalStates.put(nextEdge, stateToStore);

                    // Clippings are saved only for intergraph edges under operation 1, and only
                    // for ends whose clipping is calculated. Each is copied so later changes to
                    // the edge's clipping do not alter the saved state.
                    if (nextEdge.isIntergraphEdge() &&
                        operation == 1) {

                        ClippingState clippingState = new ClippingState();
                        if (nextEdge.getSourceClipping().isCalculated()) {
                            clippingState.sourceClipping = new TSClippingOffset(nextEdge.getSourceClipping());
                        }
                        if (nextEdge.getTargetClipping().isCalculated()) {
                            clippingState.targetClipping = new TSClippingOffset(nextEdge.getTargetClipping());
                        }

                        originalClippings.put(nextEdge, clippingState);
                    }
                }
            }
        }

        // Events are off during the adjustment and the delta pass. The finally block restores them
        // even when the adjustment throws.
        boolean isFiringEvents = graphManager.getEventManager().isFiringEvents();
        graphManager.getEventManager().setFireEvents(false);

        Iterator graphIterator;
        GraphChanges changes;
        boolean change = false;
        try {

            // now perform the adjustment
            adjuster.removeOverlaps();

            // now compute the delta changes.
            for (TSDGraph nextGraph : (List<TSDGraph>) graphs) {

                changes = (GraphChanges) graphToNodesMap.get(nextGraph);

                if (changes == null) {
                    continue;
                }

                // reset the change flag.
                change = false;

                // Each graph starts with empty change lists, so objects that did not change are
                // never replayed.
                GraphChanges newChanges = new GraphChanges();
                newChanges.changedNodes = new TSDList();
                newChanges.changedEdges = new TSDList();

                // determine node position changes
                for (TSDNode nextNode : (List<TSDNode>) changes.changedNodes) {
                    // retrieve node state
                    NodeState state = (NodeState) originalStates.get(nextNode);

                    // The new center is kept in the state, which is the value redo reapplies.
                    state.newCenter = nextNode.getLocalCenter();

                    // find changes
                    if (!state.originalCenter.equals(state.newCenter)) {
                        // node has moved!
                        newChanges.changedNodes.add(nextNode);
                        change = true;
                    }
                }

                // determine edge bend changes
                graphIterator = changes.changedEdges.iterator();
                while (graphIterator.hasNext()) {

                    // reset edge change flag.
                    boolean segmentChange = false;

                    TSDEdge nextEdge = (TSDEdge) graphIterator.next();
                    // retrieve edge state
                    EdgeState state = (EdgeState) originalStates.get(nextEdge);

                    state.newBendPoints = nextEdge.localBendPoints();

                    ClippingState oldClippingState = (ClippingState) originalClippings.get(nextEdge);

                    // Clipping differences are checked first. A change at either end marks the
                    // edge and skips the bend comparison, so the edge is added only once.
                    if (oldClippingState != null) {

                        TSClippingOffset prev = oldClippingState.sourceClipping;
                        if (prev != null) {
                            TSClippingOffset current = nextEdge.getSourceClipping();
                            if (prev.getXOffset() != current.getXOffset() ||
                                prev.getYOffset() != current.getYOffset() ||
                                prev.isCalculated() != current.isCalculated()) {
                                newChanges.changedEdges.add(nextEdge);
                                segmentChange = true;
                            }
                        }
                        prev = oldClippingState.targetClipping;
                        if (!segmentChange && prev != null) {
                            TSClippingOffset current = nextEdge.getTargetClipping();
                            if (prev.getXOffset() != current.getXOffset() ||
                                prev.getYOffset() != current.getYOffset() ||
                                prev.isCalculated() != current.isCalculated()) {
                                newChanges.changedEdges.add(nextEdge);
                                segmentChange = true;
                            }
                        }
                    }

                    if (!segmentChange) {
                        // find changes
                        if (state.originalBendPoints.size() == state.newBendPoints.size()) {
                            Iterator origIter;
                            Iterator newIter;
                            // The loop stops at the first differing point.
                            for (origIter = state.originalBendPoints.iterator(), newIter = state.newBendPoints.iterator();
                                 !segmentChange && origIter.hasNext();) {
                                if (!((TSConstPoint) origIter.next()).equals((TSConstPoint) newIter.next())) {
                                    newChanges.changedEdges.add(nextEdge);
                                    segmentChange = true;
                                }
                            }
                        } else {
                            // different vector sizes imply a change
                            newChanges.changedEdges.add(nextEdge);
                            segmentChange = true;
                        }
                    } // edge change block

                    // check if an edge has been changed
                    if (segmentChange) {
                        change = true;
                    }
                }

                // check if a graph has been changed
                if (change) {
                    // Only graphs with at least one change are stored. An empty map makes undo and
                    // redo do nothing.
                    this.changes.put(nextGraph, newChanges);
                }
            }
        } finally {

            graphManager.getEventManager().setFireEvents(isFiringEvents);
            // The change event is sent only when something changed, and only after firing is
            // restored. It is also sent after a failure in removeOverlaps, for any graphs already
            // recorded.
            if (!this.changes.isEmpty()) {
                // now do a general ping
                graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(
                    16777216L,
                    new TSDrawingChangeEventData(graphManager, null, null)));
            }
        }
    }


    /**
     * Reverts the adjustment.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void undoAction() throws Throwable {
        if (!changes.isEmpty()) {
            boolean firingEvents = graphManager.getEventManager().isFiringEvents();
            graphManager.getEventManager().setFireEvents(false);

            GraphChanges nextChanges;
            Iterator dataIter;

            for (TSDGraph nextGraph : (List<TSDGraph>) graphs) {

                nextChanges = (GraphChanges) changes.get(nextGraph);

                if (nextChanges == null) {
                    continue;
                }

                if (nextChanges.changedNodes != null) {
                    for (TSDNode nextNode : (List<TSDNode>) nextChanges.changedNodes) {
                        nextNode.setLocalCenter(((NodeState) originalStates.get(nextNode)).originalCenter);
                    }
                }

                if (nextChanges.changedEdges != null) {
                    for (TSDEdge nextEdge : (List<TSDEdge>) nextChanges.changedEdges) {

                        EdgeState edgeState = (EdgeState) originalStates.get(nextEdge);

                        // notice that the nodes are not detached
                        Iterator originalPoints;
                        // Bend nodes are matched to saved points in order. If the counts differ,
                        // the loop stops at the shorter list.
                        dataIter = nextEdge.bendIterator();
                        originalPoints = edgeState.originalBendPoints.iterator();
                        while (dataIter.hasNext() && originalPoints.hasNext()) {

                            TSPNode nextBendNode = (TSPNode) dataIter.next();
                            TSConstPoint nextOriginalPoint = (TSConstPoint) originalPoints.next();

                            // Only bends that actually differ are moved.
                            if (!nextBendNode.getLocalCenter().equals(nextOriginalPoint)) {
                                nextBendNode.setLocalCenter(nextOriginalPoint);
                            }
                        }

                        // For intergraph edges under operation 1, leftover original points become
                        // new path nodes on the target-end segment, and the saved clippings are
                        // reapplied. doAction stored a ClippingState for every such edge, so the
                        // lookup is never null here.
                        if (nextEdge.isIntergraphEdge() &&
                            operation == 1) {
                            // there are more original points to add to the edge
                            TSConstPoint nextPoint;
                            while (originalPoints.hasNext()) {
                                nextPoint = (TSConstPoint) originalPoints.next();
                                nextEdge.addLocalPathNode(nextEdge.getTargetEdge(), nextPoint);
                            }
                            ClippingState clippingState = (ClippingState) originalClippings.get(nextEdge);
                            if (clippingState.sourceClipping != null) {
                                nextEdge.setSourceClipping(clippingState.sourceClipping);
                            }
                            if (clippingState.targetClipping != null) {
                                nextEdge.setTargetClipping(clippingState.targetClipping);
                            }
                        }
                    }
                }
            }

            graphManager.getEventManager().setFireEvents(firingEvents);

            // now do a general ping
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(
                16777216L,
                new TSDrawingChangeEventData(graphManager, null, null)));
        }
    }


    /**
     * Redoes the adjustment.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void redoAction() throws Throwable {
        if (!changes.isEmpty()) {
            boolean firingEvents = graphManager.getEventManager().isFiringEvents();
            graphManager.getEventManager().setFireEvents(false);

            GraphChanges nextChanges;
            Iterator dataIter;

            for (TSDGraph nextGraph : (List<TSDGraph>) graphs){

                nextChanges = (GraphChanges) changes.get(nextGraph);

                if (nextChanges == null) {
                    continue;
                }

                if (nextChanges.changedNodes != null) {
                    for (TSDNode nextNode : (List<TSDNode>) nextChanges.changedNodes) {
                        nextNode.setLocalCenter(((NodeState) originalStates.get(nextNode)).newCenter);
                    }
                }

                if (nextChanges.changedEdges != null) {
                    for (TSDEdge nextEdge : (List<TSDEdge>) nextChanges.changedEdges) {

                        // In redo, intergraph edges under operation 1 that are not viewable lose
                        // all path nodes and calculated clippings instead of getting the stored
                        // bend points.
                        if (nextEdge.isIntergraphEdge() &&
                            !nextEdge.isViewable() &&
                            operation == 1) {
                            // remove all path nodes and clippings for intergraph
                            // edges that are not viewable
                            nextEdge.discardAllPathNodes();
                            nextEdge.discardCalculatedClippings();
                            continue;
                        }

                        EdgeState edgeState = (EdgeState) originalStates.get(nextEdge);

                        // notice that the nodes are not detached
                        Iterator newPoints;
                        dataIter = nextEdge.bendIterator();
                        newPoints = edgeState.newBendPoints.iterator();
                        // Bends are matched to new points in order, and the loop stops at the
                        // shorter list.
                        while (dataIter.hasNext() && newPoints.hasNext()) {

                            TSPNode nextBendNode = (TSPNode) dataIter.next();
                            TSConstPoint nextNewPoint = (TSConstPoint) newPoints.next();

                            // Only bends that actually differ are moved.
                            if (!nextBendNode.getLocalCenter().equals(nextNewPoint)) {
                               nextBendNode.setLocalCenter(nextNewPoint);
                           }
                        }
                    }
                }
            }

            graphManager.getEventManager().setFireEvents(firingEvents);

            // now do a general ping
            graphManager.getEventManager().fireEvent(new TSDrawingChangeEvent(
                16777216L,
                new TSDrawingChangeEventData(graphManager, null, null)));
        }

    }


    /**
     * Gets the affected objects.
     *
     * @return The list of objects.
     */
    @Override
    public List getAffectedObjects() {
        // Objects are listed in the order of the graphs list, nodes before edges within each
        // graph.
        List vector = new TSVector();
        GraphChanges nextChanges;
        for (TSDGraph nextGraph : (List<TSDGraph>) graphs) {
            nextChanges = (GraphChanges) changes.get(nextGraph);
            if (nextChanges != null) {
              if (nextChanges.changedNodes != null) {
                 vector.addAll(nextChanges.changedNodes);
              }
              if (nextChanges.changedEdges != null) {
                 vector.addAll(nextChanges.changedEdges);
              }
            }
        }
        return vector;
    }


    /**
     * Records the current local bounds of all nodes in the involved graphs.
     */
    private void recordNodeBounds() {
      // Bounds are recorded for every node of every involved graph, not only for the given node
      // list.
      for (TSDGraph nextGraph : (List<TSDGraph>) graphs) {
          for (TSDNode nextNode : (List<TSDNode>) nextGraph.nodes()) {
              adjustmentState.putNodeBounds(nextNode, nextNode.getLocalBounds());
          }
      }
    }


    /**
     * Set the node list that shall be considered by the adjustment.
     *
     * @param nodes The node list.
     */
    public void setNodeList(List nodes) {
        // This replaces the node list given at construction; node bounds are not recorded again.
        adjustmentState.setNodes(nodes);
    }


    /**
     * The graph manager.
     */
    TSDGraphManager graphManager;


    /**
     * The adjuster.
     */
    OverlapRemover adjuster;
    /**
     * Information about the state of graph.
     */
    RenderContext adjustmentState;
    /**
     * Handles to the components that we want to remember.
     */
    Map originalStates;
    /**
     * Handles to the original edge clippings for intergraph edges.
     */
    Map originalClippings;
    /**
     * The recorded changes per graph.
     */
    Map changes;
    /**
     * The involved graphs.
     */
    List graphs;


    /**
     * The desired operation.
     */
    int operation;


    /**
     * A class which contains the node and edge changes made,
     * to be used as the undo/redo states.
     */
    protected class GraphChanges implements Serializable {

        /**
         * A list of all the changed nodes.
         */
        List changedNodes;

        /**
         * A list of all the changed edges.
         */
        List changedEdges;

        /** Serial version UID. */
        private static final long serialVersionUID = 1L;

    }


    /**
     * The class which contains the node state information.
     */
    protected class NodeState implements Serializable {

        /**
         * The original node center.
         */
        TSConstPoint originalCenter;

        /**
         * The new node center.
         */
        TSConstPoint newCenter;

        /** Serial version UID. */
        private static final long serialVersionUID = 1L;

    }


    /**
     * The class which contains the edge state information.
     */
    protected class EdgeState implements Serializable {

        /**
         * The original bend points of the edge.
         */
        List originalBendPoints;

        /**
         * The new bend points of the edge.
         */
        List newBendPoints;

        /** Serial version UID. */
        private static final long serialVersionUID = 1L;
    }


    /**
     * The class which contains the edge source/target clipping
     * information.
     */
    protected class ClippingState implements Serializable {


      /**
       * The original clipping at the source.
       */
      TSClippingOffset sourceClipping;


      /**
       * The original clipping at the target.
       */
      TSClippingOffset targetClipping;

      /** Serial version UID. */
      private static final long serialVersionUID = 1L;
    }

    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
}
