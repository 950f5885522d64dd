package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Examplesoft 5648-AE1 "+
		"(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract " +
		"with Examplesoft Ltd."
)
/**
 * Dummy class for managing z/VM system requests for inclusion into, and then not processed by, the Worker component of the BTS
 * framework.
 */
public class BTSQueueableRequestDummy extends BTSQueueableRequest {

	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit.
	 * 
	 * @param  workunit  the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDummy(BTSWorkunit workunit) {
		// Carries no parameters. Like the z/VM system assign request, it is marked global with
		// notification level 2.
		super(BTSQueueableRequestDummy.class.getName(), workunit);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * 
	 * @param m
	 * @param workunit
	 * @param className the name of the BTSQueueableRequest-extended that the request will carry
	 */
	public BTSQueueableRequestDummy(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		// The restoring constructor repeats both settings so a restored dummy matches a newly
		// built one.
		super(m, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	public String getSimpleName() {
		return "Dummy Request";
	}

	public String getGenericName() {
		// The generic name is the simple name, so both always read Dummy Request.
		return getSimpleName();
	}
		
	/**
	 * No ManagedEntityIDs are added to the IDs =&gt; Types map for this request
	 */
	public void setObjectIDtoTypeMap() {
	}

	public List<String> maskDataFields() {
		return null;
	}
}
