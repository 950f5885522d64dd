// Stand-in: plain replacement for the graph library's missing graph manager copier; holds only the members the existing code calls.
package com.ralrotro.graph;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies the graphs of one graph manager (with their nested graphs and the intergraph edges)
 * into another, and remembers which copy belongs to which original.
 */
public class TSGraphManagerCopy {
    private final TSGraphManager source;

    private final TSGraphManager target;

    private final Map copies = new HashMap();

    private final Map originals = new HashMap();

    public TSGraphManagerCopy(TSGraphManager source, TSGraphManager target) {
        this.source = source;
        this.target = target;
    }

    public void run() {
        TSGraph.map(this.source, this.target, this.copies, this.originals);
        // Top graphs only; nested graphs come along with the nodes and edges holding them.
        for (Object g : new ArrayList(this.source.graphs())) {
            TSGraph graph = (TSGraph) g;
            if (graph.getParent() == null && !this.copies.containsKey(graph)) {
                TSGraph copy = this.target.addGraph();
                copy.copy(graph, true, this.copies, this.originals, true, true);
                TSGraph.map(graph, copy, this.copies, this.originals);
            }
        }
        if (this.source instanceof TSDGraphManager && this.target instanceof TSDGraphManager) {
            TSDGraphManager from = (TSDGraphManager) this.source;
            TSDGraphManager to = (TSDGraphManager) this.target;
            if (from.getMainDisplayGraph() != null) {
                to.setMainDisplayGraph((TSDGraph) this.copies.get(from.getMainDisplayGraph()));
            }
            if (from.getAnchorGraph() != null) {
                to.setAnchorGraph((TSDGraph) this.copies.get(from.getAnchorGraph()));
            }
        }
        List intergraphEdges = new ArrayList(this.source.intergraphEdges());
        for (Object e : intergraphEdges) {
            TSEdge edge = (TSEdge) e;
            TSNode sourceCopy = (TSNode) this.copies.get(edge.getSourceNode());
            TSNode targetCopy = (TSNode) this.copies.get(edge.getTargetNode());
            if (sourceCopy != null && targetCopy != null) {
                TSEdge copy = this.target.addEdge(edge.getType(), sourceCopy, targetCopy);
                copy.copy(edge, false);
                TSGraph.map(edge, copy, this.copies, this.originals);
            }
        }
    }

    public TSGraphManager getSource() {
        return this.source;
    }

    public TSGraphManager getTarget() {
        return this.target;
    }

    /**
     * The copy of the given original, or null if it was not copied.
     */
    public Object getCopyObject(Object original) {
        return this.copies.get(original);
    }

    /**
     * The original of the given copy, or null.
     */
    public Object getOriginalObject(Object copy) {
        return this.originals.get(copy);
    }
}
