// Stand-in: plain replacement for the graph library's missing record of a routed segment; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.ArrayList;
import java.util.List;

/**
 * A segment of a sweep: its sort key and tie breaker, the points at its forward and backward
 * ends, and the sweep points attached to it.
 */
public class SegmentRecord
{
    public double sortKey;

    public int tieBreaker;

    public SweepPoint forwardEnd;

    public SweepPoint backwardEnd;

    public final List endpoints = new ArrayList();
}
