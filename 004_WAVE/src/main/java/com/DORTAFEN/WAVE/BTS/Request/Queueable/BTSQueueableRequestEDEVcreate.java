package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines the parameters required for an EDEV to be created in
 * z/VM.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014."
        + "  All Rights Reserved. US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class BTSQueueableRequestEDEVcreate extends BTSQueueableRequest {

    // parameter names -----------------------------------------------------
    // mandatory parameters:
    /**
     * Parameter that specifies the name of the system where the new DASD volume
     * is to be created, mandatory parameter.
     */
    public static final String PARM_TVP_NAME = "targetTVPname";
    /**
     * Parameter that specifies the address of the new DASD volume to be
     * created, mandatory parameter.
     */
    public static final String PARM_TARGET_DASD_VOLUME_ADDRESS = "tragetDASDVolumeAddress";

    // optional parameters:
    /**
     * Parameter that specifies the details of the new EDEV to be created,
     * optional parameter.
     * Descriptions details of target DASD device. HashMap that contains
     * attributes specific to EDEV type- see
     * <code>BTSCommandGeneratorCreateEDEV</code> for details of defined
     * attributes.
     */
    public static final String PARM_TARGET_DASD_VOLUME_EDEV_DETAILS = "tragetDASDVolumeEdevDetails";
    /**
     * Parameter that specifies path(s) used to access the target EDEV.
     * optional parameter.
     * List of path items used to attach target DASD device. Each path item is
     * defined as HashMap:<br>
     * pathType -mandatory parameter, specifies what kind of path entry goes in.
     * can be one of the following:
     * '<code>BTS_DASD_PATH_TYPE_IP</code>' IP based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_ISCSI</code>' ISCSI based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_FCP</code>' FCP based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_FCP_AUTO_DISCOVER</code>' FCP based path which
     * defines the minimum auto configuration required to issue the command
     * . In this case all other attributes are ignored. <br>
     * additional attributes for <code>BTS_DASD_PATH_TYPE_IP</code>:<br>
     * ipAddress - IP address of DASD server or file, mandatory
     * portnumber - port number for IP based connection, optional
     * additional attributes for <code>BTS_DASD_PATH_TYPE_ISCSI</code> :<br>
     * portAddress - ISCSI address, mandatory
     * laddr - ISCSI LUN address, mandatory
     * additional attributes for <code>BTS_DASD_PATH_TYPE_FCP</code>:<br>
     * portAddress - FCP address, mandatory
     * laddr - FCP LUN address, mandatory
     * <br>
     * additional attributes for <code>BTS_DASD_PATH_TYPE_FCP_AUTO_DISCOVER</code>:
     * lun- LUN name
     * wwpn- WWPN name
     */
    public static final String PARM_TARGET_DASD_VOLUME_EDEV_PATH = "tragetDASDVolumeEdevPath";
    /**
     * Parameter that specifies unique ID of the target EDEV created.
     * optional parameter.
     * SCSI page 83 unique device ID retrieved from device. If not specified the
     * code will try and extract this data from the device.
     */
    public static final String PARM_TARGET_DASD_VOLUME_EDEV_UNIQUE_ID = "tragetDASDVolumeEdevUniqueID";

    /**
     * Constructor of an EDEV image creation request.
     * 
     * @param systemName
     *            the name of the system to perform the create in.
     * @param DASDvolumeAddress
     *            the address of the DASD volume to be created.
     * @param EDEVdetails
     *            the details of the device to be used.
     * @param EDEVpath
     *            the path the EDEV is to use.
     * @param DASDVolumeUniqueID
     *            the UID of the EDEV to be created.
     * @param workunit
     *            the workunit this request is associated with.
     */
    public BTSQueueableRequestEDEVcreate(String systemName,
            String DASDvolumeAddress, HashMap<String, Object> EDEVdetails,
            List<String> EDEVpath, String DASDVolumeUniqueID,
            BTSWorkunit workunit) {

        // call the super constructor
        super(BTSQueueableRequestEDEVcreate.class.getName(), workunit);
        // store the input parameters
        putParameter(PARM_TVP_NAME, systemName);
        // The system name and this address together form the object key in setObjectIDtoTypeMap
        // and the text of getSimpleName, so both must be Strings.
        putParameter(PARM_TARGET_DASD_VOLUME_ADDRESS, DASDvolumeAddress);
        // The details map and path list are stored as given; encodeRequest writes them only when
        // they are non-null.
        putParameter(PARM_TARGET_DASD_VOLUME_EDEV_DETAILS, EDEVdetails);
        putParameter(PARM_TARGET_DASD_VOLUME_EDEV_PATH, EDEVpath);
        // The unique ID is optional, yet encodeRequest writes it without the null check used for
        // the details and path.
        putParameter(PARM_TARGET_DASD_VOLUME_EDEV_UNIQUE_ID, DASDVolumeUniqueID);

    }

    /**
     * Constructor of an EDEV image creation request from hashmap.
     * 
     * @param attrStrMap
     *            the strings in hashmap to use to construct.
     * @param workunit
     *            the workunit this request is associated with.
     * @param requestResultClass
     *            the name of the class to receive the results of the request.
     * 
     */
    public BTSQueueableRequestEDEVcreate(HashMap<String, Object> attrStrMap,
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
        // A null parameter appears as "null" in the concatenated text. For example, address "0100"
        // on system "ZVM1" gives "Create New EDEV 0100 in z/VM System ZVM1".
        return "Create New EDEV "
                + getParameterValue(PARM_TARGET_DASD_VOLUME_ADDRESS)
                + " in z/VM System " + getParameterValue(PARM_TVP_NAME);
    }

    /**
     * Returns a generic name for a request of this type.
     * 
     * @return a generic name for a request of this type.
     */
    @Override
    public String getGenericName() {
        return "Create New EDEV";
    }

    /**
     * Sets the connection between the object ID used in a WAVE management
     * request to the object type - used by WAVE to register the relationship
     * between this Request and the object to be managed.
     */
    @Override
    public void setObjectIDtoTypeMap() {
        // The key joins the system name and the volume address with a dot, so "ZVM1" and "0100"
        // give "ZVM1.0100". The delete and update requests use the same type code but key by the
        // volume ID alone. Both casts throw ClassCastException if a stored value is not a String.
        objectIDtoTypeMap.put((String) getParameterValue(PARM_TVP_NAME) + "."
                + (String) getParameterValue(PARM_TARGET_DASD_VOLUME_ADDRESS),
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
        encodeString(currXML, PARM_TARGET_DASD_VOLUME_ADDRESS);
        // A null details map is left out of the XML entirely, so a request decoded from that XML
        // has no details parameter.
        if (getParameterValue(PARM_TARGET_DASD_VOLUME_EDEV_DETAILS) != null) {
            encodeHashMap(currXML, PARM_TARGET_DASD_VOLUME_EDEV_DETAILS);
        }
        // A null path list is likewise left out, so the decoded request has no path parameter.
        if (getParameterValue(PARM_TARGET_DASD_VOLUME_EDEV_PATH) != null) {
            encodeList(currXML, PARM_TARGET_DASD_VOLUME_EDEV_PATH);
        }
        // This is written last, after the optional map and list, and it has no null check.
        encodeString(currXML, PARM_TARGET_DASD_VOLUME_EDEV_UNIQUE_ID);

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
        // If the superclass returns null, no parameters are read and null is passed back to the
        // caller.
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
