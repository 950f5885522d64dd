/*
 * Builds an administrative request holding a connection ID and a priority flag in its parameter
 * map. The flag is stored as the text of a Boolean. The class has no encodeRequest or
 * decodeRequest override, and it adds no objects for locking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestConnectionUpdatePriority extends BTSAdministrativeRequest {

	public static final String PARM_CONNECTION_ID       = "connID";
	/**
	 * The literal is the map key exactly as spelled. Renaming it changes the key the priority is
	 * stored under.
	 */
	public static final String PARM_PRIORITY            = "prioiry";
	
	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestConnectionUpdatePriority(String connId, Boolean priority, BTSWorkunit bwu) {
		super(BTSAdministrativeRequestConnectionUpdatePriority.class.getName(), bwu);
		this.putParameter(PARM_CONNECTION_ID, connId);
		// Boolean.toString stores "true" or "false", so readers get a String, not a Boolean. A
		// null priority throws NullPointerException here.
		this.putParameter(PARM_PRIORITY, priority.toString());
	}

	@SuppressWarnings("unchecked")
	public BTSAdministrativeRequestConnectionUpdatePriority(HashMap<String, Object> parameters, BTSWorkunit bwu,
			String requestorName) {
		super(parameters, bwu, requestorName);
	}
	
	@Override
	public String getSimpleName() {
		return "Update Connection priority";
	}

	@Override
	public void setObjectIDtoTypeMap() {
		//no required objectis to be locked
	}

}
