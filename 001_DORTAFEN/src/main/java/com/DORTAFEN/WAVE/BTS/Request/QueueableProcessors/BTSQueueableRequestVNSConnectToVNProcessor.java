/*
 * Links a virtual network segment to a virtual network. It takes locks on both objects and looks
 * up the network's name and system and the segment's name. It then writes the link to the
 * database, mirrors it in the in-memory segment manager, and queues change messages for both
 * objects. Type, names and system are kept in fields because the audit hooks run separately and
 * build their parameters and system from them. A failed lock or lookup throws before the database
 * is touched.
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
public class BTSQueueableRequestVNSConnectToVNProcessor extends BTSRequestProcessor {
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
		// The type is kept in a field for the audit parameters, and it also chooses the network
		// lock name below.
		this.vnType = (String) this.getRequest().getParameterValue("VN_Type");
		
		// Perform WRS enqueue
		String enqName = "VNS_" + segmentID;
		// The segment lock name is derived from its ID, so segment "7" locks "VNS_7".
		boolean vnsENQSucceeded = this.addExsistingVolatileENQ(enqName);
		String enqVNName;
		// vnType must be non-null or equals throws NullPointerException; "zVMLAN" maps network "3"
		// to "GLAN_UPDATE_ENQ_3", while any other type maps it to "VSWITCH_UPDATE_ENQ_3".
		if(vnType.equals("zVMLAN")) {
			enqVNName = "GLAN_UPDATE_ENQ_" + vnID;
		} else {
			enqVNName = "VSWITCH_UPDATE_ENQ_" + vnID;
		}
		// Both locks are attempted before either result is checked, so the message can name every
		// lock that failed.
		boolean vnENQSucceeded = this.addExsistingVolatileENQ(enqVNName);
		if(!vnENQSucceeded || !vnsENQSucceeded) {
			// If only the network lock fails, the text ends in "Virtual Network "; if both fail,
			// it ends in "Virtual Network and Virtual Network Segment"; if only the segment lock
			// fails, it ends in "Virtual Network Segment".
			throw new BTSExceptionRequestProcessor("Failed to perform WRS ENQ for "+ (vnENQSucceeded ? "" : "Virtual Network ") + (vnsENQSucceeded ? "" : (vnENQSucceeded ? "" : "and ") + "Virtual Network Segment"));
		}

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
				"Connecting " + this.segmentName + " to virtual network " + this.vnName + "...", 
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The database is written first, and the manager copy is updated only after it reports
		// success, so the cache never shows a link the database lacks.
		UnifiedExternalReturnObject<Integer> retConnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(segmentID, vnType, vnID);
		if(retConnectObj.isEndedOK()) {
			WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(segmentID, vnType, vnID);
			
			// Virtual network segment changed
			BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS",
					segmentID, false);
			// One message is typed "VNS" for the segment; the next uses vnType as the object type,
			// so listeners of either object are told.
			BTSMasterService.getInstance().queueMessage(vnsChgMsg);
			
			// Virtual network changed
			BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), vnType,
					vnID, false);
			BTSMasterService.getInstance().queueMessage(vnChgMsg);
			
			// Success writes two information entries: a short one, then one naming the object as a
			// VNS.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Successfully connected " + this.segmentName + " to virtual network " + this.vnName,
					WAVEDebug.DEBUG_LVL_INFORMATION);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Successfully connected VNS " + this.segmentName + " to virtual network " + this.vnName + ".",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			// The error entry carries RC and RS; the information entry that follows repeats the
			// failure without them.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Failed to connect " + this.segmentName + " to virtual network " + this.vnName + " " +
					".  RC: " + retConnectObj.getRC() + ", RS: " + retConnectObj.getRS(),
					WAVEDebug.DEBUG_LVL_ERROR);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), 
					"Failed to connect VNS " + this.segmentName + " to virtual network " + this.vnName + ".",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Unlike the lookup failures above, this exception text includes the segment and
			// network names along with RC and RS.
			BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to connect " + this.segmentName + " to virtual network " + this.vnName
					+ ". RC: " + retConnectObj.getRC() + ", RS: " + retConnectObj.getRS());
			throw e;
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// A null system is replaced and stored; if process never reached the lookup, the field is
		// still "" and that is returned.
		if(this.vnSystem == null) {
			this.vnSystem = "N/A";
		}
		return this.vnSystem;
	}

	@Override
	protected String getAuditSuccessCode() {
		// This is a fixed success code, paired with the error code returned below.
		return "HWVB0143I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5143E";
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
		// Only null is replaced; an empty name left by an early failure stays empty.
		if(this.vnName == null) {
			this.vnName = "Unknown";
		}
		
		// The order is readable network type, then network name, then segment name.
		return WAVEstr.convertStringsToLinkedList(new String[] {WAVEconv.convertBTSTypeToHumanReadable(this.vnType), this.vnName, this.segmentName});
	}
}
