package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstSegment;

/**
 * This class holds the y values of a segment at two given x values.
 */
public class SegmentProjection
{
    /** Field yAtStart. */
    private double yAtStart;

    /** Field yAtEnd. */
    private double yAtEnd;

    /** Field segment. */
    private TSConstSegment segment;

    /**
     * Constructor for SegmentProjection.
     * 
     * @param  segment  a <code>TSConstSegment</code> input segment.
     * @param  xAtStart  a <code>double</code> X at the segment start point
     * @param  xAtEnd  a <code>double</code> X at the segment end point
     * 
     * Initializes <code>yAtStart</code>, <code>yAtEnd</code> 
     * and <code>segment</code> attributes.
     */
    public SegmentProjection(TSConstSegment segment, double xAtStart, double xAtEnd)
    {
        // Both y values use linear interpolation along the segment, extrapolating when x lies
        // outside it. For example, segment (0,0)-(10,20) at x=5 gives 0 + 5/10*20 = 10. A vertical
        // segment (x1 == x2) divides by zero, which for doubles yields infinity or NaN, not an
        // exception.
        this.segment = segment;

        // yAtStart = y1 + (x-x1)/(x2-x1)*(y2-y1)
        this.yAtStart =
            segment.getY1()
                + (xAtStart - segment.getX1()) / (segment.getX2() - segment.getX1()) * (segment.getY2() - segment.getY1());

        // yAtEnd == y1 + (x-x1)/(x2-x1)*(y2-y1)
        this.yAtEnd =
            segment.getY1()
                + (xAtEnd - segment.getX1()) / (segment.getX2() - segment.getX1()) * (segment.getY2() - segment.getY1());

    }

    /**
     * Return the y of the segment at its start.
     * 
     * @return <code>double</code> The y value
     */
    public double getYAtStart()
    {
        return this.yAtStart;
    }

    /**
     * Return the y of the segment at its end.
     * 
     * @return <code>double</code> The y value
     */
    public double getYAtEnd()
    {
        return this.yAtEnd;
    }

    /**
     * Return the original segment.
     * 
     * @return <code>TSConstSegment</code> segment
     */
    public TSConstSegment getSegment()
    {
        return this.segment;
    }
    
    
}
