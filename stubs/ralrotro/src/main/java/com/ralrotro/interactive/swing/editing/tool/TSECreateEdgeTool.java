// Stand-in: plain replacement for the graph library's missing create edge tool; holds only the members the existing code calls.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.editing.TSEAddEdgeCommand;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.util.List;

/**
 * Creates an edge between two nodes drawn with the mouse, through an add edge command.
 */
public class TSECreateEdgeTool extends TSEBuildEdgeTool {

    public TSECreateEdgeTool() {
        super();
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_ADD);
    }

    /**
     * Adds the edge from the source to the target through the bend points, attaches it to the
     * chosen connectors and ends building; returns the new edge.
     */
    @Override
    public TSEEdge connectEdge() {
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        TSEEdge newEdge;
        try {
            TSEAddEdgeCommand command = newAddEdgeCommand(getSourceNode(), getTargetNode(),
                new TSVector(bendPoints));
            getSwingCanvas().getCommandManager().transmit(command);
            newEdge = command.getEdge();
            if (newEdge != null) {
                if (getSourceConnector() != null) {
                    newEdge.setSourceConnector(getSourceConnector());
                }
                if (getTargetConnector() != null) {
                    newEdge.setTargetConnector(getTargetConnector());
                }
            }
        } finally {
            getEventManager().setContext(context);
        }
        setEdge(newEdge);
        endBuildEdge();
        getSwingCanvas().updateInvalidRegion(true);
        return newEdge;
    }

    /**
     * Returns the command that adds the edge; subclasses may return another.
     */
    protected TSEAddEdgeCommand newAddEdgeCommand(TSENode sourceNode, TSENode targetNode, List pointList) {
        return new TSEAddEdgeCommand(sourceNode, targetNode, pointList);
    }
}
