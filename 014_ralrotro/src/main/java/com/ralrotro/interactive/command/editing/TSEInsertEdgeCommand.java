package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.event.TSGraphChangeEvent;
import com.ralrotro.graph.event.TSGraphChangeEventData;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * The command to insert an edge into the layout view.
 */
public class TSEInsertEdgeCommand extends TSCommand {

    private static final long serialVersionUID = 1;

    /**
     * The graph to insert into.
     */
    TSEGraph graph;

    /**
     * The edge to be inserted.
     */
    TSEEdge edge;

    /**
     * Nested graphs whose bounds adjusted to fit items within.
     */
    List nestedGraphs;

    /**
     * Margins of nested graphs before margin adjustment.
     */
    List oldMargins;

    /**
     * Whether meta edges in the model are updated when this command executes.
     */
    boolean updateMetaEdges;

    /**
     * The list of meta edges removed when this command is executed.
     */
    List removedMetaEdges;

    /**
     * The list of meta edges inserted when this command is executed.
     */
    List insertedMetaEdges;

    /**
     * Graph manager to insert edges into.
     */
    TSEGraphManager graphManager;

    /**
     * Constructor.
     * @param edge          The edge to be added.
     */
    public TSEInsertEdgeCommand(TSEEdge edge) {
        // The no-argument constructor does the license check and turns meta edge updates on by
        // default.
        this();

        this.edge = edge;
    }

    /**
     * Protected constructor.
     */
    protected TSEInsertEdgeCommand() {
        // verify that feature is licensed
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);

        // update meta edges by default
        setUpdateMetaEdges(true);
    }

    /**
     * Initializes data for redo/do methods.
     */
    @Override
    protected void init() {
        graphManager = (TSEGraphManager) edge.getOwnerGraphManager();
        // An edge whose end nodes are in different graphs belongs in the intergraph; otherwise it
        // goes into the edge's owner graph.
        if (edge.getSourceNode().getOwnerGraph() == edge.getTargetNode().getOwnerGraph()) {
            graph = (TSEGraph) edge.getOwnerGraph();
        } else {
            graph = (TSEGraph) graphManager.intergraph();
        }
    }

    /**
     * Adds edge to the graph.
     */
    @Override
    protected void doAction() throws Throwable {
        // The insertion event can be vetoed; if it is, nothing is inserted and the command stays
        // out of undo history.
        if ( graph.fireEvent(new TSGraphChangeEvent(4L, new TSGraphChangeEventData(edge, null, graph)), true)){
            insertEdgeIntoGraph();
            getEdge().setSelected(true);
            if (isUpdateMetaEdges()) {
                // recompute and update meta edges
                insertedMetaEdges = new TSVector();
                removedMetaEdges = new TSVector();
                graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
                graphManager.updateMetaEdges(insertedMetaEdges, removedMetaEdges, insertedMetaEdges);
            }
        } else {
            this.setAddToUndoHistory(false);
        }
    }

    /**
     * Inserts the edge into the graph.
     */
    private void insertEdgeIntoGraph() {
        // Margins are captured before inserting so undo can restore those that insertion adjusts.
        captureNestedGraphMargins();
        graphManager.insert(edge, edge.getSourceNode(), edge.getTargetNode());
    }

    /**
     * Deletes an edge from the layout view.
     */
    @Override
    protected void undoAction() throws Throwable {
        // Reverses doAction: meta edges first, then the edge, then margins.
        if (isUpdateMetaEdges()) {
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                graphManager.remove(metaEdge);
            }
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                graphManager.insert(metaEdge);
            }
        }
        // Removed from the graph chosen in init(), which is the intergraph for an edge between
        // graphs.
        graph.remove(edge);
        restoreNestedGraphMargins();
    }

    /**
     * Re-inserts the edge into the graph if it has already been deleted.
     */
    @Override
    protected void redoAction() throws Throwable {
        // Goes through the same path as doAction, so margins are captured again before inserting.
        insertEdgeIntoGraph();
        if (isUpdateMetaEdges()) {
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                graphManager.insert(metaEdge);
            }
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                graphManager.remove(metaEdge);
            }
        }
    }

    /**
     * Gets the objects affected by the insertion: the inserted edge, if any.
     *
     * @return  Returns a vector of objects that are affected in their size by this command's execution.
     */
    @Override
    public List getAffectedObjects() {
        // Holds at most one object: the edge, when set.
        List l = new TSVector(1);
        if (edge != null) {
            l.add(edge);
        }
        return l;
    }

    /**
     * Performs actions to be carried out when the undo action is removed.
     * Disposes the edge if it is not owned.
     */
    @Override
    protected void undoCleanup() {
        // Only an edge that is not owned is disposed, which is its state after undo.
        if (!edge.isOwned()) {
            edge.dispose();
        }
        // After undo the inserted meta edges are out of the model, so once the undo entry is
        // dropped nothing else uses them.
        if (isUpdateMetaEdges() && insertedMetaEdges != null) {
            for (TSEEdge metaEdge : (List<TSEEdge>) insertedMetaEdges) {
                metaEdge.dispose();
            }
        }
    }

    /**
     * Performs actions to be carried out when then redo action is removed.
     * Disposes the removed meta edges.
     */
    @Override
    protected void doCleanup() {
        // Once the redo entry is dropped, the removed meta edges can no longer be restored, so
        // they are disposed.
        if (isUpdateMetaEdges() && removedMetaEdges != null) {
            for (TSEEdge metaEdge : (List<TSEEdge>) removedMetaEdges) {
                metaEdge.dispose();
            }
        }
    }

    /**
     * Gets the graph to which to insert the edge.
     *
     * @return Returns the graph to which to insert the edge.
     */
    public TSEGraph getGraph() {
        return graph;
    }

    /**
     * Gets the edge that this command is currently inserting.
     *
     * @return Returns the edge that this command is currently inserting.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * Captures original margins of nested graphs that will be modified due to
     * margin adjustment after the object is inserted.
     */
    private void captureNestedGraphMargins() {
        if (graphManager != null) {
            nestedGraphs = new TSVector();
            oldMargins = new TSVector();

            // Records the margins of every nested graph under the main display graph, not only
            // those of the edge's graph.
            TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(),
                                                     nestedGraphs,
                                                     false);

            TSCommandHelper.storeOldMargins(nestedGraphs, oldMargins);
        }
    }

    /**
     * Restores original margins of nested graphs that were modified during
     * this command's execution.
     */
    private void restoreNestedGraphMargins() {
        TSCommandHelper.restoreMargins(this, nestedGraphs, oldMargins);
    }

    /**
     * Sets whether this command should update meta edges that result from the insertion of the edge.
     *
     * @param aBoolean If true, meta edges are updated.
     */
    public void setUpdateMetaEdges(boolean aBoolean) {
        updateMetaEdges = aBoolean;
    }

    /**
     * Indicates whether this command updates meta edges in the model that result from the insertion of the edge.
     *
     * @return True if the command updates/replaces meta edges when it is
     * executed, else this command does not.
     */
    public boolean isUpdateMetaEdges() {
        return updateMetaEdges;
    }

}
