package com.ralrotro.interactive.command;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A class that is used to wrap a throwable that has been thrown during the
 * execution of a command. This error is used to communicate exceptions
 * and errors that occur during the execution of a TSCommand.
 */

class TSCommandException extends RuntimeException
{
  private static final long serialVersionUID = 1L;


  // instance fields

  Throwable cause;


  // contructors

  /**
   * Builds a new TSCommandException object with the given throwable.
   *
   * @param cause the throwable that will contain the error or exception
   */

  public TSCommandException(Throwable cause)
  {
    // The superclass message stays null here, so getMessage starts with "null:".
    this.cause = cause;
  }


  /**
   * Constructor.
   * @param cause
   *        The cause.
   * @param name
   *        The message.
   */
  public TSCommandException(Throwable cause, String name)
  {
    super(name);
    this.cause = cause;
  }


  // public methods

  public String getMessage()
  {
    // The cause must be non-null; every method of this class dereferences it.
    return super.getMessage() + ":" + cause.getMessage();
  }



  /**
   * Returns the Throwable that caused the error.
   *
   * @return the throwable that is cached by this throwable class.
   */

  public Throwable getException()
  {
    return cause;
  }


  public void printStackTrace( PrintStream  ps)
  {
    // Prints the cause's trace, not this wrapper's, so the command frames do not appear.
    cause.printStackTrace( ps);
  }


  public void printStackTrace( PrintWriter  pw)
  {
    cause.printStackTrace( pw);
  }


  public String toString()
  {
    // Shows only the cause, not the command name passed as the message.
    return cause.toString();
  }

  public void printStackTrace()
  {
    cause.printStackTrace();
  }
}
