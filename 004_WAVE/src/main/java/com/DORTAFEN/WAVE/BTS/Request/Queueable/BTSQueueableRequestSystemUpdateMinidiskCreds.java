/*
 * Represents a request that carries a system name and three minidisk passwords for read, write and
 * multiple-write access. The constructor stores all four as parameters, or the superclass rebuilds
 * them from a stored map. encodeRequest writes every stored parameter as a String-tagged
 * RequestParameters child after the superclass part, and decodeRequest restores the children as
 * string pairs. setObjectIDtoTypeMap ties the system name to a converted system object type, and
 * maskDataFields names the three password parameters, leaving out the system name.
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

/**
 * Queueable request implementation for updating service machine minidisk passwords
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueableRequestSystemUpdateMinidiskCreds extends BTSQueueableRequest {

    /**
     * Parameter name for system name
     */
    public static final String PARM_SYSTEM_NAME = "SysName";

    /**
     * Parameter name for minidisk read password
     */
    public static final String PARM_MINIDISK_READ_PASS = "minidiskReadPass";

    /**
     * Parameter name for minidisk write password
     */
    public static final String PARM_MINIDISK_WRITE_PASS = "minidiskWritePass";

    /**
     * Parameter name for minidisk multiple write password
     */
    public static final String PARM_MINIDISK_MULTI_PASS = "minidiskMultiPass";

    /**
     * Records each of the four arguments under its own parameter name after the superclass gets
     * this class's name and the workunit.
     */
    public BTSQueueableRequestSystemUpdateMinidiskCreds(String sysName, String minidiskReadPass,
            String minidiskWritePass, String minidiskMultiPass, BTSWorkunit workunit) {

        super(BTSQueueableRequestSystemUpdateMinidiskCreds.class.getName(), workunit);

        putParameter(PARM_SYSTEM_NAME, sysName);
        putParameter(PARM_MINIDISK_READ_PASS, minidiskReadPass);
        putParameter(PARM_MINIDISK_WRITE_PASS, minidiskWritePass);
        putParameter(PARM_MINIDISK_MULTI_PASS, minidiskMultiPass);

    }

    public BTSQueueableRequestSystemUpdateMinidiskCreds(HashMap<String, Object> map, BTSWorkunit workunit,
            String className) {

        super(map, workunit, className);

    }

    @Override
    public String getSimpleName() {

        // The system name ends the text; if none is stored it reads null.
        return "Update minidisk read/write/multi passwords for service machines on "
                + getParameterValue(PARM_SYSTEM_NAME);
    }

    @Override
    public String getGenericName() {
        return "Update minidisk read/write/multi passwords for service machines";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {

        super.encodeRequest(currXML);

        // Iterates over parameter names and fetches each value again with getParameterValue, so
        // every parameter on the request, not just the four constants, is written.
        Iterator<String> parmI = getRequestParameters().keySet().iterator();
        while (parmI.hasNext()) {
            String tmpParmName = parmI.next();

            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", tmpParmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            // The cast expects String values, which holds for the four put by the constructor and
            // for anything decodeRequest reads back.
            currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
            currXML.setParent();
        }

        return currXML;

    } // encodeRequest
      /////////////////////////////////////////////////////////////

    @Override
    public WAVExml decodeRequest() {

        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                // Each RequestParameters child becomes one string name and value pair.
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }

        return currXML;

    } // decodeRequest
      // /////////////////////////////////////////////////////////////

    @Override
    public void setObjectIDtoTypeMap() {

        // The object type is obtained by converting a type name through WAVEObjectChangeDescriptor
        // rather than taken from a constant.
        short objectType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType("zVMSystem");

        String objectID = (String) getParameterValue(PARM_SYSTEM_NAME);

        // The system name is the object ID, so the request is recorded against the system whose
        // service machines it changes.
        objectIDtoTypeMap.put(objectID, objectType);

    } // setObjectIDtoTypeMap
      // /////////////////////////////////////////////////////////////

    @Override
    public List<String> maskDataFields() {
        // A new list is built on each call, so a caller changing it does not affect later calls.
        List<String> maskList = new ArrayList<String>();

        // All three password parameters are listed; the system name is the only stored parameter
        // left out.
        maskList.add(PARM_MINIDISK_WRITE_PASS);
        maskList.add(PARM_MINIDISK_MULTI_PASS);
        maskList.add(PARM_MINIDISK_READ_PASS);

        return maskList;
    }
}
