// Stand-in: plain replacement for the graph library's missing result of the cycle check; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The result of a CycleCheckStep: whether an edge from the source node to the target node of
 * its input would close a directed cycle.
 */
public class CycleCheckResult extends AlgorithmData
{
    private boolean createsCycle;


    public CycleCheckResult()
    {
    }


    public boolean isCreatesCycle()
    {
        return this.createsCycle;
    }


    public void setCreatesCycle(boolean createsCycle)
    {
        this.createsCycle = createsCycle;
    }
}
