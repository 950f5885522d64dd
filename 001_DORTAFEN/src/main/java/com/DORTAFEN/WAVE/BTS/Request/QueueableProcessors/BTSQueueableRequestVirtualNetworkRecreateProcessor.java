/*
 * Recreates a guest LAN virtual network on a named system from its stored database record, as a
 * queued request processor. process reads the vnType, vnID and SystemName parameters, checks that
 * the system is Active, gets an API connection and loads the stored properties. Unless the owner
 * is SYSTEM, it checks that the owner is logged on, then creates the LAN through the API, writes
 * the record back and queues an object-changed message. Progress is reported at 20, 60 and 100,
 * and every failure is raised as BTSExceptionRequestProcessor. The audit hooks reuse the request
 * parameters and reread the database record to build their parameter lists.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

public class BTSQueueableRequestVirtualNetworkRecreateProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// SystemName selects the target system and vnID keys the database record that holds the
		// network's stored properties.
		String vnType = (String) this.getRequest().getParameterValue("vnType");
		String vnID = (String) this.getRequest().getParameterValue("vnID");
		String vnSystemName = (String) this.getRequest().getParameterValue("SystemName");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(vnSystemName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not locate z/VM System " + vnSystemName);
		}

		// Only a status of exactly "Active" passes; this constructor also passes the system name
		// as the affected object.
		if (!currSys.getStatus().equals("Active")) {
			throw new BTSExceptionRequestProcessor("z/VM System " + vnSystemName + " is not active", vnSystemName, "zVMSystem", vnSystemName);
		}

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection arrives as BTSNoSuchElementException and is rethrown with the
			// same message as the processor's own exception type.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// The log key joins the workunit ID and the request ID with a semicolon, so workunit W1
		// and request R7 give "W1;R7".
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
				this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(),
				"Retrieving virtual network details from " + GlobalProductName.productShortName + " database...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<HashMap<String, Object>> virtualNetworkDetailsRet = null;
		if (vnType.equals("zVMLAN")) {
			virtualNetworkDetailsRet = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			// Progress is set to 20 before the result is checked, so a failed read still leaves
			// progress at 20.
			this.updateProgress(20);
			if (!virtualNetworkDetailsRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve data for virtual network from "
						+ GlobalProductName.productShortName + " database");
			}

			HashMap<String, Object> virtualNetworkProperties = virtualNetworkDetailsRet.getReturnData();
			String vnOwner = (String) virtualNetworkProperties.get("VN_Owner");
			// A null owner or the owner "SYSTEM" skips the guest status check; any other owner
			// must be logged on.
			if (vnOwner != null && !vnOwner.equals("SYSTEM")) {
				UnifiedExternalReturnObject<String> guestStatusRet = apiConn.guestStatusQuery(this.getAuditToken(),
						this.getRequestor(), vnOwner);
				if (!guestStatusRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Failed to retrieve status of owning z/VM Guest. RC: " + guestStatusRet.getRC() + ", RS: " + guestStatusRet.getRS());
				}
				String result = guestStatusRet.getReturnData();
				// Null status data is treated as the owner not being found.
				if (result == null) {
					throw new BTSExceptionRequestProcessor("The VN owning user " + vnOwner + " was not found active in the system");
				}
				// Upper-casing makes the search case-insensitive, so a reply of "User Not Logged
				// On" matches "NOT LOGGED ON" and fails the request.
				result = result.toUpperCase();
				if (result.indexOf("NOT LOGGED ON") != -1 || result.indexOf("INVALID") != -1) {
					throw new BTSExceptionRequestProcessor("The z/VM user " + vnOwner
							+ ", owner of the VN, was not found active in the system");
				}
			}

			WAVECORManager.getInstance()
					.updateCOREntryLog(this.getRequest(),
							this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(),
							"Recreating Virtual Network " + virtualNetworkProperties.get("VN_Name") + " in z/VM System " + currSys.getName() + "...",
							WAVEDebug.DEBUG_LVL_INFORMATION);

			// Lifespan and default NIC are not sent to the API create call; they are only written
			// back to the database record below.
			String vnName = (String) virtualNetworkProperties.get("VN_Name");
			String vnProtocol = (String) virtualNetworkProperties.get("VN_Protocol");
			String vnLifespan = (String) virtualNetworkProperties.get("VN_Lifespan");
			String vnDefaultNIC = (String) virtualNetworkProperties.get("VN_Default_NIC");
			String vnLayer = (String) virtualNetworkProperties.get("VN_Layer");
			String vnRestricted = (String) virtualNetworkProperties.get("VN_Restriected");

			// The owner passed here comes from the record and may be null or "SYSTEM", since those
			// values skip the status check above.
			UnifiedExternalReturnObject<String> addVMRet = apiConn.virtualNetworkGuestLANCreate(this.getAuditToken(),
					this.getRequestor(), vnName, vnOwner, vnProtocol, vnLayer, vnRestricted);
			this.updateProgress(60);
			if (!addVMRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor(
						"Failed to re-create Virtual Network in z/VM System. RC: " + addVMRet.getRC() + ", RS: " + addVMRet.getRS());
			}

			WAVECORManager.getInstance()
					.updateCOREntryLog(this.getRequest(),
							this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(),
							"Updating Virtual Network in " + GlobalProductName.productShortName + " database...",
							WAVEDebug.DEBUG_LVL_INFORMATION);

			// The record is updated only after the API create succeeds, so a failure here leaves
			// the network created in the system while the request is reported as failed.
			UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLVN.getInstance().updateGuestLAN(vnID,
					vnLifespan, 0, vnDefaultNIC, vnLayer, vnRestricted);
			this.updateProgress(100);
			if (!updateRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to update virtual network in the "
						+ GlobalProductName.productShortName + " database. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
			}

			// The change message is queued only after both the API step and the database step
			// succeed.
			BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(
					this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMLAN", vnID, false);
			BTSMasterService.getInstance().queueMessage(addMsg);

			// Unlike the earlier entries, this one is keyed by the class name rather than by the
			// workunit and request IDs.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Successfully recreated VN " + vnName + " of type " + WAVEconv.convertBTSTypeToHumanReadable(vnType) + ".",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		} else if (vnType.equals("zVMVSwitch")) {
			throw new BTSExceptionRequestProcessor("Virtual network type " + vnType + " is not supported");
		} else {
			throw new BTSExceptionRequestProcessor("Virtual network type " + vnType + " is not supported");
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Falls back to "N/A" when the request has no SystemName parameter.
		String sysName = (String) this.getRequest().getParameterValue("SystemName");
		if (sysName == null) {
			sysName = "N/A";
		}
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0139I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Returns null when the network record cannot be read.
		return this.buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5139E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// When the details can be read, the failure reason is appended as the fourth parameter;
		// otherwise null is returned and no reason is added.
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}

		return parmList;
	}

	/**
	 * Builds the audit parameters (network type, network name, system name).
	 *
	 * @return the parameters, or null if the network details could not be read
	 */
	private LinkedList<String> buildAuditParameters() {
		String vnType = (String) this.getRequest().getParameterValue("vnType");
		String vnID = (String) this.getRequest().getParameterValue("vnID");
		String vnSystemName = (String) this.getRequest().getParameterValue("SystemName");

		// The record is reread at audit time to get the network name, and a failed read makes the
		// whole list null.
		UnifiedExternalReturnObject<HashMap<String, Object>> guestLANDetailsRet = ConnectionToSQLVN.getInstance()
				.getAllPropertiesForGuestLAN(vnID);
		if (!guestLANDetailsRet.isEndedOK()) {
			return null;
		}

		// The list holds, in order, the human-readable type, the stored VN_Name and the system
		// name.
		return WAVEstr.convertStringsToLinkedList(new String[] { WAVEconv.convertBTSTypeToHumanReadable(vnType),
				(String) guestLANDetailsRet.getReturnData().get("VN_Name"), vnSystemName });
	}

}
