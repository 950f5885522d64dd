package com.ralrotro.util.event;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * A group of event data. Combines several instances of
 * {@link TSSingleEventData}. Nested groups are flattened.
 */
public class TSGroupEventData extends TSEventData {

    private static final long serialVersionUID = 994458059405082328L;


    /**A list of data event items.*/
    private List dataList;

    /**
     * Constructs an empty group data event.
     *
     */
    protected TSGroupEventData() {
        // Every constructor runs this first, so dataList is never null.
        dataList = new ExtendedLinkedList();
    }

    /**
     * Constructs an group data event using an event data object.
     *
     * @param event The event object to store.
     */
    protected TSGroupEventData(TSEventData event) {
        // this() must come first so the list exists before addData uses it.
        this();
        addData(event);
    }

    /**
     * Constructs an group data event using a list of event data
     *
     * @param dataList The list of event data.
     */
    protected TSGroupEventData(List dataList) {
        this();

        Iterator i = dataList.iterator();
        while (i.hasNext()) {
            // Each element must be TSEventData, or a ClassCastException is thrown. Group elements
            // are flattened like any other added group.
            addData((TSEventData)(i.next()));
        }
    }


    /**
     * Returns the list of event data in this group.
     *
     * @return The event data list.
     */
    public List getDataList() {
        return dataList;
    }

    /**
     * Adds into the collection specified <code>TSEventData</code> object. If
     * the object is a <code>TSGroupEventData</code>, the content of the
     * object is added into the collection, but not the object itself.
     * Therefore, the collection only holds <code>TSSingleEventData</code>
     * objects.
     *
     * @param  data  the entry to be added.
     */
    protected void addData(TSEventData data) {
        // Anything that is not single data is cast to a group. Another TSEventData subclass throws
        // ClassCastException, and null fails at getDataList().
        if (data instanceof TSSingleEventData) {
            dataList.add(data);
        } else {
            List dataList = ((TSGroupEventData)data).getDataList();
            Iterator i = dataList.iterator();
            while (i.hasNext()) {
                // The recursion flattens groups nested to any depth, so the list holds only
                // TSSingleEventData.
                addData((TSEventData)(i.next()));
            }
        }
        // The added data takes the owner this group has at that moment. A later owner change on
        // the group does not reach data already added.
        data.setOwnerEvent(this.getOwnerEvent());
    }

    /**
     * Creates a string representation of the group event. It contains
     * string presentation for all sub-events.
     * @return The string representation of the group event.
     */
    public String toString() {
        Iterator it;
        String strb;
        TSEventData event;

        strb = "";
        it = dataList.iterator();
        while (it.hasNext()) {
            event = (TSEventData) it.next();
            // Each entry starts on a new line after a '\n'.
            strb += ('\n' + event.toString());
        }

        return super.toString() + TSSystem.eol + strb;
    }

}
