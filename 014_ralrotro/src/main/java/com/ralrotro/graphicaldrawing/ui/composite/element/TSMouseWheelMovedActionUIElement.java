package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * Action element whose typed lookup answers only to a request for exactly this class. Its child is
 * always searched first.
 */
public class TSMouseWheelMovedActionUIElement extends TSActionUIElement
{
    /**
     * Default constructor.
     */
    public TSMouseWheelMovedActionUIElement()
    {}


    /**
     * Construct a new TSMouseWheelMovedActionUIElement.
     * @param name The name of this UI element.
     * @param actionCommand The command that should be executed if this action is
     * invoked.
     */
    public TSMouseWheelMovedActionUIElement(String name, String actionCommand)
    {
        super(name, actionCommand);
    }


    /**
     * Construct a new TSMouseWheelMovedActionUIElement.
     * @param name The name of this UI element.
     * @param actionCommand The command that should be executed if this action is
     * invoked.
     * @param actionCondition The condition under which the action may be
     * performed.
     */
    public TSMouseWheelMovedActionUIElement(String name,
            String actionCommand, String actionCondition)
    {
        super(name, actionCommand, actionCondition);
    }


    /**
     * Returns the 'top' TSUIElement of the given <code>uiDataType</code> that
     * is at the given point, searching the child first and then this element.
     * <P>
     * This method is the same as {@link #getUIElementAt(double, double, TSUIData)},
     * except it takes a <code>uiDataType</code>.
     * @param uiDataType The class of the UI element to look for.
     * @param x The x coordinate of the point.
     * @param y The y coordinate of the point.
     * @param data The UI data required to determine the size of this UI element.
     * @return The top UI Element at the given point.
     */
    @Override
    public TSUIElement getUIElementAt(Class uiDataType, double x, double y,
            TSUIData data)
    {
        TSUIElement newUIElement = null;
        
        // The child is asked first, so a matching element nested inside wins over this one.
        if (getChild() != null) {
            newUIElement = getChild().getUIElementAt(uiDataType, x, y,
                    data);
        }
        
        // Reached only when the child found nothing. The type test compares Class objects by
        // identity, so a request for a superclass or subclass never returns this element. The
        // point test reuses the untyped lookup and counts any non-null result as a hit.
        if (newUIElement == null) {
            // Check if this element's class matches the uiDataType
            // If they match, check if this element contains the point
            
            if ((uiDataType == TSMouseWheelMovedActionUIElement.class)
                    && getUIElementAt(x, y, data) != null) {
                // This element is at [x, y], so return it
                newUIElement = this;
            }
        }
    
        return newUIElement;
    }


    /**
     * Specifies the version of this serializable object.
     */
    private static final long serialVersionUID = 1L;

}
