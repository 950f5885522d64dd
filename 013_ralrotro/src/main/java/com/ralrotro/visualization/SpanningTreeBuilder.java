/*
 * Builds a spanning forest over a graph of LeafNode and VisualEdge items and copies it into a
 * fresh mirror graph. It then searches for a block size at which cutting that forest yields a
 * split count within a target range. solve drives the run: selectTreeEdges grows the forest, solve
 * builds the mirror and its two-way maps, and balanceSplits calls buildLaplacian with varying
 * block sizes. Each buildLaplacian call cuts components with assignComponents, fills an
 * AdjacencyLists matrix and passes it to a new MatrixSplitter, which solve returns. The shared
 * maps and counters are fields set by solve, so solve must run first.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.common.LinkedQueueList;
import com.ralrotro.common.QueueList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Selects a weighted spanning tree and balances component splits.
class SpanningTreeBuilder {

    MatrixSplitter solve(TSGraph source) {
        graph = source;
        List treeEdges = selectTreeEdges();
        TSGraphManager manager = new TSGraphManager();
        TSGraph mirrorGraph = manager.addGraph();
        // Each map holds both directions (leaf to mirror node and back, edge to mirror edge and
        // back), hence twice the size.
        nodeMirror = new TSHashMap(graph.numberOfNodes() * 2);
        edgeMirror = new TSHashMap(treeEdges.size() * 2);
        for (LeafNode leaf : (List<LeafNode>) graph.nodes()) {
            TSNode node = mirrorGraph.addNode();
            nodeMirror.put(leaf, node);
            nodeMirror.put(node, leaf);
        }
        // Only tree edges are mirrored, so the mirror graph is a forest over all leaf nodes.
        for (VisualEdge visualEdge : (List<VisualEdge>) treeEdges) {
            LeafNode sourceNode = (LeafNode) visualEdge.getSourceNode();
            LeafNode targetNode = (LeafNode) visualEdge.getTargetNode();
            TSEdge mirrorEdge = mirrorGraph.addEdge((TSNode) nodeMirror.get(sourceNode), (TSNode) nodeMirror.get(targetNode));
            edgeMirror.put(visualEdge, mirrorEdge);
            edgeMirror.put(mirrorEdge, visualEdge);
        }
        balanceSplits(mirrorGraph);
        return result;
    }

    private List selectTreeEdges() {
        maxWeight = 0.0;
        minWeight = 1E100;

        // Requires a non-empty graph, because get(0) is taken before any check.
        LeafNode startNode = (LeafNode) graph.nodes().get(0);
        double u = 0.0;
        // The start node has the largest weightSum / degree; ties keep the earlier node, and the
        // first node stays when no average exceeds 0.
        for (LeafNode node : (List<LeafNode>) graph.nodes()) {
            for (Iterator iter = node.outAndInEdgeIterator(); iter.hasNext(); ) {
                double weight = ((VisualEdge) iter.next()).weight;
                maxWeight = Math.max(maxWeight, weight);
                minWeight = Math.min(minWeight, weight);
            }
            double size = 0.0;
            if (node.degree() > 0) {
                size = node.weightSum / node.degree();
            }
            if (size > u) {
                u = size;
                startNode = node;
            }
        }

        // With no edges, the range is set to 0..1 so the bucket formula below has a nonzero
        // divisor.
        if (graph.numberOfEdges() == 0) {
            minWeight = 0.0;
            maxWeight = 1.0;
        }
        // Widens the range above the heaviest weight. Example: weights 1..5 give maxWeight 5 +
        // 0.01 + 10 = 15.01, so weight 5 maps to (4 / 14.01) * 10 ≈ 2.86, bucket 2.
        maxWeight += 0.01 + minWeight * 10.0;

        List treeEdges = new TSArrayList();
        QueueList queues[] = new QueueList[10];
        for (int i = 0; i < 10; ++i) {
            queues[i] = new LinkedQueueList();
        }

        // Seeds enter at minWeight, which is bucket 0.
        pushBucket(queues, startNode, minWeight);

        Set visited = new HashedSet();
        visited.add(startNode);

        // Counts nodes queued but not yet polled.
        int count = 1;
        Iterator startIter = graph.nodes().iterator();
        LeafNode currentNode;
        // A node is marked visited when first reached, so its tree edge is the first edge that
        // reaches it; the buckets only decide which queued node expands next.
        while ((currentNode = pollBucket(queues)) != null) {
            --count;
            for (Iterator iter = currentNode.outAndInEdgeIterator(); iter.hasNext(); ) {
                VisualEdge edge = (VisualEdge) iter.next();
                LeafNode otherNode = (LeafNode) edge.getOtherNode(currentNode);
                if (!visited.contains(otherNode)) {
                    visited.add(otherNode);
                    pushBucket(queues, otherNode, edge.weight);
                    count++;
                    treeEdges.add(edge);
                }
            }
            // When the queue empties, the next unvisited node in graph order seeds a new tree, so
            // a disconnected graph yields a spanning forest.
            if (count == 0) {
                while (startIter.hasNext() && count == 0) {
                    LeafNode nextStartNode = (LeafNode) startIter.next();
                    if (!visited.contains(nextStartNode)) {
                        visited.add(nextStartNode);
                        pushBucket(queues, nextStartNode, minWeight);
                        count++;
                    }
                }
            }
        }

        return treeEdges;
    }

    /**
     * Returns the oldest node of the highest non-empty bucket, or null once all buckets are empty,
     * which ends the loop in selectTreeEdges.
     */
    private LeafNode pollBucket(QueueList queues[]) {
        LeafNode result = null;
        boolean found = false;
        for (int i = 9; i >= 0 && !found; --i) {
            if (!queues[i].isEmpty()) {
                result = (LeafNode) queues[i].removeFirst();
                found = true;
            }
        }
        return result;
    }

    private void pushBucket(QueueList queues[], LeafNode node, double weight) {
        // Index is floor((weight - min) / (max - min) * 10), capped at 9.
        queues[Math.min((int) ((weight - minWeight) / (maxWeight - minWeight) * 10), 9)].add(node);
    }

    private void balanceSplits(TSGraph mirrorGraph) {
        int nodeCount = graph.numberOfNodes();

        nodeIndex = new TSHashMap(nodeCount);
        // Example: 10 edges with dimension 4 give edgeCount 5, minSplits 2 * 5 = 10 and maxSplits
        // 20.
        int edgeCount = graph.numberOfEdges() / 2;
        int index = 0;
        for (LeafNode leaf : (List<LeafNode>) graph.nodes()) {
            nodeIndex.put(leaf, new Integer(index));
            index++;
        }

        int minSplits = Math.max(1, dimension / 2) * edgeCount;
        int maxSplits = dimension * edgeCount;
        int maxBlockSize = nodeCount;
        int minBlockSize = 0;
        // Integer division applies before the root: 50 nodes give sqrt(25) + 1 = 6.
        blockSize = (int) (Math.sqrt(nodeCount / 2) + 1);
        boolean fixed = false;
        int splits = buildLaplacian(mirrorGraph, minSplits);
        // Shrinks the block size by about a third per step (6 to 3 to 1) until the splits reach
        // minSplits or the size is 1, keeping the last larger size as the upper bound.
        while (splits < minSplits && blockSize > 1) {
            maxBlockSize = blockSize;
            blockSize = (int) (blockSize / 1.5) - 1;
            blockSize = Math.max(blockSize, 1);
            splits = buildLaplacian(mirrorGraph, minSplits);
        }
        // Bisects between the bounds, lowering the upper bound on too few splits and raising the
        // lower bound on too many, until the count lands in range or the bounds are adjacent.
        if (splits > minSplits) {
            minBlockSize = blockSize;
            boolean done = false;
            // Binary search on the block size until the split count is in range
            while (maxBlockSize - minBlockSize >= 2 && !done) {
                blockSize = (maxBlockSize + minBlockSize) / 2;
                int count = buildLaplacian(mirrorGraph, maxSplits);
                if (count < minSplits) {
                    maxBlockSize = blockSize;
                    fixed = true;
                }
                else if (count > maxSplits) {
                    minBlockSize = blockSize;
                    fixed = false;
                }
                else {
                    fixed = true;
                    done = true;
                }
            }
            // If the last probe gave too many splits, the upper bound is used and rechecked.
            if (!fixed) {
                blockSize = maxBlockSize;
                if (buildLaplacian(mirrorGraph, maxSplits) > maxSplits) {
                    throw new RuntimeException("fill");
                }
            }
        }
    }

    /**
     * Returns the MatrixSplitter's split count for limit n; the matrix and the splitter from this
     * call stay in the matrix and result fields.
     */
    private int buildLaplacian(TSGraph graph, int n) {
        componentCount = 0;
        componentIndex = new TSHashMap(graph.numberOfNodes());
        lowLink = new TSHashMap(graph.numberOfNodes());
        // Each unreached node starts a traversal, and the count is bumped after it to close that
        // traversal's last component.
        for (TSNode node : (List<TSNode>) graph.nodes()) {
            if (lowLink.get(node) == null) {
                assignComponents(node);
                componentCount++;
            }
        }

        AdjacencyLists laplacian = new AdjacencyLists(graph.numberOfNodes());
        TSNode proxies[] = new TSNode[componentCount];
        TSGraph proxyGraph = new TSGraph();

        for (int i = 0; i < componentCount; i++) {
            proxies[i] = proxyGraph.addNode();
        }
        // Each tree edge writes its negated weight at its endpoints' indices, found through
        // edgeMirror and nodeIndex; an edge that crosses components also links their proxies.
        for (TSEdge edge : (List<TSEdge>) graph.edges()) {
            TSNode sourceNode = edge.getSourceNode();
            TSNode targetNode = edge.getTargetNode();
            int sourceGroup = ((Integer) componentIndex.get(sourceNode)).intValue();
            int targetGroup = ((Integer) componentIndex.get(targetNode)).intValue();
            if (sourceGroup != targetGroup) {
                proxyGraph.addEdge(proxies[sourceGroup], proxies[targetGroup]);
            }

            VisualEdge mirrorEdge = (VisualEdge) edgeMirror.get(edge);
            int u = ((Integer) nodeIndex.get(mirrorEdge.getSourceNode())).intValue();
            int v = ((Integer) nodeIndex.get(mirrorEdge.getTargetNode())).intValue();
            laplacian.setWeight(u, v, -mirrorEdge.weight);
        }

        // An original edge enters only when its endpoints lie in different components and no proxy
        // edge joins that pair yet, so this loop adds at most one edge per pair.
        for (VisualEdge edge : (List<VisualEdge>) this.graph.edges()) {
            LeafNode sourceNode = (LeafNode) edge.getSourceNode();
            LeafNode targetNode = (LeafNode) edge.getTargetNode();

            TSNode u = (TSNode) nodeMirror.get(sourceNode);
            TSNode v = (TSNode) nodeMirror.get(targetNode);

            int sourceGroup = ((Integer) componentIndex.get(u)).intValue();
            int targetGroup = ((Integer) componentIndex.get(v)).intValue();
            if (sourceGroup != targetGroup && !proxyGraph.hasUndirectedEdge(proxies[sourceGroup], proxies[targetGroup])) {
                proxyGraph.addEdge(proxies[sourceGroup], proxies[targetGroup]);

                int i = ((Integer) nodeIndex.get(sourceNode)).intValue();
                int j = ((Integer) nodeIndex.get(targetNode)).intValue();
                laplacian.setWeight(i, j, -edge.weight);
            }
        }

        fillDiagonal(laplacian);

        result = new MatrixSplitter();
        int splitCount = result.split(graph.numberOfNodes(), laplacian, n);
        matrix = laplacian;
        return splitCount;
    }

    /**
     * Rows follow graph node order, matching the nodeIndex built in balanceSplits.
     */
    private void fillDiagonal(AdjacencyLists laplacian) {
        int index = 0;
        for (LeafNode leaf : (List<LeafNode>) graph.nodes()) {
            laplacian.addHalfEdge(index, index, leaf.selfWeight);
            index++;
        }

        for (int i = 0; i < laplacian.getNodeCount(); i++) {
            List neighbors = laplacian.getNeighbors(i);
            for (int iter = 0, cout = neighbors.size(); iter < cout; iter++) {
                int u = i;
                int v = i;
                laplacian.addHalfEdge(u, v, -((WeightedNode) neighbors.get(iter)).getWeight() +
                    laplacian.getWeight(u, v));
            }
        }
    }

    /**
     * Depth-first over the tree: a node is marked 0 when first on top of the stack and finalized
     * when it surfaces again. Its size is 1 plus its two largest neighbour values, and reaching
     * blockSize closes the component. Example: blockSize 3 and two finished leaf children of size
     * 1 give 1 + 1 + 1 = 3, which closes it.
     */
    private void assignComponents(TSNode node) {
        List stack = new LinkedQueueList();
        stack.add(node);
        while (!stack.isEmpty()) {
            TSNode currentNode = (TSNode) stack.get(stack.size() - 1);
            if (lowLink.get(currentNode) == null) {
                lowLink.put(currentNode, new Integer(0));
                for (Iterator iter = currentNode.outAndInEdgeIterator(); iter.hasNext(); ) {
                    TSNode nextNode = ((TSEdge) iter.next()).getOtherNode(currentNode);
                    if (lowLink.get(nextNode) == null) {
                        stack.add(nextNode);
                    }
                }
            }
            else {
                stack.remove(stack.size() - 1);
                componentIndex.put(currentNode, new Integer(componentCount));
                int highestLink = 0;
                int secondHighestLink = 0;
                for (Iterator iter = currentNode.outAndInEdgeIterator(); iter.hasNext(); ) {
                    TSNode otherNode = ((TSEdge) iter.next()).getOtherNode(currentNode);
                    Integer link = (Integer) lowLink.get(otherNode);
                    if (link.intValue() > highestLink) {
                        secondHighestLink = highestLink;
                        highestLink = link.intValue();
                    }
                    else if (link.intValue() > secondHighestLink) {
                        secondHighestLink = link.intValue();
                    }
                }
                int size = highestLink + secondHighestLink + 1;
                // A closing node keeps value 0, so its parent does not count the closed part.
                if (size >= blockSize) {
                    componentCount++;
                }
                else {
                    lowLink.put(currentNode, new Integer(size));
                }
            }
        }
    }

    public int getDimension() {
        return dimension;
    }

    /**
     * Scales the split range in balanceSplits; the default is 4.
     */
    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    private double maxWeight;
    private double minWeight;
    private Map nodeIndex;
    private Map nodeMirror;
    private Map edgeMirror;
    /**
     * Component size threshold read by assignComponents and changed by balanceSplits between
     * buildLaplacian calls.
     */
    private int blockSize;
    private Map componentIndex;
    /**
     * Per-node size left after cuts; a null entry means the node has not been reached in the
     * current buildLaplacian call.
     */
    private Map lowLink;
    private int componentCount;
    private int dimension = 4;
    /**
     * Package-visible matrix from the most recent buildLaplacian call.
     */
    AdjacencyLists matrix;
    private MatrixSplitter result;
    private TSGraph graph;

}
