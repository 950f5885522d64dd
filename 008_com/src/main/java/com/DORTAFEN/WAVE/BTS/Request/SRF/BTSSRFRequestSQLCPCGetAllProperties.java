/*
 * Builds a BTSSRFRequest that can carry one parameter, a CPC name stored under PARM_CPC_NAME. Only
 * the String constructor sets that parameter. The other two constructors either create a request
 * without it or wrap a received map and verb as they are.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all Properties for a CPC
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLCPCGetAllProperties extends BTSSRFRequest
{
    /**
     * Key under which the CPC name is stored; code reading the parameter back should use this
     * constant rather than repeating the literal.
     */
    public static final String PARM_CPC_NAME = "cpcName";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLCPCGetAllProperties(BTSWorkunit container)
    {
        // This path sets no CPC name; the request starts with only what the superclass puts in
        // place.
        super( BTSSRFRequestSQLCPCGetAllProperties.class.getName(),container);
    }

    public BTSSRFRequestSQLCPCGetAllProperties(HashMap<String,Object> bts_request, BTSWorkunit container,String verb)
    {
        // Reuses a received map and verb without adding or checking the CPC name.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLCPCGetAllProperties(String cpc, BTSWorkunit container)
    {
        // The superclass constructor runs first, and only then is the CPC name added; the value is
        // not checked here for null or empty.
        super( BTSSRFRequestSQLCPCGetAllProperties.class.getName(),container);

        putParameter(PARM_CPC_NAME, cpc);
    }

    /**
     * No object-ID-to-type entries are registered.
     */
    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // The label stays the same whichever CPC name was set.
        return "get all properties for CPC";
    }

}
