/*
 * Builds a request that carries one volume identifier under PARM_DASDVOLUME_ID, with the request
 * type set to this class's fully qualified name. Encoding and decoding are not overridden here, so
 * the superclass handles the parameter map as it stands.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestDASDVolumeGetDirectoryDevType extends BTSSRFRequest {
	public static final String PARM_DASDVOLUME_ID = "volumeID";

	/**
	 * Only the type name and workunit are set; no volume parameter is stored by this constructor.
	 */
	public BTSSRFRequestDASDVolumeGetDirectoryDevType (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestDASDVolumeGetDirectoryDevType.class.getName(),workunit);

	}

	/**
	 * Takes the type from the caller rather than this class name, passing the request map through
	 * unchanged.
	 */
	public BTSSRFRequestDASDVolumeGetDirectoryDevType (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}

	public BTSSRFRequestDASDVolumeGetDirectoryDevType (
			String volID,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestDASDVolumeGetDirectoryDevType.class.getName(),
				workunit);
		putParameter(PARM_DASDVOLUME_ID, volID);
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	@Override
	public String getSimpleName() {
		return "get DASD Volume Directory device type";
	}
}
