// Stand-in: plain replacement for the graph library's missing mode change listener; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

import java.util.EventListener;

public interface TSEModeChangeListener extends EventListener {
    void modeChanged(TSEModeChangeEvent event);
}
