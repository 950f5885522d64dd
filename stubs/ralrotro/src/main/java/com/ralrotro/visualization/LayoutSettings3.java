// Stand-in: plain replacement for the graph library's missing settings of the layered layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Settings of the layered layout: the label of each node, the node and edge attributes copied
 * in from a graph correspondence, and the incremental flag.
 */
public class LayoutSettings3 extends LayoutParameters
{
    private Map labelMap;

    private Map nodeAttributes = new TSHashMap();

    private Map edgeAttributes = new TSHashMap();

    private boolean incremental;


    /**
     * The label map, or null when none was set.
     */
    public Map getLabelMap()
    {
        return this.labelMap;
    }


    public void setLabelMap(Map labelMap)
    {
        this.labelMap = labelMap;
    }


    /**
     * Copies the entries of the given map into the node attributes of these settings.
     */
    public void copyNodeAttributes(Map attributes)
    {
        this.nodeAttributes.putAll(attributes);
    }


    /**
     * Copies the entries of the given map into the edge attributes of these settings.
     */
    public void copyEdgeAttributes(Map attributes)
    {
        this.edgeAttributes.putAll(attributes);
    }


    /**
     * Whether the layout runs incrementally; false, as nothing sets it.
     */
    public boolean isIncremental()
    {
        return this.incremental;
    }
}
