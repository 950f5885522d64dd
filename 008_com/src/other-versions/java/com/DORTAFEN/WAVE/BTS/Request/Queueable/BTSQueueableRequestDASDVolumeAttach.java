/*
 * Describes a queued request to attach one DASD volume to a user on a named system, keeping the
 * system name, volume ID, volume name and attach user as strings in the inherited parameter map.
 * The first constructor fills the map, and the map-based constructor hands an existing map to the
 * superclass. encodeRequest writes the base fields and then each parameter into a WAVExml.
 * decodeRequest reads the base fields back and copies every RequestParameters child into the map,
 * and getSimpleName and setObjectIDtoTypeMap only read that map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeAttach extends BTSQueueableRequest {
	public static final String TARGET_ATTACH_SYSTEM 	 = "SYSTEM";
	/**
	 * Each PARM_ key is the name under which the constructor stores a value and under which
	 * getSimpleName, setObjectIDtoTypeMap and encodeRequest look it up, so a key must stay the
	 * same in all of them.
	 */
	public static final String PARM_TVP_NAME                 = "targetTVPname";
	public static final String PARM_TARGET_DASD_VOLUME_ID    = "tragetDASDVolumeID";
	public static final String PARM_TARGET_DASD_VOLUME_NAME  = "tragetDASDVolumeName";
	public static final String PARM_TARGET_ATTACH_USER       = "tragetAttachUser";


	
	public BTSQueueableRequestDASDVolumeAttach(
						String systemID, 
						String DASDVolumeID, 
						String DASDVolumeName, 
						String attachUser, 
						BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeAttach.class.getName(), workunit);
		
		putParameter(PARM_TVP_NAME, systemID);		
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
		putParameter(PARM_TARGET_ATTACH_USER, attachUser);
	}
	
	public BTSQueueableRequestDASDVolumeAttach(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get SimpleName string used to display the request */
	@Override
	public String getSimpleName() {
		// For volume name VOL001, user LINUX1 and system SYS1 this returns Attach DASD Volume
		// VOL001 to LINUX1( SYS1); a value that is null is concatenated as the text null.
		return "Attach DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) +
			   " to " + getParameterValue(PARM_TARGET_ATTACH_USER) + 
			   "( "   + getParameterValue(PARM_TVP_NAME) + ")";
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	/* Get queueable request generic name*/
	@Override
	public String getGenericName() {
		return "Attach DASD Volume";
	}

	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Object type 14 is a DASD volume */
	@Override
	public void setObjectIDtoTypeMap() {
		// The volume ID is the key, and the cast needs its stored value to be a String or null,
		// because any other type throws ClassCastException. The attach user and system name are
		// not registered.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_TARGET_DASD_VOLUME_ID), (short)14);
	}
	

	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Encode Request class specific parameters*/
	@Override
	/* Child need to overwrite class to store custom parameters */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
		encodeString(currXML, PARM_TARGET_ATTACH_USER);

		return currXML;
	}
	
	//----------------------------------------------------------------------------
	//----------------------------------------------------------------------------
	/* Decode Queueable Request class specific parameters */
	@Override 
	public WAVExml decodeRequest() {
		// The superclass parses the request first; when it returns null, the loop is skipped and
		// null goes back to the caller.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {	
			//---------------------------------------------
			/* Populate Parameters*/
			for ( currXML.setChildrenList("RequestParameters"); 
				  currXML.setNextChildinList() != null;
				)
			{

				// setChildrenList selects the RequestParameters children, and each
				// setNextChildinList call moves to the next one until it returns null. Each
				// child's ParameterName and ParameterValue attributes become one map entry, so
				// names not declared in this class are copied as well.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
			//---------------------------------------------
		}
		return currXML;
	}	

}
//----------------------------------------------------------------------------------
