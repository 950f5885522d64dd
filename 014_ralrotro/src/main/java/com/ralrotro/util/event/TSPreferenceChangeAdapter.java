package com.ralrotro.util.event;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * A TSPreferenceChangeAdapter class. A convenience
 * class that implements the TSPreferenceChangeListener
 * interface and handles group events.
 */

public class TSPreferenceChangeAdapter
    implements TSPreferenceChangeListener , Serializable {

    private static final long serialVersionUID = -5027040553458036740L;

    /**
     * This method receives notification of a change in the preferences. It
     * passes each event data item to the
     * <code>preferenceChanged(TSPreferenceChangeEventData)</code> method.
     *
     * @param  event  the notification event.
     */
    public void preferenceChanged(TSPreferenceChangeEvent event) {

        // Group data is unpacked, so the single-item overload runs once per contained item. Each
        // item must be TSPreferenceChangeEventData, or a ClassCastException is thrown.
        if (event.isGroupEvent()) {
            List eventDataList = ((TSGroupEventData) event
                                    .getData()).getDataList();
            Iterator it = eventDataList.iterator();
            while (it.hasNext()) {
                preferenceChanged((TSPreferenceChangeEventData)(it.next()));
            }
        } else {
            // Non-group data must be TSPreferenceChangeEventData. Null data reaches the overload
            // as null.
            preferenceChanged((TSPreferenceChangeEventData)(event.getData()));
        }

    }

    /**
     * This method receives notification of a single detail change in the
     * preferences.
     *
     * @param  eventData  the notification event data.
     */
    public void preferenceChanged(TSPreferenceChangeEventData eventData) {

    }

}
