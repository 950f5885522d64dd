package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class defines the parameters required to perform an EDEV update
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestEDEVupdate extends BTSQueueableRequest {


    // parameter names -----------------------------------------------------
    // mandatory parameters:
    /**
     * Parameter that specifies the name of the system where the DASD volume is
     * to be updated, mandatory parameter.
     */
    public static final String PARM_TVP_NAME = "targetTVPname";
    /**
     * Parameter that specifies the ID of the DASD volume to be updated,
     * mandatory parameter.
     */
    public static final String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
    
    /**
     * Parameter that specifies the name of the DASD volume, mandatory parameter.
     */
    public static final String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";

    
    // optional parameters:
    /**
     * Parameter that specifies path(s) used to access the target EDEV. optional
     * parameter. List of path items used to attach target DASD device. Each
     * path item is defined as HashMap:<br>
     * pathType -mandatory parameter, specifies what kind of path entry goes in.
     * can be one of the following: '<code>BTS_DASD_PATH_TYPE_IP</code>'
     * IP based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_ISCSI</code>' ISCSI based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_FCP</code>' FCP based path, <br>
     * '<code>BTS_DASD_PATH_TYPE_FCP_AUTO_DISCOVER</code>' FCP based path which
     * defines the minimum auto configuration required to issue the command .
     * In this case all other attributes are ignored. <br>
     * additional attributes for <code>BTS_DASD_PATH_TYPE_IP</code>:<br>
     * ipAddress - IP address of DASD server or file, mandatory portnumber -
     * port number, optional additional attributes for
     * <code>BTS_DASD_PATH_TYPE_ISCSI</code> :<br>
     * portAddress - ISCSI address, mandatory laddr - ISCSI LUN address,
     * mandatory additional attributes for <code>BTS_DASD_PATH_TYPE_FCP</code>
     * :<br>
     * portAddress - FCP address, mandatory laddr - FCP LUN address, mandatory
     * <br>
     * additional attributes for
     * <code>BTS_DASD_PATH_TYPE_FCP_AUTO_DISCOVER</code>: lun- LUN name wwpn-
     * WWPN name
     */
    public static final String PARM_TARGET_DASD_VOLUME_EDEV_PATH = "tragetDASDVolumeEdevPath";

    
    
	/**
	 * This constructor instantiates the parameters required to perform an EDEV
	 * update
	 * 
	 * @param tvpName
	 *            String to represent the name of the system where the EDEV is
	 *            updated.
	 * @param DASDvolumeID
	 *            String to represent the ID of the disk drive.
	 * @param DASDvolumeName
	 *            String to represent the name of the disk drive.
	 * @param EDEVpath
	 *            the path(s) the EDEV is to use.
	 * @param workunit
	 *            the workunit associated with the request.
	 */
	public BTSQueueableRequestEDEVupdate(String tvpName, String DASDvolumeID,
			String DASDvolumeName, List<String> EDEVpath,
			BTSWorkunit workunit) {

		// call the super constructor
		super(BTSQueueableRequestEDEVupdate.class.getName(), workunit);
		// store the input parameters
		putParameter(PARM_TVP_NAME, tvpName);
		// The ID is both the object key and part of getSimpleName, so it must be a String.
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDvolumeID);
		// The name is documented as mandatory, but it is stored here without any check.
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDvolumeName);
		// The path list is optional; encodeRequest skips it when it is null.
		putParameter(PARM_TARGET_DASD_VOLUME_EDEV_PATH, EDEVpath);
		
	}

	/**
	 * This constructor instantiates a request from an input hashmap.
	 * 
	 * @param attrStrMap
	 *            the input hashmap.
	 * @param workunit
	 *            the workunit associated with the request.
	 * @param requestResultClass
	 *            the result class of the request.
	 */
	public BTSQueueableRequestEDEVupdate(HashMap<String, Object> attrStrMap,
			BTSWorkunit workunit, String requestResultClass) {
		// call the super constructor
		super(attrStrMap, workunit, requestResultClass);
	}

	/**
	 * This method returns a simple string representation of the queueable
	 * request
	 * 
	 * @return a simple representation of the queueable @request
	 */
	@Override
	public String getSimpleName() {
		// A null ID or system name appears as "null" in this text. For example, "VOL1" on "ZVM1"
		// gives "update EDEV VOL1 in z/VM System ZVM1".
		return "update EDEV "
				+ getParameterValue(PARM_TARGET_DASD_VOLUME_ID)
				+ " in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	/**
	 * This method returns a generic name for a request of this type
	 * 
	 * @return a generic name for a request of this type
	 */
	@Override
	public String getGenericName() {
		return "update EDEV.";
	}

	/**
	 * This method maps the objectID of the queueable request to the relevant
	 * type
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// This uses the same type code and bare-ID key as the delete request, so the two requests
		// register against the same object ID.
		objectIDtoTypeMap.put(
				(String) getParameterValue(PARM_TARGET_DASD_VOLUME_ID),
				WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}

	/**
	 * This method encodes the queueable request into a WAVExml
	 * 
	 * @return the WAVExml object containing the encoded queueable request
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		// call the super class
		super.encodeRequest(currXML);

		// add the parameters of this object
		encodeString(currXML, PARM_TVP_NAME);
		// The ID and name are always written, even when null, whereas the path list below is
		// conditional.
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
		// A null path list produces no XML entry, so a request decoded from it carries no path
		// parameter.
		if (getParameterValue(PARM_TARGET_DASD_VOLUME_EDEV_PATH) != null) {
			encodeList(currXML, PARM_TARGET_DASD_VOLUME_EDEV_PATH);
		}
		
		
		return currXML;
	}

	/**
	 * This method retrieves the parameters of the queueable request from a
	 * WAVExml
	 * 
	 * @return the decoded request XML
	 */
	@Override
	public WAVExml decodeRequest() {

		// decode request XML from super class
		WAVExml currXML = super.decodeRequest();
		// A null result from the superclass skips decoding, and null is returned.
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
	 * This method returns the list of data fields in this request that are to
	 * be masked.
	 * 
	 * @return the list of data fields in this request that are to be masked.
	 */
	@Override
	public List<String> maskDataFields() {
		// no parameter needs masking
		return null;
	}

}
