// Stand-in: plain replacement for the graph library's missing biconnected-component search; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Splits the edges of the input's graph, taken as undirected, into its biconnected components
 * (depth-first search with an edge stack). The input is the graph's data (an AbstractShapeCache),
 * the output a BiconnectedComponents.
 */
public class ComponentFinder extends Algorithm
{
    private Map discovery;

    private Map low;

    private LinkedList edgeStack;

    private int counter;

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
        return 0;
    }

    @Override
    protected void clearResults()
    {
        ((BiconnectedComponents) getOutputData()).clear();
    }

    @Override
    protected int execute()
    {
        TSGraph graph = ((AbstractShapeCache) getInputData()).getGraph();
        this.discovery = new TSHashMap(graph.numberOfNodes());
        this.low = new TSHashMap(graph.numberOfNodes());
        this.edgeStack = new LinkedList();
        this.counter = 0;

        for (Iterator it = graph.nodes().iterator(); it.hasNext();)
        {
            TSNode node = (TSNode) it.next();
            if (!this.discovery.containsKey(node))
            {
                visit(node, null);
            }
        }
        return 0;
    }

    private void visit(TSNode node, TSEdge treeEdge)
    {
        this.counter++;
        this.discovery.put(node, Integer.valueOf(this.counter));
        this.low.put(node, Integer.valueOf(this.counter));

        List edges = new TSArrayList(node.outEdges());
        edges.addAll(node.inEdges());
        for (Iterator it = edges.iterator(); it.hasNext();)
        {
            TSEdge edge = (TSEdge) it.next();
            if (edge == treeEdge)
            {
                continue;
            }
            TSNode other = edge.getOtherNode(node);
            if (!this.discovery.containsKey(other))
            {
                this.edgeStack.addLast(edge);
                visit(other, edge);
                setLow(node, value(this.low, other));
                if (value(this.low, other) >= value(this.discovery, node))
                {
                    // node separates the edges pushed since this tree edge: one component
                    List component = new TSArrayList();
                    TSEdge popped;
                    do
                    {
                        popped = (TSEdge) this.edgeStack.removeLast();
                        component.add(popped);
                    }
                    while (popped != edge);
                    ((BiconnectedComponents) getOutputData()).addComponent(component);
                }
            }
            else if (value(this.discovery, other) < value(this.discovery, node))
            {
                // back edge to an ancestor
                this.edgeStack.addLast(edge);
                setLow(node, value(this.discovery, other));
            }
        }
    }

    private void setLow(TSNode node, int candidate)
    {
        if (candidate < value(this.low, node))
        {
            this.low.put(node, Integer.valueOf(candidate));
        }
    }

    private static int value(Map map, TSNode node)
    {
        return ((Integer) map.get(node)).intValue();
    }

    @Override
    protected void cleanup()
    {
        this.discovery = null;
        this.low = null;
        this.edgeStack = null;
    }
}
