package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSInvalidationInterface;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEvent;
import com.ralrotro.drawing.complexity.event.TSComplexityChangeEventData;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEFoldingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

public class TSEUnfoldCommand
        extends TSCommand {

    /**
     * Constructs an <code>TSEUnfoldCommand</code> instance.
     *
     * @param canvas    The canvas that the command operates on.
     * @param startGraph The screen graph whose nodes will be unfolded.
     * @param deep true if nested folder nodes will be unfolded.
     */

    public TSEUnfoldCommand(TSViewportCanvas canvas,
                            TSEGraph startGraph,
                            boolean deep) {
        this(canvas, startGraph, deep, false);
    }

    /**
     * Constructs an <code>TSEUnfoldCommand</code> instance.
     *
     * @param canvas    The canvas that the command operates on.
     * @param startGraph The screen graph whose nodes will be unfolded.
     * @param deep true if nested folder nodes will be unfolded.
     * @param allFolders true if all folder nodes will be unfolded rather
     *                  than only the selected ones.
     */

    public TSEUnfoldCommand(TSViewportCanvas canvas,
                            TSEGraph startGraph,
                            boolean deep,
                            boolean allFolders) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        this.canvas = canvas;
        this.folder = null;
        this.nodeList = null;
        this.oldCenter = null;
        // The group is created here so that init can add one child command per folder found under
        // the start graph.
        this.groupUnfoldCommand = new TSGroupCommand();
        setChildCommand(false);
        graphManager = (TSEGraphManager)startGraph.getOwnerGraphManager();
        this.startGraph = startGraph;
        this.deep = deep;
        this.allFolders = allFolders;
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Constructs an <code>TSEUnfoldCommand</code> instance.
     *
     * @param canvas   The canvas that the command operates on.
     * @param folder   The folder node that will be unfolded.
     */

    public TSEUnfoldCommand(TSViewportCanvas canvas,
                            TSENode folder) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        this.canvas = canvas;
        this.folder = null;
        this.nodeList = null;
        this.oldCenter = null;
        setChildCommand(false);
        startGraph = null;
        deep = false;
        allFolders = true;
        // A node that is not a folder is ignored. folder stays null and groupUnfoldCommand stays
        // null, so do, redo and undo skip both branches.
        if (folder != null && folder.isFolderNode()) {
            this.folder = folder;
        }
        graphManager = (TSEGraphManager)folder.getOwnerGraphManager();
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;
    }

    /**
     * Constructs an <code>TSEUnfoldCommand</code> instance.
     *
     * @param canvas   The canvas that the command operates on.
     * @param nodeList The list of nodes across a list of graphs that
     *                 will be unfolded.
     */

    public TSEUnfoldCommand(TSViewportCanvas canvas,
                            List nodeList) {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.FOLDING);
        this.canvas = canvas;
        this.folder = null;
        setChildCommand(false);
        startGraph = null;
        deep = false;
        allFolders = true;

        this.groupUnfoldCommand = new TSGroupCommand();
        TSENode node = null;
        Iterator iterator = nodeList.iterator();
        while (iterator.hasNext()) {
            node = (TSENode)iterator.next();
            if (node.isFolderNode()) {
                TSEUnfoldCommand command = new TSEUnfoldCommand(
                        this.canvas, node);
                // Children are marked as child commands so they neither clear the selection nor
                // run geometric adjustment themselves. Meta-edge updates are turned off so that
                // this parent runs checkMetaEdges once, after every child has unfolded.
                command.setChildCommand(true);
                command.setUpdateMetaEdges(false);
                groupUnfoldCommand.add(command);
            }
        }
        // The graph manager is taken from the last node in the list, whether or not it is a
        // folder.
        graphManager = (TSEGraphManager)node.getOwnerGraphManager();
        updateMetaEdges = true;
        insertedMetaEdges = null;
        removedMetaEdges = null;

    }

    /**
     * Initializes this command object.
     * <p>
     * This method collects the nodes that take part in the unfolding.
     * When a start graph is given, it also creates a TSEUnfoldCommand
     * for each folder node to be unfolded and adds it to the
     * {@link #groupUnfoldCommand}.
     * </p>
     */

    @Override
    protected void init() {
        // The child graph's nodes are recorded before unfolding. With no child graph, nodeList
        // stays null.
        if (folder != null && folder.isFolderNode()) {
            TSEGraphManager graphManager =
                (TSEGraphManager)((TSEGraph)folder.getOwner()).getOwner();
            if (folder.getChildGraph() != null) {
                nodeList = new TSVector(
                        ((TSEGraph)folder.getChildGraph()).nodes());
            }
        } else if (startGraph != null) {
            // Graphs are processed first in, first out. Graphs found while scanning are appended
            // and scanned in turn.
            List queue = new TSVector();
            TSEGraph g = startGraph;
            queue.add(g);
            nodeList = new TSVector();

            // With deep set, every nested graph under the start graph is queued as well. Otherwise
            // only the start graph is scanned.
            if (deep) {
                TSENestingManager.buildAllNestedGraphList(
                    g, queue, false);
            }

            while (!queue.isEmpty()) {
                g = (TSEGraph)queue.remove(0);
                Iterator iter;
                if (allFolders) {
                    iter = g.nodes().iterator();
                } else {
                    // Without allFolders, only the selected nodes of each graph are considered.
                    iter = g.selectedNodes().iterator();
                }
                while (iter.hasNext()) {
                    TSENode node = (TSENode)iter.next();

                    if (node.isFolderNode()) {
                        if (allFolders) {
                            // With allFolders set, the search also descends into the child graphs
                            // of folders that are not nested, and into their nested graphs.
                            // Folders inside folders are then unfolded too.
                            if (node.getChildGraph() != null &&
                                !TSENestingManager.isNested(
                                (TSEGraph)node.getChildGraph())) {
                                TSEGraph childGraph = (TSEGraph)node.getChildGraph();
                                queue.add(childGraph);
                                TSENestingManager.buildAllNestedGraphList(
                                    childGraph, queue, false);
                            }
                        }
                        TSEUnfoldCommand command =
                            new TSEUnfoldCommand(canvas, node);
                        // In this branch nodeList collects the folder nodes, not their contents.
                        // collectNodes on a group ignores this list.
                        nodeList.add(node);
                        command.setChildCommand(true);
                        command.setUpdateMetaEdges(false);
                        groupUnfoldCommand.add(command);
                    }
                }
            }
        } else if (groupUnfoldCommand != null) {
            Iterator iter =
                groupUnfoldCommand.getCommandList().iterator();
            nodeList = new com.ralrotro.common.ExtendedLinkedList();
            while (iter.hasNext()) {
                TSEUnfoldCommand unfoldCommand =
                    (TSEUnfoldCommand)iter.next();
                if (unfoldCommand.getFolderNode() != null) {
                    nodeList.addAll(
                        ((TSEGraph)unfoldCommand.getFolderNode().
                        getChildGraph()).nodes());
                }
            }
        }
        // Geometric adjustment applies only to the top-level command, as set by the canvas
        // preferences.
        geometricAdjustment = false;
        if(!isChildCommand()){
            geometricAdjustment = new TSEditingCommandPreferenceTailor(
                canvas.getPreferenceData()).isApplyGeometricAdjustment();
        }
    }

    /**
     * Invalidates the canvas region if it's an instance of
     * <code>TSInvalidationInterface</code>.
     */

    protected void invalidateRegion() {
        if (canvas instanceof TSInvalidationInterface) {
            canvas.addInvalidRegion(canvas.getWorldBounds());
        }
    }

    /**
     * Unfolds the graph.
     * @throws Throwable If an exception is encountered during execution.
     */

    @Override
    protected void doAction()
            throws Throwable {
        // The whole world bounds are invalidated before any change, so the area the folder covered
        // is repainted.
        invalidateRegion();
        if (folder != null) {
            TSEGraph owner = (TSEGraph)folder.getOwnerGraph();
            TSEFoldingManager foldingManager =
                (TSEFoldingManager)
                    TSEFoldingManager.getManager((TSEGraphManager)owner.getOwner());

            // Save the old local center of the folder.
            oldCenter = new TSPoint(folder.getLocalCenter());

            // When fireEvent returns false, nothing is unfolded and the command is kept out of the
            // undo history. The result lists are still cleared below.
            if (owner.fireEvent(
                new TSComplexityChangeEvent(
                16L,
                new TSComplexityChangeEventData(folder, null, null)),
                true)) {

                // The order matters here. The folder leaves its owner graph first. If its child
                // graph was selected, selection moves to the main display graph before the child
                // graph is removed from the manager.
                foldingManager.unfold(folder, true);
                owner.remove(folder);
                if (((TSEGraph)folder.getChildGraph()).isSelected()) {
                    ((TSEGraph)graphManager.getMainDisplayGraph()).
                        setSelected(true);
                }
                graphManager.remove(folder.getChildGraph());

                // unselects all existing selections and then select the result objects
                if (!isChildCommand()) {
                    // The folder has just been removed from its owner graph, so findGraphManager
                    // may return null here. The check covers that case.
                    TSEGraphManager graphManager = findGraphManager();
                    if(graphManager != null){
                        graphManager.selectAll(false);
                    }
                }

                // From here on, nodeList holds the nodes produced by the unfold rather than the
                // child graph's nodes. Undo folds exactly these nodes back.
                nodeList = new com.ralrotro.common.ExtendedLinkedList();
                nodeList.addAll(foldingManager.getResultNodeList());
                for (Iterator it = foldingManager.getResultEdgeList().iterator();
                        it.hasNext();) {
                    TSEEdge edge = (TSEEdge)it.next();
                    edge.setSelected(true);
                    edge.setLabelsSelected(true);
                }

                for (Iterator it = nodeList.iterator();
                        it.hasNext();) {
                    TSENode node = (TSENode)it.next();
                    node.setSelected(true);
                    node.setLabelsSelected(true);
                    node.setConnectorLabelsSelected(true);
                }
            } else {
                setAddToUndoHistory(false);
            }

            // The result lists are cleared on both outcomes so that a later fold or unfold does
            // not see stale results.
            foldingManager.clearResultLists();
        } else if (groupUnfoldCommand != null) {

            // unselects all existing selections and then select the result objects
            if (!isChildCommand()) {
                TSEGraphManager graphManager = findGraphManager();
                if(graphManager != null){
                    graphManager.selectAll(false);
                }
            }

            // The selection is cleared once, before any child runs. Children are child commands
            // and skip their own clearing, so the results of all children stay selected together.
            groupUnfoldCommand.execute();
        }

        // Meta edges are checked once, after all unfolding is done. The inserted and removed lists
        // are kept so that redo and undo can replay them without checking again.
        if (updateMetaEdges) {
            insertedMetaEdges = new TSVector();
            removedMetaEdges = new TSVector();
            graphManager.checkMetaEdges(insertedMetaEdges, removedMetaEdges);
            graphManager.updateMetaEdges(insertedMetaEdges,
                removedMetaEdges, insertedMetaEdges);
        }
        if (geometricAdjustment) {
            // The node list is set again before each run so that the adjustment works on the nodes
            // this run produced.
            getAdjustmentCommand().setNodeList(this.collectNodes());
            this.getAdjustmentCommand().execute();
        }
    }

    /**
     * Redoes the unfold action.
     * @throws Throwable If an exception is encountered during execution.
     */

    @Override
    protected void redoAction()
            throws Throwable {

        // Redo fires no complexity event and reuses the stored meta-edge lists. Here the child
        // graph is removed before the folder.
        if (folder != null) {
            TSEGraph owner = (TSEGraph)folder.getOwnerGraph();
            TSEGraphManager graphManager =
                (TSEGraphManager)owner.getOwner();
            TSEFoldingManager foldingManager =
                (TSEFoldingManager)TSEFoldingManager.getManager(graphManager);

            foldingManager.unfold(folder, true);
            this.graphManager.remove(folder.getChildGraph());
            owner.remove(folder);

            nodeList = new com.ralrotro.common.ExtendedLinkedList();
            nodeList.addAll(foldingManager.getResultNodeList());

            // unselects all existing selections and then select the result objects
            if (!isChildCommand()) {
                graphManager.selectAll(false);
            }

            for (Iterator it = foldingManager.getResultEdgeList().iterator();
                    it.hasNext();) {
                TSEEdge edge = (TSEEdge)it.next();
                edge.setSelected(true);
                edge.setLabelsSelected(true);
            }

            for (Iterator it = nodeList.iterator();
                    it.hasNext();) {
                TSENode node = (TSENode)it.next();
                node.setSelected(true);
                node.setLabelsSelected(true);
                node.setConnectorLabelsSelected(true);
            }

            foldingManager.clearResultLists();
        } else if (groupUnfoldCommand != null) {

            // unselects all existing selections and then select the result objects
            if (!isChildCommand()) {
                TSEGraphManager graphManager = findGraphManager();
                if(graphManager != null){
                    graphManager.selectAll(false);
                }
            }

            groupUnfoldCommand.redo();
        }

        if (updateMetaEdges) {
            // The same meta-edge objects recorded by doAction are reinserted rather than checked
            // again.
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                TSEEdge e = (TSEEdge)i.next();
                ((TSEGraph)e.getOwnerGraph()).insert(e);
            }
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                graphManager.remove((TSEEdge)i.next());
            }
        }
        if (geometricAdjustment) {
            this.getAdjustmentCommand().redo();
        }
        invalidateRegion();
    }

    /**
     * Undoes the unfold action.
     * @throws Throwable If an exception is encountered during execution.
     */

    @Override
    protected void undoAction()
            throws Throwable {

        // Undo runs in the reverse order of doAction. Adjustment is undone first, then meta edges,
        // then the fold, so the nodes are back in their positions before they return to the
        // folder.
        if (geometricAdjustment) {
            adjustmentCommand.undo();
        }

        if (updateMetaEdges) {
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                graphManager.remove((TSEEdge)i.next());
            }
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                TSEEdge e = (TSEEdge)i.next();
                ((TSEGraph)e.getOwnerGraph()).insert(e);
            }
        }
        if (folder != null) {
            TSEGraph owner = (TSEGraph)folder.getOwner();
            TSEGraphManager graphManager =
                (TSEGraphManager)owner.getOwner();

            owner.insert(folder);
            TSEFoldingManager foldingManager =
                (TSEFoldingManager)TSEFoldingManager.getManager(graphManager);
            // The nodes recorded by doAction or redoAction go back into the folder's child graph.
            foldingManager.fold(folder,
                                (TSEGraph)folder.getChildGraph(), nodeList, true);

            // Restore the previous local center of the folder.
            folder.setLocalCenter(oldCenter);

            // unselects all existing selections and then select the result objects
            if (!isChildCommand()) {
                graphManager.selectAll(false);
            }

            folder.setSelected(true);

            foldingManager.clearResultLists();
        } else if (groupUnfoldCommand != null) {

            // unselects all existing selections and then select the result objects
            if (!isChildCommand()) {
                TSEGraphManager graphManager = findGraphManager();
                if(graphManager != null){
                    graphManager.selectAll(false);
                }
            }

            groupUnfoldCommand.undo();
        }
        invalidateRegion();
    }

    /**
     * Finds the graph manager involved in the command.
     *
     * @return The graph manager.
     */

    TSEGraphManager findGraphManager() {
        TSEGraphManager result = null;
        if (folder != null) {
            TSEGraph owner = (TSEGraph)folder.getOwnerGraph();
            if (owner != null) {
                result = (TSEGraphManager)owner.getOwner();
            }
        } else if (groupUnfoldCommand != null
            && !groupUnfoldCommand.getCommandList().isEmpty()) {
            // A group delegates to its first child. It yields null when the group is empty.
            result = ((TSEUnfoldCommand)groupUnfoldCommand.
                getCommandList().get(0)).findGraphManager();
        }

        return result;
    }

    /**
     * Determines if the command is eligible for the Undo history.
     * <p>
     * Overrides the implementation in {@link TSCommand#isAddToUndoHistory()}.
     * </p>
     *
     * @return <code>true</code> if the command should be added to the
     *         Undo history; otherwise, <code>false</code>.
     * @see TSCommand#isAddToUndoHistory()
     */

    @Override
    public boolean isAddToUndoHistory() {
        boolean undo = super.isAddToUndoHistory();

        if (groupUnfoldCommand != null) {
            for (Iterator i = groupUnfoldCommand.getCommandList().iterator();
                    i.hasNext();) {
                TSCommand c = (TSCommand)i.next();
                // The group stays in the undo history if any child does. A single child that was
                // kept out does not drop the whole group.
                undo = undo || c.isAddToUndoHistory();
            }
        }

        return undo;
    }

    /**
     * Returns the adjustment command, creating it on first use when
     * geometric adjustment is applied.
     */

    private TSEAdjustmentCommand getAdjustmentCommand() {
        // The adjustment command is created on first use and only when adjustment is on. Otherwise
        // this returns null, so callers check geometricAdjustment first.
        if (adjustmentCommand == null && geometricAdjustment) {
            adjustmentCommand = new TSEAdjustmentCommand(graphManager,
                collectNodes(), 3);
        }
        return adjustmentCommand;
    }

    /**
     * Collects the nodes resulting from the unfolding. For a group
     * command, the nodes of all child commands are gathered, leaving
     * out the folder nodes of the child commands.
     */

    List collectNodes() {
        List list;
        if (groupUnfoldCommand != null) {
            list = new TSVector();
            for (Iterator i = groupUnfoldCommand.getCommandList().iterator();
                    i.hasNext();) {
                TSEUnfoldCommand command = (TSEUnfoldCommand)i.next();
                list.addAll(command.collectNodes());
            }
            for (Iterator i = groupUnfoldCommand.getCommandList().iterator();
                    i.hasNext();) {
                TSEUnfoldCommand command = (TSEUnfoldCommand)i.next();
                // When folders are nested, a child's folder node can be among another child's
                // result nodes. It is removed because that folder was itself unfolded and left its
                // graph.
                if (command.isChildCommand) {
                    list.remove(command.getFolderNode());
                }
            }
        } else {
            list = nodeList;
        }
        return list;
    }

    /**
     * Cleanup code called after doAction()
     */

    @Override
    protected void doCleanup() {

        // release the folder once it is no longer owned by a graph
        if (folder != null && !folder.isOwned()) {
            // The folder is disposed only when it no longer belongs to a graph, which is the state
            // after a completed unfold.
            folder.dispose();
        }
        if (groupUnfoldCommand != null) {
            groupUnfoldCommand.undoCleanup();
        }
        // Removed meta edges are not reinserted after this point, so they are disposed.
        if (updateMetaEdges && removedMetaEdges != null) {
            for (Iterator i = removedMetaEdges.iterator(); i.hasNext();) {
                ((TSEEdge)i.next()).dispose();
            }
        }
    }

    /**
     * Cleanup code called after undoAction()
     */

    @Override
    protected void undoCleanup() {
        // Inserted meta edges are not reinserted after undo, so they are disposed here.
        if (updateMetaEdges && insertedMetaEdges != null) {
            for (Iterator i = insertedMetaEdges.iterator(); i.hasNext();) {
                ((TSEEdge)i.next()).dispose();
            }
        }
    }

    /**
     * Sets whether the meta edges should be added or removed.
     */

    public void setUpdateMetaEdges(boolean b) {
        updateMetaEdges = b;
    }

    @Override
    public boolean isCoalesced() {
        return true;
    }

    /**
     * Tests whether this command is a childCommand
     */

    protected boolean isChildCommand() {
        return isChildCommand;
    }

    /**
     * Sets whether this command is a child command or not.
     */

    protected void setChildCommand(boolean val) {
        isChildCommand = val;
    }

    /**
     * Retrieves the folder node that will be unfolded.
     *
     * @return The folder node.
     */

    public TSENode getFolderNode() {
        return folder;
    }

    /**
     * The canvas the command operates on.
     */

    protected TSViewportCanvas canvas = null;

    /**
     * The folder node that will be unfolded.
     */

    protected TSENode folder;

    /**
     * The list of the unfolded nodes. Used for redo
     */

    protected List nodeList;

    /**
     * The group unfold command used for unfolding a list of nodes.
     */

    protected TSGroupCommand groupUnfoldCommand;

    /**
     * True if this is a child command of the group unfold command.
     */

    protected boolean isChildCommand;

    /**
     * The old local center of the target node.
     */

    protected TSPoint oldCenter;

    /**
     * Whether the meta edges should be added or removed.
     */

    protected boolean updateMetaEdges;

    /**
     * The meta edges that will be removed.
     */

    protected List removedMetaEdges;

    /**
     * The meta edges that will be added.
     */

    protected List insertedMetaEdges;
    /**
     * This is the manager that owns the start graph, folder or listed nodes. It is used for
     * meta-edge updates and for the adjustment command.
     */
    protected TSEGraphManager graphManager;

    /**
     * The starting graph to unfold
     */

    protected TSEGraph startGraph;

    /**
     * Whether the unfolding should be deep unfolding or only
     * the top level.
     */

    protected boolean deep;

    /**
     * Whether all nodes in the graphs should be unfolded.
     */

    protected boolean allFolders;

    /**
     * The adjustmentCommand.
     */
    protected TSEAdjustmentCommand adjustmentCommand;

    /**
     * This is set by init from the canvas preferences, and only for a command that is not a child.
     */
    protected boolean geometricAdjustment = false;



    private static final long CLASS_VERSION = 1L;

}
