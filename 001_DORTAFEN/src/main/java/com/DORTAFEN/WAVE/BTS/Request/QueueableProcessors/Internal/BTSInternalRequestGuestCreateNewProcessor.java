package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Create new guests in the database. The incoming parameters are the target system,
 * a map of common guest properties, a list of guest specific property maps, an optional
 * AGC entry and flags telling whether to add the guest to the system and whether the
 * machine is a known machine or service machine.
 */
@Copyright(
		  "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016."
		+ "  All Rights Reserved. US Government Users Restricted Rights -"
		+ " Use, duplication or disclosure restricted by GSA ADP Schedule"
		+ " Contract with Example Corp.")
public class BTSInternalRequestGuestCreateNewProcessor extends BTSRequestProcessor
{
	
	public static final String PARM_CREATE_GUEST_TVP    						= "CreateTVP";
	public static final String PARM_CREATE_GUEST_COMMON_MAP						= "CreateCommonMap";
	public static final String PARM_CREATE_SPECIFIC_LIST_MAP					= "CreatespecificListMap";
	public static final String PARM_CREATE_AGC_ENTRY							= "CreateAGCentry";
	public static final String PARM_CREATE_ADD_USER								= "CreateAddGuest";	
	public static final String PARM_CREATE_KNOWN_IBM							= "CreateKnownIBM";
	
	public static final String PARM_CREATE_RESULT_CREATE_USER					= "CreateResultInternalCreateUser";
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		// Each parameter is cast without checking, so the caller must store these keys with
		// exactly these types.
		zVMsystem currSystem = (zVMsystem) getRequest().getParameterValue(PARM_CREATE_GUEST_TVP);
		HashMap<String, Object> newUserProperties = (HashMap<String, Object>) getRequest().getParameterValue(PARM_CREATE_GUEST_COMMON_MAP);
		List<HashMap<String, Object>> newUserSpecificProperties = (List<HashMap<String, Object>>) getRequest().getParameterValue(PARM_CREATE_SPECIFIC_LIST_MAP);
		AGCEntry currEntry = (AGCEntry) getRequest().getParameterValue(PARM_CREATE_AGC_ENTRY);
		Boolean addNewGuest = (Boolean) getRequest().getParameterValue(PARM_CREATE_ADD_USER);
		Boolean isKnownIBMMachineOrSM = (Boolean) getRequest().getParameterValue(PARM_CREATE_KNOWN_IBM);
		// Make sure we default the result of the guest to false...
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put(PARM_CREATE_RESULT_CREATE_USER, Boolean.FALSE);
		// This tracks only failures of the guest-specific rows. If the common row fails, the
		// method returns at once and the result stays FALSE.
		boolean endedOK = true;
		Integer guestDBid = null;


		// Iterate over the specific user list and add each user. Note that this does NOT add the user
		// to the online system, just to the user database.
		HashMap<String, Object> newUserMAP = new HashMap<String, Object>();
		// All guests in the list share one common row. The first pass creates it and later passes
		// reuse guestDBid. An empty list adds nothing and leaves guestDBid null and endedOK true.
		for (Iterator<HashMap<String, Object>> iSpecific = newUserSpecificProperties.iterator(); iSpecific.hasNext(); ) {
			// Create the map of guest values...
			newUserMAP.clear();
			// The one map is reused, so clear() keeps keys from leaking between guests. Specific
			// values go in after the common ones, so they win on a shared key.
			newUserMAP.putAll(newUserProperties);
			newUserMAP.putAll(iSpecific.next());
			// Check whether this machine is a known machine or service machine...
			if (isKnownIBMMachineOrSM)
			{
				// Status 0 means AGC data is not needed or was applied. -1 means the guest was
				// created without an AGC entry.
				newUserMAP.put("Guest_AGC_Status", 0);
			}
			else
			{
				// Take the AGC data from the entry if there is one, otherwise mark the AGC status as -1.
				if (currEntry != null)
				{
					AGCManager.getInstance().populateGuestUpdateMap(newUserMAP, currEntry, 0);
					newUserMAP.put("Guest_AGC_Status", 0);
				}
				else
				{
					newUserMAP.put("Guest_AGC_Status", -1);
				}
			}
			// Create and update audit fields are filled only when the caller did not supply them.
			// "NOW()" is passed on as a string value.
			if (!newUserMAP.containsKey("VM_User_Create_User"))
			{
				newUserMAP.put("VM_User_Create_User", getRequest().getBTSWorkunit().getClient().getWAVEUserName());
			}
			if (!newUserMAP.containsKey("VM_User_Create_TimeStamp"))
			{
				newUserMAP.put("VM_User_Create_TimeStamp", "NOW()");
			}
			if (!newUserMAP.containsKey("VM_User_Update_User"))
			{
				newUserMAP.put("VM_User_Update_User", getRequest().getBTSWorkunit().getClient().getWAVEUserName());
			}
			if (!newUserMAP.containsKey("VM_User_Update_TimeStamp"))
			{
				newUserMAP.put("VM_User_Update_TimeStamp", "NOW()");
			}
			// A null or empty project is dropped from the map rather than passed on.
			if (newUserMAP.containsKey("VM_User_Project"))
			{
				String newProject = (String) newUserMAP.get("VM_User_Project");
				if (newProject == null || newProject.length() == 0)
				{
					// Remove the empty key.
					newUserMAP.remove("VM_User_Project");
				}
			}
			// A short name is replaced by its distribution ID. Unknown short names and non-string
			// values are kept as given.
			if (newUserMAP.containsKey("VM_User_Distribution_ID"))
			{
				Object currOS = newUserMAP.get("VM_User_Distribution_ID");
				if (currOS instanceof String)
				{
					String distID = DistributionManager.getInstance().getDistributionIDForShortName(
							(String) currOS);
					if (distID != null)
					{
						// Overwrite the guest OS with the distro ID...
						newUserMAP.put("VM_User_Distribution_ID", distID);
					}
				}
			}
			// Only the exact value "Locked" becomes the requestor's name. Any other value becomes
			// an empty string.
			if (newUserMAP.containsKey("VM_User_Locker"))
			{
				String locker = (String) newUserMAP.get("VM_User_Locker");
				if (locker.equals("Locked")) {
					// The user is known to be locked, set the locker to the requestor name.
					newUserMAP.put("VM_User_Locker", getRequestor());
				} else {
					newUserMAP.put("VM_User_Locker", "");
				}
			}
			// If there is still no guestDBid, add the common guest to the database and get it back.
			if (guestDBid == null)
			{
				UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLGuests.getInstance().addGuestCommonAGC(newUserMAP);
				if (!retAdd.isEndedOK())
				{
					return;
				}
				guestDBid = retAdd.getReturnData();
			}
			// A failed specific add does not stop the loop, so the remaining guests are still
			// added.
			UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLGuests.getInstance().addGuestSpecificAGC(guestDBid, newUserMAP);
			if (!retAdd.isEndedOK())
			{
				endedOK = false;
			}
		}
		
		// The guest reaches the system only when every specific row succeeded. In that case the
		// result is whatever addNewGuestByID returns, not endedOK.
		if (addNewGuest && endedOK)
		{
			getRequest().getBTSWorkunit().getCommonRequestDataMap().put(PARM_CREATE_RESULT_CREATE_USER, currSystem.addNewGuestByID(guestDBid));
			return;
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put(PARM_CREATE_RESULT_CREATE_USER, endedOK);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		// All audit hooks of this processor return null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditSuccessCode()
	 */
	@Override
	protected String getAuditSuccessCode()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditErrorCode()
	 */
	@Override
	protected String getAuditErrorCode()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		return null;
	}
	
}
