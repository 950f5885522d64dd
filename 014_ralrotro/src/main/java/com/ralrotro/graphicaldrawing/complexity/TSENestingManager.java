package com.ralrotro.graphicaldrawing.complexity;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.builder.TSDefaultEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Manages nesting operations for graphical graphs.
 * Nesting operations are applied using a nesting manager. 
 * 
 * @tsbasic
 */
public class TSENestingManager extends TSNestingManager
{    
    private static final long classVersion = 1L;

    /** 
    * The default UI given to a node when its nested graph is expanded.
    */
    protected TSNodeUI childGraphUI = newChildGraphUI();

    /**
     * The meta edge builder used by this manager.
     * 
     * @see #getMetaEdgeBuilder()
     * @see #setMetaEdgeBuilder(TSEdgeBuilder)
     */
    protected TSEdgeBuilder metaEdgeBuilder;
    
    /**
     * Constructs a new TSENestingManager for the specified graph manager.
     * 
     * @param g the graph manager associated with this nesting manager.
     */
    public TSENestingManager(TSEGraphManager g)
    {
        super(g);
        
        // By default, meta edges are built in gray.
        TSDefaultEdgeBuilder eb = new TSDefaultEdgeBuilder();
        eb.setAttribute("Color", TSEColor.gray);
        metaEdgeBuilder = eb;
    }
    
    /**
     * Returns the UI (user interface) object associated with the contained
     * subgraph of this object.
     *
     * @return the child graph user interface for this object
     */
    protected TSNodeUI newChildGraphUI()
    {
        // This is called from a field initializer, so an override runs during this class's
        // construction, before a subclass's own fields are set.
        return new TSEChildGraphUI();
    }

    
    public boolean expandNode(TSDNode n) 
    {
        // The license check throws before the node or its graph is changed.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        TSENode node = (TSENode) n;
        //while expanding the node better see if we nead to fit the 
        // nested to the old location. So  remember the old Local Center
        TSConstPoint oldCenter = n.getLocalCenter();        
        
        boolean fireEvents = node.getOwnerGraph().isFiringEvents();
        // Events are silenced while the base class expands the node, and the finally block
        // restores the previous setting even if expansion throws.
        node.getOwnerGraph().setFireEvents(false);
        boolean expanded = false;
        try {
            expanded = super.expandNode(node);
        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            node.getOwnerGraph().setFireEvents(fireEvents);
        }

        // The UI is swapped only after a successful expansion, and only if the node is not already
        // showing a TSEChildGraphUI.
        if (expanded && !(node.getUI() instanceof TSEChildGraphUI)) {
            if (node.getUI() instanceof TSCompositeNodeUI) {
                ((TSCompositeNodeUI)node.getUI()).updateChildGraphNestedViewSpacing();
            } else {
                // 0x1000000 is the child graph resizability flag
                boolean childGrapResizableFlag = (node.getResizability() & 0x1000000) != 0;
                // The resizability bit is forced on for the UI swap and recentring, then cleared
                // again only if it was off to begin with.
                node.setResizability(node.getResizability() | 0x1000000);
                
                // If an original UI is stored, the two UIs are exchanged, so collapseNode can
                // exchange them back. Otherwise the current UI is kept as the original and a clone
                // of the default child graph UI is installed, so nodes do not share one UI object.
                if (node.getOriginalUI() != null) {
                    // rewiring of the UI objects
                    TSObjectUI tempNodeUI = node.getUI();
                    node.setUI(node.getOriginalUI());
                    node.setOriginalUI(tempNodeUI);
                } else {
                    node.setOriginalUI(node.getUI());
                    node.setUI((TSNodeUI) getChildGraphUI().clone());
                }
                
                node.setLocalCenter(oldCenter);
                if (!childGrapResizableFlag) {
                    node.setResizability(node.getResizability() & ~0x1000000);
                }
            }
        }

        //reset the firing to the default value.
        node.getOwnerGraph().setFireEvents(fireEvents);
        
        // A single complexity change event is fired, only on success and only after firing has
        // been restored.
        if (expanded) {
            node.getOwnerGraph().fireEvent(
                new TSComplexityChangeEvent(
                    1L,
                    new TSComplexityChangeEventData(node, null, null)));
        }

        return expanded;
    }

    public TSExpandedNodeExtension newExpandedNodeExtension(TSDNode node) 
    {
        // node must be a TSENode and the graph manager a TSEGraphManager, or the casts throw.
        return new TSEExpandedNodeExtension((TSENode)node, 
                (TSEGraphManager)graphManager);
    }
    
    /**
     * Updates the node's UI after the bounds of its nested graph changed.
     * @tsexclude
     */
    public void updateOnNestedGraphBoundsChange(TSDNode node) 
    {
        TSEGraph parent = (TSEGraph) node.getOwner();
        TSENode tseNode = (TSENode) node;
        // The transform is read before the base update. The UI is refreshed only when the owner
        // graph has a transform to its anchor graph.
        TSExpTransform tr =
            parent.getLocalToAnchorGraphTransform();
        super.updateOnNestedGraphBoundsChange(node);

        if (tr != null) {
            // The annotated UI text is refreshed only for nodes that have a name.
            if (tseNode.getUI() instanceof TSEAnnotatedUI && tseNode.getName() != null ) { 
                ((TSEAnnotatedUI) tseNode.getUI()).onTextChanged(node.getText());
            } else if (tseNode.getUI() instanceof TSCompositeNodeUI) {
                ((TSCompositeNodeUI)tseNode.getUI()).updateChildGraphNestedViewSpacing();
            }
        }
    }
    
    /**
     * Collapses a node that is currently expanded.
     * 
     * @param n The node to be collapsed.
     * @return <code> true </code> if the collapse operation succeeded,
     * <code> false </code> otherwise.
     * 
     * @tsbasic
     */
    public boolean collapseNode(TSDNode n) 
    {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        TSENode node = (TSENode) n;

        //if a child graph does exist then set the UI of the Node
        if (getNestedGraph(n) != null) {
            // The UI swap happens before the base collapse and only when a nested graph exists and
            // the node shows a TSEChildGraphUI. It mirrors the swap in expandNode, so repeated
            // expand and collapse toggle between the same two UIs.
            if (node.getUI() instanceof TSEChildGraphUI) {
                TSObjectUI tempNodeUI;
                boolean fireEvents =  node.getOwnerGraph().isFiringEvents();
                node.getOwnerGraph().setFireEvents(false);
                
                boolean childGrapResizableFlag = (node.getResizability() & 0x1000000) != 0;
                node.setResizability(node.getResizability() | 0x1000000);
                
                TSConstPoint oldCenter = node.getLocalCenter();
                
                if (node.getOriginalUI() != null) {
                    // rewiring of the UI objects
                    tempNodeUI = node.getUI();
                    node.setUI(node.getOriginalUI());
                    node.setOriginalUI(tempNodeUI);
                } else {
                    node.setOriginalUI(node.getUI());
                    // With no stored original UI, a new shape UI is used.
                    node.setUI(new TSEShapeNodeUI());
                }
                
                node.setLocalCenter(oldCenter);
                if (!childGrapResizableFlag) {
                    node.setResizability(node.getResizability() & ~0x1000000);
                }                
                
                node.getOwnerGraph().setFireEvents(fireEvents);
                
            }
        }

        // The base result is returned whether or not the UI was swapped.
        return super.collapseNode(n);
    }

    /**
     * Expands all selected nodes that are collapsed and eligible for expansion.
     * 
     * @see #expand
     * @see #expandAll
     */
    public void expandSelected() 
    {
        if (graphManager != null) {
            List nodesToExpand = new TSVector();

            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();
            List graphs = new TSVector();

            rootGraph.buildAllChildGraphList(graphs);
            ListIterator iter = graphs.listIterator();
            TSEGraph tempGraph = null;
            TSENode node = null;
            while (iter.hasNext()) {
                tempGraph = (TSEGraph) iter.next();
                // Only graphs owned by a node are considered. Graphs with any other parent are
                // skipped.
                if (tempGraph.getParent() instanceof TSENode) {
                    node = (TSENode) tempGraph.getParent();
                    if (node.isSelected() &&
                            !node.isExpanded()) {
                        nodesToExpand.add(node);
                    }
                }
            }
            // Nodes are gathered first and expanded afterwards, so expansion never runs while the
            // graph list is being walked. The node whose child graph came last in the list is
            // expanded first.
            iter = nodesToExpand.listIterator(nodesToExpand.size());
            while (iter.hasPrevious()) {
                node = (TSENode) iter.previous();
                expand(node);
            }
        }
    }

    /**
     * Expands all nodes in the current diagram that are collapsed and
     * eligible for expansion.
     */
    public void expandAll() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        if (graphManager != null) {
            List nodesToExpand = new TSVector();
    
            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();
            List graphs = new TSVector();
    
            rootGraph.buildAllChildGraphList(graphs);
            Iterator iter = graphs.iterator();
            TSEGraph tempGraph = null;
            TSENode node = null;
            while (iter.hasNext()) {
                tempGraph = (TSEGraph) iter.next();
                if (tempGraph.getParent() instanceof TSENode) {
                    node = (TSENode) tempGraph.getParent();
                    if (!node.isExpanded()) {
                        nodesToExpand.add(node);
                    }
                }
            }
            ListIterator iterator = nodesToExpand.listIterator(nodesToExpand.size());
            while(iterator.hasPrevious()) {
                node = (TSENode)iterator.previous();
                expand(node);
            }
        }
    }

    /**
     * Collapses all selected nodes that are expanded and eligible for collapse.
     */
    public void collapseSelected() 
    {
        if (graphManager != null) {
            List nodesToCollapse = new TSVector();

            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();
            List graphs = new TSVector();

            buildAllNestedGraphList(rootGraph, graphs, false);
            Iterator iter = graphs.iterator();
            TSEGraph tempGraph = null;
            TSENode node = null;
            while (iter.hasNext()) {
                tempGraph = (TSEGraph) iter.next();
                if (tempGraph.getParent() instanceof TSENode) {
                    node = (TSENode) tempGraph.getParent();
                    // Selected nodes are collapsed in list order, with no check of their current
                    // state.
                    if (node.isSelected()) {
                        nodesToCollapse.add(node);
                    }
                }
            }
            iter = nodesToCollapse.iterator();
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                collapse(node);
            }
        }
    }

    public void collapseAll() 
    {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);
        if (graphManager != null) {
            List nodesToCollapse = new TSVector();
    
            TSEGraph rootGraph =
                    (TSEGraph)graphManager.getMainDisplayGraph();
            List graphs = new TSVector();
    
            buildAllNestedGraphList(rootGraph, graphs, false);
            Iterator iter = graphs.iterator();
            TSEGraph tempGraph = null;
            while (iter.hasNext()) {
                tempGraph = (TSEGraph) iter.next();
                if (tempGraph.getParent() instanceof TSENode) {
                    // Every node owning a nested graph is collected, whatever its state.
                    nodesToCollapse.add((TSENode) tempGraph.getParent());
                }
            }
            iter = nodesToCollapse.iterator();
            TSENode node = null;
            while (iter.hasNext()) {
                node = (TSENode) iter.next();
                collapse(node);
            }
        }
    }

    /**
     * Checks a query graph to see if it has any
     * selected expanded nodes.
     *
     * @param theQueryGraph the graph for which selected expanded node
     * list needed.
     * @return whether the current graph has any selected expanded nodes.
     */
    public static boolean hasSelectedExpandedNodes(TSEGraph theQueryGraph) {
        // Returns false for a null graph or an empty selection. The loop stops at the first
        // expanded node.
        boolean selectedExpandedNodesExist = false;
        if (theQueryGraph != null) {
            Iterator selectedNodes = theQueryGraph.selectedNodes().iterator();
            TSENode node;
            while (!selectedExpandedNodesExist && selectedNodes.hasNext()) {
                node = (TSENode) selectedNodes.next();
                selectedExpandedNodesExist = node.isExpanded();
            }
        } //else no graph was given, so return false.

        return selectedExpandedNodesExist;
    }

    /**
     * Checks a query graph to see if it has any
     * selected collapsed nodes.
     *
     * @param theQueryGraph the graph for which selected collapsed node
     * list needed.
     * @return whether the current graph has any selected collapsed nodes.
     */
    public static boolean hasSelectedCollapsedNodes(TSEGraph theQueryGraph) {
        boolean selectedCollapsedNodesExist = false;
        if (theQueryGraph != null) {
            Iterator selectedNodes = theQueryGraph.selectedNodes().iterator();
            TSENode node;
            while (!selectedCollapsedNodesExist && selectedNodes.hasNext()) {
                node = (TSENode) selectedNodes.next();
                selectedCollapsedNodesExist = node.isCollapsed();
            }
        } //else no graph was given, so return false.

        return selectedCollapsedNodesExist;
    }

    /**
     * Checks all reachable graphs to see if they have any selected expanded nodes.
     *
     * @return whether the current graph (or any of its nested graph
     * contexts) has any selected expanded nodes.
     */
    public boolean hasSelectedExpandedNodes() {
        Iterator graphIterator = ((TSEGraphManager) graphManager).reachableGraphList().iterator();
        TSEGraph graph;
        boolean selectedExpandedNodesExist = false;
        // Stops at the first reachable graph that has a selected expanded node.
        while (!selectedExpandedNodesExist && graphIterator.hasNext()) {
            graph = (TSEGraph) graphIterator.next();
            selectedExpandedNodesExist = hasSelectedExpandedNodes(graph);
        }
        return selectedExpandedNodesExist;
    }

    /**
     * Checks all reachable graphs to see if they have any selected collapsed nodes.
     *
     * @return whether the current graph (or any of its nested graph
     * contexts) has any selected collapsed nodes.
     */
    public boolean hasSelectedCollapsedNodes() {
        Iterator graphIterator = ((TSEGraphManager) graphManager).reachableGraphList().iterator();
        TSEGraph graph;
        boolean selectedCollapsedNodesExist = false;
        while (!selectedCollapsedNodesExist && graphIterator.hasNext()) {
            graph = (TSEGraph) graphIterator.next();
            selectedCollapsedNodesExist = hasSelectedCollapsedNodes(graph);
        }
        return selectedCollapsedNodesExist;
    }

    /**
     * Gets the default UI object associated with the contained subgraph of this
     * manager.
     *
     * @return The child graph UI object for any new nesting node.
     * 
     * @see #setChildGraphUI(TSNodeUI)
     * @see #childGraphUI
     * @tsbasic
     */
    public TSNodeUI getChildGraphUI() {
        return childGraphUI;
    }

    /**
     * Sets the default UI object for the subgraph of this manager.
     *
     * @param childGraphUI The UI object for the
     *                     contained (nested) graph.
     * 
     * @see #getChildGraphUI()
     * @see #childGraphUI
     */
    public void setChildGraphUI(TSNodeUI childGraphUI) {
        // A null argument is ignored and the previous UI is kept.
        if (childGraphUI != null) {
            this.childGraphUI = childGraphUI;
        }
    }

    /**
     * Gets the meta edge builder associated with this nesting manager.
     * @return the current meta edge builder for this nesting manager.
     * 
     * @see #setMetaEdgeBuilder(TSEdgeBuilder)
     * @see #metaEdgeBuilder
    */
    public TSEdgeBuilder getMetaEdgeBuilder()
    {
        return metaEdgeBuilder;
    }
    
    /**
     * Sets the meta edge builder for this nesting manager.
     * @param metaEdgeBuilder The new meta edge builder to use for meta edges.
     * 
     * @see #getMetaEdgeBuilder()
     * @see #metaEdgeBuilder
    */
    public void setMetaEdgeBuilder(TSEdgeBuilder metaEdgeBuilder)
    {
        // Null is accepted, in which case getCurrentMetaEdgeUI returns null.
        this.metaEdgeBuilder = metaEdgeBuilder;
    }

    /**
     * Sets the UI type to use for meta edges.
     * @param ui The TSEdgeUI type to assign to meta edges
     * whenever a new
     * meta edge is created.
     * 
     * @see #getCurrentMetaEdgeUI()
     */
    public void setCurrentMetaEdgeUI(TSEdgeUI ui) {
        // This replaces the whole builder, so attributes set on the previous builder, including
        // the constructor's gray color, no longer apply.
        metaEdgeBuilder = new TSEdgeBuilder();
        metaEdgeBuilder.setEdgeUI(ui);
    }
    
    
    /**
     * Gets the UI type that is assigned to new meta edges.
     * @return The TSEdgeUI type of new meta edges.
     * 
     * @see #setCurrentMetaEdgeUI(TSEdgeUI)
     */
    public TSEdgeUI getCurrentMetaEdgeUI() {
        // Also returns null when the builder holds no edge UI or one that is not a TSEdgeUI.
        if ((metaEdgeBuilder != null) &&
                (metaEdgeBuilder.getEdgeUI() instanceof TSEdgeUI))
           {
            return metaEdgeBuilder.getEdgeUI();
        }
        return null;
    }
    
}
