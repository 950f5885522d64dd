/*
 * Holds an int value for each node and each edge of a graph, plus a level that starts at 1. The
 * values live in two maps whose entries are created on first access. Because of this, reading an
 * unseen node or edge both returns what a new Weighting or SeedHolder holds and adds an entry for
 * it. clearData empties both maps before deferring to the superclass.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

public class NodeEdgeValues extends GraphBase {
    private int currentLevel;

    private Map nodeData;

    
    private Map edgeData;

    
    public NodeEdgeValues(TSGraph graph) {
        super(graph);
        initMaps();
    }

    private void initMaps() {
        currentLevel = 1;
        TSGraph ownerGraph = getGraph();
        if (ownerGraph != null) {
            // The graph's node and edge counts are passed to the map constructors; without a
            // graph, default maps are used.
            nodeData = new TSHashMap(ownerGraph.numberOfNodes());
            edgeData = new TSHashMap(ownerGraph.numberOfEdges());
        } else {
            nodeData = new TSHashMap();
            edgeData = new TSHashMap();
        }
    }

    /**
     * Every value getter and setter goes through here or edgeInfo, so a lookup never yields null.
     */
    protected Weighting nodeInfo(TSNode node) {
        Weighting info = (Weighting) nodeData.get(node);
        if (info == null) {
            info = new Weighting();
            nodeData.put(node, info);
        }
        return info;
    }

    protected SeedHolder edgeInfo(TSEdge edge) {
        SeedHolder info = (SeedHolder) edgeData.get(edge);
        if (info == null) {
            info = new SeedHolder();
            edgeData.put(edge, info);
        }
        return info;
    }

    @Override
    boolean isWeighted(){
        return true;
    }

    @Override
    public int getEdgeValue(TSEdge edge) {
        return edgeInfo(edge).value;
    }

    @Override
    public void setEdgeValue(TSEdge edge, int value) {
        edgeInfo(edge).value = value;
    }

    public void setNodeValue(TSNode node, int value){
        nodeInfo(node).count = value;
    }

    public int getNodeValue(TSNode node){
        return nodeInfo(node).count;
    }

    public int getLevel() {
        return currentLevel;
    }

    public void setLevel(int level) {
        this.currentLevel = level;
    }

    /**
     * Walks this object's graph, not other's, so other gains an entry for every node or edge it
     * had not seen before.
     */
    void copyValuesFrom(NodeEdgeValues other) {
        for (TSNode node : (List<TSNode>) getGraph().nodes()) {
            setNodeValue(node, other.getNodeValue(node));
        }
        for (TSEdge edge : (List<TSEdge>) getGraph().edges()) {
            setEdgeValue(edge, other.getEdgeValue(edge));
        }
    }

    @Override
    protected void clearData() throws Throwable {
        if(nodeData != null) {
           nodeData.clear();
        }
        if(edgeData != null) {
           edgeData.clear();
        }
            
        super.clearData();
    }

}
