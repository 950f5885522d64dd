/*
 * Builds a request object whose only parameter is a message code, stored under the "msgcode" key;
 * it relies on the inherited encoding and decoding and adds just a display name and an empty
 * object-ID map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestAuditGetDescriptionForCode extends BTSSRFRequest{
	public static final String PARM_GMC_MSGCODE="msgcode";
	
	/**
	 * Creates the request with no parameters, using this class's fully qualified name as the
	 * request type.
	 */
	public BTSSRFRequestAuditGetDescriptionForCode(BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetDescriptionForCode.class.getName(), workunit);
	}

	public BTSSRFRequestAuditGetDescriptionForCode(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * Stores msgcode exactly as passed, including null, before any encoding takes place.
	 */
	public BTSSRFRequestAuditGetDescriptionForCode(String msgcode, BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetDescriptionForCode.class.getName(), workunit);
		putParameter(PARM_GMC_MSGCODE, msgcode);
	}
	
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Get Message For Code";
	}

	
}
