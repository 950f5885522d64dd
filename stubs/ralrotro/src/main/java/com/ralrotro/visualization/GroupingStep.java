// Stand-in: plain replacement for the graph library's missing grouping step that GraphLayoutStep hands to its node grouper; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Puts all nodes of the input's graph (a GraphView2) into one group; the list of groups
 * becomes the items of the output (an ItemHolder2). Without a graph there is no group.
 */
public class GroupingStep extends GraphViewBase
{
    @Override
    protected void execute()
    {
        GraphView2 input = (GraphView2) getInput();
        List groups = new TSArrayList();

        if (input.getGraph() != null)
        {
            groups.add(new TSArrayList(input.getGraph().nodes()));
        }

        ((ItemHolder2) getOutput()).setItems(groups);
    }
}
