// Stand-in: plain replacement for the graph library's missing viewport change listener; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

public interface TSEViewportChangeListener extends EventListener {
    void viewportChanged(TSEViewportChangeEvent event);
}
