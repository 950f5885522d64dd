// Stand-in: plain replacement for the graph library's missing label item of a routed edge; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A label placed along a segment of a routed edge.
 */
public class EdgeLabelObject
{
    private EdgeRef segment;


    /**
     * Moves this label onto the given segment.
     */
    public void retarget(EdgeRef segment)
    {
        this.segment = segment;
        segment.attachLabel(this);
    }
}
