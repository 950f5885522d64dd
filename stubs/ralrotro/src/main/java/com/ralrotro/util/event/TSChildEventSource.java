// Stand-in: plain replacement for the graph library's missing event source that has a parent source; holds only the members the existing code calls.
package com.ralrotro.util.event;

public interface TSChildEventSource {
    Object getParentEventSource();
}
