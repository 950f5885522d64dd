package com.ralrotro.licensing;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime Licensing exceptions. These exceptions do not have stack traces attached. 
 * 
 */
public class TSLicenseRuntimeException extends RuntimeException {
        
    /**
     * Construction for a license runtime exception.
     */
    public TSLicenseRuntimeException() {
        super();
    }
    /**
     * Constructor for a license runtime exception.
     * 
     * @param message
     */
    public TSLicenseRuntimeException(String message) {
        super(message);
    }

    /**
     * not required for licensing exceptions.
     */
    public final synchronized Throwable fillInStackTrace() {
        // The Throwable constructor calls this method. Returning null means no stack trace is ever
        // captured.
        return null;
    }

    /**
     * not required for licensing exceptions.
     */
    public final StackTraceElement[] getStackTrace() {
        // Callers get null here, not an empty array.
        return null;
    }

    /**
     * not required for licensing exceptions.
     */
    public final void printStackTrace() {
        // Only the message is printed, with a "Licensing: " prefix and no trace.
        System.err.println("Licensing: " + this.getMessage());
    }

    /**
     * not required for licensing exceptions.
     */
    public final void printStackTrace(PrintWriter pw) {
        pw.println("Licensing: " + this.getMessage());
    }

    /**
     * not required for licensing exceptions.
     */
    public final void printStackTrace(PrintStream stream) {
        stream.println("Licensing: " + this.getMessage());
    }

    /**
     * Set the original exception that is being wrapped
     * @param e
     */
    public void setOriginalException(Exception e) {
        // This is kept apart from the Throwable cause, so getCause does not return it.
        originalException = e;
    }

    private Exception originalException;
}
