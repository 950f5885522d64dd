// Stand-in: plain replacement for the graph library's missing base of the grouping steps; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;

/**
 * A layout task that groups the nodes of a graph. Its input (a GraphView2) names the graph;
 * its output (an ItemHolder2) receives the groups.
 */
public abstract class GraphViewBase extends Task
{
    /**
     * Names the graph whose nodes this step groups: sets it on the step's input.
     */
    public void showGraph(TSDGraph graph)
    {
        ((GraphView2) getInput()).setGraph(graph);
    }


    /**
     * Returns the holder of the groups, that is the task output.
     */
    public AbstractNodeMap getItemHolder()
    {
        return getOutput();
    }
}
