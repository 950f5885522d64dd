/*
 * Describes a queued request that clones a guest from a source system onto a target system. It
 * carries the source and target identity, the dedicated device map, the connection maps, the DASD
 * group, guest properties, password, AGC entry, domain, script name, SSH flag and BTS address. The
 * variable list of extra connections is flattened into indexed parameters plus a stored count.
 * encodeRequest reads that count back to write each indexed map, and decodeRequest reads the
 * RequestParameters children back into parameters. The target guest is recorded as the request's
 * object, and the guest password is the one field listed for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Holdings 5648-AE1 (c) Copyright Example Holdings 2014.  All Rights Reserved. US Government Users Restricted"
        + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Holdings.")
public class BTSQueueableRequestGuestClone extends BTSQueueableRequest {

    /**
     * Parameter keys; decodeRequest restores values under the ParameterName read from the XML, so
     * each key string must match what encodeRequest wrote.
     */
    public static final String PARM_ORIG_SYSTEM = "origSystem";
    public static final String PARM_ORIG_GUEST_NAME = "origGuestName";
    public static final String PARM_SHOULD_REUSE_NETWORKS = "shouldReuseNetworks";
    public static final String PARM_TARGET_SYSTEM = "targetSystem";
    public static final String PARM_TARGET_GUEST_NAME = "tragetGuestName";
    public static final String PARM_TARGET_DED_DEVICE_MAP = "dedicatedDeviceMap";
    public static final String PARM_DEFAULT_GW_CONN_MAP = "defaultGWConnMap";
    public static final String PARM_OTHER_CONN_MAP = "OtherConnMap";
    public static final String PARM_TARGET_DASD_GROUP_TYPE = "targetDASDGroupType";
    public static final String PARM_TARGET_DASD_GROUP_ID = "targetDASDGroupID";
    public static final String PARM_TARGET_SAME_DEDICATE = "tragetSameDedicate";
    public static final String PARM_GUEST_PROPERTIES_MAP = "guestProps";
    public static final String PARM_NETWORK_MAP = "networkMap";
    public static final String PARM_AGC_ENTRY = "agcEntry";
    public static final String PARM_GUEST_PASSWORD = "guestPass";
    public static final String PARM_TARGET_GUEST_DOMAIN = "targetGuestDomain";
    public static final String PARM_SCRIPT_FILENAME = "scriptName";

    public static final String PARM_SYNC_LATCH_ID = "syncLatchID";

    /**
     * The extra connection count is stored under this key as a decimal string.
     */
    public static final String PARM_NUM_OTHER_CONNS = "numberOfOtherConnections";
    public static final String PARM_CONN_VN_TYPE = "connVNType";
    public static final String PARM_CONN_VN_ID = "connVNID";
    public static final String PARM_CONN_VN_OBJECT = "connVNObject";
    public static final String PARM_CONN_VNS_ID = "connVNSID";
    public static final String PARM_CONN_PORT_TYPE = "connPortType";
    public static final String PARM_CONN_NIC = "connNIC";
    public static final String PARM_CONN_IP_ADDRESSES = "connIPAddresses";
    public static final String PARM_REGENERATE_SSH_NAME = "regenerateSSH";
    public static final String PARM_BTS_IP = "btsIP";
    
    /**
     * Holds the number of indexed extra connection maps. It is only valid in the instance that ran
     * the first constructor, so encodeRequest refreshes it from the stored count parameter.
     */
    private Integer numOtherCons = 0;

    /**
     * Build a request to clone a z/VM guest onto a target system.
     */
    public BTSQueueableRequestGuestClone(String origSystem, String origGuestName, String targetSystem, String targetGuestName, HashMap<String, Object> guestDBProperties,
    								     HashMap<String, String> conDedicatedDeviceMap, HashMap<String, String> defaultGWConnMap,
    								     List<HashMap<String, String>> otherConnMap, String shouldReuseNetworks, String targetDASDGroupID, String sameDedicate,
    								     String syncLatchID, String passowrd, String AGCEntry, String newDomain, String scriptFileName, String regenerateSSH,
    								     String btsIP, BTSWorkunit workunit){
    		
        // defaultGWConnMap and otherConnMap must be non-null, because the constructor calls size()
        // and iterator() on them; the other arguments are stored as passed.
        super(BTSQueueableRequestGuestClone.class.getName(),workunit);
        
        putParameter(PARM_ORIG_SYSTEM, origSystem);
        putParameter(PARM_ORIG_GUEST_NAME, origGuestName);
        putParameter(PARM_TARGET_SYSTEM, targetSystem);
        putParameter(PARM_TARGET_GUEST_NAME, targetGuestName);

        // The dedicated device map is always stored, but the default gateway map is stored only
        // when it has entries, so encodeRequest has to check for it before encoding.
        putParameter(PARM_TARGET_DED_DEVICE_MAP, conDedicatedDeviceMap);
        
        // start connections
        if (defaultGWConnMap.size() > 0)
        	putParameter(PARM_DEFAULT_GW_CONN_MAP, defaultGWConnMap);
        
        // otherConnMap entries are stored one at a time using indexes like "OtherConnMap0", "OtherConnMap1", etc.
        Iterator<HashMap<String, String>> otherConnI = otherConnMap.iterator();
        // The counter serves as the key suffix and, after the loop, as the stored count. Three
        // maps give the keys OtherConnMap0 through OtherConnMap2 and a count of "3", and an empty
        // list stores "0".
        numOtherCons = 0;
        while (otherConnI.hasNext()) {
        	HashMap<String, String> tmpCon = otherConnI.next();
        	putParameter(PARM_OTHER_CONN_MAP + numOtherCons, tmpCon);
        	numOtherCons++;
        }
        // store the number of otherCons
        putParameter(PARM_NUM_OTHER_CONNS, numOtherCons.toString());
        // end connections        
        
        putParameter(PARM_SHOULD_REUSE_NETWORKS, shouldReuseNetworks);
        putParameter(PARM_TARGET_DASD_GROUP_ID, targetDASDGroupID);
       
        putParameter(PARM_GUEST_PROPERTIES_MAP, guestDBProperties);

         putParameter(PARM_TARGET_SAME_DEDICATE, sameDedicate);
         
         putParameter(PARM_SYNC_LATCH_ID, syncLatchID);
         putParameter(PARM_GUEST_PASSWORD, passowrd);
         putParameter(PARM_AGC_ENTRY, AGCEntry);
         putParameter(PARM_TARGET_GUEST_DOMAIN, newDomain);
         putParameter(PARM_SCRIPT_FILENAME, scriptFileName);
         putParameter(PARM_REGENERATE_SSH_NAME, regenerateSSH);
         putParameter(PARM_BTS_IP, btsIP);
	}

    /**
     * Build clone request from an unmarshaled map
     */
    public BTSQueueableRequestGuestClone(HashMap<String, Object> map, BTSWorkunit pnt, String BTSID) {

        super(map, pnt, BTSID);

    }

    public String getSimpleName() {
        // For target LINUX02 on SYS2 cloned from LINUX01 on SYS1 this gives "Clone z/VM Guest
        // LINUX02 (SYS2) from LINUX01 (SYS1) ".
        return "Clone z/VM Guest " + getParameterValue(PARM_TARGET_GUEST_NAME) + " (" + getParameterValue(PARM_TARGET_SYSTEM) + ") " + "from " + getParameterValue(PARM_ORIG_GUEST_NAME) + " (" + getParameterValue(PARM_ORIG_SYSTEM) + ") ";
    }

    public String getGenericName() {
    	return "Clone z/VM Guest";
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        WAVExml returnXML;
        // The base class content is encoded first. The order of the parameters that follow matters
        // only to readers of the raw XML, because decodeRequest restores each parameter by name.
        super.encodeRequest(currXML);

        encodeString(currXML, PARM_ORIG_SYSTEM);
        encodeString(currXML, PARM_ORIG_GUEST_NAME);
        encodeString(currXML, PARM_TARGET_SYSTEM);
        encodeString(currXML, PARM_TARGET_GUEST_NAME);

        // The dedicatedDeviceMap and the defaultGWConnMap are their own parameters and so they are handled normally.  Each
        // otherCons entry is encoded under PARM_OTHER_CONN_MAP plus its index.
        encodeHashMap(currXML, PARM_TARGET_DED_DEVICE_MAP);
        // Absent when the constructor received an empty default gateway map, and in that case
        // nothing is written for it.
        if (getParameterValue(PARM_DEFAULT_GW_CONN_MAP) != null)
        	encodeHashMap(currXML, PARM_DEFAULT_GW_CONN_MAP);
        // An instance built from the map constructor never ran the counting loop, so its field
        // would still be 0 and no extra connection map would be written. Reading the stored count
        // fixes that; trim() tolerates surrounding spaces, and a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        Object storedCount = getParameterValue(PARM_NUM_OTHER_CONNS);
        if (storedCount != null)
        	numOtherCons = Integer.valueOf(storedCount.toString().trim());
        // Writes OtherConnMap0 up to OtherConnMap(n-1), the same keys the constructor created.
        for (int i=0; i<numOtherCons; i++) {
        	encodeHashMap(currXML, PARM_OTHER_CONN_MAP + i);
        }
        // also encode the number of other cons
        encodeString(currXML, PARM_NUM_OTHER_CONNS);
        
        encodeString(currXML, PARM_SHOULD_REUSE_NETWORKS);
        encodeString(currXML, PARM_TARGET_DASD_GROUP_ID);
        
        // encode original properties HashMap
        encodeHashMap(currXML, PARM_GUEST_PROPERTIES_MAP);

         encodeString(currXML, PARM_TARGET_SAME_DEDICATE);
         
         encodeString(currXML, PARM_SYNC_LATCH_ID);

         encodeString(currXML, PARM_GUEST_PASSWORD);
         encodeString(currXML, PARM_AGC_ENTRY);
       
         encodeString(currXML, PARM_TARGET_GUEST_DOMAIN);
        
         encodeString(currXML, PARM_SCRIPT_FILENAME);
         
         encodeString(currXML, PARM_REGENERATE_SSH_NAME);
         encodeString(currXML, PARM_BTS_IP);
       
        // return resulting WAVExml
        returnXML = currXML;
        return returnXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML;
        // Get Super first
        currXML = super.decodeRequest();

        // A null result from the base decode skips the loop and is returned as is. Otherwise every
        // RequestParameters child is walked until setNextChildinList returns null, and its
        // ParameterName and ParameterValue attributes are put back as a parameter.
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

    public void setObjectIDtoTypeMap() {
        // The object recorded is the new target guest, not the source, keyed as target system and
        // guest joined by a dot, for example "SYS2.LINUX02".
        final String sysName = (String) getParameterValue(PARM_TARGET_SYSTEM);
        final String guestName = (String) getParameterValue(PARM_TARGET_GUEST_NAME);
        objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
    }

	@Override
	public List<String> maskDataFields() {
		// Only the guest password key is listed, so it is the one parameter this request offers
		// for masking.
		List<String> maskList = new ArrayList<String>();
        maskList.add(PARM_GUEST_PASSWORD);
        return maskList;
	}

}
