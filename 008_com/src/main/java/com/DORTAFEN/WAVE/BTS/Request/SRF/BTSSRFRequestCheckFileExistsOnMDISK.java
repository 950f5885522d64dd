/*
 * Builds a request that asks whether a file with a given name and type exists on the disk
 * identified by system name, machine name and vdev. An instance starts empty from a workunit, is
 * rebuilt from a map plus class name, or is filled from the five values in one call. encodeRequest
 * writes the base request and then these five parameters into the XML, and decodeRequest reads
 * every RequestParameters child back into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestCheckFileExistsOnMDISK extends BTSSRFRequest {

	/**
	 * The key strings below are used by the constructor, encodeRequest and decodeRequest alike, so
	 * changing one changes the attribute name written and the name expected on decode.
	 */
	public static final String PARM_SYS_NAME = "sysName";
	public static final String PARM_MACHINE_NAME = "macName";
	public static final String PARM_MACHINE_VDEV = "macvdev";
	public static final String PARM_FILE_NAME = "fName";
	public static final String PARM_FILE_TYPE = "fType";

	public BTSSRFRequestCheckFileExistsOnMDISK(BTSWorkunit workunit) {
		super(BTSSRFRequestCheckFileExistsOnMDISK.class.getName(), workunit);
	}
	
	public BTSSRFRequestCheckFileExistsOnMDISK(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

	/**
	 * Each argument is stored under its own key in the order given, so swapping fileName and
	 * fileType at a call site silently stores each under the other key.
	 */
	public BTSSRFRequestCheckFileExistsOnMDISK(String systemName, String macName, String macVdev, String fileName, String fileType, BTSWorkunit workunit) {
		super(BTSSRFRequestCheckFileExistsOnMDISK.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, systemName);
		putParameter(PARM_MACHINE_NAME, macName);
		putParameter(PARM_MACHINE_VDEV, macVdev);
		putParameter(PARM_FILE_NAME, fileName);
		putParameter(PARM_FILE_TYPE, fileType);
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to do in this method.
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_MACHINE_NAME);
		encode(currXML, PARM_MACHINE_VDEV);
		encode(currXML, PARM_FILE_NAME);
		encode(currXML, PARM_FILE_TYPE);
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) { // read back every name/value pair from the request parameters
			currXML.setChildrenList("RequestParameters");
			// The loop runs until setNextChildinList returns null, and every name found is put
			// back, including one that is not among the constants above.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName" ), currXML.getAttr("ParameterValue") );
			}
		}
		return currXML;
	}

	@Override
	public String getSimpleName() {
		return "Query File exists in VM";
	}
}
