package com.ralrotro.visualization;

import com.ralrotro.licensing.TSLicenseCheckData;
import com.ralrotro.licensing.TSLicenseCheckResult;
import com.ralrotro.licensing.TSLicenseServer;

/**
 * A restriction of a licence. {@link com.ralrotro.licensing.TSLicenseCheck} runs every
 * restriction of a licence on each request; the first one that refuses decides.
 */
public interface LicenseChecker {

    /**
     * Checks a request against this restriction.
     *
     * @param data The user, host, instance, feature and feature set of the request.
     * @param server The server on which the check runs.
     * @param isServerCopy Whether the licence is the copy read from the central server.
     * @return The result; a refusal carries its reason as the message.
     */
    TSLicenseCheckResult checkLicense(TSLicenseCheckData data, TSLicenseServer server, boolean isServerCopy);

    /**
     * @return How long (ms) a result of this restriction holds.
     */
    long getLifetime();

    /**
     * @return The name of the restriction, which is also its element name in the licence XML.
     */
    String getName();
}
