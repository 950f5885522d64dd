package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryDeviceStatus extends BTSSRFRequest {
	// parameters
	public static final String PARM_TVP_NAME = "systemName";
	/**
	 * This key holds a List of device addresses, not a single String.
	 */
	public static final String PARM_DEVICE_LIST_ADDRESS = "deviceListAddress";
	
	public BTSSRFRequestQueryDeviceStatus (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryDeviceStatus.class.getName(),workunit);
	}
	
	public BTSSRFRequestQueryDeviceStatus (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}
	
	/**
	 * Builds a request for one system together with a list of device addresses.
	 */
	public BTSSRFRequestQueryDeviceStatus (
			String sysName,
			List<String> devAddrList,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryDeviceStatus.class.getName(),workunit);
		// add input parameters
		putParameter(PARM_TVP_NAME,sysName);
		putParameter(PARM_DEVICE_LIST_ADDRESS,devAddrList);

	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		encode(currXML,PARM_TVP_NAME);
		// Turning the list value into XML is left to the shared encode helper.
		encode(currXML,PARM_DEVICE_LIST_ADDRESS);
		// we are done
		return(currXML);
	}

	// decode the request
	@Override
	public WAVExml decodeRequest(){
		// always decode the super
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList(XMLTag_RequestParameters);
			// There are no braces, so only the putParameter call belongs to the loop. Each pass
			// restores one parameter from its name and value attributes.
			while (currXML.setNextChildinList() != null) 
				putParameter(
						currXML.getAttr(XMLTag_ParameterName),
						currXML.getAttr(XMLTag_ParameterValue));
		}
		// return the currentXML for further processing
		return(currXML);
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	@Override
	public String getSimpleName() {
		return "Query Device status";
	}
}
