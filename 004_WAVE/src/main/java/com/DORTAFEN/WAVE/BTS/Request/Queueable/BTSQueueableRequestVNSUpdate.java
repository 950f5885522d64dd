/*
 * Models a queued request to update an existing virtual network segment. The request carries the
 * segment ID plus its new name, addressing, VLAN, description, enabled flag and modifying user,
 * all stored as string parameters. encodeRequest writes each parameter as a RequestParameters
 * element, and decodeRequest reads them back in the same form, so a request survives the XML round
 * trip with its parameters intact. The ID is the only value that refers to the existing segment;
 * every other parameter carries the replacement value.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Exampleco 5648-AE1 (c) Copyright Exampleco Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exampleco Ltd.")
public class BTSQueueableRequestVNSUpdate extends BTSQueueableRequest
{
    /**
     * Each key value is matched literally against the ParameterName attribute on decode. Renaming
     * any constant's value orphans that parameter in requests that were already encoded.
     */
    public static final String PARM_EXISTING_VNS_ID = "ID";
    public static final String PARM_NEW_VNS_NAME = "Name";
    public static final String PARM_NEW_VNS_NETWORK = "Network";
    public static final String PARM_NEW_VNS_NETMASK = "Netmask";
    public static final String PARM_NEW_VNS_BROADCAST = "Broadcast";
    public static final String PARM_NEW_VNS_DEFAULT_GW = "DefaultGW";
    public static final String PARM_NEW_VNS_VLAN_ID = "VLANID";
    public static final String PARM_NEW_VNS_DESCRIPTION = "Desciption";
    public static final String PARM_NEW_VNS_MODIFIER = "Modifier";
    public static final String PARM_NEW_VNS_ENABLED = "Enabled";

    /**
     * All arguments except the workunit are Strings, so swapping two positional arguments still
     * compiles and silently stores each value under the wrong key.
     */
    public BTSQueueableRequestVNSUpdate(String existingVNSID, String newVNSName, String newVNSNetwork,
            String newVNSNetmask, String newVNSBroadcast, String newVNSDefaultGW, String newVNSVLANID,
            String newVNSDescription, boolean enabled, String modifierUserName, BTSWorkunit workunit) {
        super(BTSQueueableRequestVNSUpdate.class.getName(), workunit);
        this.putParameter(PARM_EXISTING_VNS_ID, existingVNSID);
        this.putParameter(PARM_NEW_VNS_NAME, newVNSName);
        this.putParameter(PARM_NEW_VNS_NETWORK, newVNSNetwork);
        this.putParameter(PARM_NEW_VNS_NETMASK, newVNSNetmask);
        this.putParameter(PARM_NEW_VNS_BROADCAST, newVNSBroadcast);
        this.putParameter(PARM_NEW_VNS_DEFAULT_GW, newVNSDefaultGW);
        this.putParameter(PARM_NEW_VNS_VLAN_ID, newVNSVLANID);
        this.putParameter(PARM_NEW_VNS_DESCRIPTION, newVNSDescription);
        this.putParameter(PARM_NEW_VNS_MODIFIER, modifierUserName);
        // The flag is stored as the text "true" or "false" so that every parameter stays a String.
        // encodeRequest relies on this when it casts each value.
        this.putParameter(PARM_NEW_VNS_ENABLED, Boolean.toString(enabled));
    }

    public BTSQueueableRequestVNSUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // The display name uses the new name, not the existing ID. For example, Name "SEG2" gives
        // "Update Virtual Network Segment SEG2", and an unset name gives "... null".
        return "Update Virtual Network Segment " + this.getParameterValue(PARM_NEW_VNS_NAME);
    }

    @Override
    public String getGenericName() {
        return "Update Virtual Network Segment";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // The base content is encoded first, and the parameter elements are then added after it on
        // the same XML object.
        super.encodeRequest(currXML);
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        while (parmI.hasNext()) {
            String tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            // A parameter value that is not a String would fail this cast. The encoded
            // ParameterClass is always String regardless of the value.
            currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
            // Returning to the parent after each parameter keeps the next RequestParameters
            // element at the same level.
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // When the base decode yields null, no parameters are read and null is returned.
            // Otherwise each RequestParameters element puts its name and value into the
            // parameters.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public List<String> maskDataFields() {
        // Returns null, so this request supplies no list of fields to mask.
        return null;
    }
}
