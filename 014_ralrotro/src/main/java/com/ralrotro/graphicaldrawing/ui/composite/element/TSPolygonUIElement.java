package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.common.CollectionUtilities;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.TSSystem;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Geometric primitives are UI element components that are used to build
 * other, more complex, UI element components.  
 * This class represents a geometric primitive that describes the shape of
 * a polygon within a local bounding rectangle.
 *
 * @see TSUIElement
 */
public class TSPolygonUIElement extends TSBoundsUIElement
{
    /**
     * Creates an instance of this class with default property values.
     */
    public TSPolygonUIElement()
    {
        this.points = new TSArrayList(12);
    }

    /**
     * Creates an instance of this class with default property values and
     * set the specified name.
     * 
     * @param name the name to be set to this element.
     */
    public TSPolygonUIElement(String name)
    {
        super(name);
        this.points = new TSArrayList(12);
    }

    /** 
     * Draw the polygon shape element using the associated data, 
     * the graphics context, and the graph transform is defined for the owner of the data.
     * @param g The graphics context on which to draw the shape.
     * @param data The data with which the element is associated.
     */
    public void draw( TSEGraphics g, TSUIData data )
    {
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        TSTransform xform = g.getTSTransform();
        TSConstRect localBounds = getLocalBounds( data, null );
        Paint paint;
        // The fill shape is inset by half the border width, and the outline below is drawn on this
        // same inset shape.
        Shape shape1 = getShape( data, xform, null, true );

        // Fill
        paint = g.getPaint();
        g.setPaint( TSUIStyleHelper.getFillPaint( this,
                                                  style,
                                                  owner,
                                                  xform,
                                                  localBounds,
                                                  DEFAULT_FILL_COLOR
        ) );
        g.fill( shape1 );

        // Outline
        Stroke stroke = TSUIStyleHelper.getLineStroke( this,
                                                       style,
                                                       owner,
                                                       xform,
                                                       DEFAULT_BORDER_WIDTH,
                                                       lineWidthTransformEnabled,
                                                       roundedBorderEnabled );
        // A null stroke means no outline is drawn, and the method stops after the fill.
        if ( stroke == null )
        {
            return;
        }
        Stroke savedStroke = g.getStroke();
        g.setPaint( TSUIStyleHelper.getLinePaint( this,
                                                  style,
                                                  owner,
                                                  DEFAULT_BORDER_COLOR
        ) );
        g.setStroke( stroke );
        g.draw( shape1 );
        g.setPaint( paint );
        g.setStroke( savedStroke );
    }

    /**
     * Creates and returns the geometric shape that this UI element describes.
     * 
     * @param data the <code>TSUIData</code> object associated with this element.
     * @param xform the transform to transform the shape for transforming graph coordinates to device coordinates.
     * @param at the affine transform to used to transform the shape.
     * @param isForFillOperation True if the shape is generated for filling operations.
     * False if it is for other operations such as: getLocalBounds, getBounds, and so on.
     * 
     * @return The shape of this UI element (specified by points).
    */
    protected Shape getShape( TSUIData data,
                              TSTransform xform,
                              AffineTransform at,
                              boolean isForFillOperation )
    {
        // The bounds are in graph coordinates, where top is the larger y. Insetting therefore adds
        // to left and bottom and subtracts from right and top. For example, bounds (0, 10, 20, 0)
        // with a border width of 2 give a delta of 1 and become (1, 9, 19, 1).
        TSConstRect bounds = data.getBounds();
        if ( isForFillOperation )
        {
            double delta = getBorderWidthAllowance( data, false );
            // Because the JAVA implementation will fill the shape to 
            // where the center of pen stroke is, so shrink the shape 
            // to compensate for it.   
            // Shrink the fill shape to avoid overlapping the outline shape. 
            bounds = new TSConstRect( bounds.getLeft() + delta,
                    bounds.getTop() - delta,
                    bounds.getRight() - delta,
                    bounds.getBottom() + delta );
        }

        // One reused pair holds each point's x and y while it is mapped to device or transformed
        // coordinates.
        double[] downPt = new double[2];

        // Even-odd winding means regions where a self-crossing polygon overlaps itself alternate
        // between filled and unfilled. The initial capacity is the point count.
        GeneralPath path = new GeneralPath( GeneralPath.WIND_EVEN_ODD,
                points != null ? points.size() : 0 );


        try
        {
            if ( points != null )
            {
                for ( int j = 0; j < points.size(); j++ )
                {
                    TSUIElementPoint point = (TSUIElementPoint)points.get( j );

                    downPt[0] = point.getX( bounds );
                    downPt[1] = point.getY( bounds );

                    transformPoints( downPt, xform, at, 1 );

                    // Both branches build the same path, but the else branch narrows each
                    // coordinate to float precision first.
                    if ( TSSystem.isJVM16() )
                    {
                        if ( j == 0 )
                        {
                            path.moveTo( downPt[0], downPt[1] );
                        }
                        else
                        {
                            path.lineTo( downPt[0], downPt[1] );
                        }
                    }
                    else
                    {
                        if ( j == 0 )
                        {
                            path.moveTo( (float)downPt[0], (float)downPt[1] );
                        }
                        else
                        {
                            path.lineTo( (float)downPt[0], (float)downPt[1] );
                        }
                    }
                }

                // An empty point list yields a path with no segments, so it has empty bounds and
                // intersects nothing.
                if ( points.size() > 0 )
                {
                    path.closePath();
                }
            }
        }
        catch ( IllegalPathStateException e )
        {
            // If any segment is rejected, the whole path is cleared, and callers receive an empty
            // shape rather than a partial outline.
            path.reset();
        }
        return path;
    }

    /**
     * Utility to transform the point coordinates.
     */
    protected void transformPoints( double[] coords,
                                    TSTransform xform,
                                    AffineTransform at,
                                    int numPoints )
    {
        if ( xform != null )
        {
            for ( int i = 0; i < numPoints * 2; i += 2 )
            {
                coords[i] = xform.xToDevice( coords[i] );
                coords[i + 1] = xform.yToDevice( coords[i + 1] );
            }
            return;
        }

        if ( at != null )
        {
            at.transform( coords, 0, coords, 0, numPoints );
        }
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getLeft(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    public double getLeft( TSUIData data, TSUIElement element )
    {
        // If the query names a different element, this sentinel is returned so that a min over
        // several elements ignores this one.
        double result = Double.MAX_VALUE;
        if ( element == this || element == null )
        {
            Shape path = getShape( data, null, null, false );
            result = path.getBounds2D().getMinX();
        }
        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getRight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    public double getRight( TSUIData data, TSUIElement element )
    {
        // This sentinel lets a max over several elements ignore this one when the query names a
        // different element.
        double result = -Double.MAX_VALUE;
        if ( element == this || element == null )
        {
            Shape path = getShape( data, null, null, false );
            result = path.getBounds2D().getMaxX();
        }
        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getTop(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    public double getTop( TSUIData data, TSUIElement element )
    {
        double result = -Double.MAX_VALUE;
        if ( element == this || element == null )
        {
            Shape path = getShape( data, null, null, false );
            // Top is the maximum y because y grows upward in these coordinates. getLocalBounds
            // relies on the same convention.
            result = path.getBounds2D().getMaxY();
        }
        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getBottom(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    public double getBottom( TSUIData data, TSUIElement element )
    {
        double result = Double.MAX_VALUE;
        if ( element == this || element == null )
        {
            Shape path = getShape( data, null, null, false );
            result = path.getBounds2D().getMinY();
        }
        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsUIElement#getMinimumOwnerWidth(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getMinimumOwnerWidth( TSUIData data )
    {
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getMinimumWidth( this, style, owner );

        // A non-positive minimum from the style means no minimum is set, and it is returned
        // without conversion.
        if ( result > 0 )
        {
            result = getTightOwnerWidth( result );
        }

        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsUIElement#getMinimumOwnerHeight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getMinimumOwnerHeight( TSUIData data )
    {
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getMinimumHeight( this, style, owner );

        if ( result > 0 )
        {
            result = getTightOwnerHeight( result );
        }

        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsUIElement#getTightOwnerWidth(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getTightOwnerWidth( TSUIData data )
    {
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getTightWidth( this, style, owner );

        if ( result > 0 )
        {
            result = getTightOwnerWidth( result );
        }

        return result;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsUIElement#getTightOwnerHeight(com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public double getTightOwnerHeight( TSUIData data )
    {
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double result = TSUIStyleHelper.getTightHeight( this, style, owner );

        if ( result > 0 )
        {
            result = getTightOwnerHeight( result );
        }

        return result;
    }

    /**
     * Computes the owner width for the given width from the spread of the
     * constant and proportional x offsets of the points.
     */
    protected double getTightOwnerWidth( double pixels )
    {
        List pts = getPoints();
        if ( pts.isEmpty() )
        {
            return pixels;
        }

        TSUIElementPoint pt = (TSUIElementPoint)pts.get( 0 );

        double oldMinCX = pt.getConstantX();
        double oldMaxCX = pt.getConstantX();
        double oldMinPX = pt.getProportionalX();
        double oldMaxPX = pt.getProportionalX();

        for ( int i = 1; i < pts.size(); i++ )
        {
            pt = (TSUIElementPoint)pts.get( i );

            double pointCX = pt.getConstantX();
            double pointPX = pt.getProportionalX();

            if ( oldMinCX > pointCX )
            {
                oldMinCX = pointCX;
            }
            if ( oldMaxCX < pointCX )
            {
                oldMaxCX = pointCX;
            }
            if ( oldMinPX > pointPX )
            {
                oldMinPX = pointPX;
            }
            if ( oldMaxPX < pointPX )
            {
                oldMaxPX = pointPX;
            }
        }

        double newCX = oldMaxCX - oldMinCX;
        double newPX = oldMaxPX - oldMinPX;

        double proportionalX = pixels - newCX;

        if ( newPX != 0 )
        {
            proportionalX = proportionalX / newPX;
        }

        // A negative quotient means the constant spread alone exceeds the requested size. In that
        // case the value is recomputed from pixels plus the constant spread, divided by the
        // negated proportional spread.
        if ( proportionalX < 0 )
        {
            proportionalX = pixels + newCX;

            if ( newPX != 0 )
            {
                proportionalX = proportionalX / ( -1 * newPX );
            }
        }

        return proportionalX;
    }

    /**
     * Computes the owner height for the given height from the spread of the
     * constant and proportional y offsets of the points.
     */
    protected double getTightOwnerHeight( double pixels )
    {
        List pts = getPoints();
        if ( pts.isEmpty() )
        {
            return pixels;
        }

        TSUIElementPoint pt = (TSUIElementPoint)pts.get( 0 );

        double oldMinCY = pt.getConstantY();
        double oldMaxCY = pt.getConstantY();
        double oldMinPY = pt.getProportionalY();
        double oldMaxPY = pt.getProportionalY();

        for ( int i = 0; i < pts.size(); i++ )
        {
            pt = (TSUIElementPoint)pts.get( i );

            double pointCY = pt.getConstantY();
            double pointPY = pt.getProportionalY();

            if ( oldMinCY > pointCY )
            {
                oldMinCY = pointCY;
            }
            if ( oldMaxCY < pointCY )
            {
                oldMaxCY = pointCY;
            }
            if ( oldMinPY > pointPY )
            {
                oldMinPY = pointPY;
            }
            if ( oldMaxPY < pointPY )
            {
                oldMaxPY = pointPY;
            }
        }

        double newCY = oldMaxCY - oldMinCY;
        double newPY = oldMaxPY - oldMinPY;

        double proportionalY = pixels - newCY;

        if ( newPY != 0 )
        {
            proportionalY = proportionalY / newPY;
        }

        if ( proportionalY < 0 )
        {
            proportionalY = pixels + newCY;

            if ( newPY != 0 )
            {
                proportionalY = proportionalY / ( -1 * newPY );
            }
        }

        return proportionalY;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsUIElement#getLocalBounds(com.ralrotro.graphicaldrawing.ui.composite.TSUIData, com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement)
     */
    public TSConstRect getLocalBounds( TSUIData data, TSUIElement element )
    {
        // Only this element, or a null query, has local bounds here. Any other element gets null.
        if ( element == this || element == null )
        {
            Shape path = getShape( data, null, null, false );

            Rectangle2D bounds = path.getBounds2D();

            // The Rectangle2D has y growing downward in its min and max, so the maximum y is
            // passed as top and the minimum y as bottom.
            TSConstRect localBounds = new TSConstRect( bounds.getMinX(),
                                                       bounds.getMaxY(),
                                                       bounds.getMaxX(),
                                                       bounds.getMinY()
            );

            return localBounds;
        }

        return null;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#intersects(double, double, double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData, java.awt.geom.AffineTransform)
     */
    public boolean intersects( double xLow,
                               double yTop,
                               double xHigh,
                               double yBottom,
                               TSUIData data,
                               AffineTransform at )
    {
        Shape shape = getShape( data, null, at, false );

        // The rectangle is normalized so its corners may come in either order. Width and height
        // are at least 0.1 because a point query (xLow == xHigh) would otherwise pass a zero-size
        // rectangle, and Shape.intersects returns false for one.
        return ( shape.intersects( Math.min( xLow, xHigh ),
                                   Math.min( yBottom, yTop ),
                                   Math.max( 0.1, Math.abs( xHigh - xLow ) ),
                                   Math.max( 0.1, Math.abs( yBottom - yTop ) )
        ) );
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getUIElementAt(double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public TSUIElement getUIElementAt( double X, double Y, TSUIData data )
    {
        if ( intersects( X, Y, X, Y, data, null ) )
        {
            return this;
        }
        return null;
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement#getUIElementAt(java.lang.Class, double, double, com.ralrotro.graphicaldrawing.ui.composite.TSUIData)
     */
    public TSUIElement getUIElementAt( Class elementClass,
                                       double X,
                                       double Y,
                                       TSUIData data )
    {
        // Only an exact class match counts. Subclasses of this element are not reported.
        if ( elementClass == TSPolygonUIElement.class)
        {
            if ( getUIElementAt( X, Y, data ) != null )
            {
                return this;
            }
        }
        return null;
    }

    /**
     * Get a list of the points that make up the UI element within the
     * local bounds specified.
     * 
     * @return List of <code>TSConstPoint</code> objects.
     */
    protected List getPoints( TSConstRect localBounds )
    {
        List result;
        List pts = getPoints();
        if ( pts != null )
        {
            // Each point is placed relative to the bounds center. For example, a width of 100
            // centered at 50, with proportional x -0.5 and constant x 2, gives x = 50 - 50 + 2 =
            // 2.
            int pointCount = pts.size();
            result = new TSArrayList( pointCount + 2 );
            double cx = localBounds.getCenterX();
            double cy = localBounds.getCenterY();
            double ch = localBounds.getHeight();
            double cw = localBounds.getWidth();
            for ( int i = 0; i < pointCount; i++ )
            {
                TSUIElementPoint p = (TSUIElementPoint)pts.get( i );
                double x = cx + p.getProportionalX() * cw +
                           p.getConstantX();
                double y = cy + p.getProportionalY() * ch +
                           p.getConstantY();
                result.add( new TSConstPoint( x, y ) );
            }
        }
        else
        {
            // With no points, this returns an immutable empty list, so callers must not add to the
            // result.
            result = Collections.EMPTY_LIST;
        }
        return result;
    }

    /**
     * Gets the list of TSUIElementPoints that defines this polygon UI element.
     * 
     * @return the list of UI element points.
     */
    public List getPoints()
    {
        return points;
    }

    /**
     * Sets the list of TSUIElementPoints that will define this polygon UI element.
     * 
     * @param newPoints The list to be set.
     */
    public void setPoints( List newPoints )
    {
        // The list is stored as given, so later changes the caller makes to it show up in this
        // element.
        points = newPoints;
    }

    /**
     * Returns whether to enable line width transform for this UI element.
     * 
     * @return <code>true</code> if line width transform for this UI element
     * is enabled; returns <code>false</code> otherwise.
     */
    public boolean getLineWidthTransformEnabled()
    {
        return lineWidthTransformEnabled;
    }

    /**
     * Sets whether to enable line width transform for this UI element.
     * 
     * @param enabled whether line width transform is enabled for this UI element.
     */
    public void setLineWidthTransformEnabled( boolean enabled )
    {
        lineWidthTransformEnabled = enabled;
    }

    /**
     * Returns whether this UI element has a rounded border.
     * 
     * @return <code>true</code> if this UI element has a rounded border;
     * returns <code>false</code> otherwise.
     */
    public boolean getRoundedBorderEnabled()
    {
        return roundedBorderEnabled;
    }

    /**
     * Sets whether this UI element has a rounded border.
     * 
     * @param enabled whether this UI element has a rounded border.
     */
    public void setRoundedBorderEnabled( boolean enabled )
    {
        roundedBorderEnabled = enabled;
    }

    /**
     * Returns whether this elements has a border.
     * 
     * @return <code>true</code> if this elements has a border; other returns
     * <code>false</code>.
     */
    protected boolean hasBorder()
    {
        return true;
    }

    /**
     * Returns the allowance that need to be considered for the border width
     * in some calculations with consideration to the transform.
     * 
     * @param data the <code>TSUIData</code> object associated with this element.
     * @param ignoreTransform whether the line width transform is to be ignored.
     * @return the value for allowance that needs to be considered for the border width
     * with consideration to the transform.
     */
    protected double getBorderWidthAllowance( TSUIData data,
                                              boolean ignoreTransform )
    {
        // The allowance is zero when the line width is not transformed. Otherwise it is a fixed 4
        // when the transform is ignored, or half the styled line width.
        double allowance = 0;

        if ( hasBorder() )
        {
            if ( lineWidthTransformEnabled == false )
            {
                // no allowance without line width transform
            }
            else if ( ignoreTransform )
            {
                allowance = 4;
            }
            // Compute bounds to exactly match the transform
            else
            {
                TSUIStyle style = TSUIStyleHelper.getStyle( data );
                TSAttributedObject owner = data.getOwner();

                allowance = TSUIStyleHelper.getLineWidth( this,
                                                          style,
                                                          owner,
                                                          DEFAULT_BORDER_WIDTH
                );

                if ( allowance > 0 )
                {
                    // The stroke is centered on the path, so only half its width extends past the
                    // shape. For example, a width of 3 gives 1.5. A width of zero or less is
                    // returned unchanged.
                    allowance = allowance / 2;
                }
            }
        }

        return allowance;
    }

    public Object clone()
    {
        TSPolygonUIElement newElement = (TSPolygonUIElement)super.clone();

        if ( getPoints() != null )
        {
            try
            {
                // The clone gets its own copy of the point list, so adding or removing points on
                // one element does not affect the other.
                newElement.setPoints( CollectionUtilities.cloneList( getPoints() ) );
            }
            catch ( CloneNotSupportedException e )
            {
                TSSystem.printException(e);
            }

        }
        newElement.setLineWidthTransformEnabled( this.lineWidthTransformEnabled );
        newElement.setRoundedBorderEnabled( this.roundedBorderEnabled );
        return newElement;
    }

    /**
     * Each point is written as its own POINT property from its toString form. setProperty rebuilds
     * the list by appending these in the same order, so point order survives a round trip.
     */
    public List getProperties()
    {
        List oldProperties = super.getProperties();

        if ( getPoints() != null )
        {
            List pts = getPoints();
            int pointCount = pts.size();
            
            if ( oldProperties instanceof CapacityList )
            {
                ( (CapacityList)oldProperties ).ensureCapacity( oldProperties.size() +
                                                            pointCount + 2 );
            }

            for ( int i = 0; i < pointCount; i++ )
            {
                oldProperties.add( new TSProperty( POINT, pts.get( i )
                        .toString() ) );
            }
        }

        // Only non-default flag values are written, false for line width transform and true for
        // rounded border. An absent property therefore means the default.
        if ( hasBorder() )
        {
            if ( lineWidthTransformEnabled == false )
            {
                oldProperties.add( new TSProperty(
                        LINE_WIDTH_TRANSFORM_ENABLED, Boolean.FALSE ) );
            }
        }

        if ( hasBorder() )
        {
            if ( roundedBorderEnabled == true )
            {
                oldProperties.add( new TSProperty( 
                        ROUNDED_BORDER_ENABLED, Boolean.TRUE ) );
            }
        }

        return oldProperties;
    }

    public void setProperty( TSProperty property )
    {
        // A POINT whose value is not a String is not treated as a point and falls through to
        // super.setProperty.
        if ( POINT.equals( property.getName() ) &&
             ( property.getValue() instanceof String ) )
        {
            // POINT properties append to the existing list rather than replacing it. Applying a
            // property list to an element that already has points adds to them.
            if ( getPoints() == null )
            {
                setPoints( new TSArrayList() );
            }
            getPoints().add( new TSUIElementPoint( (String)property.getValue()) );
        }
        else if ( LINE_WIDTH_TRANSFORM_ENABLED.equals( property.getName() ) )
        {
            String value = property.getValue().toString();
            // Any value other than "true", ignoring case, turns the flag off.
            setLineWidthTransformEnabled( (value != null &&
                                  value.equalsIgnoreCase( "true" )) );
        }
        else if ( ROUNDED_BORDER_ENABLED.equals(property.getName()) )
        {
            String value = property.getValue().toString();
            setRoundedBorderEnabled( (value != null &&
                                  value.equalsIgnoreCase( "true" )) );
        }
        else 
        {
            super.setProperty( property );
        }
    }

    /**
     * Whether to enable line width transform for this UI element. 
     * Default value is <code>true</code>
     */
    private boolean lineWidthTransformEnabled = true;
    
    /**
     * Whether this element has a rounded border.  Default is <code>false</code>.
     */
    private boolean roundedBorderEnabled = false;

    /**
     * Default border width.
     */
    public static final double DEFAULT_BORDER_WIDTH = 1;

    /**
     * Default border color.
     */
    public static final Color DEFAULT_BORDER_COLOR = Color.black;

    /**
     * Default fill color.
     */
    public static final Color DEFAULT_FILL_COLOR = Color.gray;

    /**
     * Name of the point property.
     */
    public static final String POINT = "point";

    /**
     * Constant property name for the lineWidthTransformEnabled property.
     */
    public static final String LINE_WIDTH_TRANSFORM_ENABLED = "lineWidthTransformEnabled";

    /**
     * Constant property name for the roundedBorderEnabled property.
     */
    public static final String ROUNDED_BORDER_ENABLED = "roundedBorderEnabled";
    
    /**
     * Set of points that should be drawn.  Is a collection of 
     * <code>TSUIElementPoint</code>.
     * 
     */
    private List points;

    private static final long serialVersionUID27 = 1L;
}
