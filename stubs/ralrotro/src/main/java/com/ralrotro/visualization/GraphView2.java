// Stand-in: plain replacement for the graph library's missing input of the grouping steps; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Task input naming a drawing graph, the step that groups its nodes, and the component number
 * of each node.
 */
public class GraphView2 extends AbstractNodeMap
{
    private TSDGraph graph;

    private GraphViewBase groupingStep;

    private Map components;


    public GraphView2()
    {
        this(0);
    }


    public GraphView2(int size)
    {
        this.components = new TSHashMap(size);
    }


    public void setGraph(TSDGraph graph)
    {
        this.graph = graph;
    }


    public TSDGraph getGraph()
    {
        return this.graph;
    }


    public void setGroupingStep(GraphViewBase groupingStep)
    {
        this.groupingStep = groupingStep;
    }


    public void setComponent(TSDNode node, Integer component)
    {
        this.components.put(node, component);
    }


    /**
     * The component number set for the node, or null.
     */
    public Integer getComponent(TSDNode node)
    {
        return (Integer) this.components.get(node);
    }
}
