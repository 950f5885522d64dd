package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMGuestRelocationManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.GuestRelocationListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor to perform a Live Guest Relocation.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestRelocateProcessor extends BTSRequestProcessor {

	/**
	 * This is the handshake between the listener callback and process(). relocateEnded is read and
	 * written only while holding syncObj. It is set once and nothing resets it.
	 */
	private Object syncObj = new Object();
	private boolean relocateEnded = false;
	
	// Message constants
	final static String IssuingLGRMsg = "Issuing Live Guest Relocation Request for guest ";

	/**
	 * These are fields rather than locals because the audit methods read them after process().
	 * They stay null if process() has not assigned them.
	 */
	private String sourceSystemName;
	private String targetSystemName;
	private String guestName;
	
	/**
	 * Keys are upper case; incoming statuses are upper-cased before lookup. A status not in this
	 * map is logged but does not change progress.
	 */
	static HashMap<String, Integer> progressForStatusMap;

	static {
		progressForStatusMap = new HashMap<String, Integer>();
		progressForStatusMap.put("CONNECTING", 20);
		progressForStatusMap.put("ELIG_CHECKS", 25);
		progressForStatusMap.put("CREATING_GUEST", 30);
		progressForStatusMap.put("MOVING_MEMORY", 40);
		progressForStatusMap.put("STOPPING_GUEST", 50);
		progressForStatusMap.put("MOVING_GUEST", 55);
		progressForStatusMap.put("FINAL_MEM_COPY", 60);
		progressForStatusMap.put("FINAL_I/O_CHECK", 65);
		progressForStatusMap.put("RESUME_GUEST", 70);
		progressForStatusMap.put("CLEANING_UP", 80);
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// Get the parameters from the request.
		sourceSystemName = (String) getRequest().getParameterValue("tvpName");
		guestName = (String) getRequest().getParameterValue("guestName");
		targetSystemName = (String) getRequest().getParameterValue("targetSystem");
		String action = (String) getRequest().getParameterValue("action");
		String forceParms = (String) getRequest().getParameterValue("forceKeywords");
		String immedParm = (String) getRequest().getParameterValue("immed");
		String maxTotal = (String) getRequest().getParameterValue("maxTotal");
		String maxQuiesce = (String) getRequest().getParameterValue("maxQuiesce");

		// Both IDs are built before guestName is checked. The status updates below use the same
		// guest name on source and target.
		String sourceGuestID = sourceSystemName + "." + guestName;
		String targetGuestID = targetSystemName + "." + guestName;

		if ((guestName == null) || (guestName.length() == 0))
			throw new BTSExceptionRequestProcessor("Invalid guest name");

		// First off, get the zVM system object so that we can get the system's
		// API connection (source).
		zVMsystem sourceSys = zVMsystemManager.getInstance().getSystemByName(
				sourceSystemName);

		if (sourceSys == null)
			throw new BTSExceptionRequestProcessor(
					"Could not get system for guest " + sourceGuestID);

		ConnectionTozVMAPI sourceSysAPIConn = null;
		
		//
		// Get an API connection from the TVP API connection manager
		//
		try {
			sourceSysAPIConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sourceSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		// Let's get the host system object for the target system to ensure
		// that there is a host system defined, and that we can connect to
		// the target system to do post checking of the relocation result.
		zVMsystem targetSys = zVMsystemManager.getInstance().getSystemByName(
				targetSystemName);
		
		// The target must resolve and give an API connection before the relocation is issued,
		// because the result is verified by querying the target's active guests.
		if (targetSys == null)
			throw new BTSExceptionRequestProcessor(
					"Could not get target system " + targetSystemName);

		ConnectionTozVMAPI targetSysAPIConn = null;
		
		//
		// Get an API connection from the TVP API connection manager
		//
		try {
			targetSysAPIConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// Lock the zVMuser object for the user at SOURCE
		String enqName = "USER_UPDATE_ENQ_";
		if (sourceSys.getDirectoryID() == null) {
			enqName += sourceGuestID;
		} else {
			enqName += sourceSys.getDirectoryID() + "." + guestName;
		}
		// Only the source guest's ENQ is taken; no ENQ is taken for the target guest.
		addExsistingVolatileENQ(enqName);

		// Convert maxTotal and maxQuiesce to ints
		Integer finalMaxTotal = null;
		// The literal string "null" is treated the same as an absent parameter, and finalMaxTotal
		// stays null.
		if ((maxTotal != null) && (!maxTotal.equals("null"))) {
			finalMaxTotal = WAVEconv.str2int(maxTotal);
		}

		Integer finalMaxQuiesce = null;
		if ((maxQuiesce != null) && (!maxQuiesce.equals("null"))) {
			finalMaxQuiesce = WAVEconv.str2int(maxQuiesce);
		}
		
		String finalForceParms = null;
		
		// An empty keyword string is passed to the API as null, not as "".
		if (forceParms.length() > 0) { // something has been specified
			finalForceParms = forceParms;
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
				IssuingLGRMsg + guestName + " from " + sourceSystemName + " (" + sourceSys.getSystemVMname() +
				") to " + targetSystemName + " (" + targetSys.getSystemVMname() + ")", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Issue the relocation command to the Host. Once the relocation command
		// has issued, the guest's status should be reflected as Relocation Source
		// at SOURCE.
		
		UnifiedExternalReturnObject<String> relocationRet =
				sourceSysAPIConn.guestRelocate(getAuditToken(), getRequestor(), sourceSys.getVMversion(), guestName, 
						targetSys.getSystemVMname(), action, finalForceParms,
						immedParm, finalMaxTotal, finalMaxQuiesce);
		
		updateProgress(30);
		
		if (relocationRet.isEndedOK()) {
			
			// Update the COR
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Relocation started for guest " + guestName, WAVEDebug.DEBUG_LVL_INFORMATION);

			// Update the status of the guest at SOURCE in the database
			UnifiedExternalReturnObject<Boolean> updateSourceRet =
					ConnectionToSQLGuests.getInstance().updateStatusForUser(sourceGuestID, "Relocation Source");

			// Update the status of the guest at TARGET in the database
			UnifiedExternalReturnObject<Boolean> updateTargetRet =
					ConnectionToSQLGuests.getInstance().updateStatusForUser(targetGuestID, "Relocation Target");
			
			// If either status update fails, the method throws here without registering a listener
			// or waiting for the relocation.
			if (updateSourceRet.isEndedOK() && updateTargetRet.isEndedOK()) {
				
				// Issue a BTSMessagezVMObjectChanged to kick the GUI to refresh the zVMUser pages at
				// BOTH SOURCE AND TARGET
				BTSMessagezVMObjectChanged sourceChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								getClass().getName(), "zVMUser", sourceGuestID, false);
				
				BTSMessagezVMObjectChanged targetchgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
						getClass().getName(), "zVMUser", targetGuestID, false);
						
				BTSMasterService.getInstance().queueMessage(sourceChgMsg);
				BTSMasterService.getInstance().queueMessage(targetchgMsg);
				
				// Subscribe to Guest Relocation status change updates from the
				// Relocation Manager.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Waiting to receive relocation status updates (Not all statuses may be reported)...", WAVEDebug.DEBUG_LVL_INFORMATION);
										
				// The listener is registered only after the relocate command ended OK. Its
				// callbacks call back into this processor's getRequest() and updateProgress().
				VMGuestRelocationManager.getInstance().registerListener(
						new GuestRelocationListener(guestName, sourceSys, targetSys) {

					// Called when the guest's relocation status has updated.
					@Override
					public void fireRelocationStatusChanged(String newStatus) {
						// Upper-casing makes the lookup independent of the case the status arrives
						// in.
						if (progressForStatusMap.containsKey(newStatus
								.toUpperCase())) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
									"Relocation status updated to " + newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
							
							int progressForStatus = progressForStatusMap
									.get(newStatus.toUpperCase());
							updateProgress(progressForStatus);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
									"Update from Relocation Manager: " + newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}

					// Called when the guest relocation has ended.
					@Override
					public void fireRelocationEnded() {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Relocation ended for guest. Some status updates may be missing due to sampling interval.", WAVEDebug.DEBUG_LVL_INFORMATION);
						// The listener unregisters itself before signalling, so no status update
						// arrives after the wait below ends.
						VMGuestRelocationManager.getInstance().unregisterListener(this);
						updateProgress(90);
						// The flag is set under the same lock the waiter holds. This ensures the
						// end signal cannot be lost between the waiter's check and its wait().
						synchronized (syncObj) {
							relocateEnded = true;
							syncObj.notify();
						} // [end synchronized block]
					}
				});

				// Wait for the relocation to end.
				synchronized (syncObj) {
					try {
						// The flag is checked before each wait, so an end that fired before this
						// point is not missed. The 3-second timeout only causes a re-check. There
						// is no overall deadline: the loop exits only after fireRelocationEnded
						// runs or the wait throws.
						while (!relocateEnded) {
							syncObj.wait(3000); // Will wake up automatically
												// after 3 seconds.
						}
					} catch (Exception e) {
						// An interrupted wait ends the request with the exception class and
						// message.
						throw new BTSExceptionRequestProcessor(getClass()
								.getName()
								+ " "
								+ e.getClass().getName()
								+ " "
								+ e.getMessage());
					}
				}
				
				// Query the active guests on the target system to determine if the guest
				// successfully relocated.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Searching for guest " + guestName + " on target z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
								
				UnifiedExternalReturnObject<List<String>> guestActAtTargetRet =
							targetSysAPIConn.vmSystemActiveGuestQuery(getAuditToken(), getRequestor());
																		
				// Without the active list, the result cannot be checked. The method throws here,
				// leaving the guests at Relocation Source and Relocation Target.
				if (!guestActAtTargetRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to retrieve active guest list for target z/VM system. " +
								" Could not verify relocation ended successfully. RC: " + guestActAtTargetRet.getRC() + ","
								+ " RS: " + guestActAtTargetRet.getRS());

				}
								
				// Get the result and parse it
				List<String> activeGuestsAtTarget = new ArrayList<>();
				// Each line holds comma-separated entries. An entry may carry a qualifier after "
				// -". For example, "LINUX01, LINUX02 - SSI" yields only LINUX01. Any qualifier
				// other than SSI keeps the user ID.
				for (Iterator<String> iAPI = guestActAtTargetRet.getReturnData().iterator(); iAPI.hasNext();) {
					String currLine = iAPI.next();
					String[] subLine = currLine.split(",");
					for (int cnt = 0; cnt < subLine.length; cnt++) {
						String currPart[] = subLine[cnt].trim().split(" -"); 
						// this gives the userID and, if present, a qualifier after " -"
						if (currPart.length == 2) { // skip SSI entries
							if (!currPart[1].trim().equals("SSI"))
								activeGuestsAtTarget.add(currPart[0].trim());
						} else {
							activeGuestsAtTarget.add(currPart[0].trim());
						}
					} // for
				} // for
									
				// [ We now have a list of guests that are confirmed active on the
				// target system.]
				
				updateProgress(95);
				
				// Determine if the guest was found running on the target system. If
				// not, set each guest's status to Inactive.
				
				String newSourceStatus = "Inactive";
				// The source always ends up Inactive. The target becomes Active only if the guest
				// is found there.
				String newTargetStatus = "Active";
				boolean relocationOK = true;
				
				if (activeGuestsAtTarget == null) {
					relocationOK = false;
					newTargetStatus = "Inactive";
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"Could not retrieve list of active guests on target z/VM system. Results of relocation are unknown." +
							" Both source and target guests will be marked as inactive.", WAVEDebug.DEBUG_LVL_ERROR);
				} else if (activeGuestsAtTarget.contains(guestName)) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"Guest " + guestName + " was found running on target z/VM system " + 
									targetSystemName + ". Relocation successful.", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					relocationOK = false;
					newTargetStatus = "Inactive";
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
							"Guest " + guestName + " was not found running on target z/VM system " + 
									targetSystemName + ". Relocation failed. Both source and target guests will be marked as inactive.", WAVEDebug.DEBUG_LVL_ERROR);
				}

				// Update the status of the relocated guest at both SOURCE and TARGET
				// to match the appropriate status.
				UnifiedExternalReturnObject<Boolean> updateSourceRetAfter =
						ConnectionToSQLGuests.getInstance().updateStatusForUser(sourceGuestID, newSourceStatus);
							
				UnifiedExternalReturnObject<Boolean> updateTargetRetAfter =
						ConnectionToSQLGuests.getInstance().updateStatusForUser(targetGuestID, newTargetStatus);
								
				if (updateSourceRetAfter.isEndedOK() && updateTargetRetAfter.isEndedOK()) {
					
					// Un-set the connectable flag in the database for the source guest.
					UnifiedExternalReturnObject<Boolean> updateSourceConnectable =	ConnectionToSQLGuests.getInstance().
								updateVMUserConnectable(sourceGuestID, false);
					
					// A failure to clear the connectable flag is only logged; the request
					// continues.
					if (!updateSourceConnectable.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
								"Knowledgebase error updating connectable status for source guest. " +
										"Source Guest Update RC: " + updateSourceConnectable.getRC() +
										", RS: " + updateSourceConnectable.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
					}
					
					// Issue a BTSMessagezVMObjectChanged to kick the GUI to refresh the zVMUser page.
					BTSMessagezVMObjectChanged sourceChgMsgAfter = new
							BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
									getClass().getName(), "zVMUser", sourceGuestID, false);
										
					BTSMessagezVMObjectChanged targetchgMsgAfter = new
							BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
									getClass().getName(), "zVMUser", targetGuestID, false);
									
					BTSMasterService.getInstance().queueMessage(sourceChgMsgAfter);
					BTSMasterService.getInstance().queueMessage(targetchgMsgAfter);
									
					// Failure is reported only after both statuses are written and the refresh
					// messages are queued, so the GUI shows both guests as Inactive.
					if (!relocationOK) {
						throw new BTSExceptionRequestProcessor("Relocation process failed. See previous COR messages for an " +
								"explanation of the failure.");
					} // end if relocationOK
				} else {
					// This path throws without queueing refresh messages.
					throw new BTSExceptionRequestProcessor("Knowledgebase error updating status for source or target guest. " +
								"Source Guest Update RC: " + updateSourceRetAfter.getRC() +
								", RS: " + updateSourceRetAfter.getRS() +
								"; " +
								"Target Guest Update RC: " + updateTargetRetAfter.getRC() +
								", RS: " + updateTargetRetAfter.getRS());
				}
			} else {
				throw new BTSExceptionRequestProcessor("Knowledgebase error updating status for source or target guest");
			}
		} else {
			String errors = relocationRet.getReturnData();
			// Errors are expected to be newline-separated. If there is no newline, NUL is tried
			// instead. Text containing neither is logged as a single entry.
			String[] errorsParts = errors.split("\n");
			if (errorsParts.length == 1) {  // try the null separator
				errorsParts = errors.split("\0");
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"z/VM guest cannot be relocated due to the following reasons: ", WAVEDebug.DEBUG_LVL_ERROR);
			for (int i = 0; i < errorsParts.length; i++) {
				String tmpErr = errorsParts[i];
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						tmpErr, WAVEDebug.DEBUG_LVL_ERROR);
			}
			throw new BTSExceptionRequestProcessor(
					"Errors while relocating guest. See previous CP messages HCPxxxx[I/E] for more information about the cause for the failure.");
		}
	} // end process method
	
	@Override
	protected String getSystemForAuditMessage() {
		return sourceSystemName;
	}
	
	@Override
	protected String getAuditSuccessCode() { return "HWVB0206I"; }
	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Order is source system, guest, target system. Error parameters add the reason as a
		// fourth entry.
		return WAVEstr.convertStringsToLinkedList(new String[]{
			sourceSystemName, guestName, targetSystemName});
	}
	
	@Override
	protected String getAuditErrorCode() { return "HWVB5206E"; }
	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return WAVEstr.convertStringsToLinkedList(new String[]{
			sourceSystemName, guestName, targetSystemName, reason});
	}
	
} // end class
