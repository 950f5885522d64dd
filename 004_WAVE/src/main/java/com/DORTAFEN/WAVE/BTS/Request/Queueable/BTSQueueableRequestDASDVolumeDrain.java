package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to drain a DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeDrain 
extends BTSQueueableRequest {

	/**
	 * These are the values meant for drainDiskType, but the constructor stores whatever string it
	 * is given without checking it against them.
	 */
	public static final String DRAIN_SPOOL = "SPOOL";
	public static final String DRAIN_PAGE = "PAGE";

	/**
	 * The volume ID and name keys differ from those of the Detach, Format and Mark requests, so
	 * their values cannot be read across by key.
	 */
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_DASD_VOLUME_ID = "DASDVolumeID";
	public final static String PARM_DASD_VOLUME_NAME = "DASDVolumeName";
	public final static String PARM_DRAIN_TYPE = "drainType";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Drain a DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param dasdVolumeID
	 * @param dasdVolumeName
	 * @param drainDiskType
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeDrain(String targetSystemName,
			String dasdVolumeID,
			String dasdVolumeName,
			String drainDiskType,
			BTSWorkunit wu) {

		// Records this class's full name, so a package or class rename changes what is stored with
		// the request.
		super(BTSQueueableRequestDASDVolumeDrain.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_DASD_VOLUME_ID, dasdVolumeID);
		super.putParameter(PARM_DASD_VOLUME_NAME, dasdVolumeName);
		super.putParameter(PARM_DRAIN_TYPE, drainDiskType);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeDrain(HashMap<String,Object> paramsMap, 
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
		// The drain type fills the "from" slot, e.g. "Drain DASD Volume VOL001 from SPOOL (SYS1)";
		// an unset parameter prints as "null".
		return "Drain DASD Volume " + super.getParameterValue(PARM_DASD_VOLUME_NAME) + 
				" from " + super.getParameterValue(PARM_DRAIN_TYPE) + 
				" (" + super.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 *  Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Drain DASD Volume";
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
		// nothing to put in map for this workunit.
	}


	/**
	 * Convert Request from Java object to XML.
	 * @param XML structure currXML for holding the Request
	 * @return the currXML structure
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		// Base request data is encoded before the parameters.
		super.encodeRequest(currXML);

		super.encode(currXML,PARM_TVP_NAME);
		super.encode(currXML,PARM_DASD_VOLUME_ID);
		super.encode(currXML,PARM_DASD_VOLUME_NAME);
		super.encode(currXML,PARM_DRAIN_TYPE);

		return currXML;
	}

	/* 
	 * Data Decoding
	 */

	/**
	 *  Construct the BTS Request Java class from the XML parameter.
	 * @return
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		if (currXML == null) {
			// A null from the base decode is returned as is, and no parameters are set.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// Request parameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Each child is stored under whatever ParameterName it carries, so names not declared
			// above are kept as well.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
