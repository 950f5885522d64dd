/*
 * Per-edge record holding a tree-edge flag and an integer cost, which start as false and 0 and are
 * appended to the base description.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

class TreeEdgeData extends EdgeInfoBase {
    boolean isTreeEdge;
    int cost;

    TreeEdgeData(TSEdge edge, AbstractInfoStore net) {
        super(edge, net);
        reset();
    }

    private void reset() {
        isTreeEdge = false;
        cost = 0;
    }

    @Override
    String describe() {
        String s = super.describe();
        // Buffer sized for the base text, two line breaks and about 32 characters of labels.
        StringBuilder sb = new StringBuilder(s.length() + TSSystem.eol.length()
            * 2 + 32);
        sb.append(s);
        sb.append(TSSystem.eol);
        sb.append("\tisTreeEdge = ");
        sb.append(isTreeEdge);
        sb.append(TSSystem.eol);
        sb.append("\tcost = ");
        sb.append(cost);
        return sb.toString();
    }
}
