// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

/**
 * A constraint with a priority.
 */
public interface TSHasPriorityConstraint {

    int getPriority();

    void setPriority(int priority);
}
