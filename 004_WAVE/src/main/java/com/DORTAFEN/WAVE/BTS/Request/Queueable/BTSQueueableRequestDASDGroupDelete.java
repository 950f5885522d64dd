package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * A store-and-forward queueable work unit that can delete a DASD group.
 * <p>
 * BTSWorkunit Parameters
 * <li>systemName           - String -> Name of z/VM TVP where the DASD group resides.</li>
 * <li>DASDGroupName        - String -> Name of DASD group to delete.</li>
 * <li>WAVEUserName         - String -> WAVE user ID that is deleting the DASD group.</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDGroupDelete extends BTSQueueableRequest {
    public static final String PARM_TVP_NAME                     = "systemName";             // String -> Name of z/VM TVP
    public static final String PARM_DASD_GROUP_NAME              = "DASDGroupName";          // String -> Name of DASD group to delete
    public static final String PARM_UPDATING_WAVE_USER_NAME      = "WAVEUserName";           // String -> WAVE user performing the request
    /**
     * Create a store and forward workunit that can delete a DASD group.
     * @param systemName         String -> name of the z/VM TVP where the DASD group resides.
     * @param DASDGroupName      String -> name of the DASD group to delete
     * @param WAVEUserName       String -> name of WAVE user requesting the delete
     * @param workunit           BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestDASDGroupDelete(String systemName, String DASDGroupName, String WAVEUserName, BTSWorkunit workunit) {
        // The request type is this class's fully qualified name, so it changes if the class is
        // renamed or moved.
        super(BTSQueueableRequestDASDGroupDelete.class.getName(),workunit);
        putParameter(PARM_TVP_NAME,                         systemName);
        putParameter(PARM_DASD_GROUP_NAME,                  DASDGroupName);
        putParameter(PARM_UPDATING_WAVE_USER_NAME,          WAVEUserName);
    }

    public BTSQueueableRequestDASDGroupDelete(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        // Rebuilds the request from a stored map, keeping the supplied class name.
        super(map,workunit,className);
    }

    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // Either name shows as "null" if its parameter is missing.
        return "Delete DASD Group " + this.getParameterValue(PARM_DASD_GROUP_NAME)
                + " in z/VM System "    + this.getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Delete DASD Group";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // Same "<TVP>.<group>" key and type code 13 as the create and update requests. For
        // example, "SYS1" and "GRP1" give "SYS1.GRP1".
        objectIDtoTypeMap.put(this.getParameterValue(PARM_TVP_NAME) + "." + this.getParameterValue(PARM_DASD_GROUP_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Exactly these three parameters are encoded. Anything else put on the request is not
        // written.
        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_DASD_GROUP_NAME);
        encodeString(currXML, PARM_UPDATING_WAVE_USER_NAME);
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null) {
            currXML.setChildrenList("RequestParameters");
            // Restores each child by its stored name, so the key strings above must stay the same
            // for encoded requests to decode.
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
        // Nothing is masked, and the method returns null rather than an empty list.
        return null;
    }

}
