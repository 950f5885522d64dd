package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.common.SizedHashSet;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Class for deleting nodes/node groups.
 */
public class TSEDeleteNodeCommand extends TSCommand {
    private static final long serialVersionUID = 1L;

    /**
     * The graph that owns the node.
     */
    protected TSEGraph graph;

    /**
     * The node being deleted.
     */
    protected TSENode node;

    /**
     * Right margin.
     */
    protected double rightMargin;

    /**
     * Left margin.
     */
    protected double leftMargin;

    /**
     * Top margin.
     */
    protected double topMargin;

    /**
     * Bottom margin.
     */
    protected double bottomMargin;

    /**
     * List of graphs.
     */
    protected List graphs;

    /**
     * List of margins.
     */
    protected List margins;

    /**
     * If true, update the meta edges.
     */
    protected boolean updateMetaEdges;

    /**
     * List of removed meta edges.
     */
    protected List removedMetaEdges;

    /**
     * List of inserted meta edges.
     */
    protected List insertedMetaEdges;

    /**
     * The associated graph manager.
     */
    protected TSEGraphManager graphManager;

    /**
     * The constructor.
     */
    public TSEDeleteNodeCommand(TSENode node) {
        this();

        // A null or unowned node is rejected here, because init() reads the owning graph from the
        // node.
        if (node==null || !node.isOwned()) throw new IllegalArgumentException();

        this.node = node;

        setUpdateMetaEdges(true);
    }


    /**
     * The constructor.
     */
    protected TSEDeleteNodeCommand() {
        
        // Every construction path, including the no-argument one used by subclasses, requires the
        // EDIT_DELETE license feature.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DELETE);
    }

    @Override
    protected void init() {
        // The graph and graph manager are read from the node's current owner, so this must run
        // before the node is removed.
        graph = (TSEGraph) node.getOwner();
        this.graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
    }

    @Override
    protected void doAction() throws Throwable {
        // Fire an event on the graph so that listeners can intervene with the
        // delete.
        TSGraphChangeEvent ev = new TSGraphChangeEvent(16L,
                                  new TSGraphChangeEventData(node,graph,null));

        // Passing true lets listeners veto the delete. A vetoed delete leaves the node in place
        // and keeps this command out of the undo history. The meta-edge check below runs in both
        // cases.
        if (graph.fireEvent(ev, true)) {
            removeNode();
        } else {
            setAddToUndoHistory(false);
        }

        //
        // This part makes sure the meta-edges get updated properly in the nesting
        // manager.
        //
        if (isUpdateMetaEdges()) {
            //
            // Check and update the meta edges
            //
            insertedMetaEdges = new TSVector();
            removedMetaEdges = new TSVector();
            // checkMetaEdges fills both lists. They are kept so that undo and redo can replay the
            // same changes without checking again.
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges,
                                         insertedMetaEdges);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        //
        // This part makes sure the meta-edges get updated properly in the nesting
        // manager.
        //
        if (isUpdateMetaEdges()) {
            //
            // Insert removed meta edges and remove inserted
            // meta edges.
            //
            Iterator iter = insertedMetaEdges.iterator();
            // Undo reverses the meta-edge changes first: edges the delete inserted are removed,
            // and edges it removed go back into their own owner graphs.
            while (iter.hasNext()) {
                TSEEdge edge = (TSEEdge) iter.next();
                graphManager.remove(edge);
            }
            iter = removedMetaEdges.iterator();
            while (iter.hasNext()) {
                TSEEdge edge = (TSEEdge) iter.next();
                edge.getOwnerGraph().insert(edge);
            }
        }
        // The node is reinserted before its child graph margins and bounds are restored. The
        // region is invalidated now and again at the end, so the repaint covers both the
        // reinserted node and its final bounds.
        graph.insert(node);
        invalidateRegion();

        if (node.getChildGraph()!=null) {
            TSEGraph childGraph = (TSEGraph) node.getChildGraph();
            TSGraphTailor tailor = childGraph.getTailor();

            // The original margins are read before the current margins are set and are written
            // back afterwards, so they end up as they were before the delete.
            double originalRightMargin = tailor.getOriginalRightMargin();
            double originalLeftMargin = tailor.getOriginalLeftMargin();
            double originalTopMargin = tailor.getOriginalTopMargin();
            double originalBottomMargin = tailor.getOriginalBottomMargin();

            tailor.setRightMargin(rightMargin);
            tailor.setLeftMargin(leftMargin);
            tailor.setTopMargin(topMargin);
            tailor.setBottomMargin(bottomMargin);
            tailor.setOriginalRightMargin(originalRightMargin);
            tailor.setOriginalLeftMargin(originalLeftMargin);
            tailor.setOriginalTopMargin(originalTopMargin);
            tailor.setOriginalBottomMargin(originalBottomMargin);

            updateBounds(childGraph);
        }

        restoreMargins();

        // After undo, the restored node, its labels and its connectors are all shown as selected.
        setSelectedState(true, true);

        invalidateRegion();
    }

    /**
     * Set the selected state to node, labels and connectors of the node.
     * @param nodeSelected
     * @param labelsSelected
     */
    protected void setSelectedState(boolean nodeSelected, boolean labelsSelected) {
        getNode().setSelected(nodeSelected);

        for (Iterator labels = getNode().labels().iterator(); labels.hasNext();) {
            ((TSEObject)labels.next()).setSelected(nodeSelected);
        }

        for (Iterator connectors = getNode().connectors().iterator(); connectors.hasNext();) {
            final TSEConnector connector = (TSEConnector) connectors.next();
            connector.setSelected(nodeSelected);
            connector.setLabelsSelected(nodeSelected);
        }
    }

    @Override
    protected void redoAction() throws Throwable {
        // Redo fires no veto event. It removes the node and then applies the recorded meta-edge
        // changes in the same direction as doAction.
        removeNode();

        if (isUpdateMetaEdges()) {
            //
            // Reinsert the inserted meta edges and remove
            // the removed ones again.
            //
            Iterator iter = insertedMetaEdges.iterator();
            while (iter.hasNext()) {
                TSEEdge edge = (TSEEdge) iter.next();
                edge.getOwnerGraph().insert(edge);
            }
            iter = removedMetaEdges.iterator();
            while (iter.hasNext()) {
                TSEEdge edge = (TSEEdge) iter.next();
                graphManager.remove(edge);
            }
        }
    }

    /**
     * =================== HELPER METHODS ===========================
     */


    private void removeNode() {
        // The margins of every nested graph are captured before each removal, so that undo
        // restores the layout as it was just before that removal.
        storeOldMargins();

        if (node.getChildGraph()!=null) {
            TSEGraph childGraph = (TSEGraph) node.getChildGraph();
            TSGraphTailor tailor = childGraph.getTailor();

            // Remember the child graph margins so that undo can restore them.
            leftMargin = tailor.getLeftMargin();
            rightMargin = tailor.getRightMargin();
            topMargin = tailor.getTopMargin();
            bottomMargin = tailor.getBottomMargin();
        }

        // The region is invalidated while the node and its edges are still in the graph, so the
        // area they covered gets repainted.
        invalidateRegion();
        this.graph.remove(node);

        if (node.hasChildGraph()) {
            // The child graph leaves the manager together with the node; doCleanup() disposes of
            // it later.
            graphManager.remove(node.getChildGraph());
        }
    }

    /**
         * Invalidate the region covered by the node, its connected edges, their connectors and the
         * node's label.
         */
    protected void invalidateRegion() {
        if (graphManager.getCurrentCanvas() instanceof TSBaseCanvasInterface) {
            TSBaseCanvasInterface canvas =
                (TSBaseCanvasInterface) graphManager.getCurrentCanvas();
            canvas.addInvalidRegion(getAffectedObjects());
            canvas.addInvalidRegion(node);
        }
    }

    /**
     * Set whether the command should update meta edges or not.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges = updateMetaEdges;
    }

    /**
     * Return the node that is being deleted.
     */
    public TSENode getNode() {
        return node;
    }

    /**
     * Set the node that is being deleted.
     */
    protected void setNode(TSENode node) {
        this.node = node;
    }

    @Override
    protected void doCleanup() {
        // if the node is no longer owned, then we must delete the objects
        // and free up the memory

        if (node.getChildGraph()!=null &&
            node.getChildGraph().getParent()!=null) {
            // The child graph is disposed of only while it still has a parent node.
            node.getChildGraph().dispose();
        }

        // The node is disposed of only when it is no longer owned, that is, only when the delete
        // was not undone.
        if (!node.isOwned()) {
            node.dispose();
        }

        // Only the removed meta edges are disposed of here; the inserted ones remain in the graph.
        if (isUpdateMetaEdges()) {
            if (removedMetaEdges != null) {
                Iterator iter = removedMetaEdges.iterator();
                while (iter.hasNext()) {
                    TSEEdge edge = (TSEEdge) iter.next();
                    edge.dispose();
                }
            }
        }
    }

    @Override
    protected void undoCleanup() {
        // After an undo, the meta edges that the delete inserted are out of the graph, so they are
        // disposed of.
        if (isUpdateMetaEdges()) {
            if (insertedMetaEdges != null) {
                Iterator iter = insertedMetaEdges.iterator();
                while (iter.hasNext()) {
                    TSEEdge edge = (TSEEdge) iter.next();
                    edge.dispose();
                }
            }
        }
    }

    /**
     * Stores old margins of all nested graphs for later undo/redo.
     */
    private void storeOldMargins() {
        // Without a graph manager, graphs and margins keep their previous values, which are null
        // before the first store.
        TSEGraphManager graphManager = (TSEGraphManager) graph.getOwnerGraphManager();
        // Store old margins
        if (graphManager != null) {
            graphs = new TSVector();
            margins = new TSVector();

            TSNestingManager.buildAllNestedGraphList(
              graphManager.getMainDisplayGraph(), graphs, false);
            TSCommandHelper.storeOldMargins(graphs, margins);
        }
    }

    /**
     * Get the objects that will be affected by a call to doAction.
     */
    @Override
    public List getAffectedObjects() {
        List lst = super.getAffectedObjects();
        // Collecting into a set drops duplicates, for example an edge whose label or endpoint was
        // already present.
        SizedHashSet lst2 = new SizedHashSet(lst);
        lst2.add(node);
        List temp = node.buildInAndOutEdges(3);

        Iterator iter = temp.iterator();

        while (iter.hasNext()) {
            TSEEdge edge = (TSEEdge) iter.next();

            if (edge.hasLabels()) {
                lst2.addAll(edge.getLabels());
            }

            // For an intergraph edge, the node at the other end is added. The parent nodes of the
            // owner graphs on both sides are also added, but only when those graphs have parents.
            if (edge.isIntergraphEdge()) {
                TSENode node2 = (TSENode) edge.getOtherNode(node);
                lst2.add(node2);

                //
                // Add the owner of the node and the owner of all the intergraph
                // edges.
                //
                if (node2.getOwnerGraph() != node.getOwnerGraph() &&
                    node2.getOwnerGraph().getParent() != null) {
                    lst2.add(node2.getOwnerGraph().getParent());
                }
                if (node.getOwnerGraph().getParent() != null) {
                    lst2.add(node.getOwnerGraph().getParent());
                }
            }
        }
        lst2.addAll(temp);
        lst2.addAll(node.labels());

        if (node.hasChildGraph()) {
            lst2.add(node.getChildGraph());
        }
        // The result is a new list each call, built from the set.
        return new TSArrayList(lst2);
    }

    /**
     * Restore old margins of all nested graphs for undo.
     */
    private void restoreMargins() {
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }

    /**
     * Return if update the meta edges.
     */
    protected boolean isUpdateMetaEdges() {
        return updateMetaEdges;
    }
}
