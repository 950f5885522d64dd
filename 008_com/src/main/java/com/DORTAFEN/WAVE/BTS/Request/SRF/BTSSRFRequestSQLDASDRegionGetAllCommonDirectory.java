/*
 * Builds a BTSSRFRequest that can carry a directory identifier under "directoryID". Unlike most
 * requests in this package, its parameter constructor takes an Integer and converts it to a String
 * before storing it. The other constructors create the request without the parameter or wrap a
 * received map and verb. No object-ID mappings are registered.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all DASD Region for given common directory
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLDASDRegionGetAllCommonDirectory extends BTSSRFRequest
{
    /**
     * Key for the directory identifier, whose value is always stored in decimal String form by the
     * Integer constructor.
     */
    public static final String PARM_DIRECTORY_ID = "directoryID";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLDASDRegionGetAllCommonDirectory(BTSWorkunit container)
    {
        // No directory identifier is set on this path.
        super( BTSSRFRequestSQLDASDRegionGetAllCommonDirectory.class.getName(),container);
    }

    public BTSSRFRequestSQLDASDRegionGetAllCommonDirectory(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Takes a received map and verb unchanged, so the directoryID value there keeps whatever
        // form the map gave it.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLDASDRegionGetAllCommonDirectory(Integer directoryID, BTSWorkunit container)
    {
        // The base request is built before the converted identifier is added.
        super(BTSSRFRequestSQLDASDRegionGetAllCommonDirectory.class.getName(), container);

        // Integer.toString turns 42 into "42"; a null directoryID throws a NullPointerException
        // here, before putParameter runs.
        putParameter(PARM_DIRECTORY_ID, directoryID.toString());
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a fixed label that does not include the directory identifier.
        return "get all DASD Region for directory";
    }

}
