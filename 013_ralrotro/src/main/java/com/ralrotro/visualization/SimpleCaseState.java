/*
 * Holds flow state for one graph: a cost, a simple-case flag that initialize() reports, and a
 * node-to-int map whose unset entries read as 0. Per-edge weight and offset and per-node delta
 * live in FlowEdgeData and FlowNodeData objects made by the two factory methods; the accessors
 * cast what getInfo returns to those types.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;

import java.util.Map;

class SimpleCaseState extends FlowContext {
    private int cost;

    private boolean simpleCase;

    private Map nodeValues2;

    SimpleCaseState() {
        init();
    }

    private void init() {
        nodeValues2 = new TSHashMap();
        // True by default, so initialize() returns true until setSimpleCase(false) is called.
        simpleCase = true;
    }

    @Override
    void setGraph(TSGraph graph) {
        // The map is replaced, presized to the node count, only when it holds no values, so values
        // set before a second setGraph call survive.
        if (nodeValues2 == null || nodeValues2.isEmpty()) {

            if (graph != null) {
                nodeValues2 = new TSHashMap(graph.numberOfNodes());
            }
        }

        super.setGraph(graph);
    }

    @Override
    NodeInfo createNodeData(TSNode node) {
        return new FlowNodeData(node, this);
    }

    @Override
    EdgeData createEdgeData(TSEdge edge) {
        return new FlowEdgeData(edge, this);
    }

    boolean initialize() {
        return simpleCase;
    }

    void setSimpleCase(boolean simple) {
        simpleCase = simple;
    }

    int getCost() {
        return cost;
    }

    void setCost(int c) {
        cost = c;
    }

    public int getNodeValue2(TSNode node) {
        Integer value = (Integer) nodeValues2.get(node);

        if (value != null) {
            return value.intValue();
        }

        return 0;
    }

    public void setNodeValue2(TSNode node, int v) {
        // Boxed as Integer because the map stores objects; getNodeValue2 unboxes it.
        nodeValues2.put(node, new Integer(v));
    }

    int getEdgeWeight(TSEdge edge) {
        return ((FlowEdgeData) getInfo(edge)).weight;
    }

    void setEdgeWeight(TSEdge edge, int weight) {
        ((FlowEdgeData) getInfo(edge)).weight = weight;
    }

    int getEdgeOffset(TSEdge edge) {
        return ((FlowEdgeData) getInfo(edge)).offset;
    }

    void setEdgeOffset(TSEdge edge, int off) {
        ((FlowEdgeData) getInfo(edge)).offset = off;
    }

    int getNodeDelta(TSNode node) {
        return ((FlowNodeData) getInfo(node)).delta;
    }

    void setNodeDelta(TSNode node, int delta) {
        ((FlowNodeData) getInfo(node)).delta = delta;
    }

    @Override
    protected String describe() {
        return super.describe() + TSSystem.eol + "\tcost = " + cost + TSSystem.eol + "\tsimple case = " + simpleCase;
    }

    @Override
    protected void releaseResources() throws Throwable {
        // Values are cleared before the superclass releases its own resources.
        if (nodeValues2 != null) {
            nodeValues2.clear();
        }

        // Clean and reset super class.

        super.releaseResources();
    }
}
