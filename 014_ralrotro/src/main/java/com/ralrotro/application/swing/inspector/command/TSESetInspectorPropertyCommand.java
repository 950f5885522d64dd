package com.ralrotro.application.swing.inspector.command;

import com.ralrotro.application.swing.inspector.TSEInspector;
import com.ralrotro.common.SizedHashtable;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Command that handles the setting of new property values for objects selected
 * in a TSEInspector.
 */

public class TSESetInspectorPropertyCommand
         extends TSCommand
{
    /**
     * Serialization version number.
     */
    private static final long serialVersion = 1L;
    /**
     * The Inspectables that this command operates on.
     */
    List inspectees;

    /* A Map of the specific property (specified by an InspectorPropertyID) to a
     * list of the inspectable properties of this type in each of the inspectees.
     */
    private Map statesByID;
    /**
     * The list of IDs, which are matched up in matching order with the
     * properties list.
     */
    private List ids;
    /**
     * The list of new properties to apply.
     */
    private List properties;
    /**
     * The inspector in which this command is being executed.
     */
    private TSEInspector inspector;

    /**
     * Holds one inspectee's state for one property ID: the property object from the constructor's
     * lists, the value it held before the last doAction or undoAction, and the node size captured
     * on the first doAction.
     */
    class PropertySnapshot
    {
        /**
         * The property that is snapshotted by this object.
         */
        TSEInspectorProperty property;
        /**
         * The previous value of the property.
         */
        Object oldValue;
        /**
         * The size of the node before the change, used to restore the node
         * size on undo.
         */
        TSConstSize oldSize = null;

        PropertySnapshot()
        {
        }
    }


    /**
     * Constructor.
     *
     * @param ins  The inspector that this command is associated with.
     * @param inspectees A List of TSEInspectable objects that are inspected
     *			in the inspectors of this command.
     * @param propertyLists A Map mapping the TSEInspectorPropertyID objects
     *			to lists of the properties, one for each inspectee.
     */
    public TSESetInspectorPropertyCommand(TSEInspector ins, List inspectees,
            Map propertyLists)
    {

        // Both arguments are required. The inspectees are copied into a list owned by the command,
        // but the elements themselves are shared.
        if (inspectees == null || propertyLists == null)
        {
            throw new IllegalArgumentException("null inspectees or propertyLists");
        }

        inspector = ins;
        this.inspectees = new TSVector();
        this.statesByID = new SizedHashtable();
        this.ids = new TSVector();
        this.properties = new TSVector();

        this.inspectees.addAll(inspectees);

        // create default values
        TSEInspectorPropertyID id;

        // Each map entry must line up by position with the inspectees, so entry i of every
        // property list belongs to inspectee i.
        for (Iterator idIterator = propertyLists.keySet().iterator();
                idIterator.hasNext();)
        {
            id = (TSEInspectorPropertyID) idIterator.next();

            List propertyList = (List) propertyLists.get(id);

            // A size mismatch throws, so every snapshot list stored below is exactly as long as
            // the inspectees list.
            if (inspectees.size() != propertyList.size())
            {
                throw new IllegalArgumentException("all entries in " +
                        "propertyLists must be of same size as inspectees");
            }

            List propertyStates = new TSVector(propertyList.size());
            TSEInspectorProperty property;

            PropertySnapshot pair;

            for (Iterator propertyIterator = propertyList.iterator();
                    propertyIterator.hasNext();)
            {
                property = (TSEInspectorProperty) propertyIterator.next();
                pair = new PropertySnapshot();
                pair.property = property;
                // The old value stays null until doAction captures it.
                pair.oldValue = null;

                propertyStates.add(pair);
            }

            // add the property states to the map
            this.statesByID.put(id, propertyStates);
        }

    }


    /**
     * Adds a property ID together with the property whose value is to be
     * applied.
     */
    public void add(TSEInspectorPropertyID id, TSEInspectorProperty property)
    {
        // The ids and properties lists are parallel: the id and property at the same index belong
        // together, and doAction and undoAction walk both lists in step.
        if (id == null || property == null)
        {
            throw new IllegalArgumentException("null id or property");
        }

        this.ids.add(id);
        this.properties.add(property);
    }


    /**
     * Performs the action of registering the new property values.
     */
    @Override
    public void doAction() throws Throwable
    {
        // update the inspector if necessary
        boolean repaint = false;
        Iterator pairIt;
        Iterator idIt;
        Iterator propertyIt;
        Iterator inspecteesIt;
        PropertySnapshot pair;
        TSEInspectable inspectable;
        TSEInspectorPropertyID id;
        TSEInspectorProperty property;
        idIt = ids.iterator();
        propertyIt = properties.iterator();

        while (idIt.hasNext() && propertyIt.hasNext())
        {
            id = (TSEInspectorPropertyID) idIt.next();
            property = (TSEInspectorProperty) propertyIt.next();

            // Every id passed to add must be a key of the constructor's propertyLists; otherwise
            // get returns null and this line throws.
            pairIt = ((List) statesByID.get(id)).iterator();
            inspecteesIt = this.inspectees.iterator();

            // The snapshots and the inspectees advance together, so a snapshot is always applied
            // to the inspectee at the same position.
            while (pairIt.hasNext() && inspecteesIt.hasNext())
            {
                pair = (PropertySnapshot) pairIt.next();
                inspectable = (TSEInspectable) inspecteesIt.next();

                // The current value is captured immediately before it is overwritten, so undo can
                // restore it, and a redo captures it again.
                pair.oldValue = pair.property.getValue();
                pair.property.setValue(property.getValue());

                // The size is recorded only once, on the first doAction, so a redo cannot replace
                // the size from before the command with a later one.
                if (inspectable instanceof TSENode && pair.oldSize == null)
                {
                    pair.oldSize = ((TSENode) inspectable).getSize();
                }

                // invalidate the graphical object before and after the change so
                // that redrawing takes place
                inspector.getCanvas().addInvalidRegion((TSEObject) inspectable);
                // Filter result 0 rejects the change, 2 requests an inspector update, and any
                // other value keeps the change without forcing an update. Invalidating before and
                // after covers both the old and the new bounds.
                int ret = inspector.getPropertyManager().setInspectorPropertyFilter(
                        inspectable, id, pair.property);
                inspector.getCanvas().addInvalidRegion((TSEObject) inspectable);

                // if the filter says don't apply the change (0), then
                // roll-back
                if (ret == 0)
                {
                    // The old value is reapplied through the filter as well, so the manager sees
                    // the restored value.
                    pair.property.setValue(pair.oldValue);
                    inspector.getPropertyManager().setInspectorPropertyFilter(
                            inspectable, id, pair.property);
                }
                // if the filter says to repaint (2) or the change was rolled
                // back, set the repaint flag so that later property changes
                // do not clear it
                if (ret == 2 ||
                        ret == 0)
                {
                    repaint = true;
                }
            }
        }

        // The inspector is updated once, after all properties have been applied, rather than once
        // per property.
        if (repaint)
        {
            inspector.update();
        }

    }


    /**
     * Performs the "undo" action of applying the old property values back.
     */
    @Override
    public void undoAction() throws Throwable
    {
        // update the inspector in order to force necessary side-effects to
        // occur
        boolean repaint = false;
        Iterator idIt;
        Iterator propertyIt;
        Iterator inspecteesIt;
        TSEInspectorPropertyID id;
        TSEInspectable inspectable;
        PropertySnapshot pair;
        Object oldValue;
        idIt = ids.iterator();
        propertyIt = properties.iterator();

        while (idIt.hasNext() && propertyIt.hasNext())
        {
            id = (TSEInspectorPropertyID) idIt.next();

            for (Iterator iterator = ((List) this.statesByID.get(id)).iterator(),
                    iteratorInspectees = this.inspectees.iterator();
                    iterator.hasNext() && iteratorInspectees.hasNext(); )
            {
                pair = (PropertySnapshot) iterator.next();
                inspectable = (TSEInspectable) iteratorInspectees.next();

                // The current value is swapped into oldValue, so the snapshot again holds the
                // value being replaced.
                oldValue = pair.property.getValue();
                pair.property.setValue(pair.oldValue);
                pair.oldValue = oldValue;

                // On undo only result 2 triggers an update; result 0 causes no rollback here.
                if (inspector.getPropertyManager().setInspectorPropertyFilter(
                        inspectable, id, pair.property) ==
                        2)
                {
                    repaint = true;
                }

                // This restores the size captured on the first doAction, whichever property
                // changed.
                if (inspectable instanceof TSENode)
                {
                    ((TSENode) inspectable).setSizeInternal(pair.oldSize);
                }
            }
        }

        if (repaint)
        {
            inspector.update();
        }
    }


    /**
     * Gets the list of IDs of properties whose values were potentially affected
     * in this command.
     * @return  The list of property IDs.
     */
    public List getIDs()
    {
        // This returns the live internal list, not a copy; changing it changes what the command
        // applies.
        return ids;
    }


    /**
     * Returns a List of TSEInspectable, whose state is potentially affected
     * by this command.
     * @return  The list of inspectables.
     */
    public List getInspectees()
    {
        // This returns the command's own copy of the inspectees, not the list given to the
        // constructor.
        return inspectees;
    }


    /**
     * Gets a list of properties that are changed in this command.
     * @return  The list of properties.
     */
    public List getProperties()
    {
        return properties;
    }


    /**
     * Returns whether this command can been coalesced with identical commands.
     * For this command, the answer is yes.
     * @return  <code>true</code> is returned to indicate that this command
     *		  coalesces.
     */
    @Override
    public boolean isCoalesced()
    {
        // Always true, so a command of this type always reports itself as coalescing.
        return true;
    }


    /**
     * Returns all the objects affected by this command: the objects
     * returned by the superclass followed by the inspectees.
     *
     * @return  A <code>List</code> of <code>Objects</code> affected by
     *		  this <code>Command</code>.
     */
    @Override
    public List getAffectedObjects()
    {
        if (this.getInspectees() != null)
        {
            // Get the list from super.
            List affectedObjects = super.getAffectedObjects();

            // Initialize a list with enough space to hold all objects.
            int
            size = (affectedObjects != null ? affectedObjects.size() : 0) +
                    this.getInspectees().size();
            // The capacity holds both lists; for example, 3 objects from super plus 2 inspectees
            // gives 5.
            List objectList = new TSArrayList(size);

            // Add objects to the list.
            objectList.addAll(affectedObjects);
            objectList.addAll(this.getInspectees());

            return objectList;
        }

        return super.getAffectedObjects();
    }
}
