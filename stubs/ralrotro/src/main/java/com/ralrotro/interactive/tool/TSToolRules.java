// Stand-in: plain replacement for the graph library's missing tool rules; holds only the members the existing code calls.
package com.ralrotro.interactive.tool;

import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * The rules the tools ask before they start and before they finish an action. The default rules
 * allow everything; an application extends this class and sets its instance on the tool manager
 * to restrict what the user may do.
 */
public class TSToolRules {

    public boolean canStartSelect(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishSelect(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartSelectRegion(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    /**
     * Returns the objects of the region that may be selected; by default all of them.
     *
     * @param objects the objects inside the region that would be selected
     */
    public List canFinishSelectRegion(TSTool currentTool, List objects) {
        return objects;
    }

    public boolean canStartMove(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishMove(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartTransfer(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishTransfer(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartNode(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishNode(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartPNode(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishPNode(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartReconnectEdge(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishReconnectEdge(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canStartTextEditing(TSTool currentTool, TSConstPoint point) {
        return true;
    }

    public boolean canFinishTextEditing(TSTool currentTool) {
        return true;
    }
}
