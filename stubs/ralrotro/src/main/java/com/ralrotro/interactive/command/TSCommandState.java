// Stand-in: plain replacement for the graph library's missing command state; holds only the members the existing code calls.
package com.ralrotro.interactive.command;

import java.io.Serializable;

/**
 * One of the named states a command passes through (created, done, undone, finalized).
 */
public class TSCommandState implements Serializable {

    private final String name;

    public TSCommandState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
