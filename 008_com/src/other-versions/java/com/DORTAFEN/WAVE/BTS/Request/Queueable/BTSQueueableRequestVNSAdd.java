/*
 * Queues creation of a virtual network segment, holding its name, network, netmask, broadcast,
 * default gateway, VLAN ID, description and creator as string parameters. The map constructor
 * rebuilds a stored request. encodeRequest writes every parameter as a RequestParameters XML
 * child, and decodeRequest reads them back into the map. The title uses the segment name, and
 * setObjectIDtoTypeMap registers a fixed "*" key rather than any parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSAdd extends BTSQueueableRequest {
    /**
     * The string values of these keys are what gets written as ParameterName. Changing any of them
     * means previously encoded requests decode under keys no longer looked up.
     */
    public static final String PARM_NEW_VNS_NAME = "Name";
    public static final String PARM_NEW_VNS_NETWORK = "Network";
    public static final String PARM_NEW_VNS_NETMASK = "Netmask";
    public static final String PARM_NEW_VNS_BROADCAST = "Broadcast";
    public static final String PARM_NEW_VNS_DEFAULT_GW = "DefaultGW";
    public static final String PARM_NEW_VNS_VLAN_ID = "VLANID";
    public static final String PARM_NEW_VNS_DESCRIPTION = "Desciption";
    public static final String PARM_NEW_VNS_CREATOR = "Creator";

    public BTSQueueableRequestVNSAdd(String newVNSName, String newVNSNetwork, String newVNSNetmask,
            String newVNSBroadcast, String newVNSDefaultGW, String newVNSVLANID, String newVNSDescription,
            String newVNSCreator, BTSWorkunit workunit) {
        super(BTSQueueableRequestVNSAdd.class.getName(), workunit);
        // Every argument is already a String, which matches the String cast in encodeRequest.
        putParameter(PARM_NEW_VNS_NAME, newVNSName);
        putParameter(PARM_NEW_VNS_NETWORK, newVNSNetwork);
        putParameter(PARM_NEW_VNS_NETMASK, newVNSNetmask);
        putParameter(PARM_NEW_VNS_BROADCAST, newVNSBroadcast);
        putParameter(PARM_NEW_VNS_DEFAULT_GW, newVNSDefaultGW);
        putParameter(PARM_NEW_VNS_VLAN_ID, newVNSVLANID);
        putParameter(PARM_NEW_VNS_DESCRIPTION, newVNSDescription);
        putParameter(PARM_NEW_VNS_CREATOR, newVNSCreator);
    }

    /**
     * Re-creates the request from a stored parameter map.
     *
     * @param map
     * @param workunit
     * @param className
     */
    public BTSQueueableRequestVNSAdd(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // A missing name prints as "null", giving "Add new Virtual Network Segment null".
        return "Add new Virtual Network Segment " + getParameterValue(PARM_NEW_VNS_NAME);
    }

    @Override
    public String getGenericName() {
        return "Add New Virtual Network Segment";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Adds one RequestParameters child per parameter with its name, String as class, and its
        // value. The cast needs every value to be a String.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        String tmpParmName;
        while (parmI.hasNext()) {
            tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            // Returns the cursor to the parent, so the next parameter is added as a sibling.
            currXML.setParent();
        }

        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Only runs when the superclass decoded XML. Each child's name and value are put back
            // as strings, and a repeated name keeps the last one.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // The key is the literal "*", not a parameter value, mapped with code 18.
        objectIDtoTypeMap.put("*", (short) 18);
    }
}
