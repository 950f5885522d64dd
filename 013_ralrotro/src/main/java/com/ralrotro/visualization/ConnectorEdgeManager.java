/*
 * Keeps, for the graph given to setGraph, a set of connectors, a connector list per edge and a set
 * of excluded edges, and decides which graph objects count as obstacles. collectEdges walks that
 * graph, its intergraph edges and its nested graphs, and keeps each edge for which DGraphBuilder
 * finds a route when handed this manager. It descends only into nested graphs that isObstacle
 * accepts. isObstacle reads the nesting counter's visited set, the excluded edges and the object's
 * type, so filter setup and exclusions made before or during collection change the result.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectorEdgeManager {

    public TSDGraph graph;

    /**
     * getConnectors returns this set itself, so a caller's changes to it show up in hasConnector.
     */
    private Set connectors = new ObjectSet();

    /**
     * Holds the list exactly as passed to setEdgeConnectors; a later call for the same edge
     * replaces it.
     */
    private Map edgeConnectors = new TSHashMap();

    private NestingCounter objectFilter;

    /**
     * Edges passed to excludeEdge; they stay obstacles until collectEdges clears the set.
     */
    private Set excludedEdges;

    public ConnectorEdgeManager() {
        graph = null;
        excludedEdges = new ObjectSet();
        objectFilter = new NestingCounter(this);
    }

    public void setGraph(TSDGraph graph) {
        this.graph = graph;
    }

    public TSDGraph getGraph() {
        return graph;
    }

    public void addConnector(TSConnector connector) {
        connectors.add(connector);
    }

    public void addConnectors(Collection collection) {
        Iterator i = collection.iterator();
        for (; i.hasNext();) {
            TSConnector connector = (TSConnector) i.next();
            addConnector(connector);
        }
    }

    public boolean hasConnector(TSConnector connector) {
        return connectors.contains(connector);
    }

    public Set getConnectors() {
        return connectors;
    }

    public void setEdgeConnectors(TSDEdge edge, List list) {
        edgeConnectors.put(edge, list);
    }

    /**
     * Returns the connectors recorded for the edge, or an empty list.
     */

    public List getEdgeConnectors(TSDEdge edge) {
        List result = (List) edgeConnectors.get(edge);

        // Collections.EMPTY_LIST is immutable, so a caller must not add to the result for an edge
        // that has no entry.
        if (result == null) {
            result = Collections.EMPTY_LIST;
        }

        return result;
    }

    public void excludeEdge(TSDEdge edge) {
        excludedEdges.add(edge);
    }

    /**
     * Connectors and nodes are always obstacles; other objects only if the
     * filter visited them or they were excluded.
     */

    public boolean isObstacle(TSGraphObject object) {
        boolean result = objectFilter.getVisited().contains(object)
                || excludedEdges.contains(object);
        if (!result) {
            if ((object instanceof TSConnector) || (object instanceof TSDNode)) {
                result = true;
            }
        }

        return result;
    }

    public void setFilterGraph(TSDGraph filterGraph) {
        objectFilter.markGraph(filterGraph);
    }

    public void addFilterEdge(TSDEdge edge) {
        objectFilter.edgeNesting(edge);
    }

    public List collectEdges() {
        List collected = new TSArrayList();

        // After this clear, only edges excluded during this pass affect isObstacle; collectEdgesIn
        // skips the clear. setGraph must have been called, since the walk starts at graph.
        excludedEdges.clear();

        collectEdgesRecursive(collected, graph);

        return collected;
    }

    public List collectEdgesIn(TSDGraph graph) {
        List collected = new TSArrayList();

        collectEdgesRecursive(collected, graph);

        return collected;
    }

    private void collectEdgesRecursive(List collected, TSDGraph graphToCheck) {
        Iterator i = graphToCheck.edges().iterator();
        for (; i.hasNext();) {
            TSDEdge edge = (TSDEdge) i.next();
            if (hasRoutes(edge)) {
                collected.add(edge);
            }
        }

        i = LayoutUtils.intergraphEdgesOf(graphToCheck).iterator();
        for (; i.hasNext();) {
            TSDEdge edge = (TSDEdge) i.next();
            if (hasRoutes(edge)) {
                collected.add(edge);
            }
        }

        i = TSNestingManager.getNestedGraphsWithin(graphToCheck).iterator();
        for (; i.hasNext();) {
            TSDGraph subgraph = (TSDGraph) i.next();
            // A nested graph is neither a connector nor a node, so it is entered only if the
            // filter visited it or it was passed to excludeEdge.
            if (isObstacle(subgraph)) {
                collectEdgesRecursive(collected, subgraph);
            }
        }
    }

    public boolean hasRoutes(TSDEdge edge) {
        // The route itself is dropped; only whether one exists decides if the edge is kept.
        return DGraphBuilder.computeRouteWith(edge, this) != null;
    }
}
