package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * Holds per-edge data, with a readable description for debugging.
 */
class EdgeDebugInfo extends EdgeInfoBase
{
    /**
     * The first related edge.
     */
    TSEdge primaryEdge;

    /**
     * The second related edge.
     */
    TSEdge secondaryEdge;

    /**
     * The weight of this edge.
     */
    int weight;

    /**
     * Whether this edge has been touched.
     */
    boolean touched;

    /**
     * Whether this edge is reversed.
     */
    boolean reversed;


    EdgeDebugInfo( TSEdge edge, AbstractInfoStore newModel )
    {
        super( edge, newModel );
        // Weight starts at 1, while touched and reversed start false.
        initWeight();
    }


    private void initWeight()
    {
        weight = 1;
    }


    @Override
    String describe()
    {
        // Adds one tab-indented line per field after the base description, each preceded by
        // TSSystem.eol.
        return super.describe() +
            TSSystem.eol +
            "\tweight = " +
            weight +
            TSSystem.eol +
            "\treversed = " +
            reversed +
            TSSystem.eol +
            "\ttouched = " +
            touched;
    }

} // End of EdgeDebugInfo.
