/*
 * Builds a queueable request that removes an inconsistent prototype, identified by its
 * "<system>.<prototype>" ID, its database ID and the name of the WAVE user making the change. New
 * requests store these values as string parameters. Stored requests are rebuilt through the
 * map-based constructor and then decodeRequest. encodeRequest and decodeRequest carry the same
 * three keys through the RequestParameters children of the request XML. getSimpleName resolves the
 * directory name through the system and directory managers.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestPrototypeRemoveInconsist extends BTSQueueableRequest {

	/**
	 * These key strings name the parameters in the map and in the encoded XML, so encoding,
	 * decoding and lookups must all use the same values.
	 */
	public static final String PARM_PROTOTYPE_ID = "protoID";
	public static final String PARM_PROTOTYPE_DBID = "protoDBID";
	public static final String PARM_UPDATING_WAVE_USER_NAME = "WAVEUserName";

	public BTSQueueableRequestPrototypeRemoveInconsist(String protoID,
			Integer protoDBID, String updatingWAVEUserName,
			BTSWorkunit workunit) {
		super(BTSQueueableRequestPrototypeRemoveInconsist.class.getName(),
				workunit);
		this.putParameter(PARM_PROTOTYPE_ID, protoID);
		// String concatenation turns the Integer into text, so 42 is stored as "42" and a null ID
		// as "null".
		this.putParameter(PARM_PROTOTYPE_DBID, "" + protoDBID);
		this.putParameter(PARM_UPDATING_WAVE_USER_NAME,
				updatingWAVEUserName);
	}

	public BTSQueueableRequestPrototypeRemoveInconsist(
			HashMap<String, Object> requestParameters, BTSWorkunit workunit,
			String wrID) {
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName() {
		// The prototype ID has the form "<system>.<prototype>"
		String protoID = (String) this.getParameterValue(PARM_PROTOTYPE_ID);
		// Splits at the first dot, so "SYS1.PROTO1" gives protoName "PROTO1" and sysName "SYS1".
		// With no dot, protoName is the whole ID and the sysName substring throws
		// StringIndexOutOfBoundsException.
		String protoName = protoID.substring(protoID.indexOf(".") + 1);

		String sysName = protoID.substring(0, protoID.indexOf("."));
		// The directory name takes two lookups: the directory ID from the named system, then the
		// directory with that ID.
		int dirID = zVMsystemManager.getInstance()
				.getSystemByName(sysName).getDirectoryID();
		String dirName = zVMDirectoryManager.getInstance()
				.getDirectoryByID(dirID).getName();

		return "Remove Inconsist Prototype " + protoName + " in Directory "
				+ dirName;
	}

	@Override
	public String getGenericName() {
		return "Remove Inconsist DASD Group";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// The key is the full "<system>.<prototype>" ID as stored, not the bare prototype name.
		objectIDtoTypeMap.put((String) this
				.getParameterValue(PARM_PROTOTYPE_ID),
				WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		this.encodeString(currXML, PARM_PROTOTYPE_ID);
		this.encodeString(currXML, PARM_PROTOTYPE_DBID);
		this.encodeString(currXML, PARM_UPDATING_WAVE_USER_NAME);

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// Each RequestParameters child is put back by its name attribute, so decoded values
			// are the attribute strings.
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}

}
