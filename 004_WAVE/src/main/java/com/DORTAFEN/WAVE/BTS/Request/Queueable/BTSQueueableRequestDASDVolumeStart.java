package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTS Request to start a DASD Volume.
 */
@Copyright("Licensed Materials - Property of Sample Vendor " +
           "5648-AE1" +
           " (c) Copyright Sample Vendor 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestDASDVolumeStart 
extends BTSQueueableRequest {

	/**
	 * These are the values meant for startDiskType, but the constructor stores any string without
	 * checking it.
	 */
	public static final String START_SPOOL = "SPOOL";
	public static final String START_PAGE = "PAGE";

	/**
	 * The volume ID and name keys differ from those of the Detach, Format and Mark requests, so
	 * their values cannot be read across by key.
	 */
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_DASD_VOLUME_ID = "DASDVolumeID";
	public final static String PARM_DASD_VOLUME_NAME = "DASDVolumeName";
	public final static String PARM_START_TYPE = "startType";

	/*
	 * Constructor Methods
	 */

	/**
	 * Create a BTS Request to Start a DASD Volume to a BTS Workunit.
	 * @param targetSystemName
	 * @param dasdVolumeID
	 * @param dasdVolumeName
	 * @param startDiskType
	 * @param wu
	 */
	public BTSQueueableRequestDASDVolumeStart(String targetSystemName,
			String dasdVolumeID,
			String dasdVolumeName,
			String startDiskType,
			BTSWorkunit wu) {

		// The full class name is stored with the request, so a rename or package move changes it.
		super(BTSQueueableRequestDASDVolumeStart.class.getName(), wu);

		super.putParameter(PARM_TVP_NAME, targetSystemName);
		super.putParameter(PARM_DASD_VOLUME_ID, dasdVolumeID);
		super.putParameter(PARM_DASD_VOLUME_NAME, dasdVolumeName);
		super.putParameter(PARM_START_TYPE, startDiskType);
	}

	/**
	 * Re-constructor for returning Requests from BTSRequestDB.
	 * @param paramsMap
	 * @param wu
	 * @param className
	 */
	public BTSQueueableRequestDASDVolumeStart(HashMap<String,Object> paramsMap, 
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
		// The start type fills the "from" slot, e.g. "Start DASD Volume VOL001 from PAGE (SYS1)";
		// an unset parameter prints as "null".
		return "Start DASD Volume " + super.getParameterValue(PARM_DASD_VOLUME_NAME) + 
				" from " + super.getParameterValue(PARM_START_TYPE) + 
				" (" + super.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 *  Return generic request name.  Used for Workunit names on lists and charts.
	 * @return
	 */
	@Override
	public String getGenericName() {
		return "Start DASD Volume";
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
	public void setObjectIDtoTypeMap() {}


	/**
	 * Convert Request from Java object to XML.
	 * @param XML structure currXML for holding the Request
	 * @return the currXML structure
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// As in the Drain request, parameters go through encode rather than encodeString.
		super.encode(currXML,PARM_TVP_NAME);
		super.encode(currXML,PARM_DASD_VOLUME_ID);
		super.encode(currXML,PARM_DASD_VOLUME_NAME);
		super.encode(currXML,PARM_START_TYPE);

		return currXML;
	}

	/**
	 *  Construct the BTS Request Java class from the XML parameter.
	 * @return
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		if (currXML == null) {
			// A null from the base decode is returned unchanged.
			return null;
		}

		currXML.setChildrenList("RequestParameters");

		// Request parameters are stored as attribute-value pairs.
		while (currXML.setNextChildinList() != null) {
			// Each child is stored under whatever ParameterName it carries.
			super.putParameter(currXML.getAttr("ParameterName"),
					currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
}
