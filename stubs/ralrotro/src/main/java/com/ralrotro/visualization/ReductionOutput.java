// Stand-in: plain replacement for the graph library's missing output of the cycle remover; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * The result of a CycleRemover: the graph it worked on, the edges it reversed, the edges it
 * listed for the nodes, and a reversed flag per edge.
 */
public class ReductionOutput extends AbstractShapeCache
{
    private List reversedEdges = new TSArrayList();

    private List nodeEdges = new TSArrayList();

    private Map reversed = new TSHashMap();


    public ReductionOutput()
    {
    }


    public List getReversedEdges()
    {
        return this.reversedEdges;
    }


    public List getNodeEdges()
    {
        return this.nodeEdges;
    }


    /**
     * Records whether the edge was reversed.
     */
    public void setReversed(TSEdge edge, boolean isReversed)
    {
        this.reversed.put(edge, Boolean.valueOf(isReversed));
    }
}
