/*
 * Builds a queueable request that unmarks one DASD volume as spool or page space on a named
 * system, holding the system name, volume ID, volume name and unmark type as parameters. A request
 * is made either from these four values or from a stored map. encodeRequest writes the four
 * parameters after the base fields, and decodeRequest reads them back from the RequestParameters
 * children. setObjectIDtoTypeMap then tags the volume ID as a DASD volume object.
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

public class BTSQueueableRequestDASDVolumeUnmark extends BTSQueueableRequest {

	// These are the values the unmark type is meant to take; the constructor stores markType as
	// given and never compares it with them.
	public final static String TARGET_UNMARK_TYPE_SPOOL = "Spool";
	public final static String TARGET_UNMARK_TYPE_PAGE = "Page";
	
	// These keys are shared by the constructor, getSimpleName, encodeRequest and
	// setObjectIDtoTypeMap, so renaming one string changes the encoded parameter name and breaks
	// decoding of requests saved earlier.
	public final static String PARM_TVP_NAME = "targetTVPname";
	public final static String PARM_TARGET_DASD_VOLUME_ID = "tragetDASDVolumeID";
	public final static String PARM_TARGET_DASD_VOLUME_NAME = "tragetDASDVolumeName";
	public final static String PARM_TARGET_UNMARK_TYPE = "tragetUnmarkType";
	
	// Each argument is stored under its parameter key, and nothing is validated here, so a null
	// argument is stored as null.
	public BTSQueueableRequestDASDVolumeUnmark(String systemName, String DASDVolumeID, String DASDVolumeName, String markType, BTSWorkunit workunit) {
		super(BTSQueueableRequestDASDVolumeUnmark.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_TARGET_DASD_VOLUME_ID, DASDVolumeID);
		putParameter(PARM_TARGET_DASD_VOLUME_NAME, DASDVolumeName);
		putParameter(PARM_TARGET_UNMARK_TYPE, markType);
	}

	public BTSQueueableRequestDASDVolumeUnmark(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// Builds the label from the stored parameters; a missing value prints as "null" through
		// string concatenation.
		return "Unmark DASD Volume " + getParameterValue(PARM_TARGET_DASD_VOLUME_NAME) + " as " + getParameterValue(PARM_TARGET_UNMARK_TYPE) + " in z/VM System " + getParameterValue(PARM_TVP_NAME);
	}

	@Override
	public String getGenericName() {
		return "Unmark DASD Volume as Spool or Page";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// The volume ID, not the display name, is the key, so change tracking follows the ID even
		// if the volume is renamed.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_TARGET_DASD_VOLUME_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_ID);
		encodeString(currXML, PARM_TARGET_DASD_VOLUME_NAME);
		encodeString(currXML, PARM_TARGET_UNMARK_TYPE);
		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			// Every child becomes a String parameter whatever class was encoded, and a later child
			// with the same name overwrites an earlier one.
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
