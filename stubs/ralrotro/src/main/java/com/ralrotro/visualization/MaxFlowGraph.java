// Stand-in: plain replacement for the graph library's missing input of the minimal cost flow solver; holds only the members the existing code calls, each value set and read back.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * A graph seen as a flow network for CapacityFlowSolver: a source and a sink node, the desired
 * flow value (0 for no limit), and per edge its capacity and its flow value, per node its distance
 * and its label. CapacityFlowSolver takes an edge's flow value as the cost of one unit of flow
 * over the edge, a node's distance as the most flow through the node and a node's label as the
 * cost of one unit of flow through the node. Unset values read as 0, except a node's distance,
 * which reads as Integer.MAX_VALUE (no limit).
 */
public class MaxFlowGraph extends GraphBase
{
    private TSNode source;

    private TSNode sink;

    private int desiredFlow;

    private Map edgeCapacities = new TSHashMap();

    private Map edgeFlows = new TSHashMap();

    private Map nodeDistances = new TSHashMap();

    private Map nodeLabels = new TSHashMap();


    public MaxFlowGraph(TSGraph graph)
    {
        super(graph);
    }


    @Override
    boolean hasSourceNode()
    {
        return true;
    }


    @Override
    public TSNode getSourceNode()
    {
        return this.source;
    }


    @Override
    public void setSourceNode(TSNode node)
    {
        this.source = node;
    }


    public TSNode getSinkNode()
    {
        return this.sink;
    }


    public void setSinkNode(TSNode node)
    {
        this.sink = node;
    }


    public int getDesiredFlow()
    {
        return this.desiredFlow;
    }


    public void setDesiredFlow(int desiredFlow)
    {
        this.desiredFlow = desiredFlow;
    }


    public int getEdgeCapacity(TSEdge edge)
    {
        return value(this.edgeCapacities, edge, 0);
    }


    public void setEdgeCapacity(TSEdge edge, int capacity)
    {
        this.edgeCapacities.put(edge, Integer.valueOf(capacity));
    }


    public int getEdgeFlow(TSEdge edge)
    {
        return value(this.edgeFlows, edge, 0);
    }


    public void setEdgeFlow(TSEdge edge, int flow)
    {
        this.edgeFlows.put(edge, Integer.valueOf(flow));
    }


    public int getNodeDistance(TSNode node)
    {
        return value(this.nodeDistances, node, Integer.MAX_VALUE);
    }


    public void setNodeDistance(TSNode node, int distance)
    {
        this.nodeDistances.put(node, Integer.valueOf(distance));
    }


    public int getNodeLabel(TSNode node)
    {
        return value(this.nodeLabels, node, 0);
    }


    public void setNodeLabel(TSNode node, int label)
    {
        this.nodeLabels.put(node, Integer.valueOf(label));
    }


    private static int value(Map values, Object key, int unset)
    {
        Integer value = (Integer) values.get(key);
        return value != null ? value.intValue() : unset;
    }


    @Override
    protected void releaseResources() throws Throwable
    {
        this.edgeCapacities.clear();
        this.edgeFlows.clear();
        this.nodeDistances.clear();
        this.nodeLabels.clear();
        super.releaseResources();
    }
}
