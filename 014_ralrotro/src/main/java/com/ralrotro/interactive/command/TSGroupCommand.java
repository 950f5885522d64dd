package com.ralrotro.interactive.command;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a command that groups several commands together and executes
 * them all in the context of a single command.
 */
public class TSGroupCommand extends TSCommand {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor. Coalesces events of all commands in list.
     */
    public TSGroupCommand() {
        // Events of all sub-commands are coalesced by default.
        this(true);
    }

    /**
     * Constructor. Choose whether to coalesce events of all commands or not.
     *
     * @param canCoalesce Whether to coalesce all commands.
     */
    public TSGroupCommand(boolean canCoalesce) {
        super();
        setCoalesced(canCoalesce);
    }

    /**
     * Executes by executing all the sub-commands as well.
     */
    @Override
    protected final void doAction() throws Throwable {
        Iterator iter = commands.iterator();
        while (iter.hasNext()) {
            TSCommand command = (TSCommand) iter.next();
            // An exception here stops the loop; sub-commands already executed stay executed and
            // are not undone by the group.
            command.execute();

            // Remove command from group if it is not to be added to undo history.
            if (!command.isAddToUndoHistory()) {
                // Dropped commands are neither undone nor redone with the group, and this can make
                // isAddToUndoHistory() false after execution.
                iter.remove();
            }
        }
    }

    /**
     * Undoes all sub-commands in reverse order.
     */
    @Override
    protected final void undoAction() throws Throwable {
        // Starts after the last element so sub-commands are undone newest first.
        ListIterator iter = commands.listIterator(commands.size());
        while (iter.hasPrevious()) {
            TSCommand command = (TSCommand) iter.previous();
            command.undo();
        }
    }

    /**
     * Redoes all sub-commands in same order as they were executed.
     */
    @Override
    protected final void redoAction() throws Throwable {
        Iterator iter = commands.iterator();
        while(iter.hasNext()) {
            TSCommand command = (TSCommand) iter.next();
            command.redo();
        }
    }

    /**
     * Adds a command to this group.
     */
    public void add(TSCommand command) {
        commands.add(command);
    }

    /**
     * Removes a command from this group.
     */
    public void remove(TSCommand command) {
        commands.remove(command);
    }

    /**
     * Returns the list of commands in this group.
     */
    public List getCommandList() {
        return commands;
    }

    /**
     * Returns unique list of objects affected by this command. Returns null if
     * any of sub-commands does not define the affected objects.
     */
    @Override
    public List getAffectedObjects() {
        // An empty group yields an empty list.
        List retval = new ExtendedLinkedList();
        Iterator iterator = getCommandList().iterator();
        while (retval != null && iterator.hasNext())
        {
            TSCommand command;
            List commandAffectedObjects;

            command = (TSCommand)iterator.next();
            commandAffectedObjects = command.getAffectedObjects();

            if (commandAffectedObjects == null)
            {
                // One sub-command without affected objects makes the whole result null, and the
                // loop condition then stops iterating.
                retval = null;
                continue;
            }

            retval.addAll( commandAffectedObjects );
        }

        return retval;
    }

    /**
     * If any of the nested commands to be added to undo history,
     * then the whole group should be added to undo history.
     */
    @Override
    public boolean isAddToUndoHistory() {
        // An empty group, or one whose sub-commands were all dropped by doAction(), reports false
        // and is not kept in the undo history.
        boolean result = false;
        Iterator iter = commands.iterator();
        while (iter.hasNext()) {
            TSCommand command = (TSCommand) iter.next();
            if (command.isAddToUndoHistory()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Does cleanup on sub-commands when group is done.
     */
    @Override
    public void doCleanup() {
        // Calls the sub-commands' cleanup directly, whatever their own states. Commands dropped in
        // doAction() are not reached.
        Iterator iter = commands.iterator();
        while (iter.hasNext()) {
            TSCommand command = (TSCommand) iter.next();
            command.doCleanup();
        }
    }

    /**
     * Undos cleanup on sub-commands when group is undone.
     */
    @Override
    public void undoCleanup() {
        Iterator iter = commands.iterator();
        while (iter.hasNext()) {
            TSCommand command = (TSCommand) iter.next();
            command.undoCleanup();
        }
    }

    /**
     * List of sub-commands to be executed as a group.
     */
    TSDList commands = new TSDList();
}
