package com.ralrotro.service.client;

import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A service proxy implementation that interacts with a service directly, via SOAP, or via a servlet.
 * <p>
 * Internally, this class is a factory. If the service type passed into the constructor is DIRECT
 * then the proxy object is nominally local to the JVM, thus allowing fast interaction with local services. If the type
 * passed in is "soap", the proxy object is a client-side object that will interact with a network service via SOAP.
 * If it is "servlet", the proxy object interacts with a network service via an HTTP servlet.
 */
public class TSServiceProxy {
    // Services.
    public final static String DIRECT = "direct";
    /**
     * Service types are compared case-insensitively, so "SOAP" and "soap" both select this type. A
     * null type matches none of them and is rejected as invalid.
     */
    public final static String SOAP = "soap";
    public final static String SERVLET = "servlet";

    /**
     * Constructs a proxy suitable for interacting with one or more services.
     *
     * @param serviceName     The name of the service we will be interacting with.
     * @param serviceType     Indicates how to connect to the service. Supported types are given by the class fields
     *                        <code>DIRECT</code>, <code>SOAP</code> and <code>SERVLET</code>.
     * @param serviceEndpoint If <code>serviceType</code> indicates a SOAP or servlet service, the URL at which the
     *                        service will be obtained, including the port and service name specified.
     * @throws TSServiceException if there is an illegal value for <code>serviceType</code>.
     */
    protected TSServiceProxy(TSServiceName serviceName, String serviceType, String serviceEndpoint)
            throws TSServiceException {
        // The service name must be stored before createServiceTypeProxy runs, because every branch
        // reads it through getServiceName.
        this.serviceName = serviceName;

        // Create the service type proxy.
        proxy = createServiceTypeProxy(serviceType, serviceEndpoint);
    }

    /**
     * Creates a type of service proxy that will handle the connection of the requested serviceName. The actual object
     * allocated implements <code>TSIServiceProxy</code>.
     *
     * @param serviceType     the type of service.
     * @param serviceEndpoint The URL path to the service to which the proxy is connecting.
     * @return a connecting service proxy.
     * @throws TSServiceException if a problem occurs.
     */
    protected TSIServiceProxy createServiceTypeProxy(String serviceType,
                                                     String serviceEndpoint) throws TSServiceException {
        Object obj = null;

        // The debug text is built even when level 3 is off.
        StringBuilder sb = new StringBuilder();
        sb.append("TSServiceProxy debug: Starting ");
        sb.append("createServiceTypeProxy execution with arguments: \n");
        sb.append("   ");
        sb.append(getServiceName());
        sb.append(",\n");
        sb.append("   ");
        sb.append(serviceType);
        sb.append(",\n");
        sb.append("   ");
        sb.append(serviceEndpoint);
        TSSystem.println(sb.toString(), TSSystem.DEBUG_DEBUG);

        try {
            TSIServiceProxy serviceProxy;

            // Use an internal proxy object for direct, local execution.
            if (TSServiceProxy.DIRECT.equalsIgnoreCase(serviceType)) {
                // The direct proxy is loaded by name. If its constructor fails, including a
                // failure to load the service class, the failure arrives as an
                // InvocationTargetException.
                TSSystem.useReflection("com.ralrotro.service.client.TSIDirectServiceProxy");
                TSSystem.checkReflection(TSServiceProxy.directProxyClassName);

                // Create the service proxy.
                Class proxyClass = Class.forName(TSServiceProxy.directProxyClassName);
                // getConstructor finds only public constructors, so TSIDirectServiceProxy must
                // keep a public constructor that takes a TSServiceName.
                Constructor constructor = proxyClass.getConstructor(new Class[]{TSServiceName.class});

                serviceProxy = (TSIServiceProxy) constructor.newInstance(new Object[]{getServiceName()});

                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class " +
                        directProxyClassName + ".", TSSystem.DEBUG_DEBUG);
            } else if (TSServiceProxy.SOAP.equalsIgnoreCase(serviceType)) {
                // While the constructor is running, serverClass is still null, so the SOAP proxy
                // receives defaultServerClass. A later setServerClass call on this object passes
                // the new value on to that proxy.
                serviceProxy = new TSIAxisServiceProxy(getServiceName(), serviceEndpoint);

                // Set the appropriate server class.
                ((TSIAxisServiceProxy) serviceProxy).setServerClass(getServerClass());

                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class " +
                        axisProxyClassName + ".", TSSystem.DEBUG_DEBUG);
            } else if (TSServiceProxy.SERVLET.equalsIgnoreCase(serviceType)) {
                serviceProxy = new TSIServletServiceProxy(getServiceName(), serviceEndpoint);

                TSSystem.println("TSServiceProxy debug: Allocated internal service proxy class " +
                        servletProxyClassName + ".", TSSystem.DEBUG_DEBUG);
            } else {
                TSSystem.println("TSServiceProxy debug: Did NOT allocate internal service proxy class " +
                        "due to invalid service type. Exception " +
                        "will be thrown.", TSSystem.DEBUG_DEBUG);

                // This exception is caught by the last clause and rethrown unchanged, without an
                // error code.
                throw new TSServiceException("Invalid service type.");
            }

            return serviceProxy;
        } catch (InstantiationException e) {
            throw new TSServiceException(80, e.getMessage());
        } catch (IllegalAccessException e) {
            throw new TSServiceException(80, e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new TSServiceException(80, e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new TSServiceException(80, e.getMessage());
        } catch (InvocationTargetException e) {
            // For the direct type, any constructor failure becomes code 82 with a classpath
            // message, and the original cause is dropped.
            if (serviceType.equalsIgnoreCase(TSServiceProxy.DIRECT)) {
                throw new TSServiceException(82,
                        "Invalid setup: your CLASSPATH is missing some jar files." +
                                " Check the configuration guide for detailed instructions.");
            } else {
                throw new TSServiceException(80, e.getMessage());
            }
        } catch (TSServiceException e) {
            throw e;
        }
    }

    /**
     * Returns a text description of this service.
     *
     * @return description of the service.
     */
    public String getTextDescription() {
        return proxy.getTextDescription();
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for input to the
     * <code>run</code> method.
     *
     * @return the set of options for input.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        // Just return the contained object's call.
        return proxy.getInputDescription();
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for output from the
     * <code>run</code> method.
     *
     * @return the set of options for output.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        // Just return the contained object's call.
        return proxy.getOutputDescription();
    }

    /**
     * Runs the specified service on the actual server represented by this proxy object.
     *
     * @param inputData  The input parameters for the service.
     * @param outputData The output data returned by the service.
     * @throws TSServiceException If something should go wrong during the use of the service.
     */
    public void run(TSServiceInputData inputData, TSServiceOutputData outputData)
            throws TSServiceException {
        try {
            // Throwable is caught so that Errors are also reported as TSServiceException. Only an
            // Exception is attached as the original cause.
            proxy.run(inputData, outputData);
        } catch (Throwable t) {
            // Report the error code from the output data, if there is any.
            int returnCode = (outputData != null) ?
                    outputData.getValueAsInteger(null, "errorCode") :
                    3;
            TSServiceException tse = new TSServiceException(returnCode);

            if (t instanceof Exception) {
                tse.setOriginalException((Exception) t);
            }

            throw tse;
        }

        // If all is well, use the return code from the service.
        int returnCode = (outputData != null) ?
                outputData.getValueAsInteger(null, "errorCode") :
                3;

        // Fail on a nonzero return code.
        if (returnCode != 0) {
            TSSystem.println("Service Proxy returned code: " + returnCode,
                    TSSystem.DEBUG_ERROR);

            throw new TSServiceException(returnCode);
        }

        return;
    }

    /**
     * Gets the name of the service to be proxied.
     *
     * @return the name of the proxied service.
     */
    public TSServiceName getServiceName() {
        return serviceName;
    }

    /**
     * Sets the server class with which the SOAP service server will obtain and process requests.
     *
     * @param serverClass the name of the server class.
     */
    public void setServerClass(String serverClass) {
        this.serverClass = serverClass;

        if (proxy instanceof TSIAxisServiceProxy) {
            ((TSIAxisServiceProxy) proxy).setServerClass(getServerClass());
        }
    }

    /**
     * Gets the server class with which the SOAP service server will obtain and process requests.
     *
     * @return the name of the server class.
     */
    public String getServerClass() {
        // With no explicit server class, the default "TSSOAPServiceServer" is returned.
        if (serverClass == null) {
            return defaultServerClass;
        } else {
            return serverClass;
        }
    }

    private TSServiceName serviceName;
    private TSIServiceProxy proxy;

    /**
     * This name is loaded by reflection for the direct type, so it must match the actual class
     * name. The other two names are used only in debug output.
     */
    private static String directProxyClassName =
            "com.ralrotro.service.client.TSIDirectServiceProxy";
    private static String axisProxyClassName =
            "com.ralrotro.service.client.TSIAxisServiceProxy";
    private static String servletProxyClassName =
            "com.ralrotro.service.client.TSIServletServiceProxy";
    private String serverClass;
    static String defaultServerClass = "TSSOAPServiceServer";
}
