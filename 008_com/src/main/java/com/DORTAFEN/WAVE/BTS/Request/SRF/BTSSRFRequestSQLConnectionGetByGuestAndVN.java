/*
 * Builds a BTSSRFRequest that can carry three parameters, a guest ID, a VN type and a VN ID, each
 * under its own key. Only the four-argument constructor sets them, once the superclass has built
 * the request. The other constructors create a request without them or wrap a received map and
 * verb. No object-ID mappings are registered, and the label is fixed.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   get connections by guest and VN
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionGetByGuestAndVN extends BTSSRFRequest
{
    /**
     * Key for the guest identifier.
     */
    public static final String PARM_GUEST_ID = "guestID";
    /**
     * Key for the VN type, which is passed as a free String and not checked against any set of
     * values here.
     */
    public static final String PARM_VN_TYPE = "vnType";
    /**
     * Key for the VN identifier.
     */
    public static final String PARM_VN_ID = "vnID";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionGetByGuestAndVN(BTSWorkunit container)
    {
        // None of the three parameters is set on this path.
        super( BTSSRFRequestSQLConnectionGetByGuestAndVN.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionGetByGuestAndVN(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Takes a received map and verb as they are; the three keys are present only if that map
        // already holds them.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionGetByGuestAndVN(String guestID, String vnType,String vnID,BTSWorkunit container)
    {
        // The base request is created before any parameter is added.
        super(BTSSRFRequestSQLConnectionGetByGuestAndVN.class.getName(), container);

        // All three values are stored as given, with no null or empty checks, so a missing
        // argument still produces an entry.
        putParameter(PARM_GUEST_ID, guestID);
        putParameter(PARM_VN_TYPE, vnType);
        putParameter(PARM_VN_ID, vnID);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a constant label that does not include the guest or VN values.
        return "get connections by guest and VN";
    }

}
