// Stand-in: plain replacement for the graph library's missing transfer tool; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.editing.TSETransferGroupCommand;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * The child tool that moves the selected objects with the mouse and, on the drop, transfers them
 * into the graph under the drop point.
 */
public class TSETransferSelectedTool extends TSEMoveSelectedTool {

    /**
     * Transfers the moved objects into the graph under the final point with a transfer command.
     */
    @Override
    public void commitMove(TSConstPoint finalPoint) {
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        try {
            TSGraphObject targetObject = getHitTesting().getGraphAt(finalPoint, getGraph());
            if (targetObject == null) {
                targetObject = getGraph();
            }
            TSETransferGroupCommand command = newTransferCommand(graphsWithMovingObjects,
                movingNodes, movingConnectors, movingPathNodes,
                movingEdgeLabels, movingNodeLabels, movingConnectorLabels,
                targetObject, startPoint, finalPoint);
            if (command != null) {
                command.setMarginLists(graphs, margins);
                getSwingCanvas().getCommandManager().transmit(command);
            }
        } catch (Exception e) {
            TSSystem.printException(e);
        } finally {
            getEventManager().setContext(context);
        }
    }

    /**
     * Returns the command that transfers the given objects to the target object; subclasses may
     * return another command or null to transfer nothing.
     */
    protected TSETransferGroupCommand newTransferCommand(List graphs,
                                                         List nodes,
                                                         List connectors,
                                                         List pathNodes,
                                                         List edgeLabels,
                                                         List nodeLabels,
                                                         List connectorLabels,
                                                         TSGraphObject targetObject,
                                                         TSConstPoint startPoint,
                                                         TSConstPoint endPoint) {
        return new TSETransferGroupCommand(graphs, nodes, connectors,
            edgeLabels, nodeLabels, connectorLabels, pathNodes,
            targetObject, startPoint, endPoint);
    }
}
