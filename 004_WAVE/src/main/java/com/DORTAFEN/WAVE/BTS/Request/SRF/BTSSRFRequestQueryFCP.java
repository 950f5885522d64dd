package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * 
 *  BTS SRF request to query a TVP for FCP information
 *
 */ 
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryFCP extends BTSSRFRequest {
	/**
	 * These key strings match the other TVP queries, so the system name is stored under
	 * "systemName" in each of them.
	 */
	public static final String PARM_TVP_NAME = "systemName";
	public static final String PARM_FCP_ADDRESS = "fcpAddress";
	
	/**
	 * Creates the request with no parameters.
	 */
	public BTSSRFRequestQueryFCP (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryFCP.class.getName(),workunit);
	}
	
	public BTSSRFRequestQueryFCP (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}
	
	/**
	 * Builds a query for one FCP address on the given system.
	 */
	public BTSSRFRequestQueryFCP (
			String sysName,
			String fcpAddr,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryFCP.class.getName(),workunit);
		// add input parameters
		putParameter(PARM_TVP_NAME,sysName);
		putParameter(PARM_FCP_ADDRESS,fcpAddr);
	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		encode(currXML,PARM_TVP_NAME);
		// The encoded key names must match the names the decode side reads back.
		encode(currXML,PARM_FCP_ADDRESS);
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
			// Without braces the loop body is only the putParameter call. Each pass restores one
			// parameter by name.
			while (currXML.setNextChildinList() != null) 
				putParameter(
						currXML.getAttr(XMLTag_ParameterName),
						currXML.getAttr(XMLTag_ParameterValue));
		}
		// return the currentXML for further processing
		return(currXML);
	}

	/**
	 * No object IDs are carried, so nothing is mapped.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}
	
	@Override
	public String getSimpleName() {
		return("Query FCP information");
	}
}
