/*
 * Builds a BTSSRFRequest scoped to one system, whose name is stored under the key "TVPname". Only
 * the String constructor sets that name. The workunit-only constructor creates a request without
 * it, and the map constructor takes whatever the received map holds. The class adds no object-ID
 * mappings and reports a fixed label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all connections in a system
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGetAll extends BTSSRFRequest
{
    /**
     * The system name travels under this key, the same string that other requests in this package
     * use for a system name.
     */
    public static final String PARM_TVP_NAME = "TVPname";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGetAll(BTSWorkunit container)
    {
        // Starts a request with the class name and no system name.
        super( BTSSRFRequestSQLConnectionGetAll.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionGetAll(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Forwards a received map and verb unchanged.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionGetAll(String sysName, BTSWorkunit container)
    {
        // The base request is built before the system name is added, so putParameter acts on an
        // initialised object.
        super(BTSSRFRequestSQLConnectionGetAll.class.getName(), container);

        // sysName is stored without validation, so a null or empty name reaches the request as it
        // is.
        putParameter(PARM_TVP_NAME, sysName);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a constant label that does not name the system.
        return "get All connections in system";
    }

}
