/*
 * Declares a BTSSRFRequest subclass that carries no parameters. It passes its fully qualified
 * class name or a received request map and verb to the superclass, leaves the object-ID-to-type
 * map empty and returns a fixed label. Nothing in the class narrows the request to a system, guest
 * or other scope.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all Connections
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGetAllConnections extends BTSSRFRequest
{

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGetAllConnections(BTSWorkunit container)
    {
        // The fully qualified class name is handed to the superclass, so renaming or moving the
        // class changes it.
        super( BTSSRFRequestSQLConnectionGetAllConnections.class.getName(),container);
    }

    /**
     * Wraps a received request map and verb without adding anything.
     */
    public BTSSRFRequestSQLConnectionGetAllConnections(HashMap<String, Object> bts_request, BTSWorkunit container, String verb)
    {
        super(bts_request,container,verb);
    }

    /**
     * No object-ID-to-type mappings are registered.
     */
    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns the same label for every instance.
        return "Get All connections";
    }

}
