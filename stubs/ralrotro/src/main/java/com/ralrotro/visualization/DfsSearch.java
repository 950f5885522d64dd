// Stand-in: plain replacement for the graph library's missing depth-first search; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Depth-first search over the graph of a SubgraphSelection, writing to a SearchLabelStore.
 * The search starts from the nodes of the selection's node list in their order (else from its
 * source node, else from every node of the graph), each node not yet reached opening a new tree.
 * It follows out-edges, in-edges instead when the selection is deferred, and both when it is
 * undirected. The store receives: the nodes in the order they were reached (node list), the
 * nodes by falling finishing time (node buffer), each node's number in reaching order from 1 (node
 * value), the node it was reached from (mapped node; none for the root of a tree), and flow 1 for
 * each edge that leads back to a node still on the search path, 2 for each self-loop.
 */
public class DfsSearch extends Algorithm
{
    private SearchLabelStore labels;

    private int count;


    protected int validate()
    {
        if (getInputData() == null)
        {
            return 1;
        }
        else if (getOutputData() == null)
        {
            return 3;
        }
        return 0;
    }


    protected void clearResults()
    {
        ((SearchLabelStore) getOutputData()).clearState();
    }


    protected int execute()
    {
        SubgraphSelection in = (SubgraphSelection) getInputData();
        this.labels = (SearchLabelStore) getOutputData();
        this.count = 0;
        TSGraph graph = in.getGraph();

        List roots = in.getNodeList();
        if (roots == null)
        {
            if (in.getSourceNode() != null)
            {
                roots = Collections.singletonList(in.getSourceNode());
            }
            else
            {
                roots = graph.nodes();
            }
        }

        boolean forward = in.isUndirected() || !in.isDeferred();
        boolean backward = in.isUndirected() || in.isDeferred();
        Set reached = new HashedSet(graph.numberOfNodes());
        Set onPath = new HashedSet(graph.numberOfNodes());
        List finished = new TSArrayList(graph.numberOfNodes());

        for (Iterator iter = new TSArrayList(roots).iterator(); iter.hasNext();)
        {
            TSNode root = (TSNode) iter.next();
            if (!reached.contains(root))
            {
                search(root, forward, backward, reached, onPath, finished);
            }
        }

        Collections.reverse(finished);
        this.labels.getNodeBuffer().addAll(finished);
        return 0;
    }


    /**
     * Searches from the root without recursion: each stack entry is a node, the iterator over its
     * remaining edges and the edge it was reached by (not counted as leading back).
     */
    private void search(TSNode root, boolean forward, boolean backward, Set reached, Set onPath, List finished)
    {
        List stack = new ArrayList();
        reached.add(root);
        onPath.add(root);
        this.onVisit(root);
        stack.add(new Object[] { root, this.edgesOf(root, forward, backward).iterator(), null });

        while (!stack.isEmpty())
        {
            Object[] top = (Object[]) stack.get(stack.size() - 1);
            TSNode node = (TSNode) top[0];
            Iterator edges = (Iterator) top[1];
            if (edges.hasNext())
            {
                TSEdge edge = (TSEdge) edges.next();
                TSNode next = edge.getSourceNode() == node ? edge.getTargetNode() : edge.getSourceNode();
                if (next == node)
                {
                    this.labels.setEdgeFlow(edge, 2);
                }
                else if (!reached.contains(next))
                {
                    reached.add(next);
                    onPath.add(next);
                    this.labels.mapNode(next, node);
                    this.onVisit(next);
                    stack.add(new Object[] { next, this.edgesOf(next, forward, backward).iterator(), edge });
                }
                else if (onPath.contains(next) && edge != top[2])
                {
                    this.labels.setEdgeFlow(edge, 1);
                }
            }
            else
            {
                stack.remove(stack.size() - 1);
                onPath.remove(node);
                finished.add(node);
            }
        }
    }


    private List edgesOf(TSNode node, boolean forward, boolean backward)
    {
        List edges = new TSArrayList();
        if (forward)
        {
            edges.addAll(node.outEdges());
        }
        if (backward)
        {
            edges.addAll(node.inEdges());
        }
        return edges;
    }


    /**
     * Called when the search reaches a node: numbers the node and adds it to the node list.
     */
    protected void onVisit(TSNode node)
    {
        this.labels.setNodeValue(node, ++this.count);
        this.labels.getNodeList().add(node);
    }


    /**
     * @return the node the search reached the given node from, or null for the root of a tree.
     */
    protected TSNode getParent(TSNode node)
    {
        return this.labels.getMappedNode(node);
    }


    protected void cleanup()
    {
        this.labels = null;
    }
}
