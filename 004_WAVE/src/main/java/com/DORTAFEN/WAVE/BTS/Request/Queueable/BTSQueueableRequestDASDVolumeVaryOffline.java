/*
 * Builds a queueable request that varies one DASD volume offline on a named system, holding the
 * system name, volume ID and volume name as parameters. The request is built from those values or
 * from a stored map. It is encoded to XML after the base fields and decoded back from the
 * RequestParameters children. The volume ID is tagged as a DASD volume object for change tracking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Examplesoft "+
"5648-AE1 "+
"(c) Copyright Examplesoft 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with Examplesoft.")

public class BTSQueueableRequestDASDVolumeVaryOffline extends BTSQueueableRequest {

	// These parameter keys are written into the encoded XML, so they must stay the same for saved
	// requests to decode.
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	
	// The three values are stored unchecked under their keys and read back by name in every other
	// method.
	public BTSQueueableRequestDASDVolumeVaryOffline(String systemName, String DASDVolumeID, String DASDVolumeName, BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeVaryOffline.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
	}

	public BTSQueueableRequestDASDVolumeVaryOffline(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// A parameter that was never set appears as "null" in this label.
		return "Vary DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) + " Offline in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	@Override
	public String getGenericName() {
		return "Vary DASD Volume Offline";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// Only the volume ID is mapped; the system name is not tagged as an object here.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_TARGET_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
	
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			// All RequestParameters children are read back as Strings, so the decoded parameters
			// are strings even if another class name was encoded.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
