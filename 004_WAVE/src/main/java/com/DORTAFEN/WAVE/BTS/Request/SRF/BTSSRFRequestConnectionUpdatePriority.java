package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

/**
 * SRF Request to update a connection priority
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestConnectionUpdatePriority extends BTSSRFRequest {
	// the parameters keys
	public static final String PARM_CONNECTION_NEW_ID = "connIDNew";
	/**
	 * Both keys are set by the first constructor. encodeRequest writes every key found in the
	 * parameter map, so a new key added here needs no change there.
	 */
	public static final String PARM_CONNECTION_OLD_ID = "connIDOld";
	
	/**
	 * Builds a request carrying the old and new connection IDs. The class name is passed to the
	 * super constructor as the request type.
	 */
	public BTSSRFRequestConnectionUpdatePriority (
			String oldConnID,
			String newConnID,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestConnectionUpdatePriority.class.getName(),workunit);
		// add input parameters
		putParameter(PARM_CONNECTION_OLD_ID, oldConnID);
		putParameter(PARM_CONNECTION_NEW_ID, newConnID);
	}
	
	/**
	 * Rebuilds the request from a stored request map and type.
	 */
	public BTSSRFRequestConnectionUpdatePriority (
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
		return "Update Connection priority";
	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		// Every parameter value must be a non-null String, because getClass and the cast below
		// both require it.
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();
			// add the children for this value
			currXML.addChild(XMLTag_RequestParameters);
			currXML.addAttr(XMLTag_ParameterName, tmpParmName);
			currXML.addAttr(XMLTag_ParameterClass, tmpParmClassName);
			currXML.addAttr(XMLTag_ParameterValue, (String) tmpParmValue);
			// Moves back to the parent so the next parameter is added as a sibling, not nested
			// inside this one.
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
			// Each child restores one parameter as a String under its encoded name. The class
			// attribute written on encode is not read back.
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
