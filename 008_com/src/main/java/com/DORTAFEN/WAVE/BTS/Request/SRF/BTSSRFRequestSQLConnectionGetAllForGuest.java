/*
 * Builds a BTSSRFRequest carrying a guest name, set only by the String constructor. The name is
 * stored under the literal key "TVPname", the same key string used for system names elsewhere in
 * this package. The other constructors create a request without the name or wrap a received map
 * and verb. No object-ID mappings are added.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get all connections for a guest
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGetAllForGuest extends BTSSRFRequest
{
    /**
     * The constant is named for a guest, but the stored key string is "TVPname", and any reader
     * must look the value up by that string.
     */
    public static final String PARM_GUEST_NAME = "TVPname";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGetAllForGuest(BTSWorkunit container)
    {
        // No guest name is set on this path.
        super( BTSSRFRequestSQLConnectionGetAllForGuest.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionGetAllForGuest(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Reuses a received map and verb; a guest name is present only if that map already
        // contains it.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionGetAllForGuest(String guestName, BTSWorkunit container)
    {
        // The base request is built first and the guest name is added afterwards.
        super(BTSSRFRequestSQLConnectionGetAllForGuest.class.getName(), container);

        // guestName is stored as passed, with no check for null or empty.
        putParameter(PARM_GUEST_NAME, guestName);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a fixed label that does not include the guest name.
        return "get AGC entry";
    }

}
