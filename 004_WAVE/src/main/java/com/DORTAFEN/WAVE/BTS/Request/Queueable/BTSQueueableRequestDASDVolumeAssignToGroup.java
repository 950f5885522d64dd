/*
 * Builds a queued request that assigns a whole DASD volume to a new DASD group on a named system.
 * It also records the volume device type and the user name of whoever created the request. The
 * value constructor stores five string parameters and the database-row constructor restores state
 * through the superclass. encodeRequest writes all five parameters as strings, with no list, and
 * decodeRequest repopulates parameters from the RequestParameters children. The volume ID is the
 * one object registered in the ID-to-type map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDVolumeAssignToGroup extends BTSQueueableRequest {

    /**
     * The key values are written into and read back from XML, so they must stay stable for stored
     * requests to decode.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_DASD_VOLUME_ID = "DASDVolumeID";
    public static final String PARM_DASD_VOLUME_DEVTYPE = "DASDVolumeDevtype";
    public static final String PARM_NEW_DASD_GROUP = "NewDASDGroup";
    /**
     * This key holds the creatingWAVEUserName constructor argument.
     */
    public static final String PARM_UPDATING_WAVE_USER_NAME = "WAVEUserName";

    public BTSQueueableRequestDASDVolumeAssignToGroup(String systemName,
            String DASDVolumeID, String DASDVolumeDevType,
            String newDASDGroup, String creatingWAVEUserName, BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeAssignToGroup.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_VOLUME_ID, DASDVolumeID);
        this.putParameter(PARM_DASD_VOLUME_DEVTYPE, DASDVolumeDevType);
        this.putParameter(PARM_NEW_DASD_GROUP,  newDASDGroup);
        this.putParameter(PARM_UPDATING_WAVE_USER_NAME,  creatingWAVEUserName);

    }

    /**
     * Rebuild path from a stored row; parameters are restored by the superclass, not here.
     */
    public BTSQueueableRequestDASDVolumeAssignToGroup(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // The order here differs from the other titles: for volume V1, system S1 and group G1 the
        // text names V1, then S1, then G1.
        return "Assign DASD Volume " + this.getParameterValue(PARM_DASD_VOLUME_ID)
                + " in z/VM System " + this.getParameterValue(PARM_TVP_NAME)
                + " to DASD Group " + this.getParameterValue(PARM_NEW_DASD_GROUP);
    }
    public String getGenericName() {
        return "Assign DASD Volume to DASD Group";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
        // The volume ID is registered as a DASD volume object; the cast throws ClassCastException
        // if the stored value is not a String.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_ID);
        this.encodeString(currXML, PARM_DASD_VOLUME_DEVTYPE);
        this.encodeString(currXML, PARM_NEW_DASD_GROUP);
        // The user name is serialized along with the operational parameters, so it survives a
        // decode.
        this.encodeString(currXML, PARM_UPDATING_WAVE_USER_NAME);
        return currXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // Null from the superclass means no XML is present, so nothing is read and null is
        // returned. Otherwise each RequestParameters child contributes one parameter, taken from
        // its ParameterName and ParameterValue attributes.
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"),
                              currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    public List<String> maskDataFields(){
       // Returns null, not a list, so callers must check for null before iterating.
       return null;
    }
}
