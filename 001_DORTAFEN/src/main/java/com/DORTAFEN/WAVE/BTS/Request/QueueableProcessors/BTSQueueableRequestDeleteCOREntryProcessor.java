/*
 * Deletes one COR entry. Its ID and type come from the "COREntryID" and "CORtype" request
 * parameters; the request logs its intent to the request's COR log and then passes both values to
 * WAVECORManager.deleteCOREntry. The class is marked @Deprecated, and every audit hook returns
 * null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

/**
 * 
 * Queueable BTS request that deletes COR entries
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@Deprecated
public class BTSQueueableRequestDeleteCOREntryProcessor extends BTSRequestProcessor {


	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String requetID = (String) this.getRequest().getRequestParameters().get("COREntryID");
		String corType = (String) this.getRequest().getRequestParameters().get("CORtype");
		// The log entry is written before deleteCOREntry runs, and process reads no result from
		// that call, so the delete's outcome is not checked here.
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "COR entry " + requetID + " type " + corType + " will be deleted", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().deleteCOREntry(requetID, corType);
	}

	@Override
	protected String getStartingMessage() {
		// The starting and ending messages both re-read the parameters, so neither depends on
		// process having run.
		String requetID = (String) this.getRequest().getRequestParameters().get("COREntryID");
		String corType = (String) this.getRequest().getRequestParameters().get("CORtype");
		return "Started delete COR entry " + requetID + " type " + corType;
	}

	@Override
	protected String getEndingMessage() {
		String requetID = (String) this.getRequest().getRequestParameters().get("COREntryID");
		String corType = (String) this.getRequest().getRequestParameters().get("CORtype");
		return "Finished delete COR entry " + requetID + " type " + corType;
	}

	@Override
	protected String getSystemForAuditMessage() {
		// All five audit hooks return null for this request, so the caller's handling of null
		// alone decides whether anything is audited.
		return null;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
