/*
 * Builds a BTSSRFRequest identified by its class name, with at most one parameter, a connection ID
 * under "connID". The String constructor sets that ID after the superclass has built the request.
 * The other constructors leave parameters to the caller or to a received map. No object IDs are
 * registered, and the display label is fixed.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get connection
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGet extends BTSSRFRequest
{
    /**
     * Key for the connection ID; readers of the parameter should use this constant so the literal
     * stays in one place.
     */
    public static final String PARM_CONNECTION_ID = "connID";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGet(BTSWorkunit container)
    {
        // No connection ID is set on this path.
        super( BTSSRFRequestSQLConnectionGet.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionGet(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        // Wraps a received request map and verb unchanged.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionGet(String conn, BTSWorkunit container)
    {
        // super must run first, so the connection ID is added to an already built request.
        super(BTSSRFRequestSQLConnectionGet.class.getName(), container);

        // The ID is stored as given, a String, with no null or empty check here.
        putParameter(PARM_CONNECTION_ID, conn);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // The returned label ends with a trailing space, and display code receives it exactly as
        // written.
        return "get connection ";
    }

}
