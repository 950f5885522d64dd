package com.ralrotro.util;

/**
 * <code>TSRuntimeException</code>'s are thrown to indicate unrecoverable
 * runtime errors occurring in the application or libraries.
 *
 * @tsalph
 */
public class TSRuntimeException extends RuntimeException {

    /**
     * Internal Error Code.
     * @tsprivate
     */
    private int errorCode;

    /**
     * Recorded Original Exception. May have been set when the original
     * exception was wrapped.
     *
     * @tsprivate
     */
    Exception originalException;

    /**
     * Serial Version constant.
     *
     * @tsprivate
     */
    private static final long serialVersionUID = -7136515228047882389L;

    /**
     * Constructs with no detail message.
     *
     * @tsalph
     */
    public TSRuntimeException() {
        super();
    }

    /**
     * Constructs with given wrapped exception as cause for runtime exception.
     *
     * @param e The cause of the error.
     *
     * @tsalph
     */
    public TSRuntimeException(Throwable e) {
        // Only an Exception is recorded as the original. An Error or other Throwable is kept only
        // as the cause.
        super(e);
        if (e instanceof Exception) {
            setOriginalException((Exception) e);
        }
    }

    /**
     * Constructs with given wrapped exception and detailed message.
     *
     * @param msg The detail message.
     * @param e The cause of the error.
     *
     * @tsalph
     */
    public TSRuntimeException(String msg, Throwable e) {
        // Unlike the Throwable-only constructor, this one does not pass e as the cause. e is
        // reachable through getOriginalException, and only when it is an Exception.
        this(msg);
        if (e instanceof Exception) {
            setOriginalException((Exception) e);
        }
    }

    /**
     * Constructs with a detail message.
     *
     * @param msg The detail message.
     *
     * @tsalph
     */
    public TSRuntimeException(String msg) {
        super(msg);
    }

    /**
     * Constructs with a specified error code.
     *
     * @param code The error code.
     *
     * @tsalph
     */
    public TSRuntimeException(int code) {
        super();
        this.errorCode = code;
    }

    /**
     * Constructs with an error code and detail message.
     *
     * @param code The error code.
     * @param msg  The detail message.
     *
     * @tsalph
     */
    public TSRuntimeException(int code, String msg) {
        // The message is set through this(msg), and then the code is stored.
        this(msg);
        this.errorCode = code;
    }

    /**
     * Returns an application defined error code.
     *
     * @return The code.
     *
     * @tsalph
     */
    public int getErrorCode() {
        // Returns 0 when no code was given at construction or through the setter.
        return this.errorCode;
    }

    /**
     * Sets the application-defined error code.
     *
     * @param errorCode The error code.
     *
     * @tsalph
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the original exception.
     * 
     * @return original exception or <code>null</code> if none found
     * 
     * @tsalph
     */
    public Exception getOriginalException() {
        return this.originalException;
    }

    /**
     * Sets the original exception associated with this runtime exception. The
     * original exception is available for diagnosing what happened up to the
     * point the runtime exception was created.
     *
     * @param originalException exception to save
     * @tsalph
     */
    public void setOriginalException(Exception originalException) {
        // Do not do this if it happens to be this exception
        if (originalException != this) {
            // Storing this exception as its own original is refused, so getOriginalException never
            // refers back to it. Passing null clears the field.
            this.originalException = originalException;
        }
    }

}
