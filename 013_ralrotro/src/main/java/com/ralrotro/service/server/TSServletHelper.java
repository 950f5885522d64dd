package com.ralrotro.service.server;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.util.TSSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * This handles a single request sent to the servlet.
 * This class helps the TSServletServiceServer class: it reads the service
 * name and the service data from the request, runs the service and writes
 * the result to the response.
 */
public class TSServletHelper implements Runnable {

    /**
     * The service data string.
     */
    protected String serviceData;
    /**
     * The output data string.
     */
    protected String outputDataString;

    /**
     * The server that handles the request.
     */
    protected TSServletServiceServerInterface server;

    /**
     * The input stream.
     */
    private InputStream inStream;

    /**
     * The output stream.
     */
    private OutputStream outStream;

    /**
     * Constructor
     * 
     * @param server the server
     * @param inStream the input stream
     * @param outStream the output stream
     */
    public TSServletHelper(TSServletServiceServerInterface server, 
        InputStream inStream, OutputStream outStream) {
        // One helper serves exactly one request. Its streams belong to that request.
        setServer(server);
        setInStream(inStream);
        setOutStream(outStream);
    }

    /**
     * Create the service object whose class is named by the service name
     * of the server.
     * 
     * @return a service object
     */
    protected TSService createHandingService() throws 
        InstantiationException,
        IllegalAccessException,
        ClassNotFoundException,
        NoSuchMethodException, 
        InvocationTargetException {
        
        TSService service;
        // The class name comes from the server, and fetchGraphData sets it. So this method is only
        // meaningful after the request has been read.
        TSSystem.useReflection("com.ralrotro.service.analysis.server.TSAnalysisService");
        TSSystem.useReflection("com.ralrotro.service.layout.server.TSLayoutService");
        TSSystem.checkReflection(getServer().getServiceName()
            .getServiceFullClassName());

        // The class needs a public no-argument constructor. A new service object is made for every
        // request.
        service = (TSService) Class.forName(getServer().getServiceName()
            .getServiceFullClassName()).getConstructor().newInstance();
        return service;
    }    
 
    /**
     * Handle the request for this client connection.
     */
    public void handleRequest() throws IOException {    
        // This must run first, because it stores the service name that createHandingService uses
        // to pick the class.
        fetchGraphData();         
        try {
            TSService service = createHandingService();
            setOutputDataString(service.runRemote(getServiceData()));
            // The response is written only after the service has run. On a reflection failure, the
            // unchecked TSServiceException leaves the output stream untouched.
            storeGraphData();
        } catch (InstantiationException ie) {
            throw new TSServiceException(
                80,
                ie.getMessage());
        } catch (IllegalAccessException iae) {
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
    
    /**
     * Runnable implementation for this class.
     */
    public void run() {
        try {
            // Only IOExceptions are logged. A TSServiceException is unchecked and propagates out
            // of run.
            handleRequest();
        } catch (IOException e) {
            TSSystem.printException(e);
        }
    }    
                            
    /**
     * Read the service name and the service data from the given serialized
     * input stream.
     */
    public void fetchGraphData() throws IOException {
        ObjectInputStream ois;
        
        try {
            // Deserialization is limited to the classes isRequestClass accepts. Anything else is
            // rejected before an instance of it is built.
            ois = new ObjectInputStream(getInStream()) {
                protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                    Class<?> cls = super.resolveClass(desc);
                    if (!isRequestClass(cls)) {
                        throw new InvalidClassException(desc.getName(),
                            "Unexpected class in service request");
                    }
                    return cls;
                }
            };
            // The stream order is fixed: a TSServiceName first, then a String holding the service
            // data. A client must write them in that order.
            TSServiceName serviceName = (TSServiceName) ois.readObject();
            
            // Let the server remember the major service type.
            getServer().setServiceName(serviceName);
            
            // Assign the data string.
            setServiceData((String) ois.readObject());
        } catch (ClassNotFoundException e) {
            TSServiceException se = new TSServiceException(
                80,
                e.getMessage());
            // The original exception is kept, so its cause stays available to callers.
            se.setOriginalException(e);
            throw se;
        }
    }   
    
    /**
     * Determines whether the given class may appear in a service request.
     */
    private static boolean isRequestClass(Class<?> cls) {
        // The middle test accepts TSServiceName and its supertypes. The last test accepts its
        // subtypes.
        return cls == String.class
            || cls.isAssignableFrom(TSServiceName.class)
            || TSServiceName.class.isAssignableFrom(cls);
    }

    /**
     * The server side execution gets input data string,
     * this method enables hierarchy servlet servers get the input data string.
     * 
     * @return the serviceData
     */
    public String getServiceData() {
        return serviceData;
    }   
    
    /**
     * Store the output data string into the given serialized output stream.
     */
    public void storeGraphData() throws IOException {
        ObjectOutputStream oos;

        // A new ObjectOutputStream writes its own stream header, so the response holds one header
        // followed by one String.
        oos = new ObjectOutputStream(getOutStream());
        oos.writeObject(getOutputDataString());

        // ObjectOutputStream buffers its output, so without the flush the result could stay
        // unsent. The stream is left open.
        oos.flush();
    }
    
    /**
     * @return the server
     */
    protected TSServletServiceServerInterface getServer() {
        return server;
    }
    /**
     * @param server the server to set
     */
    protected void setServer(TSServletServiceServerInterface server) {
        this.server = server;
    }
    /**
     * @param serviceData the serviceData to set
     */
    protected void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }   
    
    /**
     * @return the outputDataString
     */
    protected String getOutputDataString() {
        return outputDataString;
    }
    /**
     * @param outputDataString the outputDataString to set
     */
    protected void setOutputDataString(String outputDataString) {
        this.outputDataString = outputDataString;
    }    

    /**
     * @return the inStream
     */
    protected InputStream getInStream() {
        return inStream;
    }

    /**
     * @param inStream the inStream to set
     */
    protected void setInStream(InputStream inStream) {
        this.inStream = inStream;
    }

    /**
     * @return the outStream
     */
    protected OutputStream getOutStream() {
        return outStream;
    }

    /**
     * @param outStream the outStream to set
     */
    protected void setOutStream(OutputStream outStream) {
        this.outStream = outStream;
    }
}
