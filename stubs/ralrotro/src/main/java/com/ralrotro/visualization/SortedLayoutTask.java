// Stand-in: plain replacement for the graph library's missing ordering task; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.Collections;
import java.util.List;

/**
 * Sorts the items of a ComparatorSettings input with its comparator and outputs, in a DataHolder,
 * an ObjectGraph of the items: an edge runs from an earlier to a later item whenever the
 * intervals the value provider gives them overlap. Without the value provider the edges chain
 * each item to the next.
 */
public class SortedLayoutTask extends BaseView
{
    /**
     * Sets the input, the same as setInput.
     */
    public void setInputData(AbstractNodeMap input)
    {
        this.setInput(input);
    }


    /**
     * Runs the task, the same as start.
     */
    public void process()
    {
        this.start();
    }


    @Override
    protected void execute()
    {
        ComparatorSettings settings = (ComparatorSettings) this.getInput();
        List order = new TSArrayList(settings.getItems());
        Collections.sort(order, settings.getComparator());
        if (settings.isReversed())
        {
            Collections.reverse(order);
        }
        ObjectGraph graph = new ObjectGraph(order);
        ValueProvider values = settings.getValueProvider();
        int n = order.size();
        if (!settings.isUseValueProvider() || values == null)
        {
            for (int i = 0; i + 1 < n; i++)
            {
                graph.addEdge(graph.getNode(order.get(i)), graph.getNode(order.get(i + 1)));
            }
        }
        else
        {
            for (int i = 0; i < n; i++)
            {
                Object a = order.get(i);
                double low = values.getX(a);
                double high = values.getY(a);
                for (int j = i + 1; j < n; j++)
                {
                    Object b = order.get(j);
                    if (values.getX(b) < high && low < values.getY(b))
                    {
                        graph.addEdge(graph.getNode(a), graph.getNode(b));
                    }
                }
            }
        }
        DataHolder output = new DataHolder();
        output.setValue(graph);
        this.setOutput(output);
    }
}
