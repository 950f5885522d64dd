/*
 * Computes a radial cluster layout: the graph's nodes are split into clusters, each cluster gets a
 * circle, and outer members are placed on its boundary while inner members are laid out inside it.
 * execute partitions the nodes, collapses groups made only of isolated, unconstrained nodes into
 * one packed node, and sizes each circle by bisection. It then positions the circles on a reduced
 * graph with one node per cluster, and runs a fixed sequence of grow, place, untangle and
 * constrained layout steps. These steps share the clusters list, the clusterOf map and the
 * placedNodes set. setInput must run before execute, because it creates clusterOf and placedNodes.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSCircle;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.TSCircleFixedRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOnCircleConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparateGroupConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSPair;
import com.ralrotro.util.TSServiceInterruptHelper;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSVector;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Performs radial cluster layout.
 *
 */
public class RadialClusterLayout extends LayoutPass {

    
    /**
     * Overwritten in execute by half the input width; added on every side of a node in
     * spreadConnectorSegments and used as the spacing scale when members are laid out inside a
     * cluster.
     */
    private double nodePadding = 10.0;
    /**
     * Overwritten in execute by half the input height; widens a cluster node in layoutClusters and
     * damps cross-cluster edge lengths in sumEdgeLengths.
     */
    private double clusterPadding = 25.0;
    /**
     * Taken from the parameters; a positive value enables spreadClusters and the inverse scale in
     * arrangeCluster, and checkConnectorOffsets may reset it to zero.
     */
    private double scale = 0.0;
    /**
     * One PointHolder per partition, in partition order: X and Y hold the circle center, width the
     * current circle radius, and height the radius first computed in execute, which
     * placeClusterNodes uses as an upper bound.
     */
    private List clusters;
    /**
     * Nodes pinned to their cluster's circle boundary; nodes are only added during a run, and
     * release clears the set.
     */
    private Set placedNodes;
    /**
     * Maps each cluster member, or the group node standing for a collapsed group, to its
     * PointHolder; lookups for other nodes give null.
     */
    private Map clusterOf;
    /**
     * Set only by partitionNodes and read only in cluster mode, for group members and radii by
     * one-based group index.
     */
    private ClusterPlacement clusterResult;
    /**
     * Concatenation of the W, X, Z and Y node lists, filled by collectFixedNodes and taken out of
     * the graph around partitioning and untangling.
     */
    private List allNodes;
    /**
     * Node count at the start of execute, before any nodes are removed or groups collapsed;
     * arrangeCluster compares group sizes against it.
     */
    private int nodeCount;
    /**
     * Maps each edge to the index of its bridge component; rebuilt by every findBiconnectedEdges
     * call and read by collectComponent during the same layoutChain call.
     */
    private Map cycleIndex;
    /**
     * Second result of findNextNode, read by layoutChain right after each call to choose which end
     * of the chain a component fills.
     */
    private boolean reverseFlag;

    /**
     * Sets the layout input, including the graph.
     *
     * @param input Layout input.
     */
    @Override
    public void setInput(AbstractNodeMap input) {
        // The superclass stores the input first, so getGraph below already reflects the new input.
        super.setInput(input);
        TSGraph graph = getGraph();
        // With a graph, both containers are created fresh and sized to its node count, dropping
        // any state from an earlier run. Without one, existing containers are kept and only
        // missing ones are created, so later code never meets a null map or set.
        if (graph != null) {
            clusterOf = new TSHashMap(graph.numberOfNodes());
            placedNodes = new com.ralrotro.common.HashedSet(graph.numberOfNodes());
        } else {
            if (clusterOf == null) {
                clusterOf = new TSHashMap();
            }
            if (placedNodes == null) {
                placedNodes = new com.ralrotro.common.HashedSet();
            }
        }
    }

    /**
     * Performs radial cluster layout.
     *
     */
    @Override
    protected void execute() {
        // Polls the interrupt helper before anything in the graph is changed.
        TSServiceInterruptHelper.isInterrupted();
        // The input must be a ClusterLayoutParameters; any other input type fails on this cast.
        ClusterLayoutParameters parameters = (ClusterLayoutParameters) getInput();
        // Width and height are halved into paddings, e.g. a width of 20 gives nodePadding 10,
        // which spreadConnectorSegments adds on each side of a node.
        nodePadding = parameters.getWidth() / 2.0;
        clusterPadding = parameters.getHeight() / 2.0;
        TSDGraph graph = parameters.getGraph();
        // Counted before the fixed nodes are removed and before groups are collapsed, so the
        // ratios in arrangeCluster refer to the whole graph.
        nodeCount = graph.numberOfNodes();
        // collectFixedNodes must run before removeFixedNodes, which iterates the list it builds.
        collectFixedNodes();
        scale = parameters.getScale();
        // Only a positive scale is checked; checkConnectorOffsets may turn it off when too many
        // connectors sit away from their node centers.
        if (scale > 0.0) {
            checkConnectorOffsets();
        }
        // The fixed nodes are out of the graph during partitioning and collapsing, and are put
        // back at the restoreFixedNodes call below.
        removeFixedNodes();
        List parts = null;
        // Cluster mode partitions through ClusterLayout and keeps its result for later lookups;
        // otherwise the level-based ConstraintLayout supplies the groups.
        if (parameters.isClusterMode()) {
            parts = partitionNodes();
        } else {
            parts = clusterNodes();
        }
        // roots collects the group nodes created below; regionNodes maps each one to the original
        // members it stands for.
        List roots = new TSArrayList(parts.size());
        Map regionNodes = new TSHashMap(parts.size() * 2);
        Iterator gi = parts.iterator();
        while (gi.hasNext()) {
            List group = (List) gi.next();
            boolean flag = true;
            Iterator ni = group.iterator();
            // The scan stops at the first node that has an edge or belongs to a group constraint,
            // so the flag stays true only when every member is isolated and unconstrained, and
            // also for an empty group.
            while (flag && ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                flag = node.degree() == 0 && !getOtherEndCenter(node);
            }
            // Such a group is replaced by one new node: the members leave the graph, are
            // remembered in regionNodes, and the group list now holds only the new node.
            // arrangeCluster packs the members around it and sizes it; the members are reinserted
            // after the final layout step.
            if (flag) {
                Iterator ni2 = group.iterator();
                while (ni2.hasNext()) {
                    TSDNode node = (TSDNode) ni2.next();
                    graph.remove(node);
                }
                TSDNode root = (TSDNode) graph.addNode();
                regionNodes.put(root, new TSArrayList(group));
                group.clear();
                group.add(root);
                roots.add(root);
                arrangeCluster(root, regionNodes, parts.size());
            }
        }
        // Sized by the node count after collapsing, when each collapsed group counts as one node.
        LayoutResult lr = new LayoutResult(graph.numberOfNodes());
        setResult(lr);
        clusters = new TSArrayList(parts.size());
        // Groups are numbered from 1, matching the indexes that clusterResult.getGroup and
        // getRadius take.
        int index = 1;
        gi = parts.iterator();
        while (gi.hasNext()) {
            List group = (List) gi.next();
            PointHolder region = new PointHolder();
            region.setItems(group);
            // The initial radius comes from unionBounds over the group as partitioned here.
            region.setWidth(unionBounds(group));
            if (parameters.isClusterMode()) {
                // In cluster mode the members are replaced by ClusterLayout's group with the same
                // index, while the radius computed just above stays.
                region.setItems(clusterResult.getGroup(index));
            }
            clusters.add(region);
            Iterator ni = region.getItems().iterator();
            while (ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                // A group node spreads the group index to every original member it stands for;
                // other nodes receive it directly.
                List group2 = (List) regionNodes.get(node);
                if (group2 == null) {
                    lr.setGroup(node, index);
                } else {
                    Iterator xi = group2.iterator();
                    while (xi.hasNext()) {
                        TSNode xnode = (TSNode) xi.next();
                        lr.setGroup(xnode, index);
                    }
                }
                // clusterOf records the node found in the graph, so for a collapsed group it holds
                // the group node and not the members.
                clusterOf.put(node, region);
            }
            // Height keeps this first radius; placeClusterNodes caps the circle radius by it.
            region.setHeight(region.getWidth());
            index++;
        }
        // The fixed nodes must be back in the graph before layoutClusters, which copies them into
        // its reduced graph and writes their new positions back.
        restoreFixedNodes();
        layoutClusters(parameters.isClusterMode());
        // In cluster mode the radius reported by ClusterLayout replaces the computed width, while
        // the height keeps the computed value.
        if (parameters.isClusterMode()) {
            index = 1;
            gi = parts.iterator();
            while (gi.hasNext()) {
                List group = (List) gi.next();
                PointHolder region = (PointHolder) clusters.get(index - 1);
                region.setWidth(clusterResult.getRadius(index));
                index++;
            }
        }
        // Both branches run fixed sequences of grow, place and constrained layout steps over the
        // shared cluster state.
        if (!parameters.isClusterMode()) {
            layoutPlain(graph);
        } else {
            layoutAlternate(graph);
        }
        // Settings for the final whole-graph layout step run below.
        NodeOptionsHolder options = new NodeOptionsHolder();
        RenderSettings render = new RenderSettings();
        options.setSettings(render);
        render.setClusterMode(parameters.isClusterMode());
        render.setEnabled(parameters.isAdjusting());
        render.setSymmetric(true);
        render.setRelaxed(false);
        render.setScale(scale);
        // With a minimum size, the size is the larger of minimum size and height, e.g. minimum 30
        // and height 20 give 30, and the margin comes from the parameters; without one the size is
        // the height and the margin zero.
        if (parameters.hasMinSize()) {
            render.setSize(Math.max(parameters.getMinSize(), parameters.getHeight()));
            render.setMargin(parameters.getMargin());
        } else {
            render.setSize(parameters.getHeight());
            render.setMargin(0.0);
        }
        // Each partition becomes one closed group constraint, so the final layout keeps the groups
        // together; collapsed groups are represented by their group node.
        TSConstraintManager cm = new TSLayoutConstraintManager();
        gi = parts.iterator();
        while (gi.hasNext()) {
            List group = (List) gi.next();
            TSClosedGroupConstraint cg = new TSClosedGroupConstraint();
            cg.addAll(group);
            cm.addConstraint(cg);
        }
        GraphLayoutStep gr = new GraphLayoutStep();
        GraphView gv = new GraphView(graph, cm);
        gv.setClusterMode(parameters.isClusterMode());
        // No source pass is set; the render options travel as the target.
        gv.setSource((LayoutPass) null);
        gv.setTarget(options);
        gv.setUseNodeWeights(true);
        gr.setInput(gv);
        gr.start();
        // The members of each collapsed group return to the graph. arrangeCluster stored their
        // centers relative to the group node, so adding the group node's final center makes them
        // absolute. The group node is removed only after all its members have read its center.
        Iterator gni = roots.iterator();
        while (gni.hasNext()) {
            TSDNode root = (TSDNode) gni.next();
            Iterator ni = ((List) regionNodes.get(root)).iterator();
            while (ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                graph.insert(node);
                node.setLocalCenterX(root.getLocalCenterX() + node.getLocalCenterX());
                node.setLocalCenterY(root.getLocalCenterY() + node.getLocalCenterY());
            }
            graph.remove(root);
        }
        // Connector offsets are reset except on fixed connectors, then edges are spread with a
        // spacing of 5.
        LayoutUtils.clearGraphConnectorOffsets(getGraph(), getFixedConnectors());
        LayoutUtils.spreadEdgesInGraph(getGraph(), 5.0, getFixedConnectors(), false);
        // Runs the optional post layout before the graph bounds are recomputed.
        spreadAllNodes();
        getGraph().updateBounds();
    }

    /**
     * Lays out a plain graph.
     *
     * @param graph The graph.
     */
    protected void layoutPlain(TSDGraph graph) {
        // Spreads the circles only when scale is nonzero; the first constrained layout is
        // unbounded.
        spreadClusters();
        layoutWithConstraints(false);
        // A threshold of 0.2 moves members lying beyond 80 percent of the radius onto the circle.
        growClusters(0.2);
        placeClusters();
        // The second constrained layout is bounded, since circles and placed nodes are settled by
        // now.
        layoutWithConstraints(true);
        layoutClusterNodes();
        growClusters(0.2);
        // Radii only grow here, then placed nodes are spread with the spare angle shared and
        // biased toward outside neighbours.
        updateClusterRadius();
        untangleNodes();
        layoutClusterSubgraphs(graph);
        layoutClusterNodes();
        // A threshold of 0.01 catches only members within 1 percent of the boundary.
        growClusters(0.01);
        untangleNodes();
        // Repeats growing and radius updates until no node is newly placed.
        refineUntilStable();
    }

    /**
     * Lays out a graph that has undergone the alternative clustering layout.
     *
     * @param graph The graph.
     */
    protected void layoutAlternate(TSDGraph graph) {
        // In cluster mode layoutClusters has already moved the members with their cluster centers,
        // so growth starts directly; this sequence has no spreadClusters and no untangling.
        growClusters(0.2);
        layoutWithConstraints(true);
        layoutClusterNodes();
        growClusters(0.2);
        placeClusters();
        updateClusterRadius();
        layoutClusterSubgraphs(graph);
        layoutClusterNodes();
        refineUntilStable();
    }

    /**
     * Passes the graph to a post routing layout.
     *
     * @return Whether the post layout was run.
     */
    protected boolean spreadAllNodes() {
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        boolean done = false;
        // Runs only when enabled and a post layout is configured; otherwise false is returned.
        if (opts.isPostLayoutEnabled() && opts.getPostLayout() != null) {
            PostLayoutRunner las = new PostLayoutRunner();
            RenderOptions lai = opts.getPostLayout();
            // The post layout's own graph is saved, swapped for this graph for the run, and put
            // back afterwards, so the caller's options keep their graph.
            TSDGraph saved = lai.getGraph();
            lai.setGraph(getGraph());
            las.setInput(lai);
            las.start();
            lai.setGraph(saved);
            done = true;
        }
        return done;
    }

    /**
     * Checks whether the node belongs to a group constraint.
     *
     * @param node The node.
     * @return Whether an open, closed or separate group constraint contains the node.
     */
    private boolean getOtherEndCenter(TSDNode node) {
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        boolean other = false;
        // Without a constraint manager no node counts as grouped.
        if (opts.getConstraintManager() != null) {
            Iterator cit = opts.getConstraintManager().getConstraints().iterator();
            // The loop ends at the first group constraint that contains the node; other constraint
            // kinds are skipped.
            while (!other && cit.hasNext()) {
                TSLayoutConstraint obj = (TSLayoutConstraint) cit.next();
                if (obj instanceof TSOpenGroupConstraint || obj instanceof TSClosedGroupConstraint || obj instanceof TSSeparateGroupConstraint) {
                    other = ((TSNodeListConstraint) obj).containsNode(node);
                }
            }
        }
        return other;
    }

    /**
     * Packs the member nodes of a collapsed group relative to its group node
     * and sizes the group node to fit them.
     *
     * @param node The group node.
     * @param regionNodes The member nodes of each group node.
     * @param size The number of groups.
     */
    private void arrangeCluster(TSDNode node, Map regionNodes, int size) {
        // Each member's bounds for argument 2 are collected in node order and also keyed by node,
        // so each rectangle can be matched back to its node after the spread.
        List nodes = (List) regionNodes.get(node);
        List rects = new TSVector(nodes.size());
        Map rectMap = new TSHashMap(nodes.size());
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode n = (TSDNode) ni.next();
            TSConstRect b = n.getLocalBounds(2);
            rectMap.put(n, b);
            rects.add(b);
        }
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        TransformParams params = new TransformParams();
        // The local scale shadows the field and is its inverse when the field is positive, e.g. a
        // field value of 0.5 gives 2.0; otherwise it is 1.
        double scale = 1.0;
        if (this.scale > 0.0) {
            scale = 1.0 / this.scale;
        }
        // The inverse applies when the group holds over half of all nodes and over 1.3 times the
        // average group size, or when there is only one group. With 100 nodes in 4 groups, a group
        // of 60 passes (0.6 and 60 > 32.5) while a group of 30 keeps scale 1.
        if ((double) nodes.size() / nodeCount > 0.5 && nodes.size() > 1.3 * nodeCount / size || size == 1) {
            params.setScale(scale);
        } else {
            params.setScale(1.0);
        }
        params.setMinScale(opts.getMinScale());
        params.setOffset(opts.getOffset());
        params.setRects(rects);
        RectSpreadLayout cl = new RectSpreadLayout();
        cl.setInput(params);
        cl.start();
        // Each node keeps the offset between its center and the center of its bounds; that offset
        // is applied around its rectangle's center after the spread, with the y component
        // subtracted rather than added.
        Iterator sit = nodes.iterator();
        while (sit.hasNext()) {
            TSDNode n = (TSDNode) sit.next();
            TSConstRect b = (TSConstRect) rectMap.get(n);
            TSDNode n1 = (TSDNode) n;
            TSConstPoint p1 = n1.getCenter();
            TSConstPoint p = n1.getBounds(2).getCenter();
            p1 = new TSConstPoint(p1.getX() - p.getX(), p1.getY() - p.getY());
            n1.setCenter(b.getCenter().getX() + p1.getX(), b.getCenter().getY() - p1.getY());
        }
        // Bounding box of the moved members in local coordinates, with y growing upward (bottom is
        // the minimum).
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        Iterator sit2 = nodes.iterator();
        while (sit2.hasNext()) {
            TSDNode n = (TSDNode) sit2.next();
            left = Math.min(left, n.getLocalLeft());
            right = Math.max(right, n.getLocalRight());
            bottom = Math.min(bottom, n.getLocalBottom());
            top = Math.max(top, n.getLocalTop());
        }
        // Recentering the box on the origin turns member centers into offsets from the group
        // node's center, which execute adds back after the final layout.
        double cx = (left + right) / 2.0;
        double cy = (bottom + top) / 2.0;
        Iterator sit3 = nodes.iterator();
        while (sit3.hasNext()) {
            TSDNode n = (TSDNode) sit3.next();
            n.setLocalCenterX(n.getLocalCenterX() - cx);
            n.setLocalCenterY(n.getLocalCenterY() - cy);
        }
        // The group node takes the size of the packed box, so the layout reserves room for every
        // member.
        node.setLocalSize(right - left, top - bottom);
    }

    /**
     * Grows the clusters until no further node gets placed on a circle.
     *
     */
    private void refineUntilStable() {
        // The loop ends: growClusters returns true only when placedNodes gains a node, and the set
        // is bounded by the node count.
        boolean rerun = true;
        while (rerun) {
            rerun = growClusters(0.01);
            updateClusterRadius();
        }
    }

    /**
     * Removes fixed objects.
     */
    private void removeFixedNodes() {
        // Must pair with restoreFixedNodes; execute and untangleNodes call both in that order.
        TSDGraph graph = getGraph();
        Iterator oi = allNodes.iterator();
        while (oi.hasNext()) {
            TSDNode o = (TSDNode) oi.next();
            graph.remove(o);
        }
    }

    /**
     * Restores fixed objects.
     */
    private void restoreFixedNodes() {
        // Reinserts the same node objects that removeFixedNodes took out, in list order.
        TSDGraph graph = getGraph();
        Iterator oi = allNodes.iterator();
        while (oi.hasNext()) {
            TSDNode o = (TSDNode) oi.next();
            graph.insert(o);
        }
    }

    /**
     * Checks the current proportions of the connectors.
     */
    private void checkConnectorOffsets() {
        // Counts, over edges that are not self loops, each non-fixed source or target connector
        // whose proportional offset exceeds 0.125 in either axis, so one edge adds 0, 1 or 2.
        int count = 0;
        Iterator ei = getGraph().edges().iterator();
        while (ei.hasNext()) {
            TSDEdge e = (TSDEdge) ei.next();
            if (e.getSourceNode() != e.getTargetNode()) {
                TSConnector source = e.getSourceConnector();
                TSConnector target = e.getTargetConnector();
                if (source != null) {
                    if (!getFixedConnectors().contains(source)) {
                        if (Math.abs(source.getProportionalXOffset()) > 0.125 || Math.abs(source.getProportionalYOffset()) > 0.125) {
                            count++;
                        }
                    }
                }
                if (target != null) {
                    if (!getFixedConnectors().contains(target)) {
                        if (Math.abs(target.getProportionalXOffset()) > 0.125 || Math.abs(target.getProportionalYOffset()) > 0.125) {
                            count++;
                        }
                    }
                }
            }
        }
        // More than 5 percent of the edge count turns scale off; with 40 edges, 3 such connectors
        // exceed the limit of 2. A graph without edges keeps its scale.
        if (count > 0.05 * getGraph().edges().size()) {
            scale = 0.0;
        }
    }

    /**
     * Spreads the clusters.
     *
     */
    private void spreadClusters() {
        // Nothing happens when scale is zero.
        if (scale != 0.0) {
            HullSettings hs = new HullSettings();
            ConvexHullRotation cr = new ConvexHullRotation();
            List nodes = new com.ralrotro.common.ItemList();
            // Each cluster becomes a circle node with its current center and radius; rawMap links
            // each one back to its PointHolder.
            Map rawMap = new TSHashMap(clusters.size());
            Iterator ri = clusters.iterator();
            while (ri.hasNext()) {
                PointHolder holder = (PointHolder) ri.next();
                CircleNode node = new CircleNode();
                node.setX(holder.getX());
                node.setY(holder.getY());
                node.setRadius(holder.getWidth());
                nodes.add(node);
                rawMap.put(node, holder);
            }
            hs.setThreshold(scale);
            hs.setSegments(nodes);
            hs.setEnabled(false);
            cr.setInput(hs);
            cr.start();
            // Only the centers are copied back; radii stay unchanged.
            Iterator ni = nodes.iterator();
            while (ni.hasNext()) {
                CircleNode node = (CircleNode) ni.next();
                PointHolder holder = (PointHolder) rawMap.get(node);
                holder.setX(node.getX());
                holder.setY(node.getY());
            }
        }
    }

    /**
     * Partitions the current graph.
     *
     * @return The list of partitions.
     */
    private List partitionNodes() {
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        // Level bounds, the enabled flag and every user constraint go to the level filter
        // unchanged.
        TSDGraph graph = opts.getGraph();
        ClusterLayout cl = new ClusterLayout();
        LevelFilter cll = new LevelFilter(graph);
        cll.setMaxLevel(opts.getMaxLevel());
        cll.setMinLevel(opts.getMinLevel());
        cll.setEnabled(opts.isEnabled());
        if (opts.getConstraintManager() != null) {
            List cs = opts.getConstraintManager().getConstraints();
            cll.setEntries(cs);
        }
        cl.setInput(cll);
        cl.start();
        // The output is kept in clusterResult so execute can read groups and radii by index later.
        clusterResult = (ClusterPlacement) cl.getOutput();
        return clusterResult.getGroups();
    }

    /**
     * Copies nodes into the given graph and records each copy.
     *
     * @param it The iterator.
     * @param out The object list.
     * @param graph The graph.
     * @param map The cloned node map.
     */
    private void copyNodes(Iterator it, List out, TSDGraph graph, Map map) {
        // map links each original node to its copy so that edges of the source graph can be
        // redirected to copies; out keeps the input order.
        while (it.hasNext()) {
            TSDNode node = (TSDNode) it.next();
            TSDNode copy = cloneNode(graph, node);
            map.put(node, copy);
            out.add(copy);
        }
    }

    /**
     * Lays out clusters radially.
     *
     * @param isClusterMode Whether the cluster members are moved along with their cluster.
     */
    private void layoutClusters(boolean isClusterMode) {
        // Builds a reduced graph with one square node per cluster plus a copy of each fixed node,
        // lays it out, and moves the clusters to the resulting positions.
        TSServiceInterruptHelper.isInterrupted();
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        TSDGraph source = opts.getGraph();
        // A private manager with events and bounds updating off, so building and laying out the
        // reduced graph notifies no listeners.
        TSDGraphManager manager = new TSDGraphManager();
        manager.getEventManager().setFireEvents(false);
        manager.setBoundsUpdatingEnabled(false);
        TSDGraph graph = (TSDGraph) manager.addGraph();
        graph.setGeometryChangeNotified(false);
        int initialSize = opts.getNodesW().size() + opts.getNodesX().size() + opts.getNodesZ().size() + opts.getNodesY().size();
        Map nodeMap = new TSHashMap(initialSize);
        List nodesW = new TSArrayList(opts.getNodesW().size());
        List nodesX = new TSArrayList(opts.getNodesX().size());
        List nodesZ = new TSArrayList(opts.getNodesZ().size());
        List nodesY = new TSArrayList(opts.getNodesY().size());
        // Fixed-node copies are made in the order W, X, Z, Y, each list into its own copy list for
        // the separation constraints.
        copyNodes(opts.getNodesW().iterator(), nodesW, graph, nodeMap);
        copyNodes(opts.getNodesX().iterator(), nodesX, graph, nodeMap);
        copyNodes(opts.getNodesZ().iterator(), nodesZ, graph, nodeMap);
        copyNodes(opts.getNodesY().iterator(), nodesY, graph, nodeMap);
        Iterator gi = clusters.iterator();
        while (gi.hasNext()) {
            PointHolder cluster = (PointHolder) gi.next();
            Object key = cluster;
            // The cluster node is keyed by its PointHolder in nodeMap and given a non-null user
            // object.
            TSDNode node = (TSDNode) graph.addNode();
            nodeMap.put(key, node);
            node.setUserObject(new Object());
            boolean flag = false;
            Iterator ni = cluster.getItems().iterator();
            // flag becomes true once any member has no user object; it adds the cluster padding to
            // a multi-member cluster below.
            while (!flag && ni.hasNext()) {
                TSDNode n = (TSDNode) ni.next();
                flag = n.getUserObject() == null;
            }
            // The first member sets the base size; each cluster needs at least one member here.
            TSDNode centerNode = (TSDNode) cluster.getItems().get(0);
            double maxsize = Math.max(centerNode.getWidth(), centerNode.getHeight());
            double w;
            // A single member without user object gets its larger side times the square root of 2
            // plus twice the larger padding, e.g. a 40 by 20 node with paddings 10 and 25 gives
            // about 56.6 + 50 = 106.6. A single member with a user object keeps its width.
            if (cluster.getItems().size() == 1 && centerNode.getUserObject() == null) {
                w = maxsize * Math.sqrt(2.0) + 2.0 * Math.max(nodePadding, clusterPadding);
            } else if (cluster.getItems().size() == 1) {
                w = centerNode.getWidth();
            } else {
                // Otherwise the diameter is twice the circle radius plus half the largest member
                // radius, with the cluster padding added when flag is set.
                double r = cluster.getWidth() + maxNodeRadius(cluster.getItems()) / 2.0;
                if (flag) {
                    r += clusterPadding;
                }
                w = 2 * r;
            }
            node.setLocalSize(w, w);
            node.setLocalCenter(cluster.getX(), cluster.getY());
        }
        // Each source edge is redirected to the cluster node of each endpoint, or to the
        // endpoint's copy for a fixed node. Edges inside one cluster or with an unmapped endpoint
        // are dropped, and several source edges between the same clusters give parallel edges.
        Iterator ei = source.edges().iterator();
        while (ei.hasNext()) {
            TSDEdge e = (TSDEdge) ei.next();
            TSDNode u = (TSDNode) e.getSourceNode();
            TSDNode v = (TSDNode) e.getTargetNode();
            Object s = clusterOf.get(u);
            Object t = clusterOf.get(v);
            TSDNode su;
            TSDNode tv;
            if (s != null) {
                su = (TSDNode) nodeMap.get(s);
            } else {
                su = (TSDNode) nodeMap.get(u);
            }
            if (t != null) {
                tv = (TSDNode) nodeMap.get(t);
            } else {
                tv = (TSDNode) nodeMap.get(v);
            }
            if (su != tv && su != null && tv != null) {
                TSDEdge ee = (TSDEdge) graph.addEdge(su, tv);
                // An endpoint already on its circle gets a connector on the cluster node at that
                // endpoint's position, so the layout sees where the edge leaves the circle.
                if (placedNodes.contains(u)) {
                    TSConnector c = su.addConnector();
                    c.setLocalCenter(u.getLocalCenter());
                    ee.setSourceConnector(c);
                }
                if (placedNodes.contains(v)) {
                    TSConnector c = tv.addConnector();
                    c.setLocalCenter(v.getLocalCenter());
                    ee.setTargetConnector(c);
                }
            }
        }
        // The reduced graph is laid out directly when it has at most 4 nodes, nesting is off, or
        // it is no smaller than the source; otherwise this class runs on it recursively.
        if (graph.numberOfNodes() <= 4 || !opts.isNested() || graph.numberOfNodes() == source.numberOfNodes()) {
            RoutingOptions routingOptions = new RoutingOptions();
            routingOptions.setGraph(graph);
            routingOptions.setAdaptive(opts.hasMinSize());
            routingOptions.setRelaxed(false);
            routingOptions.setNodeSpacing(opts.getMinSize());
            routingOptions.setMargin(opts.getMargin());
            routingOptions.setSpacing(opts.getHeight());
            routingOptions.setSizeFactor(opts.getScale());
            routingOptions.setConstraintManager(new TSLayoutConstraintManager());
            LayoutUtils.addSeparationConstraints(graph, routingOptions.getConstraintManager(), nodesW, nodesX, nodesY, nodesZ, opts.getSpacingA(), opts.getSpacingB(), opts.getSpacingC(), opts.getSpacingD(), null, null, null);
            // Weight is 5 divided by edges per node, e.g. 20 edges over 10 nodes give 2.5; a graph
            // without edges keeps 1.
            double weight = 1.0;
            if (graph.numberOfEdges() > 0) {
                weight = 5.0 / ((double) graph.numberOfEdges() / graph.numberOfNodes());
            }
            routingOptions.setWeight(weight);
            ComponentLayouter processor = new ComponentLayouter();
            PlainGraphContext context = new PlainGraphContext(graph);
            ComponentGraph result = new ComponentGraph();
            processor.setInputData(context);
            processor.setOutputData(result);
            processor.run();
            Step layoutStep;
            // A single connected component without user constraints uses the symmetric layouter;
            // anything else goes to the general renderer.
            if (result.getComponents().size() == 1 && (opts.getConstraintManager() == null || opts.getConstraintManager().getConstraints().isEmpty())) {
                layoutStep = new SymmetricLayouter();
            } else {
                layoutStep = new GraphRenderer();
            }
            // Bounded runs use scale 0 unless the parameters are in cluster mode, which gives 0.1.
            if (isClusterMode) {
                routingOptions.setBounded(true);
                if (!opts.isClusterMode()) {
                    routingOptions.setScale(0.0);
                } else {
                    routingOptions.setScale(0.1);
                }
            }
            layoutStep.setInput(routingOptions);
            layoutStep.start();
        } else {
            if (!isClusterMode || opts.isClusterMode()) {
                // The nested run gets scale 0, so it skips the connector check and spreadClusters
                // and uses scale 1 in arrangeCluster.
                ClusterLayoutParameters clusterLayoutParameters = new ClusterLayoutParameters();
                clusterLayoutParameters.setNodesW(nodesW);
                clusterLayoutParameters.setNodesX(nodesX);
                clusterLayoutParameters.setNodesZ(nodesZ);
                clusterLayoutParameters.setNodesY(nodesY);
                clusterLayoutParameters.setClusterMode(opts.isClusterMode());
                clusterLayoutParameters.setGraph(graph);
                clusterLayoutParameters.setScale(0.0);
                Step layoutStep;
                // User constraints send the reduced graph to GraphLayoutAction instead of a nested
                // radial layout.
                if (opts.getConstraintManager() == null || opts.getConstraintManager().getConstraints().isEmpty()) {
                    RadialClusterLayout layout = new RadialClusterLayout();
                    layoutStep = layout;
                } else {
                    layoutStep = new GraphLayoutAction();
                }
                clusterLayoutParameters.setSolveMode(opts.getSolveMode());
                clusterLayoutParameters.setVerticalWeight(opts.getVerticalWeight());
                clusterLayoutParameters.setHorizontalWeight(opts.getHorizontalWeight());
                clusterLayoutParameters.setEnabled(true);
                layoutStep.setInput(clusterLayoutParameters);
                layoutStep.start();
            }
        }
        // Separates overlapping cluster nodes before their centers are read back.
        removeCircleOverlaps(graph);
        gi = clusters.iterator();
        while (gi.hasNext()) {
            PointHolder cluster = (PointHolder) gi.next();
            TSDNode node = (TSDNode) nodeMap.get(cluster);
            // The shift of each cluster center is measured before the holder is updated; in
            // cluster mode every member moves by the same shift, keeping its place inside the
            // circle.
            double dx = node.getLocalCenterX() - cluster.getX();
            double dy = node.getLocalCenterY() - cluster.getY();
            cluster.setX(node.getLocalCenterX());
            cluster.setY(node.getLocalCenterY());
            if (isClusterMode) {
                Iterator ni = cluster.getItems().iterator();
                while (ni.hasNext()) {
                    TSDNode n = (TSDNode) ni.next();
                    n.moveByLocal(dx, dy);
                }
            }
        }
        // Each fixed node takes the final position of its copy in the reduced graph.
        Iterator ni = allNodes.iterator();
        while (ni.hasNext()) {
            TSDNode it = (TSDNode) ni.next();
            it.setLocalCenter(((TSDNode) nodeMap.get(it)).getLocalCenter());
        }
    }

    /**
     * Removes any circular overlaps.
     *
     * @param graph The graph.
     */
    private void removeCircleOverlaps(TSDGraph graph) {
        CircleLayout cr = new CircleLayout();
        CircleListInput np = new CircleListInput();
        List circles = new TSArrayList(graph.numberOfNodes());
        // Each node becomes a circle of radius width over the square root of 2, half the diagonal
        // of a square node, e.g. width 100 gives about 70.7.
        double sqrt = Math.sqrt(2.0);
        Iterator oi = graph.nodes().iterator();
        while (oi.hasNext()) {
            TSDNode o = (TSDNode) oi.next();
            double w = o.getLocalWidth();
            circles.add(new TSCircle(o.getLocalCenter(), w / sqrt));
        }
        np.setCircles(circles);
        cr.setInput(np);
        cr.start();
        // Circles are matched back to nodes by walking both sequences in step, so the node
        // iteration order must be the same both times.
        Iterator ni = circles.iterator();
        Iterator si = graph.nodes().iterator();
        while (si.hasNext()) {
            TSDNode s = (TSDNode) si.next();
            TSCircle c = (TSCircle) ni.next();
            s.setLocalCenter(c.getX(), c.getY());
        }
    }

    /**
     * Clones a node from the graph.
     *
     * @param graph The graph.
     * @param node The node.
     * @return The new node.
     */
    private TSDNode cloneNode(TSDGraph graph, TSDNode node) {
        // The copy takes the original size and bounds but no edges; layoutClusters adds edges
        // separately.
        TSDNode copy = (TSDNode) graph.addNode();
        copy.setLocalOriginalSize(node.getLocalOriginalSize());
        copy.setLocalBoundsInternal(node.getLocalBounds());
        return copy;
    }

    /**
     * Lays out the cluster roots with constraints.
     *
     * @param isClusterMode Whether the layout is bounded.
     */
    private void layoutWithConstraints(boolean isClusterMode) {
        TSServiceInterruptHelper.isInterrupted();
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        TSDGraph graph = opts.getGraph();
        TSConstraintManager cm = new TSLayoutConstraintManager();
        // For each cluster, placed members are kept on the circle and the rest inside the disc;
        // constraints left without nodes are not added.
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            TSCircleFixedRegionConstraint fc = new TSCircleFixedRegionConstraint();
            TSOnCircleConstraint cc = new TSOnCircleConstraint();
            fc.setX(cluster.getX());
            fc.setY(cluster.getY());
            fc.setRadius(cluster.getWidth());
            cc.setX(cluster.getX());
            cc.setY(cluster.getY());
            cc.setRadius(cluster.getWidth());
            Iterator ni = cluster.getItems().iterator();
            while (ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                if (placedNodes.contains(node)) {
                    cc.addNode(node);
                } else {
                    fc.addNode(node);
                }
            }
            if (fc.getNodeList().size() > 0) {
                cm.addConstraint(fc);
            }
            if (cc.getNodeList().size() > 0) {
                cm.addConstraint(cc);
            }
        }
        RoutingOptions routingOptions = new RoutingOptions();
        routingOptions.setGraph(opts.getGraph());
        routingOptions.setConstraintManager(cm);
        routingOptions.setOrthogonal(false);
        routingOptions.setSolveMode(opts.getSolveMode());
        // Bounded runs outside cluster mode also use scale 0 and solve mode 0.
        if (isClusterMode) {
            routingOptions.setBounded(true);
            if (!opts.isClusterMode()) {
                routingOptions.setScale(0.0);
                routingOptions.setSolveMode(0);
            }
        }
        LayoutUtils.addSeparationConstraints(graph, cm, opts.getNodesW(), opts.getNodesX(), opts.getNodesY(), opts.getNodesZ(), opts.getSpacingA(), opts.getSpacingB(), opts.getSpacingC(), opts.getSpacingD(), null, null, null);
        SymmetricLayouter sm = new SymmetricLayouter();
        sm.setInput(routingOptions);
        // Edges whose endpoints share a cluster value get weight 5; this includes edges where
        // neither endpoint has a cluster, since both lookups give null.
        Iterator ei = graph.edges().iterator();
        while (ei.hasNext()) {
            TSDEdge e = (TSDEdge) ei.next();
            if (clusterOf.get(e.getSourceNode()) == clusterOf.get(e.getTargetNode())) {
                routingOptions.setEdgeWeight(e, 5.0);
            }
        }
        // Every edge of a fixed node also gets weight 5; all weights are set before the layouter
        // starts.
        Iterator oi = allNodes.iterator();
        while (oi.hasNext()) {
            TSDNode o = (TSDNode) oi.next();
            Iterator ebi = o.outAndInEdgeIterator();
            while (ebi.hasNext()) {
                TSDEdge eb = (TSDEdge) ebi.next();
                routingOptions.setEdgeWeight(eb, 5.0);
            }
        }
        sm.start();
    }

    /**
     * Lays out nodes within clusters.
     *
     */
    private void layoutClusterNodes() {
        TSServiceInterruptHelper.isInterrupted();
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            // Only members not yet on the circle are arranged; a cluster whose members are all
            // placed passes an empty list.
            List nodes = new TSArrayList(cluster.getItems());
            nodes.removeAll(placedNodes);
            WeightedRouteData rd = new WeightedRouteData();
            rd.setScale(nodePadding);
            rd.setPoints(nodes);
            OrientationLayout or = new OrientationLayout();
            or.setInput(rd);
            or.start();
        }
    }

    /**
     * Grows the clusters.
     *
     * @param threshold The growth threshold.
     * @return Whether any node was newly placed on a circle.
     */
    private boolean growClusters(double threshold) {
        TSServiceInterruptHelper.isInterrupted();
        boolean rep = false;
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            // The non-short-circuit or makes every cluster grow, even after one has already
            // reported a change.
            rep |= growClusterNodes(cluster, threshold, true);
        }
        return rep;
    }

    /**
     * Updates the radius of the clusters.
     *
     */
    private void updateClusterRadius() {
        TSServiceInterruptHelper.isInterrupted();
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            List nodes = new TSArrayList(cluster.getItems());
            // The radius may only grow to fit the placed nodes; the spread then shares the spare
            // angle and biases nodes toward their outside neighbours.
            nodes.retainAll(placedNodes);
            double newSize = unionBounds(nodes);
            if (newSize > cluster.getWidth()) {
                cluster.setWidth(newSize);
            }
            spreadAroundCircle(nodes, cluster, true, true);
        }
    }

    /**
     * Places each cluster in order.
     *
     */
    private void placeClusters() {
        TSServiceInterruptHelper.isInterrupted();
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            // Each cluster is resized and spread independently of the others.
            placeClusterNodes(cluster);
        }
    }

    /**
     * Layouts the cluster subgraphs.
     *
     * @param graph The graph.
     */
    private void layoutClusterSubgraphs(TSDGraph graph) {
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            layoutClusterSubgraph(cluster, graph);
        }
    }

    /**
     * Layouts the current cluster subgraph.
     *
     * @param cluster The cluster.
     * @param graph The graph for edges.
     */
    private void layoutClusterSubgraph(PointHolder cluster, TSDGraph graph) {
        // Lays out one cluster's members in a scratch graph whose nodes are held inside the
        // circle, then copies positions back to the members still free.
        TSDGraphManager manager = new TSDGraphManager();
        TSDGraph subgraph = (TSDGraph) manager.addGraph();
        manager.getEventManager().setFireEvents(false);
        manager.setBoundsUpdatingEnabled(false);
        subgraph.setGeometryChangeNotified(false);
        Map map = new TSHashMap();
        TSConstraintManager cm = new TSLayoutConstraintManager();
        TSCircleFixedRegionConstraint fc = new TSCircleFixedRegionConstraint();
        cm.addConstraint(fc);
        fc.setX(cluster.getX());
        fc.setY(cluster.getY());
        fc.setRadius(cluster.getWidth());
        RoutingOptions routingOptions = new RoutingOptions();
        routingOptions.setGraph(subgraph);
        routingOptions.setWeight(0.3);
        routingOptions.setScale(0.0);
        routingOptions.setBounded(true);
        routingOptions.setSolveMode(0);
        routingOptions.setConstraintManager(cm);
        SymmetricLayouter sm = new SymmetricLayouter();
        sm.setInput(routingOptions);
        boolean movingNodes = false;
        Iterator ni = cluster.getItems().iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            TSDNode copy = (TSDNode) subgraph.addNode();
            copy.setLocalCenter(node.getLocalCenter());
            copy.setLocalSize(node.getSize());
            map.put(node, copy);
            fc.addNode(copy);
            // Placed members are pinned so that only free members move.
            if (placedNodes.contains(node)) {
                routingOptions.setPinned(copy, true);
            } else {
                movingNodes = true;
            }
        }
        // A cluster whose members are all placed is left untouched, before any edge scan.
        if (!movingNodes) {
            return;
        }
        // Edges with both ends in the cluster are copied; an edge leaving the cluster pins its
        // inside endpoint, so nodes with outside links stay where they are.
        Iterator ei = graph.edges().iterator();
        while (ei.hasNext()) {
            TSDEdge e = (TSDEdge) ei.next();
            TSDNode source = (TSDNode) map.get(e.getSourceNode());
            TSDNode target = (TSDNode) map.get(e.getTargetNode());
            if (source != null && target != null) {
                subgraph.addEdge(source, target);
            } else if (source != null) {
                routingOptions.setPinned(source, true);
            } else if (target != null) {
                routingOptions.setPinned(target, true);
            }
        }
        sm.start();
        // Only unplaced members receive new positions; pinned copies are not read back.
        Iterator sni = cluster.getItems().iterator();
        while (sni.hasNext()) {
            TSDNode node = (TSDNode) sni.next();
            if (!placedNodes.contains(node)) {
                TSDNode copy = (TSDNode) map.get(node);
                node.setLocalCenter(copy.getLocalCenter());
            }
        }
    }

    /**
     * Sums all arc angles over a set of nodes.
     *
     * @param radius The radius.
     * @param nodes The subgraph nodes.
     * @return The angle sum.
     */
    private double sumAngles(double radius, List nodes) {
        double sum = 0.0;
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            // Adds each node's half angle asin(r / radius); the ratio must not exceed 1, which
            // unionBounds ensures by never going below the largest node radius.
            double radiusLeft = spreadConnectorSegments(node) / radius;
            double angle = StrictMath.asin(radiusLeft);
            sum += angle;
        }
        return sum;
    }

    /**
     * Finds by bisection the circle radius at which the nodes fit around the circle.
     *
     * @param nodes The list of nodes.
     * @return The radius.
     */
    private double unionBounds(List nodes) {
        // low starts at the largest node radius, the smallest radius at which every asin is
        // defined; avg, the upper end, starts at the sum of radii, where the half angles add up to
        // at most about pi/2.
        double low = 0.0;
        double high = 0.0;
        double avg = 0.0;
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            double s = spreadConnectorSegments(node);
            if (s > low) {
                low = s;
            }
            avg += s;
        }
        // Bisects until the bounds are within 0.1, keeping the upper end where the half angles add
        // up to no more than pi, so the nodes fit round the full circle. Two nodes of radius 10
        // start at 10 and 20 and close in on about 10, since asin(1) times 2 equals pi.
        while (avg - low > 0.1) {
            double middle = (avg + low) / 2.0;
            double sum = sumAngles(middle, nodes);
            if (sum > Math.PI) {
                low = middle;
            } else {
                avg = middle;
            }
        }
        // An empty list returns 0 and a single node returns its own radius.
        return avg;
    }

    /**
     * Gets the maximum node radius of the given nodes.
     *
     * @param nodes The nodes.
     * @return The maximum radius.
     */
    private double maxNodeRadius(List nodes) {
        // Returns 0 for an empty list.
        double max = 0.0;
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            double s = spreadConnectorSegments(node);
            if (s > max) {
                max = s;
            }
        }
        return max;
    }

    /**
     * Sizes the cluster circle and spreads its placed nodes around it.
     *
     * @param cluster The cluster.
     */
    private void placeClusterNodes(PointHolder cluster) {
        List nodes = new TSArrayList(cluster.getItems());
        nodes.retainAll(placedNodes);
        // Starts from the radius that fits the placed nodes.
        double size = unionBounds(nodes);
        double ave = 0.0;
        Iterator ni = cluster.getItems().iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            // Unplaced members add their squared radii; the square root of twice that total, e.g.
            // radii 3 and 4 give about 7.07, plus the largest placed radius, gives a second
            // estimate of the radius.
            if (!placedNodes.contains(node)) {
                double radius = spreadConnectorSegments(node);
                ave += radius * radius;
            }
        }
        double sq = Math.sqrt(2.0 * ave);
        size = Math.max(size, sq + maxNodeRadius(nodes));
        // The larger estimate is capped by the radius first computed in execute.
        cluster.setWidth(Math.min(size, cluster.getHeight()));
        spreadAroundCircle(nodes, cluster, false, false);
    }

    /**
     * Moves the outer nodes of the cluster onto its circle, growing the circle as needed.
     *
     * @param cluster The cluster.
     * @param threshold The threshold.
     * @param directLink Whether nodes with a single edge or a single neighbour are handled too.
     * @return Whether any node was newly placed on the circle.
     */
    private boolean growClusterNodes(final PointHolder cluster, double threshold, boolean directLink) {
        List nodes = new TSArrayList(cluster.getItems());
        boolean rep = false;
        // Sorts by squared distance from the center, farthest first, so the outermost nodes claim
        // angles before inner ones.
        TSSort.sort(nodes, new Comparator() {

            public int compare(Object o1, Object o2) {
                TSDNode n1 = (TSDNode) o1;
                TSDNode n2 = (TSDNode) o2;
                double l1 = (n1.getLocalCenterX() - cluster.getX()) * (n1.getLocalCenterX() - cluster.getX()) + (n1.getLocalCenterY() - cluster.getY()) * (n1.getLocalCenterY() - cluster.getY());
                double l2 = (n2.getLocalCenterX() - cluster.getX()) * (n2.getLocalCenterX() - cluster.getX()) + (n2.getLocalCenterY() - cluster.getY()) * (n2.getLocalCenterY() - cluster.getY());
                int r = 0;
                if (l1 < l2) {
                    r = 1;
                } else if (l1 > l2) {
                    r = -1;
                }
                return r;
            }
        });
        List cs = new com.ralrotro.common.ItemList();
        double size = cluster.getWidth();
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            double dx = node.getLocalCenterX() - cluster.getX();
            double dy = node.getLocalCenterY() - cluster.getY();
            double length = dx * dx + dy * dy;
            // Squared distances are compared; with radius 100 and threshold 0.2 a node qualifies
            // beyond 80. Nodes with a single edge have the limit divided by 5, qualifying beyond
            // about 35.8.
            double test = size * size * (1.0 - threshold) * (1.0 - threshold);
            if (directLink && node.degree() == 1) {
                test /= 5.0;
            }
            if (length > test) {
                // The node's half angle on the circle is tested against intervals already taken;
                // findFreeAngle answers 1000 when it is blocked.
                double l = spreadConnectorSegments(node);
                double r = StrictMath.asin(l / size);
                double angle = StrictMath.atan2(dy, dx);
                double free = findFreeAngle(cs, angle, r);
                // The interval recorded uses the node's own distance, capped at 1 inside the asin,
                // and is recorded even for blocked nodes, so later nodes avoid it too.
                l = spreadConnectorSegments(node);
                r = StrictMath.asin(Math.min(1.0, l / Math.sqrt(length)));
                cs.add(new ConstraintPair(new Double(free - r), new Double(free + r)));
                // Only unblocked nodes move to the circle; rep turns true only when the node was
                // not already placed.
                if (free != 1000.0) {
                    clampToCircle(node, cluster);
                    rep |= placedNodes.add(node);
                }
            }
        }
        // Any unplaced member overlapping a placed one is also moved to the circle and placed.
        ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node1 = (TSDNode) ni.next();
            if (!placedNodes.contains(node1)) {
                continue;
            }
            Iterator oi = nodes.iterator();
            while (oi.hasNext()) {
                TSDNode node2 = (TSDNode) oi.next();
                if (!placedNodes.contains(node2)) {
                    if (nodesOverlap(node1, node2)) {
                        clampToCircle(node2, cluster);
                        placedNodes.add(node2);
                        rep = true;
                    }
                }
            }
        }
        // An unplaced node whose edges all go to one neighbour is marked placed and set on that
        // neighbour's center; the check guarantees it has at least one edge.
        if (directLink) {
            ni = nodes.iterator();
            while (ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                if (!placedNodes.contains(node) && getOtherEndConnector(node)) {
                    Iterator bei = node.outAndInEdgeIterator();
                    TSDEdge e = (TSDEdge) bei.next();
                    TSDNode node2 = (TSDNode) e.getSourceNode();
                    if (node2 == node) {
                        node2 = (TSDNode) e.getTargetNode();
                    }
                    placedNodes.add(node);
                    rep = true;
                    node.setLocalCenter(node2.getLocalCenter());
                }
            }
        }
        // The radius grows to fit the placed nodes and never shrinks, then they are spread without
        // sharing spare angle or bias.
        nodes = new TSArrayList(cluster.getItems());
        nodes.retainAll(placedNodes);
        double newsize = unionBounds(nodes);
        if (newsize > cluster.getWidth()) {
            cluster.setWidth(newsize);
        }
        spreadAroundCircle(nodes, cluster, false, false);
        return rep;
    }

    /**
     * Checks whether all edges of the node lead to one and the same neighbour.
     *
     * @param node The node.
     * @return Whether the node has edges and all of them end at the same node.
     */
    private boolean getOtherEndConnector(TSDNode node) {
        boolean other = true;
        List in = node.getAllIncidentEdges();
        TSNode target = null;
        // A node without edges gives false; otherwise every edge must end at the neighbour of the
        // first one.
        if (in.size() > 0) {
            target = ((TSDEdge) in.get(0)).getOtherNode(node);
            Iterator ii = in.iterator();
            while (ii.hasNext() && other) {
                TSDEdge ie = (TSDEdge) ii.next();
                if (ie.getOtherNode(node) != target) {
                    other = false;
                }
            }
        } else {
            other = false;
        }
        return other;
    }

    /**
     * Checks whether two nodes overlap.
     *
     * @param node1 The first node.
     * @param node2 The second node.
     */
    private boolean nodesOverlap(TSDNode node1, TSDNode node2) {
        double dx = node1.getLocalCenterX() - node2.getLocalCenterX();
        double dy = node1.getLocalCenterY() - node2.getLocalCenterY();
        double overlap = spreadConnectorSegments(node1) + spreadConnectorSegments(node2);
        // Squared distances are compared, so nodes just touching at the sum of their radii count
        // as overlapping.
        return dx * dx + dy * dy <= overlap * overlap;
    }

    /**
     * Sorts the nodes by angular position about center.
     *
     * @param nodes The list of nodes.
     * @param cluster The cluster.
     */
    private void sortByAngle(List nodes, PointHolder cluster) {
        double centerX = cluster.getX();
        double centerY = cluster.getY();
        // Angles run from atan2, so the order starts near minus pi and goes counterclockwise.
        TSSort.sort(nodes, new AngleComparator(centerX, centerY));
    }

    /**
     * Spreads a node set about a circle.
     *
     * @param nodes The node list.
     * @param cluster The cluster.
     * @param resize Whether the spare angle is shared among the nodes.
     * @param biased Whether the nodes should be biased by external links.
     */
    private void spreadAroundCircle(List nodes, PointHolder cluster, boolean resize, boolean biased) {
        int n = nodes.size();
        // Zero or one node is left where it is.
        if (n <= 1) {
            return;
        }
        // Sorting a copy leaves the caller's list order unchanged.
        nodes = new TSArrayList(nodes);
        double centerX = cluster.getX();
        double centerY = cluster.getY();
        double size = cluster.getWidth();
        sortByAngle(nodes, cluster);
        double[] radius = new double[n];
        double[] angle = new double[n];
        double[] smooth = new double[n];
        double[] bias = new double[n];
        int index = 0;
        double sum = 0.0;
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            // Each node takes an angular width of twice asin(r / R); the ratio is capped at 1, so
            // a node wider than the radius takes pi.
            double r = spreadConnectorSegments(node) / size;
            if (r > 1.0) {
                r = 1.0;
            }
            radius[index] = 2.0 * StrictMath.asin(r);
            sum += radius[index];
            double dx = node.getLocalCenterX() - centerX;
            double dy = node.getLocalCenterY() - centerY;
            double angle0 = StrictMath.atan2(dy, dx);
            double bias0 = 1.0;
            // With bias, the node's target angle becomes the weighted mean of the angles of its
            // neighbours outside this cluster, each unwrapped to within pi of its own angle.
            // Neighbours in other clusters weigh 1 and unclustered ones 0.2, e.g. neighbours at
            // 0.5 and -1 give (0.5 - 0.2) / 1.2 = 0.25.
            if (biased) {
                double x = 0.0;
                double w = 0.0;
                Iterator ei = node.adjacentNodeIterator();
                while (ei.hasNext()) {
                    TSDNode node2 = (TSDNode) ei.next();
                    if (clusterOf.get(node2) == cluster) {
                        continue;
                    }
                    dx = node2.getLocalCenterX() - centerX;
                    dy = node2.getLocalCenterY() - centerY;
                    double angle2 = StrictMath.atan2(dy, dx);
                    if (angle2 > angle0 + Math.PI) {
                        angle2 -= 2.0 * Math.PI;
                    }
                    if (angle2 < angle0 - Math.PI) {
                        angle2 += 2.0 * Math.PI;
                    }
                    if (clusterOf.get(node2) == null) {
                        x += angle2 * 0.2;
                        w += 0.2;
                        continue;
                    } else {
                        x += angle2;
                        w += 1.0;
                    }
                }
                if (w > 0.0) {
                    angle0 = x / w;
                } else {
                    // A node without outside neighbours keeps its own angle with bias 0.01.
                    bias0 = 0.01;
                }
            }
            angle[index] = angle0;
            bias[index] = bias0;
            index++;
        }
        if (resize) {
            // The spare angle, divided by 1.01, is shared equally; with widths totalling pi over 4
            // nodes each gains about 0.778. Nothing is added when the widths already exceed the
            // full circle.
            double delta = (2.0 * Math.PI - sum) / 1.01;
            delta /= n;
            if (delta > 0.0) {
                for (int i = 0; i < n; i++) {
                    radius[i] += delta;
                }
            }
        }
        // Angles turn from node centers into the start of each node's interval.
        for (int i = 0; i < n; i++) {
            angle[i] -= radius[i] / 2.0;
        }
        // The smoother sees the last width reduced by 2 pi; the true width is restored right after
        // for the placement below.
        double last = radius[n - 1];
        radius[n - 1] -= 2.0 * Math.PI;
        ArraySmoother.smooth(n, radius, angle, smooth, bias);
        radius[n - 1] = last;
        index = 0;
        Iterator si = nodes.iterator();
        while (si.hasNext()) {
            TSDNode node = (TSDNode) si.next();
            // Each node sits at the middle of its smoothed interval on the circle of the cluster's
            // radius.
            double a = smooth[index] + radius[index] / 2.0;
            double dx = size * StrictMath.cos(a);
            double dy = size * StrictMath.sin(a);
            node.setLocalCenterX(centerX + dx);
            node.setLocalCenterY(centerY + dy);
            index++;
        }
    }

    /**
     * Clamps a node to be on the circle boundary.
     *
     * @param node The node.
     * @param cluster The cluster.
     */
    private void clampToCircle(TSDNode node, PointHolder cluster) {
        double centerX = cluster.getX();
        double centerY = cluster.getY();
        double size = cluster.getWidth();
        double dx = node.getLocalCenterX() - centerX;
        double dy = node.getLocalCenterY() - centerY;
        double r = dx * dx + dy * dy;
        // Squared distances are compared: only nodes farther than 1 percent of the radius from the
        // center are moved, so a node at the center, with no direction, stays put; with radius 100
        // the limit is 1.
        if (r > size * size / 10000.0) {
            double scale = size / Math.sqrt(r);
            node.setLocalCenterX(centerX + dx * scale);
            node.setLocalCenterY(centerY + dy * scale);
        }
    }

    /**
     * Checks whether an element at the given angle is clear of all occupied intervals.
     *
     * @param cs The occupied angle intervals.
     * @param angle The angle.
     * @param radiusLeft The angular half width of the element.
     * @return The angle, or 1000.0 if it overlaps an occupied interval.
     */
    private double findFreeAngle(List cs, double angle, double radiusLeft) {
        double bias = 0.0;
        boolean blocked = false;
        Iterator ci = cs.iterator();
        // The scan stops at the first interval that overlaps the node's range of angle plus and
        // minus its half width.
        while (ci.hasNext() && !blocked) {
            ConstraintPair cp = (ConstraintPair) ci.next();
            double l = ((Double) cp.getFirst()).doubleValue();
            double r = ((Double) cp.getSecond()).doubleValue();
            if (r < angle - radiusLeft || l > angle + radiusLeft) {
            } else {
                blocked = true;
            }
        }
        if (blocked) {
            bias = 1000.0;
        } else {
            bias = angle;
        }
        return bias;
    }

    /**
     * Gets half the diagonal of the node's bounds enlarged by the node padding.
     *
     * @param node The node being examined.
     * @return The node radius.
     */
    private double spreadConnectorSegments(TSDNode node) {
        // Half the diagonal of the padded bounds, e.g. 30 by 40 with padding 10 gives 0.5 times
        // the square root of 6100, about 39.05.
        double w = node.getLocalWidth() + 2.0 * nodePadding;
        double h = node.getLocalHeight() + 2.0 * nodePadding;
        return 0.5 * Math.sqrt(w * w + h * h);
    }

    /**
     * Reduces edge crossings by swapping neighbouring nodes on each cluster circle.
     *
     */
    private void untangleNodes() {
        // Fixed nodes are out of the graph while crossings are measured and are restored at the
        // end.
        removeFixedNodes();
        Iterator ci = clusters.iterator();
        while (ci.hasNext()) {
            PointHolder cluster = (PointHolder) ci.next();
            // Chains of interior nodes are reordered before pairwise swapping starts.
            orderClusterNodes(cluster);
            List allNodes = new TSArrayList(cluster.getItems());
            allNodes.retainAll(placedNodes);
            boolean rep = true;
            int count = 0;
            // Clusters with at most one placed node have no pairs to swap.
            if (allNodes.size() <= 1) {
                continue;
            }
            boolean stop = false;
            do {
                // count is tested before it is raised, so at most 11 passes run per cluster.
                if (count++ > 10) {
                    stop = true;
                } else {
                    rep = false;
                    sortByAngle(allNodes, cluster);
                    // Starting from the last node makes the first comparison the wrap-around pair
                    // of last and first.
                    TSDNode backward = (TSDNode) allNodes.get(allNodes.size() - 1);
                    Iterator ni = allNodes.iterator();
                    while (ni.hasNext()) {
                        TSDNode forward = (TSDNode) ni.next();
                        double prior = overlapWeight(backward, forward);
                        double front = sumEdgeLengths(backward) + sumEdgeLengths(forward);
                        double x1 = forward.getLocalCenterX();
                        double y1 = forward.getLocalCenterY();
                        double x2 = backward.getLocalCenterX();
                        double y2 = backward.getLocalCenterY();
                        // Each adjacent pair is tried swapped; the swap stays only when both nodes
                        // are outermost and crossings drop, or stay equal while squared edge
                        // lengths shrink.
                        swapNodePositions(cluster, backward, forward);
                        double back = overlapWeight(backward, forward);
                        double end = sumEdgeLengths(backward) + sumEdgeLengths(forward);
                        if (isOutermost(forward) && isOutermost(backward)) {
                            if (back < prior || back == prior && end < front) {
                                rep = true;
                            } else {
                                forward.setLocalCenterX(x1);
                                forward.setLocalCenterY(y1);
                                backward.setLocalCenterX(x2);
                                backward.setLocalCenterY(y2);
                                backward = forward;
                            }
                        } else {
                            forward.setLocalCenterX(x1);
                            forward.setLocalCenterY(y1);
                            backward.setLocalCenterX(x2);
                            backward.setLocalCenterY(y2);
                            backward = forward;
                        }
                    }
                }
            } while (rep && !stop);
        }
        restoreFixedNodes();
    }

    /**
     * Reorders the placed nodes of a cluster, one chain of internally
     * connected nodes at a time.
     *
     * @param cluster The cluster.
     */
    private void orderClusterNodes(PointHolder cluster) {
        TSServiceInterruptHelper.isInterrupted();
        List all = new TSArrayList(cluster.getItems());
        all.retainAll(placedNodes);
        sortByAngle(all, cluster);
        Set border = new com.ralrotro.common.HashedSet();
        int first = 0;
        Iterator ni = all.iterator();
        int index = 0;
        while (ni.hasNext()) {
            // A placed node whose every edge ends at a placed node of the same cluster goes into
            // border; first ends at the index of the last node with any other edge.
            TSDNode node = (TSDNode) ni.next();
            boolean exposed = false;
            Iterator ei = node.outAndInEdgeIterator();
            while (ei.hasNext()) {
                TSDEdge e = (TSDEdge) ei.next();
                TSDNode other = (TSDNode) e.getOtherNode(node);
                if ((PointHolder) clusterOf.get(other) != cluster || !placedNodes.contains(other)) {
                    exposed = true;
                    break;
                }
            }
            if (!exposed) {
                border.add(node);
            } else {
                first = index;
            }
            index++;
        }
        int size = all.size();
        int start;
        int i;
        List run;
        // Walks the circle once, starting at first. Each run begins with one node and takes in the
        // following border nodes; with A exposed, B and C border and D exposed, first is D and the
        // runs are [D] and [A, B, C].
        for (start = 0, i = first, run = new com.ralrotro.common.ItemList(); start < size; ) {
            Object obj = all.get(i);
            run.add(obj);
            i = (i + 1) % size;
            start++;
            while (start < size) {
                Object o2 = all.get(i);
                if (!border.contains(o2)) {
                    break;
                }
                run.add(o2);
                i = (i + 1) % size;
                start++;
            }
            layoutChain(run);
            run = new com.ralrotro.common.ItemList();
        }
        // Passes the last, empty run, which layoutChain ignores since it acts only on two or more
        // nodes.
        layoutChain(run);
    }

    /**
     * Reassigns the chain's positions to its nodes in traversal order.
     *
     * @param chain The list of nodes.
     */
    private void layoutChain(List chain) {
        // A single node has no other position to take.
        if (chain.size() > 1) {
            Set nodes = new com.ralrotro.common.HashedSet(chain);
            // Also rebuilds cycleIndex, which collectComponent reads below.
            Set bcEdges = findBiconnectedEdges(chain);
            // The chain's current positions become the slots; the chosen order is finally written
            // into these same slots, so nodes only trade places.
            double[] x1 = new double[chain.size()];
            double[] y1 = new double[chain.size()];
            Set done = new com.ralrotro.common.HashedSet();
            int index = 0;
            Iterator ni = chain.iterator();
            while (ni.hasNext()) {
                TSDNode node = (TSDNode) ni.next();
                x1[index] = node.getLocalCenterX();
                y1[index] = node.getLocalCenterY();
                index++;
            }
            List current = collectComponent((TSDNode) chain.get(0), nodes, done, bcEdges, cycleIndex);
            List next = new com.ralrotro.common.ItemList(current);
            List pending = null;
            boolean found = false;
            // a is the next free slot from the front and b the last free slot from the back;
            // findNextNode picks the node whose outside neighbour lies nearest either slot, and
            // reverseFlag sends its component to the back list.
            for (pending = new com.ralrotro.common.ItemList(); !found; ) {
                int a = next.size();
                int b = chain.size() - pending.size() - 1;
                if (a >= chain.size() || b < 0) {
                    found = true;
                    break;
                }
                TSPoint p1 = new TSPoint(x1[a], y1[a]);
                TSPoint p2 = new TSPoint(x1[b], y1[b]);
                TSDNode start = findNextNode(chain, done, nodes, p1, p2);
                if (start != null) {
                    current = collectComponent(start, nodes, done, bcEdges, cycleIndex);
                    if (reverseFlag) {
                        pending.addAll(current);
                    } else {
                        next.addAll(current);
                    }
                } else {
                    found = true;
                    break;
                }
            }
            index = 0;
            // The back list is reversed so the first component found for the back ends up in the
            // last slot.
            Collections.reverse(pending);
            next.addAll(pending);
            // The done set keeps each chain node in at most one component, so no more nodes than
            // slots are written.
            Iterator ii = next.iterator();
            while (ii.hasNext()) {
                TSDNode node = (TSDNode) ii.next();
                node.setLocalCenter(x1[index], y1[index]);
                index++;
            }
        }
    }

    /**
     * Finds the next node in the chain given the remaining pool.
     *
     * @param chain The list of nodes.
     * @param done The list of finished nodes (being laid out).
     * @param pool The pool of available nodes.
     * @param start The starting point.
     * @param end The ending point.
     * @return The next node.
     */
    private TSDNode findNextNode(List chain, Set done, Set pool, TSPoint start, TSPoint end) {
        double best = 1.0E100;
        boolean reverse = false;
        TSDNode node = null;
        TSDNode ni = null;
        Iterator ci = chain.iterator();
        while (ci.hasNext()) {
            TSDNode n = (TSDNode) ci.next();
            // Only nodes not yet laid out count, and only their neighbours outside the chain are
            // measured against the two slots.
            if (!done.contains(n)) {
                ni = n;
                Iterator oi = n.outAndInEdgeIterator();
                while (oi.hasNext()) {
                    TSDEdge e = (TSDEdge) oi.next();
                    TSDNode o = (TSDNode) e.getOtherNode(n);
                    if (pool.contains(o)) {
                        continue;
                    }
                    double ls = start.distanceSquared(o.getLocalCenter());
                    double le = end.distanceSquared(o.getLocalCenter());
                    // Ties keep the earlier choice, and the back slot wins only when strictly
                    // nearer.
                    if (ls < best) {
                        node = n;
                        reverse = false;
                        best = ls;
                    }
                    if (le < best) {
                        node = n;
                        reverse = true;
                        best = le;
                    }
                }
            }
        }
        // Without any outside neighbour, the last unfinished chain node is used with reverse
        // false; null comes back only when every chain node is done.
        if (node == null) {
            node = ni;
        }
        reverseFlag = reverse;
        return node;
    }

    /**
     * Collects nodes depth first from a starting point, following edges
     * of the current edge class first.
     *
     * @param start The starting point.
     * @param pool The pool of nodes to use.
     * @param done The list of finished nodes (being laid out).
     * @param cedges The edges not to follow.
     * @param cm The class index of each edge.
     * @return The new chain of nodes.
     */
    private List collectComponent(TSDNode start, Set pool, Set done, Set cedges, Map cm) {
        TSDNode node = start;
        List path = new com.ralrotro.common.ItemList();
        List out = new com.ralrotro.common.ItemList();
        Map d = new TSHashMap();
        // The start carries class -1, which no edge index matches, since bridge component indexes
        // start at 0.
        d.put(node, new Integer(-1));
        path.add(node);
        while (!path.isEmpty()) {
            TSDNode c = (TSDNode) path.get(path.size() - 1);
            Integer col = (Integer) d.get(c);
            // A node can be pushed more than once; entries already done are popped and skipped.
            if (done.contains(c)) {
                path.remove(path.size() - 1);
                continue;
            } else {
                done.add(c);
                out.add(c);
            }
            boolean retreat = true;
            // Unfinished pool neighbours are pushed in two passes, first those reached through an
            // edge of the current class, then the rest; edges in cedges are never followed.
            Iterator oi = c.outAndInEdgeIterator();
            while (oi.hasNext()) {
                TSDEdge e = (TSDEdge) oi.next();
                TSDNode o = (TSDNode) e.getOtherNode(c);
                if (!done.contains(o) && pool.contains(o) && !cedges.contains(e)) {
                    Integer other = (Integer) cm.get(e);
                    if (other.equals(col)) {
                        d.put(o, other);
                        retreat = false;
                        path.add(o);
                    }
                }
            }
            oi = c.outAndInEdgeIterator();
            while (oi.hasNext()) {
                TSDEdge e = (TSDEdge) oi.next();
                TSDNode o = (TSDNode) e.getOtherNode(c);
                if (!done.contains(o) && pool.contains(o) && !cedges.contains(e)) {
                    Integer other = (Integer) cm.get(e);
                    if (!other.equals(col)) {
                        d.put(o, other);
                        retreat = false;
                        path.add(o);
                    }
                }
            }
            // A node that pushed nothing is popped, ending that branch.
            if (retreat) {
                path.remove(path.size() - 1);
            }
        }
        return out;
    }

    /**
     * Finds the reducible edges of the biconnected components among the given
     * nodes and records an edge class index for each edge.
     *
     * @param nodes The list of nodes.
     * @return The set of reducible edges.
     */
    private Set findBiconnectedEdges(List nodes) {
        Set result = new com.ralrotro.common.HashedSet();
        // Copies the chain into a scratch graph, keeping only out edges whose target is also in
        // the chain; omap links nodes both ways and each copied edge to its original.
        TSGraph graph = new TSGraph();
        Map omap = new TSHashMap(nodes.size() * 2);
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            TSNode copy = graph.addNode();
            omap.put(node, copy);
            omap.put(copy, node);
        }
        ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            TSNode copy = (TSNode) omap.get(node);
            Iterator ei = node.outEdges().iterator();
            while (ei.hasNext()) {
                TSEdge e = (TSEdge) ei.next();
                TSNode other = (TSNode) omap.get(e.getTargetNode());
                if (other != null) {
                    TSEdge ne = graph.addEdge(copy, other);
                    omap.put(ne, e);
                }
            }
        }
        ComponentFinder cf = new ComponentFinder();
        BlankLabelView bv = new BlankLabelView(graph);
        BiconnectedComponents bp = new BiconnectedComponents();
        cf.setInput(bv);
        cf.setOutput(bp);
        cf.run();
        // Each biconnected component is mapped back to original nodes and reduced; the reducible
        // edges of all components are gathered.
        Iterator bi = bp.getComponents().iterator();
        while (bi.hasNext()) {
            List cs = (List) bi.next();
            List os = new com.ralrotro.common.ItemList();
            Iterator oi = cs.iterator();
            while (oi.hasNext()) {
                Object node = oi.next();
                os.add(omap.get(node));
            }
            result.addAll(findReducibleEdges(os));
        }
        // Every edge of a bridge component gets that component's index in cycleIndex, replacing
        // the previous map.
        TSPair bridgePair = bp.collectBridgeEdges();
        List bridgeComponents = (List) bridgePair.getFirstObject();
        Integer size = (Integer) bridgePair.getSecondObject();
        cycleIndex = new TSHashMap(size.intValue());
        int index = 0;
        Iterator ci = bridgeComponents.iterator();
        while (ci.hasNext()) {
            List cs = (List) ci.next();
            Integer mark = new Integer(index);
            Iterator bi0 = cs.iterator();
            while (bi0.hasNext()) {
                TSEdge e = (TSEdge) bi0.next();
                TSEdge ne = (TSEdge) omap.get(e);
                cycleIndex.put(ne, mark);
            }
            index++;
        }
        return result;
    }

    /**
     * Contracts degree 2 nodes and collects the edges that close a triangle
     * with a contracted node.
     *
     * @param nodes The vertex list.
     * @return The edge set.
     */
    private Set findReducibleEdges(List nodes) {
        Set result = new com.ralrotro.common.HashedSet();
        TSGraph graph = new TSGraph();
        // Builds a simple undirected copy; further edges between the same pair are stored in v2
        // under the copied edge, and self loops are skipped.
        Map omap = new TSHashMap(nodes.size() * 3);
        Map v2 = new TSHashMap();
        Iterator ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            TSNode copy = graph.addNode();
            omap.put(node, copy);
            omap.put(copy, node);
        }
        ni = nodes.iterator();
        while (ni.hasNext()) {
            TSDNode node = (TSDNode) ni.next();
            TSNode copy = (TSNode) omap.get(node);
            Iterator ei = node.outEdges().iterator();
            while (ei.hasNext()) {
                TSEdge e = (TSEdge) ei.next();
                TSNode other = (TSNode) omap.get(e.getTargetNode());
                if (other != null && other != copy) {
                    TSEdge ne = graph.getUndirectedEdge(other, copy);
                    if (ne != null) {
                        List list = (List) v2.get(ne);
                        if (list == null) {
                            list = new com.ralrotro.common.ItemList();
                            v2.put(ne, list);
                        }
                        list.add(e);
                        continue;
                    } else {
                        ne = graph.addEdge(copy, other);
                        omap.put(e, ne);
                        omap.put(ne, e);
                    }
                }
            }
        }
        List que = new TSArrayList();
        Set held = new com.ralrotro.common.HashedSet();
        // Degree 2 nodes are queued; held keeps a node from being queued twice.
        int number = graph.numberOfNodes();
        Iterator nit = graph.nodes().iterator();
        while (nit.hasNext()) {
            TSNode node = (TSNode) nit.next();
            if (node.degree() == 2) {
                que.add(node);
                held.add(node);
            }
        }
        // Contraction stops once at most 3 nodes remain.
        while (number > 3 && !que.isEmpty()) {
            TSNode node = (TSNode) que.remove(que.size() - 1);
            held.remove(node);
            if (node.degree() == 2) {
                Iterator ei = node.outAndInEdgeIterator();
                TSEdge e1 = (TSEdge) ei.next();
                TSEdge e2 = (TSEdge) ei.next();
                TSNode n1 = e1.getOtherNode(node);
                TSNode n2 = e2.getOtherNode(node);
                if (n1 != n2) {
                    // If a degree 2 node's neighbours are joined directly, that edge closes a
                    // triangle: its original and every parallel original are collected and the
                    // edge discarded.
                    TSEdge based = graph.getUndirectedEdge(n1, n2);
                    if (based != null) {
                        TSEdge original = (TSEdge) omap.get(based);
                        if (original == null) {
                            throw new RuntimeException("err");
                        }
                        result.add(original);
                        List list = (List) v2.get(based);
                        if (list != null) {
                            Iterator ei2 = list.iterator();
                            while (ei2.hasNext()) {
                                TSEdge e = (TSEdge) ei2.next();
                                result.add(e);
                            }
                        }
                        graph.discard(based);
                    }
                    // The node is replaced by a direct edge between its neighbours when either of
                    // them now has degree 2. For a 4-cycle A-B-C-D with chord A-C, contracting D
                    // collects A-C and leaves 3 nodes.
                    if (n1.degree() == 2 || n2.degree() == 2) {
                        graph.discard(node);
                        graph.addEdge(n1, n2);
                        number--;
                    }
                    // Neighbours that have just reached degree 2 are queued for contraction.
                    if (n1.degree() == 2 && !held.contains(n1)) {
                        que.add(n1);
                        held.add(n1);
                    }
                    if (n2.degree() == 2 && !held.contains(n2)) {
                        que.add(n2);
                        held.add(n2);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sums the squared lengths of the edges incident to the node, scaling
     * down edges that leave the node's cluster.
     *
     * @param node The node.
     * @return The length.
     */
    private double sumEdgeLengths(TSDNode node) {
        double sum = 0.0;
        // The node must have a cluster, since its radius sets the damping.
        PointHolder cluster = (PointHolder) clusterOf.get(node);
        double other = cluster.getWidth();
        // Edges leaving the cluster are scaled by 0.5 over twice the padding plus the radius; with
        // padding 25 and radius 50 the factor is 0.005.
        double apart = 0.5 / (2.0 * clusterPadding + other);
        Iterator ei = node.outAndInEdgeIterator();
        while (ei.hasNext()) {
            TSDEdge e = (TSDEdge) ei.next();
            TSDNode u = (TSDNode) e.getSourceNode();
            if (u == node) {
                u = (TSDNode) e.getTargetNode();
            }
            TSConstPoint s = e.getLocalSourceCenter();
            TSConstPoint t = e.getLocalTargetCenter();
            double xspan = (s.getX() - t.getX());
            double yspan = (s.getY() - t.getY());
            double edgeSq = xspan * xspan + yspan * yspan;
            // Squared lengths are summed, so one long edge weighs more than several short ones.
            if (clusterOf.get(u) == cluster) {
                sum += edgeSq;
            } else {
                sum += edgeSq * apart;
            }
        }
        return sum;
    }

    /**
     * Collects the fixed objects.
     */
    protected void collectFixedNodes() {
        ClusterLayoutParameters args = (ClusterLayoutParameters) getInput();
        // The lists are joined in the order W, X, Z, Y, keeping any duplicates.
        int size = args.getNodesW().size() + args.getNodesX().size() + args.getNodesZ().size() + args.getNodesY().size();
        allNodes = new TSArrayList(size);
        if (size > 0) {
            allNodes.addAll(args.getNodesW());
            allNodes.addAll(args.getNodesX());
            allNodes.addAll(args.getNodesZ());
            allNodes.addAll(args.getNodesY());
        }
    }

    /**
     * Computes the overlap weight between two placed nodes. Edges are
     * compared against each other for intersections.
     *
     * @param u The first node.
     * @param v The second node.
     * @return The total overlap value.
     */
    private double overlapWeight(TSDNode u, TSDNode v) {
        TSServiceInterruptHelper.isInterrupted();
        double diffWeight = 3.0;
        double bothWeight = 5.0;
        double result = 0.0;
        // When the degree product exceeds 100 a flat 100 is returned instead of testing every pair
        // of edges.
        if (u.degree() * v.degree() > 100) {
            result = 100.0;
        } else {
            Object ucl = clusterOf.get(u);
            Iterator ei = u.outAndInEdgeIterator();
            while (ei.hasNext()) {
                TSDEdge e1 = (TSDEdge) ei.next();
                TSDNode s1 = (TSDNode) e1.getSourceNode();
                if (s1 == u) {
                    s1 = (TSDNode) e1.getTargetNode();
                }
                Object scl = clusterOf.get(s1);
                TSConstPoint a1 = e1.getLocalSourceCenter();
                TSConstPoint a2 = e1.getLocalTargetCenter();
                double ew1 = 1.0;
                // An edge of u leaving u's cluster weighs 3.
                if (scl != ucl) {
                    ew1 = diffWeight;
                }
                Iterator ei2 = v.outAndInEdgeIterator();
                while (ei2.hasNext()) {
                    TSDEdge e2 = (TSDEdge) ei2.next();
                    TSDNode s2 = (TSDNode) e2.getSourceNode();
                    if (s2 == v) {
                        s2 = (TSDNode) e2.getTargetNode();
                    }
                    TSConstPoint b1 = e2.getLocalSourceCenter();
                    TSConstPoint b2 = e2.getLocalTargetCenter();
                    // Weights multiply per crossing: both edges inside u's cluster give 1, only
                    // u's edge leaving gives 3, both leaving to the same other cluster give 9, and
                    // v's edge leaving while u's stays inside gives 25.
                    if (segmentsIntersect(a1, a2, b1, b2)) {
                        double ew2 = 1.0;
                        Object vcl = clusterOf.get(s2);
                        if (vcl != ucl) {
                            ew2 = diffWeight;
                            if (vcl != scl) {
                                ew1 = bothWeight;
                                ew2 = bothWeight;
                            }
                        }
                        result += ew1 * ew2;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Swaps the positions of two nodes on a cluster circle.
     *
     * @param cluster The cluster.
     * @param u The first node.
     * @param v The second node.
     */
    private void swapNodePositions(PointHolder cluster, TSDNode u, TSDNode v) {
        double s = spreadConnectorSegments(u);
        double t = spreadConnectorSegments(v);
        // Nodes of nearly equal radius, within 0.1, simply trade centers.
        if (Math.abs(s - t) < 0.1) {
            TSConstPoint p1 = u.getLocalCenter();
            u.setLocalCenter(v.getLocalCenter());
            v.setLocalCenter(p1);
        } else {
            // Otherwise each node takes the other's angle shifted by the difference of their half
            // angles, so both stay on the circle and the gap between them is kept; both radii must
            // not exceed the circle radius.
            double radius = cluster.getWidth();
            double centerX = cluster.getX();
            double centerY = cluster.getY();
            double angle1 = StrictMath.atan2(u.getLocalCenterY() - centerY, u.getLocalCenterX() - centerX);
            double angle2 = StrictMath.atan2(v.getLocalCenterY() - centerY, v.getLocalCenterX() - centerX);
            double class1 = StrictMath.asin(s / radius);
            double class2 = StrictMath.asin(t / radius);
            double diff = class1 - class2;
            angle1 -= diff;
            angle2 -= diff;
            u.setLocalCenter(centerX + StrictMath.cos(angle2) * radius, centerY + StrictMath.sin(angle2) * radius);
            v.setLocalCenter(centerX + StrictMath.cos(angle1) * radius, centerY + StrictMath.sin(angle1) * radius);
        }
    }

    /**
     * Checks whether a node is on the outside of its cluster.
     *
     * @param u The node.
     * @return Whether the node is outermost.
     */
    private boolean isOutermost(TSDNode u) {
        PointHolder cluster = (PointHolder) clusterOf.get(u);
        TSConstPoint source = u.getLocalCenter();
        boolean os = true;
        Iterator ni = u.adjacentNodeIterator();
        while (ni.hasNext() && os) {
            TSDNode v = (TSDNode) ni.next();
            // Only neighbours in other clusters are checked; a node with none counts as outermost.
            if (clusterOf.get(v) != cluster) {
                TSConstPoint target = v.getLocalCenter();
                double dot = (target.getX() - source.getX()) * (cluster.getX() - source.getX()) + (target.getY() - source.getY()) * (cluster.getY() - source.getY());
                // A positive dot product means the neighbour lies toward the cluster center.
                // Otherwise the two directions must be at least about 98.6 degrees apart, where
                // the cosine is -0.15, for the node to stay outermost.
                if (dot > 0.0) {
                    os = false;
                } else {
                    double l1 = (target.getX() - source.getX()) * (target.getX() - source.getX()) + (target.getY() - source.getY()) * (target.getY() - source.getY());
                    double l2 = (cluster.getX() - source.getX()) * (cluster.getX() - source.getX()) + (cluster.getY() - source.getY()) * (cluster.getY() - source.getY());
                    if (dot > -0.15 * Math.sqrt(l1 * l2)) {
                        os = false;
                    }
                }
            }
        }
        return os;
    }

    /**
     * Checks whether two node segments intersect.
     *
     * @param p1 The first point.
     * @param p2 The second point.
     * @param p3 The third point.
     * @param p4 The fourth point.
     * @return true if the segments intersect.
     */
    private boolean segmentsIntersect(TSConstPoint p1, TSConstPoint p2, TSConstPoint p3, TSConstPoint p4) {
        double dx21 = p2.getX() - p1.getX();
        double dy21 = p2.getY() - p1.getY();
        double dx43 = p4.getX() - p3.getX();
        double dy43 = p4.getY() - p3.getY();
        double denom = (dx43 * dy21 - dy43 * dx21);
        boolean intersect = true;
        // Parallel or nearly parallel segments never count as crossing.
        if (Math.abs(denom) < 1.0E-10) {
            intersect = false;
        } else {
            double dy31 = p3.getY() - p1.getY();
            double dx31 = p3.getX() - p1.getX();
            double num1 = dy31 * dx21 - dx31 * dy21;
            double num2 = dy31 * dx43 - dx31 * dy43;
            // Both segment parameters must fall in [0, 0.999) of the denominator, with the signs
            // flipped when it is negative; crossings at the very far ends are excluded.
            double eps = 0.999 * denom;
            if (eps > 0.0) {
                intersect = num1 >= 0.0 && num1 < eps && num2 >= 0.0 && num2 < eps;
            } else {
                intersect = num1 <= 0.0 && num1 > eps && num2 <= 0.0 && num2 > eps;
            }
        }
        return intersect;
    }

    /**
     * Converts an open, closed or separate group constraint to the
     * equivalent NodeGroupConstraint. Other constraints give null.
     *
     * @param constraint The layout constraint to convert.
     * @return The converted constraint.
     */
    private TSConstraint convertConstraint(TSConstraint constraint) {
        NodeGroupConstraint nodeGroupConstraint = null;
        // Open groups map to mode 1, closed to 3 and separate to 2, keeping the node list and
        // priority.
        if (constraint instanceof TSOpenGroupConstraint || constraint instanceof TSClosedGroupConstraint || constraint instanceof TSSeparateGroupConstraint) {
            TSNodeListConstraint layoutConstraint = (TSNodeListConstraint) constraint;
            nodeGroupConstraint = new NodeGroupConstraint();
            nodeGroupConstraint.setNodeList(layoutConstraint.getNodeList());
            nodeGroupConstraint.setPriority(layoutConstraint.getPriority());
            if (constraint instanceof TSOpenGroupConstraint) {
                nodeGroupConstraint.setMode(1);
            } else if (constraint instanceof TSClosedGroupConstraint) {
                nodeGroupConstraint.setMode(3);
            } else if (constraint instanceof TSSeparateGroupConstraint) {
                nodeGroupConstraint.setMode(2);
            }
        }
        return nodeGroupConstraint;
    }

    /**
     * Lays out the clusters by level and stores the result.
     *
     * @return The list of level assignments (label groups).
     */
    private List clusterNodes() {
        ClusterLayoutParameters opts = (ClusterLayoutParameters) getInput();
        TSDGraph graph = opts.getGraph();
        ConstraintLayout cl = new ConstraintLayout();
        ClusteringOptions ml = new ClusteringOptions(graph);
        // Level bounds are passed only when the maximum is not below the minimum.
        if (opts.getMaxLevel() >= opts.getMinLevel()) {
            ml.setMaxLevel(opts.getMaxLevel());
            ml.setMinLevel(opts.getMinLevel());
        }
        ml.setEnabled(opts.isEnabled());
        ml.setVerticalWeight(opts.getVerticalWeight());
        ml.setHorizontalWeight(opts.getHorizontalWeight());
        Map cmap;
        if (opts.getConstraintManager() != null) {
            List cs = opts.getConstraintManager().getConstraints();
            // cmap links each user constraint to its converted form, so fulfilment can be reported
            // back after the run.
            cmap = new TSHashMap(cs.size());
            List newcs = new TSArrayList(cs.size());
            Iterator csi = cs.iterator();
            while (csi.hasNext()) {
                TSLayoutConstraint c1 = (TSLayoutConstraint) csi.next();
                TSConstraint c2 = convertConstraint(c1);
                if (c2 != null) {
                    newcs.add(c2);
                    cmap.put(c1, c2);
                }
            }
            ml.setPathList(newcs);
        } else {
            cmap = new TSHashMap();
        }
        // Only levels of 0 or more are passed to the clustering options.
        Iterator nif = opts.nodeLevels.keySet().iterator();
        while (nif.hasNext()) {
            TSDNode node = (TSDNode) nif.next();
            int level = opts.getNodeLevel(node);
            if (level >= 0) {
                ml.setNodeLevel(node, level);
            }
        }
        Iterator eif = opts.edgeLevels.keySet().iterator();
        while (eif.hasNext()) {
            TSDEdge e = (TSDEdge) eif.next();
            int level = opts.getEdgeLevel(e);
            if (level >= 0) {
                ml.setEdgeLevel(e, level);
            }
        }
        // Only solve modes 0 and 2 are passed; other values leave the options' default.
        switch(opts.getSolveMode()) {
            case 0:
                ml.setSolveMode(0);
                break;
            case 2:
                ml.setSolveMode(2);
                break;
            default:
                break;
        }
        LevelAssignment la = new LevelAssignment();
        cl.setInput(ml);
        cl.setOutput(la);
        cl.run();
        int status = cl.getStatus();
        // A nonzero status stops the layout with a service exception.
        if (status != 0) {
            throw new TSServiceException("Clustering eror " + status);
        }
        la = (LevelAssignment) cl.getResult();
        // Each converted user constraint is marked fulfilled or not according to the level
        // assignment.
        if (opts.getConstraintManager() != null) {
            Iterator csi = opts.getConstraintManager().getConstraints().iterator();
            while (csi.hasNext()) {
                TSLayoutConstraint src = (TSLayoutConstraint) csi.next();
                NodeGroupConstraint c = (NodeGroupConstraint) cmap.get(src);
                if (c != null) {
                    src.setFulfilled(la.isSatisfied(c));
                }
            }
        }
        return la.getLevels();
    }

    /**
     * Releases allocated memory.
     *
     * @throws Throwable
     * Release error.
     */
    @Override
    protected void release() throws Throwable {
        // Clears the shared collections that an instance holds between runs before the superclass
        // releases its own resources.
        if (allNodes != null) {
            allNodes.clear();
        }
        if (placedNodes != null) {
            placedNodes.clear();
        }
        if (clusterOf != null) {
            clusterOf.clear();
        }
        if (cycleIndex != null) {
            cycleIndex.clear();
        }
        super.release();
    }

    /**
     * A comparator for sorting nodes into angular order about a center.
     *
     */
    private class AngleComparator implements Comparator {

        /**
         * Center about which the angles are measured; set once per sort.
         */
        private double centerX;
        private double centerY;

        /**
         * Creates a new angle comparator.
         *
         * @param centerX The center x coordinate.
         * @param centerY The center y coordinate.
         */
        public AngleComparator(double centerX, double centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        /**
         * Compares angular position of two nodes.
         *
         * @param o1 The first node.
         * @param o2 The second node.
         * @return The comparison result.
         */
        public int compare(Object o1, Object o2) {
            TSDNode u = (TSDNode) o1;
            TSDNode v = (TSDNode) o2;
            double dxu = u.getLocalCenterX() - centerX;
            double dyu = u.getLocalCenterY() - centerY;
            double dxv = v.getLocalCenterX() - centerX;
            double dyv = v.getLocalCenterY() - centerY;
            // Angles come from atan2, so order is ascending from minus pi; equal angles compare as
            // 0.
            double zu = StrictMath.atan2(dyu, dxu);
            double zv = StrictMath.atan2(dyv, dxv);
            int r = 0;
            if (zu < zv) {
                r = -1;
            } else if (zu > zv) {
                r = 1;
            }
            return r;
        }
    }
}
