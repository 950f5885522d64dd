/*
 * Builds a request for the device statements of a list of device pools, identified by its fully
 * qualified class name. The pool IDs are stored together as one List parameter. encodeRequest
 * first lets the superclass encode the request into the XML and then writes that list separately
 * through encodeList, while the map constructor restores the request from decoded data with the
 * sender's tag.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/**
 * This request will find all device statements, including dedicates,
 * for the given device pools.
 */
public class  BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate extends BTSSRFRequest {

	/**
	 * Contains a unique value to identify the device pool.
	 */
	public static final String PARM_DEVICE_POOL_ID	= "devicePoolID";

	/**
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate(BTSWorkunit currBTSWorkunit) {
		super( BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender) {
		super( source, currBTSWorkunit, strSender);
	}

	public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate(List<String> poolIDs, BTSWorkunit currBTSWorkunit) {
		super( BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicate.class.getName(), currBTSWorkunit);
		// The whole list is stored as a single parameter value, which encodeRequest later encodes
		// on its own through encodeList.
		this.putParameter(PARM_DEVICE_POOL_ID, poolIDs);
	}

	@Override
	public String getSimpleName() {
		return "get all Real Devices for device pool with dedicate";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass encodes first, so the pool list is added to the same XML after the base
		// encoding.
		super.encodeRequest(currXML);
		this.encodeList(currXML, PARM_DEVICE_POOL_ID);
		// Returns the same object that was passed in, now holding both the base encoding and the
		// list.
		return currXML;
	}
}
