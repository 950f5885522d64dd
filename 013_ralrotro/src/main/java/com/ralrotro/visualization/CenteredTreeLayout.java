package com.ralrotro.visualization;

import com.ralrotro.common.BasicList;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSHashMap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Assigns x coordinates to the nodes of a graph. A tree is laid out from a long
 * path between two of its leaves; any other graph is laid out from the levels
 * of its nodes.
 */
public class CenteredTreeLayout extends LayoutAlgorithm {

    /**
     * Does the layout.
     */
    @Override
    protected void layout() {

        // Loads the graph from the AnchorProblem
        loadGraph();

        // Assigns the x coordinates.
        layoutTree();

        // Mirror the graph if necessary.
        if (!isBalanced()) {
            // Mirroring must run after layoutTree, because isBalanced reads the x values that
            // layoutTree assigns.
            mirror();
        }

    }

    /**
     * The graph to have the tree layout.
     */
    private TSDGraph graph;

    /**
     * Loads node and edge information from the input.
     */
    private void loadGraph() {
        // The graph is taken by reference, so layoutTree removes the path edges from the input's
        // own graph.
        graph = ((AnchorProblem)getInput()).getGraph();
    }

    /**
     * Do the tree layout.
     */
    private void layoutTree() {

        // Graph has to be a tree.
        if (graph.numberOfEdges() == graph.numberOfNodes() - 1) {

            // Find the path for the graph.
            List path = findDiameterPath();

            // Convert path into list of source nodes.
            List rootNodes = new BasicList();

            // Remove the edges in the path.
            for (ConnectorTag tag : (List<ConnectorTag>)path) {
                // Each tag holds a path node and the edge to its neighbor one step nearer the
                // root. Only the root's edge is null.
                TSDNode node = (TSDNode)tag.getFirst();
                TSDEdge edge = (TSDEdge)tag.getSecond();
                if (edge != null) {
                    // Removing the path edges leaves the off-path parts attached to path nodes
                    // only, and the search below starts from those path nodes.
                    graph.remove(edge);
                }
                // The roots keep path order: from the source leaf, through the root, to the target
                // leaf.
                rootNodes.add(node);
            }

            // Set-up the path-based DFS.
            DfsSearch search = new DfsSearch();
            SubgraphSelection selection = new SubgraphSelection(graph);
            SearchLabelStore result = new SearchLabelStore(graph.numberOfNodes(),
                                                          graph.numberOfEdges());
            // Undirected, so the search follows edges regardless of their direction, as the path
            // finding did.
            selection.setUndirected(true);
            selection.setNodeList(rootNodes);
            search.setInputData(selection);
            search.setOutputData(result);

            // Do the layout.
            search.run();

            // Set the x-values of the nodes.
            for (TSDNode node : (List<TSDNode>)graph.nodes()) {
                // Each node's x becomes its value in the search result.
                node.setLocalCenterX(result.getNodeValue(node));
            }
        } else {
            // Otherwise do fall-back method based on levels
            layoutByLevel(graph);
        }
    }

    /**
     * Finds a long path through the tree between two leaves.
     *
     * @return The path as a list of <code>ConnectorTag</code> objects, each
     * holding a node and the edge that leads to it.
     */
    private List findDiameterPath() {

        // This is reached only when the edge count equals the node count minus one. An empty graph
        // therefore never gets here, and nodes.get(0) below always has a node.
        int nodeCount = graph.numberOfNodes();

        // Create a map of nodes to their current degree.
        List nodes = graph.nodes();
        Map degrees = new TSHashMap(nodes.size());
        TSDNode node;
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            node = (TSDNode)iter.next();
            // Degrees are copied into a map so that leaves can be peeled without changing the
            // graph.
            degrees.put(node, new Integer(node.degree()));
        }

        // Collect the leaf nodes, then repeatedly peel off leaves.
        TSDNode root;
        // This array serves as the peel queue and later as the search queue. nodeCount slots
        // suffice because each node enters either queue at most once.
        TSDNode[] lonelyNodes = new TSDNode[nodeCount];
        int nextLeafNode = 0;
        int leafCount = 0;
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            node = (TSDNode)iter.next();
            if (((Integer)degrees.get(node)).intValue() == 1) {
                lonelyNodes[leafCount++] = node;
            }
        }

        TSDNode neighbor;
        Iterator edges;
        // Peeling removes leaves layer by layer, so the last node queued lies at the center. For a
        // path a-b-c-d-e the queue is a, e, b, d, c, and c becomes the root.
        while (nextLeafNode < leafCount) {
            // Start at the next node on the list.
            node = lonelyNodes[nextLeafNode++];

            // Lower the degree of each neighbor.
            // Any neighbors that end up at degree 1 will be new leaves to process.
            edges = node.adjacentNodeIterator();
            while (edges.hasNext()) {
                neighbor = (TSDNode)edges.next();
                int neighborDegree = ((Integer)degrees.get(neighbor)).intValue() - 1;
                degrees.put(neighbor, new Integer(neighborDegree));
                if (neighborDegree == 1) {
                    lonelyNodes[leafCount++] = neighbor;
                }
            }
        }

        // Use the last leaf node.
        if (leafCount > 0) {
            // A single node has no leaves, so it becomes the root itself.
            root = lonelyNodes[leafCount - 1];
        } else {
            root = (TSDNode)nodes.get(0);
        }

        // Setup the map to hold the parent node links.
        Map parents = new TSHashMap(graph.numberOfNodes() + 1);
        Map depths = new TSHashMap(graph.numberOfNodes() + 1);
        // The root is its own parent, so the searches below never enter it again and each search
        // stays inside one branch.
        parents.put(root, root);
        depths.put(root, new Integer(0));
        TSDNode sourceLeaf = null;
        TSDNode targetLeaf = null;

        // Hold the edges too.
        Map edgeMap = new TSHashMap(graph.numberOfEdges() + 1);
        TSDEdge edge;

        // Execute a breadth-first search from each neighbor of the root
        // and keep the two deepest end nodes.
        int nextNode;
        int nodesVisited;
        Iterator neighborEdges;
        edges = root.outAndInEdgeIterator();
        // One breadth-first search is run per edge at the root. The shared parents map keeps each
        // search within the branch of that neighbor.
        while (edges.hasNext()) {
            edge = (TSDEdge)edges.next();
            neighbor = (TSDNode)edge.getSourceNode();
            if (neighbor == root) {
                neighbor = (TSDNode)edge.getTargetNode();
            }

            // Start with the neighbor.
            lonelyNodes[0] = neighbor;
            edgeMap.put(neighbor, edge);
            parents.put(neighbor, root);
            depths.put(neighbor, new Integer(1));          

            // Visit all nodes not seen yet.
            nextNode = 0;
            nodesVisited = 1;

            // Breadth-first order visits nodes by nondecreasing depth, so the last node visited is
            // a deepest node of the branch.
            while (nextNode < nodesVisited) {
                // Get next node on the list.
                node = lonelyNodes[nextNode++];

                // Add the neighbors to the list.
                neighborEdges = node.outAndInEdgeIterator();

                while (neighborEdges.hasNext()) {
                    edge = (TSDEdge)neighborEdges.next();
                    neighbor = (TSDNode)edge.getSourceNode();
                    if (neighbor == node) {
                        neighbor = (TSDNode)edge.getTargetNode();
                    }

                    // Only traverse to nodes that have not been seen.
                    if (parents.get(neighbor) == null) {
                        lonelyNodes[nodesVisited++] = neighbor;
                        edgeMap.put(neighbor, edge);
                        parents.put(neighbor, node);
                        depths.put(neighbor, new Integer(((Integer)depths.get(node)).intValue() + 1));
                    }
                }

            }
            // The final node should be what we want to save.
            node = lonelyNodes[nodesVisited - 1];
            int depth = ((Integer)depths.get(node)).intValue();

            // Determine if the final node can be kept.
            if (sourceLeaf == null) {
                // Now we have a source leaf node.
                sourceLeaf = node;
            } else if (targetLeaf == null) {
                // Now we have a target leaf node.
                targetLeaf = node;
            } else {
                // Compare the final node to the depths of the source and
                // target leaves and keep the paths that are farthest apart.
                int sourceLeafDepth = ((Integer)depths.get(sourceLeaf)).intValue();
                int targetLeafDepth = ((Integer)depths.get(targetLeaf)).intValue();

                // Only the shallower of the two kept leaves can be replaced, and only by a
                // strictly deeper one. Both leaves come from different branches, so the path
                // between them runs through the root. For example, with kept depths 2 and 4, a new
                // branch of depth 3 replaces the depth 2 leaf.
                if (sourceLeafDepth < targetLeafDepth) {
                    // Then the source leaf is closer to the root.
                    if (sourceLeafDepth < depth) {
                        // Then keep this source node.
                        sourceLeaf = node;
                    }
                } else {
                    // Then the target leaf is closer to the root.
                    if (targetLeafDepth < depth) {
                        // Then keep this target node.
                        targetLeaf = node;
                    }
                }
            }
        }

        // Create an array to hold the path.
        TSDNode[] path = new TSDNode[nodeCount];

        // Keep only the path between the two leaves. Add the root.
        int sourcePathLength;
        // A root without neighbors leaves both leaves null, which gives a one-node path. With one
        // neighbor, only the source side is filled.
        if (sourceLeaf != null) {
            sourcePathLength = ((Integer)depths.get(sourceLeaf)).intValue();
        } else {
            sourcePathLength = 0;
        }
        node = sourceLeaf;
        // After this loop nextNode equals sourcePathLength, which is the slot the root goes into.
        for (nextNode = 0; nextNode < sourcePathLength; nextNode++) {
            path[nextNode] = node;
            node = (TSDNode)parents.get(node);
        }

        // Add the root
        path[nextNode] = root;

        // Determine the number of nodes in the target path.
        int targetPathLength;
        if (targetLeaf != null) {
            targetPathLength = ((Integer)depths.get(targetLeaf)).intValue();
        } else {
            targetPathLength = 0;
        }

        // Add the nodes to the path array.
        node = targetLeaf;
        for (int nextTreePath = 0; nextTreePath < targetPathLength; nextTreePath++) {
            // The target side is written backwards from the end. With source depth 2 and target
            // depth 3: source leaf at 0, its parent at 1, root at 2, the target leaf at 5, down to
            // the root's neighbor at 3.
            path[nextNode + targetPathLength - nextTreePath] = node;
            node = (TSDNode)parents.get(node);
        }

        // Convert to a list.
        List pathList = new BasicList();
        // The list has sourcePathLength + targetPathLength + 1 entries. The root has no entry in
        // edgeMap, so its tag holds a null edge.
        for (nextNode = 0; nextNode <= sourcePathLength + targetPathLength; nextNode++) {
            pathList.add(new ConnectorTag(path[nextNode], edgeMap.get(path[nextNode])));
        }

        return pathList;
    }

    /**
     * Maps all nodes to the best representative from the path. If there are
     * multiple nodes to choose from along the same distance, the first node
     * found is selected to be the representative.
     *
     * @param path The path with the set of representative nodes.
     * @return A Map with the representative for each node.
     */
    private Map mapNodesToPath(List path) {
        // This is a breadth-first search started from all path nodes at once, each mapped to
        // itself. Every other node inherits the representative of the node that first reaches it,
        // so it gets a path node at the fewest steps.
        Map map = new TSHashMap();

        // Create array to do breadth-first search.
        TSDNode[] nodes = new TSDNode[graph.numberOfNodes()];

        // Initial list of nodes is the path.
        int visitedNodes = 0;
        int nextNode = 0;
        TSDNode node;
        for (Iterator iter = path.iterator(); iter.hasNext();) {
            node = (TSDNode)((ConnectorTag)iter.next()).getFirst();
            map.put(node, node);
            nodes[visitedNodes++] = node;
        }

        // Do breadth-first search
        Iterator iter;
        TSDNode neighbor;
        while (nextNode < visitedNodes) {
            // Get the node.
            node = nodes[nextNode++];

            // Traverse the neighbors.
            iter = node.adjacentNodeIterator();
            while (iter.hasNext()) {
                neighbor = (TSDNode)iter.next();
                // A node already in the map keeps its first representative; reaching it again at
                // the same distance changes nothing.
                if (map.get(neighbor) == null) {
                    map.put(neighbor, map.get(node));
                    nodes[visitedNodes++] = neighbor;
                }
            }
        }

        return map;
    }

    /**
     * Lays out the graph by levels. Picks the node with the lowest degree in
     * the level with the most nodes, then repeatedly runs a breadth-first
     * search from the farthest node of that level found so far.
     *
     * @param graph  The graph to layout out by level. Must have level defined.
     */
    private void layoutByLevel( TSDGraph graph ) {
        // Levels come from getLocalTop truncated to int. They must not be negative, because they
        // are used as array indexes below.
        int maxLevel = 0;
        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            maxLevel = (int)Math.max(maxLevel, node.getLocalTop());
        }

        // Count the nodes in each level.
        int[] levelCount = new int[maxLevel + 1];
        for (int level = 0; level <= maxLevel; level++) {
            levelCount[level] = 0;
        }

        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            levelCount[(int)node.getLocalTop()]++;
        }

        // Find the level with the most nodes.
        int minCount = 0;
        int bestLevel = 0;
        for (int level = 0; level <= maxLevel; level++) {
            // The strict comparison keeps the lowest level when several levels tie for the most
            // nodes.
            if (minCount < levelCount[level]) {
                minCount = levelCount[level];
                bestLevel = level;
            }
        }

        // Create a list of nodes from that level.
        List levelNodes = new BasicList();
        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            if (node.getLocalTop() == bestLevel) {
                levelNodes.add(node);
            }
        }

        // Select the node with the lowest degree.
        TSDNode firstTry = null;
        // Among equal degrees, the first node in graph order is kept.
        int minDegree = java.lang.Integer.MAX_VALUE;
        for (int nextNode = 0; nextNode < levelNodes.size(); nextNode++) {
            TSDNode node = (TSDNode)levelNodes.get(nextNode);
            int degree = node.degree();
            if (minDegree > degree) {
                minDegree = degree;
                firstTry = node;
            }
        }

        // Setup to do the BFS
        BreadthFirstTraversal search = new BreadthFirstTraversal();
        TraversalInput traverse = new TraversalInput(graph);
        NodeLevelIndex result = new NodeLevelIndex(graph.numberOfNodes());
        traverse.setUndirected(true);
        search.setInputData(traverse);
        search.setOutputData(result);

        // Repeatedly do a breadth-first search from the current node
        // and pick the farthest node of the level.
        for (int nextTry = 0; nextTry < Math.log(graph.numberOfNodes()) / Math.log(2.0); nextTry++) {
            // The enclosing loop runs ceil(log2 n) times: 8 nodes give 3 runs, 9 nodes give 4, and
            // a single node gives none.
            traverse.setStartNode(firstTry);
            search.run();

            // Find the farthest node and pick it.
            // firstTry keeps the current start node unless a farther one is found.
            int lastLevel = 0;
            for (int nextNode = 0; nextNode < levelNodes.size(); nextNode++) {
                TSDNode node = (TSDNode)levelNodes.get(nextNode);
                // The strict comparison keeps the first level node found at the greatest
                // breadth-first level.
                if (lastLevel < result.getNodeLevel(node)) {
                    lastLevel = result.getNodeLevel(node);
                    firstTry = node;
                }
            }
        }

        // Label the nodes based on their levels.
        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            // x is the breadth-first level from the last start node, so nodes at the same distance
            // share an x value.
            node.setLocalCenterX(result.getNodeLevel(node));
        }
    }

    /**
     * Counts, over the constraints of the input, the node pairs that run
     * left-to-right and those that run right-to-left.
     *
     * @return True if the right-to-left count does not exceed the
     * left-to-right count; false otherwise.
     */
    private boolean isBalanced() {

        Object obj;

        // crossAllCount counts left-to-right orderings, and crossZeroCount counts right-to-left
        // ones.
        int crossAllCount = 0;
        int crossZeroCount = 0;
        List segmentList = ((AnchorProblem)getInput()).getConstraints();

        for (Iterator iter = segmentList.iterator(); iter.hasNext();) {
            obj = iter.next();

            if (obj instanceof EdgeEndpoints) {
                EdgeEndpoints edge = (EdgeEndpoints)obj;
                List sourcePoints = edge.getSourceNodes();
                List targetPoints = edge.getTargetNodes();

                // A constraint with an empty side is skipped entirely.
                if (sourcePoints.size() > 0 &&
                    targetPoints.size() > 0) {

                    // If every source entry is ignored, minSource stays at Double.MAX_VALUE and
                    // maxSource at its negative. Every counted target then lies right of all
                    // sources and adds to crossAllCount.
                    double minSource = java.lang.Double.MAX_VALUE;
                    double maxSource = -java.lang.Double.MAX_VALUE;

                    for (Iterator sourceIter = sourcePoints.iterator(); sourceIter.hasNext();) {
                        // Each list entry is a HighlightableNode whose user object is a TSDNode;
                        // that TSDNode's own user object holds the x value. Entries whose inner
                        // user object is null are ignored.
                        TSDNode sourceNode = (TSDNode)((HighlightableNode)sourceIter.next()).getUserObject();
                        TSDNode node = (TSDNode)sourceNode.getUserObject();
                        if (node != null) {
                            double sourceValue = node.getLocalCenterX();
                            minSource = Math.min(minSource, sourceValue);
                            maxSource = Math.max(maxSource, sourceValue);
                        }
                    }

                    double minTarget = java.lang.Double.MAX_VALUE;
                    double maxTarget = -java.lang.Double.MAX_VALUE;

                    for (Iterator targetIter = targetPoints.iterator(); targetIter.hasNext();) {
                        TSDNode targetNode = (TSDNode)((HighlightableNode)targetIter.next()).getUserObject();
                        TSDNode node = (TSDNode)targetNode.getUserObject();
                        if (node != null) {
                            double targetValue = node.getLocalCenterX();
                            minTarget = Math.min(minTarget, targetValue);
                            maxTarget = Math.max(maxTarget, targetValue);
                        }
                    }

                    for (Iterator sourceIter = sourcePoints.iterator(); sourceIter.hasNext();) {
                        TSDNode node = (TSDNode)((HighlightableNode)sourceIter.next()).getUserObject();
                        TSDNode sourceNode = (TSDNode)node.getUserObject();
                        if (sourceNode != null) {
                            double value = sourceNode.getLocalCenterX();
                            // A source left of every target counts as left-to-right, and one right
                            // of every target as right-to-left. A source inside the target range
                            // counts for neither.
                            if (value < minTarget) {
                                crossAllCount++;
                            } else if (value > maxTarget) {
                                crossZeroCount++;
                            }
                        }
                    }

                    for (Iterator targetIter = targetPoints.iterator(); targetIter.hasNext();) {
                        TSDNode node = (TSDNode)((HighlightableNode)targetIter.next()).getUserObject();
                        TSDNode targetNode = (TSDNode)node.getUserObject();
                        if (targetNode != null) {
                            double value = targetNode.getLocalCenterX();
                            // For targets the directions flip: a target right of all sources is
                            // left-to-right.
                            if (value > maxSource) {
                                crossAllCount++;
                            } else if (value < minSource) {
                                crossZeroCount++;
                            }
                        }
                    }
                }
            }  // if instanceof EdgeEndpoints

            if (obj instanceof ChainSegment) {
                List pointList = ((ChainSegment)obj).getNodes();
                if (pointList.size() > 1) {
                    // Save first point on the list.
                    HighlightableNode previousPoint = (HighlightableNode)pointList.get(0);
                    HighlightableNode currentPoint;
                    for (Iterator listIter = pointList.listIterator(1); listIter.hasNext();) {
                        currentPoint = (HighlightableNode)listIter.next();
                        TSDNode node1 = (TSDNode)previousPoint.getUserObject();
                        TSDNode p1 = (TSDNode)node1.getUserObject();
                        TSDNode node2 = (TSDNode)currentPoint.getUserObject();
                        TSDNode p2 = (TSDNode)node2.getUserObject();
                        if (p1 != null && p2 != null) {
                            double x1 = p1.getLocalCenterX();
                            double x2 = p2.getLocalCenterX();
                            // Equal x values count for neither direction. A chain at x 0, 2, 1
                            // gives one count each way, and that tie still counts as balanced.
                            if (x1 < x2) {
                                crossAllCount++;
                            } else if (x1 > x2) {
                                crossZeroCount++;
                            }
                        }
                        previousPoint = currentPoint;
                    }
                }
            } // if instance of chainSegment
        }

        // The layout is balanced unless the right-to-left orderings
        // outnumber the left-to-right ones.
        return crossZeroCount <= crossAllCount;
    }

    /**
     * Mirrors the graph such that left-to-right is swapped to right-to-left.
     * This is accomplished by changing the sign to the x-coordinates.
     */
    private void mirror() {
        for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
            TSDNode node = (TSDNode)iter.next();
            // Negating flips left and right about zero: x values 0, 1, 2 become 0, -1, -2.
            node.setLocalCenterX(-node.getLocalCenterX());
        }
    }

    /**
     * Repeatedly averages each node's x coordinate with those of its
     * neighbors, then reassigns the x coordinates in sorted order.
     */
    private void smoothLayout() {
        Map averages = new TSHashMap();

        // Runs 2 * log2(n) passes, rounded up, so 8 nodes give 6 passes.
        for (int nextLoop = 0; nextLoop < 2.0 * Math.log(graph.numberOfNodes()) / Math.log(2.0); nextLoop++) {
            for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
                TSDNode node = (TSDNode)iter.next();

                // Start with the node's center.
                double avgValue = node.getLocalCenterX();

                // Add up the neighbors values.
                Iterator edges = node.adjacentNodeIterator();
                while (edges.hasNext()) {
                    TSDNode neighbor = (TSDNode)edges.next();
                    avgValue += neighbor.getLocalCenterX();
                }

                // All averages come from the previous x values before any are written, so node
                // order does not matter. For example, x 0 with neighbors at 2 and 4 averages to 2.
                averages.put(node, new Double(avgValue / (node.degree() + 1)));
            }

            // Store the new layout.
            for (Iterator iter = graph.nodes().iterator(); iter.hasNext();) {
                TSDNode node = (TSDNode)iter.next();
                node.setLocalCenterX(((Double)averages.get(node)).doubleValue());
            }

            // Sort the nodes by their x coordinates.
            SortedLayoutTask sortLayout = new SortedLayoutTask();
            ComparatorSettings comparatorSettings = new ComparatorSettings();

            comparatorSettings.setNodes(graph.nodes());
            comparatorSettings.setUseValueProvider(false);
            comparatorSettings.setValueProvider(new ValueProvider() {

                public double getX(Object o) {
                    return -1;
                }

                public double getY(Object o) {
                    return 1;
                }
            });

            // Equal x values compare as 0.
            comparatorSettings.setComparator(new Comparator() {

                public int compare(Object o1, Object o2) {
                    TSDNode n1 = (TSDNode)o1;
                    TSDNode n2 = (TSDNode)o2;

                    double pos1 = n1.getLocalCenterX();
                    double pos2 = n2.getLocalCenterX();

                    if (pos1 < pos2) {
                        return -1;
                    } else if (pos1 > pos2) {
                        return 1;
                    } else { // pos1 == pos2
                        return 0;
                    }
                }
            });

            sortLayout.setInputData(comparatorSettings);

            // Execute the sorting algorithm.
            sortLayout.process();
            DataHolder result =
                    (DataHolder)sortLayout.getResult();


            // Assign coordinates in left-to-right order.
            TopologicalSortTask orderTask = new TopologicalSortTask();

            GraphAdapter input = new GraphAdapter(result.getValue());
            NodeOrdering3 ordering =
                    new NodeOrdering3(result.getValue().numberOfNodes());
            orderTask.setInputData(input);
            orderTask.setOutputData(ordering);
            orderTask.run();

            // Iterate over the nodes and set their positions.
            TSDNode node;
            double xCoord = 0;
            for (java.util.ListIterator nodeIter =
                    ordering.getOrderedNodes().listIterator(); nodeIter.hasNext();) {
                node = (TSDNode)((AnnotatedNode)nodeIter.next()).getAnnotation();
                // Final x values are the consecutive integers 0, 1, 2, ... in topological order,
                // so averaging decides only the order, not the spacing.
                node.setLocalCenterX(xCoord++);
            }

        }
    }
}
