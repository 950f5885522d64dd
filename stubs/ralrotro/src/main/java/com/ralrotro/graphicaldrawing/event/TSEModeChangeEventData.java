// Stand-in: plain replacement for the graph library's missing mode change event data; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSSingleEventData;

public class TSEModeChangeEventData extends TSSingleEventData {
    private static final long serialVersionUID = 1L;

    public TSEModeChangeEventData(Object source, Object oldObject, Object newObject) {
        super(source, oldObject, newObject);
    }
}
