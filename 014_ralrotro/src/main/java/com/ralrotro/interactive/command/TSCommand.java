package com.ralrotro.interactive.command;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.util.TSSystem;

import java.io.Serializable;
import java.util.List;

/**
 * Base class for all interactive commands. A command is the smallest
 * unit that can be undone/redone. Most command get executed and
 * then undone. Then they are redone (i.e., executed again). Optionally,
 * commands might need to do some cleanup.
 * <p>
 * A command object must store everything needed to to undo and redo the
 * operation it represents.
 */

public class TSCommand implements Serializable
{
  // instance fields


  /**
   * Command in its initial state. In this state, the command
   * has been constructed, but not executed.
   */

  public static final TSCommandState CREATED = new TSCommandState("created");


  /**
   * Command in its done state. In this state, the command
   * has been executed. This is the state in which the command ends
   * up after it has been executed. It is also the state to which it
   * comes from its undone state, when it is redone.
   */

  public static final TSCommandState DONE = new TSCommandState("done");


  /**
   * Command in its undone state. In this state, the command
   * has been executed once, and has now been undone. This is the state
   * a command is in after it is undone.
   */

  public static final TSCommandState UNDONE = new TSCommandState("undone");


  /**
   * Command in its finalized state.
   */

  static final public TSCommandState FINALIZED = new TSCommandState("finalized");


  /**
   * Any change to the serialized fields needs this value reviewed.
   */
  private static final long serialVersionUID = 1L;

  
  /**
   * Indicates what state the command is in: created, done, undone, or finalized.
   */

  TSCommandState state = CREATED;


  /**
   * Indicates whether the command should be added to the undo history when
   * it is executed. Use this attribute if you want to execute a command without
   * having it added to the undo stack. It is initialized with the value of
   * {@link #isAddToUndoHistoryByDefault()}.
   */

  boolean addToUndoHistory = isAddToUndoHistoryByDefault();

  
  /**
   * Whether this command was coalesced with another command.
   * This is a flag that indicates to the receiving command that this
   * command has been coalesced with another command, and that should be taken
   * into account when performing the action related to this method.
   */
  
  boolean coalesced;



  // instance methods

  /**
   * Execute the command. When a command is first executed, its
   * {@link #doAction()} method is called.
   */

  public final void execute() throws RuntimeException
  {
    // Make sure this command is in its created state.

    if (!state.equals(CREATED))
    {
      // A command executes only once; calling execute after execute or undo throws, with toString
      // giving the class and current state.
      throw new IllegalStateException(toString());
    }

    // Execute the command.

    init();

    // init runs outside the try, so its exceptions propagate unwrapped and the state stays
    // CREATED.
    try
    {
      // The state becomes DONE only if doAction returns normally; after a failure it stays
      // CREATED.
      doAction();
      
      // Mark this command as in its done state.

      state = DONE;
    }
    catch (RuntimeException ex)
    {
      // Runtime exceptions are printed and rethrown as they are; checked exceptions and Errors
      // fall through to the wrapper below without printing.
      TSSystem.printException(ex);
      throw ex;
    }
    catch (Throwable ex)
    {
      // Wrap the throwable in a TSCommandException.

      throw new TSCommandException(ex, toString());
    }
  }


  /**
   * Undo the command. When a command is undone, its {@link #undoAction()}
   * method is called.
   */

  public final void undo() throws RuntimeException
  {
    // Undo is allowed only from DONE; after a failure the state stays DONE.
    if (!DONE.equals(state))
    {
      throw new IllegalStateException(toString());
    }

    try
    {
      // Unlike execute, every throwable is wrapped here, runtime exceptions included.
      undoAction();
      
      // Mark this command as in its undone state.

      state = UNDONE;
    }
    catch (Throwable ex)
    {
      // Wrap the throwable in a TSCommandException.

      throw new TSCommandException(ex, toString());
    }
  }


  /**
   * Redo the command. When a command is redone, its {@link #redoAction()}
   * method is called.
   */

  public final void redo() throws RuntimeException
  {
    // Redo is allowed only from UNDONE, and a failed redo leaves the state at UNDONE.
    if (!state.equals(UNDONE))
    {
      throw new IllegalStateException(toString());
    }

    try {
      redoAction();
      
      // Mark this command as in its done state.

      state = DONE;
    }
    catch (Throwable ex)
    {
      // Wrap the throwable in a TSCommandException.

      throw new TSCommandException(ex, toString());
    }
  }


  /**
   * Method containing code that must be performed when the command executes.
   * Subclasses must override this method to make the command perform
   * an operation.
   *
   * @throws  Throwable
   *            if execution of the command fails
   */

  protected void doAction() throws Throwable
  {
  }


  /**
   * If a command supports undo, then this method must contain code that will
   * undo the operation performed in {@link #doAction()}.
   *
   * @throws Throwable
   *            if the operation cannot be undone
   */

  protected void undoAction() throws Throwable
  {
  }


  /**
   * If a command supports redo, which is the default, then this
   * method must contain the code that will redo the operation. By default,
   * this method calls the doAction() method.
   *
   * @throws Throwable
   *            if the operation cannot be redone
   */

  protected void redoAction() throws Throwable
  {
    // Because the default redo reruns doAction, doAction must be repeatable once undoAction has
    // reversed it.
    doAction();
  }


  /**
   * Redefine this method if you want to perform something when
   * the execute() method of the command is called.
   * Subclasses of the TSCommand class can redefine this method to
   * perform some processing that is needed by the {@link #doAction()}
   * method.
   */

  protected void init()
  {
  }

  
  /**
   * Obtain the state of the command.
   *
   * @return The state of the command.
   */
  public TSCommandState getState()
  {
    return state;
  }

  
  /**
   * Set the state of the command.
   *
   * @param state The state of the command.
   */
  void setState(TSCommandState state)
  {
    // Package-private, and it bypasses the transition checks in execute, undo and redo.
    this.state = state;
  }
  
  /**
   * Return the objects affected by this command. By default, <code>null</code>.
   */
  public List getAffectedObjects()
  {
    // Returns null, not an empty list, so callers must check for null.
    return null;
  }
  

  /**
   * Retrieve the flag that indicates if this command should be added to the
   * undo stack. Equivalent to {@link #isAddToUndoHistory()}.
   *
   * @return <code>true</code> if the command should be added to the undo
   *         stack; <code>false</code> otherwise.
   */
  public boolean isAddToUndoStack()
  {
    return isAddToUndoHistory();
  }


  /**
   * Retrieve the flag that indicates if this command should be added to the
   * undo history stack. This flag determines whether the command is automatically
   * pushed on the undo history stack when it is executed by a command shell.
   *
   * @return <code>true</code> if the command should be added to the undo
   *         history stack; <code>false</code> otherwise.
   */
  public boolean isAddToUndoHistory()
  {
    return addToUndoHistory;
  }


  /**
   * Set the flag that determines whether the command is automatically
   * pushed on the undo stack when it is executed by a command shell.
   * Equivalent to {@link #setAddToUndoHistory(boolean)}.
   * 
   * @param addToUndoStack <code>true</code> to specify that the command
   *                       should be added to the undo stack; <code>false</code>
   *                       otherwise.
   */
  public void setAddToUndoStack(boolean addToUndoStack)
  {
    setAddToUndoHistory(addToUndoStack);
  }


  /**
   * Set the flag that determines whether the command is automatically
   * pushed on the undo history stack when it is executed by a command shell.
   * 
   * @param addToUndoHistory <code>true</code> to specify that the command
   *                         should be added to the undo stack; <code>false</code>
   *                         otherwise.
   */
  public void setAddToUndoHistory(boolean addToUndoHistory)
  {
    this.addToUndoHistory = addToUndoHistory;
  }


  /**
   * Retrieve the default value for the flag that determines whether the
   * command is automatically pushed on the undo stack when it is executed.
   * Equivalent to {@link #isAddToUndoHistoryByDefault()}.
   *
   * @return <code>true</code> if the command should be added to the undo
   *         history stack; <code>false</code> otherwise.
   */
  public boolean isAddToUndoStackByDefault()
  {
    return isAddToUndoHistoryByDefault();
  }


  /**
   * Retrieve the default value for the flag that determines whether the
   * command is automatically pushed on the undo history stack when it is executed.
   * Subclasses can override this method to change the original purpose of
   * the command. <code>true</code> is always returned by this method, which
   * is the default behaviour.
   *
   * @return <code>true</code> if the command should be added to the undo
   *         history stack; <code>false</code> otherwise.
   */
  public boolean isAddToUndoHistoryByDefault()
  {
    // The addToUndoHistory field initializer calls this during construction, so an override runs
    // before the subclass's own fields are set.
    return true;
  }
  
  
  /**
   * Query whether the command is coalesced with another command.
   * 
   * @return <code>true</code> if this command has been coalesced with another
   *          one. Otherwise <code>false</code>.
   */
  
  public boolean isCoalesced()
  {
    return coalesced;
  }
  
  
  /**
   * Control whether this command is already part of a batch of commands.
   * 
   * @param coalesced <code>true</code> if this command is marked as coalesced. <code>false</code> otherwise.
   */
  
  public void setCoalesced(boolean coalesced)
  {
    this.coalesced = coalesced;
  }

  
  /**
   * Queried when coalescing commands, to determine whether the order of this
   * command is to be preserved. By default, this is <code>false</code>.
   * 
   * @return <code>true</code> if the order of this command is to be preserved.
   *        Otherwise, <code>false</code>.
   */
  
  public boolean isOrderPreservedInCoalescing()
  {
    return false;
  }
  
  
  /**
   * Performs command specific cleanup. By default, this method does nothing.
   */
  protected void doCleanup() { }


  /**
   * Performs the cleanup of this command by calling doCleanup.
   */
  public void internalDoCleanup()
  {
    // Public entry point for cleanup; the per-command work belongs in doCleanup.
    doCleanup();
  }

  
  /**
   * Performs command specific undo cleanup. By default, this method does nothing.
   */
  protected void undoCleanup() { }


  // overridden methods

  public String toString()
  {
    // Also used as the message of the exceptions thrown by execute, undo and redo.
    return getClass().getName() + " [" + state + "]";
  }
  
  
  /**
   * Update the bounds of the given graph. To be used when
   * undoing or redoing something that affects the size of a graph.
   * 
   * @param       graph    the graph for which the bounds should be updated.
   */
  
  protected void updateBounds(TSDGraph graph)
  {
    // A null graph is ignored.
    if (graph != null)
    {
      graph.updateBounds();
    }
  }
}
