package com.ralrotro.interactive.command;

import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.interactive.event.TSUndoRedoEvent;
import com.ralrotro.interactive.event.TSUndoRedoEventData;
import com.ralrotro.licensing.TSLicenseRuntimeException;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.event.TSBaseEventManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Stack;

/**
 * Receives {@link TSCommand commands} and applies them.
 * When commands are applied they are stored in an "undo stack" so
 * that changes made by the command can be undone/redone later.
 * <p>
 * Use the {@link #transmit(TSCommand)} method to apply a command,
 * {@link #undo()} and {@link #redo()} to undo and redo commands respectively.
 * <p>
 * In order to add commands that can be transmitted with this manager,
 * derive from the {@link TSCommand} class.
 */
public class TSCommandManager implements TSCommandTransmitter, Serializable {

    /**
     * Command transmitter constructor.
     *
     * @param eventManager Event manager to be used to fire coalesced events
     * for committed commands. If this parameter is null, commands
     *                     will not fire any events when applied (through the
     * non-coalesced event firing mechanism).
     */
    public TSCommandManager(TSBaseEventManager eventManager) {
        this.eventManager = eventManager;
        // The instance initializer has already run, so the lock and listener list exist here.
        // newUndoStack() is called from the constructor, so an override runs before the subclass's
        // own fields are initialized and must not rely on them.
        undoStack = newUndoStack();
    }

    /**
     * Return the undo stack to be used by the command manager.
     *
     * @return the undo stack to be used by the command manager.
     */
    protected TSUndoStack newUndoStack() {
        return new TSUndoStack();
    }

    /**
     * The method to apply commands through.
     * The reference implementation will check to see if the supplied TSCommand
     * can be executed/redone and then will call the {@link TSCommand#execute()}
     * on the newly supplied TSCommand.
     *
     * @param command  Command to be applied.
     */
    public int transmit(TSCommand command) {
        synchronized (getSyncLock()) {
            // License and service failures are held here and rethrown only after the undo stack
            // bookkeeping below is complete.
            RuntimeException licExc = null;

            // Cancel layout operation when a new command comes in.
            TSCommand peek = undoStack.peek();
            // Only the command that undo would take next is checked. If it is an unfinished layout
            // operation, it is cancelled before the new command is handled. Unless
            // cancelIfNotFinished() succeeds, it is also popped.
            if (peek instanceof TSLayoutOperationCommand) {
                TSLayoutOperationCommand popped = (TSLayoutOperationCommand) peek;
                if (!popped.isLayoutFinished()) {
                    handleLayoutCommandCancellation(popped);
                }
            }

            boolean isAddedToUndoStack = false;
            if (command.getState().equals(TSCommand.CREATED)) {
                // True means the command is cleaned up right after execution. This happens when no
                // undo history is kept (limit 0, where add() stores nothing) or when the command
                // is not meant for it.
                boolean allowUndoHistory = getUndoLimit() == 0;
                if (command.isAddToUndoHistory()) {
                    isAddedToUndoStack = true;
                    // The command is pushed before it executes. Pushing drops any redo entries
                    // above the undo index, even if the command then fails and is popped again.
                    undoStack.add(command);
                } else {
                    allowUndoHistory = true;
                }

                boolean savedCoalescing = false;
                if (command.isCoalesced()) {
                    savedCoalescing = isCoalesce();
                    setCoalesce(true);
                }
                try {
                    command.execute();
                } catch (TSLicenseRuntimeException eLicense) {
                    licExc = eLicense;
                } catch (TSServiceException error) {
                    licExc = error;
                } finally {
                    // Runs even when execute() throws an unchecked exception, so coalescing is
                    // restored and a failed command does not stay on the stack.
                    restoreCoalesceState(command, savedCoalescing);

                    // Remove the command from the undo stack if it did not end up done.
                    if (!command.isAddToUndoHistory() || !command.getState().equals(TSCommand.DONE)) {
                        // Pop only if this call pushed the command. add() left it on top with the
                        // index at -1, so the pop takes exactly this command. isAddToUndoHistory()
                        // is read again after execution because a TSGroupCommand drops
                        // sub-commands that are not kept and may then report false.
                        if (isAddedToUndoStack) {
                            popUndoHistory();
                        }
                    }

                    // Clean up right away when the command is not kept in the undo history.
                    if (allowUndoHistory) {
                        command.internalDoCleanup();
                    }
                }

            } else if (command.getState().equals(TSCommand.DONE)) {
                // A DONE command reaching transmit is being undone; undo() hands it over through
                // rollback().
                try {
                    boolean savedCoalescing = false;
                    if (command.isCoalesced()) {
                        savedCoalescing = isCoalesce();
                        setCoalesce(true);
                    }

                    try {
                        boolean canUndo = true;
                        if (command instanceof TSLayoutOperationCommand) {
                            // For a layout operation, undo() runs only when cancelIfNotFinished()
                            // succeeds. Otherwise the operation is marked as having cancelled
                            // itself and undo() is skipped.
                            canUndo = cancelLayoutOperation((TSLayoutOperationCommand) command, true);
                        }
                        if (canUndo) {
                            command.undo();
                        }
                    } catch (TSLicenseRuntimeException eLicense) {
                        licExc = eLicense;
                    } catch (TSServiceException error) {
                        licExc = error;
                    }

                    restoreCoalesceState(command, savedCoalescing);
                } catch (RuntimeException ex) {
                    // Any other unchecked exception removes the failed command and every command
                    // below it.
                    undoStack.undoFailed();
                    throw ex;
                }
            } else if (command.getState().equals(TSCommand.UNDONE)) {
                try {
                    boolean savedCoalescing = false;
                    if (command.isCoalesced()) {
                        savedCoalescing = isCoalesce();
                        setCoalesce(true);
                    }
                    try {
                        command.redo();
                    } catch (TSLicenseRuntimeException eLicense) {
                        licExc = eLicense;
                    } catch (TSServiceException error) {
                        licExc = error;
                    }
                    restoreCoalesceState(command, savedCoalescing);
                } catch (RuntimeException ex) {
                    // A failed redo removes the failed command and every command above it.
                    undoStack.redoFailed();
                    throw ex;
                }
            }

            // Listeners are not notified when a license or service failure is rethrown.
            if (licExc != null) {
                throw licExc;
            }
            // Listeners run under the lock and are notified for every state, including one that
            // matched none of the branches above.
            for (TSCommandListener listener : (List<TSCommandListener>) commandListeners) {
                listener.listen(command);
            }
        }
        // The result is always 1; failures surface only as exceptions.
        return 1;
    }

    /**
     * Adds the given command listener to the list of command listeners.
     *
     * @param listener The listener to add.
     */
    public void addCommandListener(TSCommandListener listener) {
    	synchronized (getSyncLock())
    	{
    		commandListeners.add(listener);    		
    	}        
    }

    /**
     * Removes the given command listener from the list of command listeners.
     *
     * @param listener The listener to remove.
     */
    public void removeCommandListener(TSCommandListener listener) {
    	synchronized (getSyncLock())
    	{
    		commandListeners.remove(listener);    		
    	}        
    }

    /**
     * Returns the list of command listeners.
     *
     * @return The list of command listeners.
     */
    public List getCommandListeners() {
        // The live list is returned, not a copy, so changes made through it bypass the lock.
        return commandListeners;
    }

    /**
     * Sets the event manager into the state of firing coalesced events.
     * Only has effect when an event manager is supplied.
     */
    public void setCoalesce(boolean doCoalesce) {
        if (getEventManager() != null) {
            getEventManager().setCoalesce(doCoalesce);
        }
    }

    /**
     * If an event manager was passed then it is checked to see if the event
     * manager is in the state of firing coalesced events. Otherwise false
     * is returned.
     */
    public boolean isCoalesce() {
        return getEventManager() != null && getEventManager().isCoalesce();
    }

    /**
     * Gets the event manager.
     */
    public TSBaseEventManager getEventManager() {
        return eventManager;
    }

    /**
     * Sets the event manager.
     */
    public void setEventManager(TSBaseEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Gets the number of undo commands this transmitter can store.
     */
    public int getUndoLimit() {
        return undoStack.getUndoLimit();
    }

    /**
     * Sets the number of undo commands this transmitter can store.
     * The transmitter will keep the greatest number of most recent
     * commands.
     */
    public void setUndoLimit(int undoLimit) {
        undoStack.setUndoLimit(undoLimit);
    }

    /**
     * Removes all elements from the undo history stack.
     */
    public void clearUndoStack() {
        clearUndoHistory();
    }

    /**
     * Removes all elements from the undo history.
     */
    public void clearUndoHistory() {
        undoStack.clear();
    }

    /**
     * Removes the last command from the stack.
     * Same as {@link #popUndoHistory()}.
     */
    public TSCommand popUndoStack() {
        return popUndoHistory();
    }

    /**
     * Removes the last command from either the undo or redo stack
     * depending on the state of the undo history.
     */
    public TSCommand popUndoHistory() {
        // Removes the command that undo would take next and cleans it up according to its state.
        // Returns null when the undo index is 0 or the stack is empty.
        TSCommand result = undoStack.pop();
        return result;
    }

    /**
     * Transmits the given command, as done for undo and redo, with
     * vetoable event firing turned off for the duration of the transmission.
     *
     * @param   command The command to transmit (null is OK).
     */
    protected void rollback(TSCommand command) {
        // Turn off vetoable event firing while the command is transmitted.
        if (command != null) {
            TSBaseEventManager eventManager = getEventManager();
            boolean oldCoalesce = false;
            boolean wasFiringVetoables = true;
            if (eventManager != null) {
                // Saved before transmit() so the caller's setting comes back even if transmit()
                // throws.
                wasFiringVetoables = eventManager.isFiringVetoableEvents();
                if (command.isCoalesced()) {
                    oldCoalesce = isCoalesce();
                    // transmit() saves and sets coalescing again for the same command; this outer
                    // save restores what the caller had.
                    setCoalesce(true);
                }
                eventManager.setFireVetoableEvents(false);
            }
            try {
                // transmit() undoes a DONE command and redoes an UNDONE one.
                transmit(command);
            } finally {
                // Reset back the setting for vetoable event firing.
                if (eventManager != null) {
                    eventManager.setFireVetoableEvents(wasFiringVetoables);
                    if (command.isCoalesced()) {
                        setCoalesce(oldCoalesce);
                    }
                }
            }
        }
    }

    /**
     * Undoes the last command.
     */
    public TSCommand undo() {
        TSCommand command = null;
        synchronized (getSyncLock()) {
            // The index moves before the rollback, so a failing undo is cleared through
            // undoFailed() relative to the new index.
            command = undoStack.undo();
            if (command != null && getEventManager() != null) {
                // One event fires before the rollback and the other in finally, so both fire even
                // when the rollback throws.
                getEventManager().fireEvent(new TSUndoRedoEvent(getEventManager(), 2L, new TSUndoRedoEventData(command)));
            }
            try {
                // When there is nothing to undo, the command is null, rollback() does nothing and
                // null is returned.
                rollback(command);
            } finally {
                if (command != null && getEventManager() != null) {
                    getEventManager().fireEvent(new TSUndoRedoEvent(getEventManager(), 8L, new TSUndoRedoEventData(command)));
                }
            }
        }
        return command;
    }

    /**
     * Redoes the next command.
     */
    public TSCommand redo() {
        TSCommand command = null;
        synchronized (getSyncLock()) {
            command = undoStack.redo();
            if (command != null && getEventManager() != null) {
                getEventManager().fireEvent(new TSUndoRedoEvent(getEventManager(), 4L, new TSUndoRedoEventData(command)));
            }
            try {
                rollback(command);
            } finally {
                if (command != null && getEventManager() != null) {
                    getEventManager().fireEvent(new TSUndoRedoEvent(getEventManager(), 16L, new TSUndoRedoEventData(command)));
                }
            }
        }
        return command;
    }

    /**
     * Returns true if this transmitter can undo a command.
     */
    public boolean canUndo() {
        if (undoStack.canUndo()) {
            TSCommand peek = undoStack.peek();
            // An unfinished layout operation on top makes this false even though the stack holds a
            // command.
            if (peek instanceof TSLayoutOperationCommand) {
                TSLayoutOperationCommand popped = (TSLayoutOperationCommand) peek;
                if (!popped.isLayoutFinished()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if this transmitter can redo a command.
     */
    public boolean canRedo() {
        return undoStack.canRedo();
    }

    /**
     * Restore the coalescing state to the given value.
     *
     * @param command The command that was executed when the coalescing state was changed.
     * @param saved   The value the coalescing state should be set to.
     */
    private void restoreCoalesceState(TSCommand command, boolean saved) {
        // Commands that are not coalesced are left alone, matching the callers that change
        // coalescing only for coalesced commands.
        if (command.isCoalesced()) {
            // If the command is coalesced and preserves the order of events,
            // the event manager must preserve the order while coalescing ends.
            if (command.isOrderPreservedInCoalescing()) {
                TSBaseEventManager eventManager = getEventManager();
                boolean oldCoalescingPreservesOrder = true;
                if (eventManager != null) {
                    oldCoalescingPreservesOrder = eventManager.isCoalescingPreservesOrder();
                    eventManager.setCoalescingPreservesOrder(true);
                }

                // Now restore the coalescing state.
                setCoalesce(saved);

                // Finally, restore the old value for coalescing preserves order.
                if (eventManager != null) {
                    eventManager.setCoalescingPreservesOrder(oldCoalescingPreservesOrder);
                }
            } else {
                setCoalesce(saved);
            }
        }
    }

    /**
     * Notifies all command listeners on command manager about given TSCommand.
     */
    public void notifyCommandListeners(TSCommand command) {
        for (TSCommandListener listener : (List<TSCommandListener>) commandListeners) {
            listener.listen(command);
        }
    }

    /**
     * Handles the layout command cancellation for layout commands applied via the usual call to
     * the transmit method.
     *
     * @param layoutCommand The layout command being canceled.
     */
    public void handleLayoutCommandCancellation(TSLayoutOperationCommand layoutCommand) {
        if (layoutCommand != null) {
            // false: another command is cancelling this one, so it is not marked as cancelled by
            // itself.
            cancelLayoutOperation(layoutCommand, false);
        }
    }

    /**
     * Handles the layout command cancellation for layout commands applied via the operation controller.
     */
    public void handleLayoutCommandCancelation() {
        synchronized (getSyncLock()) {
            // The same check transmit() makes before handling a new command, usable without
            // transmitting one.
            TSCommand peek = undoStack.peek();
            if (peek instanceof TSLayoutOperationCommand) {
                TSLayoutOperationCommand popped = (TSLayoutOperationCommand) peek;
                if (!popped.isLayoutFinished()) {
                    handleLayoutCommandCancellation(popped);
                }
            }
        }
    }

    /**
     * Cancels the layout operation for the given command.
     *
     * @param layoutCommand   The layout operation command being canceled.
     * @param canceledItself  Whether or not the layout operation is canceling itself as is done
     *                        when the user undoes the command, or whether it is being
     *                        canceling by another layout command.
     * @return Whether or not the undo of the layout operation command should
     *         still be executed.
     */
    private boolean cancelLayoutOperation(TSLayoutOperationCommand layoutCommand, boolean canceledItself) {
        // Reentrant: transmit() already holds this lock when it calls here.
        synchronized (getSyncLock()) {
        	boolean canUndo = true;
            // When the operation can still stop by itself, only the animation is halted and the
            // entry stays on the stack.
            if (layoutCommand.cancelIfNotFinished()) {
                layoutCommand.stopAnimation();
            } else {
                try {
                    if (canceledItself) {
                        // We indicate to the actual layout operation command that
                        // the command cancelled itself, i.e. that it's being undone.
                        layoutCommand.setCanceledItself();
                        // Since the layout operation cancels itself, there is no need
                        // to execute an undo command for the layout operation.
                        canUndo = false;
                    }
                    if (!layoutCommand.isLayoutFinished()) {
                        // If the layout was canceled by itself,
                        // we increment the undo index by one before
                        // popUndoHistory removes the layout command.
                        if (layoutCommand.hasCanceledItself()) {
                            // undoStack.undo() has already moved the index down onto this command,
                            // and pop() moves down one more before removing. The increment makes
                            // pop() remove this command. Example: with 3 stored and index -1, undo
                            // sets the index to 2. The increment makes it 3, and pop() removes
                            // element 2 and leaves the index at 2, so nothing is left to redo.
                            ++undoStack.undoIndex;
                        }
                        // When another command cancels it, the layout command is the one peek()
                        // returned, so pop() removes it directly.
                        popUndoHistory();
                    }
                    if (layoutCommand.getLayoutWorker() != null) {
                        layoutCommand.getLayoutWorker().layoutCanceled();
                    }
                } finally {
                    // Clean up now that the layout operation has been canceled.
                    layoutCommand.postLayoutCanceled();

                    // Cleared even when popping or the worker callback throws.
                    layoutCommand.setLayoutThread(null);
                }
            }
            // False only when the operation cancelled itself and cancelIfNotFinished() did not
            // succeed.
            return canUndo;
        }
    }

    /**
     * This method removes the canceled layout command.
     * This is needed to avoid an undo of the canceled layout
     * command when the user is undoing the command that
     * canceled it.
     */
    public void removeCanceledLayoutCommand() {
        // Expects the cancelled command at the undo index, as right after undoStack.undo(). The
        // increment makes pop() remove that command rather than the one below it.
        ++undoStack.undoIndex;
        popUndoHistory();
    }

    /**
     * Returns the lock used to synchronize the command list with the undo stack.
     *
     * @return The lock used to synchronize the command list.
     */
    protected Object getSyncLock() {
        return syncLock;
    }

    private void readObject(java.io.ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // syncLock is transient and the instance initializer does not run on deserialization, so
        // the lock is recreated here. commandListeners is not transient, so its listeners are
        // serialized with the manager.
        syncLock = new Object();
    }

    private transient Object syncLock;

    /**
     * The list of command listeners.
     */
    List commandListeners;

    /**
     * Command stack used to store all commands in undo history.
     */
    TSUndoStack undoStack;

    /**
     * Event manager used to fire the events of transmitted commands.
     */
    TSBaseEventManager eventManager;

    private static final long serialVersionUID = 1L;

    /**
     * Initializes the lock and the list of command listeners.
     */
    {
        syncLock = new Object();
        // Listeners are notified from the first added to the last.
        commandListeners = new Stack();
    }
}
