// Stand-in: plain replacement for the graph library's missing selection change listener; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

public interface TSESelectionChangeListener extends TSEBaseSelectionChangeListener {
    void selectionChanged(TSESelectionChangeEvent event);
}
