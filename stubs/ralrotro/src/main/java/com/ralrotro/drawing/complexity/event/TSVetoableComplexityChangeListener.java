// Stand-in: plain replacement for the graph library's missing vetoable complexity change listener; holds only the members the existing code calls.
package com.ralrotro.drawing.complexity.event;

import com.ralrotro.util.event.TSVetoableChangeListener;

public interface TSVetoableComplexityChangeListener extends TSBaseComplexityChangeListener, TSVetoableChangeListener {
    boolean complexityChanging(TSComplexityChangeEvent event);
}
