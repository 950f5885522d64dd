// Stand-in: plain replacement for the graph library's missing maximum-flow step on a FlowNetwork; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Computes a maximum flow from the source to the target of a flow network, the weight of each
 * edge being its capacity, by repeated breadth-first search for augmenting paths. The flow of
 * each edge and the total flow go to the flow state; its visited nodes are the nodes still
 * reachable from the source at the end (the source side of a minimum cut). A plain search, no
 * tuned algorithm.
 */
public class FlowNetworkSolver
{
    private FlowNetwork network;

    private FlowState state;


    public void setNetwork(FlowNetwork network)
    {
        this.network = network;
    }


    public void setFlowState(FlowState state)
    {
        this.state = state;
    }


    /**
     * @return 0 on success; 1 without a network or its graph, 3 without a flow state, 8 without a
     *         source, 9 without a target.
     */
    public int solve()
    {
        if (this.network == null || this.network.getGraph() == null)
        {
            return 1;
        }
        if (this.state == null)
        {
            return 3;
        }
        TSNode source = this.network.getSource();
        TSNode target = this.network.getTarget();
        if (source == null)
        {
            return 8;
        }
        if (target == null)
        {
            return 9;
        }
        TSGraph graph = this.network.getGraph();
        Map flows = new TSHashMap();
        for (TSEdge edge : (List<TSEdge>) graph.edges())
        {
            flows.put(edge, Integer.valueOf(0));
        }
        int total = 0;
        Map reachedBy = search(source, flows);
        while (source != target && reachedBy.containsKey(target))
        {
            // Find the bottleneck along the path, then push it.
            int bottleneck = Integer.MAX_VALUE;
            for (TSNode node = target; node != source; )
            {
                TSEdge edge = (TSEdge) reachedBy.get(node);
                boolean forward = edge.getTargetNode() == node;
                int room = forward ? residual(edge, flows) : flowOf(edge, flows);
                bottleneck = Math.min(bottleneck, room);
                node = forward ? edge.getSourceNode() : edge.getTargetNode();
            }
            for (TSNode node = target; node != source; )
            {
                TSEdge edge = (TSEdge) reachedBy.get(node);
                boolean forward = edge.getTargetNode() == node;
                flows.put(edge, Integer.valueOf(flowOf(edge, flows) + (forward ? bottleneck : -bottleneck)));
                node = forward ? edge.getSourceNode() : edge.getTargetNode();
            }
            total += bottleneck;
            reachedBy = search(source, flows);
        }
        for (TSEdge edge : (List<TSEdge>) graph.edges())
        {
            this.state.setEdgeFlow(edge, flowOf(edge, flows));
        }
        this.state.setFlowValue(total);
        this.state.getVisitedNodes().clear();
        this.state.getVisitedNodes().addAll(reachedBy.keySet());
        return 0;
    }


    /**
     * Breadth-first search in the residual network from the source.
     *
     * @return for each reached node the edge it was reached by (null for the source).
     */
    private Map search(TSNode source, Map flows)
    {
        Map reachedBy = new TSHashMap();
        List queue = new TSArrayList();
        reachedBy.put(source, null);
        queue.add(source);
        for (int i = 0; i < queue.size(); i++)
        {
            TSNode node = (TSNode) queue.get(i);
            for (TSEdge edge : (List<TSEdge>) node.outEdges())
            {
                TSNode next = edge.getTargetNode();
                if (!reachedBy.containsKey(next) && residual(edge, flows) > 0)
                {
                    reachedBy.put(next, edge);
                    queue.add(next);
                }
            }
            for (TSEdge edge : (List<TSEdge>) node.inEdges())
            {
                TSNode next = edge.getSourceNode();
                if (!reachedBy.containsKey(next) && flowOf(edge, flows) > 0)
                {
                    reachedBy.put(next, edge);
                    queue.add(next);
                }
            }
        }
        return reachedBy;
    }


    private int residual(TSEdge edge, Map flows)
    {
        return this.network.getEdgeWeight(edge) - flowOf(edge, flows);
    }


    private static int flowOf(TSEdge edge, Map flows)
    {
        Integer flow = (Integer) flows.get(edge);
        return flow != null ? flow.intValue() : 0;
    }
}
