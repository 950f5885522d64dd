package com.ralrotro.licensing;

/**
 * Thrown when the central licence server did not register this user or host.
 */
public class TSRegistrationFailedException extends TSLicenseRuntimeException {

    /**
     * @param message The reason.
     */
    public TSRegistrationFailedException(String message) {
        super(message);
    }
}
