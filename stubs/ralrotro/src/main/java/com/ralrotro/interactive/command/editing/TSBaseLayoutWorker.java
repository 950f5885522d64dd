// Stand-in: plain replacement for the graph library's missing layout worker interface; holds only the members the existing code calls.
package com.ralrotro.interactive.command.editing;

/**
 * Runs the layout of a layout operation command.
 */
public interface TSBaseLayoutWorker {

    void executeLayout() throws Exception;

    TSLayoutOperationCommand getOwnerCommand();

    void layoutCanceled();
}
