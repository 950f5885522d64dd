package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogEntries;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetLogSize;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetMessageForCode;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetServerTime;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryWriteGeneralMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFlogSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class SRFlogSQLGUI implements SRFlogSQL {

	// Blocks until the workunit completes; the return object is discarded, so a failed write is
	// not reported to the caller.
	@Override
	public void writeMessageToLog(String originator, String origUser, String msgCode, String type, String message) {

		// Create a Workunit
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Write General message to WAVE Log");

		// Create a Request
		BTSSRFRequestQueryWriteGeneralMessage writeGeneralMessage = new BTSSRFRequestQueryWriteGeneralMessage(originator, origUser, msgCode, type, message, workunitSRF);

		// Add Requests to Workunit
		workunitSRF.addRequest(writeGeneralMessage);
		
		// Submit Workunit
		WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		
	}

	// Blocks until the workunit completes. Filter, sort and paging strings are passed through as
	// given; null means the query did not end OK.
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> getLogEntries(String systemFilter, String userFilter, String typeFilter, String fromFilter,
			String toFilter, String sortOrder, String greaterThan, String smallerThan, String limitStartRecord, String limitRecordCoutner) {

		// Create a Workunit
		BTSWorkunitSRF 							workunitSRF 				= new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Request Log Entries");

		// Create a Request
		BTSSRFRequestQueryGetLogEntries		getLogEntries 				= new BTSSRFRequestQueryGetLogEntries(systemFilter, userFilter, typeFilter, fromFilter, toFilter, sortOrder, greaterThan, smallerThan, limitStartRecord, limitRecordCoutner, workunitSRF);

		// Add Requests to Workunit
		workunitSRF.addRequest(getLogEntries);

		// Try to Run Workunit and Get Result
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// Check if all ended accordingly
		if (retObj.isEndedOK())		{  
			// Only the List type is checked at runtime, not its element types, so a different
			// element type fails later in the caller.
			return (List<HashMap<String, String>>) retObj.getReturnData();
		}
		else												
			return null;
		
	}

	// Returns -1 when the workunit did not end OK, so callers can tell a failure from an empty log
	// of size 0.
	@Override
	public int getLogSize() {

		// Create a Workunit
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Get Log Size");

		// Create a Request
		BTSSRFRequestQueryGetLogSize getLogSize = new BTSSRFRequestQueryGetLogSize(workunitSRF);

		// Add Requests to Workunit
		workunitSRF.addRequest(getLogSize);

		// Submit Workunit and Get Return
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// Check if all ended accordingly
		if (retObj.isEndedOK())												
			return (Integer) retObj.getReturnData();
		else												
			return -1;
		
	}

	@Override
	public String getMessageForCode(String msgCode) {

		// Create a Workunit
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Get Message For Code");

		// Create a Request
		BTSSRFRequestQueryGetMessageForCode getMessageForCode = new BTSSRFRequestQueryGetMessageForCode(msgCode, workunitSRF);

		// Add Requests to Workunit
		workunitSRF.addRequest(getMessageForCode);

		// Try to Run Workunit and Get Result
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// Check if all ended accordingly
		if (retObj.isEndedOK())		{  
			// Assumes return data is non-null whenever the workunit ended OK; a null result throws
			// here instead of returning null.
			return retObj.getReturnData().toString();
		}
		else												
			return null;
		
	}

	// Returns the server's value in its string form; this method subtracts nothing. Null means the
	// workunit did not end OK.
	@Override
	public String getServerTimeMinusSecond() {

		// Create a Workunit
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF (WAVEBTSConnectionManager.getInstance().getNewClientID(), "Get Server Time");

		// Create a Request
		BTSSRFRequestQueryGetServerTime getServerTime = new BTSSRFRequestQueryGetServerTime(workunitSRF);

		// Add Requests to Workunit
		workunitSRF.addRequest(getServerTime);

		// Try to Run Workunit and Get Result
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// Check if all ended accordingly
		if (retObj.isEndedOK())	{  
			return retObj.getReturnData().toString();
		}
		else												
			return null;

		
	}

}
