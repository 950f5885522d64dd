/*
 * Builds a request to check whether a given IP address and port are connectable from BTS. The
 * three constructors either leave the parameters empty, rebuild them from a map, or store the
 * address and port directly. encodeRequest writes both values after the base request, and
 * decodeRequest reads each RequestParameters child back by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestCheckPortConnectableFromBTS extends BTSSRFRequest {

	public static final String PARM_IP_ADDRESS="ipAddress" ;
	/**
	 * The port is kept as a String like the address, so nothing here parses it or checks its
	 * range.
	 */
	public static final String PARM_PORT = "port" ;


    public BTSSRFRequestCheckPortConnectableFromBTS (BTSWorkunit workunit) {
        super(BTSSRFRequestCheckPortConnectableFromBTS.class.getName(), workunit);
    }
	
	public BTSSRFRequestCheckPortConnectableFromBTS(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * Neither value is checked; an empty or null address or port goes straight into the parameter
     * store.
     */
    public BTSSRFRequestCheckPortConnectableFromBTS(String ipAddress, String port, BTSWorkunit workunit) {
        super(BTSSRFRequestCheckPortConnectableFromBTS.class.getName(), workunit);
        putParameter(PARM_IP_ADDRESS, ipAddress);
        putParameter(PARM_PORT, port);
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Nothing to do in this method.
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
        encode(currXML,PARM_IP_ADDRESS);
        encode(currXML, PARM_PORT);
		return currXML;
	}

    @Override
    public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// If super.decodeRequest returns null, no parameters are restored and null is returned to
		// the caller.
		if (currXML != null) { // read back every name/value pair from the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName" ), currXML.getAttr("ParameterValue") );
			}
		}
		return currXML;
	}

    @Override
	public String getSimpleName() {
		return "Check port availablility from BTS";
	}
}
