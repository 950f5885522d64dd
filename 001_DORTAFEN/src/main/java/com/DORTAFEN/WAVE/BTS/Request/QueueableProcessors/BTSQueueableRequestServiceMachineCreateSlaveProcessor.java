/*
 * Rebuilds a slave service machine guest on a z/VM system from request parameters. It resolves the
 * named system and its API connection, then queries whether the guest already exists; if it does,
 * the guest is deactivated and deleted before being created again from a generated directory
 * entry, after which its password is set. A delete that the directory manager hands off as a
 * workunit is awaited: a listener is registered with the workunit manager, and the thread blocks
 * on a sync lock keyed by system name and workunit ID until that lock is released. An unexpected
 * return code at any step aborts the request with an exception carrying RC and RS. The audit hooks
 * report the service machine and system names, and on error they append the reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam Ltd. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam Ltd.")
public class BTSQueueableRequestServiceMachineCreateSlaveProcessor extends BTSRequestProcessor {

	/**
	 * Steps run strictly in order: system lookup, existence query, optional deactivate and delete,
	 * create, password set. An exception at any step stops the rest, so a failed delete never
	 * leads to a create.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		

		// All parameters are read as strings, and tvpName names the z/VM system; the audit hooks
		// read tvpName again.
		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String smName = (String) this.getRequest().getParameterValue("smName");
		String tcpipGuestName = (String) this.getRequest().getParameterValue("tcpipGuestName");
		String tcpipMDISKAddr = (String) this.getRequest().getParameterValue("tcpipMdiskAddr");
		String masterSMName = (String) this.getRequest().getParameterValue("masterSMName");
		String smPass = (String) this.getRequest().getParameterValue("smPass");
		// Boolean.parseBoolean yields false for a missing value or any text other than a
		// case-insensitive "true", so exclusive links are requested only when the parameter says
		// so.
		Boolean isLinkExclusive = Boolean.parseBoolean((String) this.getRequest().getParameterValue("linkExclusive"));
		
		
		// A null result means the name is not known to the system manager, and the request fails
		// before any API call.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection arrives as BTSNoSuchElementException and is rethrown, with
			// its message, as the processor's own exception type.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		/*****************************************************************************************************************
		 * See if the user ID of the service machine exists
		 *****************************************************************************************************************/
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Checking if Service Machine with name " + smName + " already exists...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		boolean guestExists = false;
		// Only the success flag and return code are used here; the returned definition lines are
		// not inspected.
		UnifiedExternalReturnObject<List<String>> queryRet = apiConn.guestDefinitionQuery(this.getAuditToken(),
				this.getRequestor(), smName);
		if (queryRet.isEndedOK()) {
			guestExists = true;
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Service Machine with name " + smName + " already exists. It will be deleted and then re-created.",
					WAVEDebug.DEBUG_LVL_INFORMATION);

		} else if (queryRet.getRC() != 400) {
			/*************************************************************************************************************
			 * Other than 400 RC is considered an unexpected exception
			 *************************************************************************************************************/
			throw new BTSExceptionRequestProcessor(
					"Failed to query z/VM guest. RC: " + queryRet.getRC() + ", RS: " + queryRet.getRS());
		} else {
			/*************************************************************************************************************
			 * 400 RC means that there is no such guest
			 *************************************************************************************************************/
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Service Machine with name " + smName + " does not exist.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(40);
		
		/*****************************************************************************************************************
		 * If the SM exists, deactivate it and delete it
		 *****************************************************************************************************************/
		if (guestExists) {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Deactivating Service Machine with name " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Deactivation uses the IMMED option. RC 200 with RS 12 is accepted as the guest
			// already being inactive, so a logged-off guest does not block the delete.
			UnifiedExternalReturnObject<Integer> deactRet = apiConn.guestDeactivateUsingAPI(this.getAuditToken(),
					this.getRequestor(), smName, "IMMED");
			if (!deactRet.isEndedOK()) {
				if (deactRet.getRC() == 200 && deactRet.getRS() == 12) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"Service Machine already inactive", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					throw new BTSExceptionRequestProcessor("Failed to deactivate Service Machine. RC: "
							+ deactRet.getRC() + ", RS: " + deactRet.getRS());
				}
			}
			// Reached both after a real deactivation and after the already-inactive case, so this
			// message is logged either way.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Service Machine deactivated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			updateProgress(50);

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Deleting Service Machine with name " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The delete outcome is read from the returned map rather than from the success flag,
			// because RC 592 signals a directory manager workunit that still has to be awaited.
			UnifiedExternalReturnObject<HashMap<String, Integer>> delRet =
					apiConn.guestDelete(this.getAuditToken(), this.getRequestor(), smName, false);
			HashMap<String, Integer> delRes = delRet.getReturnData();
			// The return code comes from the map's "Return Code" entry, while the reason code
			// comes from the return object itself.
			int rc = delRes.get("Return Code");
			int rs = delRet.getRS();
			
			// RC 400 with RS 4 is only logged, so a guest that disappeared after the query does
			// not fail the request.
			if (rc == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Service Machine " + smName + " successfully deleted from z/VM system " + sysName + ".",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			} else if (rc == 400 && rs == 4) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Service Machine " + smName + " does not exist in z/VM system " + sysName + ".",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			} else if (rc == 592) {
				// Directory manager workunit being processed
				// Track the workunit completion before continuing
				
				if (delRes.get("Workunit ID") == null)
					throw new BTSExceptionRequestProcessor("Error - Return code indicates directory manager workunit was generated, but workunit ID could not be parsed. RC: " + rc + ", RS: " + rs);
				int wuid = delRes.get("Workunit ID");
				
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Service Machine delete process is being processed using a directory manager workunit with ID: " + wuid,
						WAVEDebug.DEBUG_LVL_INFORMATION);
		
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Waiting for VM workunit " + wuid + " to complete...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
				// The lock is looked up by the key "<system name>.<workunit ID>"; for example,
				// workunit 57 on system SYS1 gives "SYS1.57". The loop below waits until this lock
				// reports it is released.
				final WAVESyncLock lock =
						WAVESyncObjectRepository.getInstance().getSyncObjectForID(currSys.getName() + "." + wuid);
				// The anonymous listener copies each status change into the request's log. When
				// the workunit ends, it runs the base handling and then unregisters itself, so the
				// manager stops notifying it.
				VMWorkunitManager.getInstance().registerListener(new VMWorkunitListener(currSys, "" + wuid) {
					@Override
					public void fireWorkunitStatusChange(String newStatus) {
						// The outer-class qualifier is needed because inside the listener "this"
						// refers to the listener, which is also the class name logged here.
						WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestServiceMachineCreateSlaveProcessor.this.getRequest(),
								this.getClass().getName(), newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					@Override
					public void fireWorkunitEnded(String endedStatus) {
						super.fireWorkunitEnded(endedStatus);
						VMWorkunitManager.getInstance().unregisterListener(this);
					}
				});
				try {
					synchronized (lock) {
						// Waiting in a loop guards against spurious wakeups. If the lock was
						// already released before this point, no wait happens at all.
						while (!lock.isReleased()) {
							lock.wait();
						}
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
								"VM workunit " + wuid + " was marked as completed.", WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				} catch (InterruptedException e) {
					// An interrupt only ends the wait and is logged; the status check below still
					// runs.
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
							"Wait for VM workunit " + wuid + " interrupted.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				String newWUStatus = lock.getReleaser();
				// The repository entry for this key is removed before the status is evaluated, so
				// it is cleared on the success path and on both error paths.
				WAVESyncObjectRepository.getInstance().removeSyncObject(currSys.getName() + "." + wuid);
				// Only "Ended-OK" lets creation proceed. "Ended-Error" aborts, and any other
				// status also aborts, with a message pointing to earlier log entries.
				if (newWUStatus.equals("Ended-OK")) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"VM workunit " + wuid + " ended successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else if (newWUStatus.equals("Ended-Error")) {
					throw new BTSExceptionRequestProcessor(
							"Error - directory manager workunit ended with Error");
				} else {
					throw new BTSExceptionRequestProcessor(
							"Error - directory manager workunit tracking terminated. See previous messages for details.");
				}
			} else {
				// Any other delete return code aborts before a create is attempted.
				throw new BTSExceptionRequestProcessor("Error while deleting Service Machine " + smName
						+ " from z/VM system " + sysName + ". RC: " + rc + ", RS: " + rs);				
			}
		}
		
		updateProgress(60);

		/*****************************************************************************************************************
		 * Create the service machine 
		 *****************************************************************************************************************/
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Creating slave Service Machine " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// With no password parameter, the fixed value LBYONLY is used both in the USER statement
		// and for the password set at the end.
		if (smPass == null)
			smPass = "LBYONLY";
		List<String> definitions = new ArrayList<String>();
		// The directory entry starts with the USER statement: name, password, 32M initial and 64M
		// maximum storage, and privilege classes ABCDEFG.
		definitions.add("USER " + smName + " " + smPass + " 32M 64M ABCDEFG");
		
		// The ACIGROUP statement is added only when the system is not flagged as DIRMAINT; every
		// other statement is the same either way.
		if (!currSys.isDIRMAINT())
			definitions.add("ACIGROUP WAVEACIG");
                                
                // The property is cast and unboxed directly, so the system must hold it as a
                // non-null Boolean.
                boolean enableLOGONBY = (Boolean)currSys.getProperty("VM_System_Service_Machine_Logonby_Access");
		String waveAPUuser = apiConn.getAPIUserName();
		// The system's logon-by access setting adds a LOGONBY statement for the API user.
		if(enableLOGONBY)
		{
		    definitions.add("LOGONBY " + waveAPUuser); 
		}
                	
		definitions.add("IPL CMS");
		definitions.add("MACHINE ESA 4");
		// The OPTION statement is the only line that depends on linkExclusive; LNKE is included
		// only when it is true.
		if(isLinkExclusive)
                    //enable exclusive links
                    definitions.add("OPTION LNKNOPAS LNKE DIAG88");
                else
                    //create SM without exclusive links
                    definitions.add("OPTION LNKNOPAS DIAG88");
		definitions.add("CONSOLE 0009 3215");
		definitions.add("SPOOL 000C 3505 A");
		definitions.add("SPOOL 000D 3525 A");
		definitions.add("SPOOL 000E 1403 A");
		definitions.add("LINK MAINT 0190 0190 RR");
		definitions.add("LINK MAINT 019D 019D RR");
		definitions.add("LINK MAINT 019E 019E RR");
		// Links the TCP/IP guest's minidisk at the given address as virtual 0592, read-only. The
		// next lines link the master service machine's 191 and 0399 disks read-only.
		definitions.add("LINK " + tcpipGuestName + " " + tcpipMDISKAddr +  " " + "0592 RR");
		definitions.add("LINK MAINT 0193 0193 RR");
		definitions.add("LINK " + masterSMName + " " + "191 191 RR");
		definitions.add("LINK " + masterSMName + " " + "0399" + " "
				+ "0399" + " " + "RR");
		definitions.add("*CSLTAG01: WAVE-INTERNAL");
		
		// The statements are passed to guestCreate in exactly the order they were added above.
		UnifiedExternalReturnObject<HashMap<String, Integer>> createRet = apiConn.guestCreate(this.getAuditToken(),
					this.getRequestor(), smName, "", "", definitions);
		// Creation is checked twice, first by the return object's flag and then by the Return Code
		// in its map, and either failure aborts.
		if (!createRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to create Service Machine. RC: " + createRet.getRC() + ", RS: " + createRet.getRS());
		}

		HashMap<String, Integer> createRespMap = createRet.getReturnData();
		int rc = createRespMap.get("Return Code");
		int rs = createRespMap.get("Reason Code");
		if (rc != 0) {
			throw new BTSExceptionRequestProcessor("Failed to create Service Machine. RC: " + rc + ", RS: " + rs);
		}
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Slave Service Machine " + smName + " created successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
                updateProgress(90);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Setting password for slave Service Machine " + smName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<String> passRet =
				apiConn.guestPasswordSet(getAuditToken(), getRequestor(), smName, smPass.toCharArray(), smPass.toCharArray());
		if (!passRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to set password for Service Machine. RC: "
					+ passRet.getRC() + ", RS: " + passRet.getRS());
		}
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Password for slave Service Machine " + smName + " set successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
                updateProgress(70);

		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit methods read the parameters from the request again, so they do not depend on
		// how far process() got.
		return (String) this.getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0245I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5245E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters come out as [service machine name, system name, reason]; the reason is
		// appended only when a list was built.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {

		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String smName = (String) this.getRequest().getParameterValue("smName");

		// The service machine name comes first and the system name second, for example [SM1,
		// SYS1].
		return WAVEstr.convertStringsToLinkedList(new String[]{smName, sysName});
	}
}
