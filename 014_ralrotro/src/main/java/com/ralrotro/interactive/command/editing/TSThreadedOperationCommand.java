package com.ralrotro.interactive.command.editing;

/**
 * An interface that should be implemented by operations that may be
 * executed in a separate thread and that clients are allowed to cancel
 * while they are running.
 */
public interface TSThreadedOperationCommand
{

    /**
     * Returns whether the operation has been canceled.
     *
     * @return Whether the operation has canceled itself.
     */
    public boolean hasCanceledItself();

    /**
     * Marks the operation as canceled.
     */
    public void setCanceledItself();

    /**
     * Returns <code>true</code> if the operation runs in a separate thread.
     */
    public boolean isThreaded();

    /**
     * Sets whether the operation should run in a separate thread or
     * on the client thread.
     *
     * @param threaded Whether to thread the operation
     */
    public void setThreaded(boolean threaded);

}
