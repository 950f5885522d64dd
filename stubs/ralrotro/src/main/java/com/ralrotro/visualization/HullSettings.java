// Stand-in: plain replacement for the graph library's missing input of the hull rotation; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;

/**
 * The input of ConvexHullRotation: the circles (CircleNode) to rotate, the width per unit of
 * height their layout should fit, and whether the rotation works on their convex hull.
 */
public class HullSettings extends AbstractNodeMap
{
    private double threshold;

    private List segments = Collections.EMPTY_LIST;

    private boolean enabled;


    public double getThreshold()
    {
        return this.threshold;
    }


    public void setThreshold(double threshold)
    {
        this.threshold = threshold;
    }


    public List getSegments()
    {
        return this.segments;
    }


    public void setSegments(List segments)
    {
        this.segments = segments;
    }


    public boolean isEnabled()
    {
        return this.enabled;
    }


    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
