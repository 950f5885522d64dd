/*
 * Builds a queued request that removes a DASD region from its DASD group on a named system. It
 * carries the system name, volume ID, region name and enq list, but no group ID. Parameters are
 * set by the value constructor or restored through the database-row constructor. They are then
 * serialized by encodeRequest in the order stored and read back by decodeRequest. No object is
 * registered in the ID-to-type map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDRegionUnassignFromGroup extends BTSQueueableRequest {

    /**
     * The same key strings name the parameters in memory and in the encoded XML.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_DASD_VOLUME_ID = "DASDVolumeID";
    public static final String PARM_DASD_REGION_NAME = "DASDRegionName";
    public static final String PARM_ENQ_LIST = "enqList";

    public BTSQueueableRequestDASDRegionUnassignFromGroup(String systemName,
            String DASDVolumeID, String DASDRegionName,
            List<String> enqList, BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDRegionUnassignFromGroup.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_VOLUME_ID, DASDVolumeID);
        this.putParameter(PARM_DASD_REGION_NAME, DASDRegionName);
        this.putParameter(PARM_ENQ_LIST, enqList);
    }

    /**
     * Passes the stored row data to the superclass and sets no parameters here.
     */
    public BTSQueueableRequestDASDRegionUnassignFromGroup(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // No group name appears in the text because this request holds no group parameter; for
        // region R1 on system S1 it names R1 and then S1.
        return "Unassign DASD Region " + this.getParameterValue(PARM_DASD_REGION_NAME)
                + " from DASD Group"
                + " in z/VM System " + this.getParameterValue(PARM_TVP_NAME);
    }
    public String getGenericName() {
        return "Unassign DASD Region from DASD Group";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_ID);
        this.encodeString(currXML, PARM_DASD_REGION_NAME);
        // The enq list is written with encodeList after the three string parameters.
        this.encodeList(currXML, PARM_ENQ_LIST);
        return currXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // When the superclass returns null, no parameters are read. Otherwise the name and value
        // attributes of each child under RequestParameters become a parameter, in list order.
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
       // Returns null rather than a list; any caller must handle null.
       return null;
    }
}
