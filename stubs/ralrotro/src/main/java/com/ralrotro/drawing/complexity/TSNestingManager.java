// Stand-in: plain replacement for the graph library's missing nesting manager; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSChildGraphForest;
import com.ralrotro.graph.TSChildGraphForestEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Nesting: a node's child graph is its nested graph; an expanded node shows its nested graph
 * inside its bounds. The expanded state lives on the node's edge in the child graph forest (it
 * holds a TSExpandedNodeExtension while expanded).
 */
public class TSNestingManager extends TSComplexityManager {
    private static final long serialVersionUID = 1L;

    public TSNestingManager(TSDGraphManager graphManager) {
        super(graphManager);
    }

    public static TSNestingManager getManager(TSDGraphManager graphManager) {
        return graphManager != null ? graphManager.getNestingManager() : null;
    }

    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode node) {
        return new TSExpandedNodeExtension(node, this.graphManager);
    }

    /**
     * Expands the node: marks it expanded and fits it around its nested graph. Returns false if
     * the node has no nested graph or is already expanded.
     */
    public boolean expandNode(TSDNode node) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null || isExpanded(node) || node.getChildGraphForestEdge() == null) {
            return false;
        }
        TSChildGraphForest forest = this.graphManager.getChildGraphForest();
        if (forest instanceof TSDChildGraphForest) {
            ((TSDChildGraphForest) forest).actOnExpand(node, nested);
        } else {
            return false;
        }
        nested.updateBounds();
        updateOnNestedGraphBoundsChange(node);
        return true;
    }

    /**
     * Collapses the node back to its size before expansion. Returns false if it was not expanded.
     */
    public boolean collapseNode(TSDNode node) {
        if (!isExpanded(node)) {
            return false;
        }
        TSChildGraphForest forest = this.graphManager.getChildGraphForest();
        if (forest instanceof TSDChildGraphForest) {
            ((TSDChildGraphForest) forest).actOnCollapse(node);
            return true;
        }
        return false;
    }

    /**
     * Fits an expanded node around its nested graph after the nested graph's bounds changed.
     */
    public void updateOnNestedGraphBoundsChange(TSDNode node) {
        TSDGraph nested = getNestedGraph(node);
        if (nested == null || !isExpanded(node)) {
            return;
        }
        TSConstRect frame = expandRectWithMargins(node, nested.getLocalBounds());
        TSConstPoint center = node.getLocalCenter();
        node.setLocalSize(frame.getWidth(), frame.getHeight());
        node.setLocalCenter(center.getX(), center.getY());
        nested.updateTransform(fitToNestedGraph(node));
    }

    // ---- static queries ----

    public static void expand(TSDNode node) {
        TSNestingManager manager = getManager((TSDGraphManager) node.getOwnerGraphManager());
        if (manager != null) {
            manager.expandNode(node);
        }
    }

    public static void collapse(TSDNode node) {
        TSNestingManager manager = getManager((TSDGraphManager) node.getOwnerGraphManager());
        if (manager != null) {
            manager.collapseNode(node);
        }
    }

    public static boolean isExpanded(TSGraphMember member) {
        TSChildGraphForestEdge edge = member.getChildGraphForestEdge();
        return member.getChildGraph() != null && edge != null && edge.hasExpandedNodeExtension();
    }

    public static boolean isExpanded(TSDNode node) {
        return isExpanded((TSGraphMember) node);
    }

    public static boolean isCollapsed(TSDNode node) {
        return node.getChildGraph() != null && !isExpanded(node);
    }

    public static TSDGraph getNestedGraph(TSGraphMember member) {
        TSGraph graph = member.getChildGraph();
        return graph instanceof TSDGraph ? (TSDGraph) graph : null;
    }

    public static TSDGraph getNestedGraph(TSDNode node) {
        return getNestedGraph((TSGraphMember) node);
    }

    /**
     * The node whose nested graph this graph is, or null.
     */
    public static TSDNode nestedWithinNode(TSDGraph graph) {
        TSGraphMember parent = graph != null ? graph.getParent() : null;
        return parent instanceof TSDNode ? (TSDNode) parent : null;
    }

    /**
     * The graph holding the node this graph is nested in, or null.
     */
    public static TSDGraph nestedWithinGraph(TSDGraph graph) {
        TSDNode node = nestedWithinNode(graph);
        return node != null && node.getOwnerGraph() instanceof TSDGraph ? (TSDGraph) node.getOwnerGraph() : null;
    }

    /**
     * The node of the given graph that is, or holds at some depth, the given node; null if the
     * node does not lie within the graph.
     */
    public static TSDNode getExpandedParentOf(TSDGraph graph, TSDNode node) {
        TSDNode current = node;
        while (current != null && current.getOwnerGraph() != graph) {
            TSGraph owner = current.getOwnerGraph();
            current = owner instanceof TSDGraph ? nestedWithinNode((TSDGraph) owner) : null;
        }
        return current;
    }

    /**
     * Adds the nested graphs of the graph's nodes (only of expanded nodes if asked).
     */
    public static void buildNestedGraphList(TSDGraph graph, List list, boolean expandedOnly) {
        for (Object n : graph.nodes()) {
            TSDNode node = (TSDNode) n;
            TSDGraph nested = getNestedGraph(node);
            if (nested != null && (!expandedOnly || isExpanded(node))) {
                list.add(nested);
            }
        }
    }

    /**
     * Adds the nested graphs within the graph at every depth, parents before children.
     */
    public static void buildAllNestedGraphList(TSDGraph graph, List list, boolean expandedOnly) {
        List direct = new TSArrayList();
        buildNestedGraphList(graph, direct, expandedOnly);
        for (Object g : direct) {
            list.add(g);
            buildAllNestedGraphList((TSDGraph) g, list, expandedOnly);
        }
    }

    /**
     * The graph and all graphs nested within it.
     */
    public static List getNestedGraphsWithin(TSDGraph graph) {
        List result = new TSArrayList();
        if (graph != null) {
            result.add(graph);
            buildAllNestedGraphList(graph, result, false);
        }
        return result;
    }

    /**
     * The transform that places the node's nested graph centred in the node.
     */
    public static TSExpTransform fitToNestedGraph(TSDNode node) {
        TSExpTransform transform = new TSExpTransform();
        TSDGraph nested = getNestedGraph(node);
        if (nested != null) {
            TSConstPoint graphCenter = nested.getLocalCenter();
            transform.setOffsetX(node.getLocalCenterX() - graphCenter.getX());
            transform.setOffsetY(node.getLocalCenterY() - graphCenter.getY());
        }
        return transform;
    }

    /**
     * The rectangle grown by the margins of the node's nested graph.
     */
    public static TSRect expandRectWithMargins(TSGraphMember node, TSConstRect rect) {
        TSDGraph nested = getNestedGraph(node);
        return new TSRect(nested != null ? nested.addFrameMargin(rect) : rect);
    }

    /**
     * A graph is nested when it is the child graph of a node.
     */
    public static boolean isNested(TSDGraph graph) {
        return nestedWithinNode(graph) != null;
    }
}
