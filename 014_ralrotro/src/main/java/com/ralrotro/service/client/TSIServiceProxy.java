package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;

/**
 * Internal interface implemented by the direct, SOAP and servlet service proxies.
 */
interface TSIServiceProxy {
    /**
     * Returns a text description of this service.
     *
     * @return description of the service.
     */
    String getTextDescription();

    /**
     * Obtains an options item description manager that lists the options and their descriptions for input to the
     * <code>run</code> method.
     *
     * @return the set of options for input.
     */
    TSOptionItemDescriptionManager getInputDescription();

    /**
     * Obtains an options item description manager that lists the options and their descriptions for output from the
     * <code>run</code> method.
     *
     * @return the set of options for output.
     */
    TSOptionItemDescriptionManager getOutputDescription();

    /**
     * Runs the service. A <code>proxy</code> runs a service either directly or remotely, depending on the
     * implementation. The caller must include the option name information with the relevant library, so it can be
     * properly interpreted by the server.
     *
     * @param serviceInputData  The service input data.
     * @param serviceOutputData The service output data.
     * @throws TSServiceException If the service's <code>run</code> method throws one.
     */
    void run(TSServiceInputData serviceInputData, TSServiceOutputData serviceOutputData)
            throws TSServiceException;
}
