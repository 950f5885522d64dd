package com.ralrotro.interactive.command.editing;

/**
 * This is a thread that is launched by the
 * <code>TSLayoutOperationCommand</code>. It runs the layout, by executing its
 * associated layout runnable.
 */
public class TSLayoutOperationThread
    extends TSBaseLayoutOperationThread
{
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance of this class by using the specified
     * <code>TSLayoutOperationCommand</code> owner.
     *
     * @param ownerCommand The <code>TSLayoutOperationCommand</code> owner.
     */
    public TSLayoutOperationThread(TSLayoutOperationCommand ownerCommand)
    {
        // The default runnable is a LayoutRunner bound to the same owner command.
        this(ownerCommand, new LayoutRunner(ownerCommand));
    }

    /**
     * Creates an instance of this class by using the specified
     * <code>TSLayoutOperationCommand</code> owner and layout runnable.
     *
     * @param ownerCommand The <code>TSLayoutOperationCommand</code> owner.
     * @param layoutRunnable The runnable that performs the layout.
     */
    public TSLayoutOperationThread(
        TSLayoutOperationCommand ownerCommand, Runnable layoutRunnable)
    {
        // The base thread receives both the owner command and the runnable it executes.
        super(ownerCommand, layoutRunnable);
    }
}
