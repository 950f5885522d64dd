package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 *  
 * BTS SRF request to query TVP for a specific FCP disk
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryFCPDisk extends BTSSRFRequest {
	
	public static final String PARM_TVP_NAME = "systemName";
	public static final String PARM_FCP_ADDRESS = "fcpAddress";
	/**
	 * Together with the FCP address, these keys identify the disk to query.
	 */
	public static final String PARM_WWPN = "WWPN";
	public static final String PARM_LUN = "LUN";
	
	public BTSSRFRequestQueryFCPDisk (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryFCPDisk.class.getName(),workunit);

	}
	
	public BTSSRFRequestQueryFCPDisk (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}
	
	/**
	 * Builds a query for one disk. All four values are stored as String parameters.
	 */
	public BTSSRFRequestQueryFCPDisk (
			String sysName,
			String fcpAddr,
			String wwpn,
			String lun,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryFCPDisk.class.getName(),workunit);
		// add input parameters
		putParameter(PARM_TVP_NAME,sysName);
		putParameter(PARM_FCP_ADDRESS,fcpAddr);
		putParameter(PARM_WWPN,wwpn);
		putParameter(PARM_LUN,lun);
		
	}

	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		encode(currXML,PARM_TVP_NAME);
		encode(currXML,PARM_FCP_ADDRESS);
		encode(currXML,PARM_WWPN);
		// All four keys are encoded, even when the request was built with the workunit-only
		// constructor.
		encode(currXML,PARM_LUN);
		// we are done
		return(currXML);
	}
	
	// decode the request
	@Override
	public WAVExml decodeRequest(){
		// always decode the super
		WAVExml currXML = super.decodeRequest();
		// A null from the super leaves the parameter map unchanged.
		if (currXML != null) {
			currXML.setChildrenList(XMLTag_RequestParameters);
			// Loop without braces: each pass puts one String parameter back under its encoded
			// name.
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
		return("Query FCP Disk information");
	}
}
