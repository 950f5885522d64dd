package com.ralrotro.licensing;

/**
 * Tom Sawyer Licensing incompatible exception.
 * 
 * The exceptions do not have the stack traces attached. This is a 
 * runtime exception and should be handled appropriately. 
 */
public class TSLicenseIncompatibleException extends TSLicenseRuntimeException {
    

    private static final long SERIAL_VERSION = 1L;

    /**
     * @see Exception
     * @param message - the message to display.
     */
    public TSLicenseIncompatibleException(String message) {
    	// This exception has the same stack-trace-free behavior as its parent class.
    	super(message);
    }

}
