/*
 * Describes a queued request to drain a DASD volume on a named system, holding the volume ID,
 * volume name and a drain type as parameters in the inherited map. encodeRequest writes the base
 * fields and then each parameter through the inherited encode method. decodeRequest copies the
 * RequestParameters children back as name-value pairs. No object ID is registered in
 * objectIDtoTypeMap.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeDrain extends BTSQueueableRequest {
	public static final String DRAIN_SPOOL = "SPOOL";
	public static final String DRAIN_PAGE = "PAGE";
	public static final String PARM_TVP_NAME              = "targetTVPname";
	//--------------------------------------------------------------------------
	public static final String PARM_DASD_VOLUME_ID   = "DASDVolumeID";
	public static final String PARM_DASD_VOLUME_NAME = "DASDVolumeName";
	public static final String PARM_DRAIN_TYPE     = "drainType";
	
	
	public BTSQueueableRequestDASDVolumeDrain (
			String systemID, 
			String DASDVolumeID, 
			String DASDVolumeName, 
			String drainDiskType,
			BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeDrain.class.getName(), workunit);

		putParameter(PARM_TVP_NAME,             systemID);		
		putParameter(PARM_DASD_VOLUME_ID,       DASDVolumeID);
		putParameter(PARM_DASD_VOLUME_NAME,     DASDVolumeName);
		// The drain type is stored as given; this class does not compare it with DRAIN_SPOOL or
		// DRAIN_PAGE.
		putParameter(PARM_DRAIN_TYPE,  drainDiskType);
	}


	public BTSQueueableRequestDASDVolumeDrain(
			HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// With volume name VOL040, drain type PAGE and system SYS6, this returns Drain DASD Volume
		// VOL040 from PAGE (SYS6). Unlike the attach and detach text, there is a space before the
		// parenthesis.
		return "Drain DASD Volume " + getParameterValue(PARM_DASD_VOLUME_NAME) + 
			   " from " + getParameterValue(PARM_DRAIN_TYPE) + 
			   " (" + getParameterValue(PARM_TVP_NAME) + ")";
		
	} //end-public String getSimpleName()

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Drain DASD Volume";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	@Override
	public void setObjectIDtoTypeMap() {
	}
	

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		// After the base fields, all four parameters go through encode rather than encodeString,
		// in the order system, volume ID, volume name, drain type.
		super.encodeRequest(currXML);
		//-------------------------------
		encode(currXML, PARM_TVP_NAME);
		encode(currXML, PARM_DASD_VOLUME_ID);
		encode(currXML, PARM_DASD_VOLUME_NAME);
		encode(currXML, PARM_DRAIN_TYPE);

		return currXML;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Decode Queueable Request class specific parameters */
	@Override 
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {	
			//---------------------------------------------
			/* Populate Parameters*/
			for ( currXML.setChildrenList("RequestParameters"); 
				  currXML.setNextChildinList() != null;
				)
			{

				// Each RequestParameters child becomes one pair; when super.decodeRequest returns
				// null, nothing is added and null is returned.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
