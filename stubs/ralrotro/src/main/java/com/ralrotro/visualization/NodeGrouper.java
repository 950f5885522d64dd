// Stand-in: plain replacement for the graph library's missing grouping step of GraphLayoutStep; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the nodes of the input's graph by the component number the input (a GraphView2) holds
 * for each node: one list of nodes per number, in the order the numbers first occur in the
 * graph's node list. The list of groups becomes the items of the output (an ItemHolder2).
 */
public class NodeGrouper extends GraphViewBase
{
    @Override
    protected void execute()
    {
        GraphView2 input = (GraphView2) getInput();
        Map groups = new LinkedHashMap();

        for (Iterator i = input.getGraph().nodes().iterator(); i.hasNext();)
        {
            TSDNode node = (TSDNode) i.next();
            Integer component = input.getComponent(node);
            List group = (List) groups.get(component);
            if (group == null)
            {
                group = new TSArrayList();
                groups.put(component, group);
            }
            group.add(node);
        }

        ((ItemHolder2) getOutput()).setItems(new TSArrayList(groups.values()));
    }
}
