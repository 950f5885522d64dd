// Stand-in: plain replacement for the graph library's missing constraint change listener; holds only the members the existing code calls.
package com.ralrotro.service.event;

import java.util.EventListener;

public interface TSConstraintChangeListener extends EventListener {
    void constraintChanged(TSConstraintChangeEvent event);
}
