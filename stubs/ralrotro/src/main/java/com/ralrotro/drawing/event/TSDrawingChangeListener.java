// Stand-in: plain replacement for the graph library's missing drawing change listener; holds only the members the existing code calls.
package com.ralrotro.drawing.event;

public interface TSDrawingChangeListener extends TSBaseDrawingChangeListener {
    void drawingChanged(TSDrawingChangeEvent event);
}
