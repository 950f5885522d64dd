// Stand-in: plain replacement for the graph library's missing command transmitter; holds only the members the existing code calls.
package com.ralrotro.interactive.command;

import java.util.List;

/**
 * Runs commands and tells its command listeners about them.
 */
public interface TSCommandTransmitter {

    int transmit(TSCommand command);

    void addCommandListener(TSCommandListener listener);

    void removeCommandListener(TSCommandListener listener);

    List getCommandListeners();
}
