/*
 * Describes a queued request to detach a DASD volume from a user on a named system, keeping four
 * string parameters in the inherited map. One constructor takes the detach user explicitly,
 * another stores TARGET_ATTACH_SYSTEM in its place, and a third hands an existing map to the
 * superclass. encodeRequest and decodeRequest move the parameters to and from a WAVExml, while
 * getSimpleName and setObjectIDtoTypeMap read them.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeDetach extends BTSQueueableRequest {
	/**
	 * The four-argument constructor uses this as the detach user, so a request built that way
	 * stores the text SYSTEM under PARM_TARGET_DETTACH_USER.
	 */
	public static final String TARGET_ATTACH_SYSTEM 	 = "SYSTEM";
	public static final String PARM_TVP_NAME                 = "targetTVPname";
	public static final String PARM_TARGET_DASD_VOLUME_ID    = "tragetDASDVolumeID";
	public static final String PARM_TARGET_DASD_VOLUME_NAME  = "tragetDASDVolumeName";
	/**
	 * The detach user key is tragetDettachUser, not the tragetAttachUser key of the attach
	 * request, so the two classes keep that value under different names.
	 */
	public static final String PARM_TARGET_DETTACH_USER      = "tragetDettachUser";


	//-------------------------------------------------------------------------
	public BTSQueueableRequestDASDVolumeDetach(
						String systemID, 
						String DASDVolumeID, 
						String DASDVolumeName, 
						String dettachUser, 
						BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeDetach.class.getName(), workunit);
		
		putParameter(PARM_TVP_NAME, systemID);		
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
		putParameter(PARM_TARGET_DETTACH_USER, dettachUser);
	}
	
	//-------------------------------------------------------------------------
	public BTSQueueableRequestDASDVolumeDetach(				
			String systemID, 
			String DASDVolumeID, 
			String DASDVolumeName, 
			BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeDetach.class.getName(), workunit);
		
		putParameter(PARM_TVP_NAME, systemID);		
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
		// No user is given here, so the fixed value SYSTEM fills the detach user slot, and
		// getSimpleName then reads from SYSTEM.
		putParameter(PARM_TARGET_DETTACH_USER, TARGET_ATTACH_SYSTEM);
	}
	
	
	//-------------------------------------------------------------------------
	public BTSQueueableRequestDASDVolumeDetach(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		// Adds no parameters itself; what the methods below read depends on the superclass's
		// handling of map and on any later decodeRequest call.
		super(map, workunit, className);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// With volume name VOL030, user LINUX2 and system SYS5, this gives Detach DASD Volume
		// VOL030 from LINUX2( SYS5). With the four-argument constructor, the user part is SYSTEM.
		return "Detach DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) +
			   " from " + getParameterValue(PARM_TARGET_DETTACH_USER) + 
			   "( "   + getParameterValue(PARM_TVP_NAME) + ")";
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Detach DASD Volume";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Object type 14 is a DASD volume */
	@Override
	public void setObjectIDtoTypeMap() {
		// Registers only the volume ID; its value must be a String or null for the cast.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_TARGET_DASD_VOLUME_ID), (short)14);
	}
	

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		// The base fields are written before the four parameters, and the same currXML object is
		// returned.
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
		encodeString(currXML, PARM_TARGET_DETTACH_USER);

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

				// The loop advances with setNextChildinList until it returns null, storing each
				// child's name and value. This is how a decoded request regains its detach user,
				// including SYSTEM.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
