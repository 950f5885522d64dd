package com.ralrotro.interactive.command;

import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.interactive.command.editing.TSEDeleteConnectorCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteConnectorLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteEdgeLabelCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeCommand;
import com.ralrotro.interactive.command.editing.TSEDeleteNodeLabelCommand;

/**
 * Default {@link TSDeleteCommandFactory} implementation.
 * This delete command factory just returns standard delete commands for all objects.
 *
 */
public class TSDefaultDeleteCommandFactory implements TSDeleteCommandFactory {

    /**
     * Creates a delete command needed to remove the connector from the graph.
     *
     * @param connector Connector to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSEConnector connector) {
        // The overload is picked at compile time from the argument's declared type, not its
        // runtime class. Each call returns a new command, so one command is never shared by two
        // deletions.
        return new TSEDeleteConnectorCommand(connector);
    }

    /**
     * Creates a delete command needed to remove the connector label from the graph.
     *
     * @param label The connector label to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSEConnectorLabel label) {
        return new TSEDeleteConnectorLabelCommand(label);
    }

    /**
     * Creates a delete command needed to remove the edge from the graph.
     *
     * @param edge The edge to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSEEdge edge) {
        return new TSEDeleteEdgeCommand(edge);
    }

    /**
     * Creates a delete command needed to remove the edge label from the graph.
     *
     * @param label The edge label to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSEEdgeLabel label) {
        return new TSEDeleteEdgeLabelCommand(label);
    }

    /**
     * Creates a delete command needed to remove the node from the graph.
     *
     * @param node The node to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSENode node) {
        // Only the node delete command is built here; any effect on the node's edges or labels is
        // left to TSEDeleteNodeCommand.
        return new TSEDeleteNodeCommand(node);
    }

    /**
     * Creates a delete command needed to remove the node label from the graph.
     *
     * @param label The node label to delete.
     * @return The delete command.
     */
    public TSCommand createDeleteCommand(TSENodeLabel label) {
        return new TSEDeleteNodeLabelCommand(label);
    }
}
