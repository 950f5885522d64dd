// Stand-in: plain replacement for the graph library's missing priority (shortest distance first) path search; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Searches the graph of a RangeGraph from its start node, always going on from the nearest node
 * reached so far. Stepping over an edge adds the edge's range and the value of the node stepped
 * onto. Edges are followed in their direction, against it when the input is reversed, and both
 * ways when the graph or the edge is undirected. A node is reached when its distance is within
 * the range (any distance when the range is -1). The output NodeValueGraph2 lists the reached
 * nodes nearest first, each with its distance as its value; when the input has a finish node and
 * reaches it, the output also holds the path's edges from start to finish and its length as cost.
 */
public class PriorityPathSearch extends Algorithm
{
    @Override
    protected int validate()
    {
        // 1 no input, 3 no output, 8 no start node, 5 a start node outside the input's graph.
        AlgorithmData input = getInputData();
        if (input == null)
        {
            return 1;
        }
        if (getOutputData() == null)
        {
            return 3;
        }
        TSNode start = ((RangeGraph) input).getStartNode();
        if (start == null)
        {
            return 8;
        }
        if (start.getOwnerGraph() != ((RangeGraph) input).getGraph() || !start.isOwned())
        {
            return 5;
        }
        return 0;
    }


    @Override
    protected void clearResults()
    {
        NodeValueGraph2 output = (NodeValueGraph2) getOutputData();
        output.getNodeList().clear();
        output.getEdges().clear();
        output.setFound(false);
        output.setCost(Integer.MAX_VALUE);
    }


    @Override
    protected int execute()
    {
        RangeGraph input = (RangeGraph) getInputData();
        NodeValueGraph2 output = (NodeValueGraph2) getOutputData();
        TSNode start = input.getStartNode();
        TSNode finish = input.hasFinishNode() ? input.getFinishNode() : null;
        int range = input.getRange();

        Map distances = new TSHashMap();
        Map arrivals = new TSHashMap();
        Map settled = new TSHashMap();
        PriorityQueue queue = new PriorityQueue(11, (a, b) ->
            Integer.compare(((Integer) ((Object[]) a)[0]).intValue(), ((Integer) ((Object[]) b)[0]).intValue()));

        distances.put(start, Integer.valueOf(0));
        queue.add(new Object[] {Integer.valueOf(0), start});
        while (!queue.isEmpty())
        {
            Object[] entry = (Object[]) queue.poll();
            TSNode node = (TSNode) entry[1];
            int distance = ((Integer) entry[0]).intValue();
            if (settled.containsKey(node) || distance != ((Integer) distances.get(node)).intValue())
            {
                continue;
            }
            settled.put(node, Boolean.TRUE);
            output.getNodeList().add(node);
            output.setNodeValue(node, distance);
            if (node == finish)
            {
                break;
            }
            relax(input, node, distance, range, distances, arrivals, queue);
        }

        if (finish != null && settled.containsKey(finish))
        {
            output.setFound(true);
            output.setCost(((Integer) distances.get(finish)).intValue());
            List path = output.getEdges();
            TSNode node = finish;
            while (node != start)
            {
                TSEdge edge = (TSEdge) arrivals.get(node);
                path.add(0, edge);
                node = edge.getOtherNode(node);
            }
        }
        return 0;
    }


    /**
     * Offers each neighbour of the node the distance over the connecting edge.
     */
    private void relax(RangeGraph input,
        TSNode node,
        int distance,
        int range,
        Map distances,
        Map arrivals,
        PriorityQueue queue)
    {
        boolean reversed = input.isReversed();
        for (Iterator it = node.outAndInEdgeIterator(); it.hasNext();)
        {
            TSEdge edge = (TSEdge) it.next();
            boolean forward = edge.getSourceNode() == node;
            boolean bothWays = input.isUndirected() || input.isEdgeUndirected(edge);
            if (!bothWays && forward == reversed)
            {
                continue;
            }
            TSNode next = edge.getOtherNode(node);
            int nextDistance = distance + input.getEdgeRange(edge) + input.getNodeValue(next);
            if (range != -1 && nextDistance > range)
            {
                continue;
            }
            Integer known = (Integer) distances.get(next);
            if (known == null || nextDistance < known.intValue())
            {
                distances.put(next, Integer.valueOf(nextDistance));
                arrivals.put(next, edge);
                queue.add(new Object[] {Integer.valueOf(nextDistance), next});
            }
        }
    }


    @Override
    protected void cleanup()
    {
    }
}
