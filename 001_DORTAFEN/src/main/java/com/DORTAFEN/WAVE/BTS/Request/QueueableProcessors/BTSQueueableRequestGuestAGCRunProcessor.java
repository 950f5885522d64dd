/*
 * Runs automatic guest classification (AGC) for one guest named by the tvpName and guestName
 * parameters. process() resolves the system, registers the guest's update lock name and loads the
 * guest's stored properties. It then stops early for inconsistent guests, hands system and
 * internal guests to handleVMInternalGuests() to reset their status, or looks up a matching AGC
 * entry from the guest's directory entry or, failing that, its profile. The entry's values are
 * applied with the inherited updateGuest(). The stored AGC status is set to 0 when an entry was
 * found or 2 when none was, and an object-changed message can be queued. isGuestUpdated records
 * whether any write succeeded and is read back through wasGuestUpdated().
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright
(
 	"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  " +
			"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
			"restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class BTSQueueableRequestGuestAGCRunProcessor extends BTSQueueableRequestGuestProcessor
{
	// A boolean to keep track if the guest was updated.
	boolean isGuestUpdated = false;
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		String sysName = (String)getRequest().getParameterValue("tvpName");
		String guestName = (String)getRequest().getParameterValue("guestName");
		String includeFirst = (String)getRequest().getParameterValue("shouldIncludeFirst");
		Boolean sendBTSNotifications = Boolean.
				parseBoolean((String)getRequest().getParameterValue("sendBTSNotifications"));
		
		// guestID serves in error messages and as the object id of the change notification; it is
		// built before the name check, so it exists even when that check then fails.
		String guestID = sysName + "." + guestName;
		
		if (guestName == null || guestName.length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		String enqName = "USER_UPDATE_ENQ_";
	
		// The lock name uses the directory id when the system has one, so guests in a shared
		// directory share a name: system SYS1 with directory DIR1 and guest G1 gives
		// USER_UPDATE_ENQ_DIR1.G1, and with no directory it gives USER_UPDATE_ENQ_SYS1.G1.
		if (currSys.getDirectoryID() == null)
		{
			enqName += guestID;
		}
		else
		{
			enqName += (currSys.getDirectoryID() + "." + guestName);
		}
		
		addExsistingVolatileENQ(enqName);
		
		WAVECORManager.getInstance().updateCOREntryLog(
				getRequest(),getClass().getName(), 
					"Retrieving data from " + GlobalProductName.productShortName + 
						" knowledgebase for z/VM guest " + guestName + 
						" in z/VM system " + sysName + "...",
								WAVEDebug.DEBUG_LVL_INFORMATION);
		
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = 
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		
		updateProgress(10);
		
		// A missing guest is rejected in two ways: a failed query, and a successful query that
		// returned an empty map.
		if (!currData.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}

		//In case there is no one with the right name.
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0)
		{
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}
		else
		{
			HashMap<String, Object> currMap = currData.getReturnData();
			zVMuser guest = new zVMuser(currMap, currSys);
			updateProgress(20);
			
			// An inconsistent guest returns at progress 100 with no status write and no
			// notification.
			if (guest.isInconsistant())
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"Guest " + guest.getName() + 
						" is inconsistent and therefore will not be automatically classified." 
							, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				updateProgress(100);
				return;
			}
			else if (guest.isSystemUser() || guest.isWAVEInternalUser())
			{
				// System and internal guests leave before any AGC lookup; their handling can only
				// move the status to 0.
				handleVMInternalGuests(sendBTSNotifications, guest);
				return;
			}
			
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
					"Retrieving matching AGC entries..."
							, WAVEDebug.DEBUG_LVL_INFORMATION);
			
			AGCEntry agcEntry = AGCManager.getInstance().getAGCEntryForDirectoryEntry(guest.getDirectoryEntry());
			
			// The profile is read only when the guest's own directory entry yields no AGC entry
			// and the guest has a profile; a failed profile read aborts the request before any
			// status is written.
			if (agcEntry == null && guest.hasProfile())
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"AGC entry not found in guest. seaching in guest profile..."
								, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				UnifiedExternalReturnObject<HashMap<String, Object>> retProf =  ConnectionToSQLProfiles.getInstance().getProfileByID(guest.getProfileID());
				
				if (!retProf.isEndedOK())
				{
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from knowledgebase");
				}
				else
				{
					zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), currSys);
					agcEntry = AGCManager.getInstance().getAGCEntryForDirectoryEntry(currProfile.getDirectoryEntryStr());
				}
			}
			
			updateProgress(40);
			
			boolean processOK = true;
			
			String failureMsg = "";
			// This stays 0 whenever an entry was found, whatever the outcome of the update below;
			// only the no-entry branch changes it to 2.
			int newAGCStatusForGuest = 0;

			if (agcEntry == null)
			{
				failureMsg = "The AGC property could not be located in the z/VM guest's directory entry.";
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						failureMsg
								, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				newAGCStatusForGuest = 2;
				processOK = false;
				// The return code is set to 8 here, but the method still writes the status and may
				// notify before it throws at the end.
				getRequest().setRC(8);
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"Running AGC for z/VM guest using AGC entry "
								+ agcEntry.getName()
								+ ", with AGC property value: "  + agcEntry.getAGCValue() + " (use first discovery: " + includeFirst + ")"
								, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				HashMap<String, Object> changedProperties = new HashMap<String, Object>();

				// The call with argument 0 is made only when shouldIncludeFirst equals "true" in
				// any letter case; the call with argument 1 is always made afterward, filling the
				// same map.
				if (includeFirst.toLowerCase().equals(Boolean.TRUE.toString()))
				{
					AGCManager.getInstance().populateGuestUpdateMap(changedProperties, agcEntry, 0);
				}
				
				AGCManager.getInstance().populateGuestUpdateMap(changedProperties, agcEntry, 1);
				
				// A group name taken from the entry must exist on every system of the guest's
				// directory; otherwise the request fails before updateGuest() runs and before the
				// AGC status is written.
				if(changedProperties.containsKey("VM_User_Group_Name")){
					String groupName = (String) changedProperties.get("VM_User_Group_Name");
					if ( !isUserGroupDefinedForAllSystemsInDirectory(guest.getDirectoryID(), groupName)) {
						throw new BTSExceptionRequestProcessor("Process failed. Invalid Site Defined Group specified in matched AGC Entry. "
																+ "Group Name = " + " " +  groupName
																+ ". Group does not exist in all systems of the guest's directory.");
					}
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"Updating the following properties for the z/VM guest: " + changedProperties.toString()
								, WAVEDebug.DEBUG_LVL_INFORMATION);
			
				String updGuestRet = updateGuest(guest, changedProperties, agcEntry);
				
				// updateGuest() reports success as an empty string and a no-op as the exact text
				// "No relevant update in change map"; any other text is treated as a failure
				// message.
				if ("".equals(updGuestRet))
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
							"z/VM guest updated successfully."
									, WAVEDebug.DEBUG_LVL_INFORMATION);
					isGuestUpdated = true;
				}
				else if ("No relevant update in change map".equals(updGuestRet))
				{						
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
							"Nothing to update for z/VMGuest."
									, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else
				{
					failureMsg = "Failed to update z/VM guest. " + updGuestRet;
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
							failureMsg
									, WAVEDebug.DEBUG_LVL_INFORMATION);
					processOK = false;
				}
			}
			
			// The status is written only when it differs from the stored one, and a failed write
			// is logged at error level without failing the request.
			if (guest.getAGCStatus() != newAGCStatusForGuest)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"Updating AGC status for z/VM guest " + guest.getName() + "..."
								, WAVEDebug.DEBUG_LVL_INFORMATION);
				
				UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLGuests.getInstance().
						updateGuestAGCStatus(guest.getDirectoryID(), guest.getName(), 
								newAGCStatusForGuest, getRequestor());
				
				if (updateRet.isEndedOK())
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
							"z/VM guest AGC status updated"
									, WAVEDebug.DEBUG_LVL_INFORMATION);
					isGuestUpdated = true;
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
							"Failed to update z/VM guest AGC status"
									, WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"z/VM guest AGC status was not changed"
								, WAVEDebug.DEBUG_LVL_DEBUG);
			}

			// One notification covers both the property update and the status write, and it is
			// queued only if at least one of them succeeded.
			if (sendBTSNotifications && isGuestUpdated)
			{
				BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(
						getRequest().getCurrWorkunit().getClient(), getClass().getName(),
						"zVMUser", guestID, false);
				BTSMasterService.getInstance().queueMessage(chg);
			}
			
			// The failure is thrown last, so the status write and the notification above still
			// happen when classification fails.
			if (!processOK)
			{
				throw new BTSExceptionRequestProcessor("Process failed. " + failureMsg);
			}
		}
		
		// Only the path that ran classification to completion reaches this line; the early returns
		// set progress to 100 themselves.
		updateProgress(100);
	}

	/**
	 * Resets the AGC status of system and internal guests, which are not automatically classified.
	 */
	private void handleVMInternalGuests(Boolean shouldSendBTSNotification, zVMuser guest) {
		// Both branches only choose the log text; the guest is handled the same way afterward.
		if (guest.isWAVEInternalUser())
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
					"Guest " + guest.getName() + " is an internal " + 
						GlobalProductName.productShortName + 
							" machine and therefore will not be automatically classified." 
								, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
					"Guest " + guest.getName() + 
							" is a known IBM Machine" +
							" and therefore will not be automatically classified." 
								, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
				"Updating AGC Status for z/VM guest..."
						, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Status 0 is written only when the stored status is non-zero, so a guest already at 0 is
		// neither updated nor announced.
		if (guest.getAGCStatus() != 0)
		{				
			UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLGuests.getInstance().
					updateGuestAGCStatus(guest.getDirectoryID(), guest.getName(), 0, getRequestor());
			
			if (updateRet.isEndedOK())
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"z/VM guest AGC status updated"
								, WAVEDebug.DEBUG_LVL_INFORMATION);
				isGuestUpdated = true;
				
				if (shouldSendBTSNotification)
				{
					// Unlike process(), this notification uses guest.getID() as the object id and
					// depends only on the status write.
					BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(
							getRequest().getCurrWorkunit().getClient(), getClass().getName(),
							"zVMUser", guest.getID(), false);
					BTSMasterService.getInstance().queueMessage(chg);
				}
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(), 
						"Failed to update z/VM guest AGC status"
								, WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		return (String)getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() 
	{
		return "HWVB0207I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() 
	{
		return "HWVB5207E";		
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
	{
		// The reason follows the guest name and system name, matching the order built in
		// buildAuditParameters().
		LinkedList<String> parmList = buildAuditParameters();
		
		if (parmList != null)
		{
			parmList.add(reason);
		}
		
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
		return WAVEstr.convertStringsToLinkedList(new String[] 
				{
					(String) getRequest().getParameterValue("guestName"), 
					(String) getRequest().getParameterValue("tvpName")
				});
	}

	// After process(), this reports whether the property update or any status write succeeded; the
	// field is set to true on those paths and never cleared.
	public boolean wasGuestUpdated() {
		return isGuestUpdated;
	}
}
