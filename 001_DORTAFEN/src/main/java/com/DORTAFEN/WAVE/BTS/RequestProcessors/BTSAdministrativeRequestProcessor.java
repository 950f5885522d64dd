package com.DORTAFEN.WAVE.BTS.RequestProcessors;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

/**
 * 
 * Base class for administrative request processors; they have no audit
 * messages.
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class BTSAdministrativeRequestProcessor extends
		BTSRequestProcessor {

	/**
	 * No system for audit message
	 */
	protected String getSystemForAuditMessage() {
		// Administrative requests report a fixed "N/A" system for audit messages instead of null.
		return "N/A";
	}

	/**
	 * Null object
	 */
	protected String getAuditSuccessCode() {
		// Administrative requests produce no audit messages, so every audit code and parameter
		// hook returns null.
		return null;
	}

	/**
	 * Null object
	 */
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	/**
	 * null object
	 */
	protected String getAuditErrorCode() {
		return null;
	}

	/**
	 * Null object
	 */
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
