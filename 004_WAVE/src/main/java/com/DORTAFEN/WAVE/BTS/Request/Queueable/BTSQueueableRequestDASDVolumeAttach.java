/*
 * Builds a queued request that attaches a DASD volume to a named user on a target system. An
 * optional persist flag controls whether the attach persists. Two value constructors differ only
 * in whether that flag is supplied or defaults to false, and a third restores the request from a
 * stored database row. encodeRequest writes four string parameters and then the flag through
 * encodeBoolean. decodeRequest reads parameters back from the RequestParameters children of the
 * superclass XML. Only the volume ID is registered in the ID-to-type map.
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
public class BTSQueueableRequestDASDVolumeAttach extends BTSQueueableRequest {

    /**
     * Public constant with the value SYSTEM; no method shown here reads it.
     */
    static public final String TARGET_ATTACH_SYSTEM = "SYSTEM";

    /**
     * These key strings are written into the XML and matched on decode exactly as spelled, so
     * their values must not change once requests are stored.
     */
    public static final String PARM_TVP_NAME = "targetTVPname";
    public static final String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
    public static final String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
    public static final String PARM_TARGET_ATTACH_USER = "tragetAttachUser";
    /**
     * Both value constructors always store a boolean under this key: the four-argument form stores
     * false, and the other stores the caller's value.
     */
    public static final String PARM_ATTACH_PERSIST = "attachPersist";    // true or false

    public BTSQueueableRequestDASDVolumeAttach(String targetTVPnameID,
            String targetDASDVolumeID, String targetDASDVolumeName,
            String attachUser, BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeAttach.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, targetTVPnameID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_ID, targetDASDVolumeID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_NAME,  targetDASDVolumeName);
        this.putParameter(PARM_TARGET_ATTACH_USER,  attachUser);
        // Defaults the persist flag to false, so encodeBoolean always has a value to write for
        // requests built this way.
        this.putParameter(PARM_ATTACH_PERSIST,  false);
    }
    /**
     * Same as the constructor above, with the attach persist flag given explicitly.
     *
     * @param targetTVPnameID
     * @param targetDASDVolumeID
     * @param targetDASDVolumeName
     * @param attachUser
     * @param persit  whether the attach persists
     * @param targetWorkunit
     */

    public BTSQueueableRequestDASDVolumeAttach(String targetTVPnameID,
                                               String targetDASDVolumeID, String targetDASDVolumeName,
                                               String attachUser, boolean persit, BTSWorkunit targetWorkunit) {
        super(BTSQueueableRequestDASDVolumeAttach.class.getName(), targetWorkunit);

        this.putParameter(PARM_TVP_NAME, targetTVPnameID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_ID, targetDASDVolumeID);
        this.putParameter(PARM_TARGET_DASD_VOLUME_NAME,  targetDASDVolumeName);
        this.putParameter(PARM_TARGET_ATTACH_USER,  attachUser);
        this.putParameter(PARM_ATTACH_PERSIST,  persit);
    }


    /**
     * Restores the request from a stored row through the superclass; no parameter, including the
     * persist flag, is set here.
     */
    public BTSQueueableRequestDASDVolumeAttach(HashMap<String, Object> fieldMapFromDatabase,
            BTSWorkunit workunitSelectedByDBField, String tableName) {
        super(fieldMapFromDatabase, workunitSelectedByDBField, tableName);
    }

    public String getSimpleName() {
        // For volume name VOL1, user U1 and system S1 this produces text with VOL1, then U1, then
        // S1 in parentheses after an opening parenthesis and a space. The volume name is used, not
        // the volume ID.
        return "Attach DASD Volume " + this.getParameterValue(PARM_TARGET_DASD_VOLUME_NAME)
                + " to " + this.getParameterValue(PARM_TARGET_ATTACH_USER)
                + "( " + this.getParameterValue(PARM_TVP_NAME) + ")";
    }

    @Override
    public String getGenericName() {
        return "Attach DASD Volume";
    }

    @SuppressWarnings("unchecked")
    public void setObjectIDtoTypeMap() {
        // Keyed by the volume ID, not the volume name shown in the title; the cast throws
        // ClassCastException if a non-String is stored there.
        this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_TARGET_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
        this.encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
        this.encodeString(currXML, PARM_TARGET_ATTACH_USER);
        // The flag is the one parameter in this request written with encodeBoolean rather than
        // encodeString.
        this.encodeBoolean(currXML, PARM_ATTACH_PERSIST);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        // If the superclass returns null, nothing is read and null is returned. Otherwise the
        // children under RequestParameters are walked until setNextChildinList returns null. Each
        // child's name and value attributes are put as a parameter, including the persist flag
        // under its attachPersist key.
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
       // Returns null rather than a list; callers must allow for that.
       return null;
    }
}
