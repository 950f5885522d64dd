/*
 * Builds a BTSSRFRequest scoped to one system, whose name is stored under the key "TVPname". Only
 * the String constructor sets that name, after the superclass has constructed the request. The
 * workunit-only constructor leaves it unset, and the map constructor takes it from a received map
 * and verb. No object-ID mappings are registered, and the label is constant.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all DASD Regions for a given z/VM System
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLDASDRegionGetAllSpecificInScope extends BTSSRFRequest
{
    /**
     * The system name uses the same key string as the other system-scoped requests in this
     * package.
     */
    public static final String PARM_TVP_NAME = "TVPname";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLDASDRegionGetAllSpecificInScope(BTSWorkunit container)
    {
        // Creates the request with the class name and no system name.
        super( BTSSRFRequestSQLDASDRegionGetAllSpecificInScope.class.getName(),container);
    }

    public BTSSRFRequestSQLDASDRegionGetAllSpecificInScope(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Forwards a received map and verb unchanged.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLDASDRegionGetAllSpecificInScope(String sysName, BTSWorkunit container)
    {
        // super runs first, so the system name is added to an already built request.
        super(BTSSRFRequestSQLDASDRegionGetAllSpecificInScope.class.getName(), container);

        // sysName is stored as given, with no null or empty check here.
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
        // Returns the same label whatever system was named.
        return "get all DASD Regions properties for z/VM System";
    }

}
