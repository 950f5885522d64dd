package com.ralrotro.graph;

import com.ralrotro.common.SizedHashtable;

import java.util.Map;

/**
 * Utility class that constructs a table linking graph objects and their IDs.
 * The kind of table linkage is one to one. There is no relation between
 * different tables created by the same class.
 */
public class TSGraphObjectTable {

    // This table maps an object to its ID.  Only TSGraphObject
    // instances are used as key values.
    private Map objectToId;

    // This table maps the ID to an object.  Only TSGraphObject
    // instances are used as a value.
    private Map idToObject;


    /**
     * Constructs an empty table with the default size.
     */
    public TSGraphObjectTable() {
        // Both maps are created with a default of 256 buckets.
        this(256);
    }

    /**
     * Constructs a table with the specified number of buckets.
     *
     * @param buckets the number of front-end buckets.
     */
    public TSGraphObjectTable(int buckets) {
        // Two maps are kept in step so lookups work in both directions. Every put and remove
        // updates both of them.
        this.objectToId = new SizedHashtable(buckets);
        this.idToObject = new SizedHashtable(buckets);
    }

    /* ========================================
     * Interface Methods
     * ======================================== */
    /**
     * Maps the specified TSGraphObject instance to the specified ID in this
     * table. Negative IDs and <code>null</code> objects are ignored.
     *
     * @param objectID The ID to map.
     * @param obj      The TSGraphObject instance to map.
     */
    public void put(long objectID, TSGraphObject obj) {
        // Negative IDs are never stored, so getID can use -1 to mean "not found". ID 0 is
        // accepted.
        if (objectID < 0 || obj == null) {
            return;
        }
        // Putting an existing ID or object again drops its old link in both maps first. For
        // example, put(5, a) then put(5, b) maps 5 to b, and a is no longer in the table.
        remove(objectID);
        remove(obj);
        idToObject.put(new Long(objectID), obj);
        objectToId.put(obj, new Long(objectID));
    }

    /**
     * Determines whether the specified ID is contained in this table.
     *
     * @param id The ID to search for.
     * @return <code>true</code> if the table contains the ID;
     *         <code>false</code> otherwise.
     */
    public boolean contains(long id) {
        return idToObject.containsKey(new Long(id));
    }

    /**
     * Determines where the specified object is in the table.
     *
     * @param object The TSGraphObject instance to search for.
     * @return <code>true</code> if the table contains the graph object;
     *         <code>false</code> otherwise.
     */
    public boolean contains(TSGraphObject object) {
        return objectToId.containsKey(object);
    }

    /**
     * Removes the specified object from the table.
     *
     * @param obj The TSGraphObject instance to remove.
     */
    public void remove(TSGraphObject obj) {
        if (obj == null) {
            return;
        }
        // The ID is looked up first so the reverse entry can be removed as well. An object that is
        // not in the table leaves both maps unchanged.
        Object tempObject = objectToId.get(obj);
        if (tempObject != null) {
            idToObject.remove(tempObject);
        }
        objectToId.remove(obj);
    }

    /**
     * Removes the link between the specified ID and the object that is mapped
     * to it in the table.
     *
     * @param objectID The ID whose mapping is to be removed from the table.
     */
    public void remove(long objectID) {
        // put never stores a negative ID, so there is nothing to remove.
        if (objectID < 0) {
            return;
        }
        Long id = new Long(objectID);
        Object tempObject = idToObject.get(id);
        if (tempObject != null) {
            objectToId.remove(tempObject);
        }
        idToObject.remove(id);
    }

    /**
     * Returns the ID to which the specified TSGraphObject instance is mapped.
     * When the object is not in the table, it returns -1.
     *
     * @param graphObject The TSGraphObject instance whose ID is to be
     *                    returned.
     * @return long
     */
    public long getID(TSGraphObject graphObject) {
        Object tempObject = objectToId.get(graphObject);
        // instanceof is false for null, so an object that is not in the table yields -1.
        if (tempObject instanceof Long) {
            return ((Long)tempObject).longValue();
        }
        return -1;
    }


    /**
     * Returns the TSGraphObject to which the specified ID is mapped. If no
     * object is associated with the specified ID, this method returns
     * <code>null</code>.
     *
     * @param objectID The ID whose mapped TSGraphObject instance is to be
     *                 returned.
     * @return <code>null</code> if the specified ID is not mapped to any object
     *         in this table; the object otherwise.
     */
    public TSGraphObject get(long objectID) {
        Object tempObject = idToObject.get(new Long(objectID));
        // An ID that is not mapped gives null from the map, which fails this check, so the method
        // returns null.
        if (tempObject instanceof TSGraphObject) {
            return (TSGraphObject)tempObject;
        }
        return null;
    }

    /**
     * Returns the TSGraphObject to which the specified ID is mapped. If no
     * object of the given type is associated with the specified ID, this
     * method returns <code>null</code>.
     *
     * @param objectID The ID whose mapped TSGraphObject instance is to be
     *                 returned.
     * @param type     The class that the object is expected to match.
     * @return <code>null</code> if the specified ID is not mapped to any
     *         object of the given type in this table; the object otherwise.
     */
    public TSGraphObject get(long objectID, Class type) {
        // A null type matches nothing, so the result is null.
        if (type == null) {
            return null;
        }
        else {
            Object tempObject = idToObject.get(new Long(objectID));
            // isInstance is false for null and for objects of another type, so both return null.
            // Subclasses of the given type match.
            if (type.isInstance(tempObject)) {
                return (TSGraphObject)tempObject;
            }
        }
        return null;
    }

    /**
     * Returns the <code>TSGraphManager</code> object to which the specified ID
     * is mapped. If no manager is associated with the specified ID, this method
     * returns <code>null</code>.
     *
     * @param objectID The ID whose mapped <code>TSGraphManager</code> object is
     *                 to be returned.
     * @return TSGraphManager
     *         <code>null</code> if the specified ID is not mapped to any
     *         manager in this table; the manager otherwise.
     */
    public TSGraphManager getGraphManager(long objectID) {
        // This cast cannot fail, because get already checked the type.
        return (TSGraphManager)get(objectID, TSGraphManager.class);
    }


    /**
     * Returns the <code>TSGraph</code> object to which the specified ID is
     * mapped. If no graph is associated with the specified ID, this method
     * returns <code>null</code>.
     *
     * @param objectID The ID whose mapped <code>TSGraph</code> object is to be
     *                 returned.
     * @return TSGraph <code>null</code> if the specified ID is not mapped to
     *         any graph in this table; the graph otherwise.
     */
    public TSGraph getGraph(long objectID) {
        return (TSGraph)get(objectID, TSGraph.class);
    }


    /**
     * Returns the <code>TSNode</code> object to which the specified ID is
     * mapped. If no node is associated with the specified ID, this method
     * returns <code>null</code>.
     *
     * @param objectID The ID whose mapped <code>TSNode</code> object is to be
     *                 returned.
     * @return TSNode <code>null</code> if the specified ID is not mapped to any
     *         node in this table; the node otherwise.
     */
    public TSNode getNode(long objectID) {
        return (TSNode)get(objectID, TSNode.class);
    }

    /**
     * Returns the <code>TSEdge</code> object to which the specified ID is
     * mapped. If no edge is associated with the specified ID, this method
     * returns <code>null</code>.
     *
     * @param objectID The ID whose mapped <code>TSEdge</code> object is to be
     *                 returned.
     * @return TSEdge <code>null</code> if the specified ID is not mapped to any
     *         edge in this table; the edge otherwise.
     */
    public TSEdge getEdge(long objectID) {
        return (TSEdge)get(objectID, TSEdge.class);
    }

}
