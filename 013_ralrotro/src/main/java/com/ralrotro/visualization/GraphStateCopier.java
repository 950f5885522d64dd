/*
 * Transfers layout state between graphs matched by a GraphCorrespondence. restoreGraphState writes
 * shape, geometry, fresh connectors and bends from each counterpart into the given graph, and
 * records which new connector stands for which counterpart connector. copyGraphState writes
 * geometry, connector offsets, bends and label placement from that graph back onto the
 * counterparts. It looks up the recorded connectors to do so, so restoreGraphState must run first
 * on the same instance.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraphStateCopier {
    private GraphCorrespondence sourceMapping;
    /**
     * Starts as the immutable empty set, so contains works before setSelectedConnectors is called
     * and no copy is selected.
     */
    private Set selectedConnectors = Collections.EMPTY_SET;
    private Set selectedCopies = new ObjectSet();
    /**
     * Maps each counterpart connector to the connector created for it on a target node. It is
     * filled only by copyNodeState, and getCopiedConnector returns null for a connector never
     * copied.
     */
    private Map connectorCopies = new TSHashMap();
    private Map labelCopies = new TSHashMap();

    public GraphStateCopier(GraphCorrespondence mapping) {
        this.sourceMapping = mapping;
    }

    public void copyGraphState(TSDGraph targetGraph) {
        TSServiceInterruptHelper.isInterrupted();
        copyNodes(targetGraph);
        copyEdges(targetGraph);
    }

    public void restoreGraphState(TSDGraph targetGraph) {
        TSServiceInterruptHelper.isInterrupted();
        // Nodes come before edges because restoreEdgeState looks up the connectors that
        // copyNodeState has just created.
        Iterator it = targetGraph.nodes().iterator();
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            copyNodeState(node, (TSDNode) this.sourceMapping.getNodeCounterpart(node));
        }
        Iterator edgeIt = targetGraph.edges().iterator();
        while (edgeIt.hasNext()) {
            TSDEdge edge = (TSDEdge) edgeIt.next();
            restoreEdgeState(edge, (TSDEdge) this.sourceMapping.getEdgeCounterpart(edge));
        }
    }

    public void disableGeometryUpdates() {
        // Turns off event firing, geometry-change notification and bounds updating on the
        // correspondence's manager and all its graphs. It also turns them off on the parent graph,
        // the mapped graph and the managers that own them.
        TSDGraphManager manager = (TSDGraphManager) this.sourceMapping.getGraphManager();
        manager.getEventManager().setFireEvents(false);
        manager.setGeometryChangeNotified(false);
        manager.setBoundsUpdatingEnabled(false);
        Iterator it = manager.graphs().iterator();
        while (it.hasNext()) {
            TSDGraph graph = (TSDGraph) it.next();
            graph.setGeometryChangeNotified(false);
        }
        TSDGraph parentGraph = (TSDGraph) this.sourceMapping.getParentGraph();
        parentGraph.setGeometryChangeNotified(false);
        TSDGraphManager parentManager = (TSDGraphManager) parentGraph.getOwnerGraphManager();
        parentManager.setBoundsUpdatingEnabled(false);
        TSDGraph graph2 = (TSDGraph) this.sourceMapping.getGraph();
        graph2.setGeometryChangeNotified(false);
        TSDGraphManager manager2 = (TSDGraphManager) graph2.getOwnerGraphManager();
        manager2.setBoundsUpdatingEnabled(false);
    }

    public void setSelectedConnectors(Set selection) {
        this.selectedConnectors = selection;
    }

    public Set getSelectedCopies() {
        return this.selectedCopies;
    }

    public TSConnector getCopiedConnector(TSConnector connector) {
        return (TSConnector) this.connectorCopies.get(connector);
    }

    private void copyEdges(TSDGraph targetGraph) {
        List edges = targetGraph.edges();
        Iterator it = edges.iterator();
        while (it.hasNext()) {
            TSDEdge edge = (TSDEdge) it.next();
            copyEdgeState(edge, (TSDEdge) this.sourceMapping.getEdgeCounterpart(edge));
        }
    }

    private void copyNodes(TSDGraph targetGraph) {
        List nodes = targetGraph.nodes();
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            restoreNodeState((TSDNode) this.sourceMapping.getNodeCounterpart(node), node);
        }
    }

    private void restoreNodeState(TSDNode node, TSDNode replica) {
        node.setLocalCenter(replica.getLocalCenterX(), replica.getLocalCenterY());
        node.setLocalSizeInternal(replica.getLocalWidth(), replica.getLocalHeight());
        List connectors = node.connectors();
        if (!connectors.isEmpty()) {
            Iterator it = connectors.iterator();
            while (it.hasNext()) {
                TSConnector connector = (TSConnector) it.next();
                // The counterpart's connector must already have a recorded copy. The offsets are
                // then read back from that copy on the target node.
                TSConnector replicaConnector = getCopiedConnector(connector);
                connector.setProportionalXOffset(replicaConnector.getProportionalXOffset());
                connector.setProportionalYOffset(replicaConnector.getProportionalYOffset());
                connector.setConstantXOffset(replicaConnector.getConstantXOffset());
                connector.setConstantYOffset(replicaConnector.getConstantYOffset());
            }
        }
        Iterator it2 = replica.labels().iterator();
        while (it2.hasNext()) {
            TSNodeLabel label = (TSNodeLabel) it2.next();
            // Iterates the target node's labels and moves each mapped label to match, so label
            // placement also flows back to the counterpart side.
            TSNodeLabel sourceLabel = this.sourceMapping.getNodeLabelMapping(label);
            sourceLabel.setLocalCenter(label.getLocalCenter());
        }
    }

    private void copyNodeState(TSDNode copy, TSDNode node) {
        copy.setShape(node.getShape());
        copy.setLocalCenter(node.getLocalCenterX(), node.getLocalCenterY());
        copy.setLocalSizeInternal(node.getLocalWidth(), node.getLocalHeight());
        copy.setLocalOriginalSize(node.getLocalOriginalSize());
        List connectors = node.connectors();
        if (!connectors.isEmpty()) {
            Iterator it = connectors.iterator();
            while (it.hasNext()) {
                TSConnector connector = (TSConnector) it.next();
                // Each call adds a new connector to the copy node, so repeated restores add more
                // connectors rather than reusing earlier ones.
                TSConnector nodeConnector = copy.addConnector();
                this.connectorCopies.put(connector, nodeConnector);
                nodeConnector.setShape(connector.getShape());
                nodeConnector.setLocalSize(connector.getLocalSize());
                nodeConnector.setProportionalXOffset(connector.getProportionalXOffset());
                nodeConnector.setProportionalYOffset(connector.getProportionalYOffset());
                nodeConnector.setConstantXOffset(connector.getConstantXOffset());
                nodeConnector.setConstantYOffset(connector.getConstantYOffset());
                // A copy joins selectedCopies only when its original is in the set passed to
                // setSelectedConnectors.
                if (this.selectedConnectors.contains(connector)) {
                    this.selectedCopies.add(nodeConnector);
                }
            }
        }
    }

    private void restoreEdgeState(TSDEdge edge, TSDEdge replica) {
        TSConnector copy = getCopiedConnector(replica.getSourceConnector());
        TSConnector copyTarget = getCopiedConnector(replica.getTargetConnector());
        // An end whose counterpart connector has no recorded copy keeps its current connector.
        if (copy != null) {
            edge.setSourceConnector(copy);
        }
        if (copyTarget != null) {
            edge.setTargetConnector(copyTarget);
        }
        // Arguments are reversed here: the counterpart edge is the source and the target-graph
        // edge receives the clipping and bends.
        copyEdgeState(replica, edge);
    }

    private void copyEdgeState(TSDEdge edge, TSDEdge copy) {
        copy.setSourceClipping(edge.getSourceClipping());
        copy.setTargetClipping(edge.getTargetClipping());
        // Existing bends on the receiving edge are dropped first, so after the copy its bends
        // match the source edge's bends one for one.
        copy.discardAllPathNodes();
        if (edge.numberOfPathNodes() > 0) {
            TSPoint pathCenter = new TSPoint();
            Iterator it = edge.bendIterator();
            while (it.hasNext()) {
                TSPNode pathNode = (TSPNode) it.next();
                // One TSPoint is reused for every bend and refilled by getLocalCenter before each
                // add.
                pathNode.getLocalCenter(pathCenter);
                copy.addLocalPathNode(copy.getTargetEdge(), pathCenter);
            }
        }
        restoreEdgeLabels(edge);
    }

    private void restoreEdgeLabels(TSDEdge edge) {
        Iterator it = edge.labels().iterator();
        while (it.hasNext()) {
            TSEdgeLabel edgeLabel = (TSEdgeLabel) it.next();
            TSEdgeLabel sourceLabel = this.sourceMapping.getEdgeLabelMapping(edgeLabel);
            // Labels without a mapped counterpart are skipped.
            if (sourceLabel != null) {
                sourceLabel.setDistanceFromSource(edgeLabel.getDistanceFromSource());
                sourceLabel.setLocalOffset(edgeLabel.getLocalOffsetX(), edgeLabel.getLocalOffsetY());
            }
        }
    }

    public void clearLabels(TSDGraph target) {
        // Empties the label lists of every node and edge in the given graph, nodes first.
        Iterator it = target.nodes().iterator();
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            node.labels().clear();
        }
        Iterator it2 = target.edges().iterator();
        while (it2.hasNext()) {
            TSDEdge edge = (TSDEdge) it2.next();
            edge.labels().clear();
        }
    }
}
