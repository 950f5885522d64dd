package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines the parameters - stores the input parameters required for
 * an EDEV to be deleted in z/VM.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014."
        + "  All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class BTSQueueableRequestEDEVdelete extends BTSQueueableRequest {

    // parameter names -----------------------------------------------------
    // mandatory parameters:
    /**
     * Parameter that specifies the name of the system where the DASD volume
     * is to be deleted, mandatory parameter.
     */
    public static final String PARM_TVP_NAME = "targetTVPname";
    /**
     * Parameter that specifies the ID of the DASD volume to be deleted,
     * mandatory parameter.
     */
    public static final String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
    /**
     * Parameter that specifies the name of the DASD volume to be deleted.
     * optional parameter, empty accepted.
     */
    public static final String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";

    /**
     * Constructor of an DASD volume deletion request.
     * 
     * @param systemName
     *            the name of the system to perform the delete in.
     * @param DASDvolumeID
     *            the ID of the DASD volume to be deleted.
     * @param DASDvolumeName
     *            the name of the DASD volume to be deleted.
     * @param workunit
     *            the workunit this request is associated with.
     */
    public BTSQueueableRequestEDEVdelete(String systemName,
            String DASDvolumeID, String DASDvolumeName, BTSWorkunit workunit) {

        // call the super constructor
        super(BTSQueueableRequestEDEVdelete.class.getName(), workunit);
        // store the input parameters
        putParameter(PARM_TVP_NAME, systemName);
        // The volume ID alone becomes the object key in setObjectIDtoTypeMap, so it must be a
        // String and must identify the volume without the system name.
        putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDvolumeID);
        // The name is optional and may be empty; encodeRequest writes it unconditionally.
        putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDvolumeName);

    }

    /**
     * Constructor of an DASD volume deletion request from hashmap.
     * 
     * @param attrStrMap
     *            the strings in hashmap to use to construct.
     * @param workunit
     *            the workunit this request is associated with.
     * @param requestResultClass
     *            the name of the class to receive the results of the request.
     * 
     */
    public BTSQueueableRequestEDEVdelete(HashMap<String, Object> attrStrMap,
            BTSWorkunit workunit, String requestResultClass) {
        // call the super constructor
        super(attrStrMap, workunit, requestResultClass);
    }

    /**
     * Returns a simple name for the request.
     * 
     * @return a simple name of the request.
     */
    @Override
    public String getSimpleName() {
        // Only the ID and system appear in this text; the volume name is not shown. For example,
        // ID "VOL1" on "ZVM1" gives "Delete EDEV VOL1 in z/VM System ZVM1".
        return "Delete EDEV " + getParameterValue(PARM_TARGET_DASD_VOLUME_ID)
                + " in z/VM System " + getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Returns a generic name for a request of this type.
     * 
     * @return a generic name for a request of this type.
     */
    @Override
    public String getGenericName() {
        // This is the fixed label for every request of this type, independent of the parameters.
        return "Delete DASD volume.";
    }

    /**
     * Sets the connection between the object ID used in a WAVE management
     * request to the object type - used by WAVE to register the relationship
     * between this Request and the object to be managed.
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // The key is the bare volume ID with no system prefix, unlike the create request's
        // "system.address" key. The cast needs a String value.
        objectIDtoTypeMap.put(
                (String) getParameterValue(PARM_TARGET_DASD_VOLUME_ID),
                WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
    }

    /**
     * Encodes this request into the Request Parameters XML of the input XML.
     * 
     * @param currXML
     *            the XML into which to encode this object and its data.
     * @return the XML with added information about this request object.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // call the super class
        super.encodeRequest(currXML);

        // add the parameters of this object
        encodeString(currXML, PARM_TVP_NAME);
        // These three strings are written in a fixed order. Decoding restores them by the
        // ParameterName attribute, not by their position.
        encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
        encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);

        // return the XML
        return currXML;
    }

    /**
     * Retrieves the data from all parameters in this request.
     */
    @Override
    public WAVExml decodeRequest() {
        // decode request XML from super class
        WAVExml currXML = super.decodeRequest();
        // With a null result from the superclass, nothing is decoded and null is returned.
        if (currXML != null) {
            // decode parameters from XML
            // set name as the root of parameters
            currXML.setChildrenList("RequestParameters");
            // iterate over all nodes underneath that parent representing the
            // parameter values
            while (currXML.setNextChildinList() != null) {
                // get the attribute value and store the parameter value
                putParameter(currXML.getAttr("ParameterName"),
                        currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    /**
     * Returns the list of data fields in this request that are to be masked.
     * 
     * @return List of data fields in this request that are to be masked.
     */
    @Override
    public List<String> maskDataFields() {
        // no parameter needs masking
        return null;
    }

}
