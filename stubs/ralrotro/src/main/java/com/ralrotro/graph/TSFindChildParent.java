// Stand-in: plain replacement for the graph library's missing relative finder; holds only the members the existing code calls.
package com.ralrotro.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the nodes and edges reached from a node by following its in-edges (TSNode.IN_EDGES,
 * to their source nodes), out-edges (TSNode.OUT_EDGES, to their target nodes) or both, breadth
 * first, for the given number of levels (any value below 1 means no limit).
 */
public class TSFindChildParent {
    protected final TSNode node;

    protected final List nodeList;

    protected final List edgeList;

    protected final long depth;

    protected final int type;

    // Whether edges not connected in the node's graph (intergraph edges) are followed too.
    protected final boolean includeDisconnected;

    public TSFindChildParent(TSNode node, List nodeList, List edgeList, long depth, int type, boolean includeDisconnected) {
        this.node = node;
        this.nodeList = nodeList;
        this.edgeList = edgeList;
        this.depth = depth;
        this.type = type;
        this.includeDisconnected = includeDisconnected;
    }

    /**
     * The edges to follow from the given node.
     */
    protected List edgesOf(TSNode current) {
        List edges = new ArrayList();
        if ((this.type & TSNode.IN_EDGES) != 0) {
            edges.addAll(current.inEdges());
        }
        if ((this.type & TSNode.OUT_EDGES) != 0) {
            edges.addAll(current.outEdges());
        }
        if (this.includeDisconnected) {
            for (Object e : current.disconnectedEdges()) {
                TSEdge edge = (TSEdge) e;
                if (((this.type & TSNode.IN_EDGES) != 0 && edge.getTargetNode() == current)
                    || ((this.type & TSNode.OUT_EDGES) != 0 && edge.getSourceNode() == current)) {
                    edges.add(edge);
                }
            }
        }
        return edges;
    }

    public void run() {
        List visited = new ArrayList();
        visited.add(this.node);
        List level = new ArrayList();
        level.add(this.node);
        long remaining = this.depth;
        while (!level.isEmpty() && (this.depth < 1 || remaining-- > 0)) {
            List next = new ArrayList();
            for (Object n : level) {
                TSNode current = (TSNode) n;
                for (Object e : edgesOf(current)) {
                    TSEdge edge = (TSEdge) e;
                    TSNode other = edge.getOtherNode(current);
                    if (this.edgeList != null && !this.edgeList.contains(edge)) {
                        this.edgeList.add(edge);
                    }
                    if (other != null && !visited.contains(other)) {
                        visited.add(other);
                        next.add(other);
                        if (this.nodeList != null) {
                            this.nodeList.add(other);
                        }
                    }
                }
            }
            level = next;
        }
    }
}
