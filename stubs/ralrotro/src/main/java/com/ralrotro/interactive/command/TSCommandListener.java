// Stand-in: plain replacement for the graph library's missing command listener; holds only the members the existing code calls.
package com.ralrotro.interactive.command;

/**
 * Told by the command manager about each command it has run.
 */
public interface TSCommandListener {

    /**
     * Reacts to the given command; returns a status code.
     */
    int listen(TSCommand command);
}
