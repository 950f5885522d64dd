package com.ralrotro.drawing.geometry;

/**
 * Represents the width and height of an object.
 */
public class TSSize extends TSConstSize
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
    public TSSize()
        {
        super();
        }


    /**
     * Public constructor.
     * <p>
     * @param width the width/
     * @param height the height.
     */
    public TSSize( double width, double height )
        {
        super( width, height );
        }


    /**
     * Public constructor.
     * <p>
     * @param s the size to copy.
     */
    public TSSize( TSConstSize s )
        {
        super( s );
        }


    /**
     * Sets the size of this Size to the passed Size.
     * <p>
     * @param newSize The new size.
     */
    public void setSize( TSConstSize newSize )
        {
        // newSize must be non-null. Its values are copied, so later changes to it do not affect
        // this size.
        width = newSize.getWidth();
        height = newSize.getHeight();
        }


    /**
     * Sets the size of this Size to the passed width and height.
     * <p>
     * @param newWidth The new width.
     * @param newHeight The new height.
     */
    public void setSize( double newWidth, double newHeight )
        {
        // No range check is made, so zero or negative values are stored as given.
        width = newWidth;
        height = newHeight;
        }


    /**
     * Changes the width of this Size to <I>newWidth</I>.
     * <p>
     * @param newWidth the new width.
     *  
     * @see TSConstSize#getWidth()
     */
    public void setWidth( double newWidth )
        {
        width = newWidth;
        }


    /**
     * Changes the height of this Size to <I>newHeight</I>.
     * <p>
     * @param newHeight the new height.
     * 
     * @see TSConstSize#getHeight()
     */
    public void setHeight( double newHeight )
        {
        height = newHeight;
        }


    /**
     * Expands this Size by specified amounts in each direction.
     * <p>
     * @param deltaWidth The horizontal increase in size.
     * @param deltaHeight The vertical increase in size.
     */
    public void expandBy( double deltaWidth, double deltaHeight )
        {
        // Deltas may be negative to shrink, and nothing stops width or height from dropping below
        // zero.
        width += deltaWidth;
        height += deltaHeight;
        }
    }
