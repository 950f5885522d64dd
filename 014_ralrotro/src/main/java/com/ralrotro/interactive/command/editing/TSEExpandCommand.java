package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * This command expands the nesting graphs in a list of nodes.
 */
public class TSEExpandCommand extends TSCommand {

    private final static long CLASS_VERSION = 1;

    /**
     * The canvas object associated with this command.
     */
    TSViewportCanvas canvas;

    /**
     * The list of nodes to operate with.
     */
    List nodeList;

    /**
     * Set to <code>true</code> if a new meta edge replaces an existing meta edge set.
     */
    boolean compressMetaEdges;

    /**
     * Keeps the list of graphs that may need reframing.
     */
    List nestedGraphs;

    /**
     * Keeps the margins of the nested graphs.
     */
    List oldMargins;

    /**
     * The graph manager on which we operate.
     */
    TSEGraphManager graphManager;

    /**
     * Creates a new expand command.
     *
     * @param canvas           the canvas object associated with this command.
     * @param graph            the graph model for which all nested child graphs will be
     *                         expanded, at least the ones connected in this graph model.
     * @param allDescendants   set to <code>true</code> if the operation
     *                         applies to all descendant graphs nested in
     *                         the graph model, not just the ones nested
     *                         immediately.
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSEGraph graph, boolean allDescendants) {
        this(canvas, graph, allDescendants, false);
    }

    /**
     * Creates a new expand command.
     *
     * @param canvas           the canvas object associated with this command.
     * @param graph            the graph model for which all nested child graphs will be
     *                         expanded, at least the ones connected in this graph model.
     * @param allDescendants   set to <code>true</code> if the operation
     *                         applies to all descendant graphs nested in
     *                         the graph model, not just the ones nested
     *                         immediately.
     * @param expandFromSelect set to <code>true</code> to expand all child
     *                         nodes regardless of selection; otherwise only
     *                         the selected ones are expanded.
     */
    public TSEExpandCommand(TSViewportCanvas canvas, TSEGraph graph,
                            boolean allDescendants, boolean expandFromSelect) {

        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

        this.canvas = canvas;
        nodeList = new TSVector();

        this.graphManager = (TSEGraphManager)graph.getOwnerGraphManager();

        List graphList = new TSDList();

        // This is the same list object as nodeList, set just above, so adding to it fills the
        // command's node list directly.
        List expandedNodes = getNodeList();

        if(!allDescendants){
            graph.buildChildGraphList(graphList);
        }else{
            graph.buildAllChildGraphList(graphList);
        }

        for(TSEGraph childGraph : (List<TSEGraph>) graphList){
            if(childGraph.getParent() instanceof TSENode){
                TSENode childNode = (TSENode)childGraph.getParent();
                // This reduces to "expandFromSelect or selected": with the flag set, selection is
                // ignored.
                if((!expandFromSelect && childNode.isSelected()) ||
                   expandFromSelect){
                    // Already expanded nodes are left out, so the list holds only nodes this
                    // command actually changes.
                    if(!childNode.isExpanded()){
                        expandedNodes.add(childNode);
                    }
                }
            }
        }

        // With no nodes to expand, the command is kept out of undo history.
        if(expandedNodes.size() == 0){
            setAddToUndoHistory(false);
        }

        // Meta edge updating is on by default; both lists stay null until the first doAction fills
        // them.
        this.updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
        compressMetaEdges = graphManager.getCompressMetaEdges();
    }

    /**
     * Creates a new expand command.
     *
     * @param canvas   the canvas object associated with this command.
     * @param nodeList the list of
     * <code>TSENode</code> objects for which the expand command is to be applied.
     */
    public TSEExpandCommand(TSViewportCanvas canvas, List nodeList) {

        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

        this.canvas = canvas;
        this.graphManager = null;


        if (nodeList != null) {
            this.nodeList = nodeList;
        } else {
            this.nodeList = new TSVector();
        }

        // With an empty list the graph manager stays null, which storeOldMargins checks for.
        if (this.nodeList.size() == 0) {
            setAddToUndoHistory(false);
            compressMetaEdges = true;
        } else {

            // The manager is taken from the first node only, so every node in the list is expected
            // to belong to the same graph manager; the first element must be a TSENode whose owner
            // graph is a TSEGraph.
            graphManager = (TSEGraphManager) ((TSEGraph) ((TSENode) nodeList.get(0)).getOwnerGraph()).getOwner();

            compressMetaEdges = graphManager.getCompressMetaEdges();
        }
        this.updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Creates a new TSEExpandCommand for the given node.
     */
    public TSEExpandCommand(TSViewportCanvas canvas,
                            TSENode node) {
        // The delegating constructor sees an empty list, turns undo history off and forces
        // compressMetaEdges to true, so the lines below undo both once the node is added.
        this(canvas, (List)null);
        nodeList.add(node);

        setAddToUndoHistory(true);
        graphManager = (TSEGraphManager)node.getOwner().getOwner();
        compressMetaEdges = graphManager.getCompressMetaEdges();
        this.updateMetaEdges = true;
        createdMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Initializes the geometric adjustment setting and, if enabled, the
     * adjustment command.
     */
    protected void init() {
        super.init();

        // update use geometric adjustment:
        setGeometricAdjustment(new TSEditingCommandPreferenceTailor(canvas
                .getPreferenceData()).isApplyGeometricAdjustment());

        // The adjustment command is built once, here, from the node list as it stands at init.
        if (isGeometricAdjustment()) {
            adjustmentCommand = new TSEAdjustmentCommand(graphManager, getNodeList(),
                    0);
        }

    }

    //----------------------------------------------------------------------
    // OVERRIDDEN COMMAND METHODS
    //----------------------------------------------------------------------

    /**
     * Adds the given list of regions to the invalid regions of the canvas.
     *
     */
    protected void invalidateRegion(List regions) {
        // Regions are added only when the canvas implements TSBaseCanvasInterface; otherwise
        // nothing is invalidated.
        if(canvas instanceof TSBaseCanvasInterface)
            ((TSBaseCanvasInterface)canvas).addInvalidRegion(regions);
    }

    /**
     * Invalidates the frame bounds of the main display graph.
     *
     */
    protected void invalidateRegion() {
        TSDGraph graph = canvas.getGraphManager().getMainDisplayGraph();
        if (graph != null) {
            // The list holds both the frame bounds and the graph itself.
            List regions = new TSArrayList(2);
            regions.add(graph.getFrameBounds());
            regions.add(graph);
            invalidateRegion(regions);
        }
    }

    /**
     * Invalidates the frame bounds of the main display graph.
     *
     */
    protected void invalidateRegion(Object region) {
        // The region argument is ignored; the whole main display graph is invalidated instead.
        invalidateRegion();
    }

    /**
     * Method used to perform the actual "do" action.
     */
    protected void doAction() throws Throwable {

        // The license is checked again on every run, not only when the command is constructed.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.NESTING);

        // store old graph margins:
        storeOldMargins();

        // An empty list still repaints the display but changes nothing else.
        if(getNodeList().isEmpty()){
            invalidateRegion();
            return;
        }

        TSEGraphManager graphManager = getGraphManager();
        boolean inPlaceNestedGraphs = false;

        // Clearing the selection first means that afterwards only the expanded nodes are selected.
        graphManager.selectAll(false);

        // iterate over a copy of the node list.
        List rootNodeList = CollectionUtilities.copyList(getNodeList());
        invalidateRegion(rootNodeList);

        for(Iterator i = rootNodeList.iterator(); i.hasNext();){
            TSENode childNode = (TSENode)i.next();

            // expand only if the node is not already expanded
            // and the node has a child/nested graph:
            if ((childNode.hasChildGraph()) && (!childNode.isExpanded())) {
            	

                // Listeners receive the event first; a false result skips the expansion and drops
                // the node from the copy.
                if (graphManager.getEventManager().fireEvent(
                        new TSComplexityChangeEvent(1L,
                                                  new TSComplexityChangeEventData(childNode, null, null)), true)) {

                    // Clippings must be captured before expand and adjustIncidentClippings change
                    // them, so undo can put them back.
                    storeOldClippings(childNode);

                    // perform the actual expansion:
                    TSENestingManager.expand(childNode);
                    childNode.adjustIncidentClippings();

                    // reselect the child node to leave selection unchanged:
                    setSelectedState(childNode, true);

                    invalidateRegion(childNode);

                    // Set only when at least one node really expanded; it gates the meta edge
                    // update and the undo history entry.
                    inPlaceNestedGraphs = true;
                }else{
                    i.remove();
                }
            }
        } // end of for.

        if (inPlaceNestedGraphs) {

            if (updateMetaEdges) {
                createdMetaEdges = new TSVector();
                removedMetaEdges = new TSVector();
                graphManager.checkMetaEdges(createdMetaEdges, removedMetaEdges);

                TSEHidingManager hm = (TSEHidingManager) TSEHidingManager.getManager(graphManager);
                // Removed meta edges that live in a hide graph are unhidden, remembered in
                // hiddenEdges so undo can hide them again, and their end nodes are collected once
                // each for a hide mark refresh.
                for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                    if (((TSEGraph) metaEdge.getOwnerGraph()).isHideGraph()) {
                        hiddenEdges.add(metaEdge);
                        List edges = new TSVector();
                        edges.add(metaEdge);
                        hm.unhide(null, edges, false);
                        if (!affectedNodes.contains(metaEdge.getSourceNode())) {
                            affectedNodes.add(metaEdge.getSourceNode());
                        }
                        if (!affectedNodes.contains(metaEdge.getTargetNode())) {
                            affectedNodes.add(metaEdge.getTargetNode());
                        }
                    }
                }

                invalidateRegion(createdMetaEdges);
                invalidateRegion(removedMetaEdges);            

                graphManager.updateMetaEdges(createdMetaEdges, removedMetaEdges, createdMetaEdges);

                if (!affectedNodes.isEmpty()) {
                    for (TSENode node : (List<TSENode>) affectedNodes) {
                        if (node.getNodeUI() instanceof TSENodeUI) {
                            ((TSENodeUI) node.getNodeUI()).updateHideMark();
                        }
                    }
                }

                // The hiding manager's result lists are cleared after use so they do not carry
                // into later operations.
                hm.clearResultLists();

            }

            graphManager.updateHideMarks();
        }

        // Overrides the constructor setting: the command enters undo history only if something was
        // expanded.
        setAddToUndoHistory(inPlaceNestedGraphs);

        if (isGeometricAdjustment()) {
            // The adjustment runs after expansion: executed on the first run and redone after an
            // undo; in any other state it is not run.
            if (getState().equals(CREATED))
                adjustmentCommand.execute();
            else if (getState().equals(UNDONE))
                adjustmentCommand.redo();
        }

        invalidateRegion();
    }

    /**
     * Collapses the expanded nodes again and restores the meta edges,
     * clippings and margins.
     */
    protected void undoAction() throws Throwable {

        if(getNodeList().isEmpty()){
            return;
        }

        // The adjustment is undone first, the reverse of doAction, where it ran last.
        if (isGeometricAdjustment()) {
            adjustmentCommand.undo();
        }

        if(updateMetaEdges){

            // Meta edges are put back before collapsing: created ones are removed and removed ones
            // reinserted into their owner graphs.
            for(TSEEdge createdEdge : (List<TSEEdge>) createdMetaEdges){
                graphManager.remove(createdEdge);
            }

            for(TSEEdge removedEdge : (List<TSEEdge>) removedMetaEdges){
                removedEdge.getOwnerGraph().insert(removedEdge);
            }

            // Edges that doAction unhid are hidden again, then the hide marks of their end nodes
            // are refreshed.
            if(!hiddenEdges.isEmpty()) {
                Iterator i = hiddenEdges.iterator();
                TSEHidingManager hm = (TSEHidingManager)TSEHidingManager.getManager(graphManager);
                while(i.hasNext()) {
                    TSEEdge metaEdge = (TSEEdge)i.next();
                    List edges = new TSVector();
                    edges.add(metaEdge);
                    hm.hide(null, edges);
                }
                for (TSENode node : (List<TSENode>) affectedNodes) {
                    if (node.getNodeUI() instanceof TSENodeUI) {
                        ((TSENodeUI) node.getNodeUI()).updateHideMark();
                    }
                }
            }

        }

        TSEGraphManager graphManager = getGraphManager();

        graphManager.selectAll(false);

        for(TSENode node : (List<TSENode>) getNodeList()){
            // Only nodes that are still expanded are collapsed; nodes rejected during doAction
            // stay as they are.
            if ((node.hasChildGraph())&&(node.isExpanded())){
                TSENestingManager.collapse(node);
                setSelectedState(node, true);
            }
        }

        graphManager.updateHideMarks();

        // restore old clippings, graph margins:
        restoreOldClippings();
        restoreOldMargins();
    }

    /**
     * Expands the nodes again and reapplies the meta edge changes.
     *
     */
    protected void redoAction() throws Throwable {

        if(getNodeList().isEmpty()){
            return;
        }

        // With the flag off, any doAction run during the base redo skips the meta edge check and
        // keeps the lists recorded by the first run; those lists are reapplied below and the flag
        // is then restored.
        boolean tmp = this.updateMetaEdges;
        this.updateMetaEdges = false;
        super.redoAction();
        this.updateMetaEdges = tmp;
        if(this.updateMetaEdges){

            for(TSEEdge createdEdge : (List<TSEEdge>) createdMetaEdges){
                createdEdge.getOwnerGraph().insert(createdEdge);
            }

            if(!hiddenEdges.isEmpty()) {
                Iterator i = hiddenEdges.iterator();
                TSEHidingManager hm = (TSEHidingManager)TSEHidingManager.getManager(graphManager);
                while(i.hasNext()) {
                    TSEEdge metaEdge = (TSEEdge)i.next();
                    List edges = new TSVector();
                    edges.add(metaEdge);
                    hm.unhide(null, edges, false);
                }
                hm.clearResultLists();
            }

            // Removed meta edges are taken out only after the hidden ones have been unhidden
            // again, matching the order used in doAction.
            for(TSEEdge removedEdge : (List<TSEEdge>) removedMetaEdges){
                getGraphManager().remove(removedEdge);
            }
            if (!affectedNodes.isEmpty()) {
                for (TSENode node : (List<TSENode>) affectedNodes) {
                    if (node.getNodeUI() instanceof TSENodeUI) {
                        ((TSENodeUI) node.getNodeUI()).updateHideMark();
                    }
                }
            }
        }

        graphManager.updateHideMarks();
    }

    //----------------------------------------------------------------------
    // SELECTION FIX METHODS
    //----------------------------------------------------------------------

    /**
     * Sets whether the <code>TSEObject</code> object is selected.
     *
     * @param state If
     * <code>true</code>, the graph object is selected. If
     * <code>false</code>, it is not.
     */
    protected void setSelectedState(TSEObject object, boolean state) {
        object.setSelected(state);
    }

    //----------------------------------------------------------------------
    // CLEANUP METHODS
    //----------------------------------------------------------------------

    /**
     * Disposes the created meta edges.
     */
    protected void undoCleanup() {

        // Runs when an undone command is discarded; the created meta edges are no longer in the
        // graph then.
        if(updateMetaEdges && createdMetaEdges != null){
            for(TSEEdge edge : (List<TSEEdge>) createdMetaEdges){
                edge.dispose();
            }
        }
    }

    /**
     * Disposes the removed meta edges.
     */
    protected void doCleanup() {

        // Runs when a done command is discarded; the removed meta edges are no longer needed for
        // undo.
        if(updateMetaEdges && removedMetaEdges != null){
            for(TSEEdge edge : (List<TSEEdge>) removedMetaEdges){
                edge.dispose();
            }
        }
    }

    //----------------------------------------------------------------------
    // ACCESSOR METHODS
    //----------------------------------------------------------------------

    /**
     * Gets the graph manager associated
     * with this <code>TSEExpandCommand</code> object.
     *
     * @return The graph manager associated with this
     * command.
     */
    public TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Gets the list of
     * <code>TSENode</code>s associated with this command.
     *
     * @return The list of
     * <code>TSENode</code> objects.
     */
    protected List getNodeList() {
        return nodeList;
    }

    /**
     * Returns the
     * <code>compressMetaEdges</code> flag associated with this command.
     *
     * @return If
     * <code>true</code>, a new meta edge replaces an existing meta edge set.
     */
    protected boolean isCompressMetaEdges() {
        return compressMetaEdges;
    }

    /**
     * Stores old graph margins for every nested graph
     * in the graph model.
     */
    protected void storeOldMargins() {

        TSEGraphManager graphManager = getGraphManager();

        // The manager is null only when the command was built from an empty or null node list.
        if(graphManager != null){

            nestedGraphs = new TSVector();
            oldMargins = new TSVector();
            TSENestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(),
                    nestedGraphs, false);
            TSCommandHelper.storeOldMargins(nestedGraphs, oldMargins);
        }
    }

    /**
     * Restores old margins for every nested graph that may be affected.
     */
    private void restoreOldMargins() {
        TSCommandHelper.restoreMargins(this, nestedGraphs, oldMargins);
    }


    /**
     * Stores old clippings for all edges connected to a given node.
     */
    protected void storeOldClippings(TSENode node) {

        for(TSEEdge edge : (List<TSEEdge>) node.inEdges()){
            // Each entry is [edge, clipping offset, Boolean]; TRUE marks the source end and FALSE
            // the target end, which restoreOldClippings relies on.
            List clippingList = new ExtendedLinkedList();
            clippingList.add(edge);

            clippingList.add(new TSClippingOffset(edge.getTargetClipping()));
            clippingList.add(Boolean.FALSE);
            oldClippings.add(clippingList);
        }

        for(TSEEdge edge : (List<TSEEdge>) node.outEdges()){
            List clippingList = new ExtendedLinkedList();
            clippingList.add(edge);

            clippingList.add(new TSClippingOffset(edge.getSourceClipping()));

            clippingList.add(Boolean.TRUE);

            oldClippings.add(clippingList);
        }

        // disconnected edges too:
        for(TSEEdge edge : (List<TSEEdge>) node.disconnectedEdges()){
            List clippingList = new ExtendedLinkedList();
            clippingList.add(edge);

            // For a disconnected edge the end is chosen by comparing its source and target with
            // the node.
            if(edge.getSourceNode() == node){
                clippingList.add(new TSClippingOffset(edge.getSourceClipping()));
                clippingList.add(Boolean.TRUE);
            }else if(edge.getTargetNode() == node){
                clippingList.add(new TSClippingOffset(edge.getTargetClipping()));
                clippingList.add(Boolean.FALSE);
            }
            oldClippings.add(clippingList);
        }

        for(TSEEdge edge : (List<TSEEdge>) node.buildIncidentIntergraphEdgeList(true, true, true, true, true)){
            if(edge.getSourceNode() == node){
                List clippingList = new ExtendedLinkedList();
                clippingList.add(edge);
                clippingList.add(new TSClippingOffset(edge.getSourceClipping()));
                clippingList.add(Boolean.TRUE);
                oldClippings.add(clippingList);
            }else if(edge.getTargetNode() == node){
                List clippingList = new ExtendedLinkedList();
                clippingList.add(edge);
                clippingList.add(new TSClippingOffset(edge.getTargetClipping()));
                clippingList.add(Boolean.FALSE);
                oldClippings.add(clippingList);
            }
        }
    }

    /**
     * Restores old clippings for all stored edges.
     */
    protected void restoreOldClippings() {

        // Entries are applied in the order they were stored, so an edge stored twice ends with its
        // later value.
        for(List clippingInfo : (List<List>) oldClippings){
            TSEEdge edge = (TSEEdge)clippingInfo.get(0);
            TSClippingOffset clipping = (TSClippingOffset)clippingInfo.get(1);

            if((Boolean)clippingInfo.get(2)){
                edge.setSourceClipping(clipping);
            }else{
                edge.setTargetClipping(clipping);
            }
        }
    }

    public boolean isCoalesced() {
        return true;
    }

    /**
     * With false, doAction skips the meta edge update, undo and redo skip reapplying the lists,
     * and the cleanup methods dispose nothing.
     */
    public void setUpdateMetaEdges(boolean b){
        this.updateMetaEdges = b;
    }

    protected boolean isGeometricAdjustment() {
        return geometricAdjustment;
    }

    protected void setGeometricAdjustment(boolean geometricAdjustment) {
        this.geometricAdjustment = geometricAdjustment;
    }

    //----------------------------------------------------------------------
    // VARIABLE DECLARATIONS
    //----------------------------------------------------------------------

    // stores old clippings:
    List oldClippings = new ExtendedLinkedList();

    boolean updateMetaEdges;
    List removedMetaEdges;
    List createdMetaEdges;
    List hiddenEdges = new TSVector();
    List affectedNodes = new TSVector();

    TSEAdjustmentCommand adjustmentCommand;
    boolean geometricAdjustment;

    
}
