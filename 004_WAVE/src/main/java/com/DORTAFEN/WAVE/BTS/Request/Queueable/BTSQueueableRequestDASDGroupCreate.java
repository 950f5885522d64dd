package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * A store-and-forward queueable work unit that can create a new DASD group.
 * <p>
 * BTSWorkunit Parameters
 * <li>systemName           - String -> Name of z/VM TVP where the DASD group should be created.</li>
 * <li>DASDGroupName        - String -> Name of DASD group to create.</li>
 * <li>DASDGroupDesc        - String -> Description to associate with this new DASD group.</li>
 * <li>DASDGroupVdevRange   - String -> Range of VDEV to add to this new DASD group.</li>
 * <li>WAVEUserName         - String -> WAVE user ID that is creating the new DASD group.</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDGroupCreate extends BTSQueueableRequest {
    public static final String PARM_TVP_NAME                     = "systemName";             // String -> Name of z/VM TVP
    public static final String PARM_NEW_DASD_GROUP_NAME          = "DASDGroupName";          // String -> Name of DASD group to create
    public static final String PARM_NEW_DASD_GROUP_DESC          = "DASDGroupDesc";          // String -> Description of new DASD group
    public static final String PARM_NEW_DASD_GROUP_VDEV_RANGE    = "DASDGroupVdevRange";     // String -> Range of VDEVs
    public static final String PARM_CREATING_WAVE_USER_NAME      = "WAVEUserName";           // String -> WAVE user performing the request
    /**
     * Create a store and forward workunit that can create a DASD group for a given z/VM TVP.
     * @param systemName        String -> name of the z/VM TVP where the DASD group should be created.
     * @param DASDGroupName     String -> name of the new DASD group
     * @param DASDGroupDesc     String -> description of the DASD group
     * @param DASDGroupVrange   String -> range of VDEVs
     * @param WAVEUserName      String -> WAVE user performing the request
     * @param workunit          BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestDASDGroupCreate(String systemName, String DASDGroupName, String DASDGroupDesc, String DASDGroupVrange, String WAVEUserName, BTSWorkunit workunit) {
        // The fully qualified class name is recorded as the request type, so moving or renaming
        // the class changes it.
        super(BTSQueueableRequestDASDGroupCreate.class.getName(),workunit);
        putParameter(PARM_TVP_NAME,                         systemName);
        putParameter(PARM_NEW_DASD_GROUP_NAME,              DASDGroupName);
        putParameter(PARM_NEW_DASD_GROUP_DESC,              DASDGroupDesc);
        putParameter(PARM_NEW_DASD_GROUP_VDEV_RANGE,        DASDGroupVrange);
        putParameter(PARM_CREATING_WAVE_USER_NAME,          WAVEUserName);
    }

    /**
     * Rebuilds the request from a stored map, with the class name supplied by the caller.
     */
    public BTSQueueableRequestDASDGroupCreate(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }

    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // A missing TVP or group name appears as "null" in the text.
        return "Create new DASD Group " + this.getParameterValue(PARM_NEW_DASD_GROUP_NAME)
                + " in z/VM System "    + this.getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Create New DASD Group";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // The key is "<TVP>.<group>". For example, TVP "SYS1" and group "GRP1" give "SYS1.GRP1",
        // tagged with type code 13. The delete, update and remove-inconsistent requests build the
        // same key for the same group.
        objectIDtoTypeMap.put(this.getParameterValue(PARM_TVP_NAME) + "." + this.getParameterValue(PARM_NEW_DASD_GROUP_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Only these five parameters are encoded. Any other parameter put on this request is not
        // written and will not survive encoding.
        super.encodeRequest(currXML);
        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_NEW_DASD_GROUP_NAME);
        encodeString(currXML, PARM_NEW_DASD_GROUP_DESC);
        encodeString(currXML, PARM_NEW_DASD_GROUP_VDEV_RANGE);
        encodeString(currXML, PARM_CREATING_WAVE_USER_NAME);
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null) {
            // Decoding is generic: every RequestParameters child is restored under its own name,
            // not just the five encoded above.
            currXML.setChildrenList("RequestParameters");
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
        // No field is listed for masking, and the result is null, not an empty list.
        return null;
    }
}
