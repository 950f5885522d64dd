/*
 * Defines a parameterless BTSSRFRequest subclass that supplies only its class name, an empty
 * object-ID-to-type mapping and a fixed label. One constructor starts a new request from a
 * workunit, and the other wraps a received request map and verb.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all CPCs
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLCPCGetAll extends BTSSRFRequest
{

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLCPCGetAll(BTSWorkunit container)
    {
        // The fully qualified class name is what the superclass receives here, so moving or
        // renaming the class alters it.
        super( BTSSRFRequestSQLCPCGetAll.class.getName(),container);
    }

    /**
     * Forwards an existing request map and its verb untouched, and adds no parameters.
     */
    public BTSSRFRequestSQLCPCGetAll(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        super(bts_request,container,verb);
    }

    /**
     * Leaves the object-ID-to-type map empty.
     */
    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns the same constant label for every instance.
        return "get all CPCS";
    }

}
