/*
 * Contract through which a request helper stores the service name it reads from a request and
 * later fetches it back.
 */
package com.ralrotro.service.server;

import com.ralrotro.service.TSServiceName;

public interface TSServletServiceServerInterface {
    public void setServiceName(TSServiceName serviceName);
    /**
     * The helper reads this after setServiceName to choose which service class to create.
     */
    public TSServiceName getServiceName();  
}
