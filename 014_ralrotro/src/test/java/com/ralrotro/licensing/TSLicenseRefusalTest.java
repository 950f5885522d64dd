package com.ralrotro.licensing;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.licensing.client.TSLicensingErrorHandler;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.service.layout.client.TSLayoutProxy;
import com.ralrotro.util.TSInternalFeatures;
import org.junit.After;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Without a licence the library refuses: the client's licensing start, the creation of a graph,
 * and a layout request.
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
    public void creatingAGraphRefusesWithoutLicence() {
        startLicensingAsTheClientDoes();
        try {
            new TSGraph();
            fail("a graph was created without a licence");
        } catch (TSLicenseRuntimeException expected) {
            // TSGraph.resetMembersToDefault: checkLicenseException(TSVJ_BASE)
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
