// Stand-in: plain replacement for the graph library's missing complexity change adapter; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSGroupEventData;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A complexity change listener that hands each item of an event (one, or each of a group) to
 * complexityChanged(TSComplexityChangeEventData), which subclasses override.
 */
public class TSComplexityChangeAdapter implements TSComplexityChangeListener, Serializable {
    private static final long serialVersionUID = 1L;

    public void complexityChanged(TSComplexityChangeEvent event) {
        if (event.isGroupEvent()) {
            Iterator it = ((TSGroupEventData) event.getData()).getDataList().iterator();
            while (it.hasNext()) {
                complexityChanged((TSComplexityChangeEventData) it.next());
            }
        } else {
            complexityChanged((TSComplexityChangeEventData) event.getData());
        }
    }

    public void complexityChanged(TSComplexityChangeEventData data) {
    }
}
