// Stand-in: plain replacement for the graph library's missing selection change adapter; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing.event;

/**
 * A selection change listener that ignores the events; subclasses override what they need.
 */
public class TSESelectionChangeAdapter implements TSESelectionChangeListener {

    public void selectionChanged(TSESelectionChangeEvent event) {
    }
}
