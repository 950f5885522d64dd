/*
 * Makes a DASD volume that the knowledge base records as page, spool or page-spool CP-owned on its
 * z/VM system, in one process() run driven by request parameters. The run reads the volume's row
 * from the SQL store and builds a DASDVolume from it. It rejects the volume if it is locked,
 * inconsistent, offline, unformatted or has another status. It then checks z/VM's list of volumes
 * with that name, picks a CPOWN slot, detaches the device from SYSTEM if needed, defines it in the
 * slot, attaches it to SYSTEM and re-reads the CPOWN list to confirm. Last, it marks the volume
 * "SYS" in the database and queues an object-changed message; any failure ends the run by throwing
 * BTSExceptionRequestProcessor.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDVolumeCPOWNProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The parameter keys are used exactly as spelled here. Only the volume ID is validated; a
		// null system name goes straight to the name lookup, and the volume name may be null.
		String sysName = (String) this.getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) this.getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String) this.getRequest().getParameterValue("tragetDASDVolumeName");
		if ((volumeID == null) || (volumeID.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid DASD volume ID");
		}
		// A system name that resolves to nothing ends the run before any z/VM connection is
		// requested.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// The lookup's own exception type is rewrapped, keeping its message, so process()
			// throws only BTSExceptionRequestProcessor.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// Get volume information from the knowledge base.
		// If not found then raise an exception
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		this.updateProgress(5);

		// A failed query and a successful query that returned an empty map both end with the same
		// message. A null map passes both checks and reaches the DASDVolume constructor.
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
		}

		if ((currData.getReturnData() != null) && (currData.getReturnData().size() == 0)) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system " + sysName);
		}

		// Create a Java object for the volume
		@SuppressWarnings("unchecked")
		HashMap<String, Object> currMap = currData.getReturnData();
		// Every check from here up to the z/VM query reads this object, so those checks reflect
		// the knowledge base rather than the live system.
		DASDVolume volume = new DASDVolume(currMap, currSys);

		// Add volatile ENQ to lock ongoing
		this.addExsistingVolatileENQ(volume.getENQname());
		// The earlier error messages use the raw parameter, which may print as null; from here on
		// the stored name fills in when the parameter is missing.
		if (volumeName == null) {
			volumeName = volume.getName();
		}
		this.updateProgress(10);

		// This is the only step logged at information level; the later progress entries are debug
		// level.
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"DASD volume " + volumeName + " in z/VM system " + sysName + ", starting to add DASD volume as spool or page ...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// Check if volume is locked
		if (volume.isLocked()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is locked");
		}
		// Check if volume is OK from inconsistent point of view
		if (volume.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is inconsistent");
		}
		// Check if volume is online
		if (!volume.isVolumeOnline()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not online");
		}
		// Check if volume is formatted
		if (!volume.isVolumeFormatted()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " is not formatted");
		}

		// check if the volume is used as page/spool
		String volumeStatus = volume.getVolumeStatus();
		// The status must equal one of the three strings exactly, with the same case; for example
		// "PAGE" is rejected.
		if (!("Page".equals(volumeStatus)) && !("Spool".equals(volumeStatus))
				&& !("PageSpool".equals(volumeStatus))) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ "  is marked not marked as page and/or spool");
		}

		// This is a spool/page volume

		// Get the real device address of the volume
		String volumeRDEV = volume.getVolumeRealDeviceAddress();
		if ((volumeRDEV == null) || (volumeRDEV.trim().length() == 0)) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
					+ "  could not find real address in knowledgebase");
		}
		// Trimmed, upper-cased and passed through WAVEstr.left, the same way each address parsed
		// from z/VM is treated later, so the equals test compares like with like.
		volumeRDEV = WAVEstr.left(volumeRDEV.trim().toUpperCase());
		this.updateProgress(25);

		// Now query the system for the details of the disk
		String[] msgParms = { volume.getName() };
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"DASD volume " + volumeName + " in z/VM system " + sysName + " getting volume information from z/VM...",
				WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<List<String>> retDASD;
		// Each z/VM API call here is made while holding lockObj, so no other thread synchronizing
		// on that object can call in at the same time.
		synchronized (lockObj) {
			retDASD = apiConn.vmSystemStorageVolumeQueryList(this.getAuditToken(), this.getRequestor(), volume.getName());
		}
		if (!retDASD.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not get DASD information from z/VM. RC: "
					+ retDASD.getRC() + ", RS: " + retDASD.getRS() + ", output: " + retDASD.getReturnData());
		}

		List<String> dataLines = retDASD.getReturnData();
		if ((dataLines == null) || (dataLines.isEmpty())) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + "  could not obtain information from z/VM.");
		} else {
			// A one-line reply that contains "WAS NOT FOUND" after its first character counts as
			// "not in z/VM". Other replies are parsed line by line.
			if ((dataLines.size() == 1) && (dataLines.get(0).toUpperCase().indexOf("WAS NOT FOUND") > 0)) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
						+ "  could not find DASD in z/VM.");
			}
			boolean foundRdev = false;
			String volumeVMrdev = "";
			String errorMessage = "";
			// Every returned line must pass the checks below; the first line that gives a reason
			// to refuse throws at once. Lines for other devices that raise no objection are
			// skipped.
			for (Iterator<String> iDasd = dataLines.iterator(); iDasd.hasNext();) {
				String line = iDasd.next();
				line = WAVEstr.clean(line).toUpperCase();
				// Example: the cleaned line "VOL001 DASD 1A2B CP OWN" gives "1A2B CP OWN" after
				// "DASD" and trimming, then "1A2B" up to the first space.
				volumeVMrdev = line.substring(line.indexOf("DASD") + 4).trim(); // Obtain
																				// the
																				// real
																				// device
				volumeVMrdev = volumeVMrdev.substring(0, volumeVMrdev.indexOf(" ")).toUpperCase();

				if (volumeVMrdev.length() == 0) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
							+ " could not get volume real device from z/VM");
				}

				volumeVMrdev = WAVEstr.left(volumeVMrdev.trim().toUpperCase());
				boolean sameDASD = false;
				if (volumeRDEV.equals(volumeVMrdev)) {
					// The DASD is the same
					sameDASD = true;
				}
				errorMessage = "";
				// Precedence: "CP OWN" refuses any device with this name. "CP SYS" refuses only a
				// different device. "ATTACHED TO" refuses only the same device, since a guest
				// holds it.
				if (line.indexOf("CP OWN") > 0) {
					errorMessage = sameDASD ? "Volume is already attached to VM (" + volumeVMrdev + ")" : "Volume with the same name is already attached to VM ("
							+ volumeVMrdev + ")";
				} else {
					if (!sameDASD && line.indexOf("CP SYS") > 0) {
						errorMessage = "Volume with the same name already attached to system (" + volumeVMrdev + ")";
					} else {
						if (sameDASD && line.indexOf("ATTACHED TO") > 0) {
							// Example: "... ATTACHED TO USER1 R/W" yields "USER1 R/W" after the
							// marker, then "USER1" up to the next space.
							String vmUser = line.substring(line.indexOf("ATTACHED TO") + "ATTACHED TO".length()).trim();
							vmUser = vmUser.substring(0, vmUser.indexOf(" "));
							errorMessage = "Volume is attached to z/VM guest " + vmUser;
						}

					}

				}
				// Throw exception if we found a reason to say no
				if (errorMessage.length() > 0) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " " + errorMessage);
				}

				if (sameDASD) {
					// This is the volume
					foundRdev = true;
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"DASD volume " + volumeName + " in z/VM system " + sysName + " found information " + line + " ...", WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
			// Reached when no line names the address the knowledge base holds for this volume.
			if (!foundRdev) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not find device in list ");
			}

			this.updateProgress(30);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD volume " + volumeName + " in z/VM system " + sysName + " finding empty slot ", WAVEDebug.DEBUG_LVL_DEBUG);
			String slot = "";
			List<String> slotsList = null;
			// The slot search, the optional detach and the CPOWN define run under one hold of
			// lockObj, so the slot chosen is the slot defined.
			synchronized (lockObj) {
				// Now check for a free CPOWN slot
				UnifiedExternalReturnObject<List<String>> retSlot = apiConn.vmSystemCPOWNQuery(this.getAuditToken(), this.getRequestor());
				if (!retSlot.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " Could not get CPOWNed DASD volume List");
				}
				slotsList = retSlot.getReturnData();

				if (slotsList == null) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " Could not get CPOWNed DASD volume List");
				}

				this.updateProgress(35);
				// The loop ends once slot is set, so the first qualifying row in list order wins.
				// A RESERVED row earlier in the list is chosen before a later row naming this
				// volume is looked at.
				for (Iterator<String> iStr = slotsList.iterator(); iStr.hasNext() && (slot.length() == 0);) {
					String tmpStr = iStr.next().toUpperCase().trim();
					// A row whose word 2 is this volume's name is its existing entry. Word 3 of
					// "----" means it is free to reuse, with word 1 as the slot; any other value
					// means the volume is already CP-owned.
					if (tmpStr.indexOf(volume.getName()) > 0) {
						if (WAVEstr.getWord(tmpStr, 2).equalsIgnoreCase(volume.getName())) {
							// This is it
							if (!WAVEstr.getWord(tmpStr, 3).equals("----")) {
								throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " already CPOWNed");
							} else {
								// ok use this slot
								slot = WAVEstr.getWord(tmpStr, 1);
							}
						}
					}
					// check for empty reserved slot
					if (slot.length() == 0) {
						// With no slot yet, a row whose word 5 is "RESERVED" supplies its word 1
						// as the slot.
						if (tmpStr.indexOf("RESERVED") > 0) {
							if (WAVEstr.getWord(tmpStr, 5).equalsIgnoreCase("RESERVED")) {
								slot = WAVEstr.getWord(tmpStr, 1);
							}

						}
					}
				}
				if (slot.length() == 0) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not find empty slot");
				}

				// If the volume is attached to SYSTEM, detach it before
				// defining it as CPOWN
				UnifiedExternalReturnObject<String> attachedQueryRet = apiConn.vmSystemRealDeviceQuery(this.getAuditToken(), this.getRequestor(), volumeRDEV);
				// The real-device query uses the normalized address from the knowledge base, not
				// the one parsed from z/VM; both were shown equal above.
				if (!attachedQueryRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to retrieve DASD volume status from z/VM system. RC: " + attachedQueryRet.getRC() + ", RS: "
							+ attachedQueryRet.getRS() + ", output: " + attachedQueryRet.getReturnData());
				}

				String volStatus = attachedQueryRet.getReturnData();
				// A device reported as "CP SYSTEM" is detached from SYSTEM before the define. The
				// define therefore always runs on a device that is not in that state.
				if (volStatus.contains("CP SYSTEM")) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"DASD volume " + volumeName + " in z/VM system " + sysName + " Removing DASD volume from system ", WAVEDebug.DEBUG_LVL_DEBUG);
					UnifiedExternalReturnObject<String> uniReturn = apiConn.vmSystemDeviceDetach(this.getAuditToken(), this.getRequestor(), volumeRDEV, "SYSTEM");
					if (!uniReturn.isEndedOK()) {
						throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " could not detach from system. "
								+ uniReturn.getResultSummaryAsString());
					}
				}
				// Add the volume to the CPOWN list
				this.updateProgress(40);
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"DASD volume " + volumeName + " in z/VM system " + sysName + " Adding to SYSTEM list (slot " + slot + ")...", WAVEDebug.DEBUG_LVL_DEBUG);
				// The define uses the volume's stored name, not the request parameter, together
				// with the slot chosen above.
				UnifiedExternalReturnObject<String> uniReturn = apiConn.vmSystemCPOWNDefine(this.getAuditToken(), this.getRequestor(), volume.getName(), slot);
				if (!uniReturn.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " failed to add DASD volume to CPOWN list. "
							+ uniReturn.getResultSummaryAsString());
				}
			}
			// Attach the volume to SYSTEM
			this.updateProgress(50);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD volume " + volumeName + " in z/VM system " + sysName + " attaching volume to system ...", WAVEDebug.DEBUG_LVL_DEBUG);
			UnifiedExternalReturnObject<String> uniReturn;
			// The attach takes lockObj again as a separate hold, so other calls on that lock may
			// run between the define and the attach.
			synchronized (lockObj) {
				uniReturn = apiConn.guestDeviceAttach(this.getAuditToken(), this.getRequestor(), volumeRDEV, "SYSTEM", volumeRDEV);
			}
			// Only isEndedError stops the run here. The other calls in this method demand
			// isEndedOK, so an outcome that is neither counts as success.
			if (uniReturn.isEndedError()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " failed to attach volume to system");
			}

			this.updateProgress(60);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD volume " + volumeName + " in z/VM system " + sysName + " Checking if DASD volume was added to system...", WAVEDebug.DEBUG_LVL_DEBUG);
			// The list is read again after the attach to confirm the define.
			slotsList = null;
			synchronized (lockObj) {
				UnifiedExternalReturnObject<List<String>> retSlot = apiConn.vmSystemCPOWNQuery(this.getAuditToken(), this.getRequestor());
				if (!retSlot.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
							+ " Could not get CPOWNed DASD volume list when checking");
				}

				slotsList = retSlot.getReturnData();
			}
			if (slotsList == null) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
						+ " Could not get CPOWNed DASD volume list when checking");
			}
			boolean foundDiskSlot = false;
			// The check passes when any row contains the volume name after its first character; it
			// does not compare the slot.
			for (Iterator<String> iStr = slotsList.iterator(); iStr.hasNext() && !foundDiskSlot;) {
				String tmpStr = iStr.next().toUpperCase().trim();
				if (tmpStr.indexOf(volume.getName()) > 0) {
					foundDiskSlot = true;
				}
			}
			if (!foundDiskSlot) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName
						+ " Could not get find the volume in the CPOWN list when checking");
			}
			// Now update the knowledgebase
			this.updateProgress(70);
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD volume " + volumeName + " in z/VM system " + sysName + " Updating DASD volume status in knowledgebase ...", WAVEDebug.DEBUG_LVL_DEBUG);
			// The status is stored as "SYS" for the system name and the stored real address, as
			// read from the knowledge base without normalizing. A false result ends the run.
			if (!(ConnectionToSQLDasdVolumes.getInstance()
					.updateDASDVolumeStatus(currSys.getName(), volume.getVolumeRealDeviceAddress(), "SYS", this.getRequestor()).getReturnData())
					.booleanValue()) {
				throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " in z/VM system " + sysName + " error while updating the DB");
			}

		}
		// Send message that objects has changed
		this.updateProgress(80);
		// Queued only after every z/VM and database step has succeeded, so listeners hear of the
		// change once it is complete.
		BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(),
				"zVMDASDVolume", volume.getID(), false);
		BTSMasterService.getInstance().queueMessage(chg);
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Taken directly from the request, so it may be null when the parameter is absent.
		return ((String) this.getRequest().getParameterValue("targetTVPname"));
	}

	@Override
	protected String getAuditSuccessCode() {
		// Fixed message ID for success; the message text comes from the parameter list below.
		return ("HWVB0173I");
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return (this.buildAuditParameters());
	}

	@Override
	protected String getAuditErrorCode() {
		// Fixed message ID for the error case, paired with the parameters built in
		// getAuditErrorParms.
		return ("HWVB5173E");
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		// The error parameters are volume name, system name and then the reason. A null list is
		// returned unchanged without the reason.
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return (parmList);
	}

	/*********************************************************
	 * private method to build the string parameters as used in the audit
	 * messages
	 *********************************************************/
	private LinkedList<String> buildAuditParameters() {
		// Both values come straight from the request, not from the DASDVolume. A volume name
		// filled in from the stored data during process() does not appear here.
		String sysName = (String) this.getRequest().getParameterValue("targetTVPname");
		String volumeName = (String) this.getRequest().getParameterValue("tragetDASDVolumeName");
		return (WAVEstr.convertStringsToLinkedList(new String[] { volumeName, sysName }));

	}

}
