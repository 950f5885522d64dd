package com.ralrotro.drawing.geometry;

/**
 * This class models a segment with the ability of mutation.
 */
public class TSSegment extends TSConstSegment
    {

    /**
     * Public constructor.
     */
    public TSSegment()
        {
        super();
        }


    /**
     * Public constructor.
     * <p>
     * @param x1 The horizontal position of the start of the segment.
     * @param y1 The vertical position of the start of the segment.
     * @param x2 The horizontal position of the end of the segment.
     * @param y2 The vertical position of the end of the segment.
     */
    public TSSegment( double x1, double y1, double x2, double y2 )
        {
        super( x1, y1, x2, y2 );
        }


    /**
     * Public constructor.
     * <p>
     * @param p1 The start of the segment.
     * @param p2 The end of the segment.
     */
    public TSSegment( TSConstPoint p1, TSConstPoint p2 )
        {
        super( p1, p2 );
        }


    /**
     * Sets the end points of this line segment.
     * <p>
     * @param p1 the first point that the line joins.
     * @param p2 the second point that the line joins.
     * 
     * @see #setLine(double,double,double,double)
     */
    public void setLine( TSPoint p1, TSPoint p2 )
        {
        // Both points must be non-null. Their coordinates are copied, so moving p1 or p2 later
        // does not change this segment.
        setLine( p1.getX(), p1.getY(), p2.getX(), p2.getY() );
        }


    /**
     * Sets the end points for this line segment.
     * <p>
     * @param x1 The horizontal position of the start of the segment.
     * @param y1 The vertical position of the start of the segment.
     * @param x2 The horizontal position of the end of the segment.
     * @param y2 The vertical position of the end of the segment.
     */
    public void setLine( double x1, double y1, double x2, double y2 )
        {
        // Endpoints keep the given order: (x1, y1) stays the start, and nothing is swapped or
        // normalized.
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        }
    }
