// Stand-in: plain replacement for the graph library's missing vetoable selection change listener; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import com.ralrotro.util.event.TSVetoableChangeListener;

public interface TSEVetoableSelectionChangeListener extends TSEBaseSelectionChangeListener, TSVetoableChangeListener {
    boolean selectionChanging(TSESelectionChangeEvent event);
}
