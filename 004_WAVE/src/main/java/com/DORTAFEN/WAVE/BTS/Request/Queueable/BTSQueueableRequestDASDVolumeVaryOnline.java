/*
 * Builds a queueable request that varies one DASD volume online on a named system, holding the
 * system name, volume ID and volume name as parameters. It is created from those values or rebuilt
 * from a stored map. encodeRequest appends the three parameters after the base encoding, and
 * decodeRequest restores them from the RequestParameters children. The volume ID is registered as
 * a DASD volume object.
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

public class BTSQueueableRequestDASDVolumeVaryOnline extends BTSQueueableRequest {

	// These keys name the parameters both in the parameter store and in the encoded XML, so
	// encoding and decoding depend on them staying the same.
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	
	// Arguments are stored as given under their keys, with no null or format checks.
	public BTSQueueableRequestDASDVolumeVaryOnline(String systemName, String DASDVolumeID, String DASDVolumeName, BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeVaryOnline.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
	}

	public BTSQueueableRequestDASDVolumeVaryOnline(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// The label is assembled from the stored name parameters; unset values show as "null".
		return "Vary Online DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) + " in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	@Override
	public String getGenericName() {
		return "Vary Online DASD Volume ";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// Registers the volume ID under the DASD volume object type, leaving the system name
		// unmapped.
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
			// Each child yields a name and value pair stored as a String; a repeated name keeps
			// the last value read.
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
