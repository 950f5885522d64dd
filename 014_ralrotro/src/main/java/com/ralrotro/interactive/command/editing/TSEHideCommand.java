package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Hides the selected nodes and edges.
 */
public class TSEHideCommand extends TSCommand {
    private static final long serialVersionUID = 1L;
    /**
     * Protected constructor.
     *
     * @param canvas Passes in a reference to the canvas to which the command shall be applied.
     */
    protected TSEHideCommand(TSViewportCanvas canvas) {
        // verify that feature is licensed
        TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

        this.canvas = canvas;

        // If there is no canvas, or its main display graph is not a TSEGraph, graph stays null and
        // init() later derives it from the first input node or edge.
        if ((canvas == null) || !(canvas.getGraphManager().getMainDisplayGraph() instanceof TSEGraph)) {
            graph = null;
        } else {
            graph = (TSEGraph) canvas.getGraphManager().getMainDisplayGraph();
        }

        if (graph != null) {
            setGraphManager((TSEGraphManager) graph.getOwnerGraphManager());
        }

        // Hide the selection by default; the list constructor resets this so its given lists are
        // used instead.
        hideSelected = true;
    }

    /**
     * Builds one input edge list and one input node list per graph from the
     * selected objects of the graph, all its nested graphs and the intergraph.
     * Graphs without selected objects are dropped from the graph list.
     */
    protected void computeAffectedObjectsDeep() {
        // In this mode edgeLists and nodeLists hold one sub-list per graph rather than the objects
        // themselves, so they are emptied before being rebuilt.
        if (edgeLists != null) {
            edgeLists.clear();
        } else {
            edgeLists = new ExtendedLinkedList();
        }
        if (nodeLists != null) {
            nodeLists.clear();
        } else {
            nodeLists = new ExtendedLinkedList();
        }

        // build graph list
        graphList = new ExtendedLinkedList();
        // graphList order is main graph, then its nested graphs, then the intergraph; doAction,
        // redoAction and undoAction walk graphList in step with the two sub-list lists, so all
        // three must keep this order.
        TSENestingManager.buildAllNestedGraphList(getGraph(), graphList, false);
        graphList.add(0, getGraph());
        if (getGraphManager().queryIntergraph() != null) {
            graphList.add(getGraphManager().queryIntergraph());
        }

        for (ListIterator graphIt = graphList.listIterator(); graphIt.hasNext();) {
            TSEGraph graph = (TSEGraph) graphIt.next();

            List<TSDEdge> edges = new TSVector(graph.selectedEdges());
            List nodes = new TSVector(graph.selectedNodes());
            // keep only viewable edges
            for (Iterator<TSDEdge> it = edges.iterator(); it.hasNext();) {
                TSDEdge e = it.next();
                if (!e.isViewable()) {
                    it.remove();
                }
            }

            // A graph with nothing to hide gets no sub-lists and is removed from graphList, which
            // keeps graphList and the sub-list lists the same length and aligned.
            if (edges.size() > 0 || nodes.size() > 0) {
                getInputEdges().add(edges);
                getInputNodes().add(nodes);
                // The affected lists collect the objects of every graph in this pass; if no graph
                // has anything selected, affectedNodes is left as it was.
                if (affectedEdges == null) {
                    affectedEdges = new TSVector(edges.size());
                }
                if (affectedNodes == null) {
                    affectedNodes = new TSVector(nodes.size());
                }
                affectedEdges.addAll(edges);
                affectedNodes.addAll(nodes);
            } else {
                graphIt.remove();
            }
        }

    }

    /**
     * Constructs the list of affected objects (including the edges
     * connected to the affected nodes).
     */
    @SuppressWarnings("unchecked")
    protected void computeAffectedObjects() {
        if (isDeep()) {
            computeAffectedObjectsDeep();
        } else {
            // Besides the input edges, every edge incident to an input node is affected; an edge
            // can appear more than once and is not deduplicated.
            affectedEdges = new TSVector(getInputEdges());
            affectedNodes = new TSVector(getInputNodes());

            // and all edges connected to nodes
            for (TSENode n : (List<TSENode>) affectedNodes) {
                affectedEdges.addAll(n.inEdges());
                affectedEdges.addAll(n.outEdges());
            }
        }
    }

    /**
     * Gets the selected edges.
     *
     * @return The selected edges.
     */
    protected List computeInputEdges() {
        // A null result makes getInputEdges fall back to an empty list.
        if (getGraph() != null) {
            return new TSVector(getGraph().selectedEdges());
        }
        return null;
    }

    /**
     * Gets the selected nodes.
     *
     * @return The selected nodes.
     */
    protected List computeInputNodes() {
        if (getGraph() != null) {
            return new TSVector(getGraph().selectedNodes());
        }
        return null;
    }

    /**
     * Gets the edge list.
     *
     * @return The edge list.
     */
    protected List getInputEdges() {
        // Computed at most once: taken from the selection only when hideSelected is set, and
        // otherwise an empty list, so this never returns null.
        if (edgeLists == null) {
            if (hideSelected) {
                edgeLists = computeInputEdges();
            }
            if (edgeLists == null) {
                edgeLists = new TSVector();
            }
        }
        return edgeLists;
    }

    /**
     * Gets the node list.
     *
     * @return The node list.
     */
    protected List getInputNodes() {
        // Same rule as getInputEdges: never returns null.
        if (nodeLists == null) {
            if (hideSelected) {
                nodeLists = computeInputNodes();
            }
            if (nodeLists == null) {
                nodeLists = new TSVector();
            }
        }
        return nodeLists;
    }

    /**
     * Gets the graph to which this objects are to be hidden.
     *
     * @return The graph to which this objects are to be hidden.
     */
    protected TSEGraph getGraph() {
        return graph;
    }

    /**
     * Sets the graph to which the hidden object will belong.
     *
     * @param g The graph to which the hidden object will belong.
     */
    protected void setGraph(TSEGraph g) {
        graph = g;
    }

    /**
     * Marks the area for repaint.
     */
    protected void invalidateRegion() {
        // invalidate region added
        if (canvas instanceof TSInvalidationInterface) {
            ((TSInvalidationInterface) canvas).addInvalidRegion(canvas.getWorldBounds());
        }
    }

    /**
     * Indicates whether to perform geometric adjustment on remaining objects or not.
     *
     * @return Returns true if geometric adjustment is to be performed on the objects.
     */
    protected boolean isGeometricAdjustment() {
        return geometricAdjustment;
    }

    /**
     * Sets the flag to perform geometric adjustment or not.
     *
     * @param go true if the geometric adjustment is to be performed on objects.
     */
    protected void setGeometricAdjustment(boolean go) {
        geometricAdjustment = go;
    }

    /**
     * Gets the canvas.
     *
     * @return The canvas.
     */
    protected TSViewportCanvas getCanvas() {
        return canvas;
    }

    /**
     * Gets the list of affected edges.
     *
     * @return The list of affected edges.
     */
    protected List getAffectedEdges() {
        return affectedEdges;
    }

    /**
     * Gets the list of affected nodes.
     *
     * @return The list of affected nodes.
     */
    protected List getAffectedNodes() {
        return affectedNodes;
    }

    /**
     * Gets the adjustment command.
     *
     * @return The adjustment command.
     */
    protected TSCommand getAdjustmentCommand() {
        return adjustmentCommand;
    }

    /**
     * If the input edges and nodes are stored in a structured order.
     *
     * @return If the input edges and nodes are stored in a structured order.
     */
    protected boolean isDeep() {
        return deep;
    }

    /**
     * Sets if the input objects are stored in a structured order
     *
     * @param db The flag as to if the input objects are stored in a structured order
     */
    protected void setDeep(boolean db) {
        deep = db;
    }

    /**
     * Gets the graph manager.
     *
     * @return The graph manager.
     */
    protected TSEGraphManager getGraphManager() {
        return graphManager;
    }

    /**
     * Sets the graph manager.
     *
     * @param gm The graph manager.
     */
    protected void setGraphManager(TSEGraphManager gm) {
        graphManager = gm;
    }

    /**
     * Gets the hiding manager.
     *
     * @return The hiding manager.
     */
    protected TSEHidingManager getHidingManager() {
        return (TSEHidingManager) TSEHidingManager.getManager(getGraphManager());
    }

    /**
     * Initialize the action based on user information.
     */
    @Override
    protected void init() {
        super.init();
        if (getGraph() == null) {
            // Without a graph, the owner of the first input node decides it, or of the first input
            // edge if there are no nodes.
            if (getInputNodes() != null && getInputNodes().size() > 0) {
                setGraph((TSEGraph) ((TSENode) getInputNodes().get(0)).getOwner());
            } else if (getInputEdges() != null && getInputEdges().size() > 0) {
                setGraph((TSEGraph) ((TSEEdge) getInputEdges().get(0)).getOwner());
            }
            // determine graph manager from graph
            if (getGraph() != null) {
                setGraphManager((TSEGraphManager) getGraph().getOwnerGraphManager());
            }
        }
        // Without a canvas there is no preference to read, and the value stays false.
        setGeometricAdjustment(false); // first set to false, then take the preference value

        if (canvas != null) {
            setGeometricAdjustment(new TSEditingCommandPreferenceTailor(canvas.getPreferenceData()).isApplyGeometricAdjustment());
        }

    }

    /**
     * Update any affected meta edges as a result of hiding the nodes.
     */
    @SuppressWarnings("unchecked")
    protected void updateMetaEdges() {
        try {
            // update the meta edges and metdata
            if (insertedMetaEdges != null) {
                insertedMetaEdges.clear();
            } else {
                insertedMetaEdges = new ExtendedLinkedList();
            }
            if (removedMetaEdges != null) {
                removedMetaEdges.clear();
            } else {
                removedMetaEdges = new ExtendedLinkedList();
            }
            // checkMetaEdges collects the meta edges to add and remove; updateMetaEdges then
            // applies them to the model.
            getGraphManager().checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            getGraphManager().updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
            TSENestingManager manager = (TSENestingManager) getGraphManager().getNestingManager();
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                TSEdgeUI ui = manager.getMetaEdgeBuilder().getEdgeUI();
                if (ui != null) {
                    // Each inserted meta edge gets its own clone of the builder's UI rather than a
                    // shared instance.
                    metaEdge.setUI((TSEdgeUI) ui.clone());
                }
            }
            // remove meta edge from input edges
            for (TSEEdge edge : (List<TSEEdge>) removedMetaEdges) {
                // A meta edge removed from the model must not stay in the input lists, or unhide
                // would act on an edge that is no longer there.
                removeInputEdge(edge);
            }
        } catch (Throwable thrown) {
            // Passes the original Throwable on unchanged, checked or not.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Hide input nodes and edges.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void doAction() throws Throwable {
        TSEHidingManager hidingManager = getHidingManager();
        // populate affect edge and node lists
        computeAffectedObjects();
        // Invalidated before hiding so the area still covering the objects about to be hidden is
        // repainted.
        invalidateRegion();

        // Hide. Deep commands are processed per graph.
        if (!isDeep()) {

            // Unowned or vetoed objects are removed in place from the input lists, so only the
            // rest are hidden and later unhidden.
            removeVetoedObjects(getInputNodes(), getInputEdges(), getGraphManager());

            // Deselect all the objects on the graph.
            if (getGraph() != null) {
                getGraph().deselectAll();
            }

            // Hide all of the nodes and the edges.
            hidingManager.hide(getInputNodes(), getInputEdges());
            // The input lists are replaced with what the hiding manager reports as hidden, so redo
            // and undo act on those results.
            getInputNodes().clear();
            getInputEdges().clear();

            getInputNodes().addAll(hidingManager.getResultNodeList());
            getInputEdges().addAll(hidingManager.getResultEdgeList());

        } else {

            // hide the objects of each graph, using the per-graph input lists
            ListIterator it = graphList.listIterator();
            // The three iterators advance together, one graph and its two sub-lists per step; this
            // relies on computeAffectedObjectsDeep having built graphList.
            ListIterator top = getInputNodes().listIterator();
            ListIterator bottom = getInputEdges().listIterator();
            boolean addToUndoHistory = false;
            while (it.hasNext()) {
                TSEGraph g1 = (TSEGraph) it.next();
                List edgeList = (List) bottom.next();
                List nodeList = (List) top.next();

                removeVetoedObjects(nodeList, edgeList, getGraphManager());

                // The command enters undo history only if some graph still has objects after
                // vetoes; the non-deep branch does not change this setting.
                addToUndoHistory |= !nodeList.isEmpty() || !edgeList.isEmpty();

                if (!nodeList.isEmpty() || !edgeList.isEmpty()) {
                    // Deselect all the objects on the graph.
                    g1.deselectAll();

                    // Hide all of the nodes and the edges.
                    hidingManager.hide(nodeList, edgeList);

                    nodeList.clear();
                    edgeList.clear();

                    // As in the non-deep branch, each sub-list is refilled with the manager's
                    // result lists.
                    nodeList.addAll(hidingManager.getResultNodeList());
                    edgeList.addAll(hidingManager.getResultEdgeList());
                }
            }

            setAddToUndoHistory(addToUndoHistory);
        }

        // Update the meta edges after hiding, so that the input lists
        // already hold the results of the hiding.
        if (isUpdateMetaEdges()) {
            // Runs after hiding so removeInputEdge edits lists that already hold the hiding
            // results.
            updateMetaEdges();
        }

        // Geometric adjustment on hiding action
        if (isGeometricAdjustment()) {
            // Created once and reused if doAction runs again.
            if (adjustmentCommand == null) {
                adjustmentCommand = new TSEAdjustmentCommand(getGraphManager(), affectedNodes, 4);
            }
            adjustmentCommand.execute();
        }
        // Clears the manager's results so they do not carry over to a later hide or unhide.
        hidingManager.clearResultLists();
    }

    /**
     * Removes from the given lists the objects that are not owned or whose
     * hide event was vetoed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void removeVetoedObjects(List nodeList, List edgeList, TSEGraphManager graphManager) {

        // Edges are checked before nodes, and each object fires its own vetoable event; a false
        // result from fireEvent drops the object.
        TSEventManager evtMgr = graphManager.getEventManager();

        for (Iterator it = edgeList.iterator(); it.hasNext();) {
            TSEEdge edge = (TSEEdge) it.next();
            if (!edge.isOwned() || !evtMgr.fireEvent(new TSComplexityChangeEvent(128L,
                    new TSComplexityChangeEventData(edge, null, null)), true)) {
                it.remove();
            }
        }

        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            TSENode node = (TSENode) it.next();
            if (!node.isOwned() || !evtMgr.fireEvent(new TSComplexityChangeEvent(64L,
                    new TSComplexityChangeEventData(node, null, null)), true)) {
                it.remove();
            }
        }

    }

    /**
     * Removes the specified edge from this command's input edge list, if
     * it contains the specified edge.  This method is used to remove
     * meta edges that were removed from the model, as a result
     * of hiding the originating nodes, so that the corresponding unhide
     * does not attempt to execute on a missing object.
     *
     * @param edge The edge to remove.
     */
    @SuppressWarnings("unchecked")
    private void removeInputEdge(TSEEdge edge) {
        List inputEdges = getInputEdges();
        if (inputEdges != null) {
            // In deep mode the input edge list is a list of sub-lists, so the edge is removed from
            // each one.
            if (!isDeep()) {
                inputEdges.remove(edge);
            } else {
                List<List> theList = (List<List>) inputEdges;
                for (List sub : theList) {
                    sub.remove(edge);
                }
            }

        }
    }

    /**
     * Hide the nodes and edges again.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void redoAction() throws Throwable {
        // Requires graph to be set; the input lists already hold the results recorded by doAction.
        TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(
                (TSEGraphManager) graph.getOwner());

        if (!deep) {
            hidingManager.hide(getInputNodes(), getInputEdges());
        } else {
            ListIterator it = graphList.listIterator();
            ListIterator elit = getInputEdges().listIterator();
            ListIterator vlit = getInputNodes().listIterator();
            while (it.hasNext()) {
                TSEGraph g1 = (TSEGraph) it.next();
                hidingManager.hide((List) vlit.next(), (List) elit.next());
            }
        }

        if (isUpdateMetaEdges()) {
            // Repeats the net meta edge change of doAction: inserted edges go back into their
            // owner graphs, removed ones are taken out again.
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                metaEdge.getOwnerGraph().insert(metaEdge);
            }
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                getGraphManager().remove(metaEdge);
            }
        }

        // Only redone if doAction created an adjustment command.
        if (isGeometricAdjustment() && adjustmentCommand != null) {
            adjustmentCommand.redo();
        }

        invalidateRegion();

        hidingManager.clearResultLists();
    }

    /**
     * Unhides the objects that were hidden.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void undoAction() throws Throwable {
        // Undo runs in reverse of doAction: adjustment first, then meta edges, and unhiding last.
        if (isGeometricAdjustment() && adjustmentCommand != null) {
            adjustmentCommand.undo();
        }

        if (isUpdateMetaEdges()) {
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                getGraphManager().remove(metaEdge);
            }
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                TSEGraph g = (TSEGraph) metaEdge.getOwnerGraph();
                // A removed meta edge may be owned by a hide graph; it is reinserted into the
                // graph that hide graph stands for.
                if (g.isHideGraph()) {
                    g = (TSEGraph) g.hideFromGraph();
                }
                g.insert(metaEdge);
            }
        }

        TSEHidingManager hidingManager = (TSEHidingManager) TSEHidingManager.getManager(
                (TSEGraphManager) graph.getOwner());

        if (!isDeep()) {
            hidingManager.unhide(nodeLists, edgeLists, false);
            ((TSEGraphManager) graph.getOwnerGraphManager()).selectAll(false);
            for (TSENode n : (List<TSENode>) getInputNodes()) {
                n.setSelected(true);
                n.setLabelsSelected(true);
                n.setConnectorLabelsSelected(true);
                List<TSEEdge> interEdgesList = n.buildIncidentIntergraphEdgeList(true, true, true, true, true);
                for (TSEEdge e : interEdgesList) {
                    e.setSelected(true);
                    e.setLabelsSelected(true);
                }
                List<TSEEdge> metaEdgesList = n.buildIncidentMetaEdgeList();
                for (TSEEdge e : metaEdgesList) {
                    e.setSelected(true);
                    e.setLabelsSelected(true);
                }
            }
            for (TSEEdge e : (List<TSEEdge>) getInputEdges()) {
                e.setSelected(true);
                e.setLabelsSelected(true);
            }
        } else {
            ListIterator it = graphList.listIterator();
            ListIterator it2 = getInputEdges().listIterator();
            ListIterator it3 = getInputNodes().listIterator();
            ((TSEGraphManager) graph.getOwnerGraphManager()).selectAll(false);
            while (it.hasNext()) {
                TSEGraph g1 = (TSEGraph) it.next();
                List nodeList = (List) it3.next();
                List edgeList = (List) it2.next();
                hidingManager.unhide(nodeList, edgeList, false);

                for (TSENode n : (List<TSENode>) nodeList) {
                    n.setSelected(true);
                    n.setLabelsSelected(true);
                    n.setConnectorLabelsSelected(true);

                    List<TSEEdge> interEdgesList =
                            n.buildIncidentIntergraphEdgeList(true, true, true, true, true);
                    for (TSEEdge e : interEdgesList) {
                        e.setSelected(true);
                        e.setLabelsSelected(true);
                    }
                    List<TSEEdge> metaEdgesList = n.buildIncidentMetaEdgeList();
                    for (TSEEdge e : metaEdgesList) {
                        e.setSelected(true);
                        e.setLabelsSelected(true);
                    }
                }

                for (TSEEdge e : (List<TSEEdge>) edgeList) {
                    e.setSelected(true);
                    e.setLabelsSelected(true);
                }
            }
        }
        invalidateRegion();
        hidingManager.clearResultLists();
    }

    @Override
    public boolean isCoalesced() {
        return true;
    }

    /**
     * Sets whether this command should update meta edges that result from hiding the input edges and nodes.
     *
     * @param aBoolean If true, meta edges are updated.
     */
    public void setUpdateMetaEdges(boolean aBoolean) {
        this.updateMetaEdges = aBoolean;
    }

    /**
     * Indicates whether this command updates meta edges in the model that
     * result from hiding the input edges and nodes.
     *
     * @return True if the command updates/replaces meta edges when it is
     * executed, else this command does not.
     */
    public boolean isUpdateMetaEdges() {
        return updateMetaEdges;
    }

    /**
     * Performs actions to be carried out when the undo action is removed.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void undoCleanup() {
        if (isUpdateMetaEdges() && insertedMetaEdges != null) {
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                // After undo the inserted meta edges are out of the model, so once the undo entry
                // is dropped nothing else uses them.
                metaEdge.dispose();
            }
        }
    }

    /**
     * Performs actions to be carried out when then redo action is removed.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void doCleanup() {
        if (isUpdateMetaEdges() && removedMetaEdges != null) {
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                // Once the redo entry is dropped, the removed meta edges can no longer be
                // restored, so they are disposed.
                metaEdge.dispose();
            }
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked, so the Throwable leaves as it is; the RuntimeException return
        // type only lets callers write throw rethrowUnchecked(...), and it never returns normally.
        throw (T) thrown;
    }

    // Member Data

    /**
     * The canvas.
     */
    protected TSViewportCanvas canvas;

    /**
     * The graph to which to hide the objects.
     */
    protected TSEGraph graph;

    /**
     * List of the edges to be hidden.
     */
    protected List edgeLists;

    /**
     * List of the edges that will be affected, if hiding happens.
     */
    protected List affectedEdges = new ExtendedLinkedList();

    /**
     * List of the nodes to be hidden.
     */
    protected List nodeLists;

    /**
     * List of the nodes that will be affected by hiding.
     */
    protected List affectedNodes;

    /**
     * Base Graph list.
     */
    protected List graphList;

    /**
     * Whether to update meta edges in the model.
     */
    protected boolean updateMetaEdges = true;

    /**
     * Cached list of meta edges removed from the model as a result of
     * hiding the input edges and nodes, used to restore these edges
     * when undone and vice versa.
     */
    protected List removedMetaEdges;

    /**
     * Cached list of meta edges inserted into the model as a result of
     * hiding the input edges and nodes, used to remove these edges
     * when undone and to restore the removed edges.
     */
    protected List insertedMetaEdges;

    /**
     * The graph manager of the graph.
     */
    protected TSEGraphManager graphManager;

    /**
     * Whether the command is a deep command that is performed on the graph, its nested graphs and the intergraph.
     */
    boolean deep;

    /**
     * The command for geometric adjustment.
     */
    protected TSCommand adjustmentCommand;

    /**
     * Flag indicating if we want to apply geometric adjustments when hiding objects.
     */
    protected boolean geometricAdjustment = false;

    /**
     * Whether we should hide the selected objects.
     */
    protected boolean hideSelected;

    /**
     * Constructor for the command that hides the selected objects.
     *
     * @param canvas Passes in a reference to the canvas to which the command shall be applied.
     * @param deep   Indicates whether hiding is to take place on the graph and all its nested graphs.
     */
    public TSEHideCommand(TSViewportCanvas canvas, TSEGraph graph, boolean deep) {
        // verify that feature is licensed
        TSILicenseManager.checkLicenseException(TSInternalFeatures.HIDING);

        this.canvas = canvas;
        // The given graph may differ from the canvas's main display graph; the graph manager is
        // taken from it.
        this.graph = graph;
        this.deep = deep;
        hideSelected = true;

        if (graph != null) {
            setGraphManager((TSEGraphManager) graph.getOwnerGraphManager());
        }
    }

    /**
     * Constructor for a hide command that hides the given lists of edges and nodes.
     *
     * @param canvas Passes in a reference to the canvas to which the command shall be applied.
     * @param nodeLst    The node list to be hidden.
     * @param edgeLst    The edge list to be hidden.
     */
    public TSEHideCommand(TSViewportCanvas canvas, List nodeLst, List edgeLst) {
        // this(canvas) takes graph and graph manager from the canvas; the given lists then replace
        // the selection and are cleared and refilled in place by doAction.
        this(canvas);
        deep = false;
        nodeLists = nodeLst;
        edgeLists = edgeLst;
        // With hideSelected off, a null list becomes an empty list rather than the selection.
        hideSelected = false;
    }


}
