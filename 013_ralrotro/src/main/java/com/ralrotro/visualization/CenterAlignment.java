package com.ralrotro.visualization;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Aligns the nodes of each group on a common horizontal or vertical
 * coordinate that lies within each of the nodes of the group.
 */
public class CenterAlignment implements LayoutOperation
{

    /**
     * Creates a center alignment algorithm with the grouped nodes.
     */
    public CenterAlignment(List constrainedNodes)
    {
        this.constrainedNodes = constrainedNodes;
    }

    /**
     * Returns the name of this algorithm.
     */
    public String getName()
    {
        return "Center alignment";
    }

    /**
     * Aligns the nodes of each group in the given graph.
     * 
     * @throws TSServiceException if the nodes of a group have no common
     *             coordinate.
     */
    public boolean supports(LayoutGraph graph)
    {
        Iterator groupIterator;
        ItemState groupHost;
        boolean result = true;
        boolean value;

        TSServiceInterruptHelper.isInterrupted();

        if (constrainedNodes != null)
        {
            groupIterator = constrainedNodes.iterator();
            while (groupIterator.hasNext())
            {
                groupHost = (ItemState) groupIterator.next();
                // alignGroup either returns true or throws. Every group is therefore processed in
                // order, and the result is true unless a TSServiceException propagates out of the
                // loop.
                value = alignGroup(graph, groupHost);
                result &= value;
            }
        }
        return result;
    }

    // //////////////////////////////////////////////////////////////////////
    // ////////////////////////// private sub-methods ///////////////////////
    // //////////////////////////////////////////////////////////////////////

    private boolean alignGroup(LayoutGraph graph, ItemState group)
    {
        double commonX = 0.0;
        boolean horizontal;
        EdgeRef conflict;
        NodeBounds2 node;
        EdgeRef xL;
        EdgeRef xR;
        double lengthXR = 0.0;
        double lengthXL = 0.0;

        // Orientation 0 selects the x axis; any other value selects the y axis.
        horizontal = (group.getOrientation() == 0);
        commonX = computeSpan(graph, group);
        // A negative span means no coordinate lies within all nodes. Example: x ranges [0, 10] and
        // [15, 20] give max 10 and min 15, so the span is -5 and the message reports 5.
        if (commonX < 0.0)
        {
            throw new TSServiceException("Center alignement constraint nodes have no common " + "coordinate. Max distance between nodes = " + (-commonX));
        }

        // This is called only after the span check, so the ranges overlap here. Example: [0, 10]
        // and [4, 20] share [4, 10], giving 7.
        commonX = computeMidpoint(graph, group);
        // The edge at the common coordinate that every node is bound to.
        conflict = graph.createEdge(new Object());
        conflict.setPosition(commonX);

        if (horizontal)
        {
            conflict.setDirection(Direction.UP);
        }
        else
        {
            conflict.setDirection(Direction.RIGHT);
        }

        Iterator it = group.getNodes().iterator();
        while (it.hasNext())
        {
            node = graph.getNodeBounds(it.next());
            xL = node.getLowEdge(horizontal);
            xR = node.getHighEdge(horizontal);
            // Reset for each node so that no length carries over from the previous node.
            lengthXL = 0.0;
            lengthXR = 0.0;

            if (horizontal)
            {
                // Each distance is the offset from the node's edge to the common coordinate, so
                // the two sum to the node's extent. Example: a node at [0, 10] with commonX 7
                // gives lengthXL = 7 and lengthXR = 3.
                lengthXL = (commonX - node.getMinX().getPosition());
                lengthXR = (node.getMaxX().getPosition() - commonX);
            }
            else
            {
                lengthXL = (commonX - node.getMinY().getPosition());
                lengthXR = (node.getMaxY().getPosition() - commonX);
            }

            graph.addConstraint(xL, conflict, lengthXL, lengthXL);
            graph.addConstraint(conflict, xR, lengthXR, lengthXR);
        }

        return true;
    }

    private final double computeMidpoint(LayoutGraph graph,
                                         ItemState group)
    {
        boolean overlapping = true;
        Iterator it = group.getNodes().iterator();
        boolean horizontal = (group.getOrientation() == 0);
        double min = Double.NEGATIVE_INFINITY;
        double max = Double.POSITIVE_INFINITY;

        // Stops as soon as the ranges stop overlapping, and 0.0 is then returned.
        while (overlapping && it.hasNext())
        {
            NodeBounds2 node = graph.getNodeBounds(it.next());
            if (horizontal)
            {
                min = Math.max(min, node.getMinX().getPosition());
                max = Math.min(max, node.getMaxX().getPosition());
            }
            else
            {
                min = Math.max(min, node.getMinY().getPosition());
                max = Math.min(max, node.getMaxY().getPosition());
            }

            overlapping = min <= max;
        }

        double result = 0.0;
        if (overlapping)
        {
            // An empty group leaves min and max infinite, so the result is NaN.
            result = (min + max) / 2;
        }
        return result;
    }

    /**
     * Returns the length of the range shared by all nodes of the group. The value is negative when
     * there is no shared range and positive infinity when the group has no nodes.
     */
    private final double computeSpan(LayoutGraph graph, ItemState group)
    {
        Iterator it = group.getNodes().iterator();
        boolean horizontal = (group.getOrientation() == 0);
        double min = Double.NEGATIVE_INFINITY;
        double max = Double.POSITIVE_INFINITY;

        while (it.hasNext())
        {
            NodeBounds2 node = graph.getNodeBounds(it.next());
            if (horizontal)
            {
                min = Math.max(min, node.getMinX().getPosition());
                max = Math.min(max, node.getMaxX().getPosition());
            }
            else
            {
                min = Math.max(min, node.getMinY().getPosition());
                max = Math.min(max, node.getMaxY().getPosition());
            }
        }

        // If max < min, there is no coordinate common to all nodes, and the
        // negative difference is the distance between the two nodes that are
        // the farthest apart.
        return (max - min);
    }

    // //////////////////////////////////////////////////////////////////////
    // ////////////////////////// private instance data /////////////////////
    // //////////////////////////////////////////////////////////////////////
    private List constrainedNodes;
}
