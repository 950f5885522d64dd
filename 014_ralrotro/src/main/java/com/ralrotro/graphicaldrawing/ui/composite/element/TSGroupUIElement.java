/*
 * Treats a list of child UI elements as one element. Drawing, extent queries, size requirements
 * and element collection all loop over the child list and combine the children's answers by min,
 * max or union. Children are painted in list order and hit-tested in reverse, so the last child is
 * drawn on top and asked first. addElement, setElements, insertElement, clone and setProperty each
 * set an added child's parent to this group. getProperties and setProperty pair up: the children
 * are written out as one "child" property each and rebuilt by appending them in the same order.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.common.CapacityList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.condition.TSCondition;

import java.awt.geom.AffineTransform;
import java.util.List;

public class TSGroupUIElement extends TSUIElement
    {
    private static final long serialVersionUID = 1L;

    // Fields
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Stores the children of this group.
     */
    private List elements = new TSArrayList( 3 );


    // Property-related fields
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Defines the name of the property for child elements.
     */
    public static final String CHILD = "child";


    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public TSGroupUIElement()
        {
        }


    /**
     * Constructor with the name.
     *
     * @param name Name of the group element.
     */
    public TSGroupUIElement( String name )
        {
        super( name );
        }


    // Abstract implementations
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void draw( TSEGraphics graphics, TSUIData data )
        {
        // Each child draws with the same graphics and data, in list order, so later children paint
        // over earlier ones.
        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            ( (TSUIElement)elements.get( i ) ).draw( graphics, data );
            }
        }


    @Override
    public double getLeft( TSUIData data, TSUIElement ancestor )
        {
        // Starts at Double.MAX_VALUE so the first child's value always replaces it; a group with
        // no children returns Double.MAX_VALUE itself.
        double left = Double.MAX_VALUE;

        // When the group itself is the requested ancestor, children are queried with null instead,
        // as if no ancestor had been named. getRight, getTop, getBottom and getLocalBounds make
        // the same swap.
        if ( ancestor == this )
            {
            ancestor = null;
            }

        // loop over all the children of this group element
        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            left = Math.min( left, ( (TSUIElement)elements.get( i ) ).getLeft( data, ancestor ) );
            }

        return left;
        }


    @Override
    public double getRight( TSUIData data, TSUIElement ancestor )
        {
        // Mirror of getLeft: starts at -Double.MAX_VALUE and keeps the largest child right, so an
        // empty group returns -Double.MAX_VALUE.
        double right = -Double.MAX_VALUE;

        if ( ancestor == this )
            {
            ancestor = null;
            }

        // loop over all the children of this group element
        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            right = Math.max( right, ( (TSUIElement)elements.get( i ) ).getRight( data, ancestor ) );
            }

        return right;
        }


    @Override
    public double getTop( TSUIData data, TSUIElement ancestor )
        {
        // Top is the largest child value and bottom (getBottom) the smallest, so a larger y counts
        // as higher; children with tops 10 and 25 give 25. An empty group returns
        // -Double.MAX_VALUE.
        double top = -Double.MAX_VALUE;

        if ( ancestor == this )
            {
            ancestor = null;
            }

        // loop over all the children of this group element
        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            top = Math.max( top, ( (TSUIElement)elements.get( i ) ).getTop( data, ancestor ) );
            }

        return top;
        }


    @Override
    public double getBottom( TSUIData data, TSUIElement ancestor )
        {
        // Keeps the smallest child bottom; an empty group returns Double.MAX_VALUE.
        double bottom = Double.MAX_VALUE;

        if ( ancestor == this )
            {
            ancestor = null;
            }

        // loop over all the children of this group element
        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            bottom = Math.min( bottom, ( (TSUIElement)elements.get( i ) ).getBottom( data, ancestor ) );
            }

        return bottom;
        }


    @Override
    public TSConstRect getLocalBounds( TSUIData data, TSUIElement ancestor )
        {
        // Stays null until some child reports bounds, so a group with no children, or whose
        // children all return null, returns null.
        TSConstRect result = null;

        if ( ancestor == this )
            {
            ancestor = null;
            }

        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            TSConstRect bounds = ( (TSUIElement)elements.get( i ) ).getLocalBounds( data, ancestor );

            if ( bounds == null )
                {
                continue;
                }

            if ( result == null )
                {
                // The first non-null child rectangle becomes the result object. Later ones are
                // merged into it in place when it is a mutable TSRect; otherwise result is
                // replaced by the value union returns.
                result = bounds;
                }
            else if ( result instanceof TSRect )
                {
                ( (TSRect)result ).merge( bounds );
                }
            else
                {
                result = result.union( bounds );
                }
            }

        return result;
        }


    @Override
    public boolean intersects( double x, double y, double size, double angle, TSUIData data, AffineTransform transform )
        {
        boolean intersects = false;

        // Walks from the last child back to the first and stops at the first hit, so the topmost
        // painted child is checked first; null entries are skipped.
        for ( int i = this.getElements().size() - 1; i >= 0 && !intersects; i-- )
            {
            TSUIElement element = (TSUIElement)this.getElements().get( i );

            if ( element != null )
                {
                intersects = element.intersects( x, y, size, angle, data, transform );
                }
            }

        return intersects;
        }


    @Override
    public TSUIElement getUIElementAt( double x, double y, TSUIData data )
        {
        TSUIElement uiElement = null;

        // Returns whatever the first child, counting from the end of the list, reports at the
        // point, or null if no child reports anything.
        for ( int i = getElements().size() - 1; i >= 0 && uiElement == null; i-- )
            {
            TSUIElement element = (TSUIElement)this.getElements().get( i );

            if ( element != null )
                {
                uiElement = element.getUIElementAt( x, y, data );
                }
            }

        return uiElement;
        }


    @Override
    public TSUIElement getUIElementAt( Class classType, double x, double y, TSUIData data )
        {
        TSUIElement uiElement = null;

        for ( int i = getElements().size() - 1; i >= 0 && uiElement == null; i-- )
            {
            TSUIElement element = (TSUIElement)this.getElements().get( i );

            if ( element != null )
                {
                uiElement = element.getUIElementAt( classType, x, y, data );
                }
            }

        // Falls back to the group itself only when three things hold: no child gave a match; the
        // requested class is exactly TSGroupUIElement, since a subclass token does not match; and
        // some child lies under the point according to the class-less lookup.
        if ( uiElement == null &&
             classType == TSGroupUIElement.class &&
             this.getUIElementAt( x, y, data ) != null )
            {
            uiElement = this;
            }

        return uiElement;
        }


    @Override
    public void getUIElements( List elements, TSCondition condition, boolean useAbsolutePosition, TSUIData data )
        {
        // Superclass handling runs first, then each child appends into the same list, so whatever
        // the superclass adds comes before anything the children add.
        super.getUIElements( elements, condition, useAbsolutePosition, data );

        List composites = this.getElements();

        if ( composites != null )
            {
            for ( int i = 0, size = composites.size(); i < size; i++ )
                {
                ( (TSUIElement)composites.get( i ) ).getUIElements( elements, condition, useAbsolutePosition, data );
                }
            }
        }


    @Override
    public double getTightOwnerWidth( TSUIData data )
        {
        // The widest child requirement wins. Starting at 0 means an empty group needs no width and
        // negative child values never lower the result below 0.
        double requiredWidth = 0;
        List composites = this.getElements();

        for ( int i = 0, size = composites.size(); i < size; i++ )
            {
            requiredWidth = Math.max( requiredWidth,
                                      ( (TSUIElement)composites.get( i ) ).getTightOwnerWidth( data ) );
            }

        return requiredWidth;
        }


    @Override
    public double getTightOwnerHeight( TSUIData data )
        {
        // Same rule as getTightOwnerWidth, applied to heights.
        double requiredHeight = 0;
        List composites = this.getElements();

        for ( int i = 0, size = composites.size(); i < size; i++ )
            {
            requiredHeight = Math.max( requiredHeight,
                                       ( (TSUIElement)composites.get( i ) ).getTightOwnerHeight( data ) );
            }

        return requiredHeight;
        }


    @Override
    public double getMinimumOwnerWidth( TSUIData data )
        {
        // Starts at -1 rather than 0, so an empty group, or one whose children all return -1,
        // reports -1; any larger child value replaces it.
        double minWidth = -1;
        List composites = this.getElements();

        for ( int i = 0, size = composites.size(); i < size; i++ )
            {
            minWidth = Math.max( minWidth,
                                 ( (TSUIElement)composites.get( i ) ).getMinimumOwnerWidth( data ) );
            }

        return minWidth;
        }


    @Override
    public double getMinimumOwnerHeight( TSUIData data )
        {
        // Same rule as getMinimumOwnerWidth, applied to heights.
        double minHeight = -1;
        List composites = this.getElements();

        for ( int i = 0, size = composites.size(); i < size; i++ )
            {
            minHeight = Math.max( minHeight,
                                  ( (TSUIElement)composites.get( i ) ).getMinimumOwnerHeight( data ) );
            }

        return minHeight;
        }


    /**
     * Simple method to add composite to group.
     *
     * @param element UI element to add to group.
     */
    public void addElement( TSUIElement element )
        {
        // Null is ignored silently. The element is appended after the existing children, so it is
        // drawn last and hit-tested first.
        if ( element != null )
            {
            getElements().add( element );
            element.setParentElement( this );
            }
        }


    public List getElements()
        {
        return elements;
        }


    public void setElements( List elements )
        {
        // Builds a new TSArrayList from the given list and makes this group the parent of every
        // entry; the previous children keep whatever parent they had.
        this.elements = new TSArrayList( elements );
        for ( int i = 0, size = this.elements.size(); i < size; i++ )
            {
            ( (TSUIElement)this.elements.get( i ) ).setParentElement( this );
            }
        }


    /**
     * Replaces an old child element, specified by <code>oldElement</code>
     * argument, with a new child element. If <code>oldElement</code> is null,
     * the new element is appended.
     *
     * @param newElement The new child element to be inserted.
     * @param oldElement The existing child element of the group.
     * @return true if the group was changed.
     */
    @Override
    public boolean insertElement( TSUIElement newElement, TSUIElement oldElement )
        {
        boolean performedInsert = false;

        // A null oldElement appends newElement through addElement and returns true, even when
        // newElement is also null and nothing is added.
        if ( oldElement == null )
            {
            addElement( newElement );
            performedInsert = true;
            }
        else
            {
            for ( int i = 0;
                  i < getElements().size() && !performedInsert;
                  i++ )
                {
                // Matching is by identity, not equals, and stops at the first match. The old child
                // is removed and, if newElement is non-null, the new one takes its index, so a
                // null newElement just deletes oldElement. If oldElement is not a child, nothing
                // changes and false is returned.
                if ( (TSUIElement)getElements().get( i ) == oldElement )
                    {
                    getElements().remove( i );

                    if ( newElement != null )
                        {
                        getElements().add( i, newElement );
                        newElement.setParentElement( this );
                        }

                    performedInsert = true;
                    }
                }
            }

        return performedInsert;
        }


    @Override
    public Object clone()
        {
        TSGroupUIElement clone = (TSGroupUIElement)super.clone();
        // Gives the clone its own empty list before filling it, so it does not reuse whatever list
        // reference the superclass clone left in the field. Each child is cloned in turn and added
        // through addElement, which makes the clone the parent of the cloned children.
        clone.elements = new TSArrayList( 3 );

        List elements = this.getElements();

        for ( int i = 0, size = elements.size(); i < size; i++ )
            {
            clone.addElement( (TSUIElement)( (TSUIElement)elements.get( i ) ).clone() );
            }

        return clone;
        }


    @Override
    public List getProperties()
        {
        List properties = super.getProperties();

        List elements = this.getElements();

        int numberElements = elements.size();

        // Grows the list once for all child entries when the list supports that, instead of
        // growing it step by step in the loop.
        if ( properties instanceof CapacityList )
            {
            ( (CapacityList)properties ).ensureCapacity( properties.size() + numberElements );
            }

        for ( int i = 0; i < numberElements; i++ )
            {
            // Adds one CHILD property per child, in list order, holding the child object itself.
            properties.add( new TSProperty( TSGroupUIElement.CHILD, elements.get( i ) ) );
            }

        return properties;
        }


    @Override
    public void setProperty( TSProperty property )
        {
        // A CHILD property whose value is a UI element is appended as a new child, so applying the
        // output of getProperties in order rebuilds the child list. A CHILD property with any
        // other value falls through to the superclass.
        if ( TSGroupUIElement.CHILD.equals( property.getName() ) &&
             ( property.getValue() instanceof TSUIElement ) )
            {
            addElement( (TSUIElement)property.getValue() );
            }
        else
            {
            super.setProperty( property );
            }
        }
    }
