package com.ralrotro.service.server;

import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.util.TSSystem;

import java.lang.reflect.InvocationTargetException;

/**
 * Serves SOAP requests by creating the requested service object and
 * redirecting the calls to it.
 */
public class TSSOAPServiceServer {
    /**
     * The service object wrapped by this server.
     */
    private TSService service = null;

    /**
     * Label of the layout server.
     */
    private static final String LAYOUT_SERVER_LABEL = "Layout Server";

    /**
     * Runs the specified service on the given input data.
     * 
     * @param serviceClassName the fully qualified name of the service class
     *        to run remotely
     * @param inputData data that describes the service in XML
     * @return the result of <code>runRemote</code>
     */
    public String runRemote(String serviceClassName, String inputData) {
        // Only the two built-in service classes set a license user name here. Any other class name
        // keeps whatever user name was set before the license is initialized.
        if ("com.ralrotro.service.analysis.server.TSAnalysisService".equals(serviceClassName)) {
            TSLicenseManager.setUserName("analysis service user");
        } else if ("com.ralrotro.service.layout.server.TSLayoutService".equals(serviceClassName)) {
            TSLicenseManager.setUserName("layout service user");
        }
        
        // Runs after the user name is chosen, so the license is initialized for the user set just
        // above.
        TSLicenseManager.initializeLicense();
        // Each call builds a new service object and replaces the previous one. If the class cannot
        // be loaded or constructed, a TSServiceException is thrown before any input is run.
        setServiceName(serviceClassName);
        String outputData = null;
        
        TSSystem.println("TSSOAPServiceServer.runRemote debug: Called with input string:\n" + inputData, TSSystem.DEBUG_DEBUG);

        if (service != null) {
            return service.runRemote(inputData);
        }      
        else {
            // Code 80 is the same code setServiceName uses for most reflection failures.
            throw new TSServiceException(
                80,
                "Service type was not set.");
        }
    }

    /**
     * Redirects this call to the getTextDescription method for the actual
     * service object loaded. Allows actual service objects to specify
     * information about themselves for SOAP servers.
     * 
     * @return the text description specified by the actual service object
     */
    public String getTextDescription() {
        TSSystem.println("TSISOAPServiceProxy debug: About to redirect getTextDescription call to actual service.", TSSystem.DEBUG_DEBUG);
        // A service must already have been set through runRemote or setServiceName. Until then the
        // field is null.
        String textDescription = service.getTextDescription();
        TSSystem.println("TSSOAPServiceServer debug: Have returned from getTextDescription call, value is:\n" + textDescription, TSSystem.DEBUG_DEBUG);
        return textDescription;
    }

    /**
     * Update the name of the service for this service server.
     * 
     * @param serviceClassName the fully qualified class name of the service to
     *        be run remotely
     */
    public void setServiceName(String serviceClassName) {
        try {
            // The same two built-in classes are registered in TSServletHelper.createHandingService
            // before the requested name is checked.
            TSSystem.useReflection("com.ralrotro.service.analysis.server.TSAnalysisService");
            TSSystem.useReflection("com.ralrotro.service.layout.server.TSLayoutService");
            TSSystem.checkReflection(serviceClassName);
            // The class needs a public no-argument constructor and must be a TSService. A class
            // that is not a TSService fails the cast with a ClassCastException, which none of the
            // handlers below convert.
            service = (TSService) Class.forName(serviceClassName)
                .getConstructor().newInstance();
        } catch (InstantiationException ie) {
            throw new TSServiceException(
                80,
                ie.getMessage());
        } catch (IllegalAccessException iae) {
            // Access failures map to code 81. Every other reflection failure maps to 80.
            throw new TSServiceException(
                81,
                iae.getMessage());
        } catch (ClassNotFoundException cnfe) {
            throw new TSServiceException(
                80,
                cnfe.getMessage());
        } catch (NoSuchMethodException nsme) {
            throw new TSServiceException(
                80,
                nsme.getMessage());
        } catch (InvocationTargetException ite) {
            throw new TSServiceException(
                80,
                ite.getMessage());
        }
    }
}
