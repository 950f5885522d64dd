/*
 * Declares a BTSSRFRequest subclass that carries no parameters of its own. Its only behaviour is
 * to identify itself to the superclass, leave the object-ID-to-type map empty and report a fixed
 * label. It can be built fresh from a workunit or rebuilt from a request map that arrived with a
 * verb.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 * BTS SRF request to get the list of COR for closed systems
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLCORListClosedSystem extends BTSSRFRequest
{

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLCORListClosedSystem(BTSWorkunit container)
    {
        // Passes the fully qualified class name to the superclass, so renaming or moving the class
        // changes that string.
        super( BTSSRFRequestSQLCORListClosedSystem.class.getName(),container);
    }

    /**
     * Rebuilds a request from an already decoded map and verb, handing both to the superclass
     * unchanged.
     */
    public BTSSRFRequestSQLCORListClosedSystem(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        super(bts_request,container,verb);
    }


    /**
     * Registers nothing, because this request has no object IDs to map to types.
     */
    @Override
    public void setObjectIDtoTypeMap()
    {
       // intentionally empty
    }


    @Override
    public String getSimpleName()
    {
        // The label is constant and does not reflect any request content.
        return "get List of Closed System COR";
    }

}
