/*
 * Builds a queued request that defines a dummy region on a DASD volume of a named system. The
 * volume is identified only by its volser, and no volume ID is stored. The value constructor
 * stores three strings, and the row constructor restores state through the superclass.
 * encodeRequest writes them after the superclass fields, and decodeRequest puts back whatever the
 * RequestParameters children hold. No object ID is registered in the type map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDVolumeDefineDummyRegion extends BTSQueueableRequest {

    /**
     * These key values are both the in-memory parameter names and the XML names, so they must stay
     * unchanged.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_DASD_REGION_NAME = "DASDRegionName";
    /**
     * The volser is stored under the key string DASDVolumeName.
     */
    public static final String PARM_DASD_VOLUME_VOLSER = "DASDVolumeName";

    public BTSQueueableRequestDASDVolumeDefineDummyRegion(String systemName,
            String DASDRegionName, String newDASDRegionNameDASDVolumeVOLSER,
            BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeDefineDummyRegion.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_REGION_NAME, DASDRegionName);
        // The third constructor argument is the value stored as the volser.
        this.putParameter(PARM_DASD_VOLUME_VOLSER, newDASDRegionNameDASDVolumeVOLSER);
    }

    /**
     * Passes the stored row data to the superclass; this class adds no parameters in this path.
     */
    public BTSQueueableRequestDASDVolumeDefineDummyRegion(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // For volser VOL1 and system S1 the text names VOL1 and then S1; the region name is not
        // included.
        return "Define Dummy Region on DASD Volume " + this.getParameterValue(PARM_DASD_VOLUME_VOLSER)
                +" in z/VM System "
                + this.getParameterValue(PARM_TVP_NAME);
    }
    @Override
    public String getGenericName() {
        return "Define Dummy Region on DASD Volume";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_DASD_REGION_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_VOLSER);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // If the superclass returns null, that null is returned and nothing is read. Otherwise
        // each RequestParameters child adds one parameter from its name and value attributes.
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
       // Returns null rather than a list; callers must handle null.
       return null;
    }
}
