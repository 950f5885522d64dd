// Stand-in: plain replacement for the graph library's missing shortest path search for graphs whose edge costs may be negative; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Computes the cheapest distances between all pairs of nodes of the input's graph (Floyd and
 * Warshall), following each edge in its direction (both ways when the input is undirected) at the
 * edge's cost, which may be negative. The output PathResult then holds the edges of a cheapest
 * path from the input's source to its target node, in order, and that path's cost; when the
 * target cannot be reached no path is found. When a cycle of negative cost can be reached from
 * the source the search returns 18 and finds no path.
 */
public class AllPairsShortestPath extends Algorithm
{
    private static final long UNREACHED = Long.MAX_VALUE / 4;


    @Override
    protected int validate()
    {
        // 1 no input, 3 no output, 8 no source node, 5 a source node outside the input's graph.
        AlgorithmData input = getInputData();
        if (input == null)
        {
            return 1;
        }
        if (getOutputData() == null)
        {
            return 3;
        }
        TSNode source = ((GraphBase) input).getSourceNode();
        if (source == null)
        {
            return 8;
        }
        if (source.getOwnerGraph() != ((GraphBase) input).getGraph() || !source.isOwned())
        {
            return 5;
        }
        return 0;
    }


    @Override
    protected void clearResults()
    {
        PathResult output = (PathResult) getOutputData();
        output.getEdges().clear();
        output.setFound(false);
        output.setCost(Integer.MAX_VALUE);
    }


    @Override
    protected int execute()
    {
        GraphBase input = (GraphBase) getInputData();
        PathResult output = (PathResult) getOutputData();
        List nodes = input.getGraph().nodes();
        int n = nodes.size();
        Map indices = new TSHashMap();
        for (int i = 0; i < n; i++)
        {
            indices.put(nodes.get(i), Integer.valueOf(i));
        }

        // distance[i][j]: cheapest known cost from node i to node j; firstEdge[i][j]: the first
        // edge of that path.
        long[][] distance = new long[n][n];
        TSEdge[][] firstEdge = new TSEdge[n][n];
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < n; j++)
            {
                distance[i][j] = i == j ? 0 : UNREACHED;
            }
        }
        for (Iterator it = input.getGraph().edges().iterator(); it.hasNext();)
        {
            TSEdge edge = (TSEdge) it.next();
            int from = ((Integer) indices.get(edge.getSourceNode())).intValue();
            int to = ((Integer) indices.get(edge.getTargetNode())).intValue();
            offer(distance, firstEdge, from, to, edge, input.getEdgeCost(edge));
            if (input.isUndirected())
            {
                offer(distance, firstEdge, to, from, edge, input.getEdgeCost(edge));
            }
        }
        for (int k = 0; k < n; k++)
        {
            for (int i = 0; i < n; i++)
            {
                if (distance[i][k] == UNREACHED)
                {
                    continue;
                }
                for (int j = 0; j < n; j++)
                {
                    if (distance[k][j] != UNREACHED && distance[i][k] + distance[k][j] < distance[i][j])
                    {
                        distance[i][j] = distance[i][k] + distance[k][j];
                        firstEdge[i][j] = firstEdge[i][k];
                    }
                }
            }
        }

        int source = ((Integer) indices.get(input.getSourceNode())).intValue();
        for (int i = 0; i < n; i++)
        {
            if (distance[source][i] != UNREACHED && distance[i][i] < 0)
            {
                return 18;
            }
        }
        TSNode target = input.getTargetNode();
        Integer targetIndex = target != null ? (Integer) indices.get(target) : null;
        if (targetIndex == null || distance[source][targetIndex.intValue()] == UNREACHED)
        {
            return 0;
        }
        int to = targetIndex.intValue();
        List path = output.getEdges();
        TSNode node = input.getSourceNode();
        while (node != target)
        {
            TSEdge edge = firstEdge[((Integer) indices.get(node)).intValue()][to];
            path.add(edge);
            node = edge.getOtherNode(node);
        }
        output.setFound(true);
        output.setCost((int) distance[source][to]);
        return 0;
    }


    /**
     * Keeps the edge as the way from one node to the other when it is cheaper than the known one.
     */
    private static void offer(long[][] distance, TSEdge[][] firstEdge, int from, int to, TSEdge edge, int cost)
    {
        if (cost < distance[from][to])
        {
            distance[from][to] = cost;
            firstEdge[from][to] = edge;
        }
    }


    @Override
    protected void cleanup()
    {
    }
}
