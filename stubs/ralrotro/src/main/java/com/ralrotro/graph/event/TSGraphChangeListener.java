// Stand-in: plain replacement for the graph library's missing graph change listener; holds only the members the existing code calls.
package com.ralrotro.graph.event;

public interface TSGraphChangeListener extends TSBaseGraphChangeListener {
    void graphChanged(TSGraphChangeEvent event);
}
