package com.ralrotro.visualization;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;

/**
 * The class utility for searching objects in a graph.
 *
 */
public class GraphHitSearch implements Serializable {

    /**
     * This id is used for Serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Graph is performing search on
     */
    private TSEGraph graph;

    /**
     * flag for searching children graphs
     */
    private boolean searchChildGraphs;

    /**
     * flag for searching nodes
     */
    private boolean searchNodes;

    /**
     * flag for searching edges
     */
    private boolean searchEdges;

    /**
     * flag for searching connectors
     */
    private boolean searchConnectors;

    /**
     * flag for searching edge's path nodes
     */
    private boolean searchEdgePathNodes;

    /**
     * flag for searching edge's path edges
     */
    private boolean searchEdgePaths;
    
    /**
     * flag for searching Node Labels
     */
    private boolean searchNodeLabels;

    /**
     * flag for searching edge labels
     */
    private boolean searchEdgeLabels;

    /**
     * flag for searching connector Labels
     */
    private boolean searchConnectorLabels;

    /**
     * Ignore expanded nodes.
     */
    private boolean ignoreExpanded;

    /**
     * Skip over edges
     */
    private boolean skipEdges;

    /**
     * Instance of a visitor class to be accepted.
     */
    private HitVisitor hitHandler;

    /**
     * Buffer used when gathering path nodes.
     */
    private List pathBuffer;
    
    /**
     * Object to the hit test for search
     */
    private HitTester2 hitTester;
    
    /**
     * Performs the search for the specified graph.
     * @return  True if performs the search successfully otherwise false.
     */
    public boolean search() {
        // A ConcurrentModificationException raised while walking a graph's lists ends the search
        // and returns false, the same result as a visitor asking to stop. Child graphs are
        // searched by calling this method again, so such an exception in a child returns false to
        // the parent, and the parent stops too.
        try {
            return searchGraphElements();
        } catch (ConcurrentModificationException e) {
            TSSystem.println("Search can process with with Concurrent changes", TSSystem.DEBUG_WARNING);
            TSSystem.printException(e, 2);
            return false;
        }
    }
    
    /**
     * Performs the search for the specified graph.
     * @return  True if performs the search successfully otherwise false.
     * @throws ConcurrentModificationException 
     */
    protected boolean searchGraphElements() throws RuntimeException {
        // initialize the search
        boolean searchContinue = true;
        // Without both a visitor and a hit tester nothing is searched, and the result stays true.
        if (hitHandler != null && hitTester != null) {
        	
            // turn on ignore expanded in the hit tester if child graphs are
            // not searched or ignore expanded is set.
        	hitTester.setIgnoreExpanded(!isSearchChildGraphs() || isIgnoreExpanded());

            // search the intergraph edges, don't do any more searching if the
            // visitor/hit tester return false
            if ((isSearchEdges() || isSearchEdgeLabels() || isSearchEdgePathNodes()||isSearchEdgePaths())
                    && getGraph().getOwnerGraphManager() != null
                    && getGraph().getOwnerGraphManager().queryIntergraph()
                        != null) {
                // search through the intergraph edges in the hierarchy
                List intergraphEdges =
                    getGraph().getOwnerGraphManager().intergraphEdges();

                // Intergraph edges are searched before this graph's own edges and nodes, and
                // skipEdges does not apply to them. searchEdges reports only edges whose transform
                // graph is the current graph, so each intergraph edge is reported only at the
                // level of the graph it is drawn in.
                if (!intergraphEdges.isEmpty()) {
                    searchContinue = searchEdges(intergraphEdges);
                }
            }

            // search the edges in this graph
            if (searchContinue && !isSkipEdges() && (isSearchEdges() || isSearchEdgeLabels() || isSearchEdgePathNodes()||isSearchEdgePaths())
                    && getGraph().numberOfEdges() > 0) {
                // search through the edges in this graph
                searchContinue = searchEdges(getGraph().edges());
            }
            // descend into the child graphs if requested and search nodes
            // assuming there are nodes in the graph
            if (searchContinue
                    && ((isSearchChildGraphs() || isSearchNodes() || isSearchNodeLabels() || isSearchConnectors() || isSearchConnectorLabels())
                            && getGraph().numberOfNodes() > 0)) {
                // search through the nodes in this graph
                searchContinue = searchNodes(getGraph().nodes());
            }
        }
        // This is false only when a visitor returned false somewhere in this graph or its
        // children; it is true when nothing matched or nothing was searched.
        return searchContinue;
    }


    /**
     * Searches the nodes for hits.
     */
    protected boolean searchNodes(List nodes) {
        boolean searchContinue = true;

        // The lock is on the node list itself and is held for the whole walk, including visitor
        // callbacks and the recursive searches of child graphs.
        synchronized (nodes) {
            // iterate in reverse
            for (ListIterator iter = nodes.listIterator(nodes.size());
                    searchContinue && iter.hasPrevious(); ) {
                // Nodes are visited from the last list entry to the first. For each node the order
                // is: connector labels, node labels, hit connectors, the child graph, and then the
                // node itself.
                TSENode node = (TSENode)iter.previous();

                // initialize the hit connectors
                List hitConnectors = null;

                // search the connectors
                if (!node.connectors().isEmpty()) {
                    // The hit list is only allocated when connectors are searched. When only
                    // connector labels are searched, searchConnectors receives null but never adds
                    // to it, because its connector flag is false.
                    if (isSearchConnectors()) {
                        hitConnectors = new ExtendedLinkedList();
                    }
                    if ((isSearchConnectors() || isSearchConnectorLabels())&&
                            !node.connectors().isEmpty()) {
                        // Connector labels are visited here. Hit connectors are only collected
                        // here and are visited after the node labels.
                        searchContinue = searchConnectors(
                            node.connectors(), hitConnectors);
                    }
                }

                if (searchContinue && isSearchNodeLabels()) {
                    List labels = node.labels();
                    if (!labels.isEmpty()) {
                        searchContinue = searchNodeLabels(labels);
                    }
                }

                // searchConnectors stores hits in list order. Walking backwards therefore visits
                // the last connector first: connectors [a, b, c] that are all hit are stored as
                // [a, b, c] and visited c, b, a.
                if (searchContinue && isSearchConnectors() &&
                        hitConnectors != null && hitConnectors.size() > 0) {
                    // we do the connectors after searching through the node
                    // labels, since connectors are drawn on top
                    for (ListIterator citer = hitConnectors.listIterator(
                            hitConnectors.size());
                            searchContinue && citer.hasPrevious();) {
                        TSConnector cp = (TSConnector)citer.previous();
                        // The connector is hit-tested again here; the result found in
                        // searchConnectors is not kept.
                        ObjectHit hit = hitTester.hit(cp);
                        if (hit != null) {
                            // This break leaves only the connector loop. The node loop stops
                            // because searchContinue is now false.
                            if ((searchContinue = hitHandler.visit(cp, hit))
                                    == false) {
                                break;
                            }
                        }
                    }
                }

                // search the children
                if (searchContinue && isSearchChildGraphs() &&
                		node.isExpanded()) {
                    // descend into the children if the node is expanded
                    if ((hitTester).intersects(node)) {
                        // descend into the child graph
                        TSEGraph savedGraph = getGraph();

                        // set the new graph and perform a recursive search
                        setGraph((TSEGraph)node.getChildGraph());
                        // The recursion reuses this instance: only the graph field is swapped,
                        // while the flags, the hit tester and pathBuffer are shared with the child
                        // search.
                        searchContinue = search();
                        // The graph must be restored before the search goes on, because the edge
                        // and label filters compare owners against getGraph().
                        setGraph(savedGraph);
                    }
                }

                // search for the node
                if (searchContinue && isSearchNodes() && (!isIgnoreExpanded()  || !node.isExpanded())) {
                    // For an expanded node this runs after its child graph, so elements inside the
                    // child are reported before the node itself.
                    ObjectHit hit = hitTester.hit(node);
                    if (hit != null && (searchContinue = hitHandler.visit(node, hit)) == false) {
                        break;
                    }
                }
            }
        }

        return searchContinue;
    }


    /**
     * Searches the edges for hits.
     */
    protected boolean searchEdges(List edges) {
        boolean searchContinue = true;

        // The lock is on the edge list itself and is held while the visitor runs.
        synchronized (edges) {
            // search in reverse
            TSEEdge edge = null;

            for (ListIterator iter =edges.listIterator(edges.size());
                    searchContinue && iter.hasPrevious(); ) {
                // An edge is considered only if it is visible, viewable and its transform graph is
                // the current graph. For each such edge the order is: labels, path nodes, path
                // edges, and then the edge itself.
                edge = (TSEEdge)iter.previous();

                // check if the edge still belongs to this graph
                if (edge.isVisible() &&
                        edge.getTransformGraph() == getGraph() &&
                        edge.isViewable()) {
                    // search the edge labels
                    if (isSearchEdgeLabels() && edge.hasLabels()) {
                        searchContinue = searchEdgeLabels(edge.labels());
                        if (!searchContinue) {
                            break;
                        }
                    }

                    // search the edge path nodes
                    if (isSearchEdgePathNodes()) {
                        // searchEdgePathNodes repeats the visibility and graph checks. It returns
                        // true for an edge without path nodes.
                        searchContinue = searchEdgePathNodes(edge);
                        if (!searchContinue) {
                            break;
                        }
                    }
                    //search the edge path
                    if(isSearchEdgePaths())
                    {
                    	List pathEdges = edge.pathEdges();
                    	if(!pathEdges.isEmpty()){
                    		searchContinue=searchPathEdges(pathEdges); 
                            if (!searchContinue) {
                                break;
                            }
                    	}
                    }
                    // search the edge
                    if (isSearchEdges()) {
                        // The edge is tested last, so its labels, path nodes and path edges are
                        // reported before the edge itself.
                        ObjectHit hit = hitTester.hit(edge);

                        if (hit != null) {
                            searchContinue = hitHandler.visit(edge, hit);

                            if (searchContinue == false) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        return searchContinue;
    }


    /**
     * Search the given list of connectors for connectors and labels
     * of connectors.
     *
     * @param connectors The list of <code>TSEConnector</code>'s.
     * @param hitConnectors The container to gather hit connectors in.
     */
    protected boolean searchConnectors(List connectors, List hitConnectors) {
        // Connector labels are visited as soon as they are found, but hit connectors are only
        // collected. hitConnectors must be non-null whenever isSearchConnectors() is true.
        boolean searchContinue = true;

        boolean searchC = isSearchConnectors();
        boolean searchCLabels = isSearchConnectorLabels();

        // If neither flag is set, the connectors are not walked and the result is true.
        if (searchC || searchCLabels) {
            // search in reverse
            for (ListIterator iter = connectors.listIterator(connectors.size());
                    searchContinue && iter.hasPrevious(); ) {
                TSEConnector cp = (TSEConnector)iter.previous();

                // search the connector labels
                if (searchCLabels) {
                    List labels = cp.labels();

                    if (!labels.isEmpty()) {
                        searchContinue = searchConnectorLabels(labels);

                        if (!searchContinue) {
                            break;
                        }
                    }
                }

                // search the connectors
                if (searchC) {
                    ObjectHit hit = hitTester.hit(cp);

                    if (hit != null) {
                        // Inserting at the front while walking backwards leaves the hits in their
                        // original list order.
                        hitConnectors.add(0, cp);
                    }
                }
            }
        }

        return searchContinue;
    }


    /**
     * Search for hit connector labels from the given list.
     *
     * @param labels The list of <code>TSEConnectorLabel</code>'s.
     */
    protected boolean searchConnectorLabels(List labels) {
        // The list must be a TSDLList, or the cast below throws ClassCastException. Its cells are
        // walked from the last to the first.
        boolean searchContinue = true;

        // search in reverse
        for (TSDListCell labelCell = ((TSDLList)labels).lastCell();
                labelCell != null; labelCell = labelCell.getPrevious()) {
            TSEConnectorLabel cl =
                (TSEConnectorLabel)labelCell.getObject();

            ObjectHit hit = hitTester.hit(cl);

            if (hit != null) {
                searchContinue = hitHandler.visit(cl, hit);

                if (searchContinue == false) {
                    break;
                }
            }
        }

        return searchContinue;
    }


    /**
     * Search for hit node labels from the given list.
     *
     * @param labels The list of <code>TSENodeLabel</code>'s.
     */
    protected boolean searchNodeLabels(List labels) {
        boolean searchContinue = true;

        // search in reverse
        for (TSDListCell labelCell = ((TSDLList)labels).lastCell();
                labelCell != null; labelCell = labelCell.getPrevious()) {
            TSENodeLabel nl = (TSENodeLabel)labelCell.getObject();
            ObjectHit hit = hitTester.hit(nl);

            if (hit != null) {
                searchContinue = hitHandler.visit(nl, hit);

                if (searchContinue == false) {
                    break;
                }
            }
        }

        return searchContinue;
    }


    /**
     * Search for hit edge labels from the given list.
     *
     * @param labels The list of <code>TSEEdgeLabel</code>'s.
     */
    protected boolean searchEdgeLabels(List labels) {
        boolean searchContinue = true;

        // search the labels in reverse
        for (TSDListCell labelCell = ((TSDLList)labels).lastCell();
                labelCell != null; labelCell = labelCell.getPrevious()) {
            // A label is skipped when it has no owning edge, or when that edge fails the same
            // visibility and graph checks used in searchEdges.
            TSEEdgeLabel el = (TSEEdgeLabel)labelCell.getObject();

            // check if the label still belongs to this graph
            TSEEdge edge = (TSEEdge)el.getOwner();

            // if assigned to an edge, check for this graph
            if (edge != null && edge.isVisible() &&
                    edge.getTransformGraph() == getGraph() &&
                    edge.isViewable()) {
                ObjectHit hit = hitTester.hit(el);

                if (hit != null) {
                    searchContinue = hitHandler.visit(el, hit);

                    if (searchContinue == false) {
                        break;
                    }
                }
            }
        }

        return searchContinue;
    }


    /**
     * Gather the path nodes in one collection and search
     * the collection.  If the buffer is null a new buffer is allocated.
     * @param edge the edge that contains the pathNodes
     * @return true if still continuing search, false otherwise.
     */
    protected boolean searchEdgePathNodes(TSEEdge edge) {
        // pathBuffer is shared by every call on this instance, including the recursive child-graph
        // searches.
        boolean searchContinue = true;

        // check if the edge still belongs to this graph
        // if assigned to an edge, check for this graph
        if (edge != null &&  edge.isVisible() &&
                edge.getTransformGraph() == getGraph() &&
                edge.numberOfPathNodes() > 0 ) {
        	
        	//if edge is not viewable
        	if(!edge.isViewable()){
        		// A non-viewable edge returns true, so the search moves on to the next element
        		// instead of stopping.
        		return searchContinue;
        	}
            if (pathBuffer == null) {
                // The initial capacity comes from the first edge that needs the buffer.
                pathBuffer = new TSArrayList(edge.numberOfPathNodes());
            } else {
                // The buffer is emptied so that nothing from the previous edge is left in it when
                // it is passed to pathNodes.
                pathBuffer.clear();
            }

            List pathNodes = edge.pathNodes(pathBuffer);
            
            for (int i = pathNodes.size() - 1; i >= 0; --i) {
                TSPNode pn = (TSPNode)pathNodes.get(i);
                ObjectHit hit = hitTester.hit(pn);

                if (hit != null) {
                    searchContinue = hitHandler.visit(pn, hit);

                    if (searchContinue == false) {
                        break;
                    }
                }
            }
        }

        return searchContinue;
    }


    /**
     * Search the given list of path nodes.
     *
     * @param pathNodes  The list of <code>TSPNode</code>'s.
     * @return true if still continuing search, false otherwise.
     */
    protected boolean searchPathNodes(List pathNodes) {
        boolean searchContinue = true;

        for (int i = pathNodes.size() - 1; i >= 0; --i) {
            TSPNode pn = (TSPNode)pathNodes.get(i);
            // Each path node is filtered through its owning edge, using the same checks as
            // searchEdges.
            TSEEdge edge = (TSEEdge)pn.getOwner();

            // check if the edge still belongs to this graph
            // if assigned to an edge, check for this graph
            if (edge != null && edge.isVisible() &&
                    edge.getTransformGraph() ==getGraph() &&
                    edge.isViewable()) {
                ObjectHit hit = hitTester.hit(pn);

                if (hit != null) {
                    searchContinue = hitHandler.visit(pn, hit);

                    if (searchContinue == false) {
                        break;
                    }
                }
            }
        }
        return searchContinue;

    }


    /**
     * Search the given list of path edges.
     *
     * @param pathEdges  The list of <code>TSPEdge</code>'s.
     * @return true if still continuing search, false otherwise.
     */
    protected boolean searchPathEdges(List pathEdges) {
        boolean searchContinue = true;

        // search the path edges.
        for (ListIterator iter = pathEdges.listIterator(pathEdges.size());
                iter.hasPrevious(); ) {
            // The loop condition does not test searchContinue; the loop ends only through the
            // break below.
            TSPEdge pe = (TSPEdge)iter.previous();
            TSEEdge edge = (TSEEdge)pe.getOwner();

            // check if the edge still belongs to this graph
            // if assigned to an edge, check for this graph
            if (edge != null && edge.isVisible() &&
                    edge.getTransformGraph() == getGraph() &&
                    edge.isViewable()) {
                ObjectHit hit = hitTester.hit(pe);

                if (hit != null) {
                    searchContinue = hitHandler.visit(pe, hit);

                    if (searchContinue == false) {
                        break;
                    }
                }
            }
        }

        return searchContinue;
    }
    

    /**
     * Sets the graph that is currently being searched.
     *
     * @param graph current active graph.
     */
    public void setGraph(TSEGraph graph) {
        // search() swaps this value while descending into child graphs, so setting it from a
        // visitor callback changes what the rest of the search compares against.
        this.graph = graph;
    }


    /**
     * Gets the graph that is currently being searched.
     *
     * @return current active graph.
     */
    public TSEGraph getGraph() {
        return graph;
    }


    /**
     * Sets the visitor to handle elements found during the search.
     *
     * @param hitVisitor handles the element hit.
     */
    public void setHitHandler(HitVisitor hitVisitor) {
    	hitHandler = hitVisitor;
    }


    /**
     * Gets the visitor that handles elements found during the search.
     *
     * @return visitor that handles the element hit.
     */
    public HitVisitor getHitHandler() {
        return hitHandler;
    }


    /**
     * Sets flag indicating that child graphs should be searched.
     *
     * @param searchChildGraphs flag.
     */
    public void setSearchChildGraphs(boolean searchChildGraphs) {
    	this.searchChildGraphs = searchChildGraphs;
    }


    /**
     * Gets flag indicating if child graphs should be searched.
     *
     * @return flag.
     */
    public boolean isSearchChildGraphs() {
        return searchChildGraphs;
    }


    /**
     * Sets flag indicating that nodes should be searched.
     *
     * @param searchNodes flag.
     */
    public void setSearchNodes(boolean searchNodes) {
    	this.searchNodes = searchNodes;
    }


    /**
     * Gets flag indicating if nodes should be searched.
     *
     * @return flag.
     */
    public boolean isSearchNodes() {
        return searchNodes;
    }


    /**
     * Sets flag indicating that edges should be searched.
     *
     * @param searchEdges flag.
     */
    public void setSearchEdges(boolean searchEdges) {
    	this.searchEdges = searchEdges;
    }


    /**
     * Gets flag indicating if edges should be searched.
     *
     * @return flag.
     */
    public boolean isSearchEdges() {
        return searchEdges;
    }


    /**
     * Sets flag indicating that connectors should be searched.
     *
     * @param searchConnectors flag.
     */
    public void setSearchConnectors(boolean searchConnectors) {
    	this.searchConnectors = searchConnectors;
    }


    /**
     * Gets flag indicating if connectors should be searched.
     *
     * @return flag.
     */
    public boolean isSearchConnectors() {
        return searchConnectors;
    }


    /**
     * Sets flag indicating that edge path nodes should be searched.
     *
     * @param searchEdgePathNodes flag.
     */
    public void setSearchEdgePathNodes(boolean searchEdgePathNodes) {
    	this.searchEdgePathNodes = searchEdgePathNodes;
    }


    /**
     * Gets flag indicating if edge path nodes should be searched.
     *
     * @return flag.
     */
    public boolean isSearchEdgePathNodes() {
        return searchEdgePathNodes;
    }

    /**
     * Sets flag indicating that edge paths should be searched.
     * 
     * @param searchEdgePaths true: if the paths are to be searched
     */
    public void setSearchEdgePaths(boolean searchEdgePaths) {
        this.searchEdgePaths = searchEdgePaths;
    }


    /**
     * Gets flag indicating if edge paths should be searched.
     * 
     * @return true: If edge paths are to be searched.
     */
    public boolean isSearchEdgePaths() {
        return searchEdgePaths;
    }
    
    /**
     * Sets flag indicating that node labels should be searched.
     *
     * @param searchNodeLabels flag.
     */
    public void setSearchNodeLabels(boolean searchNodeLabels) {
        this.searchNodeLabels = searchNodeLabels;        
    }


    /**
     * Gets flag indicating if node labels should be searched.
     *
     * @return flag.
     */
    public boolean isSearchNodeLabels() {
        return searchNodeLabels;
    }


    /**
     * Sets flag indicating that edge labels should be searched.
     *
     * @param searchEdgeLabels flag.
     */
    public void setSearchEdgeLabels(boolean searchEdgeLabels) {
    	this.searchEdgeLabels = searchEdgeLabels;
    }


    /**
     * Gets flag indicating if edge labels should be searched.
     *
     * @return flag.
     */
    public boolean isSearchEdgeLabels() {
        return searchEdgeLabels;
    }


    /**
     * Sets flag indicating that connector labels should be searched.
     *
     * @param searchConnectorLabels flag.
     */
    public void setSearchConnectorLabels(boolean searchConnectorLabels) {
    	this.searchConnectorLabels = searchConnectorLabels;
    }


    /**
     * Gets flag indicating if connector labels be searched.
     *
     * @return flag.
     */
    public boolean isSearchConnectorLabels() {
        return searchConnectorLabels;
    }


    /**
     * Sets flag indicating that expanded nodes should be ignored.
     *
     * @param ignoreExpanded flag.
     */
    public void setIgnoreExpanded(boolean ignoreExpanded) {
        this.ignoreExpanded = ignoreExpanded;
    }


    /**
     * Gets flag indicating if expanded nodes should be ignored.
     *
     * @return flag.
     */
    public boolean isIgnoreExpanded() {
        return ignoreExpanded;
    }


    /**
     * Sets flag indicating that edges should be skipeed during the
     * search.
     *
     * @param skipEdges flag.
     */
    public void setSkipEdges(boolean skipEdges) {
        this.skipEdges = skipEdges;
    }


    /**
     * Gets flag indicating if edges should be skipeed during the
     * search.
     *
     * @return flag.
     */
    public boolean isSkipEdges() {
        return skipEdges;
    }

    /**
     * Sets the graph hit tester.
     * @param newHitTester the new graph hit tester
     */
	public void setHitTester(HitTester2 newHitTester) {
		// search() calls setIgnoreExpanded on this tester, so the tester's state is changed by
		// every search.
		this.hitTester = newHitTester;
	}

	/**
	 * Returns the current graph hit tester.
	 * @return the current graph hit tester
	 */
	public HitTester2 getHitTester() {
		return hitTester;
	}

    


}
