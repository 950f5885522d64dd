package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * BTS SRF request to query the Auth API credentials of a system
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryAuthAPICredentials extends BTSSRFRequest {

	/**
	 * The only parameter key. It is set by the constructor that takes a system name.
	 */
	public static final String PARM_SYSTEM_NAME = "sysName";
	
	/**
	 * Builds a request for one system. The class name becomes the request type.
	 */
	public BTSSRFRequestQueryAuthAPICredentials (
			String sysName,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryAuthAPICredentials.class.getName(),workunit);
		// add input parameters
		putParameter(PARM_SYSTEM_NAME,sysName);
	}
	
	public BTSSRFRequestQueryAuthAPICredentials (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	@Override
	public String getSimpleName() {
		return "Query Auth API Credetials";
	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		// Writes every entry of the parameter map, not a fixed key list. Each value must be a
		// non-null String for getClass and the cast below.
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();
			// add the children for this value
			currXML.addChild(XMLTag_RequestParameters);
			currXML.addAttr(XMLTag_ParameterName, tmpParmName);
			currXML.addAttr(XMLTag_ParameterClass, tmpParmClassName);
			currXML.addAttr(XMLTag_ParameterValue, (String) tmpParmValue);
			// Moves back up so the next parameter is added as a sibling.
			currXML.setParent();
		}
		return(currXML);
	}
	
	// decode the request
	@Override
	public WAVExml decodeRequest(){
		// always decode the super
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList(XMLTag_RequestParameters);
			// Values come back as Strings under their encoded names. The class attribute is not
			// used.
			while (currXML.setNextChildinList() != null) {
				putParameter(
						currXML.getAttr(XMLTag_ParameterName),
						currXML.getAttr(XMLTag_ParameterValue));
			}
		}
		// return the currentXML for further processing
		return(currXML);
	}
}
