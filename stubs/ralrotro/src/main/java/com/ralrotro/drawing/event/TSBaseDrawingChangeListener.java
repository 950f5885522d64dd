// Stand-in: plain replacement for the graph library's missing base of the drawing change listeners; holds only the members the existing code calls.
package com.ralrotro.drawing.event;

import java.util.EventListener;

public interface TSBaseDrawingChangeListener extends EventListener {
}
