package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to format a DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeFormat 
extends BTSQueueableRequest {


	/**
	 * These keys match those of the Detach and Mark requests; decodeRequest stores values under
	 * the names found in XML, so a key changed here no longer finds values encoded with the old
	 * one.
	 */
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Format a DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param tragetDASDVolumeID
	 * @param tragetDASDVolumeName
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeFormat(String targetSystemName,
			String tragetDASDVolumeID,
			String tragetDASDVolumeName,
			BTSWorkunit wu) {

		// The full class name is stored with the request, so a rename or package move changes it.
		super(BTSQueueableRequestDASDVolumeFormat.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_TARGET_DASD_VOLUME_ID, tragetDASDVolumeID);
		super.putParameter(PARM_TARGET_DASD_VOLUME_NAME, tragetDASDVolumeName);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeFormat(HashMap<String,Object> paramsMap, 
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
		// For example "Format DASD Volume VOL001 in z/VM System SYS1"; a missing parameter prints
		// as "null".
		return "Format DASD Volume " + super.getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) + 
				" in z/VM System " + super.getParameterValue(PARM_TVP_NAME);
	}

	/**
	 * Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Format DASD Volume";
	}

	/**
	 * Return a list of fields in the Request parameters that contain sensitive data and should be masked in outputs.
	 * @return
	 */
	@Override
	public List<String> maskDataFields() {
		// Returns null rather than an empty list; no parameter is listed for masking.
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


	/* 
	 * Data Encoding
	 */

	/**
	 * Convert Request from Java object to XML.
	 * @return 
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		// Base request data is encoded first, then the three string parameters.
		super.encodeRequest(currXML);

		super.encodeString(currXML,PARM_TVP_NAME);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_ID);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_NAME);

		return currXML;
	}

	/* 
	 * Data Decoding
	 */

	/**
	 *  Move data from XML to the BTS Request Java class.
	 * @return
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		if (currXML == null) {
			// A null from the base decode is passed on unchanged.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// All RequestParameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Every child is stored under its ParameterName, known to this class or not.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
