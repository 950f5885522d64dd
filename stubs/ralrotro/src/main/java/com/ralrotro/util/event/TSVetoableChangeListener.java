// Stand-in: plain replacement for the graph library's missing marker of the vetoable listeners; holds only the members the existing code calls.
package com.ralrotro.util.event;

import java.util.EventListener;

public interface TSVetoableChangeListener extends EventListener {
}
