package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * Information about an edge holding a weight.
 */
class WeightedEdgeInfo extends EdgeInfoBase {
    
    WeightedEdgeInfo(TSEdge edge, AbstractShapeCache shapeInfo) {
        super(edge, shapeInfo);
        // Every edge starts with weight 1.
        resetWeight();
    }
    
    private void resetWeight() {
        weight = 1;
    }
    
    /**
     * Return the text description of this instance.
     * 
     * @return A string describing this instance.
     */
    @Override
    String describe() {
        String desc = super.describe();
        // The capacity covers one line break plus 16 characters for the label and digits; it is
        // only a sizing hint.
        StringBuilder sb = new StringBuilder(
        desc.length() + TSSystem.eol.length() * 1 + 16);
        sb.append(desc).append(TSSystem.eol).append("\tweight = ").append(weight);
        return sb.toString();
    }
    
    int weight;
}
