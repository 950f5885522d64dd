// Stand-in: plain replacement for the graph library's missing service input change listener; holds only the members the existing code calls.
package com.ralrotro.service.event;

import java.util.EventListener;

public interface TSServiceInputChangeListener extends EventListener {
    void serviceInputChanged(TSServiceInputChangeEvent event);
}
