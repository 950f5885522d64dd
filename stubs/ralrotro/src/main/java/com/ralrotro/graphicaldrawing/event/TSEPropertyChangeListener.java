// Stand-in: plain replacement for the graph library's missing property change listener; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

public interface TSEPropertyChangeListener extends EventListener {
    void propertyChanged(TSEPropertyChangeEvent event);
}
