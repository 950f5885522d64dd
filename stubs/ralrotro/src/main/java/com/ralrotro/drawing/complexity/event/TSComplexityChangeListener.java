// Stand-in: plain replacement for the graph library's missing complexity change listener; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity.event;

public interface TSComplexityChangeListener extends TSBaseComplexityChangeListener {
    void complexityChanged(TSComplexityChangeEvent event);
}
