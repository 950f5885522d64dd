// Stand-in: plain replacement for the graph library's missing preference change listener; holds only the members the existing code calls.
package com.ralrotro.util.event;

import java.util.EventListener;

public interface TSPreferenceChangeListener extends EventListener {
    void preferenceChanged(TSPreferenceChangeEvent event);
}
