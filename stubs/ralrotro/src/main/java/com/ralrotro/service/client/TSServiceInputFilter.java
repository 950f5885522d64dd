// Stand-in: plain replacement for the graph library's missing service input filter; holds only the members the existing code calls.
package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceInputData;

/**
 * Copies the options of a service from one input data to another, leaving out what the service
 * does not need.
 */
public abstract class TSServiceInputFilter {

    /**
     * Copies the options to keep from inIn to inOut.
     */
    public abstract void execute(TSServiceInputData inIn, TSServiceInputData inOut);
}
