package com.DORTAFEN.WAVE.CLI.SRFInterface;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnectionManager;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSCheck;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQForce;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQOwner;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDataFor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSENQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLILinemodeOutputHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.Interface.SRF.SRFwrsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * The API for the SRF of WAVE
 * 
 *
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 "
		+ "(c) Copyright Acme Corp. 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Acme Corp.")
public class SRFwrsSQLCLI implements SRFwrsSQL {

    /**
     * Static, so constructing another instance switches every instance to the new manager.
     */
    private static BTSConnectionManager connMgr;
    
    private WAVECLIOutputInterface outputHandler;
    
    public SRFwrsSQLCLI(BTSConnectionManager manager) {
    
    	this.connMgr = manager;
    	
    	// Failures from WRSENQ and the DEQ methods are printed through this line-mode handler.
    	outputHandler = new WAVECLILinemodeOutputHandler();
    }
    
    /**
     * Get all WRS entries.
     * 
     * @return a List of HashMaps, or null on error
     *  
     */
    @SuppressWarnings("unchecked")
	public List<HashMap<String,String>> getAllWRSEntries() {
		
    	// Each call builds a workunit with one request, then blocks in submitAndWait() until the
    	// result returns.
    	BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"get All WRS "); //$NON-NLS-1$
		
		BTSSRFRequestSQLWRSGetAll req = new BTSSRFRequestSQLWRSGetAll(sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		// An error result gives null, and any other result is cast without checking its
    		// element types.
    		return (List<HashMap<String,String>>)retobj.getReturnData();
    	} else {
    		return null;
    	}
    }

    /**
     * Enqueue a resource
     * 
     * @param resource
     * @param userName
     * @param data - optional data to keep for future reference
     * @return true if the ENQ was successful, otherwise false
     */
	public Boolean WRSENQ(String resource, String userName, String data, String clientType) {

    	BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS ENQ"); //$NON-NLS-1$
		
		// The request takes data before userName, which is the reverse of this method's parameter
		// order.
		BTSSRFRequestSQLWRSENQ req = new BTSSRFRequestSQLWRSENQ(resource,data,userName,clientType, sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		// A non-error result with no return data gives a null Boolean, not false.
    		return (Boolean)retobj.getReturnData();
    	} else {

        	// The failure is printed and then false is returned, so callers get no result summary.
        	outputHandler.printOutput("WRS ENQ "+resource+" failed - "+retobj.getResultSummaryAsString()); //$NON-NLS-1$ //$NON-NLS-2$
    		return false;
    	}
    }
	
	/**
     * Dequeue a Resource ... 
     * 
     * @param resource
     * @param userName
     * @return true if the DEQ was successful, otherwise false
     */
	public Boolean WRSDEQ(String resource, String userName, String clientType) {
		
    	BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS DEQ"); //$NON-NLS-1$
		
		BTSSRFRequestSQLWRSDEQ req = new BTSSRFRequestSQLWRSDEQ(resource,userName,clientType, sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		return (Boolean)retobj.getReturnData();
    	} else {

        	outputHandler.printOutput("WRS DEQ "+resource+" failed - "+retobj.getResultSummaryAsString()); //$NON-NLS-1$ //$NON-NLS-2$
    		return false;
    	}
    }

	/**
     * Dequeue a resource regardless of its owner
     * 
     * @param resource - the resource (ENQname)
     * @return true if the DEQ was successful, otherwise false
     */
	public Boolean WRSDEQForce(String resource) {
		// Unlike WRSDEQ, no user name or client type is sent, so the entry is removed whoever owns
		// it.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS DEQ Force"); //$NON-NLS-1$
		
		BTSSRFRequestSQLWRSDEQForce req = new BTSSRFRequestSQLWRSDEQForce(resource,sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		return (Boolean)retobj.getReturnData();
    	} else {

        	outputHandler.printOutput("WRS DEQ FORCE "+resource+" failed - "+retobj.getResultSummaryAsString()); //$NON-NLS-1$ //$NON-NLS-2$
    		return false;
    	}
	}

	/**
	 * Dequeue resources owned by a locker
	 * 
	 * @param owner - the lock owner
	 * @return true if the DEQ was successful, otherwise false
	 */
	public Boolean WRSDEQowner(String owner, String clientType) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS DEQ Owner"); //$NON-NLS-1$
		
		// Every resource held by this owner is released in one request.
		BTSSRFRequestSQLWRSDEQOwner req = new BTSSRFRequestSQLWRSDEQOwner(owner,clientType,sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		return (Boolean)retobj.getReturnData();
    	} else {

        	// The message says DEQ FORCE although the request is the owner dequeue.
        	outputHandler.printOutput("WRS DEQ FORCE for locker "+owner+" failed - "+retobj.getResultSummaryAsString()); //$NON-NLS-1$ //$NON-NLS-2$
    		return false;
    	}
	
	}

	/**
	 * Get the optional Data associated with the ENQ name... 
	 * 
	 * @param ENQname
	 * @return a String with the data, or null to indicate an error
	 */
	public String WRSDataFor(String ENQname) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS Data For"); //$NON-NLS-1$
		
		BTSSRFRequestSQLWRSDataFor req = new BTSSRFRequestSQLWRSDataFor(ENQname,sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		// Null here means an error, but a non-error result can also carry null data.
    		return (String)retobj.getReturnData();
    	} else {
    		return null;
    	}
	}

	/**
     * Check if a resource is ENQ'd
     * 
     * @param resource
     * @return the returned check data, or null to indicate an error
     */
	public String WRSCheck(String resource) {

		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(connMgr.getNewClientID(),"WRS Check"); //$NON-NLS-1$
		
		BTSSRFRequestSQLWRSCheck req = new BTSSRFRequestSQLWRSCheck(resource, sqlWU);
		
		sqlWU.addRequest(req);
    	
    	UnifiedExternalReturnObject<Object> retobj = connMgr.submitAndWait(sqlWU);
    	
    	if (!retobj.isEndedError()) {
    		// Null means the check failed, and the check data string is passed through unchanged.
    		return (String)retobj.getReturnData();
    	} else {
    		return null;
    	}
	}

}
