// Stand-in: plain replacement for the graph library's missing selection change adapter; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.util.List;

public class TSESelectionChangeAdapter implements TSESelectionChangeListener {

    // Each selection item of the event (one, or each of a group) goes to
    // selectionChanged(TSESelectionChangeEventData), as in TSEAnyChangeCoalescingAdapter.
    @SuppressWarnings("unchecked")
    public void selectionChanged(TSESelectionChangeEvent event) {
        if (event.isGroupEvent()) {
            for (TSESelectionChangeEventData data : (List<TSESelectionChangeEventData>) ((TSGroupEventData) event.getData()).getDataList()) {
                selectionChanged(data);
            }
        } else {
            selectionChanged((TSESelectionChangeEventData) event.getData());
        }
    }

    public void selectionChanged(TSESelectionChangeEventData eventData) {
    }
}
