/*
 * Edge record that adds an integer flow value, zero from construction until set, and appends it to
 * the base description on its own tab-indented line.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

class FlowEdgeInfo extends EdgeInfoBase {
    
    int flowValue;
    
    FlowEdgeInfo(TSEdge ve, AbstractShapeCache shapeInfo) {
        super(ve, shapeInfo);
        resetFlow();
    }
    
    private void resetFlow() {
        flowValue = 0;
    }
    
    @Override
    String describe() {
        String desc = super.describe();
        // The capacity only presizes the builder.
        StringBuilder sb = new StringBuilder(
        desc.length() + TSSystem.eol.length() * 2 + 16);
        sb.append(desc).append(TSSystem.eol).append("\tflowValue = ").append(
        flowValue);
        return sb.toString();
    }
}
