package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * <code>NodeBoundsUpdater</code> runs the overlap compactor on the bounds of the given nodes,
 * or of all nodes of the graph, and then refreshes the bounds of the expanded nodes and of the
 * graph.
 */
public class NodeBoundsUpdater extends DrawingGraphView
{
    /**
     * Executes the view.
     */
    @Override
    protected void execute()
    {
        WeightedRouteData compInput = (WeightedRouteData)getInput();

        List nodes;
        // An explicit point list takes precedence over the graph's nodes, and its elements must be
        // TSDNode. Without a list, the graph must not be null.
        if (compInput.getPoints() !=null)
        {
            nodes = compInput.getPoints();
        }
        else
        {
            nodes = compInput.getGraph().nodes();
        }

        List otherNodes = new TSVector(nodes.size());
        for (Iterator nodItr = nodes.iterator(); nodItr.hasNext();)
        {
            TSDNode node = (TSDNode)nodItr.next();
            // The compactor receives the bounds objects returned by getLocalBounds, in node order.
            otherNodes.add(node.getLocalBounds());
        }

        WeightedList2 wa = new WeightedList2();
        // The scale is passed to the compactor as its weight.
        wa.setWeight(compInput.getScale());
        wa.setItems(otherNodes);

        OverlapCompactor compactor = new OverlapCompactor();
        compactor.setInput(wa);

        compactor.run();

        for (Iterator nodItr = nodes.iterator(); nodItr.hasNext();)
        {
            TSDNode node = (TSDNode)nodItr.next();
            // Only expanded nodes get their bounds written back.
            if (node.isExpanded())
            {
                node.setLocalBoundsInternal(node.getLocalBounds());
            }
        }

        // The graph may be null when an explicit point list was given.
        if (compInput.getGraph() !=null)
        {
            compInput.getGraph().updateBounds();
        }
    }
}
