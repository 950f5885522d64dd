package com.ralrotro.service.server;

import com.ralrotro.licensing.TSLicenseManager;
import com.ralrotro.service.TSServiceName;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * In response to a GET or POST request, this servlet creates an object of
 * <code>TSServletHelper</code> to handle processing.
 */
public class TSServletServiceServer extends HttpServlet 
    implements TSServletServiceServerInterface {    
    /**
     * Generated serial version ID.
     */
    private static final long serialVersionUID = 5314678159957416210L;
    
    /**
     * The service name.
     */
    private TSServiceName serviceName;
    /**
     * Determines if the user has been set.
     */
    private boolean userSet;

    /**
     * Handle the initialization for this servlet.
     * 
     * @param config the servlet configuration
     * @throws ServletException upon any errors.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        try {
            // Any Throwable from the superclass init, errors included, is rethrown as a
            // ServletException carrying only its message.
            super.init(config);
        } catch (Throwable t) {
            throw new ServletException(t.getMessage());
        }    
    }

    
    /**
     * Destroy this servlet.
     */
    public void destroy() { 
    }
    
    
    /**
     * HTTP GET method implementation. It handles GET requests by simply
     * calling the doPost method.
     * 
     * @param req the HTTP request
     * @param res the HTTP response
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest req, 
        HttpServletResponse res) throws ServletException, IOException {
        // GET runs the same code as POST, so a GET request must also carry the serialized request
        // body.
        doPost(req, res);
    }

    
    /**
     * HTTP POST method implementation.
     * 
     * @param req the HTTP request
     * @param res the HTTP response
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(HttpServletRequest req, 
        HttpServletResponse res) throws ServletException, IOException {
        // The content type is set before the helper writes, since headers cannot change once the
        // response is committed.
        res.setContentType("application/java");
        // The helper runs on the container's request thread through handleRequest, not through
        // run.
        TSServletHelper helper = new TSServletHelper(this, 
            req.getInputStream(), res.getOutputStream()); 
        helper.handleRequest();
    }


    /**
     * Set the service name and initialize the license manager, based on the
     * specified service name. If user was not set yet, set user name based
     * on service name.
     * 
     * @param serviceName the service name.
     */
    public void setServiceName(TSServiceName serviceName) {
        // The name is kept on the servlet instance, and the helper reads it back right after
        // storing it.
        this.serviceName = serviceName;
        
        // The license user is taken from the first request's service name only. No code here sets
        // userSet back to false, so later names never change it.
        if (!userSet) {
            TSLicenseManager.setUserName(serviceName.getDefaultName() +
                " service user");
            TSLicenseManager.initializeLicense();
            userSet = true;
        }
    }   
    
    /**
     * @return the serviceName
     */
    public TSServiceName getServiceName() {
        return serviceName;        
    }
}
