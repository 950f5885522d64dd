/*
 * Builds a request that records one audit message: a system name, a requestor, a message code and
 * a list of string parameters. encodeRequest writes the base data, the three single values and
 * then the list through encodeList; decodeRequest lets the base class parse and then copies each
 * RequestParameters child into the map by name. getSimpleName reads the stored code, so the
 * display text depends on the parameter map's state.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestAuditWriteMessage extends BTSSRFRequest {
	public static final String PARM_SYS_NAME = "sysName";
	public static final String PARM_REQUESTOR = "requestor";
	public static final String PARM_AUDIT_CODE = "msgCode";
	/**
	 * The key text is used exactly as written; decoded documents must carry this same name for
	 * getParameterValue with this constant to find the list.
	 */
	public static final String PARM_AUDIT_PARAMETERS = "parmaters";
	
	public BTSSRFRequestAuditWriteMessage(String sysName, String requestor, String auditCode,LinkedList<String> parameters,BTSWorkunit workunit) {
		super(BTSSRFRequestAuditWriteMessage.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_REQUESTOR, requestor);
		putParameter(PARM_AUDIT_CODE, auditCode);
		// The LinkedList itself is stored as one parameter value and later written with encodeList
		// rather than encode.
		putParameter(PARM_AUDIT_PARAMETERS, parameters);
	}
	
	public BTSSRFRequestAuditWriteMessage(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		// The cast requires the stored code to be a String; a missing code yields the text "Write
		// audit Message null" because string concatenation prints null that way.
		return "Write audit Message "+(String) getParameterValue(PARM_AUDIT_CODE);
	}
	
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		encode(currXML,PARM_SYS_NAME);
		encode(currXML,PARM_REQUESTOR);
		encode(currXML,PARM_AUDIT_CODE);
		// The parameter list takes the list-specific encoder, unlike the three scalar values above
		// it.
		encodeList(currXML,PARM_AUDIT_PARAMETERS);

		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Every child is read as a single ParameterValue attribute; no list-specific
				// reading happens in this loop.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
