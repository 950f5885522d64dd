package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * An annotation that always draws in the middle no matter how many connection points
 * there are. If the number of connection point is even then the middle point is
 * calculated as the mid point between the two middle most points.
 */
public class TSMiddleAnnotationUIElement extends TSAnnotationUIElement
    {
    private static final long serialVersionUID = 1L;


    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public TSMiddleAnnotationUIElement()
        {
        }


    /**
     * Constructor with the name.
     *
     * @param name Name of the annotation element.
     */
    public TSMiddleAnnotationUIElement( String name )
        {
        super( name );
        }


    // Overriding implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public TSUIData setupData( TSUIData data )
        {
        // Needs at least one point. For 5 points the indices are 2 (the middle point) and 3. For
        // 4 points they are 1 and 2, and their midpoint is used. With one point both are index 0.
        TSConstPoint p1 = (TSConstPoint)data.getPoints().get( (int)Math.ceil( data.getPoints().size() / 2.0 ) - 1 );
        TSConstPoint p2 = (TSConstPoint)data.getPoints().get( Math.min( (int)Math.ceil( data.getPoints().size() / 2.0 ), data.getPoints().size() - 1 ) );
        double midPointX = p1.getX();
        double midPointY = p1.getY();

        if ( data.getPoints().size() % 2 == 0 )
            {
            midPointX = ( p2.getX() + p1.getX() ) / 2;
            midPointY = ( p2.getY() + p1.getY() ) / 2;
            }

        // p2 is passed as the second point whether or not the count is even.
        return setupData( data, midPointX, midPointY, p2.getX(), p2.getY() );
        }
    }
