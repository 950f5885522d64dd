// Stand-in: plain replacement for the graph library's missing complexity change event data; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSSingleEventData;

public class TSComplexityChangeEventData extends TSSingleEventData {
    private static final long serialVersionUID = 1L;

    public TSComplexityChangeEventData(Object source, Object oldObject, Object newObject) {
        super(source, oldObject, newObject);
    }
}
