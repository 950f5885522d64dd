/*
 * Result holder for a flow computation, with a total flow value and a cost that both start at
 * zero. A per-edge flow is kept in FlowEdgeInfo records created by createEdgeShape, and
 * getDescription prints the two totals on separate lines.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.util.TSSystem;

public class FlowCostInfo extends BaseLabelView {
    public FlowCostInfo() {
        resetValues();
    }

    private void resetValues() {
        flowValue = 0;
        cost = 0;
    }

    /**
     * Creating FlowEdgeInfo here is what lets getEdgeFlow and setEdgeFlow cast the stored shape.
     */
    @Override
    EdgeWrapper createEdgeShape(TSEdge edge) {
        return new FlowEdgeInfo(edge, this);
    }

    /**
     * Reads are public but writes are package-only, and the cast holds only for edges whose info
     * came from createEdgeShape.
     */
    public int getEdgeFlow(TSEdge edge) {
        return ((FlowEdgeInfo)getShape((TSExtendableGraphObject)edge)).flowValue;
    }

    void setEdgeFlow(TSEdge edge, int value) {
        ((FlowEdgeInfo)getShape((TSExtendableGraphObject)edge)).flowValue = value;
    }

    public int getFlowValue() {
        return flowValue;
    }

    void setFlowValue(int val) {
        flowValue = val;
    }

    public int getCost() {
        return cost;
    }

    void setCost(int val) {
        cost = val;
    }

    @Override
    protected String getDescription() {
        return "\tflow value = " + flowValue + TSSystem.eol + "\tcost = " +
            cost;
    }

    private int flowValue;
    private int cost;
}
