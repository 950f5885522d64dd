package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnectionManager;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSCheck;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQForce;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQOwner;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDataFor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSENQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwrsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2015, 2016.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
/**
 * This class handles the GUI interactions for WRS and SQL requests. 
 * 
 * Each request is wrapped in an SRF workunit and submitted through the BTSConnectionManager.
 */
public class SRFwrsSQLGUI implements SRFwrsSQL {

	/*
	 * static variable for the BTSConnectionManager
	 */
	private static BTSConnectionManager connMgr;


	public SRFwrsSQLGUI(BTSConnectionManager inputConnMgr){
		connMgr = inputConnMgr;
	}
	
	/** This method builds and submits the workunit for retrieving all WRS entries.
	 * The entries are returned as a List of HashMaps, or null if the request ended in error.
	 */

	public List<HashMap<String, String>> getAllWRSEntries() {

		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "get All WRS ");

		BTSSRFRequestSQLWRSGetAll req = new BTSSRFRequestSQLWRSGetAll(sqlWU);
		// Each workunit built in this class carries exactly one request, and its result is what
		// submitAndWait returns.
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		// On error this returns null rather than an empty list, so callers must check for null
		// before iterating.
		if (!retobj.isEndedError()){
			// The cast is unchecked. If the return data has another shape, the failure shows up
			// only when elements are read, not here.
			List<HashMap<String, String>> UnifiedExternalObjects = (List<HashMap<String, String>>) retobj.getReturnData();

			return UnifiedExternalObjects;
		}

		return null;
	}

	
	/**
	 * On success this returns the request's own Boolean, and a null result stays null. A failed
	 * request returns false and is logged, so callers cannot tell a refused enqueue from a failed
	 * submit.
	 */
	public Boolean WRSENQ(String resource, String userName, String data, String clientType) {


		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS ENQ");

		// The request constructor takes data before userName, the reverse of this method's
		// parameter order.
		BTSSRFRequestSQLWRSENQ req = new BTSSRFRequestSQLWRSENQ(resource, data, userName, clientType, sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			Boolean result= (Boolean) retobj.getReturnData();

			return result;
		} else {

			WAVEDebug.debugMsg(getClass().getName(), "WRS ENQ "+resource+" failed - "+retobj.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
	
	}


	/**
	 * This follows the same result rule as WRSENQ: false means either a negative answer or a
	 * failed request.
	 */
	public Boolean WRSDEQ(String resource, String userName, String clientType) {

		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ");

		BTSSRFRequestSQLWRSDEQ req = new BTSSRFRequestSQLWRSDEQ(resource, userName, clientType, sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			Boolean result= (Boolean) retobj.getReturnData();

			return result;
		} else {

			WAVEDebug.debugMsg(getClass().getName(), "WRS DEQ "+resource+" failed - "+retobj.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
	
	}


	/**
	 * Only the resource name is sent, with no user name or client type.
	 */
	public Boolean WRSDEQForce(String resource) {

		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ Force");

		BTSSRFRequestSQLWRSDEQForce req = new BTSSRFRequestSQLWRSDEQForce(resource, sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			Boolean result= (Boolean) retobj.getReturnData();

			return result;
		} else {

			WAVEDebug.debugMsg(getClass().getName(), "WRS DEQ Force "+resource+" failed - "+retobj.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}

	
	}


	/**
	 * Entries are selected by owner and client type rather than by resource. The owner name is
	 * what gets logged on failure.
	 */
	public Boolean WRSDEQowner(String owner, String clientType) {

		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS DEQ Owner");

		BTSSRFRequestSQLWRSDEQOwner req = new BTSSRFRequestSQLWRSDEQOwner(owner, clientType, sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			Boolean result= (Boolean) retobj.getReturnData();

			return result;
		} else {

			WAVEDebug.debugMsg(getClass().getName(), "WRS DEQ Owner "+owner+" failed - "+retobj.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		
		
	}


	/**
	 * The String methods return null on error, unlike the Boolean methods, which return false.
	 */
	public String WRSDataFor(String ENQname) {
		
		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS Data For");

		BTSSRFRequestSQLWRSDataFor req = new BTSSRFRequestSQLWRSDataFor(ENQname,  sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			String result= (String) retobj.getReturnData();

			return result;
		}

		return null;
	}


	/**
	 * This has the same error rule as WRSDataFor: a null result means the request ended in error
	 * or returned no data.
	 */
	public String WRSCheck(String resource) {

		// build a workunit and add a request
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(), "WRS Check");

		BTSSRFRequestSQLWRSCheck req = new BTSSRFRequestSQLWRSCheck(resource, sqlWU);
		sqlWU.addRequest(req);

		// send request to the connectionManger, wait for the result
		UnifiedExternalReturnObject<Object>  retobj = connMgr.submitAndWait(sqlWU) ;

		if (!retobj.isEndedError()){
			String result= (String) retobj.getReturnData();

			return result;
		}

		return null;
	}
	
	
	
}
