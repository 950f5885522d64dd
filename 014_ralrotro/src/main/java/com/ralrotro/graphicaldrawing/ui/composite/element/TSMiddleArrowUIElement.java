/*
 * Places an arrow head at the middle of a polyline instead of at its end. applyTransform picks the
 * two points at the center of the point list and turns them into an angle. It then translates and
 * rotates the caller's AffineTransform to the arrow tip and returns new data whose bounds describe
 * the arrow in that rotated local frame, sized by getWidth and getHeight.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.List;

public class TSMiddleArrowUIElement extends TSArrowUIElement
    {
    private static final long serialVersionUID = 1L;

    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public TSMiddleArrowUIElement()
        {
        }


    /**
     * Constructor with attributes.
     *
     * @param name Name of the arrow element.
     */
    public TSMiddleArrowUIElement( String name )
        {
        super( name );
        }


    // Overridden implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public TSUIData applyTransform( TSUIData data, AffineTransform xform, TSTransform tsTransform )
        {
        List points = data.getPoints();

        // With fewer than two points there is no segment to orient on, so the data and the
        // transform are left untouched.
        if ( points.size() < 2 )
            {
            return data;
            }

        // Takes indices n/2 - 1 and n/2. For 4 points these are 1 and 2, the middle segment; for 5
        // points they are also 1 and 2, where 2 is the middle point.
        TSConstPoint p1 = (TSConstPoint)points.get( (int)Math.floor( points.size() / 2 ) - 1 );
        TSConstPoint p2 = (TSConstPoint)points.get( (int)Math.floor( points.size() / 2 ) );

        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        double width = getWidth( data, tsTransform );
        double height = getHeight( data, tsTransform );

        // When a device transform is given, the angle and the tip position are worked out in
        // device coordinates.
        if ( tsTransform != null )
            {
            Point p1Point = tsTransform.pointToDevice( p1 );
            Point p2Point = tsTransform.pointToDevice( p2 );
            x1 = p1Point.getX();
            y1 = p1Point.getY();
            x2 = p2Point.getX();
            y2 = p2Point.getY();
            }

        double midX = x2 - x1;
        double midY = y2 - y1;
        double angle = 0;

        // atan alone covers only -pi/2 to pi/2, so vertical segments are handled directly and a
        // negative dx adds pi; dx -1, dy 1 gives -pi/4 + pi = 3pi/4.
        if ( midX == 0 )
            {
            angle = ( midY >= 0 ? Math.PI / 2 : -Math.PI / 2 );
            }
        else
            {
            angle = Math.atan( midY / midX );

            if ( midX <= 0 )
                {
                angle += Math.PI;
                }
            }

        double midPointX = 0;
        double midPointY = 0;

        // With an even count, the tip is pushed from the segment midpoint by half the arrow length
        // along the segment, so the arrow body is centered on the midpoint. Example: p1 (0,0), p2
        // (10,0) and height 4 give scale 0.2, tip x 7 and a body from 3 to 7. With an odd count,
        // or a zero-length segment, the tip sits on p2.
        if ( points.size() % 2 == 0 && !( midX == 0 && midY == 0 ) )
            {
            double mid2MidPointScale = ( height / 2 ) / Math.sqrt( midX * midX + midY * midY );
            midPointX = ( x2 + x1 ) / 2 + midX * mid2MidPointScale;
            midPointY = ( y2 + y1 ) / 2 + midY * mid2MidPointScale;
            }
        else
            {
            midPointX = x2;
            midPointY = y2;
            }

        // Translating and then rotating changes the caller's transform, so the returned bounds are
        // in a frame with the tip at the origin, pointing along +x.
        xform.translate( midPointX, midPointY );
        xform.rotate( angle );

        TSUIData arrowData = new TSUIData( data.getOwner() );

        if ( tsTransform != null )
            {
            // The arrow box spans -height to 0 along its direction and -width/2 to width/2 across
            // it; with a device transform, each value v is mapped back as (v - offset) / scale.
            arrowData.setBounds( ( -height - tsTransform.getOffsetX() ) / tsTransform.getScaleX(),
                                 ( -width / 2 - tsTransform.getOffsetY() ) / tsTransform.getScaleY(),
                                 -tsTransform.getOffsetX() / tsTransform.getScaleX(),
                                 ( width / 2 - tsTransform.getOffsetY() ) / tsTransform.getScaleY() );
            }
        else
            {
            arrowData.setBounds( -height, -width / 2, 0, width / 2 );
            }

        return arrowData;
        }
    }
