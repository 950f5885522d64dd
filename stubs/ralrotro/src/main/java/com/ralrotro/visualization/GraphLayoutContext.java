// Stand-in: plain replacement for the graph library's missing input of a layout over several graphs; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The input of a layout over a list of graphs (NestedGraphLayout): the graphs, the routing options
 * of each graph, and the recursion and spreading settings. The options of a graph are set and
 * read under two names each; all of them refer to the same per-graph options.
 */
public class GraphLayoutContext extends AbstractNodeMap
{
    private List graphs = Collections.EMPTY_LIST;

    private Map optionsByGraph = new TSHashMap();

    private boolean recursive;

    private boolean spreadAllowed;

    private double minGap;

    /**
     * The weights of the nodes, null until set.
     */
    private Map weights;

    /**
     * The scale handed to the layout's options; 1 (RoutingOptions' own default) until set.
     */
    private double scaleValue = 1;


    public void setGraphs(List graphs)
    {
        this.graphs = graphs;
    }


    public List getGraphs()
    {
        return this.graphs;
    }


    public void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }


    public void setSpreadAllowed(boolean spreadAllowed)
    {
        this.spreadAllowed = spreadAllowed;
    }


    public void setMinGap(double minGap)
    {
        this.minGap = minGap;
    }


    public void setGraphInput(TSDGraph graph, RoutingOptions options)
    {
        this.optionsByGraph.put(graph, options);
    }


    /**
     * The options set for the graph, or null.
     */
    public RoutingOptions getGraphInput(TSDGraph graph)
    {
        return (RoutingOptions) this.optionsByGraph.get(graph);
    }


    /**
     * Sets the options of the graph, the same as setGraphInput.
     */
    public void setRoutingOptions(TSDGraph graph, RoutingOptions options)
    {
        this.setGraphInput(graph, options);
    }


    /**
     * The options set for the graph, the same as getGraphInput.
     */
    public RoutingOptions getOptions(TSDGraph graph)
    {
        return this.getGraphInput(graph);
    }


    public Map getWeights()
    {
        return this.weights;
    }


    public void setWeights(Map weights)
    {
        this.weights = weights;
    }


    public double getScaleValue()
    {
        return this.scaleValue;
    }


    public void setScaleValue(double scaleValue)
    {
        this.scaleValue = scaleValue;
    }
}
