// Stand-in: plain replacement for the graph library's missing graph data of the path searches; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

/**
 * Graph data of a path search: a range and whether the search runs reversed. A finish node is
 * optional; here none is supported, so getFinishNode returns null and setFinishNode keeps
 * nothing.
 */
public class RangeGraph extends GraphBase
{
    private int range;

    private boolean reversed;


    public RangeGraph(TSGraph graph)
    {
        super(graph);
    }


    public int getRange()
    {
        return this.range;
    }


    public boolean isReversed()
    {
        return this.reversed;
    }


    public void setReversed(boolean reversed)
    {
        this.reversed = reversed;
    }


    boolean hasFinishNode()
    {
        return false;
    }


    public TSNode getFinishNode()
    {
        return null;
    }


    public void setFinishNode(TSNode finishNode)
    {
    }


    /**
     * @return the text that describes the state of this graph: its range and reversal.
     */
    protected String describeState()
    {
        return "\trange = " + this.range + TSSystem.eol + "\treversed = " + this.reversed;
    }


    @Override
    protected String describe()
    {
        return this.describeState();
    }
}
