/*
 * Models a queued request to delete a virtual network segment, carrying the segment's ID and name
 * as string parameters. One constructor builds the request from those values and a workunit, and
 * the other rebuilds it from a map. encodeRequest writes each parameter as a RequestParameters
 * child of the XML, and decodeRequest reads those children back into the parameters, so the two
 * methods must stay symmetric. setObjectIDtoTypeMap records the segment ID under the VNS object
 * type.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Exampleco 5648-AE1 (c) Copyright Exampleco Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exampleco Ltd.")
public class BTSQueueableRequestVNSRemove extends BTSQueueableRequest
{
    /**
     * These key values are written into ParameterName on encode and used again as keys on decode.
     * Changing either value stops requests that were already encoded from restoring under the
     * constant.
     */
    public static final String PARM_EXISTING_VNS_ID = "ID";
    public static final String PARM_EXISTING_VNS_NAME = "vnsName";

    public BTSQueueableRequestVNSRemove(String exisitingVNSID, String existingVNSName, BTSWorkunit workunit) {
        // The class name passed to the base constructor identifies the request type, and the map
        // constructor receives it back as className.
        super(BTSQueueableRequestVNSRemove.class.getName(), workunit);
        this.putParameter(PARM_EXISTING_VNS_ID, exisitingVNSID);
        this.putParameter(PARM_EXISTING_VNS_NAME, existingVNSName);
    }
    public BTSQueueableRequestVNSRemove(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
    }
    @Override
    public String getSimpleName() {
        // A missing name is concatenated as "null". For example, vnsName "SEG1" gives "Delete
        // Virtual Network Segment SEG1".
        return "Delete Virtual Network Segment " + this.getParameterValue(PARM_EXISTING_VNS_NAME);
    }

    @Override
    public String getGenericName() {
        return "Delete Virtual Network Segment";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        while (parmI.hasNext()) {
            String tmpParmName = parmI.next();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            // The cast needs every parameter value to be a String, and ParameterClass is always
            // recorded as String to match. The constructor stores only String arguments.
            currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            // Parameters are restored only when the base decode returns XML. When it returns null,
            // nothing is read and null is passed back.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // The key is the ID parameter, so that parameter should be set or decoded before this
        // method runs.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_EXISTING_VNS_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
