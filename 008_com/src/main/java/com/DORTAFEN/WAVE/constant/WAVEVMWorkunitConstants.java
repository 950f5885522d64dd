/*
 * Defines the status text a VM work unit is reported with: ended OK, ended with an error, or still
 * active.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEVMWorkunitConstants {

	// ------------------------------------------------------
	// * Core Strings
	// ------------------------------------------------------
			
	public static final String VM_WORKUNIT_ENDED_OK_STR  						= "Ended-OK";
	/**
	 * Checks against these values must match exactly, including the hyphens and capital letters.
	 */
	public static final String VM_WORKUNIT_ENDED_ERROR_STR  					= "Ended-Error";
	public static final String VM_WORKUNIT_ACTIVE_STR  							= "Active";
	
}
