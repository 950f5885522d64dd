// Stand-in: plain replacement for the graph library's missing base of the graph change listeners; holds only the members the existing code calls.
package com.ralrotro.graph.event;

import java.util.EventListener;

public interface TSBaseGraphChangeListener extends EventListener {
}
