// Stand-in: plain replacement for the graph library's missing input of the cycle remover; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * The input of a CycleRemover: the graph to make acyclic and the reduction level (0: no
 * reductions, above 0: per strongly connected component with reductions, above 1: also turn
 * back the reversals that are not needed).
 */
public class ReductionInput extends GraphBase
{
    private int reductionLevel;


    public ReductionInput(TSGraph graph)
    {
        super(graph);
    }


    public int getReductionLevel()
    {
        return this.reductionLevel;
    }


    public void setReductionLevel(int reductionLevel)
    {
        this.reductionLevel = reductionLevel;
    }
}
