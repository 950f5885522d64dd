// Stand-in: plain replacement for the graph library's missing vetoable drawing change listener; holds only the members the existing code calls.
package com.ralrotro.drawing.event;

import com.ralrotro.util.event.TSVetoableChangeListener;

public interface TSVetoableDrawingChangeListener extends TSBaseDrawingChangeListener, TSVetoableChangeListener {
    boolean drawingChanging(TSDrawingChangeEvent event);
}
