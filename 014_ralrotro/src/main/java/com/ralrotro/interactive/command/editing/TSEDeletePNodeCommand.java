package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Class for deleting a pnode "space holder" from an edge path.
 */
public class TSEDeletePNodeCommand extends TSCommand {
    private static final long serialVersionUID = 1L;

    /**
     * The edge to remove the path node from.
     */
    protected TSEEdge edge;
    /**
     * The local path node.
     */
    protected TSPNode bend;
    /**
     * Path node index.
     */
    protected int pNodeIndex;

    /**
     * Node location.
     */
    protected TSConstPoint location;

    /**
     * Extra path to the node (to support undo).
     */
    protected TSPEdge extraPath;

    /**
     * List of graphs.
     */
    protected List graphs;

    /**
     * List of margins.
     */
    protected List margins;


    /**
     * The constructor.
     */
    public TSEDeletePNodeCommand(TSPNode bend) {
        
        this();

        // A null or unowned path node is rejected, because init() casts its owner to a TSEEdge.
        if (bend==null || !bend.isOwned()) throw new IllegalArgumentException();

        this.bend = bend;
    }

    /**
     * The constructor.
     */
    protected TSEDeletePNodeCommand() {
        
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DELETE);
    }

    @Override
    protected void init() {
        edge = (TSEEdge) bend.getOwner();
    }

    @Override
    protected void doAction() throws Throwable {

        // Fire an event on the edge so that listeners can intervene with the
        // delete.
        TSDrawingChangeEvent ev = new TSDrawingChangeEvent(32L,
                                    new TSDrawingChangeEventData(bend,edge,null));

        // A vetoed delete is kept out of the undo history. Otherwise, the index and center are
        // recorded before the segment is removed, because removal changes the path.
        if (edge.getOwnerGraph().fireEvent(ev, true)) {
            storeOldMargins();
            pNodeIndex = edge.getPathNodeIndex(bend);
            location = bend.getLocalCenter();

            if (edge.getOwnerGraphManager() instanceof TSEGraphManager) {
                TSEGraphManager manager = (TSEGraphManager) edge.getOwnerGraphManager();
                if (manager.getCurrentCanvas() instanceof TSBaseCanvasInterface) {
                    ((TSBaseCanvasInterface) manager.getCurrentCanvas()).addInvalidRegion(edge);
                }
            }

            // The path edge returned here is kept, so that undo can reinsert the bend together
            // with it.
            extraPath = edge.removePathSegment(bend);
        } else {
            setAddToUndoHistory(false);
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        TSPEdge pathEdge = edge.getPathEdgeAtIndex(pNodeIndex);

        //
        // If the path edge at the stored index still ends where the
        // removed segment did, reinsert the original path node.
        //
        if (pathEdge.getTargetNode() == extraPath.getTargetNode()) {
            edge.insertPathSegment(bend, extraPath);
        } else {
            // Else insert a new local path node.
            bend = edge.addLocalPathNode(pathEdge, location);
            try {
                extraPath = bend.getOutEdge();
            } catch (NoSuchElementException ex) {
                extraPath = null;
            }
        }
        restoreMargins();
    }

    @Override
    protected void redoAction() throws Throwable {
        // Remove the path node at the stored index again.
        TSPEdge pathEdge = edge.getPathEdgeAtIndex(pNodeIndex);
        // If there is no path edge at the recorded index, nothing is removed, but the margins are
        // still restored.
        if (pathEdge != null) {
            bend = (TSPNode) pathEdge.getTargetNode();
            extraPath = edge.removePathSegment(bend);
        }
        restoreMargins();
    }

    @Override
    protected void doCleanup() {
        // Only the bend currently held is disposed of. After an undo that created a replacement,
        // this is the replacement.
        bend.dispose();
    }

    protected TSPNode getPathNode() {
        return bend;
    }


    /**
     * Stores old margins of all nested graphs for later undo/redo
     */
    private void storeOldMargins() {
        TSEGraphManager graphManager = null;

        // An edge without an owner has no graph manager to read, so no margins are stored.
        if (edge.getOwner()!=null) {
            graphManager = (TSEGraphManager) edge.getOwner().getOwnerGraphManager();
        }
        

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
     * Restore old margins of all nested graphs for undo
     */
    private void restoreMargins() {
        TSCommandHelper.restoreMargins(this, graphs, margins);
    }
}
