package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;

/**
 * Clears the canvas's graph manager as one undoable step built from sub-commands. It unhides every
 * graph, detaches each child graph from its parent member, deletes the main display graph's edges
 * and then its nodes, and takes every other graph out of the manager. Undo runs these steps in
 * reverse and redo replays the same recorded sub-commands.
 */
public class TSEClearAllCommand extends TSCommand {
    private static final long serialVersionUID = 1L;

    protected TSViewportCanvas canvas;

    protected TSEGraphManager graphManager;

    protected TSEGraph mainDisplayGraph;

    protected TSGroupCommand unhideGroupCommand;

    protected TSECollapseCommand collapseCommand;

    protected TSGroupCommand disassociateChildGraphGroupCommand;

    protected TSGroupCommand deleteNodeGroupCommand;

    protected TSGroupCommand deleteEdgeGroupCommand;

    protected List graphsToRemove;
    
   
    /**
     * Creates a new instance of the TSEClearAllCommand class.
     * 
     * @param canvas
     *            The canvas whose graph manager is going to be cleared of all
     *            data when this command is executed.
     */
    public TSEClearAllCommand(TSViewportCanvas canvas) {
        // The public constructor goes through this() so the license check and the coalesced
        // default always apply.
        this();
        this.canvas = canvas;
        // The graph manager is fixed here, while the main display graph is only looked up in
        // doAction.
        graphManager = canvas.getGraphManager();
    }
    
    /**
     * Creates a new instance of the TSEClearAllCommand class.
     */
    protected TSEClearAllCommand() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DELETE);
        setCoalesced(true);
    }
    
    /**
     * Create a command to disassociate a child graph from its parent node.
     * 
     * @param graphMember
     *            Graph member being disassociated.
     * @return Command to disassociate a child graph from its parent node.
     */
    protected TSCommand createDisassociateChildGraphCommand(
            TSGraphMember graphMember) {
        return new DisassociateChildGraphCommand(graphMember);
    }
    
    /**
     * Create an unhide command.
     * 
     * @param mainDisplayGraph
     *            Graph to unhide.
     * @param siblings
     *            Flag passed on to the unhide command.
     * @return Unhide command.
     */
    protected TSEUnhideCommand createUnhideCommand(TSEGraph mainDisplayGraph,
            boolean siblings) {
        return new TSEUnhideCommand(getCanvas(), mainDisplayGraph, siblings);
    }
    
    /**
     * Create a group command.
     * 
     * @return Group command.
     */
    protected TSGroupCommand createGroupCommand() {
        return new TSGroupCommand();
    }
    
    /**
     * Returns a delete edge command for the edge. This method is called once
     * for every edge in the <code>graphManager</code> to be cleared.
     * 
     * @param edge
     *            The edge to delete in this command.
     * @param updateMetaEdges
     *            Flag for specifying whether to update meta edges in the delete
     *            command or not.
     * @return a delete edge command.
     */
    protected TSCommand createDeleteCommand(TSEEdge edge, boolean updateMetaEdges) {
        TSEDeleteEdgeCommand cmd = new TSEDeleteEdgeCommand(edge);
        cmd.setUpdateMetaEdges(updateMetaEdges);
        return cmd;
    }

    /**
     * Returns a delete node command for the node. This method is called once
     * for every node in the <code>graphManager</code> to be cleared.
     * 
     * @param node
     *            The node to delete in this command.
     * @param updateMetaEdges
     *            Flag for specifying whether to update meta edges in the delete
     *            command or not.
     * @return a delete node command.
     */
    protected TSCommand createDeleteCommand(TSENode node, boolean updateMetaEdges) {
        TSEDeleteNodeCommand cmd = new TSEDeleteNodeCommand(node);
        cmd.setUpdateMetaEdges(updateMetaEdges);
        return cmd;
    }

    /**
     * Performs the command action.
     * 
     * @see com.ralrotro.interactive.command.TSCommand#doAction()
     */
    protected void doAction() throws Throwable {
        // The main display graph is resolved at execution time, not at construction. It is the
        // only graph left in the manager afterwards, and undo and redo keep using this captured
        // reference.
        mainDisplayGraph = (TSEGraph) graphManager.getMainDisplayGraph();

        TSEEventManager eventManager = (TSEEventManager) graphManager
                .getEventManager();
        // The caller's coalesce flag is saved and this command's setting applies while it runs.
        // The finally block restores it even if a sub-command throws.
        boolean coalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());

        // The sub-command groups are rebuilt on every doAction, and undo and redo reuse these same
        // instances, so doAction must have run before either of them.
        unhideGroupCommand = createGroupCommand();
        disassociateChildGraphGroupCommand = createGroupCommand();

        // Store all graphs except for the mainDisplayGraph
        graphsToRemove = new TSVector();
        // Every graph, the main display graph included, gets an unhide command with meta-edge
        // updates off.
        for (TSEGraph graph : (List<TSEGraph>) graphManager.graphs()) {
            TSEUnhideCommand unhideCmd = createUnhideCommand(graph, false);
            unhideCmd.setUpdateMetaEdges(false);
            unhideGroupCommand.add(unhideCmd);

            // The parent member is passed rather than the graph. The disassociate command reads
            // and saves the child graph itself so undo can reattach it.
            if (graph.isChildGraph()) {
                TSCommand command = createDisassociateChildGraphCommand(
                        graph.getParent());
                disassociateChildGraphGroupCommand.add(command);
            }

            if (graph != mainDisplayGraph) {
                graphsToRemove.add(graph);
            }
        }
        
        // perform the unhide command without firing events.
        boolean fireEventsSaved = eventManager.isFiringEvents();
        eventManager.setFireEvents(false);
        try {
            unhideGroupCommand.execute();
        } finally {
            eventManager.setFireEvents(fireEventsSaved);
        }

        deleteEdgeGroupCommand = createGroupCommand();
        // The edge and node lists are taken only after the unhide has run, so they reflect the
        // graph in its unhidden state. Each delete runs with meta-edge updates off.
        for (TSEEdge edge : (List<TSEEdge>) getMainDisplayGraph().edges()) {
            deleteEdgeGroupCommand.add(createDeleteCommand(edge, false));
        }

        deleteNodeGroupCommand = createGroupCommand();
        for (TSENode node : (List<TSENode>) getMainDisplayGraph().nodes()) {
            deleteNodeGroupCommand.add(createDeleteCommand(node, false));
        }

        try {
            // The order here is relied on by undoAction, which reverses it step for step. Edges
            // are deleted before nodes, and the other graphs leave the manager only after their
            // parents no longer point at them.
            disassociateChildGraphGroupCommand.execute();
            deleteEdgeGroupCommand.execute();
            deleteNodeGroupCommand.execute();
            
            for (TSEGraph graph : (List<TSEGraph>) graphsToRemove) {
                graphManager.remove(graph);
            }
        } finally {
            // This runs even when a step fails, so the main display graph is always left viewable
            // and selected.
            getMainDisplayGraph().setViewability(true);
            getMainDisplayGraph().setSelected(true);
           
            eventManager.setCoalesce(coalesce);
        }
    }

    protected void undoAction() throws Throwable {
        TSEEventManager eventManager = (TSEEventManager) graphManager
                .getEventManager();
        boolean coalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());

        // Undo in the reverse order of doAction
        for (Iterator it = graphsToRemove.iterator(); it.hasNext();) {
            graphManager.insert((TSEGraph) it.next());
        }
        // Nodes come back before edges, mirroring the edges-before-nodes order of doAction.
        deleteNodeGroupCommand.undo();
        deleteEdgeGroupCommand.undo();

        disassociateChildGraphGroupCommand.undo();

        boolean fireEventsSaved = eventManager.isFiringEvents();
        eventManager.setFireEvents(false);
        unhideGroupCommand.undo();
        eventManager.setFireEvents(fireEventsSaved);

        eventManager.setCoalesce(coalesce);
    }

    /**
     * Replays the recorded sub-commands in doAction order instead of rebuilding them, then removes
     * the same graphs from the manager again.
     */
    protected void redoAction() throws Throwable {
        TSEEventManager eventManager = (TSEEventManager) graphManager
                .getEventManager();
        boolean coalesce = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());

        // Redo in the same order as doAction

        boolean fireEventsSaved = eventManager.isFiringEvents();
        eventManager.setFireEvents(false);
        try {
            unhideGroupCommand.redo();
        } finally {
            eventManager.setFireEvents(fireEventsSaved);
        }

        try {
            disassociateChildGraphGroupCommand.redo();
            deleteEdgeGroupCommand.redo();
            deleteNodeGroupCommand.redo();
            
            for (Iterator it = graphsToRemove.iterator(); it.hasNext();) {
                graphManager.remove((TSEGraph) it.next());
            }
        } finally {
            getMainDisplayGraph().setViewability(true);

            eventManager.setCoalesce(coalesce);
        }
    }

    /**
     * Discards the graphs this command took out of the manager, then lets each sub-command group
     * clean up. The null checks cover groups that were never created.
     */
    protected void doCleanup() {
        for (Iterator it = graphsToRemove.iterator(); it.hasNext();) {
            graphManager.discard((TSEGraph) it.next());
        }

        if (unhideGroupCommand != null) {
            unhideGroupCommand.doCleanup();
        }
        if (disassociateChildGraphGroupCommand != null) {
            disassociateChildGraphGroupCommand.doCleanup();
        }
        if (deleteNodeGroupCommand != null) {
            deleteNodeGroupCommand.doCleanup();
        }
        if (deleteEdgeGroupCommand != null) {
            deleteEdgeGroupCommand.doCleanup();
        }
    }

    /**
     * Command to disassociate a graph from a GraphMember. It also collapses the
     * GraphMember if the GraphMember is a node and is expanded.
     */
    protected class DisassociateChildGraphCommand extends TSCommand {
        private static final long serialVersionUID = 1L;

        TSGraphMember member;

        TSEGraph savedChildGraph;

        TSECollapseCommand collapseCommand;

        DisassociateChildGraphCommand(TSGraphMember member) {
            this.member = member;
            collapseCommand = null;
        }

        /**
         * A null member turns every action of this command into a no-op. A collapse is prepared
         * only for an expanded TSENode, and it runs without meta-edge updates.
         */
        protected void init() {
            if (member == null) {
                return;
            }

            // The child graph is saved here so undoAction can put it back after doAction sets it
            // to null.
            savedChildGraph = (TSEGraph) member.getChildGraph();
            if (member instanceof TSENode && member.isExpanded()) {
                collapseCommand = new TSECollapseCommand(TSEClearAllCommand.this.canvas,
                        (TSENode) member);
                collapseCommand.setUpdateMetaEdges(false);
            }
        }

        protected void doAction() throws Throwable {
            if (member == null) {
                return;
            }

            // The collapse runs with events off, and the flag is restored in finally even if the
            // collapse throws.
            if (collapseCommand != null) {
                TSEEventManager eventManager = (TSEEventManager) member
                        .getOwnerGraphManager().getEventManager();

                boolean fireEventsSaved = eventManager.isFiringEvents();
                try {
                    eventManager.setFireEvents(false);
                    collapseCommand.execute();
                } finally {
                    eventManager.setFireEvents(fireEventsSaved);
                }
            }

            member.setChildGraph(null);
        }

        protected void undoAction() throws Throwable {
            if (member == null) {
                return;
            }

            member.setChildGraph(savedChildGraph);

            if (collapseCommand != null) {
                TSEEventManager eventManager = (TSEEventManager) member
                        .getOwnerGraphManager().getEventManager();

                boolean fireEventsSaved = eventManager.isFiringEvents();
                eventManager.setFireEvents(false);
                collapseCommand.undo();
                eventManager.setFireEvents(fireEventsSaved);
            }
        }

        protected void redoAction() throws Throwable {
            if (member == null) {
                return;
            }

            if (collapseCommand != null) {
                TSEEventManager eventManager = (TSEEventManager) member
                        .getOwnerGraphManager().getEventManager();

                boolean fireEventsSaved = eventManager.isFiringEvents();
                eventManager.setFireEvents(false);
                collapseCommand.redo();
                eventManager.setFireEvents(fireEventsSaved);
            }

            member.setChildGraph(null);
        }

    }

    /**
     * Returns the canvas for this command.
     * 
     * @return the canvas for this command.
     */
    protected TSViewportCanvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the graph manager for this command.
     * 
     * @return the graph manager for this command.
     */
    protected TSEGraphManager getGraphManager() {
        return graphManager;
    }
 
    /**
     * Returns the main display graph for this command.
     * 
     * @return the main display graph.
     */
    protected TSEGraph getMainDisplayGraph() {
        return mainDisplayGraph;
    }

    /**
     * Returns the unhide group command for this command.
     * 
     * @return the unhide group command for this command.
     */
    protected TSGroupCommand getUnhideGroupCommand() {
        return unhideGroupCommand;
    }

    /**
     * Returns the collapse command for this command.
     * 
     * @return the collapse command for this command.
     */
    protected TSECollapseCommand getCollapseCommand() {
        return collapseCommand;
    }

    /**
     * Returns the disassociate child graph command for this command.
     * 
     * @return the disassociate child graph command.
     */
    protected TSGroupCommand getDisassociateChildGraphGroupCommand() {
        return disassociateChildGraphGroupCommand;
    }

    /**
     * Returns the delete node command for this command.
     * @return the delete node command.
     */
    protected TSGroupCommand getDeleteNodeGroupCommand() {
        return deleteNodeGroupCommand;
    }

    /**
     * Returns the delete edge command for this command.
     * @return the delete edge command.
     */
    protected TSGroupCommand getDeleteEdgeGroupCommand() {
        return deleteEdgeGroupCommand;
    }

    /**
     * Returns the list of graphs to remove by this command.
     * @return the list of graphs to remove by this command.
     */
    protected List getGraphsToRemove() {
        return graphsToRemove;
    }

}
