package com.ralrotro.graph;

import com.ralrotro.util.TSConcreteAttributedObject;
import com.ralrotro.util.TSObject;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.event.TSChildEventSource;

/**
 * Abstract base class for all graph-related objects.
 * <p/>
 * <code>TSGraphObject</code> is the abstract base class of all objects that
 * participate directly in graph structures.
 * <p/>
 * Every <code>TSGraphObject</code> is given an identifier when it is created.
 * The identifier can be obtained from <code>getID</code>.
 *
 * @see TSConcreteAttributedObject
 * @see TSObject
 */
public abstract class TSGraphObject extends TSConcreteAttributedObject implements
        TSChildEventSource, TSAbstractGraphObject {

    /* ========================================
     * Private Object Class
     * ======================================== */
    private static class IdGenerator {

        /**
         * Synchronized so objects created on different threads never get the same ID. Incrementing
         * a long is not atomic on its own.
         */
        synchronized long nextId() {
            return counter++;
        }

        /**
         * Starts at 1, so the first object gets ID 1. Each later object created or cloned gets the
         * next value, counting up by one.
         */
        private long counter = 1;
    }


    // ========================================
    // Data Members
    // ========================================

    // Generator for object IDs.
    private static IdGenerator idGenerator = new IdGenerator();

    // Initial ID value.
    private static final long INITIAL_ID = 1;

    // Flag indicating whether the object is marked.
    private boolean marked;

    // Flag indicating whether to store the clone in utility object. If this is
    // set to <code>true</code>, the objects that are cloned are also referenced
    // from utility.
    private static boolean storeCloneInUtility = false;

    /**
     * The field initializer runs before the constructor body, so every instance, subclasses
     * included, has its ID before resetMembersToDefault is called.
     */
    private long objectId = idGenerator.nextId();

    Object utilityObject;

    Object userObject;

    // The name associated with the object.
    Object name;

    // The graph that owns this object.
    TSGraphObject owner;

    // Bit flags: primary, owned, visible and discarded.
    protected int flags;

    /**
     * These bits are stored in flags and are set and cleared one at a time with |= and &= ~. For
     * example, a visible, owned object has flags 0x06.
     */
    static final int FLAG_PRIMARY = 0x01;

    static final int FLAG_OWNED = 0x02;

    static final int FLAG_VISIBLE = 0x04;

    static final int FLAG_DISCARDED = 0x08;

    // ========================================
    // Constructors
    // ========================================

    /**
     * Creates a graph object with default flags.
     */
    protected TSGraphObject() {
        // Only the flags are reset here. The reference members of a new instance already hold
        // null, so resetNullifableMembers is not needed.
        resetMembersToDefault();
    }

    // ========================================
    // Nullification Methods
    // ========================================

    /**
     * Nullifies data members of type <code>Object</code> (and its
     * subclasses).<br/>
     * Subclasses should override this method to nullify any further data
     * members of type <code>Object</code>.
     */
    protected void resetNullifableMembers() {
        name = null;
        userObject = null;
        owner = null;
        utilityObject = null;
    }

    // ========================================
    // Initialization Methods
    // ========================================

    /**
     * Resets the values of all data members to their initial
     * defaults.<br/>
     * Subclasses should override this method whenever they add data members.
     */
    protected void resetMembersToDefault() {
        // This is an assignment, not an OR, so the primary, owned and discarded bits are all
        // cleared. The default state is visible only, 0x04.
        flags = FLAG_VISIBLE;
    }

    // -------------------------
    // The following group of initialization methods initialize all of
    // the members to their initial condition, and are the ones that
    // users of the class should call.
    // -------------------------

    /**
     * Initializes this instance to default values.
     */
    protected void initGraphObject() {
        // Reference members are cleared first, then the flags. Afterwards the object has no name,
        // user object, owner or utility object, and is unowned and visible. The marked field is
        // left as it was.
        resetNullifableMembers();
        resetMembersToDefault();
    }

    // ========================================
    // Prerequisite methods implementations for
    // TSChildEventSource Interface
    // ========================================

    /**
     * Gets the object registered as the parent for event propagation.
     *
     * @return The object registered as the parent for event
     *         propagation.
     * @see TSChildEventSource#getParentEventSource()
     */
    public Object getParentEventSource() {
        // Events go to the owner. onRemove does not clear the owner, so a removed object still
        // reports its former container until a new owner is set.
        return getOwner();
    }

    // ========================================
    // Methods
    // ========================================

    // Documented in base class.
    @Override
    public Object clone() {
        // Copies the attributes, except for graphs and graph managers.
        return clone(false);
    }

    /**
     * Returns a copy of this object with a new ID.
     * <p/>
     * Unless <code>preventClone</code> is set, or this object is an instance
     * of <code>TSGraph</code> or <code>TSGraphManager</code>, the attributes
     * of this object are copied to the clone.
     *
     * @param preventClone <code>true</code> to skip copying the attributes
     * @return Object clone of the object
     */
    public Object clone(boolean preventClone) {
        // Get the cloned source object.
        TSGraphObject go = (TSGraphObject)super.clone();

        // Make sure that the ID is not the same.
        go.objectId = idGenerator.nextId();

        // Set the resettable values to their default conditions.
        go.initGraphObject();

        // Check to see if it is a graph or graph manager.
        if (!preventClone && !(this instanceof TSGraph) && !(this instanceof TSGraphManager)) {
            // Runs after initGraphObject so the copied name and visibility are not reset again.
            // Graphs and graph managers keep the defaults set by initGraphObject.
            go.copy(this, true);
        }

        //Set the utility object of the source object.
        if (isStoreCloneInUtilityObject()) {
            // The clone is stored on the source (this), not on the clone. A later clone of the
            // same source replaces it.
            setUtilityObject(go);
        }

        return go;
    }

    // Documented in base class.
    @Override
    public void copy(Object source, boolean sameDefn) {
        if (source == null) {
            throw new IllegalArgumentException("null sourceObject");
        }

        // With sameDefn, this object must be an instance of the source's class. For example, if B
        // extends A, copying an A source into a B passes, and copying a B source into an A throws.
        // Without sameDefn any type passes this check, but the cast below still needs a
        // TSGraphObject.
        if (!source.getClass().isInstance(this) && sameDefn) {
            throw new IllegalArgumentException(
                    "copy source & destination must be of same type");
        }

        super.copy(source, sameDefn);

        TSGraphObject sourceObject = (TSGraphObject)source;

        // Clone the tag, if the tag implements the TSObject interface.

        if (sourceObject.getName() instanceof TSObject) {
            // A name that implements TSObject is cloned, so the two objects do not share it. Any
            // other name, such as a String, is shared by reference.
            name = ((TSObject)sourceObject.getName()).clone();
        }
        else {
            name = sourceObject.getName();
        }
        // Visibility is the only flag taken from the source. The owned, discarded and primary bits
        // of this object are left unchanged.
        setVisible(sourceObject.isVisible());
    }

    /**
     * Empties the topology of this object. Subclasses override this method;
     * the default does nothing.
     */
    public void emptyTopology() {
    }

    /**
     * Returns the ID of this object.
     * <p/>
     * IDs are assigned starting at 1 when objects are created. When an object
     * is cloned (see <code>clone</code>), it is given a new ID.
     *
     * @return long
     * @see #clone
     * @see #setID
     */
    public long getID() {
        return objectId;
    }

    /**
     * Sets the ID of this object.
     *
     * @param objectId <code>long</code>
     * @see #getID
     */
    public void setID(long objectId) {
        // The value is not checked against the generator, so an ID set here can equal one already
        // given out or one given out later.
        this.objectId = objectId;
    }

    /**
     * Returns the graph that owns this object, or <code>null</code> if none.
     *
     * @return the graph or null, if this object has no graph
     * @see #isOwned
     */
    public final TSGraphObject getOwner() {
        return this.owner;
    }

    /**
     * Returns the name of the graph object.
     * <p/>
     * The name of an object can be any arbitrary <code>Object</code> instance.
     *
     * @return the name of the object or
     *         <code>null</code> if there is no name
     */
    public Object getName() {
        return name;
    }

    /**
     * Alias for <code>getName</code>.
     *
     * @see #getName
     * @see #setTag
     */
    public Object getTag() {
        return getName();
    }

    /**
     * Gets the tag as a string.
     * <p/>
     * If there is a non-null tag for this object, the <code>toString</code>
     * method is called. Otherwise, an empty string is returned.
     *
     * @return <code>String</code> The tag as a string or an empty string if the
     *         tag is <code>null</code>.
     */
    public String getTagString() {
        Object name = getName();
        // Unlike getText, which returns null for a missing name, this returns an empty string.
        return (name != null) ? name.toString() : "";
    }

    /**
     * Returns the text value of this object as a <code>String</code>.
     * <p/>
     * This method returns <code>null</code> if there is no name.  Otherwise, the
     * <code>toString</code> method of the name object is used to create the
     * text string.
     *
     * @return the name of the object as a string or <code>null</code> if there
     *         is no name
     * @see #getName
     */
    public String getText() {
        Object name = getName();
        return (name != null) ? name.toString() : null;
    }

    /**
     * Returns the user object associated with this object.
     * <p/>
     * The user object can be a reference to any Java <code>Object</code>.
     *
     * @return <code>Object</code> A reference to a user object associated with
     *         this graph object.
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * Tells whether this object has been discarded.
     *
     * @return true, if the object is discarded
     * @see #isOwned
     */
    public boolean isDiscarded() {
        return (flags & FLAG_DISCARDED) != 0;
    }

    /**
     * Tells whether the primary flag of this object is set.
     *
     * @return <code>true</code> if the primary flag is set;
     *         <code>false</code> otherwise.
     * @see #setFlagPrimary(boolean)
     */
    boolean isFlagPrimary() {
        return (flags & FLAG_PRIMARY) != 0;
    }

    /**
     * Tells whether this object is owned by a container.
     *
     * @return true, if the object is owned
     * @see #isDiscarded
     */
    public boolean isOwned() {
        return (flags & FLAG_OWNED) != 0;
    }

    /**
     * Tells whether this object is marked.
     *
     * @return boolean
     * @see #setMarked
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Indicates whether this graph object is visible.
     *
     * @return true, if the object is visible
     */
    public boolean isVisible() {
        return (flags & FLAG_VISIBLE) != 0;
    }


    public boolean isViewable() {
        return false;
    }

    public boolean isUnderAnchorGraph() {
        return false;
    }

    /**
     * Change the tag associated with the object.
     *
     * @see #getTag
     */
    public void setTag(Object name) {
        setName(name);
    }

    /**
     * Changes the name associated with the object.
     *
     * @param name Any Java object can be used as a name for a graph object.
     * @see #getName
     */
    public void setName(Object name) {
        this.name = name;
    }

    /**
     * Sets the user object associated with this object.
     *
     * @param userObject A reference to the object.
     * @see #getUserObject
     * @see #nullifyUserObject
     */
    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * Sets or clears the discarded flag of this object.
     *
     * @param is_discarded <code>true</code> to discard the object,
     *                     <code>false</code> to undiscard
     */
    void setDiscarded(boolean is_discarded) {
        if (is_discarded) {
            flags |= FLAG_DISCARDED;
        }
        else {
            flags &= ~FLAG_DISCARDED;
        }
    }

    /**
     * Sets or clears the primary flag of this object.
     *
     * @param is_primary <code>true</code> to set the primary flag;
     *                   <code>false</code> otherwise.
     * @see #isFlagPrimary()
     */
    void setFlagPrimary(boolean is_primary) {
        if (is_primary) {
            flags |= FLAG_PRIMARY;
        }
        else {
            flags &= ~FLAG_PRIMARY;
        }
    }

    /**
     * Sets whether this object is owned by a container.
     *
     * @param is_owned <code>true</code> to own the object,
     *                 <code>false </code>otherwise
     * @see #isDiscarded
     * @see #isOwned
     */
    public void setOwned(boolean is_owned) {
        if (is_owned) {
            flags |= FLAG_OWNED;
        }
        else {
            flags &= ~FLAG_OWNED;
        }
    }

    /**
     * Sets whether this object is marked.
     *
     * @param is_marked <code>true</code> to mark the object,
     *                  <code>false</code> to unmark it
     */
    public void setMarked(boolean is_marked) {
        if (marked != is_marked) {
            marked = is_marked;
        }
    }

    /**
     * Sets whether this graph object is visible.
     *
     * @param b <code>true</code> to indicate the object is visible,
     *          <code>false</code> to indicate invisibility
     */
    public void setVisible(boolean b) {
        if (b) {
            flags |= FLAG_VISIBLE;
        }
        else {
            flags &= ~FLAG_VISIBLE;
        }
    }


    /**
     * Sets the owner and owned members of this object. This method is called
     * when this object is inserted into a container.
     *
     * @param container The container where the object has been inserted into.
     */
    protected void onInsert(TSGraphObject container) {
        // The owner must be set before the owned flag. If the flag were set first, setOwner would
        // compare the container with the old null owner and throw. A null container leaves the
        // object unowned with no owner.
        setOwner(container);
        setOwned(container != null);
    }

    /**
     * Clears the owned member of this object. This method is called when this
     * object is removed from a container.
     *
     * @param container The container from which the object has been removed.
     */
    protected void onRemove(TSGraphObject container) {
        // Only the flag is cleared. The owner still refers to the old container, so getOwnerGraph
        // and getParentEventSource keep returning it.
        setOwned(false);
    }

    /**
     * Empties the topology of this graph object and then sets the discarded
     * property.
     *
     * @param container Not used.
     */
    protected void onDiscard(TSGraphObject container) {
        // The finally block marks the object discarded even if emptyTopology throws. The exception
        // still propagates to the caller.
        try {
            emptyTopology();
        }
        finally {
            setDiscarded(true);
        }
    }

    /**
     * Gets whether a clone of an object is stored in the utility object of the
     * source object.
     *
     * @return <code>true</code>, if a clone of an object is stored in the
     *         utility object of the source object; <code>false</code>,
     *         otherwise.
     */
    public static final boolean isStoreCloneInUtilityObject() {
        return storeCloneInUtility;
    }

    /**
     * Sets whether a clone of an object is stored in the utility object of the
     * source object.
     *
     * @param store If true, the objects that are cloned are also referenced
     *              from utility.
     */
    public static final void setStoreCloneInUtilityObject(boolean store) {
        storeCloneInUtility = store;
    }

    /**
     * Method for retrieving the "utility" object.
     *
     * @return the "utility" object. This object is intended to
     *         be used internally by the program that instantiates the graph.
     */
    public Object getUtilityObject() {
        return utilityObject;
    }

    /**
     * Method to set the "utility" object.
     *
     * @param obj Sets a "utility" object. This object is intended to be used
     *            internally by the program that instantiates the graph.
     */
    public void setUtilityObject(Object obj) {
        if (utilityObject != obj) {
            utilityObject = obj;
        }
    }

    /**
     * Method to nullify the "utility" object.
     */
    public void nullifyUtilityObject() {
        setUtilityObject(null);
    }

    /**
     * Marks this object and all it owns.
     *
     * @param is_marked <code>true</code> to indicate that the object
     *                  is marked, <code>false</code> to indicate not
     */
    public void setAllMarked(boolean is_marked) {
        setMarked(is_marked);
    }

    /**
     * Sets the owner of this object.
     *
     * @param owner The new owner. If this object is owned, only its current
     *              owner may be set again.
     * @throws IllegalStateException If this object is owned and the given
     *                               owner differs from the current one.
     */
    public void setOwner(TSGraphObject owner) throws IllegalStateException {
        // While the object is owned, only its current owner may be set again; any other value,
        // null included, throws. An unowned object accepts any owner.
        if (isOwned() && owner != this.owner) {
            // Do not allow another owner.
            throw new IllegalStateException();
        }
        this.owner = owner;
    }

    // Documented in base class.
    @Override
    protected String getAttributeString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("\towned = ").append(isOwned()).append(TSSystem.eol);
        sb.append("\tdiscarded = ").append(isDiscarded()).append(TSSystem.eol);
        sb.append("\tname = ").append(getName()).append(TSSystem.eol);
        sb.append("\tid = ").append(getID()).append(TSSystem.eol);
        return sb.toString();
    }

    // Documented in base class.
    @Override
    protected void finalize() throws Throwable {
        // Runs when the garbage collector reclaims the object. The flag is set before the
        // superclass finalizer runs.
        setDiscarded(true);
        super.finalize();
    }

    /**
     * Sets the value of the user object of this object to <code>null</code>.
     *
     * @see #setUserObject
     * @see #userObjectInUse
     */
    public void nullifyUserObject() {
        setUserObject(null);
    }

    /**
     * Returns whether this object has a user object associated with it.
     *
     * @return boolean With <code>true</code> meaning that this object has a
     *         non-null user object; <code>false</code> otherwise.
     * @see #getUserObject
     * @see #nullifyUserObject
     */
    public boolean userObjectInUse() {
        return (getUserObject() != null);
    }

    /**
     * Returns whether this object has a utility object associated with it.
     *
     * @return true, if this object has a non-null utility object
     * @see #getUtilityObject
     */
    public boolean utilityObjectInUse() {
        return (getUtilityObject() != null);
    }

    /**
     * Returns the hierarchical level number of this graph object.
     *
     * @return int the level number; <code>0</code> by default
     */
    public int levelNumber() {
        return 0;
    }

    /**
     * Returns the owner of this object as a graph.
     *
     * @return <code>TSGraph</code> the owner of this object.
     */
    public TSGraph getOwnerGraph() {
        // Returns null when there is no owner. Throws ClassCastException if the owner is a graph
        // object that is not a TSGraph.
        return (TSGraph)owner;
    }

    /**
     * Returns the graph manager that owns this object.
     *
     * @return the graph manager or null, if this object is not owned by any
     *         graph manager.
     */
    public TSGraphManager getOwnerGraphManager() {
        // An owned object is expected to have an owner, so there is no null check here. An unowned
        // object may still hold the owner it had before onRemove, and that owner is used when
        // present.
        if (isOwned()) {
            return getOwnerGraph().getOwnerGraphManager();
        }
        else {
            TSGraph og = getOwnerGraph();
            return og != null ? og.getOwnerGraphManager() : null;
        }
    }

    public void checkInvariants() {
    }

    // ========================================
    // Abstract members
    // ========================================

    /**
     * Returns the type key identifying the type of this object. Each subclass
     * must implement this method.
     *
     * @return A string identifying the type of this object.
     */
    public abstract String getTypeObjectKey();

    public abstract TSGraph getTransformGraph();

}
