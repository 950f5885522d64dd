package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to mark a DASD Volume as Spool or Page.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeMark 
extends BTSQueueableRequest {

	/**
	 * These mixed-case values differ from the upper-case SPOOL and PAGE of the Drain and Start
	 * requests, and the constructor does not check markType against them.
	 */
	public final static String TARGET_MARK_TYPE_SPOOL = "Spool";
	public final static String TARGET_MARK_TYPE_PAGE = "Page";

	/**
	 * These key strings are what encodeRequest writes and decodeRequest matches; changing one
	 * strands values encoded under the old string.
	 */
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	public final static String PARM_TARGET_MARK_TYPE = "tragetMarkType";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Mark a DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param tragetDASDVolumeID
	 * @param tragetDASDVolumeName
	 * @param markType
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeMark(String targetSystemName,
			String tragetDASDVolumeID,
			String tragetDASDVolumeName,
			String markType,
			BTSWorkunit wu) {

		// The full class name is stored with the request, so a rename or package move changes it.
		super(BTSQueueableRequestDASDVolumeMark.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_TARGET_DASD_VOLUME_ID, tragetDASDVolumeID);
		super.putParameter(PARM_TARGET_DASD_VOLUME_NAME, tragetDASDVolumeName);
		super.putParameter(PARM_TARGET_MARK_TYPE, markType);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeMark(HashMap<String,Object> paramsMap, 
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
		// For example "Mark DASD Volume VOL001 as Spool in z/VM System SYS1"; an unset parameter
		// prints as "null".
		return "Mark DASD Volume " + super.getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) +
				" as " + super.getParameterValue(PARM_TARGET_MARK_TYPE) +
				" in z/VM System " + super.getParameterValue(PARM_TVP_NAME);
	}

	/**
	 * Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Mark DASD Volume as Spool or Page";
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
				(String)super.getParameterValue(PARM_TARGET_DASD_VOLUME_ID), 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}


	/**
	 * Convert Request from Java object to XML.
	 * @return 
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		// Base request data goes in before the four parameters.
		super.encodeRequest(currXML);

		super.encodeString(currXML,PARM_TVP_NAME);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_ID);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_NAME);
		super.encodeString(currXML,PARM_TARGET_MARK_TYPE);

		return currXML;
	}

	/**
	 * Construct the BTS Request Java class from the XML parameter.
	 * @return
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		if (currXML == null) {
			// A null from the base decode is returned without touching any parameter.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// Request parameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Each child is stored under its ParameterName, with no filtering against the keys
			// above.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
