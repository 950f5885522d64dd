// Stand-in: plain replacement for the graph library's missing drawing graph manager; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSDChildGraphForest;
import com.ralrotro.drawing.complexity.TSFoldingManager;
import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDEventManager;
import com.ralrotro.graph.TSChildGraphForest;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * The graph manager of a drawing: besides the graphs it keeps the main display graph, the anchor
 * graph (the top graph coordinates are given in), and the nesting, hiding and folding managers.
 */
public class TSDGraphManager extends TSGraphManager {
    private static final long serialVersionUID = 1L;

    private TSDGraph mainDisplayGraph;

    private TSDGraph anchorGraph;

    private boolean boundsUpdatingEnabled = true;

    private boolean readingInProgress;

    private TSNestingManager nestingManager;

    private TSHidingManager hidingManager;

    private TSFoldingManager foldingManager;

    protected TSEventManager newEventManager() {
        return new TSDEventManager();
    }

    protected TSChildGraphForest newChildGraphForest() {
        return new TSDChildGraphForest();
    }

    protected TSGraph newGraph() {
        return new TSDGraph();
    }

    public TSEdge newEdge(int type) {
        return new TSDEdge();
    }

    protected TSNestingManager newNestingManager() {
        return new TSNestingManager(this);
    }

    public TSNestingManager getNestingManager() {
        if (this.nestingManager == null) {
            this.nestingManager = newNestingManager();
        }
        return this.nestingManager;
    }

    public TSHidingManager getHidingManager() {
        if (this.hidingManager == null) {
            this.hidingManager = new TSHidingManager(this);
        }
        return this.hidingManager;
    }

    public TSFoldingManager getFoldingManager() {
        if (this.foldingManager == null) {
            this.foldingManager = new TSFoldingManager(this);
        }
        return this.foldingManager;
    }

    // ---- main display and anchor graphs ----

    public TSDGraph getMainDisplayGraph() {
        return this.mainDisplayGraph;
    }

    public void setMainDisplayGraph(TSDGraph graph) {
        this.mainDisplayGraph = graph;
        if (this.anchorGraph == null) {
            this.anchorGraph = graph;
        }
    }

    /**
     * The anchor graph, by default the main display graph.
     */
    public TSDGraph getAnchorGraph() {
        return this.anchorGraph != null ? this.anchorGraph : this.mainDisplayGraph;
    }

    public void setAnchorGraph(TSDGraph graph) {
        this.anchorGraph = graph;
    }

    // ---- state ----

    public boolean isBoundsUpdatingEnabled() {
        return this.boundsUpdatingEnabled;
    }

    public void setBoundsUpdatingEnabled(boolean value) {
        this.boundsUpdatingEnabled = value;
    }

    public boolean isFileReadingInProgress() {
        return this.readingInProgress;
    }

    public void setReadingInProgress(boolean value) {
        this.readingInProgress = value;
    }

    public void setGeometryChangeNotified(boolean value) {
        for (Object g : graphs(true)) {
            ((TSDGraph) g).setGeometryChangeNotified(value);
        }
    }

    public void updateBounds() {
        for (Object g : graphs(true)) {
            ((TSDGraph) g).updateBounds();
        }
    }

    /**
     * Whether the manager holds nested graphs.
     */
    public boolean deep() {
        return getChildGraphForest().numberOfEdges() > 0;
    }

    /**
     * Marks the copied node expanded, as its original was.
     */
    public void expandNodeOnCopy(TSDNode node) {
        getNestingManager().expandNode(node);
    }

    // ---- lists and counts ----

    /**
     * The graphs, filtered by the reachability bits of the mask (0x40 reachable, 0x80 not).
     */
    public List buildGraphs(int filterMask) {
        List result = new TSArrayList();
        for (Object g : graphs()) {
            boolean reachable = ((TSDGraph) g).isReachable();
            if (((filterMask & 0x40) == 0 || reachable) && ((filterMask & 0x80) == 0 || !reachable)) {
                result.add(g);
            }
        }
        return result;
    }

    public List buildNodes() {
        List result = new TSArrayList();
        for (Object g : graphs()) {
            result.addAll(((TSGraph) g).nodes());
        }
        return result;
    }

    /**
     * The intergraph edges both of whose ends lie within the anchor graph.
     */
    public List buildIntergraphEdgesUnderAnchorGraph() {
        List result = new TSArrayList();
        TSDGraph anchor = getAnchorGraph();
        for (Object e : intergraphEdges()) {
            TSEdge edge = (TSEdge) e;
            if (anchor == null || (isUnder(edge.getSourceNode(), anchor) && isUnder(edge.getTargetNode(), anchor))) {
                result.add(edge);
            }
        }
        return result;
    }

    private static boolean isUnder(TSNode node, TSDGraph anchor) {
        return node instanceof TSDNode && TSNestingManager.getExpandedParentOf(anchor, (TSDNode) node) != null;
    }

    public int numberOfObjects() {
        int count = numberOfIntergraphEdges();
        for (Object g : graphs()) {
            count += ((TSGraph) g).numberOfObjects();
        }
        return count;
    }

    public int numberOfNodeLabels() {
        int count = 0;
        for (Object n : buildNodes()) {
            count += ((TSDNode) n).numberOfLabels();
        }
        return count;
    }

    public int numberOfConnectorLabels() {
        int count = 0;
        for (Object n : buildNodes()) {
            count += ((TSDNode) n).numberOfConnectorLabels();
        }
        return count;
    }

    public int numberOfEdgeLabels() {
        int count = 0;
        for (Object g : graphs(true)) {
            for (Object e : ((TSGraph) g).edges()) {
                count += ((TSDEdge) e).numberOfLabels();
            }
        }
        return count;
    }

    public void setAllNodesVisited(boolean value) {
        for (Object g : graphs()) {
            ((TSGraph) g).setAllNodesVisited(value);
        }
    }

    public void setAllEdgesTraversed(boolean value) {
        for (Object g : graphs(true)) {
            ((TSGraph) g).setAllEdgesTraversed(value);
        }
    }

    public void setAllConnectorsVisited(boolean value) {
        for (Object n : buildNodes()) {
            for (Object c : ((TSDNode) n).connectors()) {
                ((TSConnector) c).setVisited(value);
            }
        }
    }

    public void setAllPathNodesVisited(boolean value) {
        for (Object g : graphs(true)) {
            for (Object e : ((TSGraph) g).edges()) {
                for (Object p : ((TSDEdge) e).pathNodes()) {
                    ((TSPNode) p).setVisited(value);
                }
            }
        }
    }
}
