/*
 * Removes one virtual network segment, named by the request's ID parameter, from the SQL store and
 * from the in-memory segment manager, then queues a removed-object message for the client.
 * process() reads the stored record first. That record supplies the ENQ name to register and the
 * segment name used in log lines and audit parameters. Removal is refused when the connection
 * lookup fails or returns any connection. The segmentName field is the only state that process()
 * shares with the audit overrides, which report it under codes HWVB0142I and HWVB5142E.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Request Processor for removing a virtual network segment from the BTS knowledgebase.
 */
@Copyright(value="Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestVNSRemoveProcessor extends BTSRequestProcessor {

	/**
     * The name of the deleted segment for audit logging
     */
    private String segmentName = "";
	
	/**
	 * The order of steps matters: the stored record is read, the ENQ registered and the name saved
	 * before the connection check. The in-memory list and the client message are touched only
	 * after the database delete succeeds, and each failure exits with
	 * BTSExceptionRequestProcessor.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		String segmentID = (String)this.getRequest().getParameterValue("ID");
    	
    	// A failed lookup, such as an unknown ID, stops the request here with the store's RC and
    	// RS. This happens before any ENQ is added or segmentName is set, so the error audit
    	// parameters then carry an empty name.
    	UnifiedExternalReturnObject<HashMap<String, String>> vnsRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(segmentID);
    	if (!vnsRet.isEndedOK()) {
    		throw new BTSExceptionRequestProcessor("Could not retrieve virtual network Segment. RC: " + vnsRet.getRC() + 
    				                               ",RS: " + vnsRet.getRS());
    	}
    	WAVEVirtualNetworkSegment currSegment = new WAVEVirtualNetworkSegment(vnsRet.getReturnData());
		
		//add vns runtime ENQ
		String enqName = currSegment.getENQname();
        this.addExsistingVolatileENQ(enqName);
    	
    	this.segmentName = currSegment.getName();
    	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Querying existing connections to virtual network segment " + segmentName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//Remove the virtual network segment itself
		//First check if it has any existing connections
    	UnifiedExternalReturnObject<List<HashMap<String, Object>>> connListRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsByVNSID(segmentID);
        // A segment is deleted only when this lookup succeeds and returns an empty list. A single
        // connected guest (size 1) throws just below, and a failed lookup throws in the else
        // branch.
        if (connListRet.isEndedOK()) {
            if (connListRet.getReturnData().size() > 0) {
                throw new BTSExceptionRequestProcessor("VNS has existing connections to z/VM Guests and cannot be removed");
            }
            
        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing virtual network segment " + segmentName + " From " + GlobalProductName.productShortName + " Database...", WAVEDebug.DEBUG_LVL_INFORMATION);				
    		
            //Remove the VNS from the KB
    		UnifiedExternalReturnObject<Integer> retRemoveObj = ConnectionToSQLVirtualNetworkSegments.getInstance().removeVNS(segmentID);
    		
    		// The manager entry is removed and the message queued only after the SQL delete
    		// reports success, so on failure neither is changed.
    		if (retRemoveObj.isEndedOK()) {
    			// remove the segment from master list
    			WAVEVirtualNetworkSegmentManager.getInstance().removeVirtualNetworkSegment(segmentID);
    			
    			// send a message about the removed VNS
    			BTSMessagezVMObjectRemoved removeMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", segmentID, false);
    			// The message carries the client of the request's workunit, the object type "VNS"
    			// and the removed ID, so receivers learn which segment is gone.
    			BTSMasterService.getInstance().queueMessage(removeMsg);
    			
    			// notify about successfully removed VNS
            	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Successfully removed virtual network segment " + segmentName, WAVEDebug.DEBUG_LVL_INFORMATION);				
            	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Successfully removed VNS " + segmentName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);				
            } else {
            	// A failed delete is logged, at level 3, and then stops the request with an
            	// exception.
            	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to remove virtual network segment " + segmentName + " " + retRemoveObj.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_ERROR);				
            	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to remove VNS " + segmentName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);				
            	throw new BTSExceptionRequestProcessor("Could not remove virtual network Segment. RC: " + retRemoveObj.getRC() + 
            	                                       ",RS: " + retRemoveObj.getRS());
			}
        } else {
            throw new BTSExceptionRequestProcessor("Failed to retrieve list of z/VM Guests connected to VNS");
        }
		
	}


	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0142I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5142E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		// buildAuditParameters returns a new list, so the reason follows the name: segment "SEG1"
		// failing with reason "busy" gives [SEG1, busy].
		if (parmList != null) {
			parmList.add(reason);
		}
		
		return parmList;
	}
	
	/**
	 * Helper method to build the list of parameters for audit log messages
	 * 
	 * @return list of parameters in the correct order for the audit log messages
	 */
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();
		
		// Reads the field set during process(), so the value is "" if process() failed before the
		// stored name was known.
		parmList.add(segmentName);
		
		return parmList;
	}
	
}
