// Stand-in: plain replacement for the graph library's missing vetoable graph change listener; holds only the members the existing code calls.
package com.ralrotro.graph.event;

import com.ralrotro.util.event.TSVetoableChangeListener;

public interface TSVetoableGraphChangeListener extends TSBaseGraphChangeListener, TSVetoableChangeListener {
    boolean graphChanging(TSGraphChangeEvent event);
}
