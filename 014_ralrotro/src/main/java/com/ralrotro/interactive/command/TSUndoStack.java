package com.ralrotro.interactive.command;

import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Implementation of the "undo stack".
 * The transmitter uses this to place the commands it encounters.
 *
 */
public class TSUndoStack implements Serializable {

    /**
     * Default constructor.
     */
    public TSUndoStack() {
    	// Field initializers have already run, so the initial size argument is the default limit
    	// of 50.
    	stack = new TSVector(getUndoLimit());
    }

    /**
     *	Returns true if there are commands to undo.
     */
    public boolean canUndo() {
        return undoIndex != 0 && stack.size() != 0;
    }

    /**
     *	Returns true if there are commands to redo.
     */
    public boolean canRedo() {
        return undoIndex != -1 && undoIndex < stack.size();
    }

    /**
     *	Should add the command to the undo stack.
     *	This stack must be constrained by the undo limit.
     */
    public void add(TSCommand command) {
        synchronized (undoLock) {
            if (undoIndex >= 0) {
                // Clear the elements above the current undo command.
                while (stack.size() > undoIndex) {
                    // A new command discards every undone command that could still be redone.
                    removeCommand(undoIndex);
                }
            }
            // Note: this operation may be slow if the undo limit is fairly large,
            //		 since removing at index 0 shifts the stack elements.
            if(undoLimit > 0) {
            	// With undo limit 0 nothing is stored, but the index is still reset.
            	stack.add(command);
            	while(stack.size() > undoLimit) {
	                // Trims the oldest commands. Example: with limit 50 and 50 stored, adding one
	                // removes element 0.
	                removeCommand(0);
            	}
            }
            undoIndex = -1;
        }
    }

    /**
     *	When undo is pressed, this method must retrieve the correct
     *	command from the undo stack.
     */
    public TSCommand undo() {
        TSCommand command = null;
        if (undoIndex != 0 && stack.size() != 0) {
            // Get the command and move the index.
            if (undoIndex == -1) {
                // Example: with 3 stored and index -1, undo returns element 2 and sets the index
                // to 2. A second undo returns element 1.
                undoIndex = stack.size() - 1;
            } else {
                undoIndex--;
            }
            command = (TSCommand) stack.get(undoIndex);
        }

        return command;
    }

    /**
     *	When a command fails after it is retrieved from the undo stack,
     *	this function must be called in order to remove all elements
     *	including and below the failed element.
     */
    public void undoFailed() {
        synchronized (undoLock) {
            // Clear the elements up to and including the current undo command.
            for (int i = 0; i <= undoIndex; i++) {
                // Example: index 1 with 3 stored removes two commands. The remaining one sits at
                // index 0 as the next redo.
                removeCommand(0);
            }
            undoIndex = 0;
        }
    }

    /**
     *	When redo is selected, this method must retrieve the correct
     *	command from the undo stack.
     */
    public TSCommand redo() {
        synchronized (undoLock) {
            TSCommand command = peekRedo();
            if (command != null) {
                undoIndex++;
            }

            return command;
        }
    }

    /**
     * This method will not move the index but will retrieve a copy
     * of the command that would be redone.
     */
    public TSCommand peekRedo() {
        if (undoIndex != -1 && undoIndex <= stack.size() - 1) {
            return (TSCommand) stack.get(undoIndex);
        }
        return null;
    }

    /**
     *	When a command fails after it is retrieved from the undo stack,
     *	this function must be called in order to remove all elements
     *	including and above the failed element.
     */
    public void redoFailed() {
        synchronized (undoLock) {
            // Clear the failed command and the elements above it.
            undoIndex--;
            while (undoIndex < stack.size()) {
                removeCommand(undoIndex);
            }
            undoIndex = -1;
        }
    }

    /**
     *	Clear the contents of both undo and redo stacks.
     */
    public void clear() {
        synchronized (undoLock) {
            undoIndex = -1;

            int size = stack.size();
            for (int i = 0; i < size; i++) {
                removeCommand(0);
            }
        }

        invokeGarbageCollector();
    }

    /**
     * Invokes the garbage collector if it should be invoked.
     */
    protected void invokeGarbageCollector() {
        TSSystem.runGarbageCollection(false);
    }

    /**
     *	Removes a command from the undo or redo stack.
     *	This depends on the state of the undo stack.
     */
    public TSCommand pop() {
        TSCommand command = null;
        if (undoIndex != 0 && stack.size() != 0) {
            // Get the command and move the index.
            synchronized (undoLock) {
                if (undoIndex == -1) {
                    // The index ends on the removed slot. That slot now holds the former next
                    // redo, or the index equals the size when there was none.
                    undoIndex = stack.size() - 1;
                } else {
                    undoIndex--;
                }
                command = (TSCommand) stack.get(undoIndex);
                removeCommand(undoIndex);
            }
        }

        return command;
    }

    /**
     *	Returns the command that would be undone next, without moving the index.
     */
    protected TSCommand peek() {
        TSCommand command = null;
        if (undoIndex != 0 && stack.size() != 0) {
            // Get the command without moving the index.
            command = (TSCommand)
                (stack.get((undoIndex == -1) ? stack.size() - 1 : undoIndex - 1));
        }

        return command;
    }

    /**
     * Sets the number of commands that can be stored in the undo list.
     * If the number of commands on the stack are greater than the limit,
     * then the remainder are popped and the list is rearranged.
     */
    public void setUndoLimit(int limit) {
        synchronized (undoLock) {
            if (limit < 0) {
                throw new IllegalArgumentException("limit < 0");
            } else if (limit == 0) {
                clear();
            } else if (limit < undoLimit) {
                // Get the number of commands to store
                // depending on the location of the undo index.
                int numCommands = limit;
                // Example: the limit drops from 50 to 4 with 10 stored. At index -1 the top 4 are
                // kept; at index 3 only the 3 undoable commands are kept and redo entries are
                // dropped.
                if (undoIndex == -1) {
                    if (stack.size() < limit) {
                        numCommands = stack.size();
                    }
                } else if (undoIndex < limit) {
                    numCommands = undoIndex;
                }

                // If we must get rid of commands, get the vector of commands
                // and readd it to the list.
                int top = (undoIndex == -1) ? stack.size() : undoIndex;
                List newStack = new TSVector(numCommands);
                for (int i = 0; i < numCommands; i++) {
                    // Taking from the top and inserting at 0 keeps the original order.
                    newStack.add(0, stack.remove(--top));
                }
                // Clean up the commands that are not kept.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    removeCommand(i);
                }
                // update the index and stack
                undoIndex = -1;
                stack = newStack;
            }

            // Raising the limit only stores the value; no commands are added or removed.
            undoLimit = limit;
        }
    }

    /**
     *  Removes the command at the given index and cleans it up according to its state.
     */
    public void removeCommand(int index) {
        TSCommand command = (TSCommand)stack.get(index);
        if (command != null) {
            synchronized (undoLock) {
                stack.remove(index);
                // Undone commands get undoCleanup() and done ones doCleanup(); either way the
                // command ends FINALIZED.
                if (TSCommand.UNDONE.equals(command.getState())) {
                    command.undoCleanup();
                } else if (TSCommand.DONE.equals(command.getState())) {
                    command.doCleanup();
                }
                command.setState(TSCommand.FINALIZED);
            }
        }
    }

    /**
     *	Returns the undo limit.
     */
    public int getUndoLimit() {
        return undoLimit;
    }

    private void readObject(java.io.ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The transient lock is not restored by default deserialization, so it is recreated here.
        undoLock = new Object();
    }

    private transient Object undoLock = new Object();

    protected List stack;
    /**
     * -1 means every stored command is done. Otherwise this is the index of the next command to
     * redo, and the commands below it can be undone, so 0 leaves nothing to undo.
     */
    protected int undoIndex = -1;
    /**
     * 0 keeps no history; setUndoLimit() rejects negative values.
     */
    protected int undoLimit = 50;

    private static final long serialVersionUID = 1L;
}
