package com.ralrotro.licensing;

/**
 * Thrown when the central license server cannot be reached.
 */
public class TSCentralServerUnreachableException extends TSLicenseRuntimeException {

}
