/*
 * Builds a BTSSRFRequest that can carry one VNS identifier under the key "VNSid". Only the String
 * constructor sets it, after the superclass has built the request. The workunit-only and map-based
 * constructors leave that parameter to later calls or to the received map. The object-ID-to-type
 * map stays empty, and the label is constant.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all connections associated with a VNS
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGetAllForVNS extends BTSSRFRequest
{
    /**
     * Key holding the VNS identifier; note the mixed case of the literal "VNSid", which lookups by
     * string must match exactly.
     */
    public static final String PARM_VNS_ID = "VNSid";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGetAllForVNS(BTSWorkunit container)
    {
        // Creates the request without a VNS identifier.
        super( BTSSRFRequestSQLConnectionGetAllForVNS.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionGetAllForVNS(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        // Forwards a received map and verb without adding a VNS identifier.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionGetAllForVNS(String vns, BTSWorkunit container)
    {
        // super runs first, so the identifier is added to an already constructed request.
        super(BTSSRFRequestSQLConnectionGetAllForVNS.class.getName(), container);

        // The identifier is stored as a String exactly as given, with no null check here.
        putParameter(PARM_VNS_ID, vns);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns the same label whichever VNS was set.
        return "get connection for VNS";
    }

}
