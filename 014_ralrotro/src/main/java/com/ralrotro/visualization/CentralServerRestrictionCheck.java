package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;
import com.ralrotro.licensing.TSLocalLicenseServer;

/**
 * Checks the central server restriction of a license.
 */

public final class CentralServerRestrictionCheck 
implements LicenseChecker{

    /**
     * Creates a new instance of this class with the specified error message.
     */
    public CentralServerRestrictionCheck(
        String message){

        super();

        setMessage(message);

    }

    /**
     * Checks the validity of the input license data.
     */
    public TSLicenseCheckResult checkLicense(
        TSLicenseCheckData data, TSLicenseServer server, boolean update){

        TSLicenseCheckResult result = new TSLicenseCheckResult();

        // Valid by default.
        result.setValid(true);

        // Central server check.
        if (!server.isCentralServer()) {
            // Any server that is not the central server must be a TSLocalLicenseServer, or this
            // cast throws a ClassCastException.
            TSLocalLicenseServer s = (TSLocalLicenseServer) server;
            // The license is invalid when a local server runs while the central server can be
            // reached. If the central server is unreachable, the local server is accepted.
            if (s.isCentralServerReachable()) {
                // Not valid.
                result.setValid(false);

                // Set message.
                result.setMessage(this.message);
            }
        }

        return result;

    }

    /**
     * Returns the longest time (amount of time in milliseconds) that the result of the
     * licence check may be cached.
     */
    public long getLifetime(){

        // This is Integer.MAX_VALUE milliseconds, about 24.8 days.
        return 2147483647L;

    }

    /**
     * Returns the message reported if the license check fails.
     */
    public String getMessage(){

        return this.message;

    }

    /**
     * Sets the message reported if the license check fails.
     */
    public void setMessage(
        String message){

        this.message = message;

    }

    /**
     * Returns the <code>String</code> representation of this check.
     */
    public String toString(){

        return "Invalid";

    }

    /**
     * Returns the name of this check.
     */
    public String getName(){
        return "invalidCentralRestriction";

    }

    // The message reported if the license check fails.
    private String message;

}
