/*
 * Describes a queued request that waits for a named guest on a named system to become active, and
 * carries its parameters through the work queue as XML. The first constructor stores the system,
 * guest, wait time and two YES/NO flags as string parameters, and the map constructor rebuilds an
 * instance from stored state. encodeRequest appends one RequestParameters child per parameter
 * after the base class output, and decodeRequest reads those children back into parameters under
 * their ParameterName. The guest, keyed as system.guest, is recorded as the object the request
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
 * Request that waits for a z/VM Guest on a target system to become active.
 */
@Copyright("Licensed Materials - Property of Example Holdings 5648-AE1 (c) Copyright Example Holdings 2014.  All Rights Reserved. US Government Users Restricted"
        + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Holdings.")
public class BTSQueueableRequestGuestActivateWait extends BTSQueueableRequest {

    /**
     * These keys also appear as the ParameterName attributes in the XML, and decodeRequest
     * restores values under those names, so renaming a key stops requests encoded under the old
     * name from being found by getParameterValue.
     */
    public static final String PARM_TVP_NAME = "tvpName";
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_WAIT_SECONDS = "waitSeconds";
    public static final String PARM_THROW_EXCEPTION_ON_TIMEOUT = "ThrowExceptionOnTImeout";
    public static final String PARM_USE_CONNECTABLE_SYNC_OBJECT = "UseConnectableSyncObject";

    public BTSQueueableRequestGuestActivateWait(String sysName, String guestName, String waitSeconds,
            boolean throwExceptionOnTimeout, boolean useConnectableSyncObject, BTSWorkunit workunit) {

        super(BTSQueueableRequestGuestActivateWait.class.getName(), workunit);

        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
        putParameter(PARM_WAIT_SECONDS, waitSeconds);
        // Both flags are stored as the strings "YES" or "NO", not as booleans, so every parameter
        // of this request is a String; encodeRequest relies on that when it casts each value and
        // tags it with String's class name.
        String throwException = "NO";
        if (throwExceptionOnTimeout == true) {
            throwException = "YES";
        }
        putParameter(PARM_THROW_EXCEPTION_ON_TIMEOUT, throwException);
        String useConnectableSync = "NO";
        if (useConnectableSyncObject == true) {
            useConnectableSync = "YES";
        }
        putParameter(PARM_USE_CONNECTABLE_SYNC_OBJECT, useConnectableSync);

    }

    public BTSQueueableRequestGuestActivateWait(HashMap<String, Object> map, BTSWorkunit pnt, String BTSID) {

        // All state comes from the base constructor; this class adds nothing after it.
        super(map, pnt, BTSID);

    }

    public String getSimpleName() {
        // For guest LINUX01 on system SYS1 this gives "Wait for z/VM Guest activation (LINUX01
        // (SYS1))".
        return "Wait for z/VM Guest activation (" + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")" + ")";
    }

    public String getGenericName() {
        return "Wait for z/VM Guest activation";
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
        super.encodeRequest(currXML);

        // Each parameter becomes one RequestParameters child carrying name, class and value
        // attributes, added between addChild and setParent; the same three-attribute block repeats
        // for all five parameters.
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_TVP_NAME);
        currXML.addAttr("ParameterClass", String.class.getName());
        // The cast needs the stored value to be a String; a non-String value under this key would
        // make it throw ClassCastException.
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_TVP_NAME));
        currXML.setParent();

        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_GUEST_NAME);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_GUEST_NAME));
        currXML.setParent();

        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_WAIT_SECONDS);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_WAIT_SECONDS));
        currXML.setParent();
        
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_THROW_EXCEPTION_ON_TIMEOUT);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_THROW_EXCEPTION_ON_TIMEOUT));
        currXML.setParent();
        
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_USE_CONNECTABLE_SYNC_OBJECT);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_USE_CONNECTABLE_SYNC_OBJECT));
        currXML.setParent();
        
        returnXML = currXML;

        return returnXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML;
        // Get Super first
        currXML = super.decodeRequest();

        // A null result from the base decode skips the loop and is returned as is. Otherwise
        // setChildrenList selects the RequestParameters children and setNextChildinList steps
        // through them until it returns null, putting each child's name and value back as a
        // parameter.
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
