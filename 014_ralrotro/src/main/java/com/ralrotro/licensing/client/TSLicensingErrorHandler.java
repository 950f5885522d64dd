package com.ralrotro.licensing.client;

/**
 * Receives licensing errors. Once a handler is registered with
 * {@link com.ralrotro.licensing.TSILicenseManager#registerErrorHandler(TSLicensingErrorHandler)},
 * the boolean licence checks report a failure to it and return <code>false</code> instead of
 * throwing.
 */
public interface TSLicensingErrorHandler {

    /**
     * Called when a licence check fails.
     *
     * @param feature The name of the feature that was checked.
     * @param message The reason it was refused.
     */
    void licensingErrorOccurred(String feature, String message);
}
