// Stand-in: plain replacement for the graph library's missing index of bundle segments; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The two graphs of bundle segments that BundleRouter lays out one after the other (each a
 * FlippableGraph made for this index).
 */
public class SpatialGraphIndex
{
    public final FlippableGraph primaryGraph;

    public final FlippableGraph secondaryGraph;


    /**
     * @param expectedSize the number of constraint paths that will be added.
     */
    public SpatialGraphIndex(int expectedSize)
    {
        this.primaryGraph = new FlippableGraph(this);
        this.secondaryGraph = new FlippableGraph(this);
    }
}
