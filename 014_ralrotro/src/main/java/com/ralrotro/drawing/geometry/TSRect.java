package com.ralrotro.drawing.geometry;

/**
 * This class represents a Rect or rectangle with the capability of mutation.
 */
public class TSRect extends TSConstRect
    {

    /**
     * This is a version number used to identify
     * serialized data.
     * <p>
     * <b>This should be updated after
     * each update that can cause serialzation failures.
     * </b>
     */
    private static final long serialVersionUID = 1L;


    /**
     * Public constructor.
     */
    public TSRect()
        {
        super();
        }


    /**
     * Public constructor.
     * <p>
     * @param left The left bound.
     * @param bottom The bottom bound.
     * @param right The right bound.
     * @param top The top bound.
     */
    public TSRect( double left, double bottom, double right, double top )
        {
        super( left, bottom, right, top );
        }


    /**
     * Public constructor.
     * <p>
     * @param corner1 The first corner point.
     * @param corner2 The second corner point.
     */
    public TSRect( TSConstPoint corner1,
        TSConstPoint corner2 )
        {
        super( corner1, corner2 );
        }


    /**
     * Public constructor.
     * <p>
     * @param r The rectangle to use in constructing this rectangle.
     */
    public TSRect( TSConstRect r )
        {
        super( r );
        }


    /**
     * Changes the bottom bound of the rectangle.
     * <p>
     * @param newBottom the new bottom bound.
     * 
     * @see TSConstRect#getBottom()
     */
    public void setBottom( double newBottom )
        {
        // No check against top is made here, so keeping bottom <= top is up to the caller.
        bottom = newBottom;
        }


    /**
     * Set the left, bottom, right, and top bounds.
     * <p>
     * @param newRect a new Rect object whose bounds are
     * to be copied into this rectangle.
     */
    @Override
    public void setBounds( TSConstRect newRect )
        {
        super.setBounds( newRect );
        }


    /**
     * Set the left, bottom, right, and top bounds.
     * <p>
     * @param newLeft the X coordinate for the LEFT_SIDE side
     *  of the rectangle.
     * @param newBottom the Y coordinate for the BOTTOM_SIDE side
     *  of the rectangle.
     * @param newRight the X coordinate for the RIGHT_SIDE side
     *  of the rectangle.
     * @param newTop the Y coordinate for the TOP_SIDE side
     *  of the rectangle.
     */
    @Override
    public void setBounds( double newLeft, 
                           double newBottom,
                           double newRight, 
                           double newTop )
        {
        super.setBounds( newLeft, newBottom, newRight, newTop );
        }


    /**
     * Set the bounds given two corner points.
     * <p>
     * @param corner1 The first corner point of the rectangle.
     * @param corner2 The second corner point of the rectangle that is
     *  diagonal to the first.
     */
    @Override
    public void setBounds( TSConstPoint corner1,
                           TSConstPoint corner2 )
        {
        super.setBounds( corner1, corner2 );
        }


    /**
     * Finds the corners given the center and the size.
     * <p>
     * @param newCenter the center of the rectangle.
     * @param newSize the size of the rectangle.
     */
    public void setBoundsFromCenter( TSConstPoint newCenter,
                                     TSConstSize newSize )
        {
        // Both arguments must be non-null. Their values are copied, so later changes to them do
        // not move this rectangle.
        setBoundsFromCenter( newCenter.getX(), newCenter.getY(),
            newSize.getWidth(), newSize.getHeight() );
        }


    /**
     * Finds the corners given the center and the size.
     * <p>
     * @param centerX The X coordinate of the center of the Rect.
     * @param centerY The Y coordinate of the center of the Rect.
     * @param width The width of the Rect.
     * @param height The height of the Rect.
     */
    @Override
    public void setBoundsFromCenter( double centerX,
                                            double centerY,
                                            double width,
                                            double height )
        {
        super.setBoundsFromCenter( centerX, centerY, 
            width, height );
        }
    
    /**
     * Moves the rectangle horizontally such that the center X
     * coordinate becomes <i>centerX</i>.  The size is unchanged.
     * <p>
     * @param centerX the center X coordinate.
     * 
     * @see TSConstRect#getCenterX()
     */
    public void setCenterX( double centerX )
        {
        // halfWidth is negative when left < right, so adding it puts left below the center.
        // Example: left 0, right 10 gives -5; centerX 20 then yields left 15, right 25, and the
        // width stays 10.
        double halfWidth = ( left - right ) / 2;
        left = centerX + halfWidth;
        right = centerX - halfWidth;
        }


    /**
     * Moves the rectangle vertically such that the center Y
     * coordinate becomes <i>centerY</i>.  The size is unchanged.
     * <p>
     * @param centerY the center Y coordinate.
     * 
     * @see TSConstRect#getCenterY()
     */
    public void setCenterY( double centerY )
        {
        // Same scheme as setCenterX. Example: bottom 0, top 4 gives -2; centerY 10 then yields
        // bottom 8, top 12.
        double halfHeight = ( bottom - top ) / 2;
        bottom = centerY + halfHeight;
        top = centerY - halfHeight;
        }


    /**
     * Sets the height of the Rect by adjusting it equally on
     * both sides.
     * <p>
     * @param newHeight the new height of the Rect.
     * 
     * @see TSConstRect#getHeight()
     */
    public void setHeight( double newHeight )
        {
        // Keeps the current vertical midpoint. bottom must be assigned first because top is
        // derived from the new bottom. Example: bottom 0, top 10, newHeight 4 gives bottom 3, top
        // 7. The 2f literal is widened to double, so the result is not rounded to float precision.
        bottom = ( ( top + bottom ) - newHeight ) / 2f;
        top = bottom + newHeight;
        }


    /**
     * Changes the left bound of the rectangle.
     * <p>
     * @param newLeft the new left bound.
     */
    public void setLeft( double newLeft )
        {
        left = newLeft;
        }


    /**
     * Moves the rectangle such that the center
     * of the rectangle is equal to <i>newCenter</i>.  The
     * size is unchanged.
     * <p>
     * @param newCenter the new centre coordinate.
     * 
     * @see TSConstRect#getCenter()
     */
    public void setCenter( TSConstPoint newCenter )
        {
        // X and Y are independent, so the two calls can run in either order.
        setCenterX( newCenter.getX() );
        setCenterY( newCenter.getY() );
        }


    /**
     * Moves the Rect so that its center becomes the point specified by
     * <I>(centerX, centerY)</I>.
     * <p>
     * @param centerX The horizontal center position.
     * @param centerY The vertical center position.
     * 
     * @see TSConstRect#getCenterX()
     * @see TSConstRect#getCenterY()
     */
    public void setCenter( double centerX,
                           double centerY )
        {
        setCenterX( centerX );
        setCenterY( centerY );
        }


    /**
     * Changes the right bound of the rectangle.
     * <p>
     * @param newRight the new right bound.
     * 
     * @see TSConstRect#getRight()
     */
    public void setRight( double newRight )
        {
        right = newRight;
        }


    /**
     * Sets the size of the Rect while keeping its center
     * at its current place.
     * <p>
     * @param newSize the new size for the Rect.
     */
    public void setSize( TSConstSize newSize )
        {
        setSize( newSize.getWidth(), newSize.getHeight() );
        }


    /**
     * Sets the size of the Rect while keeping its center
     * at its current place.
     * <p>
     * @param newWidth the width.
     * @param newHeight the height.
     */
    public void setSize( double newWidth, double newHeight )
        {
        // Width and height each keep their own midpoint, so the center is unchanged whichever runs
        // first.
        setWidth( newWidth );
        setHeight( newHeight );
        }


    /**
     * Changes the top bound of the rectangle.
     * <p>
     * @param newTop the new top bound.
     * 
     * @see TSConstRect#getTop()
     */
    public void setTop( double newTop )
        {
        top = newTop;
        }


    /**
     * Sets the width of the Rect by adjusting it equally on
     * both sides.
     * <p>
     * @param newWidth the new width of the Rect.
     * 
     * @see TSConstRect#getWidth()
     */
    public void setWidth( double newWidth )
        {
        // Keeps the current horizontal midpoint. left must be set first because right is derived
        // from it. Example: left 0, right 10, newWidth 6 gives left 2, right 8.
        left = ( ( right + left ) - newWidth) / 2f;
        right = left + newWidth;
        }


    /**
     * Merge this rectangle with another, producing the union of the two.  
     * If the given rectangle is null then no changes are made.
     * <p>
     * @param rect the bound to merge into this bound
     * 
     * @return <b>true</b> if the merge changed this rect,
     *  <b>false</b> otherwise.
     */ 
    public boolean merge( TSConstRect rect )
        {
        // only proceed if the input rectangle exists.
        if ( rect == null )
            {
            // A null rect leaves this one untouched and reports no change.
            return false;
            }
            
        // 1.  Merge the input rect with this rect.
        boolean merged = false;
        
        // update lower left.
        if ( rect.left < left )
            {
            // Each side is tested on its own, and sides only ever move outward.
            left = rect.left;
            merged |= true;
            }
        
        if ( rect.bottom < bottom )
            {
            bottom = rect.bottom;
            merged |= true;
            }
        
        // update top right.
        if ( rect.right > right )
            {
            right = rect.right;
            merged |= true;
            }
        
        if ( rect.top > top )
            {
            top = rect.top;
            merged |= true;
            }
                                                
        return merged;
        }


    /**
     * Merges this Rect with two points.  This may cause the rectangle
     * size to increase if any of the points extend beyond the
     * rectangle borders.
     * <p>
     * @param pt1x the X coordinate of the first point.
     * @param pt1y the Y coordinate of the first point.
     * @param pt2x the X coordinate of the second point.
     * @param pt2y the Y coordinate of the second point.
     * @return <b>true</b> if the merge changed this <code>TSRect</code>.
     * 
     * @see #merge(double,double)
     */
    public boolean merge( double pt1x, double pt1y,
        double pt2x, double pt2y )
        {
        // The non-short-circuit | makes both points merge even when the first one already changed
        // the rect; with || the second point would be skipped.
        return merge( pt1x, pt1y ) | merge( pt2x, pt2y );
        }


    /**
     * Merges this Rect with a point.  This may cause the rectangle
     * size to increase if the point extends beyond the
     * rectangle borders.
     * <p>
     * @param p the point to check.
     * @return <b>true</b> if the merge changed this <code>TSRect</code>.
     * 
     * @see #merge(double,double)
     */
    public boolean merge( TSConstPoint p )
        {
        // A null point changes nothing and reports false.
        if ( p != null )
            {
            return merge( p.getX(), p.getY() );
            }    
        return false;
        }

    
    /**
     * Merges this Rect with a point.  This may cause the rectangle
     * size to increase if the point extends beyond the
     * rectangle borders.
     * <p>
     * @param pointX The X position of the point to check.
     * @param pointY The Y position of the point to check.
     * @return <b>true</b> if the merge changed this <code>TSRect</code>.
     */    
    public boolean merge( double pointX, double pointY )
        {
        // Returns true only if at least one side moved. A point inside or on the border leaves the
        // rect as it is.
        boolean merged = false;
        
        // The else-if assumes left <= right, so a point can lie beyond at most one horizontal
        // side; the same holds for bottom and top below.
        if ( pointX < left )
            {
            left = pointX;
            merged = true;
            }
        else if ( pointX > right )
            {
            right = pointX;
            merged = true;
            }
        
        if ( pointY < bottom )
            {
            bottom = pointY;
            merged = true;
            }
        else if ( pointY > top )
            {
            top = pointY;
            merged = true;
            }
            
        return merged;
        }


    /**
     * Moves this Rect horizontally and vertically by
     * the width and height of <I>delta</I>.
     * <p>
     * @param delta The change in position in the X and Y values.
     * @throws NullPointerException If the specified size is null.
     */
    public void moveBy( TSConstSize delta )
        {
        // delta must be non-null. Its width is the X shift and its height the Y shift.
        moveBy( delta.getWidth(), delta.getHeight() );
        }


    /**
     * Moves this Rect horizontally and vertically by
     * <I>dx</I> and <I>dy</I>.
     * <p>
     * @param dx The change in position in the X direction.
     * @param dy The change in position in the Y direction.
     */
    public void moveBy( double dx, double dy )
        {
        // Both sides on each axis move by the same amount, so width and height are unchanged.
        left += dx;
        right += dx;
        bottom += dy;
        top += dy;
        }


    /**
     * Rotates this Rect 90 degrees.
     */
    public void rotate()
        {
        // Rotates about the origin, mapping (x, y) to (y, -x), so width and height swap. temp
        // keeps left, which is overwritten before top needs it. Example: left 0, bottom 0, right
        // 4, top 2 becomes left 0, bottom -4, right 2, top 0.
        double temp = left;
        left = bottom;
        bottom = -right;
        right = top;
        top = -temp;
        }
    }
