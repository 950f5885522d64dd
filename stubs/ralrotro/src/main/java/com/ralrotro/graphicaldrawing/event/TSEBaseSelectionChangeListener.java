// Stand-in: plain replacement for the graph library's missing base of the selection change listeners; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

public interface TSEBaseSelectionChangeListener extends EventListener {
}
