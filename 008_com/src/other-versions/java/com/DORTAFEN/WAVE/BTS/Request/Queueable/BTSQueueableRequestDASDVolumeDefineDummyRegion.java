/*
 * Describes a queued request to define a dummy region, given by name, on a DASD volume given by
 * its volser, on a named system. The three strings go into the inherited parameter map.
 * encodeRequest writes them after the base fields, and decodeRequest copies the RequestParameters
 * children back into the map. No object ID is registered in objectIDtoTypeMap.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeDefineDummyRegion extends BTSQueueableRequest {
	/**
	 * The system key here is systemName, not the targetTVPname used by the attach, detach, CPOWN,
	 * drain and mark requests, so those requests and this one keep the system under different
	 * names.
	 */
	public static final String PARM_TVP_NAME = "systemName";
	//--------------------------------------------------------------------------
	public static final String PARM_DASD_REGION_NAME   = "DASDRegionName";
	/**
	 * The volser is stored under the key DASDVolumeName, the same key the drain request uses for
	 * its volume name.
	 */
	public static final String PARM_DASD_VOLUME_VOLSER = "DASDVolumeName";
	
	
	public BTSQueueableRequestDASDVolumeDefineDummyRegion (
			String systemName, 
			String dasdRegionName,
			String dasdVolumeVolser, 			
			BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeDefineDummyRegion.class.getName(), workunit);

		putParameter(PARM_TVP_NAME,         systemName);
		putParameter(PARM_DASD_REGION_NAME,   dasdRegionName);
		putParameter(PARM_DASD_VOLUME_VOLSER, dasdVolumeVolser);
	}


	public BTSQueueableRequestDASDVolumeDefineDummyRegion(
			HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// Only the volser and system appear in this text; the region name is stored and encoded
		// but not shown. With volser VOL020 and system SYS3, the text begins Define Dummy Region
		// on DASD Volume VOL020 and ends with SYS3.
		return "Define Dummy Region on DASD Volume " + getParameterValue(PARM_DASD_VOLUME_VOLSER) +
			   " in z/VM System " + getParameterValue(PARM_TVP_NAME);
		
	} //end-public String getSimpleName()

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Define Dummy Region on DASD Volume";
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
		super.encodeRequest(currXML);
		//-------------------------------
		encodeString(currXML, PARM_TVP_NAME);
		
		// The region name and volser follow the system name, after the base fields written by
		// super.encodeRequest.
		encodeString(currXML, PARM_DASD_REGION_NAME);
		encodeString(currXML, PARM_DASD_VOLUME_VOLSER);

		return currXML;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Decode Queueable Request class specific parameters */
	@Override 
	public WAVExml decodeRequest() {
		// When super.decodeRequest yields null there is nothing to copy and null is returned.
		// Otherwise every RequestParameters child is stored by name, including any whose name is
		// not one of the keys above.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {	
			//---------------------------------------------
			/* Populate Parameters*/
			for ( currXML.setChildrenList("RequestParameters"); 
				  currXML.setNextChildinList() != null;
				)
			{

				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
