/*
 * Describes a queued request that dedicates a real device to a cloned guest at a given virtual
 * address on a target system. The first constructor stores four string parameters, and the map
 * constructor rebuilds an instance from stored state. encodeRequest writes each parameter through
 * encodeString after the base class output, and decodeRequest reads the RequestParameters children
 * back into parameters. The guest, keyed as system.guest, is recorded as the object the request
 * works on.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Dedicates a given RDEV to a cloned z/VM Guest.
 */
@Copyright("Licensed Materials - Property of Example Holdings 5648-AE1 (c) Copyright Example Holdings 2014.  All Rights Reserved. US Government Users Restricted"
        + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Holdings.")
public class BTSQueueableRequestGuestCloneDedicateDevice extends BTSQueueableRequest {

    /**
     * These key strings are the ParameterName values in the XML and are the names decodeRequest
     * restores parameters under.
     */
    public static final String PARM_TVP_NAME = "tvpName";
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_TARGET_RDEV = "targetRDEV";
    public static final String PARM_TARGET_VIRTUAL_ADDRESS = "targetVirtualAddress";

    /**
     * The argument targetVDEV is stored under PARM_TARGET_VIRTUAL_ADDRESS; all four values are
     * stored as passed, with no check.
     */
    public BTSQueueableRequestGuestCloneDedicateDevice(String targetSystem, String targetGuestName, String targetRDEV, String targetVDEV, BTSWorkunit workunit) {
        super(BTSQueueableRequestGuestCloneDedicateDevice.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, targetSystem);
        putParameter(PARM_GUEST_NAME, targetGuestName);
        putParameter(PARM_TARGET_RDEV, targetRDEV);
        putParameter(PARM_TARGET_VIRTUAL_ADDRESS, targetVDEV);

    }

    public BTSQueueableRequestGuestCloneDedicateDevice(HashMap<String, Object> map, BTSWorkunit pnt, String BTSID) {

        super(map, pnt, BTSID);

    }

    public String getSimpleName() {
        // For device 0.0.1234, guest LINUX02 and system SYS2 this gives "Dedicate Real Device
        // 0.0.1234 to cloned z/VM Guest LINUX02 (SYS2)".
        return "Dedicate Real Device " + getParameterValue(PARM_TARGET_RDEV) + " to cloned z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " ("
                + getParameterValue(PARM_TVP_NAME) + ")";
    }

    public String getGenericName() {
        return "Dedicate z/VM Real Device to cloned z/VM Guest";
    }

    /*
     * The target guest, identified as "system.guest", is the object of this request
     */
    public void setObjectIDtoTypeMap() {
        final String sysName = (String) getParameterValue(PARM_TVP_NAME);
        final String guestName = (String) getParameterValue(PARM_GUEST_NAME);
        objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        WAVExml returnXML;
        // The base class content is encoded first, then the four string parameters in constructor
        // order.
        super.encodeRequest(currXML);

        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_GUEST_NAME);
        encodeString(currXML, PARM_TARGET_RDEV);
        encodeString(currXML, PARM_TARGET_VIRTUAL_ADDRESS);

        // return resulting WAVExml
        returnXML = currXML;
        return returnXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML;
        // Get Super first
        currXML = super.decodeRequest();

        // A null result from the base decode skips the loop and is returned as is. Otherwise each
        // RequestParameters child is read until setNextChildinList returns null, and its name and
        // value are put back as a parameter.
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            do {
                if (currXML.setNextChildinList() != null) {
                    putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
                } else {
                    break;
                }
            } while (true);
        }

        return currXML;
    }

	@Override
	public List<String> maskDataFields() {
		// Names no parameter for masking; the result is null rather than an empty list.
		return null;
	}

}
