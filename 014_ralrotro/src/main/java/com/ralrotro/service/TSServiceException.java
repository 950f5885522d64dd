package com.ralrotro.service;

import com.ralrotro.util.TSRuntimeException;

/**
 * Exception that is thrown when an error occurs during invocation of services,
 * or while running the service. It contains an error code, which can be used
 * to determine the problem.
 * 
 * 
 */
public class TSServiceException extends TSRuntimeException {
    private static final long serialVersionUID = 1654826864848625841L;

    /**
     * Constructs an exception instance with the default error code.
     */
    public TSServiceException() {
        // Both constructors without an explicit code use error code 99.
        this(99);
    }

    /**
     * Constructs an exception instance with the given error description.
     * 
     * @param errorDescription
     *            the description of the error.
     */
    public TSServiceException(String errorDescription) {
        // The code stays 99 unless it is replaced afterwards through setErrorCode, as
        // TSServiceHelper does.
        this(99, errorDescription);
    }

    /**
     * Constructs an exception with a given error code.
     * 
     * @param errorCode
     *            the error code of the exception.
     */
    public TSServiceException(int errorCode) {
        super(errorCode);
    }

    /**
     * Constructs an exception with a given error code and error description.
     * 
     * @param errorCode
     *            the error code of the exception.
     * @param errorDescription
     *            the error description of the exception.
     */
    public TSServiceException(int errorCode, String errorDescription) {
        super(errorCode, errorDescription);
    }
}
