package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to remove an inconsistent DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1" +
        " (c) Copyright Sample Vendor 2014, 2015.  " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeRemoveInconsist 
extends BTSQueueableRequest {


	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	/**
	 * The constructor stores a Boolean here, and encodeRequest writes it with encodeBoolean,
	 * unlike the string parameters.
	 */
	public final static String PARM_REMOVE_DIRMAINT_CONF = "removeDirmaintConf";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to remove an inconsistent DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param tragetDASDVolumeID
	 * @param tragetDASDVolumeName
	 * @param removeDirmaintConf whether to remove Dirmaint configs
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeRemoveInconsist(String targetSystemName,
			String tragetDASDVolumeID,
			String tragetDASDVolumeName,
			Boolean removeDirmaintConf,
			BTSWorkunit wu) {

		// The full class name is stored with the request, so a rename or package move changes it.
		super(BTSQueueableRequestDASDVolumeRemoveInconsist.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_TARGET_DASD_VOLUME_ID, tragetDASDVolumeID);
		super.putParameter(PARM_TARGET_DASD_VOLUME_NAME, tragetDASDVolumeName);
		// The parameter is a Boolean object, so null can be passed here as well as true or false.
		super.putParameter(PARM_REMOVE_DIRMAINT_CONF, removeDirmaintConf);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeRemoveInconsist(HashMap<String,Object> paramsMap, 
			BTSWorkunit wu,
			String className) {

		super(paramsMap, wu, className);
	}

	/**
	 * Return simple request name, including Workunit. Used for trace messages.
	 * @return
	 */
	@Override
	public String getSimpleName() {
		// For example "Remove Inconsist DASD Volume VOL001 in z/VM System SYS1"; an unset
		// parameter prints as "null".
		return "Remove Inconsist DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME)
												+ " in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	/**
	 * Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Remove Inconsist DASD Volume";
	}

	/**
	 * Return a list of fields in the Request parameters that contain sensitive data and should be masked in outputs.
	 * @return
	 */
	@Override
	public List<String> maskDataFields() {
		return null;
	}

	/**
	 * Insert information needed in the objectIDtoTypeMap for this request.
	 */
	public void setObjectIDtoTypeMap() {
		objectIDtoTypeMap.put(
				(String)getParameterValue(PARM_TARGET_DASD_VOLUME_ID), 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}


	/**
	 * Convert Request from Java object to XML.
	 * @return 
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		super.encodeString(currXML,PARM_TVP_NAME);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_ID);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_NAME);
		// This is the only parameter not encoded as a string.
		super.encodeBoolean(currXML,PARM_REMOVE_DIRMAINT_CONF);

		return currXML;
	}

	/**
	 * Construct the BTS Request Java class from the XML parameter.
	 * @return
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		if (currXML == null) {
			// A null from the base decode is passed on, and no parameters are set.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// Request parameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// No per-name conversion is done, so after decoding PARM_REMOVE_DIRMAINT_CONF holds
			// whatever getAttr returns, just as the string parameters do.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
