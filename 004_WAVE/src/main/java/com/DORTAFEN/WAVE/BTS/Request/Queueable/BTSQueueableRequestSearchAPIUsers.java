/*
 * Carries a request to search a z/VM system for VM API users, with the system name as its only
 * parameter, and marks it global with notification to all in both constructors. Unlike the
 * requests that decode a parameter list, encodeRequest writes exactly one RequestParameters child
 * by hand. decodeRequest reads back one child and stores its value under the system-name key,
 * whatever name that child carries. The system name also keys the object map as a system object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSearchAPIUsers extends BTSQueueableRequest {

    public final static String PARM_SYSTEM_NAME = "SystemName";

    public BTSQueueableRequestSearchAPIUsers(String sysName, BTSWorkunit workunit) {
        super(BTSQueueableRequestSearchAPIUsers.class.getName(), workunit);
        this.putParameter(PARM_SYSTEM_NAME, sysName);
        // Both constructors set these two flags, so a request rebuilt from a map matches one built
        // from arguments.
        this.setAsGlobal(true);
        this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }

    public BTSQueueableRequestSearchAPIUsers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);
        this.setAsGlobal(true);
        this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }

    @Override
    public String getSimpleName() {
        return ("Search For VM API Users for z/VM System " + getParameterValue(PARM_SYSTEM_NAME));
    }

    @Override
    public String getGenericName() {
        return ("Search For VM API Users for z/VM System");
    }

    @Override
    public WAVExml encodeRequest(WAVExml xml) {
        super.encodeRequest(xml);

        // One child is written, holding the name, a String class tag and the value, which is the
        // shape decodeRequest reads back.
        xml.addChild("RequestParameters");
        xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
        xml.addAttr("ParameterClass", String.class.getName());
        // The cast throws ClassCastException if the stored value is not a String.
        xml.addAttr("ParameterValue", (String) this.getParameterValue(PARM_SYSTEM_NAME));
        xml.setParent();

        return xml;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {

            // Only one child is read, through setChild rather than the list walk, and its
            // ParameterName is not checked before the value is stored.
            currXML.setChild("RequestParameters");
            putParameter(PARM_SYSTEM_NAME, currXML.getAttr("ParameterValue"));

        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // System name SYS1 gives one entry, SYS1 mapped to the system type.
        objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
