/*
 * Adds a backward flag to the base edge info, cleared on construction, and appends it on its own
 * line to the base description.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

class BackwardEdgeInfo extends EdgeInfoBase
{
    boolean backwardEdge;


    BackwardEdgeInfo(TSEdge e, AbstractShapeCache shapeCache)
    {
        super(e, shapeCache);
        resetBackward();
    }


    private void resetBackward()
    {
        backwardEdge = false;
    }


    @Override
    String describe()
    {
        return super.describe() + TSSystem.eol + "\tisBackwardEdge = " + backwardEdge;
    }
}
