/*
 * Builds a BTSSRFRequest that can carry two parameters: a system name under "TVPname" and an IP
 * address under "IP". Only the three-argument constructor fills them in. The other constructors
 * create a request without them or wrap a received map and verb unchanged. The object-ID-to-type
 * map is left empty.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 ********************************************************************************
 *   check whether an IP exists in a system
 * This is a BTS request for the SRF service
 ********************************************************************************
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLConnectionCheckIPExists extends BTSSRFRequest
{
    /**
     * The system name is stored under this key, which differs from the Java argument name sysName.
     */
    public static final String PARM_TVP_NAME = "TVPname";
    /**
     * Key holding the IP address string; the address format is not checked in this class.
     */
    public static final String PARM_IP = "IP";

    /*
     ****************************************************************************
     *  methods
     ****************************************************************************
     */

    public BTSSRFRequestSQLConnectionCheckIPExists(BTSWorkunit container)
    {
        // Creates the request with the class name only; neither the system name nor the IP is set
        // on this path.
        super( BTSSRFRequestSQLConnectionCheckIPExists.class.getName(),container);
    }

    public BTSSRFRequestSQLConnectionCheckIPExists(HashMap<String,Object> bts_request, BTSWorkunit container, String verb)
    {
        // Passes a received map and verb straight through; whether both parameters are present
        // depends on that map.
        super(bts_request,container,verb);
    }

    public BTSSRFRequestSQLConnectionCheckIPExists(String sysName, String ip, BTSWorkunit container)
    {
        // The base request must exist before parameters can be added, so super comes first and
        // both puts follow it.
        super(BTSSRFRequestSQLConnectionCheckIPExists.class.getName(), container);

        putParameter(PARM_TVP_NAME, sysName);
        // Both values are stored as given, with no null or format checks in this constructor.
        putParameter(PARM_IP, ip);
    }

    @Override
    public void setObjectIDtoTypeMap()
    {
        // intentionally empty
    }

    @Override
    public String getSimpleName()
    {
        // Returns a constant label that does not include the system name or IP.
        return "get AGC entry";
    }

}
