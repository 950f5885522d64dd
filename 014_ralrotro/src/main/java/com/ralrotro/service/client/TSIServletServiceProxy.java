package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;
import com.ralrotro.util.xml.TSObjectTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A service proxy implementation that interacts with a service via an HTTP servlet. The service proxy
 * writes the request to an object stream on a connection to the servlet URL.
 */
class TSIServletServiceProxy implements TSIServiceProxy {
    /**
     * Constructs a <code>TSServiceProxy</code> that interacts with other services via a servlet.
     * @param serviceName The name of the service we are proxying for.
     * @param serviceEndpoint The URL at which the service will be obtained, including the port and service name
     * specified.
     * @throws TSServiceException if URL construction fails for some reason.
     */
    public TSIServletServiceProxy(TSServiceName serviceName, String serviceEndpoint)
            throws TSServiceException {
        this.serviceName = serviceName;
        url = null;

        // Create the servlet URL.
        try {
            // A malformed endpoint fails construction with code 81, matching the SOAP proxy, so a
            // constructed proxy always holds a parsed URL.
            url = new URL(serviceEndpoint);
        } catch (MalformedURLException e) {
            throw new TSServiceException(81, e.getMessage());
        }

        TSSystem.println("TSIServletServiceProxy debug: Have allocated a url without any exceptions.",
                TSSystem.DEBUG_DEBUG);

        return;
    }

    /**
     * Returns a text description of this service.
     * @return description of the service.
     */
    public String getTextDescription() {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getTextDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        String description = serviceName.getServiceDescription().getTextDescription();

        TSSystem.println("TSIServletServiceProxy debug: Have returned from getTextDescription call, value " +
                "is:\n" + description, TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for input to the
     * <code>run</code> method.
     * @return the set of options for input.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getInputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = serviceName.getServiceDescription().getInputDescription();

        TSSystem.println("TSIServletServiceProxy debug: Have returned from getInputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for output from the
     * <code>run</code> method.
     * @return the set of options for output.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        TSSystem.println("TSIServletServiceProxy debug: About to redirect getOutputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = serviceName.getServiceDescription().getOutputDescription();

        TSSystem.println("TSIServletServiceProxy debug: Have returned from getOutputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Runs the service. A <code>proxy</code> runs a service via http servlet. The caller must include the option name
     * information with the relevant library, so it can be properly interpreted by the server.
     * @param serviceInputData  The service input data.
     * @param serviceOutputData The service output data.
     * @throws TSServiceException If the service's <code>run</code> method throws one.
     */
    public void run(TSServiceInputData serviceInputData,
                    TSServiceOutputData serviceOutputData)
            throws TSServiceException {
        TSSystem.println("TSIServletServiceProxy debug: About convert input data to string.",
                TSSystem.DEBUG_DEBUG);

        // Create input-driven serializer and convert data to string.
        StringBuffer inputStringBuffer = new StringBuffer(1024 * 16);
        // The buffer starts at 1024 * 16 = 16384 characters and grows beyond that if the
        // serialized input is longer. The returned object table must be passed to
        // outputDataFromString below.
        TSObjectTable objectTable = serviceName.getSerializer().inputDataToString(serviceInputData,
                inputStringBuffer, serviceName);

        // The guard avoids concatenating the entire input into a message when DEBUG_DEBUG is off.
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("TSIServletServiceProxy debug: About to redirect run call to actual remote service" +
                    " with converted input string:\n" + inputStringBuffer.toString() + "\n.",
                    TSSystem.DEBUG_DEBUG);
        }
        // The string is built once and sent. The buffer is kept only for the length printed below.
        String inputString = inputStringBuffer.toString();
        String outputString = runRemote(inputString);
        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG)) {
            TSSystem.println("TSIServletServiceProxy debug: Have returned from runRemote call with output:\n"
                    + outputString, TSSystem.DEBUG_DEBUG);
            // This prints input and output sizes as "input:output", e.g. "16384:2048".
            TSSystem.println(inputStringBuffer.length() + ":" +
                    outputString.length(), TSSystem.DEBUG_DEBUG);
        }

        // Interpret the output string.
        serviceName.getSerializer().outputDataFromString(outputString, objectTable,
                serviceOutputData, serviceName);

        return;
    }

    /**
     * Runs the service, assuming input and output data is already in string form.
     * @param inputDataString The input data, as a string.
     * @return The output data as a string.
     * @throws TSServiceException if the connection or the object streams fail.
     */
    protected String runRemote(String inputDataString) throws TSServiceException {
        TSSystem.println("TSIServletServiceProxy debug: Starting run using strings.",
                TSSystem.DEBUG_DEBUG);

        Object obj = null;

        // Open a Url connection to the servlet URL.
        try {
            // With an http URL, enabling output below makes this a POST request.
            URLConnection connection = url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Caching is disabled so every run reaches the servlet rather than a cached response.
            connection.setUseCaches(false);
            // This marks the request body as a Java object stream rather than form or text data.
            connection.setRequestProperty("Content-Type", "application/java");

            ObjectOutputStream outStream;
            OutputStream os = connection.getOutputStream();
            outStream = new ObjectOutputStream(os);
            // The write order is the wire format: the TSServiceName object first, then the input
            // string. TSServiceName must be serializable, otherwise writeObject throws an
            // IOException that is reported as code 81.
            outStream.writeObject(serviceName);
            outStream.writeObject(inputDataString);
            outStream.flush();
            // The request body is finished before the response is requested, because
            // getInputStream below sends the request and waits for the reply.
            os.close();

            String returnString;
            ObjectInputStream inStream;
            InputStream is = connection.getInputStream();
            // The reply is read through a stream that resolves no class other than String.
            inStream = createResponseStream(is);
            // Only a string or null can come back. Any other object needs its class resolved, is
            // refused, and surfaces as an IOException with code 81.
            returnString = (String) inStream.readObject();
            connection.getInputStream().close();
            return returnString;
        } catch (IOException e) {
            // Connection, stream and rejected-class failures get code 81. An unresolvable class
            // gets code 80.
            throw new TSServiceException(81,
                    e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new TSServiceException(80,
                    e.getMessage());
        }
    }

    /**
     * Creates an object stream for reading the servlet response, which only accepts string content.
     * @param is the underlying input stream.
     * @return the object input stream.
     * @throws IOException if the stream header cannot be read.
     */
    private static ObjectInputStream createResponseStream(InputStream is) throws IOException {
        // The anonymous subclass restricts which classes the response may instantiate.
        return new ObjectInputStream(is) {
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                // The check compares class names before any class is loaded, so arrays, enums and
                // every non-String type are rejected.
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected response type");
                }
                return super.resolveClass(desc);
            }

            // Dynamic proxy classes are refused outright, whatever interfaces they list.
            protected Class<?> resolveProxyClass(String[] interfaces)
                    throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected response type");
            }
        };
    }

    private TSService service;
    private TSServiceName serviceName;
    private java.net.URL url;
}
