package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.TSSystem;

import java.lang.reflect.Field;

/**
 * This class contains constants that can be used to indicate the graphical
 * drawing context of an event.
 * 
 * <p>
 * The graphical drawing context generally refers to the logical system state
 * before and after an event transpires. This type of event is also called an
 * "action".
 * </p>
 */
public class TSEEventContext
{
    /** Undefined context. */
    public static final int NO_CONTEXT = 0;

    /** The context when a user creates a node in the diagram. */
    public static final int CREATE_NODE_TOOL = 1;

    /** The context when a user creates a new edge in the diagram. */
    public static final int CREATE_EDGE_TOOL = 2;

    /** The context when a user edits any text in the diagram. */
    public static final int EDIT_TEXT_TOOL = 3;

    /** The context when a user moves a node or group of objects in the diagram. */
    public static final int MOVE_SELECTED_TOOL = 4;

    /** The context when a user resizes a node in the diagram. */
    public static final int RESIZE_TOOL = 5;

    /** The context when a user creates one or more points in the diagram. */
    public static final int CREATE_PNODE_TOOL = 6;

    /**
     * The context when a user reconnects the source or target of an edge to a
     * different node.
     */
    public static final int RECONNECT_EDGE_TOOL = 7;

    /**
     * The context when a user pastes some data onto the modeling area of the
     * diagram from an external application, or objects from the same
     * application.
     */
    public static final int PASTE_TOOL = 8;

    /** The context when a user selects objects in the diagram. */
    public static final int SELECT_TOOL = 9;

    /** The context when a user selects some region of the diagram. */
    public static final int SELECT_REGION_TOOL = 10;

    /**
     * The context when a user zooms in or out using a keyboard, mouse wheel or
     * tap and drag.
     */
    public static final int INTERACTIVE_ZOOM_TOOL = 11;

    /**
     * The context when a user creates a marquee or "rubber band" selection area
     * in the diagram.
     */
    public static final int MARQUEE_ZOOM_TOOL = 12;

    /** The context when a user pans the viewport using the cursor. */
    public static final int PAN_TOOL = 13;

    /**
     * The context when a user clicks on an area of the diagram that has an URL.
     */
    public static final int LINK_NAVIGATION_TOOL = 14;

    /** The context when a user opens an Object Inspector panel. */
    public static final int OBJECT_INSPECTOR = 15;

    /** The context when a user opens an Overview Window panel. */
    public static final int OVERVIEW_WINDOW = 16;

    /** The context when a user modifies the layout properties dialog. */
    public static final int LAYOUT_PROPERTIES_DIALOG = 17;

    /** The context when a user modifies the layout constraints dialog. */
    public static final int LAYOUT_CONSTRAINTS_DIALOG = 18;

    /**
     * The context when a user modifies the drawing preferences dialog.
     */
    public static final int DRAWING_PREFERENCES_DIALOG = 19;

    /**
     * The context when a user moves selected objects in the diagram from one
     * graph to another.
     */
    public static final int TRANSFER_SELECTED_TOOL = 20;

    /**
     * Obtains the name of the constant of this class whose value is
     * indicated by the <tt>context</tt> parameter, with underscores replaced
     * by spaces.
     * 
     * @param context
     *            An integer value representing one of the constants in this
     *            module.
     * @return The name of the matching constant, or an empty string if there
     *         is none.
     */
    public static String getFullContext(int context)
    {
        // Values with no matching constant return this empty string. A failed reflective lookup
        // returns it too, so callers cannot tell the two cases apart.
        String result = "";
        TSSystem
            .useReflection("com.ralrotro.graphicaldrawing.event.TSEEventContext");
        // Any exception from the reflective loop is swallowed, and the method returns whatever
        // result holds at that point.
        try
        {
            // get the constants
            Field[] f = TSEEventContext.class.getFields();
            // getFields returns only public fields, in no guaranteed order. If two constants ever
            // shared a value, whichever the lookup returns first would win.
            Field field;
            int fieldValue;
            // go through the constants
            for (int i = 0; i < f.length; ++i)
            {
                // getInt(null) works only because every public field here is a static int. A
                // public field of another type makes getInt throw, which can end the search early
                // and return an empty string even for a valid value.
                field = f[i];
                // get the field's value
                fieldValue = field.getInt(null);
                // compare the constant's value with the given one
                if (fieldValue == context)
                {
                    // get the constant's name
                    result = field.getName();
                    // convert underscores into spaces and do nothing else
                    result = result.replace('_', ' ');
                    // The search stops at the first match. Example: 7 gives "RECONNECT EDGE TOOL"
                    // and 0 gives "NO CONTEXT".
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // a field that cannot be read leaves the result empty
        }
        // The result is the empty string for values outside 0 to 20 with the constants as listed.
        return result;
    }
}
