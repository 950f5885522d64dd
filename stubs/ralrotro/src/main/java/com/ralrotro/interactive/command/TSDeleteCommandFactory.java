// Stand-in: plain replacement for the graph library's missing delete command factory; holds only the members the existing code calls.
package com.ralrotro.interactive.command;

import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;

/**
 * Makes the command that deletes a graph object.
 */
public interface TSDeleteCommandFactory {

    TSCommand createDeleteCommand(TSENode node);

    TSCommand createDeleteCommand(TSEEdge edge);

    TSCommand createDeleteCommand(TSEConnector connector);

    TSCommand createDeleteCommand(TSEConnectorLabel label);

    TSCommand createDeleteCommand(TSENodeLabel label);

    TSCommand createDeleteCommand(TSEEdgeLabel label);
}
