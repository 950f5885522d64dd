package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * A store-and-forward queueable work unit that can remove an inconsistent DASD group.
 * <p>
 * BTSWorkunit Parameters
 * <li>systemName           - String -> Name of z/VM TVP where the DASD group resides.</li>
 * <li>DASDGroupName        - String -> Name of DASD group to remove.</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDGroupRemoveInconsist extends BTSQueueableRequest {
    public static final String PARM_TVP_NAME                     = "systemName";             // String -> Name of z/VM TVP
    public static final String PARM_DASD_GROUP_NAME              = "DASDGroupName";          // String -> Name of DASD group to remove
    /**
     * Create a store and forward workunit that can remove an inconsistent DASD group.
     * @param systemName         String -> name of the z/VM TVP where the DASD group resides.
     * @param DASDGroupName      String -> name of the DASD group to remove
     * @param workunit           BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestDASDGroupRemoveInconsist(String systemName, String DASDGroupName,  BTSWorkunit workunit) {
        // The fully qualified class name becomes the request type. Renaming the class changes it
        // for new requests.
        super(BTSQueueableRequestDASDGroupRemoveInconsist.class.getName(),workunit);
        putParameter(PARM_TVP_NAME,                         systemName);
        putParameter(PARM_DASD_GROUP_NAME,                  DASDGroupName);
    }

    /**
     * Rebuilds the request from a stored map with the caller's class name.
     */
    public BTSQueueableRequestDASDGroupRemoveInconsist(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }

    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // A missing parameter is printed as "null" in the display name.
        return "Remove Inconsist DASD Group " + this.getParameterValue(PARM_DASD_GROUP_NAME)
                + " in z/VM System "    + this.getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Remove Inconsist DASD Group";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // The key is "<TVP>.<group>" with type code 13, the same form the other DASD group
        // requests use. For example, "SYS1" and "GRP1" give "SYS1.GRP1".
        objectIDtoTypeMap.put(this.getParameterValue(PARM_TVP_NAME) + "." + this.getParameterValue(PARM_DASD_GROUP_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Only the TVP and group name are encoded. No user name is stored for this request.
        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_DASD_GROUP_NAME);
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null) {
            currXML.setChildrenList("RequestParameters");
            // Every RequestParameters child is restored under the name found in the XML.
            while(currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public List<String> maskDataFields() {
        // No field is listed for masking, and the return is null, not an empty list.
        return null;
    }

}
