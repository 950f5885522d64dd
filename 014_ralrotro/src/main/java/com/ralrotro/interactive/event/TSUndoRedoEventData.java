package com.ralrotro.interactive.event;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.event.TSEventData;

/**
 * Undo/Redo event data.  Contains the Undo/redo command that fired the current event.
 */
public class TSUndoRedoEventData extends TSEventData
{
    /**
     * Data constructor.
     * @param undoRedoCommand The executed undo/redo command.
     */
    public TSUndoRedoEventData(TSCommand undoRedoCommand)
    {
        // The command is stored as given and may be null. getUndoRedoCommand returns this same
        // reference.
        this();
        this.undoRedoCommand = undoRedoCommand;
    }

    /**
     * Returns the undo/redo command that fired the current event.
     * @return The undo/redo command that fired the current event.
     */
    public TSCommand getUndoRedoCommand()
    {
        return undoRedoCommand;
    }


    /**
     * The undo/redo command.
     */
    protected TSCommand undoRedoCommand;


    /**
     * Constructor.
     */
    protected TSUndoRedoEventData()
    {
        // Leaves the command null; subclasses using this constructor must set it themselves.
        super();
    }
    
    private static final long serialVersionUID = 1L;

}
