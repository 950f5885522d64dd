package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.complexity.TSHidingManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The class handles Hiding/Unhiding operations between EDK objects.
 * It contains methods to handle hiding/unhiding of the selected objects.
 * There are no data fields. Developers can
 * use the constructor and methods to implement hiding features in
 * their EDK solution.
 */
public class TSEHidingManager extends TSHidingManager {
    /**
     * Constructs a new TSEHidingManager.
     * 
     * @param g            The graph manager associated with this hiding manager.
     */
    public TSEHidingManager(TSEGraphManager g) {
        super(g);
    }

    /**
     * Hides the selected object(s).
     * 
     * @tsexclude
     */
    public void hideSelected() {
        // The license check runs first, so an unlicensed call throws before any graph is touched.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

        if (graphManager != null) {
            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();

            //gets the list of allnested graphs in the graph
            List nestedLists = new TSDList();
            TSENestingManager.buildAllNestedGraphList(rootGraph, nestedLists, false);
            // The root graph goes first so it is processed before any nested graph.
            nestedLists.add(0, rootGraph); //add the main graph in the list also

            //add the parent graph of the inter graph edges to the graph list.
            if (super.getGraphManager().queryIntergraph() != null) {
                // The intergraph is appended last, so selected inter-graph edges are hidden after
                // those of ordinary graphs.
                nestedLists.add (super.getGraphManager().queryIntergraph());
            }

            ListIterator it = nestedLists.listIterator();

            List temp = new TSVector();
            List tempResultNodeList = new TSVector();
            
            while (it.hasNext()) {
                TSEGraph graph = (TSEGraph)it.next();
                // The selections are taken into new lists in a first pass, before anything is
                // hidden.
                List edges = new TSVector(graph.selectedEdges());
                List nodes = new TSVector(graph.selectedNodes());
                if ((edges.size() == 0) && (nodes.size() == 0)) {
                    // Graphs with nothing selected are dropped here so that nestedLists,
                    // tempResultNodeList and temp stay parallel, holding one entry per graph in
                    // the same order.
                    it.remove();
                } else {
                    tempResultNodeList.add(nodes);
                    temp.add(edges);
                }
            }

            it = nestedLists.listIterator();

            ListIterator itrNodeList = tempResultNodeList.listIterator();
            ListIterator itrEdgeList = temp.listIterator();
            // Walks the three parallel lists in lockstep, issuing one hide call per graph that had
            // a selection.
            while (it.hasNext()) {
                TSEGraph graph = (TSEGraph) it.next();
                List edgeList = (List)itrEdgeList.next();
                hide((List)itrNodeList.next(), edgeList);
            }
        }
    }

    /**
     * Unhides all the hidden objects in the current graph.
     * 
     * @tsexclude
     */
    public void unhideAll() {
        if (graphManager != null) {
            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();

            //gets the list of allnested graphs in the graph
            List nestedLists = new TSDList();
            TSENestingManager.buildAllNestedGraphList(rootGraph, nestedLists, true);
            nestedLists.add(0, rootGraph); //add the main graph in the list also

            //add the parent graph of the inter graph edges to the graph list.
            if (super.getGraphManager().queryIntergraph() != null) {
                nestedLists.add (super.getGraphManager().queryIntergraph());
            }

            Iterator it = nestedLists.iterator();

            List temp = new TSVector();
            List tempResultNodeList = new TSVector();
            while (it.hasNext()) {
                List edges = new TSVector();
                List nodes = new TSVector();
                // Each graph's results are copied into fresh lists before the next graph is
                // queried, so every graph keeps its own node and edge set.
                getHiddenObjects((TSEGraph)it.next());
                nodes.addAll(getResultNodeList());
                edges.addAll(getResultEdgeList());
                if ((edges.size() == 0) && (nodes.size() == 0)) {
                    // Removing empty graphs keeps the graph list parallel to the two result lists,
                    // as in hideSelected.
                    it.remove();
                } else {
                    temp.add(edges);
                    tempResultNodeList.add(nodes);
                }
            }

            it = nestedLists.iterator();

            Iterator itrNodeList = tempResultNodeList.iterator();
            Iterator itrEdgeList = temp.iterator();
            while (it.hasNext()) {
                TSEGraph graph = (TSEGraph) it.next();
                List edgeList = (List)itrEdgeList.next();
                unhide((List)itrNodeList.next(), edgeList, true);
            }
        }
    }

    /**
     * Performs hide 
     * Tries to get the hideMarked tag, so hideMarked nodes remains marked
     * @tsexclude
     */
    protected void performHide(List nodes, List edges) {
        
        // Hide marks are collected and cleared before the base hide runs, then set again
        // afterwards, so marked nodes still show their mark once hidden.
        List markedNodes = collectHideMarkedNodes(nodes, edges);
        
        super.performHide(nodes, edges);
        
        // Only nodes whose UI is a TSENodeUI were collected, so each one here gets its mark
        // restored.
        for ( Iterator i = markedNodes.iterator(); i.hasNext();) {
            TSENode node = (TSENode) i.next();
            if (node == null || node.getUI() == null) {
                continue;
            }
            if (node.getUI() instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) node.getUI();
                if (nodeUI != null)
                    nodeUI.setDrawHideMark(true);
            }
        }
        
    }
    
    /**
     * Performs unhide.
     * Tries to get the hideMarked tag, so hideMarked nodes remains marked
     * @tsexclude
     */
    protected void performUnhide(List nodes, List edges) {
        
        // Same clear-then-restore sequence as performHide, so hide marks survive an unhide.
        List markedNodes = collectHideMarkedNodes(nodes, edges);
        
        super.performUnhide(nodes, edges);
        
        for ( Iterator i = markedNodes.iterator(); i.hasNext();) {
            TSENode node = (TSENode) i.next();
            if (node == null || node.getUI() == null) {
                continue;
            }
            if (node.getUI() instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) node.getUI();
                if (nodeUI != null)
                    nodeUI.setDrawHideMark(true);
            }
        }
        
    }
    
    /**
     * Gathers the given nodes and both endpoints of every edge whose UI draws a hide mark,
     * clearing the mark on each. Edges must not be null. Clearing as it goes means a node reached
     * twice, for example listed and also an edge endpoint, is added only once. Returns an empty
     * list when nothing is marked.
     */
    private List collectHideMarkedNodes(List nodes, List edges)
    {
        TSDList markedNodes = new TSDList();
        
        Iterator i = edges.iterator();
        for ( Iterator j = nodes.iterator(); j.hasNext(); ) {
            TSENode node = (TSENode) j.next();
            if (node == null || node.getUI() == null) {
                continue;
            }              
            if (node.getUI() instanceof TSENodeUI) {
                TSENodeUI nodeUI = (TSENodeUI) node.getUI();
                if (nodeUI != null && nodeUI.getDrawHideMark()) {
                    nodeUI.setDrawHideMark(false);
                    markedNodes.add(node);
                }
            }
        }
        while (i.hasNext()) {
            TSEEdge edge = (TSEEdge) i.next();
            TSENode endNode = (TSENode) edge.getTargetNode();
            if (endNode != null && endNode.getUI() != null) {
                
                if (endNode.getUI() instanceof TSENodeUI) {
                    TSENodeUI nodeUI = (TSENodeUI) endNode.getUI();
                    if (nodeUI != null && nodeUI.getDrawHideMark()) {
                        nodeUI.setDrawHideMark(false);
                        markedNodes.add(endNode);
                    }
                }
            }
            
            endNode = (TSENode) edge.getSourceNode();
            if (endNode != null && endNode.getUI() != null) {
                
                if (endNode.getUI() instanceof TSENodeUI) {
                    TSENodeUI nodeUI = (TSENodeUI) endNode.getUI();
                    if (nodeUI != null && nodeUI.getDrawHideMark()) {
                        nodeUI.setDrawHideMark(false);
                        markedNodes.add(endNode);
                    }
                }
            }
        }        
        
        return markedNodes; 
    }

}
