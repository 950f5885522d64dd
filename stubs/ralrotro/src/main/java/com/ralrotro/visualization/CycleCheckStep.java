// Stand-in: plain replacement for the graph library's missing cycle check; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks whether an edge from the source node to the target node of its input (an
 * EdgeEndpointView) would close a directed cycle, that is whether the target node reaches the
 * source node along the directed edges of the graph. The answer goes to the CycleCheckResult
 * output. Returns 1 without input, 3 without output, 2 when an end node is missing.
 */
public class CycleCheckStep extends Algorithm
{
    @Override
    protected int validate()
    {
        if (getInputData() == null)
        {
            return 1;
        }
        if (getOutputData() == null)
        {
            return 3;
        }
        EdgeEndpointView view = (EdgeEndpointView) getInputData();
        if (view.getSourceNode() == null || view.getTargetNode() == null)
        {
            return 2;
        }
        return 0;
    }


    @Override
    protected void clearResults()
    {
        ((CycleCheckResult) getOutputData()).setCreatesCycle(false);
    }


    @Override
    protected int execute()
    {
        EdgeEndpointView view = (EdgeEndpointView) getInputData();
        TSNode from = view.getTargetNode();
        TSNode to = view.getSourceNode();

        Set visited = new HashSet();
        List stack = new TSArrayList();
        stack.add(from);
        visited.add(from);
        boolean reached = false;
        while (!stack.isEmpty() && !reached)
        {
            TSNode node = (TSNode) stack.remove(stack.size() - 1);
            if (node == to)
            {
                reached = true;
            }
            else
            {
                for (TSEdge edge : (List<TSEdge>) node.outEdges())
                {
                    TSNode next = edge.getTargetNode();
                    if (visited.add(next))
                    {
                        stack.add(next);
                    }
                }
            }
        }
        ((CycleCheckResult) getOutputData()).setCreatesCycle(reached);
        return 0;
    }


    @Override
    protected void cleanup()
    {
    }
}
