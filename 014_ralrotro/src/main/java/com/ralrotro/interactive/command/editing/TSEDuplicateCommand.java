package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;
import com.ralrotro.util.option.TSOptionData;

import java.awt.datatransfer.Clipboard;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements the elementary command of duplicating
 * selected objects in the graph manager.
 */
public class TSEDuplicateCommand extends TSCommand {

    private static final long serialVersionUID = 1L;

    /**
     * The nodes in the duplicated selection.
     */
    protected List nodes;

    /**
     * The edges in the duplicated selection.
     */
    protected List edges;

    /**
     * The graph manager whose selection needs to be duplicated.
     */
    protected TSEGraphManager graphManager;

    /**
     * Input data passed to the cut/copy/paste control.
     */
    protected TSOptionData serviceInputData;

    /**
     * The owning graphs of duplicated nodes.
     */
    protected List ownerGraphsOfNodes;

    /**
     * The owning graphs of duplicated edges.
     */
    protected List ownerGraphsOfEdges;

    /**
     * The connector labels in the duplicated selection.
     */
    protected List connectorLabels;

    /**
     * The connectors that own the connector labels in the duplicated selection.
     */
    protected List ownerConnectorsOfConnectorLabels;

    /**
     * The node labels in the duplicated selection.
     */
    protected List nodeLabels;

    /**
     * The nodes that own the labels in the duplicated selection.
     */
    protected List ownerNodesOfNodeLabels;

    /**
     * The edge labels in the duplicated selection.
     */
    protected List edgeLabels;

    /**
     * The edges that own the edge labels in the duplicated selection.
     */
    protected List ownerEdgesOfEdgeLabels;

    /**
     * The list that holds the various display graphs whose margins
     * may need to be changed.
     */
    protected List graphs;

    /**
     * The list that holds the margins for the various graphs.
     */
    protected List margins;

    /**
     * Whether the meta-edges need to be updated.
     */
    protected boolean updateMetaEdges;

    /**
     * The list of removed meta-edges.
     */
    protected List removedMetaEdges;

    /**
     * The list of inserted meta-edges.
     */
    protected List insertedMetaEdges;

    /**
     * Constructs a duplicate command.
     *
     * @param graphManager The graph manager whose selection needs to be
     *                     duplicated.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager) {
        this(graphManager, null);
    }

    /**
     * Constructs a duplicate command.
     *
     * @param graphManager The graph manager whose selection needs to be
     *                     duplicated.
     * @param serviceInputData Input data passed to the cut/copy/paste control.
     */
    public TSEDuplicateCommand(TSEGraphManager graphManager,
                        TSOptionData serviceInputData) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DUPLICATE);
        this.graphManager = graphManager;
        this.serviceInputData = serviceInputData;
        // Meta-edge updating is on by default; the meta-edge lists stay null until doAction runs
        // with it on.
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Handles the do action.
     *
     * @throws Throwable The generic throwable reference.
     */
    @Override
    protected void doAction() throws Throwable {
        // Margins are captured before anything is duplicated so undo can restore the nested graphs
        // as they were.
        captureNestedGraphMargins();

        nodes = new TSVector();
        edges = new TSVector();
        nodeLabels = new TSVector();
        connectorLabels = new TSVector();
        edgeLabels = new TSVector();
        ownerGraphsOfNodes = new TSVector();
        ownerGraphsOfEdges = new TSVector();
        ownerNodesOfNodeLabels = new TSVector();
        ownerConnectorsOfConnectorLabels = new TSVector();
        ownerEdgesOfEdgeLabels = new TSVector();

        // The null test covers only the first term, so the later calls still need a non-null graph
        // manager; with nothing selected the control is never built and the owner lists stay
        // empty.
        if ((graphManager != null &&
             graphManager.hasSelectedNodes()) ||
            graphManager.hasSelectedEdges(true) ||
            graphManager.hasSelectedNodeLabels() ||
            graphManager.hasSelectedConnectorLabels() ||
            graphManager.hasSelectedEdgeLabels(true)) {

            TSCutCopyPasteControl control =
                newCutCopyPasteControl();

            // Copies are offset by the shared shift amount; the five output lists receive the new
            // objects.
            control.duplicate(graphManager,
                              serviceInputData,
                              graphManager.selectedNodes(),
                              graphManager.selectedEdges(true),
                              graphManager.selectedNodeLabels(),
                              graphManager.selectedConnectorLabels(),
                              graphManager.selectedEdgeLabels(true),
                              nodes,
                              edges,
                              nodeLabels,
                              connectorLabels,
                              edgeLabels,
                              TSCutCopyPasteControl.shiftAmount);

            // Determine the owners of all the duplicated objects.
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                // Owners are recorded now so redo can put each object back where the control
                // placed it.
                ownerGraphsOfNodes.add(((TSENode) i.next()).getOwner());
            }
            for (Iterator i = edges.iterator(); i.hasNext();) {
                ownerGraphsOfEdges.add(((TSEEdge) i.next()).getOwner());
            }
            for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
                ownerNodesOfNodeLabels.add(
                    ((TSENodeLabel) i.next()).getOwner());
            }
            for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
                ownerConnectorsOfConnectorLabels.add(
                    ((TSEConnectorLabel) i.next()).getOwner());
            }
            for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
                ownerEdgesOfEdgeLabels.add(
                    ((TSEEdgeLabel) i.next()).getOwner());
            }

            // The originals lose their selection and the copies take it over.
            graphManager.selectAll(false);
            setDuplicatedSelection(true);
        }

        // Update the meta-edges.
        if (updateMetaEdges == true) {
            // Fresh lists on every do, so a redo after another do never replays old meta-edges.
            insertedMetaEdges = new TSVector();
            removedMetaEdges = new TSVector();

            // Check and create all meta-edges.
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);

            // Update re-route values.
            graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
        }

    }

    /**
     * Handles the undo action.
     *
     * @throws Throwable The generic throwable reference.
     */
    @Override
    protected void undoAction() throws Throwable {
        // Update the meta-edges.
        if (updateMetaEdges == true) {
            // Remove inserted meta-edges.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                graphManager.remove((TSEEdge) i.next());
            }

            // Re-insert removed meta-edges.
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                TSEEdge edge = (TSEEdge) i.next();
                // Each removed meta-edge's owner graph is used
                // as the owner for its inserting operation.
                edge.getOwnerGraph().insert(edge);
            }
        }

        // Deselection comes before removal so each object's region is invalidated while it is
        // still in its graph.
        setDuplicatedSelection(false);

        // Edges are removed before nodes, while their end nodes are still in the graph; labels of
        // removed objects leave with them.
        for (Iterator i = edges.iterator(); i.hasNext();) {
            TSEEdge obj = (TSEEdge) i.next();
            ((TSEGraph) obj.getOwner()).remove(obj);
        }
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            TSENode obj = (TSENode) i.next();
            ((TSEGraph) obj.getOwner()).remove(obj);
        }
        for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
            TSENodeLabel obj = (TSENodeLabel) i.next();
            ((TSENode) obj.getOwner()).remove(obj);
        }
        for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
            TSEConnectorLabel obj = (TSEConnectorLabel) i.next();
            ((TSEConnector) obj.getOwner()).remove(obj);
        }
        for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
            TSEEdgeLabel obj = (TSEEdgeLabel) i.next();
            ((TSEEdge) obj.getOwner()).remove(obj);
        }

        restoreNestedGraphMargins();
    }

    /**
     * Handles the redo action.
     *
     * @throws Throwable The generic throwable reference.
     */
    @Override
    protected void redoAction() throws Throwable {
        TSENode node;
        TSEGraph owner;
        TSEEdge edge;
        TSEConnector connector;
        TSENodeLabel label;
        TSEEdgeLabel edgeLabel;
        TSEConnectorLabel connectorLabel;

        // The two iterators advance together and only the first is tested, so each owner list must
        // hold exactly one entry per object, in the same order, as filled in doAction.
        for (Iterator i = nodes.iterator(),
                 j = ownerGraphsOfNodes.iterator(); i.hasNext();) {
            node = (TSENode) i.next();
            owner = (TSEGraph) j.next();
            // Redo uses the owners recorded at do time rather than asking a removed object for its
            // owner.
            owner.insert(node);
            internalSelect(node,true);
        }
        // Nodes go back before edges, the reverse of undo, so both end nodes of an edge are
        // already in place when the edge is inserted.
        for (Iterator i = edges.iterator(),
                 j = ownerGraphsOfEdges.iterator(); i.hasNext();) {
            edge = (TSEEdge) i.next();
            owner = (TSEGraph) j.next();
            owner.insert(edge);
        }
        for (Iterator i = nodeLabels.iterator(),
                 j = ownerNodesOfNodeLabels.iterator(); i.hasNext();) {
            label = (TSENodeLabel) i.next();
            node = (TSENode) j.next();
            node.insert(label);
        }
        for (Iterator i = connectorLabels.iterator(),
                 j = ownerConnectorsOfConnectorLabels.iterator();
             i.hasNext();) {
            connectorLabel = (TSEConnectorLabel) i.next();
            connector = (TSEConnector) j.next();
            connector.insert(connectorLabel);
        }
        for (Iterator i = edgeLabels.iterator(),
                 j = ownerEdgesOfEdgeLabels.iterator(); i.hasNext();) {
            edgeLabel = (TSEEdgeLabel) i.next();
            edge = (TSEEdge) j.next();
            edge.insert(edgeLabel);
        }

        // The whole selection is cleared so that afterwards only the duplicates are selected,
        // matching the state after doAction.
        graphManager.selectAll(false);
        setDuplicatedSelection(true);

        if (updateMetaEdges == true) {
            // Re-insert inserted meta-edges.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                TSEEdge metaEdge = (TSEEdge) i.next();
                metaEdge.getOwnerGraph().insert(metaEdge);
            }

            // Remove removed meta-edges.
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                graphManager.remove((TSEEdge) i.next());
            }
        }
    }


    /**
     * Selects or de-selects the given list of objects.
     *
     * @param list The list of objects.
     * @param selected <code>true</code> to select; <code>false</code> to
     * de-select.
     */
    protected void selectSelection(List list, boolean selected) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            TSEObject object = (TSEObject) i.next();
            internalSelect(object,selected);
        }
    }

    /**
     * Calls the canvas to invalidate the region of this object.
     *
     * @param object The object whose region has to be invalidated.
     */
    protected void invalidateRegion(TSEObject object) {
        // Objects without an owner graph, or whose canvas is not a TSBaseCanvasInterface, are
        // skipped without invalidation.
        if (object.getOwnerGraph() != null) {
            // This is the object's own graph manager, which shadows the field of the same name.
            TSEGraphManager graphManager =
                (TSEGraphManager) object.getOwnerGraph().getOwnerGraphManager();
            if (graphManager.getCurrentCanvas() instanceof
                TSBaseCanvasInterface) {
                ((TSBaseCanvasInterface) graphManager.
                    getCurrentCanvas()).addInvalidRegion(object);
            }
        }
    }

    /**
     * Indicates that the object has changed its selection status.
     *
     * @param object The object whose selection needs to be changed.
     * @param selected <code>true</code> to select;
     *                 <code>false</code> to de-select.
     */
    protected void internalSelect(TSEObject object, boolean selected) {
        // No change in state means no invalidation, so repeated calls cost no repaint.
        if (object == null || selected == object.isSelected()) {
            return;
        }
        // Invalidate the object's region immediately before changing its state.
        if (selected == false) {
            invalidateRegion(object);
        }
        object.setSelected(selected);

        // Invalidate the object's region immediately after
        // changing its state.
        if (selected == true) {
            invalidateRegion(object);
        }
    }

    /**
     * Selects or de-selects the selection.
     *
     * @param selected <code>true</code> to select;
     *                 <code>false</code> to de-select.
     */
    private void setDuplicatedSelection(boolean selected) {
        TSENode node;
        TSEEdge edge;

        for (Iterator i = nodes.iterator(); i.hasNext();) {
            node = (TSENode) i.next();
            internalSelect(node, selected);
            selectSelection(node.labels(), selected);
            for (Iterator j = node.connectors().iterator(); j.hasNext();) {
                TSEConnector connector = (TSEConnector) j.next();
                internalSelect(connector,selected);
                // Connector labels are selected together with their connector.
                connector.setLabelsSelected(selected);
            }
        }

        for (Iterator i = edges.iterator(); i.hasNext();) {
            edge = (TSEEdge) i.next();

            // A hidden intergraph edge is not selected itself; its meta-edge, when one exists,
            // takes the selection in its place.
            if (edge.isIntergraphEdge() && !edge.isViewable()) {
                TSEEdge metaEdge = (TSEEdge) graphManager.getMetaEdge(edge);
                if (metaEdge != null) {
                    edge = metaEdge;
                }
            }

            internalSelect(edge, selected);
            selectSelection(edge.labels(), selected);
        }
        selectSelection(nodeLabels, selected);
        selectSelection(connectorLabels, selected);
        selectSelection(edgeLabels, selected);
    }

    /**
     * Deletes the resources associated with the undo action.
     */
    @Override
    protected void undoCleanup() {
        // This indicates that the duplicated objects will now
        // never be used again. They need to be freed.

        for (Iterator i = nodes.iterator(); i.hasNext();) {
            ((TSENode) i.next()).dispose();
        }
        for (Iterator i = edges.iterator(); i.hasNext();) {
            ((TSEEdge) i.next()).dispose();
        }
        for (Iterator i = nodeLabels.iterator(); i.hasNext();) {
            ((TSENodeLabel) i.next()).dispose();
        }
        for (Iterator i = connectorLabels.iterator(); i.hasNext();) {
            ((TSEConnectorLabel) i.next()).dispose();
        }
        for (Iterator i = edgeLabels.iterator(); i.hasNext();) {
            ((TSEEdgeLabel) i.next()).dispose();
        }

        if (updateMetaEdges == true && insertedMetaEdges != null) {
            // Clean up meta-edges inserted by the duplicate command.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                ((TSEEdge) i.next()).dispose();
            }
        }
    }

    /**
     * Deletes the resources associated with the redo action.
     */
    @Override
    protected void doCleanup() {

        // After a do that stays done, the meta-edges it removed will never return and are
        // disposed.
        if (updateMetaEdges == true && removedMetaEdges != null) {
            // Clean up meta-edges removed by the duplicate command.
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                ((TSEEdge) i.next()).dispose();
            }
        }
    }

    /**
     * Capture the current margins of the various nested graphs.
     */
    private void captureNestedGraphMargins() {
        if (graphManager != null) {

            graphs = new TSVector();
            margins = new TSVector();

            TSENestingManager.buildAllNestedGraphList(
                graphManager.getMainDisplayGraph(),
                graphs,
                false);

            // Capture the various margins.
            TSCommandHelper.storeOldMargins(graphs, margins);
        }
    }

    /**
     * Restore the margins that were on the nested graphs.
     */
    private void restoreNestedGraphMargins() {
        // The command itself is passed along with the graphs and margins captured in doAction,
        // paired by position.
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }

    /**
     * Returns true: this command is coalesced.
     *
     * @return true
     */
    @Override
    public boolean isCoalesced() {
        return true;
    }

    /**
     * Specifies whether meta-edges shall be updated in the duplicate operation.
     *
     * @param updateMetaEdges
     *        true if meta-edges are to be checked and updated on do, undo
     *        and redo; false otherwise.
     */
    public void setUpdateMetaEdges(boolean updateMetaEdges) {
        this.updateMetaEdges =  updateMetaEdges;
    }

    /**
     * Returns the new cut/copy/paste control. Override this method in a subclass
     * to use a different control.
     */
    protected TSCutCopyPasteControl newCutCopyPasteControl() {
        // A private clipboard is used, so duplication never reads or changes the system clipboard.
        return new TSCutCopyPasteControl(new Clipboard("temp"));
    }

}
