package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;

/**
 * An internal proxy for a service that is being used locally.  This proxy will be ignored if
 * the user specifies that the remote service should be used.
 */
class TSIDirectServiceProxy implements TSIServiceProxy {
    /**
     * Construct a proxy where the actual service object is local to the JVM, and hence available directly (as
     * opposed to remotely through SOAP as in the proxy implemented with TSIAxisServiceProxy.)
     *
     * @param serviceName The name of the service the object will proxy for.
     * @throws TSServiceException if the class instantiation fails.
     */
    public TSIDirectServiceProxy(TSServiceName serviceName) throws TSServiceException {
        TSSystem.println("TSIDirectServiceProxy debug: Starting constructor execution with name " + serviceName + ".",
                TSSystem.DEBUG_DEBUG);

        // Build the name of the service class we are proxying.
        String serviceClassName = serviceName.getServiceFullClassName();

        TSSystem.println("TSIDirectServiceProxy debug: Service class string has been set to " +
                serviceClassName + ".", TSSystem.DEBUG_DEBUG);

        // Allocate the class representing this service.
        TSSystem.println("TSIDirectServiceProxy debug: About to try to allocate one.",
                TSSystem.DEBUG_DEBUG);

        try {
            // Both known server service classes are registered with TSSystem.useReflection before
            // the service class is loaded by name below.
            TSSystem.useReflection("com.ralrotro.service.analysis.server.TSAnalysisService");
            TSSystem.useReflection("com.ralrotro.service.layout.server.TSLayoutService");
            // The named class must be a TSService with an accessible no-argument constructor. A
            // class of another type fails on the cast with an unchecked ClassCastException, which
            // none of the catch clauses handle.
            Class serviceClass = Class.forName(serviceClassName);

            service = (TSService) serviceClass.newInstance();
        } catch (InstantiationException ie) {
            // Each reflection failure is rethrown with only its message and no error code, and the
            // original exception is not attached.
            throw new TSServiceException(ie.getMessage());
        } catch (IllegalAccessException ae) {
            throw new TSServiceException(ae.getMessage());
        } catch (ClassNotFoundException ce) {
            throw new TSServiceException(ce.getMessage());
        }

        TSSystem.println("TSIDirectServiceProxy debug: Have allocated a service class without any " +
                "exceptions.", TSSystem.DEBUG_DEBUG);
    }

    /**
     * Obtains a text description of this service.
     *
     * @return this service's description.
     */
    public String getTextDescription() {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getTextDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        String description = service.getTextDescription();

        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getTextDescription call, " +
                "value is:", TSSystem.DEBUG_DEBUG);
        TSSystem.println(description, TSSystem.DEBUG_DEBUG);
        return description;
    }

    /**
     * Gets the input options item description manager for this service.
     *
     * @return the input options item description manager for this service.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getInputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = service.getInputDescription();

        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getInputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Gets the output options item description manager for this service.
     *
     * @return the output options item description manager for this service.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect getOutputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = service.getOutputDescription();

        TSSystem.println("TSIDirectServiceProxy debug: Have returned from getOutputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Invokes the encapsulated service.  The exact details of what is
     * performed vary depending on the actual service type.
     *
     * @param serviceInputData The input parameters for the service.
     * @param serviceOutputData The output data returned by the
     *                         service.
     * @throws TSServiceException If something should go wrong during the use of
     *                         the service.
     */
    public void run(TSServiceInputData serviceInputData,
                    TSServiceOutputData serviceOutputData) throws TSServiceException {
        TSSystem.println("TSIDirectServiceProxy debug: About to redirect run call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        // Exceptions from the service propagate unchanged. The following debug line is printed
        // only when run succeeds.
        service.run(serviceInputData, serviceOutputData);

        TSSystem.println("TSIDirectServiceProxy debug: Have returned from run call.",
                TSSystem.DEBUG_DEBUG);

        return;
    }

    private TSService service;
}
