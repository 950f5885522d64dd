/*
 * Builds a queued request that adds a DASD volume to a named system as spool or page space,
 * identified by both volume ID and volume name. The value constructor stores three string
 * parameters, and the row constructor restores state through the superclass. encodeRequest appends
 * those three strings after the superclass fields, and decodeRequest reads parameters back from
 * the RequestParameters children. The volume ID is registered as a DASD volume object.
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
public class BTSQueueableRequestDASDVolumeCPOWN extends BTSQueueableRequest {

    /**
     * Key strings name parameters both in memory and in the encoded XML, so their exact spelling
     * must be kept for stored requests to decode.
     */
    public static final String PARM_TVP_NAME = "targetTVPname";
    public static final String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
    public static final String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";

    public BTSQueueableRequestDASDVolumeCPOWN(String targetTVPnameID,
            String targetDASDVolumeID, String targetDASDVolumeName,
            BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeCPOWN.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, targetTVPnameID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_ID, targetDASDVolumeID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_NAME,  targetDASDVolumeName);

    }

    /**
     * Rebuild path: the stored field map, workunit and table name go to the superclass, and no
     * parameters are set here.
     */
    public BTSQueueableRequestDASDVolumeCPOWN(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // For volume name VOL1 and system S1 the text names VOL1 and then S1; the volume ID is not
        // shown.
        return "Add DASD Volume " + this.getParameterValue(PARM_TARGET_DASD_VOLUME_NAME)
                + " as spool or page"
                + " to z/VM System " + this.getParameterValue(PARM_TVP_NAME);
    }
    @Override
    public String getGenericName() {
        return "Add DASD Volume as Spool or Page";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
        // The map is keyed by the volume ID rather than the name; a non-String value makes the
        // cast throw ClassCastException.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_TARGET_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
        // All three parameters are written with encodeString, in the same order the constructor
        // stores them.
        this.encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // A null from the superclass is passed back without reading. Otherwise each child under
        // RequestParameters supplies a name and value pair, read in list order until
        // setNextChildinList returns null.
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"),
                              currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public List<String> maskDataFields(){
       // Returns null, not a list, so callers must check before iterating.
       return null;
    }
}
