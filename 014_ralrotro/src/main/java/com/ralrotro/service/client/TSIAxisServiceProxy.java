package com.ralrotro.service.client;

import com.ralrotro.service.TSService;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceName;
import com.ralrotro.service.TSServiceOutputData;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.option.TSOptionItemDescriptionManager;
import com.ralrotro.util.xml.TSObjectTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

/**
 * A service proxy implementation that interacts with a service via SOAP.
 */
class TSIAxisServiceProxy implements TSIServiceProxy {
    /**
     * Constructs a <code>TSServiceProxy</code> that interacts with other services via SOAP.
     *
     * @param serviceName     The name of the service we are proxying for.
     * @param serviceEndpoint The URL at which the service will be obtained, including the port and service name
     *                        specified.
     * @throws TSServiceException if URL construction fails for some reason.
     */
    public TSIAxisServiceProxy(TSServiceName serviceName, String serviceEndpoint)
            throws TSServiceException {
        // The endpoint is only parsed here. No connection is made and no call is built until
        // runRemote runs.
        this.serviceName = serviceName;
        url = null;
        call = null;

        // Create the endpoint URL.
        try {
            url = new URL(serviceEndpoint);
        } catch (MalformedURLException e) {
            // A malformed endpoint fails construction with code 81 and keeps only the message, so
            // a constructed proxy always holds a parsed URL.
            throw new TSServiceException(81, e.getMessage());
        }

        TSSystem.println("TSIAxisServiceProxy debug: Have allocated a url without any exceptions.",
                TSSystem.DEBUG_DEBUG);

        return;
    }

    /**
     * Returns a text description of this service.
     *
     * @return description of the service.
     */
    public String getTextDescription() {
        TSSystem.println("TSIAxisServiceProxy debug: About to redirect getTextDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        String description = serviceName.getServiceDescription().getTextDescription();

        TSSystem.println("TSIAxisServiceProxy debug: Have returned from getTextDescription call, value " +
                "is:\n" + description, TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for input to the  run
     * method.
     *
     * @return the set of options for input.
     */
    public TSOptionItemDescriptionManager getInputDescription() {
        TSSystem.println("TSIAxisServiceProxy debug: About to redirect getInputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = serviceName.getServiceDescription().getInputDescription();

        TSSystem.println("TSIAxisServiceProxy debug: Have returned from getInputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Obtains an options item description manager that lists the options and their descriptions for output from the
     * <code>run</code> method.
     *
     * @return the set of options for output.
     */
    public TSOptionItemDescriptionManager getOutputDescription() {
        TSSystem.println("TSIAxisServiceProxy debug: About to redirect getOutputDescription call to " +
                "actual service.", TSSystem.DEBUG_DEBUG);

        TSOptionItemDescriptionManager description = serviceName.getServiceDescription().getOutputDescription();

        TSSystem.println("TSIAxisServiceProxy debug: Have returned from getOutputDescription call.",
                TSSystem.DEBUG_DEBUG);

        return description;
    }

    /**
     * Runs the service. A <code>proxy</code> runs a service
     * via SOAP. The caller must include the option name information with the relevant library, so it can be properly
     * interpreted by the server.
     *
     * @param serviceInputData  The service input data.
     * @param serviceOutputData The service output data.
     * @throws TSServiceException If the service's <code>run</code> method throws one.
     */
    public void run(TSServiceInputData serviceInputData,
                    TSServiceOutputData serviceOutputData)
            throws TSServiceException {
        TSSystem.println("TSIAxisServiceProxy debug: About convert input data to string.",
                TSSystem.DEBUG_DEBUG);

        // Create input-driven serializer and convert data to string.
        StringBuffer inputStringBuffer = new StringBuffer();
        // The object table returned here is handed back to outputDataFromString below. Input must
        // therefore be serialized before the remote call, and the same table used to read the
        // reply.
        TSObjectTable objectTable = serviceName.getSerializer().inputDataToString(serviceInputData,
                inputStringBuffer, serviceName);

        TSSystem.println("TSIAxisServiceProxy debug: About to redirect run call to actual remote service" +
                " with converted input string:\n" + inputStringBuffer.toString() + "\n.",
                TSSystem.DEBUG_DEBUG);

        // This blocks until the SOAP reply arrives. On any setup or transport failure it throws,
        // and serviceOutputData is left untouched.
        String outputString = runRemote(inputStringBuffer.toString());

        TSSystem.println("TSIAxisServiceProxy debug: Have returned from runRemote call with output:\n"
                + outputString, TSSystem.DEBUG_DEBUG);

        // Interpret the output string.
        serviceName.getSerializer().outputDataFromString(outputString, objectTable,
                serviceOutputData, serviceName);

        return;
    }

    /**
     * Runs the service, assuming input and output data is already in string form.
     *
     * @param inputDataString The input data, as a string.
     * @return The output data as a string.
     * @throws TSServiceException if the call cannot be set up or the remote invocation fails.
     */
    protected String runRemote(String inputDataString) throws TSServiceException {
        TSSystem.println("TSIAxisServiceProxy debug: Starting run using strings.",
                TSSystem.DEBUG_DEBUG);

        try {
            // Build call object to send string to remote service.
            call = (Call) new Service().createCall();
            call.setTargetEndpointAddress(url);
            call.setOperationName("runRemote");
            // The parameter order must match the argument array passed to invoke below: the
            // service class name first, then the input string.
            call.addParameter("serviceName", XMLType.XSD_STRING,
                    ParameterMode.IN);
            call.addParameter("inputDataString", XMLType.XSD_STRING,
                    ParameterMode.IN);
            call.setReturnType(XMLType.XSD_STRING);
        } catch (ServiceException se) {
            // A ServiceException from createCall is reported with code 81. Any other setup failure
            // is reported with code 80.
            throw new TSServiceException(81, se.getMessage());
        } catch (Exception e1) {
            throw new TSServiceException(80, e1.getMessage());
        }

        TSSystem.println("TSIAxisServiceProxy debug: Have created a call and perfrmed the setup, " +
                "about to execute call.invoke.", TSSystem.DEBUG_DEBUG);

        String outputDataString = null;
        // Call the remote method.
        try {
            // The cast relies on the return type declared as XSD_STRING above. The service's full
            // class name is sent as the serviceName parameter.
            outputDataString = (String) call.invoke(new Object[]{this.serviceName.getServiceFullClassName(),
                    inputDataString});
        } catch (RemoteException re) {
            // Only RemoteException is caught here. Its message is prefixed so the failure is
            // identifiable as coming from the SOAP invocation.
            throw new TSServiceException(80, "Caught AxisException " +
                    re.getMessage());
        }
        return outputDataString;
    }

    /**
     * Sets the server class with which the SOAP service server will obtain and process requests.
     *
     * @param serverClass the name of the server class.
     */
    void setServerClass(String serverClass) {
        this.serverClass = serverClass;
    }

    /**
     * Gets the server class with which the SOAP service server will obtain and process requests.
     *
     * @return the name of the server class.
     */
    String getServerClass() {
        return this.serverClass;
    }

    private TSService service = null;
    private TSServiceName serviceName;
    private java.net.URL url;
    private org.apache.axis.client.Call call;
    private String serverClass;
}
