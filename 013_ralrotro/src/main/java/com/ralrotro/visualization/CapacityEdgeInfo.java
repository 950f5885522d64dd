/*
 * Edge record that adds an integer capacity to the base edge data and reports it as one extra
 * tab-indented line of describe().
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

class CapacityEdgeInfo extends EdgeInfoBase {
    int capacity;

    CapacityEdgeInfo(TSEdge edge, AbstractShapeCache cache) {
        super(edge, cache);
        init();
    }

    private void init() {
    }

    @Override
    String describe() {
        return super.describe() + TSSystem.eol + "\tcapacity = " + capacity;
    }
}
