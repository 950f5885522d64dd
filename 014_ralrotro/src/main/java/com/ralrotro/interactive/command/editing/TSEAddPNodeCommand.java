package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * An undoable command that adds a new path node (bend) to an edge.
 */
public class TSEAddPNodeCommand extends TSCommand {

    /**
     * Constructor.
     *
     * @param graph The graph.
     * @param x                 The x location of the new path node.
     * @param y                 The y location of the new path node.
     * @param pathEdge          The path segment to subdivide.
     */
    public TSEAddPNodeCommand(TSEGraph graph, double x, double y, TSPEdge pathEdge) {
        // The owner edge is read from the segment at construction, so pathEdge must belong to a
        // TSEEdge by then.
        this.ownerEdge = (TSEEdge) pathEdge.getOwner();
        this.location = new TSConstPoint(x,y);
        this.pathEdge = pathEdge;
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
        // Stored only for getGraph; doAction works on the owner edge's graph, not on this field.
        this.graph = graph;
    }


    /**
     * Do the add a path bend action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void doAction() throws Throwable {
        // Margins are captured before the bend is added, so undo can restore them.
        captureMargins();

        TSEGraph graph = (TSEGraph) getOwnerEdge().getOwnerGraph();
        boolean fireEvents = graph.isFiringEvents();
        graph.setFireEvents(false);
        try {
            // create the path node and remember indices for the node
            TSPNode p = getOwnerEdge().addPathNode(getPathEdge(), getLocation());
            setBend(p);
            // The index is stored because undo and redo find the bend by position on the edge;
            // redo may replace the bend object itself.
            setPNodeIndex(getOwnerEdge().getPathNodeIndex(p));
            try {
                // The bend's outgoing segment is kept so redo can reinsert that same segment.
                // Without one it is null, and redo then creates a new bend.
                setExtraPath(p.getOutEdge());
            } catch (NoSuchElementException e) {
                setExtraPath(null);
            }
        } catch (Throwable e) {
            TSSystem.printException(e);
            throw e;
        } finally {
            // Firing is restored whether or not adding the bend threw.
            graph.setFireEvents(fireEvents);
        }

        // signal the execution of an add path bend event
        TSDrawingChangeEvent event =
            new TSDrawingChangeEvent(4L,
                                     new TSDrawingChangeEventData(getBend(), null, getOwnerEdge()));
        // A rejected event removes the new bend again and keeps the command out of undo history.
        if (!graph.fireEvent(event, true)) {
            // remove path bend
            graph.setFireEvents(false);
            try {
                getOwnerEdge().removePathSegment(getBend());
            } catch (Throwable e) {
                TSSystem.printException(e);
                throw e;
            } finally {
                graph.setFireEvents(fireEvents);
                // This is set in finally, so the command stays out of history even if the removal
                // throws.
                setAddToUndoHistory(false);
            }

        } else {
            graph.fireEvent(event);
        }
    }


    /**
     * Undo the add action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void undoAction() throws Throwable {
        // The path edge at the stored index ends at the bend, so its target node is the bend to
        // remove. A null edge removes nothing, but margins are still restored.
        TSPEdge p = getOwnerEdge().getPathEdgeAtIndex(getPNodeIndex());

        if (p != null) {
            setBend((TSPNode) p.getTargetNode());
            // The segment returned by the removal is kept so redo can insert it again.
            setExtraPath(getOwnerEdge().removePathSegment(getBend()));
        }

        restoreMargins();
    }


    /**
     * Redo the add action.
     *
     * @throws Throwable If an error occurs.
     */
    @Override
    protected void redoAction() throws Throwable {
        TSPEdge p = getOwnerEdge().getPathEdgeAtIndex(getPNodeIndex());
        // The removed segment is reinserted only while it still fits, meaning the edge at the
        // stored index ends where the extra path ends.
        if (p != null && getExtraPath() != null &&
            p.getTargetNode() == getExtraPath().getTargetNode()) {
            // insert the previously deleted extra path
            getOwnerEdge().insertPathSegment(getBend(), getExtraPath());
        } else {
            // Otherwise a new bend is made at the stored location. A null result also clears the
            // extra path.
            setBend(getOwnerEdge().addLocalPathNode(p, getLocation()));
            if (getBend() != null) {
                try {
                    setExtraPath(getBend().getOutEdge());
                } catch (Exception e) { setExtraPath(null); }
            } else {
                setExtraPath(null);
            }
        }
    }


    /**
     * Cleanup once undo action is done.
     */
    @Override
    protected void undoCleanup() {
        // Only a non-null bend is disposed.
        if (getBend() != null) {
          getBend().dispose();
       }
    }


    /**
     * Get the X location during the edit session.
     *
     * @return The X location.
     */
    public double getX() {
        return getLocation().getX();
    }


    /**
     * Get the Y location during the edit session.
     *
     * @return The y location.
     */
    public double getY() {
        return getLocation().getY();
    }


    /**
     * Gets the affected path edge.
     *
     * @return The affected path edge.
     */
    public TSPEdge getPathEdge() {
        return pathEdge;
    }


    /**
     * Get the bend; only valid during an edit session.
     *
     * @return The affected path bend.
     */
    public TSPNode getPathNode() {
        return getBend();
    }


    /**
     * Stores the old margins of all nested scenes.
     */
    private void captureMargins() {

        if (getOwnerEdge().getOwner() != null) {

            TSEGraphManager manager =
                                  (TSEGraphManager) getOwnerEdge().getOwner().getOwnerGraphManager();

            if (manager != null) {

                // Build graph list.
                graphs = new TSVector();
                margins = new TSVector();

                TSNestingManager.buildAllNestedGraphList(manager.getMainDisplayGraph(),
                                                         graphs,
                                                         false);

                // Store nested margins.
                TSCommandHelper.storeOldMargins(graphs, margins);
            }
        }
    }


    /**
     * Restores the original margins of all nested scenes involved.
     */
    private void restoreMargins() {

        TSCommandHelper.restoreMargins(this, graphs, margins);
    }


    /**
     * Set the cached list of graphs and margins to be used. Both lists must
     * contain corresponding nested scenes and margins respectively  by index.
     *
     * @param s The sized vector containing graphs.
     * @param m The sized vector containing the margins.
     */
    public void setMarginLists(List s,
                               List m) {

        // The lists are copied, and both must line up by index, graph i with margin i.
        this.graphs = new TSVector(s);
        this.margins = new TSVector(m);
    }


    /**
     * Gets the graph from this command. If the graph was not set it will return <code>null</code>.
     * 
     * @return The graph that is set from this command.
     */
    public TSEGraph getGraph() {
        return graph;
    }


    /**
     * Get the edge during the edit session.
     *
     * @return The edge, which is only valid during edit session.
     */
    protected TSEEdge getOwnerEdge() {
        return ownerEdge;
    }


    /**
     * Set the edge during the edit session.
     *
     * @param newValue The edge, which is only valid during edit session.
     */
    protected void setOwnerEdge(TSEEdge newValue) {
        ownerEdge = newValue;
    }


    /**
     * Get the location during the edit session.
     *
     * @return The location.
     */
    protected TSConstPoint getLocation() {
        return location;
    }


    /**
     * Set the location during the edit session.
     *
     * @param location The location to set.
     */
    protected void setLocation(TSConstPoint location) {
        this.location = location;
    }


    /**
     * Get the bend; only valid during an edit session.
     *
     * @return The affected path bend.
     */
    protected TSPNode getBend() {
        return bend;
    }


    /**
     * Set the bend; only valid during an edit session.
     *
     * @param newValue The affected path bend. It is only valid during edit session.
     */
    protected void setBend(TSPNode newValue) {
        bend = newValue;
    }


    /**
     * Return the edit path node index.
     *
     * @return The path node index.
     */
    protected int getPNodeIndex() {
        return pNodeIndex;
    }


    /**
     * Set the edit path node index.
     *
     * @param newValue The path node index.
     */
    protected void setPNodeIndex(int newValue) {
        pNodeIndex = newValue;
    }


    /**
     * Returns the extra path edge.
     *
     * @return The extra path edge.
     */
    protected TSPEdge getExtraPath() {
        return extraPath;
    }


    /**
     * Set the extra path edge.
     *
     * @param newValue The extra path edge.
     */
    protected void setExtraPath(TSPEdge newValue) {
        extraPath = newValue;
    }


    /**
     * The affected edge.
     */
    protected TSEEdge ownerEdge;


    /**
     * The location of the new path node.
     */
    protected TSConstPoint location;


    /**
     * The affected bend.
     */
    protected TSPNode bend;


    /**
     * The affected path edge.
     */
    protected TSPEdge pathEdge;


    /**
     * The path node index of the affected bend.
     */
    protected int pNodeIndex;


    /**
     * The outgoing path edge of the affected bend.
     */
    protected TSPEdge extraPath;


    /**
     * The list of involved graphs.
     */
    protected List graphs;


    /**
     * The list of nested graphs margins.
     */
    protected List margins;


    /**
     * The TSEGraph that was passed to this command. If the graph was not passed this will be null.
     */
    protected TSEGraph graph;


    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
}
