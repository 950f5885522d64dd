/*
 * Describes a queued request to mark a DASD volume on a named system with a mark type, keeping the
 * system name, volume ID, volume name and mark type as strings in the inherited parameter map. The
 * first constructor stores them, encodeRequest writes them after the base fields, and
 * decodeRequest copies every RequestParameters child back into the map. getSimpleName builds
 * display text from the map, and setObjectIDtoTypeMap registers the volume ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeMark extends BTSQueueableRequest {
	public static final String TARGET_MARK_TYPE_SPOOL 	 = "Spool";
	public static final String TARGET_MARK_TYPE_PAGE 	 = "Page";
	public static final String PARM_TVP_NAME                     = "targetTVPname";
	public static final String PARM_TARGET_DASD_VOLUME_ID        = "tragetDASDVolumeID";
	public static final String PARM_TARGET_DASD_VOLUME_NAME      = "tragetDASDVolumeName";
	/**
	 * The mark type key is tragetMarkType; its value is whatever the caller passed and is not
	 * checked against TARGET_MARK_TYPE_SPOOL or TARGET_MARK_TYPE_PAGE here.
	 */
	public static final String PARM_TARGET_MARK_TYPE             = "tragetMarkType";

	
	public BTSQueueableRequestDASDVolumeMark(
				String systemName, 
				String DASDVolumeID, 
				String DASDVolumeName, 
				String markType,
				BTSWorkunit workunit) {
		// This class's fully qualified name is passed up, while the map constructor receives its
		// name from the caller.
		super(BTSQueueableRequestDASDVolumeMark.class.getName(), workunit);
		
		putParameter(PARM_TVP_NAME, systemName);		
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
		putParameter(PARM_TARGET_MARK_TYPE, markType);
	}
	
	public BTSQueueableRequestDASDVolumeMark(
			HashMap<String, Object> map, 
			BTSWorkunit workunit, 
			String className) {
		super(map, workunit, className);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// With volume name VOL050, type Page and system SYS7, the text starts Mark DASD Volume
		// VOL050 as Page and ends with SYS7; a null value shows as null.
		return "Mark DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) +
			   " as " + getParameterValue(PARM_TARGET_MARK_TYPE) + 
			   " in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Mark DASD Volume as Spool or Page";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Object type 14 is a DASD volume */
	@Override
	public void setObjectIDtoTypeMap() {
		// Registers the volume ID only; the cast needs the stored value to be a String or null.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_TARGET_DASD_VOLUME_ID), (short)14);
	}
	

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		// super.encodeRequest runs first, then the four parameters in constructor order, and the
		// same currXML object is returned.
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
		encodeString(currXML, PARM_TARGET_MARK_TYPE);

		return currXML;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Decode Queueable Request class specific parameters */
	@Override 
	public WAVExml decodeRequest() {
		// When the superclass gives back null, the loop is skipped and null is returned.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {	
			//---------------------------------------------
			/* Populate Parameters*/
			for ( currXML.setChildrenList("RequestParameters"); 
				  currXML.setNextChildinList() != null;
				)
			{

				// setNextChildinList steps through the RequestParameters children until it returns
				// null, and each child's ParameterName and ParameterValue attributes become one
				// parameter entry.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
