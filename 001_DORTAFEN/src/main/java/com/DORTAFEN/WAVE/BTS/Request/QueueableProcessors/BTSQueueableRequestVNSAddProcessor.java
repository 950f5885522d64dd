/*
 * Reads the segment fields from the request and builds a segment object from them. It inserts the
 * segment into the database, then asks the in-memory segment manager to load it by the returned
 * ID, and queues an added message for other components. A failed insert is logged and thrown as an
 * exception, as is a manager lookup that returns null. The audit hooks report no system, a fixed
 * pair of codes, and the segment name, with the failure reason appended on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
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

/**
 * BTS request processor for adding new virtual network segments to DB
 */
@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class BTSQueueableRequestVNSAddProcessor extends BTSRequestProcessor {

	/**
	 * Each parameter value is cast to String, so a value of any other type throws
	 * ClassCastException before anything is logged or written.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String segmentName = (String) this.getRequest().getParameterValue("Name");
		String segmentNetwork = (String) this.getRequest().getParameterValue("Network");
		String segmentNetmask = (String) this.getRequest().getParameterValue("Netmask");
		String segmentBroadcast = (String) this.getRequest().getParameterValue("Broadcast");
		String segmentDefaultGW = (String) this.getRequest().getParameterValue("DefaultGW");
		String segmentVLANID = (String) this.getRequest().getParameterValue("VLANID");
		String segmentDescription = (String) this.getRequest().getParameterValue("Desciption");
		String segmentCreator = (String) this.getRequest().getParameterValue("Creator");
		String segmentEnabled = (String) this.getRequest().getParameterValue("Enabled");

		// The map holds the raw request strings under the property keys passed to the segment
		// constructor; the typed values sent to the database are then read back from the resulting
		// segment object, for example isBTSConnectionsEnabled().
		HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
		newVNSPropertyMap.put("VNS_Name", segmentName);
		newVNSPropertyMap.put("VNS_Network", segmentNetwork);
		newVNSPropertyMap.put("VNS_Netmask", segmentNetmask);
		newVNSPropertyMap.put("VNS_Broadcast", segmentBroadcast);
		newVNSPropertyMap.put("VNS_Default_GW", segmentDefaultGW);
		newVNSPropertyMap.put("VNS_VLAN_ID", segmentVLANID);
		newVNSPropertyMap.put("VNS_Description", segmentDescription);
		newVNSPropertyMap.put("VNS_Creator", segmentCreator);
		newVNSPropertyMap.put("VNS_Enabled", segmentEnabled);

		// The progress entry is written before the insert, so the log shows the attempt even when
		// the insert fails.
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
			"Adding new VNS \"" + segmentName + "\" to the " + GlobalProductName.productShortName + " database...",
			WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
        // On success the return data is the ID of the new row, which is the only link between the
        // database insert and the manager lookup below.
        final UnifiedExternalReturnObject<Integer> retAddVNSObject = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(
        		newSegment.getVirtualNetworkSegmentName(), 
        		newSegment.getVirtualNetworkSegmentNetwork(), 
        		newSegment.getVirtualNetworkSegmentNetmask(), 
				newSegment.getVirtualNetworkSegmentBroadcast(), 
				newSegment.getVirtualNetworkSegmentDefaultGW(), 
				newSegment.getVirtualNetworkSegmentVLANID(), 
				newSegment.getVirtualNetworkSegmentDescription(), 
				newSegment.isBTSConnectionsEnabled(),
				newSegment.getVirtualNetworkSegmentCreator());
        // The manager is only updated after the database reports success, so the in-memory state
        // never gains a segment the insert did not create.
        if (retAddVNSObject.isEndedOK()) {
        	// The segment is replaced by the manager's own copy, looked up by the new ID. Throwing
        	// on null does not undo the database insert made above.
        	newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(retAddVNSObject.getReturnData());
        	if (newSegment == null) {
        		throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + retAddVNSObject.getReturnData() + " from internal VNS manager.");
        	}

        	// Queue message to notify other components of zVM DB change
        	final BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), true);
        	// The message carries the ID read from the manager's copy and is queued only after
        	// both the database and the manager have the segment.
        	BTSMasterService.getInstance().queueMessage(addedMsg);

        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
        			"Successfully added new VNS \"" + segmentName + "\"",
    				WAVEDebug.DEBUG_LVL_INFORMATION);
        } else {
        	// A failure produces two entries: a short information line, then an error line with
        	// RC, RS and the short message text.
        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
        			"Failed to add VNS " + segmentName + ".",
    				WAVEDebug.DEBUG_LVL_INFORMATION);
        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
        			"Failed to add new VNS \"" + segmentName + "\". RC: " + retAddVNSObject.getRC() + 
        			", RS: " + retAddVNSObject.getRS() + ". " + 
        			retAddVNSObject.getMessage().getShortMessage(),
    				WAVEDebug.DEBUG_LVL_ERROR);

        	// The exception text carries only the segment name; RC and RS are kept in the log
        	// entry above.
        	BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to add new VNS \"" + segmentName + "\"");
        	throw e;
        }
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Adding a segment targets no single system, so the audit message uses the fixed text
		// "N/A".
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		// This is a fixed success code, paired with the error code returned below.
		return "HWVB0140I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5140E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		// The error parameters are the success list with the reason appended, for a segment "A"
		// failing with reason "R" giving ["A", "R"].
		final LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Builds the parameters for audit messages
	 */
	private LinkedList<String> buildAuditParameters() {
		// The name is re-read from the request because process keeps it in a local variable, so
		// the audit hooks can still build parameters after process has thrown.
		final LinkedList<String> parmList = new LinkedList<String>();
		String segmentName = (String) this.getRequest().getParameterValue("Name");
		parmList.add(segmentName);
		return parmList;
	}
}
