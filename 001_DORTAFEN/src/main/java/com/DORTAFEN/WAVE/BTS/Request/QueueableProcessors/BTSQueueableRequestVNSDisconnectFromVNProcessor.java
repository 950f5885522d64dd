/*
 * Removes the link between a virtual network segment and a virtual network. It follows the same
 * lock, lookup, write, cache and notify sequence as the connect processor, calling the disconnect
 * operations instead. Type, names and system are kept in fields so the audit hooks can report them
 * after process runs. A failed disconnect is logged at information level with RC and RS, then
 * thrown with the same text.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class BTSQueueableRequestVNSDisconnectFromVNProcessor extends BTSRequestProcessor {
	/**
	 * Starts as "" so the audit parameters have a value even if process throws before the lookups
	 * fill it in.
	 */
	private String segmentName = "";
	private String vnType = "", vnName = "", vnSystem = "";
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Get parameters
		final String segmentID = (String) this.getRequest().getParameterValue("VNS_ID"); 
		final String vnID = (String) this.getRequest().getParameterValue("VN_ID");
		// vnType must be non-null, because the equals call below would otherwise throw
		// NullPointerException.
		this.vnType = (String) this.getRequest().getParameterValue("VN_Type");
		
		// Perform WRS enqueue
		String enqName = "VNS_" + segmentID;
		this.addExsistingVolatileENQ(enqName);
		String enqVNName;
		// "zVMLAN" selects the guest LAN lock name, and every other type selects the virtual
		// switch lock name, each suffixed with the network ID.
		if(vnType.equals("zVMLAN")) {
			enqVNName = "GLAN_UPDATE_ENQ_" + vnID;
		} else {
			enqVNName = "VSWITCH_UPDATE_ENQ_" + vnID;
		}
		this.addExsistingVolatileENQ(enqVNName);

		// Get the vn name so we can print it in our messages
		UnifiedExternalReturnObject<String> vnNameRet = ConnectionToSQLVN.getInstance().getVirtualNetworkNameForID(vnType, vnID);
		if(!vnNameRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Could not retrieve name for virtual network. RC: " + vnNameRet.getRC() + ", RS: " + vnNameRet.getRS());
		} else {
			// A null name is later shown as "Unknown" in the audit parameters.
			this.vnName = vnNameRet.getReturnData();
		}
		
		// Get the vn system name
		UnifiedExternalReturnObject<String> vnSysRet = ConnectionToSQLVN.getInstance().getSystemNameForVirtualNetwork(vnType, vnID);
		if(!vnSysRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Could not retrieve system for virtual network. RC: " + vnSysRet.getRC() + ", RS: " + vnSysRet.getRS());
		} else {
			// A null system is later shown as "N/A" by getSystemForAuditMessage.
			this.vnSystem = vnSysRet.getReturnData();
		}
		
		// Get the vns name so we can print it in our messages
		this.segmentName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(segmentID).getName();
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
				"Disconnecting VNS " + this.segmentName + " from virtual network " + this.vnName + "...", 
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The database row is removed first, and the manager copy changes only after success,
		// keeping the cache from dropping a link the database still holds.
		UnifiedExternalReturnObject<Integer> retDisconnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().disconnectVNSFromVN(segmentID, vnType, vnID);
		if(retDisconnectObj.isEndedOK()) {
			WAVEVirtualNetworkSegmentManager.getInstance().disconnectVNSFromVN(segmentID, vnType, vnID);
			
			// Virtual network segment changed
			BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS",
					segmentID, false);
			// Both the segment, typed "VNS", and the network, typed by vnType, are announced as
			// changed.
			BTSMasterService.getInstance().queueMessage(vnsChgMsg);
			
			// Virtual network changed
			BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), vnType,
					vnID, false);
			BTSMasterService.getInstance().queueMessage(vnChgMsg);
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Successfully disconnected VNS " + this.segmentName + " from virtual network " + this.vnName + ".",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Failed to disconnect VNS " + this.segmentName + " from virtual network " + this.vnName + ", " +
					"RC: " + retDisconnectObj.getRC() + ", RS: " + retDisconnectObj.getRS(),
					WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// The exception text matches the log entry above, including RC and RS.
			BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to disconnect VNS " + this.segmentName + " from virtual network " + this.vnName + ", "
					+ "RC: " + retDisconnectObj.getRC() + ", RS: " + retDisconnectObj.getRS());
			throw e;
		}
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		// A null system is replaced and stored; if the lookup was never reached, "" is returned.
		if(this.vnSystem == null) {
			this.vnSystem = "N/A";
		}
		return this.vnSystem;
	}

	@Override
	protected String getAuditSuccessCode() {
		// This is a fixed success code, paired with the error code returned below.
		return "HWVB0144I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5144E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		// Produces [readable type, network name, segment name, reason].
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
		// Only null is replaced, so an empty name from an early failure stays empty.
		if(this.vnName == null) {
			this.vnName = "Unknown";
		}
		
		return WAVEstr.convertStringsToLinkedList(new String[] {WAVEconv.convertBTSTypeToHumanReadable(this.vnType), this.vnName, this.segmentName});
	}
}
