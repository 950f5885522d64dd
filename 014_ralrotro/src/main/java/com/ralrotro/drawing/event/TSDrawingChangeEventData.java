package com.ralrotro.drawing.event;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSNameValuePair;
import com.ralrotro.util.event.TSSingleEventData;

/**
 * Stores information about an event.
 * 
 * <p>
 * This class stores information about drawing change events and contains
 * properties of this data object in the form of methods that allow us to
 * retrieve the values of the particular properties being checked.
 * </p>
 * 
 */
public class TSDrawingChangeEventData extends TSSingleEventData {

    // ===========================================================================
    // Initialization
    // ===========================================================================
    /**
     * Initialize this object with the given source and objects.
     * 
     * @param source
     *            the source of the data object.
     * @param oldObject
     *            the old value of the object having changed.
     * @param newObject
     *            the new value of the object being modified.
     */
    public TSDrawingChangeEventData(Object source, Object oldObject, Object newObject) {
        // What old and new hold depends on the event type. They are owner objects for insert,
        // remove and discard, names for rename, and rectangles for move and resize. Attribute
        // events use TSNameValuePair, and end-connector and main-graph changes use the objects
        // themselves.
        super(source, oldObject, newObject);
    }

    // ===========================================================================
    // Operations
    // ===========================================================================
    /**
     * Returns the old owner node of a removed or discarded object.
     * 
     * @return the old object if this is a remove or discard event and it is a
     *         {@link TSNode}. <code>null</code> otherwise.
     */
    public TSNode getOldOwnerNode() {
        // Tested by mask, so any remove or discard flag qualifies. For example, LABEL_DISCARDED
        // gives 0x80 & 0x380 != 0. An owner that is an edge or connector yields null here and
        // comes from the matching getter instead.
        if ((getType() & TSDrawingChangeEvent.ANY_REMOVED) != 0 || (getType() & TSDrawingChangeEvent.ANY_DISCARDED) != 0) {
            if (oldObject instanceof TSNode) {
                return (TSNode) oldObject;
            }
        }
        return null;
    }

    /**
     * Returns the new owner node of an inserted object.
     * 
     * @return the new object if this is an insert event and it is a
     *         {@link TSNode}. <code>null</code> otherwise.
     */
    public TSNode getNewOwnerNode() {
        // Inserted objects keep their owner in the new value. A non-node owner returns null here.
        if ((getType() & TSDrawingChangeEvent.ANY_INSERTED) != 0) {
            if (newObject instanceof TSNode) {
                return (TSNode) newObject;
            }
        }
        return null;
    }

    /**
     * Returns the old owner edge of a removed or discarded object.
     * 
     * @return the old object if this is a remove or discard event and it is a
     *         {@link TSEdge}. <code>null</code> otherwise.
     */
    public TSEdge getOldOwnerEdge() {
        if ((getType() & TSDrawingChangeEvent.ANY_REMOVED) != 0 || (getType() & TSDrawingChangeEvent.ANY_DISCARDED) != 0) {
            if (oldObject instanceof TSEdge) {
                return (TSEdge) oldObject;
            }
        }
        return null;
    }

    /**
     * Returns the new owner edge of an inserted object.
     * 
     * @return the new object if this is an insert event and it is a
     *         {@link TSEdge}. <code>null</code> otherwise.
     */
    public TSEdge getNewOwnerEdge() {
        if ((getType() & TSDrawingChangeEvent.ANY_INSERTED) != 0) {
            if (newObject instanceof TSEdge) {
                return (TSEdge) newObject;
            }
        }
        return null;
    }

    /**
     * Returns the old owner connector of a removed or discarded object.
     * 
     * @return the old object if this is a remove or discard event and it is a
     *         {@link TSConnector}. <code>null</code> otherwise.
     */
    public TSConnector getOldOwnerConnector() {
        if ((getType() & TSDrawingChangeEvent.ANY_REMOVED) != 0 || (getType() & TSDrawingChangeEvent.ANY_DISCARDED) != 0) {
            if (oldObject instanceof TSConnector) {
                return (TSConnector) oldObject;
            }
        }
        return null;
    }

    /**
     * Returns the new owner connector of an inserted object.
     * 
     * @return the new object if this is an insert event and it is a
     *         {@link TSConnector}. <code>null</code> otherwise.
     */
    public TSConnector getNewOwnerConnector() {
        if ((getType() & TSDrawingChangeEvent.ANY_INSERTED) != 0) {
            if (newObject instanceof TSConnector) {
                return (TSConnector) newObject;
            }
        }
        return null;
    }

    /**
     * Returns the old name of a renamed object.
     * 
     * @return the old object if this is a rename event. <code>null</code>
     *         otherwise.
     */
    public Object getOldName() {
        // No type check is made on the name; whatever old value was stored is returned as-is.
        if ((getType() & TSDrawingChangeEvent.ANY_RENAMED) != 0)
            return oldObject;
        else
            return null;
    }

    /**
     * Returns the new name of a renamed object.
     * 
     * @return the new object if this is a rename event. <code>null</code>
     *         otherwise.
     */
    public Object getNewName() {
        if ((getType() & TSDrawingChangeEvent.ANY_RENAMED) != 0)
            return newObject;
        else
            return null;
    }

    /**
     * Returns the old end connector of an edge.
     * 
     * @return the old connector if this is an end connector change event.
     *         <code>null</code> otherwise.
     */
    public TSConnector getOldEndConnector() {
        // Exact equality, not a mask test: the type must be EDGE_ENDCONNECTOR_CHANGED alone for a
        // connector to be returned.
        if (getType() == TSDrawingChangeEvent.EDGE_ENDCONNECTOR_CHANGED && oldObject instanceof TSConnector)
            return (TSConnector) oldObject;
        else
            return null;
    }

    /**
     * Returns the new end connector of an edge.
     * 
     * @return the new connector if this is an end connector change event.
     *         <code>null</code> otherwise.
     */
    public TSConnector getNewEndConnector() {
        if (getType() == TSDrawingChangeEvent.EDGE_ENDCONNECTOR_CHANGED && newObject instanceof TSConnector)
            return (TSConnector) newObject;
        else
            return null;
    }

    /**
     * Gets the old main display graph.
     * 
     * @return the old graph if
     *         {@link TSDrawingChangeEvent#MAIN_DISPLAY_GRAPH_CHANGED}
     */
    public TSGraph getOldMainDisplayGraph() {
        // Also exact equality; a null or non-graph old value returns null even for this event
        // type.
        if (getType() == TSDrawingChangeEvent.MAIN_DISPLAY_GRAPH_CHANGED && oldObject instanceof TSGraph)
            return (TSGraph) oldObject;
        else
            return null;
    }

    /**
     * Gets the new main display graph.
     * 
     * @return the new graph if
     *         {@link TSDrawingChangeEvent#MAIN_DISPLAY_GRAPH_CHANGED}
     */
    public TSGraph getNewMainDisplayGraph() {
        if (getType() == TSDrawingChangeEvent.MAIN_DISPLAY_GRAPH_CHANGED && newObject instanceof TSGraph)
            return (TSGraph) newObject;
        else
            return null;
    }

    /**
     * Checks whether the old object is a shape and if this is a shape change
     * event.
     * 
     * @return the old shape. <code>null</code> otherwise.
     */
    public TSShape getOldShape() {
        // Matches only the two shape-change types exactly. A shape stored under any other type
        // returns null.
        if (oldObject instanceof TSShape
                && (getType() == TSDrawingChangeEvent.NODE_SHAPE_CHANGED || getType() == TSDrawingChangeEvent.CONNECTOR_SHAPE_CHANGED))
            return (TSShape) oldObject;
        else
            return null;
    }

    /**
     * Checks whether the new object is a shape and if this is a shape change
     * event.
     * 
     * @return the new shape. <code>null</code> otherwise.
     */
    public TSShape getNewShape() {
        if (newObject instanceof TSShape
                && (getType() == TSDrawingChangeEvent.NODE_SHAPE_CHANGED || getType() == TSDrawingChangeEvent.CONNECTOR_SHAPE_CHANGED))
            return (TSShape) newObject;
        else
            return null;
    }

    /**
     * Checks if this is a type of move, checks if the object is an instance of
     * {@link TSConstRect} and gets the center.
     * 
     * @return the old center point. <code>null</code> otherwise.
     */
    public TSConstPoint getOldCenter() {
        // The center is derived from the stored rectangle, so this works only when move events
        // carry a TSConstRect. A point or other value yields null.
        if ((getType() & TSDrawingChangeEvent.ANY_MOVED) != 0 && oldObject instanceof TSConstRect)
            return ((TSConstRect) oldObject).getCenter();
        else
            return null;
    }

    /**
     * Checks if this is a type of move, checks if the object is an instance of
     * {@link TSConstRect} and gets the center.
     * 
     * @return the new center point. <code>null</code> otherwise.
     */
    public TSConstPoint getNewCenter() {
        if ((getType() & TSDrawingChangeEvent.ANY_MOVED) != 0 && newObject instanceof TSConstRect)
            return ((TSConstRect) newObject).getCenter();
        else
            return null;
    }

    /**
     * Checks if this is a type of resize, checks if the object is an instance
     * of {@link TSConstRect} and gets the size.
     * 
     * @return the old size. <code>null</code> otherwise.
     */
    public TSConstSize getOldSize() {
        // ANY_RESIZED also covers GRAPH_BOUNDS_CHANGED, so graph-bounds events give a size here
        // too.
        if ((getType() & TSDrawingChangeEvent.ANY_RESIZED) != 0 && oldObject instanceof TSConstRect)
            return ((TSConstRect) oldObject).getSize();
        else
            return null;
    }

    /**
     * Checks if this is a type of resize, checks if the object is an instance
     * of {@link TSConstRect} and gets the size.
     * 
     * @return the new size. <code>null</code> otherwise.
     */
    public TSConstSize getNewSize() {
        if ((getType() & TSDrawingChangeEvent.ANY_RESIZED) != 0 && newObject instanceof TSConstRect)
            return ((TSConstRect) newObject).getSize();
        else
            return null;
    }

    /**
     * Checks whether this is a type of move or resize and if the old object is
     * an instance of {@link TSConstRect}.
     * 
     * @return the old bounds. <code>null</code> otherwise.
     */
    public TSConstRect getOldBounds() {
        // Accepts any move or resize flag, so bounds come back for both kinds. An event carrying
        // both bits is also accepted.
        if ((getType() & TSDrawingChangeEvent.ANY_RESIZED) != 0 || (getType() & TSDrawingChangeEvent.ANY_MOVED) != 0) {
            if (oldObject instanceof TSConstRect) {
                return (TSConstRect) oldObject;
            }
        }
        return null;
    }

    /**
     * Checks whether this is a type of move or resize and if the new object is
     * an instance of {@link TSConstRect}.
     * 
     * @return the new bounds. <code>null</code> otherwise.
     */
    public TSConstRect getNewBounds() {
        if ((getType() & TSDrawingChangeEvent.ANY_RESIZED) != 0 || (getType() & TSDrawingChangeEvent.ANY_MOVED) != 0) {
            if (newObject instanceof TSConstRect) {
                return (TSConstRect) newObject;
            }
        }
        return null;
    }

    /**
     * Gets the name of the changed attribute. This returns a valid
     * value only if this event data object is of type
     * {@link TSDrawingChangeEvent#LABEL_ATTRIBUTE_CHANGED} or of type
     * {@link TSDrawingChangeEvent#CONNECTOR_ATTRIBUTE_CHANGED}
     * 
     * @return the name of the changed attribute if the event type is
     *         of one of the above mentioned types and the new object is
     *         an instance of {@link TSNameValuePair}. <code>null</code>
     *         otherwise.
     */
    public String getChangedAttributeName() {
        // The name is read from the new value only. An attribute event whose new value is not a
        // TSNameValuePair gives null.
        if ((getType() & TSDrawingChangeEvent.ANY_ATTRIBUTE_CHANGED) != 0) {
            if (newObject instanceof TSNameValuePair) {
                return ((TSNameValuePair) newObject).getName();
            }
        }
        return null;
    }

    /**
     * Gets the new value of the changed attribute. This returns a valid value
     * only if this event data object is of type
     * {@link TSDrawingChangeEvent#LABEL_ATTRIBUTE_CHANGED} or of type
     * {@link TSDrawingChangeEvent#CONNECTOR_ATTRIBUTE_CHANGED}
     * 
     * @return the new value of the changed attribute if the event
     *         type is of one of the above mentioned types and the new object
     *         is an instance of {@link TSNameValuePair}. <code>null</code>
     *         otherwise.
     */
    public Object getChangedAttributeValue() {
        if ((getType() & TSDrawingChangeEvent.ANY_ATTRIBUTE_CHANGED) != 0) {
            if (newObject instanceof TSNameValuePair) {
                return ((TSNameValuePair) newObject).getValue();
            }
        }
        return null;
    }

    /**
     * Gets the old value of the changed attribute. This returns a valid value
     * only if this event data object is of type
     * {@link TSDrawingChangeEvent#LABEL_ATTRIBUTE_CHANGED} or of type
     * {@link TSDrawingChangeEvent#CONNECTOR_ATTRIBUTE_CHANGED}
     * 
     * @return the old value of the changed attribute if the event
     *         type is of one of the above mentioned types and the old object
     *         is an instance of {@link TSNameValuePair}. <code>null</code>
     *         otherwise.
     */
    public Object getOldAttributeValue() {
        // The old value is read from the old object. When that object is not a TSNameValuePair,
        // the result is null even though the name and new value may be present.
        if ((getType() & TSDrawingChangeEvent.ANY_ATTRIBUTE_CHANGED) != 0) {
            if (oldObject instanceof TSNameValuePair) {
                return ((TSNameValuePair) oldObject).getValue();
            }
        }
        return null;
    }

    private static final long serialVersionUID = 1L;
}
