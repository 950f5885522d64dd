package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandHelper;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Iterator;
import java.util.List;

/**
 * This command will delete all of the selected objects on the canvas.
 * It may cause other implicit objects to be removed as well but the bottom line
 * is that all of the objects that were selected are deleted.
 */
public class TSEDeleteSelectedCommand extends TSCommand {
    private static final long serialVersionUID = 1L;
    /**
     * The canvas.
     */
    protected TSViewportCanvas canvas;

    /**
     * The graph manager.
     */
    protected TSEGraphManager graphManager;

    /**
     * The group command that will be executed.
     */
    protected TSGroupCommand groupCommand;

    /**
     * The constructor.
     */
    public TSEDeleteSelectedCommand(TSViewportCanvas canvas) {
        
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_DELETE);

        this.canvas = canvas;
        this.graphManager = canvas.getGraphManager();
        // The command starts coalesced. doAction, undo and redo switch the event manager to this
        // command's setting while the group runs.
        setCoalesced(true);
    }

    /**
     * Check the given graph and collect (into the command) delete commands for
     * all of its selected objects (of all sorts).
     */
    protected void addDeleteSelectedCommands(TSEGraph graph,TSGroupCommand groupCommand) {
            // A null graph or a null group contributes no commands.
            if( ( graph == null ) || ( groupCommand == null ) ) return;

            Iterator iter;

            // Commands are added in a fixed order: edge labels, node labels, connector labels,
            // connectors, edges, and nodes last. Each object's parts are listed before the object
            // itself.
            for (iter = graph.selectedEdgeLabels().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSEEdgeLabel)iter.next())));
            for (iter = graph.selectedNodeLabels().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSENodeLabel)iter.next())));
            for (iter = graph.selectedConnectorLabels().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSEConnectorLabel)iter.next())));
            for (iter = graph.selectedConnectors().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSEConnector)iter.next())));
            for (iter = graph.selectedEdges().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSEEdge)iter.next())));
            for (iter = graph.selectedNodes().iterator();iter.hasNext();
                    groupCommand.add(createDeleteCommand((TSENode)iter.next())));
    }

    /**
     * Create the empty group command that will hold the delete commands.
     */
    protected TSGroupCommand newGroupCommand() {
        TSGroupCommand groupCommand = new TSGroupCommand();

        return groupCommand;
    }

    /**
     * Populate the group command with all delete commands necessary.
     */
    protected void populateDeleteCommands(TSGroupCommand groupCommand) {
        // Every graph returned by graphs(true) is scanned, so the selections of nested graphs are
        // deleted too.
        Iterator iter = graphManager.graphs(true).iterator();
        while (iter.hasNext()) {
            addDeleteSelectedCommands((TSEGraph) iter.next(),groupCommand);
        }
    }

    /**
     * Create the group command with all of the delete commands.
     */
    protected TSGroupCommand buildGroupCommand() {
        TSGroupCommand groupCommand = newGroupCommand();
        
        populateDeleteCommands(groupCommand);
        
        return groupCommand;
    }

    /**
     * Create a delete command for the specified node.
     */
    protected TSCommand createDeleteCommand(TSENode target) {
        return (TSCommandHelper.createDeleteCommand(target));
    }

    /**
     * Create a delete command for the specified edge.
     */
    protected TSCommand createDeleteCommand(TSEEdge target) {
        return (TSCommandHelper.createDeleteCommand(target));
    }

    /**
     * Create a delete command for the specified connector.
     */
    protected TSCommand createDeleteCommand(TSEConnector target) {
        return (TSCommandHelper.createDeleteCommand(target));
    }

    /**
     * Create a delete command for the specified connector label.
     */
    protected TSCommand createDeleteCommand(TSEConnectorLabel target) {
        return (TSCommandHelper.createDeleteCommand(target));
    }

    /**
     * Create a delete command for the specified node label.
     */
    protected TSCommand createDeleteCommand(TSENodeLabel target) {
        // Node labels get a TSEDeleteNodeLabelCommand directly instead of a command from the
        // helper. Subclasses can override any of these factories.
        return (new TSEDeleteNodeLabelCommand(target));
    }

    /**
     * Create a delete command for the specified edge label.
     */
    protected TSCommand createDeleteCommand(TSEEdgeLabel target) {
        return (TSCommandHelper.createDeleteCommand(target));
    }

    @Override
    protected void doAction() throws Throwable {
        // The group is rebuilt from the current selection on each doAction; undo and redo reuse
        // that same group.
        groupCommand = buildGroupCommand();
        
        TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        // The previous coalesce state is restored in finally, so a failing sub-command does not
        // leave the event manager in this command's mode.
        boolean coalesceState = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());
        
        try {
            groupCommand.execute();
        } finally {
            eventManager.setCoalesce(coalesceState);
        }
    }

    @Override
    protected void undoAction() throws Throwable {        
        TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        boolean coalesceState = eventManager.isCoalesce();
        
        eventManager.setCoalesce(isCoalesced());
        
        try {
            groupCommand.undo();
        } catch (Exception ex) {
            throw ex;
        } finally {
            eventManager.setCoalesce(coalesceState);
        }
    }

    @Override
    protected void redoAction() throws Throwable {
        TSEEventManager eventManager = (TSEEventManager) graphManager.getEventManager();
        boolean coalesceState = eventManager.isCoalesce();
        eventManager.setCoalesce(isCoalesced());
        
        try {
            groupCommand.redo();
        } catch (Exception ex) {
            throw ex;
        } finally {
            eventManager.setCoalesce(coalesceState);
        }
    }

    @Override
    protected void doCleanup() {
        // The group only exists once doAction has run, so cleanup before then does nothing.
        if (groupCommand != null)
            groupCommand.doCleanup();
    }

    /**
     * Get the objects that will be affected by a call to doAction.
     */
    @Override
    public List getAffectedObjects() {
        // Before doAction, only the base objects are reported. Afterwards, the affected objects of
        // every sub-command are merged in, with duplicates dropped and null lists skipped.
        if (groupCommand != null) {
            List affectedObjects = new TSNoDuplicateList(super.getAffectedObjects());

            Iterator iter = groupCommand.getCommandList().iterator();
            while (iter.hasNext()) {
                TSCommand cmd = (TSCommand) iter.next();
                List objects = cmd.getAffectedObjects();
                if (objects != null) {
                    affectedObjects.addAll(objects);
                }
            }
            
            return affectedObjects;
        }
        return super.getAffectedObjects();
    }
}
