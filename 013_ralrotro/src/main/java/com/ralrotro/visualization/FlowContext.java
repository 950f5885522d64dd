/*
 * Per-graph state for a flow computation: the network, the graph, source, sink and dummy start
 * nodes, a running flow value, a list of disabled nodes, and an integer per node kept in a side
 * map. Per-edge fields (capacity, residual, reverse and twin edge) and per-node fields
 * (predecessor and successor) live in FlowEdgeData and FlowNodeData records created by the two
 * factory overrides. Every accessor casts the stored record back to those types. describe extends
 * the base text with the flow value and the three node labels.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Map;

class FlowContext extends AbstractInfoStore {
    private GraphBase network;
    private int flowValue;
    private TSGraph graph;
    private TSNode sourceNode;
    private TSNode sinkNode;
    private TSNode dummyStartNode;
    private final TSDList disabledNodes = new TSDList();

    FlowContext() {
        initialize();
    }

    private void initialize() {
    }

    /**
     * Supplying FlowNodeData and FlowEdgeData here is what the casts in the accessors below depend
     * on.
     */
    @Override
    NodeRecord createNodeData(TSNode node) {
        return new FlowNodeData(node, this);
    }

    @Override
    EdgeWrapper createEdgeData(TSEdge edge) {
        return new FlowEdgeData(edge, this);
    }

    /**
     * A node never passed to setNodeValue reads as Integer.MAX_VALUE, which is at least as large
     * as any value that can be stored.
     */
    public int getNodeValue(TSNode node) {
        Integer i = (Integer)nodeValues.get(node);
        if (i != null) {
            return i;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Values are boxed into the side map keyed by node, not into the node's FlowNodeData record.
     */
    public void setNodeValue(TSNode node, int dist) {
        nodeValues.put(node, new Integer(dist));
    }

    /**
     * Like every edge accessor here, this needs the edge's stored record to be a FlowEdgeData.
     */
    int getEdgeCapacity(TSEdge edge) {
        return ((FlowEdgeData)getInfo(edge)).capacity;
    }

    void setEdgeCapacity(TSEdge edge, int val) {
        ((FlowEdgeData)getInfo(edge)).capacity = val;
    }

    TSEdge getEdgeReverse(TSEdge edge) {
        return ((FlowEdgeData)getInfo(edge)).reverse;
    }

    int getEdgeResidual(TSEdge edge) {
        return ((FlowEdgeData)getInfo(edge)).residual;
    }

    void setEdgeResidual(TSEdge edge, int val) {
        ((FlowEdgeData)getInfo(edge)).residual = val;
    }

    TSNode getSourceNode() {
        return sourceNode;
    }

    void setSourceNode(TSNode node) {
        sourceNode = node;
    }

    TSNode getSinkNode() {
        return sinkNode;
    }

    void setSinkNode(TSNode node) {
        sinkNode = node;
    }

    TSNode getDummyStartNode() {
        return dummyStartNode;
    }

    void setDummyStartNode(TSNode node) {
        dummyStartNode = node;
    }

    void setEdgeReverse(TSEdge edge, TSEdge rev) {
        ((FlowEdgeData)getInfo(edge)).reverse = rev;
    }

    TSEdge getEdgeTwin(TSEdge edge) {
        return ((FlowEdgeData)getInfo(edge)).twin;
    }

    void setEdgeTwin(TSEdge edge, TSEdge twin) {
        ((FlowEdgeData)getInfo(edge)).twin = twin;
    }

    TSNode getNodePredecessor(TSNode node) {
        return ((FlowNodeData)getInfo(node)).predecessor;
    }

    void setNodePredecessor(TSNode node, TSNode pred) {
        ((FlowNodeData)getInfo(node)).predecessor = pred;
    }

    TSNode getNodeSuccessor(TSNode node) {
        return ((FlowNodeData)getInfo(node)).successor;
    }

    void setNodeSuccessor(TSNode node, TSNode succ) {
        ((FlowNodeData)getInfo(node)).successor = succ;
    }

    int getFlowValue() {
        return flowValue;
    }

    void setFlowValue(int val) {
        flowValue = val;
    }

    GraphBase getNetwork() {
        return network;
    }

    void setNetwork(GraphBase network) {
        this.network = network;
    }

    TSGraph getGraph() {
        return graph;
    }

    /**
     * The nodes left out of the flow; empty unless filled.
     */
    TSDList getDisabledNodes() {
        return disabledNodes;
    }

    void setGraph(TSGraph graph) {
        this.graph = graph;
    }

    @Override
    protected String describe() {
        // Missing nodes print as empty labels, so a description can be built before the source,
        // sink or dummy start node is chosen.
        String sn;
        if (sourceNode != null) {
            sn = sourceNode.getText();
        } else {
            sn = "";
        }
        String tn;
        if (sinkNode != null) {
            tn = sinkNode.getText();
        } else {
            tn = "";
        }
        String dn;
        if (dummyStartNode != null) {
            dn = dummyStartNode.getText();
        } else {
            dn = "";
        }
        String s = super.describe();
        // Sizes the buffer for the base text, four line breaks and about 64 characters of labels;
        // the builder grows if the labels are longer.
        StringBuilder sb = new StringBuilder(s.length() + TSSystem.eol.length()
            * 4 + 64);
        sb.append(s);
        sb.append(TSSystem.eol);
        sb.append("\tflowValue = ");
        sb.append(flowValue);
        sb.append(TSSystem.eol);
        sb.append("\tsource node = ");
        sb.append(sn);
        sb.append(TSSystem.eol);
        sb.append("\tsink node = ");
        sb.append(tn);
        sb.append(TSSystem.eol);
        sb.append("\tdummy start node = ");
        sb.append(dn);
        return sb.toString();
    }

    /**
     * Keyed by node; a missing key is what getNodeValue turns into Integer.MAX_VALUE.
     */
    private Map nodeValues = new TSHashMap();
}
