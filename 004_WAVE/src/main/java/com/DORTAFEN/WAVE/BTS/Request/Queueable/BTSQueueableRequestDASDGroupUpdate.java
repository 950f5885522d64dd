package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * A store-and-forward queueable work unit that can update a DASD group.
 * <p>
 * BTSWorkunit Parameters
 * <li>systemName           - String -> Name of z/VM TVP where the DASD group resides.</li>
 * <li>DASDGroupName        - String -> Name of DASD group to updarte.</li>
 * <li>DASDGroupDesc        - String -> New description to associate with this DASD group.</li>
 * <li>DASDGroupVdevRange   - String -> New range of VDEV for this DASD group.</li>
 * <li>WAVEUserName         - String -> WAVE user ID that is updating the DASD group.</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestDASDGroupUpdate extends BTSQueueableRequest {
    public static final String PARM_TVP_NAME                     = "systemName";             // String -> Name of z/VM TVP
    public static final String PARM_DASD_GROUP_NAME              = "DASDGroupName";          // String -> Name of DASD group to update
    public static final String PARM_NEW_DASD_GROUP_DESC          = "DASDGroupDesc";          // String -> New ddescription of the DASD group
    public static final String PARM_NEW_DASD_GROUP_VDEV_RANGE    = "DASDGroupVdevRange";     // String -> New range of VDEVs
    public static final String PARM_UPDATING_WAVE_USER_NAME      = "WAVEUserName";           // String -> WAVE user performing the request
    /**
     * Create a store and forward workunit that can update a DASD group for a given z/VM TVP.
     * @param systemName         String -> name of the z/VM TVP where the DASD group resides.
     * @param DASDGroupName      String -> name of the DASD group to update
     * @param DASDGroupDesc      String -> descript of the DASD group
     * @param DASDGroupVrange    String -> range of VDEVs
     * @param WAVEUserName       String -> name of WAVE user requesting the update
     * @param workunit           BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestDASDGroupUpdate(String systemName, String DASDGroupName, String DASDGroupDesc, String DASDGroupVrange, String WAVEUserName, BTSWorkunit workunit) {
        // The request type is the fully qualified class name, so moving or renaming this class
        // changes it.
        super(BTSQueueableRequestDASDGroupUpdate.class.getName(),workunit);
        putParameter(PARM_TVP_NAME,                         systemName);
        putParameter(PARM_DASD_GROUP_NAME,                  DASDGroupName);
        putParameter(PARM_NEW_DASD_GROUP_DESC,              DASDGroupDesc);
        putParameter(PARM_NEW_DASD_GROUP_VDEV_RANGE,        DASDGroupVrange);
        putParameter(PARM_UPDATING_WAVE_USER_NAME,          WAVEUserName);
    }

    /**
     * Rebuilds the request from a stored map, passing the given class name through.
     */
    public BTSQueueableRequestDASDGroupUpdate(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }

    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // A missing group or TVP name is printed as "null".
        return "Update DASD Group " + this.getParameterValue(PARM_DASD_GROUP_NAME)
                + " in z/VM System "    + this.getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Update DASD Group";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // The key is "<TVP>.<group>" with type code 13, identical to the create and delete
        // requests for the same group. For example, "SYS1" and "GRP1" give "SYS1.GRP1".
        objectIDtoTypeMap.put(this.getParameterValue(PARM_TVP_NAME) + "." + this.getParameterValue(PARM_DASD_GROUP_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Only these five parameters are written. Any other parameter put on the request is lost
        // once it is encoded.
        super.encodeRequest(currXML);
        encodeString(currXML, PARM_TVP_NAME);
        encodeString(currXML, PARM_DASD_GROUP_NAME);
        encodeString(currXML, PARM_NEW_DASD_GROUP_DESC);
        encodeString(currXML, PARM_NEW_DASD_GROUP_VDEV_RANGE);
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
            // Parameters are restored by their stored names, so these key strings must not change
            // while encoded requests may still be decoded.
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
        // Nothing is masked, and null is returned instead of an empty list.
        return null;
    }

}
