package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * Defines a MouseClickedActionUIElement.
 */
public class TSMouseClickedActionUIElement extends TSActionUIElement
    {
    private static final long serialVersionUID = 1L;


    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor.
     */
    public TSMouseClickedActionUIElement()
        {
        }


    /**
     * Constructor with the name and action command.
     *
     * @param name          The name of the element.
     * @param actionCommand The action command which can be
     *                      used to associate some other objects.
     */
    public TSMouseClickedActionUIElement( String name, String actionCommand )
        {
        super( name, actionCommand );
        }


    /**
     * Constructor with the name, action command and action condition.
     *
     * @param name            The name of the element.
     * @param actionCommand   The action command which can be
     *                        used to associate some other objects.
     * @param actionCondition The action condition that is checked
     *                        before sending a command.
     */
    public TSMouseClickedActionUIElement( String name, String actionCommand, String actionCondition )
        {
        super( name, actionCommand, actionCondition );
        }


    // Overridden implementations
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public TSUIElement getUIElementAt( Class classType, double x, double y, TSUIData data )
        {
        TSUIElement uiElement = null;

        // The child is searched first, so a matching descendant takes precedence over this
        // element.
        if ( this.getChild() != null )
            {
            uiElement = this.getChild().getUIElementAt( classType, x, y, data );
            }

        // This element answers for itself only for an exact class match, not a subclass, and only
        // when its own hit test at the point succeeds.
        if ( uiElement == null &&
             classType == TSMouseClickedActionUIElement.class &&
             this.getUIElementAt( x, y, data ) != null )
            {
            uiElement = this;
            }

        return uiElement;
        }
    }
