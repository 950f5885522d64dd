/*
 * Orders the input graph's nodes greedily and outputs, as a HierarchyResult, the edges collected
 * along the way. Each step takes a source with no remaining in-edges first, then a sink with no
 * remaining out-edges. Otherwise it takes the node with the largest out-degree minus in-degree
 * among those that no relevant edge from an unordered node still enters. Placing a node lowers its
 * neighbors' remaining degrees and re-queues them. The edges kept are a source's out-edges or a
 * sink's in-edges that lead to still unordered nodes.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.common.ObjectLinkedList;
import com.ralrotro.common.ObjectQueue;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopologicalOrder extends AlgorithmBase {
    /**
     * Edges listed by the input holder; only these feed the pending counts.
     */
    private Set relevantEdges;
    private Map inDegrees;
    private Map outDegrees;
    /**
     * Per node, how many relevant edges still enter it from unordered nodes; only nodes at zero
     * may enter a bucket.
     */
    private Map pendingCounts;
    private ObjectQueue sourceQueue;
    private ObjectQueue sinkQueue;
    /**
     * Buckets indexed by out-degree minus in-degree plus inDegreeOffset; no non-empty bucket lies
     * above currentBucket, because enqueueNode raises it whenever it adds higher.
     */
    private ObjectQueue[] buckets;
    private int inDegreeOffset;
    private int currentBucket;
    private Set orderedNodes;

    @Override
    protected void execute() {
        initialize();
        List edges = new ObjectLinkedList();
        while (true) {
            // Runs until every node is ordered; a node can sit in several queues at once, so stale
            // copies are dropped by the contains check below.
            if (orderedNodes.size() < getInputGraph().numberOfNodes()) {
                TSNode currentNode = null;
                boolean isSource = false;
                if (!sourceQueue.isEmpty()) {
                    currentNode = (TSNode)sourceQueue.removeFirst();
                    isSource = true;
                } else if (!sinkQueue.isEmpty()) {
                    currentNode = (TSNode)sinkQueue.removeFirst();
                    isSource = false;
                } else {
                    // Walks down to the highest non-empty bucket, which relies on some bucket
                    // holding a node at this point.
                    while (buckets[currentBucket].isEmpty()) {
                        currentBucket--;
                    }
                    currentNode = (TSNode)buckets[currentBucket].removeFirst();
                    isSource = true;
                }
                if (!orderedNodes.contains(currentNode)) {
                    processNode(currentNode);
                    // processNode has already marked the node, so these loops keep only edges
                    // whose other end is still unordered; nodes taken from a bucket are handled
                    // like sources.
                    if (isSource) {
                        for (Iterator outIter =
                                currentNode.outEdges().iterator();
                            outIter.hasNext();) {
                            TSEdge outEdge = (TSEdge)outIter.next();
                            if (!orderedNodes.contains(outEdge.getTargetNode())) {
                                edges.add(outEdge);
                            }
                        }
                    } else {
                        for (Iterator inIter = currentNode.inEdges().iterator();
                            inIter.hasNext();) {
                            TSEdge inEdge = (TSEdge)inIter.next();
                            if (!orderedNodes.contains(inEdge.getSourceNode())) {
                                edges.add(inEdge);
                            }
                        }
                    }
                }
                continue;
            }
            // The output items are the collected edges, in the order they were added.
            HierarchyResult list = new HierarchyResult();
            list.setItems(edges);
            setOutput(list);
            return;
        }
    }

    private void initialize() {
        relevantEdges = new ObjectHashSet(((ItemHolder)getInput()).getItems());
        initDegreeMaps();
        initQueues();
        orderedNodes = new ObjectHashSet();
    }

    /**
     * Each node's graph degrees become its starting remaining degrees, and each relevant edge adds
     * one to its target's pending count, so a node entered by two of them starts at 2.
     */
    private void initDegreeMaps() {
        inDegrees = new TSHashMap(getInputGraph().numberOfNodes());
        outDegrees = new TSHashMap(getInputGraph().numberOfNodes());
        pendingCounts = new TSHashMap(getInputGraph().numberOfNodes());
        for (Iterator nodeIter = getInputGraph().nodes().iterator(); nodeIter
            .hasNext();) {
            TSNode n = (TSNode)nodeIter.next();
            setInDegree(n, n.inDegree());
            setOutDegree(n, n.outDegree());
            setPendingCount(n, 0);
        }
        for (Iterator edgeIter = relevantEdges.iterator(); edgeIter.hasNext();) {
            TSEdge e = (TSEdge)edgeIter.next();
            setPendingCount(
                e.getTargetNode(),
                getPendingCount(e.getTargetNode()) + 1);
        }
    }

    /**
     * A bucketed node has in-degree and out-degree of at least 1, so maxIn + out - in runs from 1
     * to maxOut + maxIn - 1 and always fits. With maxOut 3 and maxIn 2 there are 5 buckets, and a
     * node with out 1 and in 2 goes to bucket 1. A graph without edges gets no buckets, and then
     * every node is a source.
     */
    private void initQueues() {
        sourceQueue = new ObjectLinkedList();
        sinkQueue = new ObjectLinkedList();
        int maxOut = 0;
        int maxIn = 0;
        for (Iterator nodeIter = getInputGraph().nodes().iterator(); nodeIter
            .hasNext();) {
            TSNode n = (TSNode)nodeIter.next();
            if (n.outDegree() > maxOut) {
                maxOut = n.outDegree();
            }
            if (n.inDegree() > maxIn) {
                maxIn = n.inDegree();
            }
        }
        buckets = new ObjectLinkedList[maxOut + maxIn];
        for (int index = 0; index < maxOut + maxIn; index++) {
            buckets[index] = new ObjectLinkedList();
        }
        inDegreeOffset = maxIn;
        currentBucket = maxOut + maxIn - 1;
        for (Iterator nodeIter = getInputGraph().nodes().iterator(); nodeIter
            .hasNext();) {
            TSNode n = (TSNode)nodeIter.next();
            enqueueNode(n);
        }
    }

    private void setInDegree(TSNode node, int degree) {
        inDegrees.put(node, new Integer(degree));
    }

    private int getInDegree(TSNode node) {
        return ((Integer)inDegrees.get(node)).intValue();
    }

    private void setOutDegree(TSNode node, int degree) {
        outDegrees.put(node, new Integer(degree));
    }

    private int getOutDegree(TSNode node) {
        return ((Integer)outDegrees.get(node)).intValue();
    }

    private void setPendingCount(TSNode node, int count) {
        pendingCounts.put(node, new Integer(count));
    }

    private int getPendingCount(TSNode node) {
        return ((Integer)pendingCounts.get(node)).intValue();
    }

    /**
     * Picks a queue from the node's remaining degrees. A node with both degrees positive but
     * pending relevant edges is queued nowhere until processNode brings its count to 0. The same
     * node can be added again each time its degrees change.
     */
    private void enqueueNode(TSNode node) {
        int inDegree = getInDegree(node);
        int outDegree = getOutDegree(node);
        if (inDegree == 0) {
            sourceQueue.add(node);
        } else if (outDegree == 0) {
            sinkQueue.add(node);
        } else {
            if (getPendingCount(node) == 0) {
                // buckets are indexed by out-degree minus in-degree, shifted to be non-negative
                int index = inDegreeOffset + outDegree - inDegree;
                buckets[index].add(node);
                if (index > currentBucket) {
                    currentBucket = index;
                }
            }
        }
    }

    /**
     * Marks the node ordered, then updates each unordered neighbor and re-queues it: across
     * out-edges it lowers the in-degree, plus the pending count for relevant edges, and across
     * in-edges it lowers the out-degree.
     */
    private void processNode(TSNode node) {
        orderedNodes.add(node);
        for (Iterator outIter = node.outEdges().iterator(); outIter.hasNext();) {
            TSEdge e = (TSEdge)outIter.next();
            TSNode neighbor = e.getTargetNode();
            if (!orderedNodes.contains(neighbor)) {
                setInDegree(neighbor, getInDegree(neighbor) - 1);
                if (relevantEdges.contains(e)) {
                    setPendingCount(neighbor, getPendingCount(neighbor) - 1);
                }
                enqueueNode(neighbor);
            }
        }
        for (Iterator inIter = node.inEdges().iterator(); inIter.hasNext();) {
            TSEdge e = (TSEdge)inIter.next();
            TSNode neighbor = e.getSourceNode();
            if (!orderedNodes.contains(neighbor)) {
                setOutDegree(neighbor, getOutDegree(neighbor) - 1);
                enqueueNode(neighbor);
            }
        }
    }

    /**
     * Removes every graph edge not among the input items and runs a RoutingLayoutStep on what
     * remains to fill an AcyclicOption. It reinserts the removed edges before reading the answer,
     * so the test covers only the input edges.
     */
    private boolean isAcyclic() {
        ItemHolder handler = (ItemHolder)getInput();
        TSGraph graph = handler.getOwnerGraph();
        List candidateEdges = new ObjectLinkedList(graph.edges());
        candidateEdges.removeAll(new ObjectHashSet(handler.getItems()));
        for (Iterator it = candidateEdges.iterator(); it.hasNext();) {
            TSEdge e = (TSEdge)it.next();
            graph.remove(e);
        }
        RoutingLayoutStep router = new RoutingLayoutStep();
        EmptyLabelGraph context = new EmptyLabelGraph(graph);
        AcyclicOption resultHolder = new AcyclicOption();
        router.setInputData(context);
        router.setOutputData(resultHolder);
        router.run();
        for (Iterator it = candidateEdges.iterator(); it.hasNext();) {
            TSEdge e = (TSEdge)it.next();
            graph.insert(e);
        }
        return resultHolder.isAcyclic();
    }
}
