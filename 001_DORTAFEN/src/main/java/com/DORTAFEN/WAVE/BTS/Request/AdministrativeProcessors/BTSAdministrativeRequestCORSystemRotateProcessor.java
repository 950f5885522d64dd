/*
 * Handles the administrative request that rotates the system COR entry on behalf of the requestor,
 * logging the rotation at the always-shown level before performing it.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 "
+ "(c) Copyright Examplesoft Inc. 2014. "
+ " All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with Examplesoft Inc.")

public class BTSAdministrativeRequestCORSystemRotateProcessor extends BTSAdministrativeRequestProcessor{

	@Override
	protected void process() {
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "System COR rotated upon user request", WAVEDebug.DEBUG_LVL_ALWAYS);
		WAVECORManager.getInstance().rotateSystemCOREntry(getRequestor());
	}

	@Override
	protected String getAuditSuccessCode() {
		// No success audit code is supplied; only the error path returns one.
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {

		// The COR ID is looked up at the time the audit parameters are built, not saved from
		// process.
		return WAVEstr.convertStringsToLinkedList(new String[]{WAVECORManager.getInstance().getSystemCORID()});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5296E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error audit uses the same lookup and ignores the reason text.
		return WAVEstr.convertStringsToLinkedList(new String[]{WAVECORManager.getInstance().getSystemCORID()});
	}
	
}
