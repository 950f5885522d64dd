/*
 * Builds a queued request that defines a new region on a DASD volume of a named system. It carries
 * the volume ID, volser, new region name, device type, requested size and real device, all as
 * strings. The full constructor takes every value. A shorter constructor stores only the system
 * and volume and fills the other five with empty strings, and a third restores from a stored
 * database row. encodeRequest writes all seven parameters in a fixed order after the superclass
 * fields, and decodeRequest reads them back from the RequestParameters children. The volume ID is
 * registered as a DASD volume object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDVolumeDefineRegion extends BTSQueueableRequest {

    /**
     * Key strings are used both for stored parameters and for XML names, so they must keep their
     * exact values for encoded requests to decode.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_DASD_VOLUME_ID = "DASDVolumeID";
    public static final String PARM_NEW_REGION_NAME = "newDASDRegionName";
    public static final String PARM_DASD_VOLUME_DEVTYPE = "DASDVolumeDevType";
    /**
     * The requested size is held as a string, not a number; no parsing happens in this class.
     */
    public static final String PARM_DASD_REGION_REQUESTED_SIZE = "DASDRegionRequestedSize";
    public static final String PARM_DASD_VOLSER = "dasdVolumeSer";
    public static final String PARM_DASD_VOLDEV = "dasdVolumerdev";

    /**
     * The argument order differs from the key constants: the volser comes third, before the region
     * name, and the real device comes last after the size.
     */
    public BTSQueueableRequestDASDVolumeDefineRegion(String systemName,
            String DASDVolumeID, String dasdVolumeSer ,String newDASDRegionName,
            String DASDVolumeDevType, String dasdRegionRequetedSize, String dasdVolumeRdev,
            BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeDefineRegion.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_VOLUME_ID, DASDVolumeID);
        this.putParameter(PARM_DASD_VOLSER, dasdVolumeSer);
        this.putParameter(PARM_NEW_REGION_NAME,  newDASDRegionName);
        this.putParameter(PARM_DASD_VOLUME_DEVTYPE,  DASDVolumeDevType);
        this.putParameter(PARM_DASD_REGION_REQUESTED_SIZE,  dasdRegionRequetedSize);
        this.putParameter(PARM_DASD_VOLDEV, dasdVolumeRdev);
    }
    // Only system and volume are known; all other parameters are left empty
    public BTSQueueableRequestDASDVolumeDefineRegion(String systemName,
                                                     String DASDVolumeID,
                                                    BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeDefineRegion.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_DASD_VOLUME_ID, DASDVolumeID);
        // Empty strings rather than nulls are stored, so each of the seven keys that encodeRequest
        // writes is present for this form too.
        this.putParameter(PARM_DASD_VOLSER, "");
        this.putParameter(PARM_NEW_REGION_NAME,  "");
        this.putParameter(PARM_DASD_VOLUME_DEVTYPE,  "");
        this.putParameter(PARM_DASD_REGION_REQUESTED_SIZE,  "");
        this.putParameter(PARM_DASD_VOLDEV, "");
    }

    /**
     * Rebuild path: the superclass receives the stored row data unchanged, and no parameters are
     * set here.
     */
    public BTSQueueableRequestDASDVolumeDefineRegion(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // For volume ID V1 and system S1 the text names V1 and then S1; the new region name and
        // size do not appear.
        return "Define Region on DASD Volume " + this.getParameterValue(PARM_DASD_VOLUME_ID)
                + " in z/VM System " + this.getParameterValue(PARM_TVP_NAME);
    }
    public String getGenericName() {
        return "Define DASD Region on DASD Volume";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
        // The volume ID is registered as a DASD volume object; the cast throws ClassCastException
        // if a non-String is stored under that key.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Order: system, volume ID, volser, region name, device type, requested size, real device,
        // matching the order in which the full constructor stores them.
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_ID);
        this.encodeString(currXML, PARM_DASD_VOLSER);
        this.encodeString(currXML, PARM_NEW_REGION_NAME);
        this.encodeString(currXML, PARM_DASD_VOLUME_DEVTYPE);
        this.encodeString(currXML, PARM_DASD_REGION_REQUESTED_SIZE);
        this.encodeString(currXML, PARM_DASD_VOLDEV);


        return currXML;
    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // A null superclass result is returned without reading parameters. Otherwise each
        // RequestParameters child is visited until setNextChildinList returns null. Its name and
        // value attributes are put as a parameter, so all seven keys come back only if they were
        // encoded.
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
       // Returns null instead of a list, so any caller must check for null before iterating.
       return null;
    }
}
