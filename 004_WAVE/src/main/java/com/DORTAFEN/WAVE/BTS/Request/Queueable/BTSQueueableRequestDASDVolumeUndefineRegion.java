package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to undefine a region from a DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeUndefineRegion 
extends BTSQueueableRequest {

	/**
	 * The system name is keyed "systemName" here, not "targetTVPname" as in the other DASD volume
	 * requests, so reading one by the other's key finds nothing.
	 */
	public final static String PARM_TVP_NAME = "systemName";
	public final static String PARM_DASD_VOLUME_ID = "DASDVolumeID";
	public final static String PARM_ENQ_LIST = "enqList";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Undefine a Region from a DASD Volume to a BTS Workunit.
	 * @param systemName
	 * @param dasdVolumeID
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeUndefineRegion(String systemName,
			String dasdVolumeID,
			BTSWorkunit wu) {

		// The full class name is stored with the request, so a rename or package move changes it.
		super(BTSQueueableRequestDASDVolumeUndefineRegion.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, systemName);
		super.putParameter(PARM_DASD_VOLUME_ID, dasdVolumeID);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeUndefineRegion(HashMap<String,Object> paramsMap, 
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
		// The volume is named by its ID because this request stores no volume name, e.g. "Undefine
		// Region from DASD Volume 123 in z/VM System SYS1".
		return "Undefine Region from DASD Volume " + super.getParameterValue(PARM_DASD_VOLUME_ID) + 
				" in z/VM System " + super.getParameterValue(PARM_TVP_NAME);
	}

	/**
	 *  Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Undefine DASD Region from DASD Volume";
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
				(String)super.getParameterValue(PARM_DASD_VOLUME_ID), 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}


	/**
	 * Convert Request from Java object to XML.
	 * @return 
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		// Base request data is encoded first, then only the system name and volume ID.
		super.encodeRequest(currXML);

		super.encodeString(currXML,PARM_TVP_NAME);
		super.encodeString(currXML,PARM_DASD_VOLUME_ID);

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
			// A null from the base decode is passed on, and no parameters are set.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// Request parameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Every child is stored under its ParameterName, including names this class does not
			// declare.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
