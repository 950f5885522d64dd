/*
 * Represents a query for whether a minidisk at a given address exists in a guest's directory
 * entry, holding systemName, guestName and minidiskAddress. encodeRequest writes the base part and
 * then every stored parameter as its own RequestParameters child with name, value class and value.
 * decodeRequest turns those children back into parameters by name and value. Requests are built
 * empty, from a parameter map and class code, or from the three strings.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGuestMinidiskExistsInDirEntry extends BTSSRFRequest {

	public static final String PARM_TVP_NAME         = "systemName";
	public static final String PARM_GUEST_NAME       = "guestName";
	public static final String PARM_MINIDISK_ADDRESS = "minidiskAddress";

	public  BTSSRFRequestQueryGuestMinidiskExistsInDirEntry(BTSWorkunit workunit) {

		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMinidiskExistsInDirEntry.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGuestMinidiskExistsInDirEntry(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	/**
	 * Example: ("SYS1", "G1", "100") stores three entries, and encodeRequest then emits three
	 * RequestParameters children.
	 */
	public BTSSRFRequestQueryGuestMinidiskExistsInDirEntry(String paramSysName, String paramGuestName, String paramMinidiskAddress, BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMinidiskExistsInDirEntry.class.getName(), workunit);

		putParameter(PARM_TVP_NAME, paramSysName);
		putParameter(PARM_GUEST_NAME, paramGuestName);
		putParameter(PARM_MINIDISK_ADDRESS, paramMinidiskAddress);

	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// All keys are written, not just the three constants, in the key-set order of the
		// parameter map.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {

			String tmpParmName = parmsI.next();
			// Requires every value to be a non-null String, since getClass is called on it and it
			// is cast for the ParameterValue attribute.
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();
			// Adds the child and fills its three attributes; setParent then closes it before the
			// next entry.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			currXML.addAttr("ParameterValue", (String) tmpParmValue);
			currXML.setParent();

		}

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		// If the base decode returned null, no parameters are read and null is returned; the
		// ParameterClass attribute written by encodeRequest is not consulted here.
		if (currXML != null) {

			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {

				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

			}

		}
		return currXML;
	}

	//	--------------- Miscellaneous methods ------------------------------
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public String getSimpleName() {
		return "Query if Minidisk exists in Guest directory entry";
	}

}
