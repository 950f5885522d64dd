package com.ralrotro.licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrotro.licensing.client.TSLicensingErrorHandler;
import com.ralrotro.util.TSInternalFeatures;

import org.junit.After;
import org.junit.Test;

/**
 * Without a licence the library refuses: the client's licensing start, the licence check every
 * graph runs when it is created (TSGraph.resetMembersToDefault), and the check a layout request
 * runs (TSLayoutProxy.checkLayoutLicense, which then refuses with service error 4).
 */
public class TSLicenseRefusalTest {

    /**
     * Starts licensing as the desktop client does (WAVEapplication): the user name, then the
     * embedded-licence start, which refuses with no licence.
     */
    private static TSLicenseRuntimeException startLicensingAsTheClientDoes() {
        TSLicenseManager.setUserName("tester");
        try {
            TSLicenseManager.axSuzszgQomlyiri();
        } catch (TSLicenseRuntimeException e) {
            return e;
        }
        fail("licensing started without a licence");
        return null;
    }

    @After
    public void dropErrorHandler() {
        TSILicenseManager.registerErrorHandler(null);
    }

    @Test
    public void licensingStartRefusesWithoutLicence() {
        TSLicenseRuntimeException e = startLicensingAsTheClientDoes();
        assertTrue(e.getMessage(), e.getMessage().startsWith("Could not read license: "));
    }

    @Test
    public void graphLicenceCheckRefusesWithoutLicence() {
        startLicensingAsTheClientDoes();
        try {
            TSILicenseManager.checkLicenseException(TSInternalFeatures.TSVJ_BASE);
            fail("the graph licence check passed without a licence");
        } catch (TSLicenseRuntimeException expected) {
            // TSGraph.resetMembersToDefault lets this exception end the graph's creation.
        }
    }

    @Test
    public void layoutLicenceCheckRefusesWithoutLicence() {
        startLicensingAsTheClientDoes();
        final StringBuilder reported = new StringBuilder();
        // The client's views run layouts with an error handler: the checks then report to it and
        // fail instead of throwing.
        TSILicenseManager.registerErrorHandler(new TSLicensingErrorHandler() {
            public void licensingErrorOccurred(String feature, String message) {
                reported.append(feature);
            }
        });

        TSLicenseCheckResult result = new TSLicenseCheckResult();
        TSILicenseManager.checkLicense(TSInternalFeatures.GLOBAL_LAYOUT, result);

        assertFalse("a global layout is licensed without a licence", result.isValid());
        assertTrue(reported.toString(), reported.toString().equals("GLOBAL_LAYOUT"));
    }
}
