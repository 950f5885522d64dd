/*
 * Represents a request to create a system from a target name and a map of settings. The
 * constructor stores both as parameters; encodeRequest writes the superclass part, then the name
 * through encodeString and the map through encodeHashMap. decodeRequest reads every
 * RequestParameters child back as a string name and value pair, and setObjectIDtoTypeMap records
 * the target name as a system object in objectIDtoTypeMap.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueableRequestSystemCreate extends BTSQueueableRequest {

    /**
     * Parameter name for system name
     */
    public static final String PARM_TARGET_SYSTEM = "targetSystem";
    /**
     * Parameter name under which the settings map is stored.
     */
    public static final String PARM_TARGET_MAP = "targetMap";

    /**
     * Stores the target name and the settings map under their two parameter names after the
     * superclass has the class name and workunit.
     */
    public BTSQueueableRequestSystemCreate(String targetSystem, HashMap<String, Object> targetMap, BTSWorkunit workunit) {

        super(BTSQueueableRequestSystemCreate.class.getName(), workunit);

        putParameter(PARM_TARGET_SYSTEM, targetSystem);
        putParameter(PARM_TARGET_MAP, targetMap);
    }

    public BTSQueueableRequestSystemCreate(HashMap<String, Object> map, BTSWorkunit workunit,
            String className) {
        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {
        // With no target name stored, the concatenation ends in the text null.
        return "Create z/VM System " + getParameterValue(PARM_TARGET_SYSTEM);
    }

    @Override
    public String getGenericName() {
        return "Create z/VM System";
    }

    @Override
    public void setObjectIDtoTypeMap() {

        String sysName = (String) getParameterValue(PARM_TARGET_SYSTEM);

        // Ties the target name to OBJECT_TYPE_SYSTEM, so the request is linked to the one system
        // it creates.
        objectIDtoTypeMap.put(sysName, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

    } // setObjectIDtoTypeMap
      // /////////////////////////////////////////////////////////////

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);

        // Name first, then the map, each with its type-specific encoder.
        encodeString(currXML, PARM_TARGET_SYSTEM);
        encodeHashMap(currXML, PARM_TARGET_MAP);

        return currXML;

    } // encodeRequest
      /////////////////////////////////////////////////////////////

    @Override
    public WAVExml decodeRequest() {

        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                // One putParameter call per child, using its ParameterName and ParameterValue
                // attributes as they are.
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }

        return currXML;

    } // decodeRequest
      // /////////////////////////////////////////////////////////////

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
