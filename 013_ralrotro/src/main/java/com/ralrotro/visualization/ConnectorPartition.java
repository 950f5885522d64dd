package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Helper class used during layout algorithms for grouping the
 * horizontal and vertical connectors of nodes and edges.
 */
public final class ConnectorPartition
{
    private RoutingContext primaryGroup;

    private RoutingContext secondaryGroup;

    private Orientation currentType;

    private final List nodes;

    private List edges;

    /**
     * Map whose list values also lose the connectors that are removed.
     */
    Map groupMap;

    /**
     * Constructs and initializes the connector partition.
     */
    public ConnectorPartition(List nodes, List edges)
    {
        // Both lists are assigned before partitionConnectors reads them.
        this.edges = edges;
        this.nodes = nodes;
        this.partitionConnectors();
        // The type stays null until setCurrentType is called; until then the current accessors use
        // the vertical group, and advanceType throws NullPointerException.
        currentType = null;
    }

    /**
     * Partitions the connectors supplied during creation.
     */
    private void partitionConnectors()
    {
        // The capacity assumes about two connectors per node.
        List connectors =
            new TSArrayList(nodes.size() * 2);

        List nodesCons =
            new TSArrayList(nodes.size() * 2);

        // Establish the node connector lists

        for (Object fixedRect : nodes) {

            // Each node must be a PointChain whose connectors are LayoutVertex objects.
            for (LayoutVertex conn : (List<LayoutVertex>) ((PointChain) fixedRect)
                .getSegments())
            {
                // Any orientation other than HORIZONTAL, including null, goes to the vertical
                // group.
                if (conn.getOrientation() == Orientation.HORIZONTAL) {
                    connectors.add(conn);
                } else {
                    nodesCons.add(conn);
                }
            }
        }

        // Establish the edges list

        List edgesCons =
            new TSArrayList(edges.size() / 2);

        List edgCons =
            new TSArrayList(edges.size() / 2);

        // The edge list holds LayoutVertex connectors, which are split by orientation like the
        // node connectors.
        for (LayoutVertex conn : (List<LayoutVertex>) edges) {

            if (conn.getOrientation() == Orientation.HORIZONTAL) {
                edgesCons.add(conn);
            } else {
                edgCons.add(conn);
            }
        }

        // Create the horizontal group

        primaryGroup = new RoutingContext(
            Orientation.HORIZONTAL, connectors, edgesCons);

        // Create the vertical group.

        secondaryGroup = new RoutingContext(
            Orientation.VERTICAL, nodesCons, edgCons);
    }

    /**
     * Returns the group map.
     */
    public Map getGroupMap()
    {
        // The map is null unless package code assigns it.
        return groupMap;
    }

    /**
     * Returns the list of nodes.
     */
    public final List getNodes()
    {
        return nodes;
    }

    /**
     * Returns the edges of the group of the current type.
     */
    public final List getCurrentItems()
    {
        List list = null;

        // A null type selects the vertical group.
        if (currentType == Orientation.HORIZONTAL) {
            list = primaryGroup.getEdges();
        } else {
            list = secondaryGroup.getEdges();
        }

        return list;
    }

    /**
     * Returns the edges of the group of the specified direction.
     */
    public final List getItems(Orientation direction)
    {
        List list = null;

        if (direction == Orientation.HORIZONTAL) {
            list = primaryGroup.getEdges();
        } else {
            list = secondaryGroup.getEdges();
        }

        return list;
    }

    /**
     * Returns the current connector group.
     */
    public final RoutingContext getCurrentGroup()
    {
        RoutingContext group = null;

        if (currentType == Orientation.HORIZONTAL) {
            group = this.primaryGroup;
        } else {
            group = this.secondaryGroup;
        }

        return group;
    }

    /**
     * Returns the group for the indicated connector type.
     */
    public final RoutingContext getGroup(
        Orientation dir)
    {
        RoutingContext group = null;

        if (dir == Orientation.HORIZONTAL) {
            group = this.primaryGroup;
        } else {
            group = this.secondaryGroup;
        }

        return group;
    }

    /**
     * Returns the orientation of the current group.
     */
    public Orientation getCurrentType()
    {
        return currentType;
    }

    /**
     * Moves on to the next connector group.
     */
    public void advanceType()
    {
        currentType = currentType.getPerpendicular();
    }

    /**
     * Assigns the current connector group.
     */
    public void setCurrentType(Orientation cgt)
    {
        currentType = cgt;
    }

    /**
     * Removes the connectors from the data structure.
     */
    public void removeConnectors(List conns)
    {
        // An empty list does nothing; otherwise the map must be assigned, and the connectors are
        // removed from both groups and from every list in the map.
        if (conns.size() > 0) {
            primaryGroup.removeEdges(conns);
            secondaryGroup.removeEdges(conns);

            for (List lane : (Collection<List>) groupMap
                .values())
            {
                lane.removeAll(conns);
            }
        }
    }
}
