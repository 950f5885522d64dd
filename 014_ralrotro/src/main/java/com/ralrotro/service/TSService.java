package com.ralrotro.service;

import com.ralrotro.util.option.TSOptionItemDescriptionManager;

/**
 * Classes that implement this interface are runable as services.
 * 
 * 
 */
public interface TSService {
    /**
     * Returns a textual description of the algorithm.
     * 
     * @return Textual description of the algorithm.
     */
    String getTextDescription();

    /**
     * A description of all the options that can be used for this service.
     * 
     * @return a TSOptionItemDescriptionManager instance.
     */
    TSOptionItemDescriptionManager getInputDescription();

    /**
     * A description of all the output that can be expected to be generated from
     * this service.
     * 
     * @return a TSOptionItemDescriptionManager instance.
     */
    TSOptionItemDescriptionManager getOutputDescription();

    /**
     * Runs the service within the current call.
     * 
     * @param inputData
     *            Service input data object.
     * @param outputData
     *            returns the output results.
     */
    void run(TSServiceInputData inputData, TSServiceOutputData outputData);

    /**
     * Runs the service synchronously via strings as the inputs and outputs.
     * 
     * @param message
     *            Input as a string.
     * @return Output result as a string.
     */
    String runRemote(String message);

}
