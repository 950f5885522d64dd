package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to detach a DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeDetach 
extends BTSQueueableRequest {

	/**
	 * The four-argument constructor uses this as the detach user, so such requests show "SYSTEM"
	 * in getSimpleName.
	 */
	public final static String TARGET_ATTACH_SYSTEM = "SYSTEM";

	/**
	 * These strings are the parameter names written to XML and matched again on decode; changing
	 * one strands values encoded under the old string under a key nothing reads.
	 */
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	public final static String PARM_TARGET_DETTACH_USER = "tragetDettachUser";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Detach a DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param tragetDASDVolumeID
	 * @param tragetDASDVolumeName
	 * @param tragetDettachUser
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeDetach(String targetSystemName,
			String tragetDASDVolumeID,
			String tragetDASDVolumeName,
			String tragetDettachUser,
			BTSWorkunit wu) {

		// The full class name, package included, is stored with the request, so renaming or moving
		// this class changes the stored value.
		super(BTSQueueableRequestDASDVolumeDetach.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_TARGET_DASD_VOLUME_ID, tragetDASDVolumeID);
		super.putParameter(PARM_TARGET_DASD_VOLUME_NAME, tragetDASDVolumeName);
		super.putParameter(PARM_TARGET_DETTACH_USER, tragetDettachUser);
	}
	
	/**
	 * Create a BTS Request to Detach a DASD Volume from System to a BTS Workunit.
	 * @param targetSystemName
	 * @param tragetDASDVolumeID
	 * @param tragetDASDVolumeName
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeDetach(String targetSystemName,
			String tragetDASDVolumeID,
			String tragetDASDVolumeName,
			BTSWorkunit wu) {

		super(BTSQueueableRequestDASDVolumeDetach.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_TARGET_DASD_VOLUME_ID, tragetDASDVolumeID);
		super.putParameter(PARM_TARGET_DASD_VOLUME_NAME, tragetDASDVolumeName);
		// The detach user is always set, so the encoded request and the trace text carry a user
		// even when the caller gives none.
		super.putParameter(PARM_TARGET_DETTACH_USER, TARGET_ATTACH_SYSTEM);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeDetach(HashMap<String,Object> paramsMap, 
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
		// A parameter that was never set prints as "null" through string concatenation.
		return "Detach DASD Volume " + super.getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) + 
				" from " + super.getParameterValue(PARM_TARGET_DETTACH_USER) + 
				"( " + super.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 *  Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Detach DASD Volume";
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

		// Base request data goes in first, then each parameter by its name constant.
		super.encodeRequest(currXML);

		super.encodeString(currXML,PARM_TVP_NAME);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_ID);
		super.encodeString(currXML,PARM_TARGET_DASD_VOLUME_NAME);
		super.encodeString(currXML,PARM_TARGET_DETTACH_USER);
		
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
			// A null from the base decode is passed on, and no parameters are touched.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// All RequestParameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Every child is stored under its own ParameterName, with no check against the names
			// above, so unknown names are kept too.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
