/*
 * Builds a queued request that assigns a DASD region to a DASD group on a named system. The region
 * name, volume ID, target group ID and enq list are held as named parameters. The request is
 * either built from these values directly or rebuilt from a stored database row. encodeRequest
 * writes the superclass fields and then the five parameters to XML, and decodeRequest reads
 * parameters back from the RequestParameters children of the superclass result.
 * setObjectIDtoTypeMap registers only the volume ID, typed as a DASD volume.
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
public class BTSQueueableRequestDASDRegionAssignToGroup extends BTSQueueableRequest {

    /**
     * These key strings are used both to store parameters and to name them in the XML, so changing
     * a value stops requests that were already encoded from decoding under the same key.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_DASD_VOLUME_ID = "DASDVolumeID";
    public static final String PARM_DASD_REGION_NAME = "DASDRegionName";
    public static final String PARM_NEW_DASD_GROUP_ID = "DASDGroupID";
    public static final String PARM_ENQ_LIST = "enqList";

    public BTSQueueableRequestDASDRegionAssignToGroup(String systemName,
            String DASDVolumeID, String DASDRegionName, String DASDGroupID,
            List<String> enqList, BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDRegionAssignToGroup.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_VOLUME_ID, DASDVolumeID);
        this.putParameter(PARM_DASD_REGION_NAME, DASDRegionName);
        this.putParameter(PARM_NEW_DASD_GROUP_ID, DASDGroupID);
        this.putParameter(PARM_ENQ_LIST, enqList);
    }

    /**
     * Rebuild path: passes the stored field map, workunit and table name to the superclass
     * unchanged and sets no parameters itself.
     */
    public BTSQueueableRequestDASDRegionAssignToGroup(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // For region R1, group G1 and system S1 the text names R1, then G1, then S1; the volume ID
        // and enq list do not appear in it.
        return "Assign Region " + this.getParameterValue(PARM_DASD_REGION_NAME)
                + " to DASD Group " + this.getParameterValue(PARM_NEW_DASD_GROUP_ID)
                + " in z/VM System " + this.getParameterValue(PARM_TVP_NAME);
    }
    public String getGenericName() {
        return "Assign Region to DASD Group";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
        // The map is keyed by the volume ID, not by the region or group; the cast throws
        // ClassCastException if that parameter holds a non-String object.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_ID);
        this.encodeString(currXML, PARM_DASD_REGION_NAME);
        this.encodeString(currXML, PARM_NEW_DASD_GROUP_ID);
        // The enq list is the only parameter written with encodeList, because it was stored as a
        // List.
        this.encodeList(currXML, PARM_ENQ_LIST);
        return currXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // A null from the superclass leaves nothing to read and is returned as is. Otherwise each
        // RequestParameters child is visited in order until setNextChildinList returns null, and
        // its name and value attributes are put back as a parameter.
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
       // Returns null, not a list, so any caller must check for null before iterating.
       return null;
    }
}
