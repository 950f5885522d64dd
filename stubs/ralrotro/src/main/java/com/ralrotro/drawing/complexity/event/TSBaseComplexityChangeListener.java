// Stand-in: plain replacement for the graph library's missing base of the complexity change listeners; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity.event;

import java.util.EventListener;

public interface TSBaseComplexityChangeListener extends EventListener {
}
