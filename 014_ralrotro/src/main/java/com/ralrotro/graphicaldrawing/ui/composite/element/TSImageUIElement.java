/*
 * Draws an image inside the rectangle given by the element's two corner points and reports the
 * sizes an owner needs to show that image. draw resolves the rectangle against the data's bounds.
 * If the rectangle is under 3 device units in both directions, draw only outlines it. Otherwise it
 * fetches the image from the style, falling back to a bundled default, fits it with
 * applyAspectRatio and draws it with temporary rendering hints. The size methods read the width or
 * height of a raster TSEImage or a TSESVGImage and pass it to the inherited two-argument
 * tight-size methods; every style lookup goes through TSUIStyleHelper with this element and the
 * data's owner.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyle;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleHelper;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class TSImageUIElement extends TSRectangularUIElement
    {
    private static final long serialVersionUID = 1L;

    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public TSImageUIElement()
        {
        super();
        }


    /**
     * Constructor with extra information.
     *
     * @param name           The name of this element.
     * @param topLeftPoint     The top left point of the rectangle.
     * @param bottomRightPoint The bottom right point of the rectangle.
     */
    public TSImageUIElement( String name, TSUIElementPoint topLeftPoint, TSUIElementPoint bottomRightPoint )
        {
        super( name, topLeftPoint, bottomRightPoint );
        }


    // Overriding implementation
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void draw( TSEGraphics g, TSUIData data )
        {

        // determines the device of the graphics
        TSTransform xform = g.getTSTransform();
        // The corner points are relative to the data's bounds; resolving them here gives the
        // drawing rectangle in drawing coordinates.
        TSConstRect bounds = data.getBounds();
        TSRect rect = new TSRect( getLeftTopPoint().getX( bounds ),
                                  getLeftTopPoint().getY( bounds ),
                                  getRightBottomPoint().getX( bounds ),
                                  getRightBottomPoint().getY( bounds ) );

        // An image under 3 device units wide and tall is drawn as a black outline only, skipping
        // image loading and scaling; the previous color is restored afterwards.
        if ( this.shouldDrawSimple( rect, xform ) )
            {
            // device coordinate conversion
            Rectangle nbounds = xform.boundsToDevice( rect );

            Color oldColor = g.getColor();
            g.setColor( Color.black );
            g.drawRect( (int)nbounds.getMinX(),
                        (int)nbounds.getMinY(),
                        (int)nbounds.getWidth(),
                        (int)nbounds.getHeight() );
            g.setColor( oldColor );
            }
        else
            {
            TSUIStyle style = TSUIStyleHelper.getStyle( data );
            TSAttributedObject owner = data.getOwner();
            // getImage never returns null, so image.draw below always has something to draw.
            TSEAbstractImage image = getImage( style, owner );
            // When the style asks to preserve the aspect ratio, this shrinks and shifts rect in
            // place, so the device conversion below uses the fitted rectangle.
            applyAspectRatio( rect, image, style, owner );

            // device coordinate conversion
            Rectangle nbounds = xform.boundsToDevice( rect );

            // The current interpolation hint is saved so the bicubic setting below applies only to
            // this image.
            Object interpolationHints = g.getRenderingHint( RenderingHints.KEY_INTERPOLATION );

            if ( TSUIStyleHelper.getInterpolationEnabled( this, style, owner ) )
                {
                g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
                }

            // An SVG image carries its own hints, so antialiasing is copied onto the image only
            // when the target graphics already has it on.
            if ( image instanceof TSESVGImage &&
                 ( g.getRenderingHint( RenderingHints.KEY_ANTIALIASING ) == RenderingHints.VALUE_ANTIALIAS_ON ) )
                {
                ( (TSESVGImage)image ).setRenderingHint( RenderingHints.KEY_ANTIALIASING,
                                                         RenderingHints.VALUE_ANTIALIAS_ON );
                }

            image.draw( g,
                        (int)nbounds.getMinX(),
                        (int)nbounds.getMinY(),
                        (int)nbounds.getWidth(),
                        (int)nbounds.getHeight() );

            // Restores the saved hint; when no hint was set before, nearest-neighbor is set in its
            // place.
            if ( interpolationHints != null )
                {
                g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, interpolationHints );
                }
            else
                {
                g.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR );
                }
            }
        }


    @Override
    public double getMinimumOwnerWidth( TSUIData data )
        {
        // With fit-to-image on, the image width goes through getTightOwnerWidth(data, width) to
        // get the owner width that fits it. The result stays -1 when no image is found, when a
        // raster reports a width of -1, or for any other image type. With fit-to-image off, the
        // superclass rule applies.
        double minWidth = -1;
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();

        if ( TSUIStyleHelper.getFitToImage( this, style, owner ) )
            {
            TSEAbstractImage image = TSUIStyleHelper.getImage( this, style, owner );

            if ( image instanceof TSEImage && ( (TSEImage)image ).getImage() != null )
                {
                double imageWidth = ( (TSEImage)image ).getImage().getWidth( null );

                if ( imageWidth != -1 )
                    {
                    minWidth = getTightOwnerWidth( data, imageWidth );
                    }
                }
            else if ( image instanceof TSESVGImage )
                {
                minWidth = getTightOwnerWidth( data, ( (TSESVGImage)image ).getWidth() );
                }
            }
        else
            {
            minWidth = super.getMinimumOwnerWidth( data );
            }

        return minWidth;
        }


    @Override
    public double getMinimumOwnerHeight( TSUIData data )
        {
        // Height counterpart of getMinimumOwnerWidth, with the same -1 result when no height is
        // available.
        double minHeight = -1;
        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();

        if ( TSUIStyleHelper.getFitToImage( this, style, owner ) )
            {
            TSEAbstractImage image = TSUIStyleHelper.getImage( this, style, owner );

            if ( image instanceof TSEImage && ( (TSEImage)image ).getImage() != null )
                {
                double imageHeight = ( (TSEImage)image ).getImage().getHeight( null );

                if ( imageHeight != -1 )
                    {
                    minHeight = getTightOwnerHeight( data, imageHeight );
                    }
                }
            else if ( image instanceof TSESVGImage )
                {
                minHeight = getTightOwnerHeight( data, ( (TSESVGImage)image ).getHeight() );
                }
            }
        else
            {
            minHeight = super.getMinimumOwnerHeight( data );
            }

        return minHeight;
        }


    @Override
    public double getTightOwnerWidth( TSUIData data )
        {
        // Returns the larger of the superclass tight width and the width needed for a scaled copy
        // of the image. With tightImagePercent 50 and an image 200 units wide, 100 is passed to
        // getTightOwnerWidth(data, 100). A percent of 0 or less, a missing image or a non-positive
        // width leaves the superclass value.
        double width = super.getTightOwnerWidth( data );

        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double tightImagePercent = TSUIStyleHelper.getTightImagePercent( this, style, owner );

        if ( tightImagePercent > 0 )
            {
            double imageWidth = 0;
            TSEAbstractImage image = TSUIStyleHelper.getImage( this, style, owner );

            if ( image instanceof TSEImage && ( (TSEImage)image ).getImage() != null )
                {
                imageWidth = ( (TSEImage)image ).getImage().getWidth( null );
                }
            else if ( image instanceof TSESVGImage )
                {
                imageWidth = ( (TSESVGImage)image ).getWidth();
                }

            if ( imageWidth > 0 )
                {
                width = Math.max( width,
                                  getTightOwnerWidth( data, imageWidth * ( tightImagePercent / 100 ) ) );
                }
            }

        return width;
        }


    @Override
    public double getTightOwnerHeight( TSUIData data )
        {
        // Same scheme as getTightOwnerWidth, applied to the image height.
        double height = super.getTightOwnerHeight( data );

        TSUIStyle style = TSUIStyleHelper.getStyle( data );
        TSAttributedObject owner = data.getOwner();
        double tightImagePercent = TSUIStyleHelper.getTightImagePercent( this, style, owner );

        if ( tightImagePercent > 0 )
            {
            double imageHeight = 0;
            TSEAbstractImage image = TSUIStyleHelper.getImage( this, style, owner );

            if ( image instanceof TSEImage && ( (TSEImage)image ).getImage() != null )
                {
                imageHeight = ( (TSEImage)image ).getImage().getHeight( null );
                }
            else if ( image instanceof TSESVGImage )
                {
                imageHeight = ( (TSESVGImage)image ).getHeight();
                }

            if ( imageHeight > 0 )
                {
                height = Math.max( height,
                                   getTightOwnerHeight( data, imageHeight * ( tightImagePercent / 100 ) ) );
                }
            }

        return height;
        }


    @Override
    protected boolean hasBorder()
        {
        return false;
        }


    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    protected TSEAbstractImage getImage( TSUIStyle style, TSAttributedObject owner )
        {
        // Falls back to the bundled images/default.gif, resolved relative to this class, when the
        // style gives no image or gives a raster whose underlying image is null. A new TSEImage is
        // created on each such call.
        TSEAbstractImage image = TSUIStyleHelper.getImage( this, style, owner );

        // fall back to the default image when none is available
        if ( image == null || ( image instanceof TSEImage && ( (TSEImage)image ).getImage() == null ) )
            {
            image = new TSEImage( TSImageUIElement.class, "images/default.gif" );
            }

        return image;
        }


    protected boolean shouldDrawSimple( TSRect rect, TSTransform xform )
        {
        // A null transform never takes the simple path. Both the device width and the device
        // height must be below 3, so an image 2 units tall but 50 wide is still drawn in full.
        boolean drawSimple = false;

        if ( xform != null )
            {
            if ( xform.widthToDevice( rect.getWidth() ) < 3 &&
                 xform.heightToDevice( rect.getHeight() ) < 3 )
                {
                drawSimple = true;
                }
            }

        return drawSimple;
        }


    protected void applyAspectRatio( TSRect bounds, TSEAbstractImage image, TSUIStyle style, TSAttributedObject owner )
        {
        // Fits the image's native size into bounds with one scale factor, then places the result
        // according to the justification values; bounds is modified in place. Example: bounds 100
        // wide by 50 tall and a 40 by 40 image give ratios 2.5 and 1.25, so the smaller ratio,
        // 1.25, scales the image to 50 by 50 and leaves 50 spare horizontally.
        if ( TSUIStyleHelper.getPreserveAspectRatio( this, style, owner ) )
            {
            double left = bounds.getLeft();
            double top = bounds.getTop();
            double width = bounds.getWidth();
            double height = bounds.getHeight();

            if ( image instanceof TSEImage && ( (TSEImage)image ).getImage() != null )
                {
                width = ( (TSEImage)image ).getImage().getWidth( null );
                height = ( (TSEImage)image ).getImage().getHeight( null );

                // A raster reporting -1 for either size is treated as already the size of bounds,
                // which makes the scale 1.
                if ( height == -1 || width == -1 )
                    {
                    width = bounds.getWidth();
                    height = bounds.getHeight();
                    }
                }
            else if ( image instanceof TSESVGImage )
                {
                width = ( (TSESVGImage)image ).getWidth();
                height = ( (TSESVGImage)image ).getHeight();
                }

            // For an image that is neither raster nor SVG, width and height still equal the
            // bounds, so both ratios are 1.
            double wRatio = bounds.getWidth() / width;
            double hRatio = bounds.getHeight() / height;

            double ratio = Math.min( wRatio, hRatio );

            double nWidth = width * ratio;
            double nHeight = height * ratio;

            int horizontalJustification = TSUIStyleHelper.getHorizontalJustification( this, style, owner, 1 );
            double xOffsetRatio = 0.5d;

            // Horizontal value 2 puts the image at the left edge and 0 at the right edge; any
            // other value, including the default 1, centers it. In the example, centering gives
            // xOffset (100 - 50) * 0.5 = 25.
            if ( horizontalJustification == 2 )
                {
                xOffsetRatio = 0;
                }
            else if ( horizontalJustification == 0 )
                {
                xOffsetRatio = 1.0d;
                }

            double xOffset = ( bounds.getWidth() - nWidth ) * xOffsetRatio;

            int vertJustification = TSUIStyleHelper.getVerticalJustification( this, style, owner, 1 );
            double yOffsetRatio = 0.5d;

            // Vertical value 0 keeps the image at the top and 2 moves it to the bottom; any other
            // value centers it. Y grows upward here, so the offset is subtracted from top.
            if ( vertJustification == 0 )
                {
                yOffsetRatio = 0;
                }
            else if ( vertJustification == 2 )
                {
                yOffsetRatio = 1.0d;
                }

            double yOff = ( bounds.getHeight() - nHeight ) * yOffsetRatio;
            // The new bounds run from left to right and from top down, with the bottom lying
            // nHeight below the top.
            bounds.setBounds( left + xOffset, top - yOff, left + xOffset + nWidth, top - yOff - nHeight );
            }
        }
    }
