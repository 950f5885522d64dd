/*
 * Describes a queued request to add one DASD volume, named by ID and name, as spool or page space
 * on a named system, keeping three string parameters in the inherited map. Values enter through
 * the first constructor or through decodeRequest. They leave through encodeRequest into a WAVExml
 * and are read back by getSimpleName and setObjectIDtoTypeMap.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeCPOWN extends BTSQueueableRequest {
	/**
	 * These key strings are the same as the system, volume ID and volume name keys of the attach,
	 * detach and mark requests.
	 */
	public static final String PARM_TVP_NAME                 = "targetTVPname";
	public static final String PARM_TARGET_DASD_VOLUME_ID    = "tragetDASDVolumeID";
	public static final String PARM_TARGET_DASD_VOLUME_NAME  = "tragetDASDVolumeName";


	
	public BTSQueueableRequestDASDVolumeCPOWN(
			String systemID, 
			String DASDVolumeID, 
			String DASDVolumeName, 
			BTSWorkunit workunit) {
		// This class's own fully qualified name is passed to the superclass, whereas the map
		// constructor takes the name from its caller.
		super(BTSQueueableRequestDASDVolumeCPOWN.class.getName(), workunit);
		
		putParameter(PARM_TVP_NAME, systemID);		
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
	}
	
	public BTSQueueableRequestDASDVolumeCPOWN(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// With volume name VOL010 and system SYS2, the text starts Add DASD Volume VOL010 as spool
		// or page and ends with SYS2. No spool-or-page choice is stored, so the text names both.
		return "Add DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) +
			   " as spool or page to z/VM System " + getParameterValue(PARM_TVP_NAME); 
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Add DASD Volume as Spool or Page";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Object type 14 is a DASD volume */
	@Override
	public void setObjectIDtoTypeMap() {
		// Only the volume ID is registered; its value must be a String or null for the cast to
		// succeed.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_TARGET_DASD_VOLUME_ID), (short)14);
	}
	

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		// super.encodeRequest runs before the three parameters are added, and the method hands
		// back the same currXML it received.
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);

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

				// Each RequestParameters child adds one name-value pair; a name matching one of
				// the keys above is how a decoded request regains that value.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
