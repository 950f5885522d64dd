package com.ralrotro.visualization;

import com.ralrotro.common.ItemSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * During the layout process, this implementation merges consecutive vertices
 * of the same route that lie on the same layer, when their separation allows
 * it, to shorten the routes and reduce clutter on the graph.
 */
public class NodeCompactor
{

    /**
     * Constructor.
     * 
     * @param value the category element for which the compactor instance is to
     *            be created
     * @param context the layout context for the present layout job
     * @param set decides which items are fixed when searching backward
     */
    public NodeCompactor(ConnectorPartition value, LayoutGraph context,
        ConstraintGroupBuilder set)
    {
        this.drawing = context;
        // The tolerance is subtracted from the measured minimum in isSeparable.
        this.tolerance = this.drawing.getMinimumRatio();

        this.pinnedSet = set;
        this.layoutContext = value;
        this.alwaysEvaluate = false;
        this.checkIntersections = true;
        this.ignoreFixed = true;
        this.fixedNodes = new ItemSet();

        // Nodes of every cluster segment are collected once here. They count as fixed for the
        // lifetime of this compactor.
        Iterator iter = this.drawing.getClusters().iterator();

        while (iter.hasNext())
        {
            ConstraintSegment segment = (ConstraintSegment)iter.next();

            this.fixedNodes.addAll(segment.getNodes());
        }
    }

    /**
     * Returns whether the separation between vertices of different routes is
     * to be measured when deciding about compaction.
     * 
     * @return whether the separation is to be measured
     */
    public boolean isCheckIntersections()
    {
        return checkIntersections;
    }

    /**
     * Sets whether the separation between vertices of different routes is to
     * be measured when deciding about compaction.
     * 
     * @param checkIntersections <code>true</code> if the separation is to be
     *            measured; otherwise, <code>false</code>
     */
    public void setCheckIntersections(boolean checkIntersections)
    {
        this.checkIntersections = checkIntersections;
    }

    /**
     * Returns whether the compactor is to always evaluate node proximity when
     * deciding to compact nodes.
     * 
     * @return the property value
     */
    public boolean isAlwaysEvaluate()
    {
        return alwaysEvaluate;
    }

    /**
     * Sets whether the compactor is to always evaluate node proximity when
     * deciding to compact nodes.
     * 
     * @param alwaysEvaluate <code>true</code> if the compactor should always
     *            evaluate node proximity; otherwise, <code>false</code>
     */
    public void setAlwaysEvaluate(boolean alwaysEvaluate)
    {
        this.alwaysEvaluate = alwaysEvaluate;
    }

    /**
     * Returns whether the compactor is to ignore pinned nodes.
     * 
     * @return whether the compactor should ignore pinned nodes
     */
    public boolean isIgnoringFixed()
    {
        return ignoreFixed;
    }

    /**
     * Sets whether the compactor is to ignore pinned nodes.
     * 
     * @param ignoreFixed <code>true</code> if the compactor should ignore
     *            pinned nodes; otherwise, <code>false</code>
     */
    public void setIgnoringFixed(boolean ignoreFixed)
    {
        this.ignoreFixed = ignoreFixed;
    }

    /**
     * Pursues connector paths along node groups and activates compaction of
     * eligible nodes.
     */
    public void compactNodes()
    {
        // The lists are recreated on every call, so each run starts empty.
        this.removedNodes = new TSArrayList();
        this.changedNodes = new TSArrayList();

        this.graphModel = this.layoutContext.getCurrentGroup();
        this.splitter = this.graphModel.getGraph();

        List pathNodes = this.graphModel.getOrderedNodes();
        Iterator iter = pathNodes.iterator();

        AnnotatedNode node;

        // traverse the nodes forward
        while (iter.hasNext())
        {
            node = (AnnotatedNode)iter.next();

            LayoutVertex vertex = (LayoutVertex)node.getAnnotation();

            // Vertices with no route or a non-path route are skipped, as are cluster nodes and
            // fixed vertices when ignoreFixed is set.
            if ((vertex.getRoute() == null) || !vertex.getRoute().isPath()
                || (this.ignoreFixed && vertex.isFixed())
                || (this.fixedNodes.contains(vertex)))
            {
                continue;
            }

            AnnotatedNode candidate = findForwardPartner(node, vertex);

            // After each merge the search continues from the absorbed partner. It stops when that
            // vertex is fixed or is a cluster node.
            while (candidate != null)
            {
                mergeForward(candidate, node);

                node = candidate;

                vertex = (LayoutVertex)node.getAnnotation();

                if ((this.ignoreFixed && vertex.isFixed())
                    || (this.fixedNodes.contains(vertex)))
                {
                    candidate = null;
                }
                else
                {
                    candidate = findForwardPartner(node, vertex);
                }
            }
        }

        // The backward pass runs after the whole forward pass, over the same ordered list.
        ListIterator iterator = pathNodes.listIterator(pathNodes.size());

        // start from the last node and traverse the nodes in reverse
        while (iterator.hasPrevious())
        {
            node = (AnnotatedNode)iterator.previous();

            LayoutVertex vertex = (LayoutVertex)node.getAnnotation();

            if ((vertex.getRoute() == null) || !vertex.getRoute().isPath()
                || (this.ignoreFixed && vertex.isFixed())
                || (this.fixedNodes.contains(vertex)))
            {
                continue;
            }

            AnnotatedNode candidate = findBackwardPartner(node, vertex);

            while (candidate != null)
            {
                mergeBackward(candidate, node);

                node = candidate;

                vertex = (LayoutVertex)node.getAnnotation();
                if ((this.ignoreFixed && vertex.isFixed())
                    || (this.fixedNodes.contains(vertex)))
                {
                    candidate = null;
                }
                else
                {
                    candidate = findBackwardPartner(node, vertex);
                }
            }
        }

        // Changed vertices are handed on only after both passes have finished.
        this.layoutContext.removeConnectors(this.changedNodes);
        this.drawing.addAllPorts(this.changedNodes);
        this.drawing.removeFromNodeSets(this.changedNodes);
    }

    /**
     * Searches a path for nodes that follow each other along their respective
     * connectors and that also occupy the same layer.
     * 
     * @param node the node whose partner is searched
     * @param vertex the vertex associated with the node
     * @return the paired node for the current route, or <code>null</code>
     */
    private final AnnotatedNode findForwardPartner(AnnotatedNode node,
        LayoutVertex vertex)
    {
        LayoutNode3 item1 = vertex.getFirstItem();
        LayoutNode3 peer1 = item1.getForwardVertex();

        LayoutNode3 item2 = vertex.getSecondItem();
        LayoutNode3 peer2 = item2.getForwardVertex();

        // Forward search: peer1 is made the peer with the greater position. If it is the vertex
        // itself, the other peer is used. If both are the vertex, there is no partner.
        if (peer1.getPosition() < peer2.getPosition())
        {
            LayoutNode3 temp2 = peer1;

            peer1 = peer2;
            peer2 = temp2;

            LayoutNode3 temp3 = item1;

            item1 = item2;
            item2 = temp3;
        }

        if (peer1 == vertex)
        {
            if (peer2 == vertex)
            {
                return null;
            }
            peer1 = peer2;
            item1 = item2;
        }

        AnnotatedNode n = null;

        if ((peer1.getRoute() == vertex.getRoute())
            && (item1.getRoute() == vertex.getRoute())
            && (peer1.getLayer() == vertex.getLayer())
            && !this.fixedNodes.contains(item1))
        {
            // Every neighbor other than the partner must sit at or before the partner's position
            // and be separable from it. A single neighbor beyond the partner blocks the merge.
            Iterator iter2 = node.outAndInEdgeIterator();
            boolean dash = true;

            while (iter2.hasNext() && dash)
            {
                TSEdge edge = (TSEdge)iter2.next();
                AnnotatedNode va = (AnnotatedNode)edge.getSourceNode();
                LayoutNode3 peer = (LayoutNode3)va.getAnnotation();

                if (peer == peer1)
                {
                    continue;
                }

                if (peer.getPosition() > peer1.getPosition())
                {
                    dash = false;
                }
                else
                {
                    dash = isSeparable(peer, peer1);
                }
            }

            if (dash)
            {
                // The partner is looked up in the split graph by its vertex.
                n = this.splitter.getNode(peer1);
            }
        }

        return n;
    }

    /**
     * Merges two vertices in forward direction, transferring links from one to
     * the other.
     * 
     * @param valueA the node that is kept and receives the links
     * @param valueB the node to be absorbed
     */
    private void mergeForward(AnnotatedNode valueA, AnnotatedNode valueB)
    {
        LayoutVertex vertex1 = (LayoutVertex)valueB.getAnnotation();
        LayoutVertex vertex2 = (LayoutVertex)valueA.getAnnotation();

        LayoutVertex vertex = ((EdgeRoute)vertex1.getRoute()).mergeSegments(
                vertex2, vertex1);

        this.changedNodes.add(vertex);
        this.changedNodes.add(vertex1);

        // Old edges are discarded only after both loops, so the edge lists being iterated do not
        // change under their iterators.
        List edges = new TSArrayList(valueB.degree());
        Iterator iter = valueB.inEdges().iterator();

        while (iter.hasNext())
        {
            TSEdge edge = (TSEdge)iter.next();
            AnnotatedNode va = (AnnotatedNode)edge.getSourceNode();

            if (va != valueA)
            {
                this.splitter.addEdge(va, valueA);
            }
            edges.add(edge);
        }

        iter = valueB.outEdges().iterator();
        while (iter.hasNext())
        {
            TSEdge edge = (TSEdge)iter.next();
            AnnotatedNode vb = (AnnotatedNode)edge.getTargetNode();

            // Forward merge: out-edges are re-created from valueA to the same targets, skipping
            // valueA itself. In-edges skip valueA.
            if (vb != valueA)
            {
                this.splitter.addEdge(valueA, vb);
            }
            edges.add(edge);
        }

        for (int i = 0; i < edges.size(); i++)
        {
            this.splitter.discard((TSEdge)edges.get(i));
        }
        this.removedNodes.add(valueB);

        // Example: vertex1 at 30 and vertex2 at 20 give a distance of 10, so the second span is
        // built with -10.
        double distance = vertex1.getCoordinate() - vertex2.getCoordinate();

        this.graphModel.addListener(new ClampedSpan(vertex2, vertex1, 0, 0));
        this.graphModel.addListener(new ClampedSpan(vertex1, vertex2,
            -distance, 0));
    }

    /**
     * Searches a path for nodes that follow each other along their respective
     * connectors and that also occupy the same layer.
     * 
     * @param node the node whose partner is searched
     * @param vertex the vertex associated with the node
     * @return the paired node for the current route, or <code>null</code>
     */
    private final AnnotatedNode findBackwardPartner(AnnotatedNode node,
        LayoutVertex vertex)
    {
        LayoutNode3 item1 = vertex.getFirstItem();
        LayoutNode3 peer1 = item1.getBackwardVertex();

        LayoutNode3 item2 = vertex.getSecondItem();
        LayoutNode3 peer2 = item2.getBackwardVertex();

        // Backward search mirrors the forward one: peer1 is the peer with the smaller position.
        if (peer1.getPosition() > peer2.getPosition())
        {
            LayoutNode3 temp2 = peer1;

            peer1 = peer2;
            peer2 = temp2;

            LayoutNode3 temp3 = item1;

            item1 = item2;
            item2 = temp3;
        }

        if (peer1 == vertex)
        {
            if (peer2 == vertex)
            {
                return null;
            }
            peer1 = peer2;
            item1 = item2;
        }

        AnnotatedNode n = null;

        if ((peer1.getRoute() == vertex.getRoute())
            && (item1.getRoute() == vertex.getRoute())
            && (peer1.getLayer() == vertex.getLayer())
            && !this.pinnedSet.isFixed(item1))
        {
            Iterator iter2 = node.outAndInEdgeIterator();
            boolean dash = true;

            while (iter2.hasNext() && dash)
            {
                TSEdge edge = (TSEdge)iter2.next();
                AnnotatedNode vb = (AnnotatedNode)edge.getTargetNode();
                LayoutNode3 peer = (LayoutNode3)vb.getAnnotation();

                if (peer == peer1)
                {
                    continue;
                }

                // A neighbor before the partner blocks the merge. The separation is checked from
                // the partner toward the neighbor.
                if (peer.getPosition() < peer1.getPosition())
                {
                    dash = false;
                }
                else
                {
                    dash = isSeparable(peer1, peer);
                }
            }

            if (dash)
            {
                n = this.splitter.getNode(peer1);
            }
        }

        return n;
    }

    /**
     * Merges two vertices in backward direction, transferring links from one to
     * the other.
     * 
     * @param valueA the node that is kept and receives the links
     * @param valueB the node to be absorbed
     */
    private void mergeBackward(AnnotatedNode valueA, AnnotatedNode valueB)
    {
        LayoutVertex vertex1 = (LayoutVertex)valueB.getAnnotation();
        LayoutVertex vertex2 = (LayoutVertex)valueA.getAnnotation();

        LayoutVertex vertex = ((EdgeRoute)vertex1.getRoute()).mergeSegments(
                vertex2, vertex1);

        this.changedNodes.add(vertex);
        this.changedNodes.add(vertex1);

        List edges = new TSArrayList(valueB.degree());
        Iterator iter = valueB.inEdges().iterator();

        while (iter.hasNext())
        {
            TSEdge edge = (TSEdge)iter.next();
            AnnotatedNode va = (AnnotatedNode)edge.getSourceNode();

            if (va != valueA)
            {
                this.splitter.addEdge(va, valueA);
            }
            edges.add(edge);
        }

        iter = valueB.outEdges().iterator();
        while (iter.hasNext())
        {
            TSEdge edge = (TSEdge)iter.next();
            AnnotatedNode vb = (AnnotatedNode)edge.getTargetNode();

            if (vb != valueA)
            {
                // Backward merge: out-edges are re-created from valueA to the same targets, so
                // their direction is kept.
                this.splitter.addEdge(valueA, vb);
            }
            edges.add(edge);
        }

        for (int i = 0; i < edges.size(); i++)
        {
            this.splitter.discard((TSEdge)edges.get(i));
        }
        this.removedNodes.add(valueB);

        double distance = vertex2.getCoordinate() - vertex1.getCoordinate();

        this.graphModel.addListener(new ClampedSpan(vertex1, vertex2, 0, 0));
        this.graphModel.addListener(new ClampedSpan(vertex2, vertex1,
            -distance, 0));
    }

    /**
     * Determines whether the two elements are separable for the purposes of
     * compaction.
     * 
     * @param peer1 the first element to be separated
     * @param peer2 the second element to be separated
     * @return <code>true</code> if the elements can be separated; otherwise,
     *         <code>false</code>
     */
    private final boolean isSeparable(LayoutNode3 peer1, LayoutNode3 peer2)
    {
        double minimum = 0;
        boolean overlap = peer1.getRoute().isPath()
            && (peer2.getRoute() == peer1.getRoute());

        // Separation is measured only when checkIntersections is on and the two elements are not
        // on the same path route, or whenever alwaysEvaluate is set. Otherwise the minimum stays
        // 0.
        if ((this.checkIntersections && !overlap) || this.alwaysEvaluate)
        {
            minimum = this.drawing.getOwner()
                .measureSeparation(this.drawing, peer1, peer2);
        }

        double distance = peer2.getCoordinate() - peer1.getCoordinate();

        // Example: minimum 10 and tolerance 2 accept a distance of 8 but reject 7. With minimum 0,
        // any distance of at least -tolerance passes.
        return ((minimum - this.tolerance) <= distance);
    }

    /**
     * The current routing context of the layout operation.
     */
    private LayoutGraph drawing;

    /**
     * The category group that provides the basis for the compaction operation.
     */
    private ConnectorPartition layoutContext;

    /**
     * The graph model currently used by the compactor.
     */
    private RoutingContext graphModel;

    /**
     * The split version of the routing graph.
     */
    private ObjectGraph splitter;

    /**
     * Decides which items are fixed when searching backward.
     */
    private ConstraintGroupBuilder pinnedSet;

    /**
     * Boolean indicating whether or not to measure the separation between
     * vertices of different routes.
     */
    private boolean checkIntersections;

    /**
     * Boolean indicating whether or not that the separation measurements should
     * take places when evaluating if a node should be removed along a path.
     */
    private boolean alwaysEvaluate;

    /**
     * Boolean indicating whether or not fixed vertices should be skipped.
     */
    private boolean ignoreFixed;

    /**
     * Collection of the nodes of the cluster segments of the layout graph.
     */
    private Set fixedNodes;

    /**
     * The collection of graph nodes that have been removed from the routing of
     * the group graph.
     */
    private List removedNodes;

    /**
     * The collection of vertices changed by the merges.
     */
    private List changedNodes;

    /**
     * The tolerance setting for the compaction operation.
     */
    private double tolerance;
}
