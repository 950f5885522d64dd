/*
 * Applies a requested set of guest changes first to the z/VM system through its API connection and
 * then to the guests database, and reports the outcome as a message string. updateGuest walks the
 * change map in a fixed order: AGC values, memory, CPU count, account, password, AGC update,
 * directory refresh, then pure database fields, returning at the first z/VM failure. The two
 * construct helpers merge a guest directory with its profile directory and turn the merged text
 * into sorted CPU address lists, which the CPU step uses to decide which addresses to add or
 * delete. updateAccountInUseIndication keeps the account records' in-use state and the account
 * manager in step whenever a guest's account changes.
 */
package com.DORTAFEN.WAVE.VM.Utils;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class GuestUpdater
{

	/**
	 * Will update guest entry moving the information into the DB and z/VM
	 * 
	 * @param <code>zVMuser</code> [IN]
	 * The Guest to be updated
	 * @param <code>HashMap<String, Object></code> changes
	 * Changes in thr Guest in map format
	 * @param <code>AGCEntry</code> currAGCEntry [IN]
	 * Current AGC entry for the Guest (if available)
	 * @param <code>boolean</code> notifyUpdate
	 * Currently not used
	 * @param <code>String</code> updateUser [IN]
	 * The user who is doing the update
	 * @param <code>String</code> token [IN]
	 * The audit token passed to the z/VM API calls
	 * 
	 * @return <code>String</code>
	 * Empty string if successful, otherwise reason for failure
	 * 
	 * @throws BTSExceptionRequestProcessor 
	 * Error while getting the z/VM connection, the guest or profile directory, or the profile from the DB
	 */

	@SuppressWarnings("unchecked")
    public static String updateGuest(zVMuser currGuest, HashMap<String, Object> changes, AGCEntry currAGCEntry, boolean notifyUpdate, String updateUser, String token) throws BTSExceptionRequestProcessor
	{
		// A null or empty map stops here before any z/VM connection is looked up, so nothing is
		// touched.
		if ((changes == null) || (changes.isEmpty()))
		{
			return ("No update found");
		}
		ConnectionTozVMAPI apiConn = null;
		try
		{
			// The API connection is chosen by the guest's system; a missing system becomes the
			// declared request exception rather than a message string.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currGuest.getSystem());
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		if (currAGCEntry != null)
		{
			// AGC values are merged into the same change map before any key below is checked, so
			// AGC-driven memory or CPU values take the same path as caller changes.
			AGCManager.getInstance().populateGuestUpdateMap(changes, currAGCEntry, 1);
			changes.put("Guest_AGC_Status", 0);
		}
		boolean updateVM = false;
		if ((changes.containsKey("VM_User_Memory_Min")) || (changes.containsKey("VM_User_Memory_Max")))
		{
			updateVM = true;
			// Need to update the memory
			boolean updateMaxStore = changes.containsKey("VM_User_Memory_Max");
			boolean updateMinStore = changes.containsKey("VM_User_Memory_Min");
			int currMinStor = currGuest.getMemoryMin();
			int currMaxStor = currGuest.getMemoryMax();

			// -1 marks a value the caller did not send; it also takes part in the comparisons
			// below, so a min-only change always falls to the else branch when the current minimum
			// is zero or more.
			int newMinStor = -1;
			int newMaxStor = -1;
			if (updateMaxStore)
			{
				newMaxStor = (Integer) changes.get("VM_User_Memory_Max");
			}
			if (updateMinStore)
			{
				newMinStor = (Integer) changes.get("VM_User_Memory_Min");
			}
			// Order matters: when the new maximum is not below the current minimum, the maximum is
			// raised first and the minimum set after, so the pair stays ordered between the two
			// calls if the new pair is. Example: current 512/1024, new 1024/4096 sets max 4096
			// then min 1024.
			if (newMaxStor >= currMinStor)
			{
				if (updateMaxStore)
				{
					UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMaximumSet(token, updateUser, currGuest.getName(), "" + newMaxStor);
					if (!vmRC.isEndedOK()){
						return ("Failed to update max memory");
					}
				}
				if (updateMinStore)
				{
					UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMinimumSet(token, updateUser, currGuest.getName(), "" + newMinStor);
					if (!vmRC.isEndedOK()){
						return ("Failed to update min memory");
					}
				}
			} else
			{
				// Here the new maximum is below the current minimum, so the minimum is lowered
				// first. Example: current 512/1024, only min 4096 sent, newMax is -1, and 4096 is
				// above 1024, so the method ends with the memory failure message.
				if (newMinStor <= currMaxStor)
				{
					if (updateMinStore)
					{
						UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMinimumSet(token, updateUser, currGuest.getName(), "" + newMinStor);
						if (!vmRC.isEndedOK()){
							return ("Failed to update min memory");
						}
					}
					if (updateMaxStore)
					{
						UnifiedExternalReturnObject<Boolean> vmRC = apiConn.guestMemoryMaximumSet(token, updateUser, currGuest.getName(), "" + newMaxStor);
						if (!vmRC.isEndedOK()){
							return ("Failed to update max memory");
						}
					}
				} else
				{
					return ("Failed to update memory");
				}
			}
		}
		if (changes.containsKey("VM_User_Num_CPU"))
		{
			int newCpu = (Integer) changes.get("VM_User_Num_CPU");
			// The CPU count needs the guest's current directory, plus its profile's directory when
			// it has one, because CPUs can come from either source.
			UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(token, updateUser, currGuest.getName());
			if (!guestDirRet.isEndedOK()){
				throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " + guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
			}
			List<String> profileDirEntry = null;
			if (currGuest.hasProfile())
			{
				UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(currGuest.getProfileID());
				if (!retProf.isEndedOK()){
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
				}
				zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), currGuest.getSystem());
				UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(token, updateUser, currProfile.getName());
				if (!profDirRet.isEndedOK()){
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS());
				}
				profileDirEntry = profDirRet.getReturnData();
			}
			@SuppressWarnings("rawtypes")
			HashMap directory = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);
			@SuppressWarnings("rawtypes")
			HashMap cpus = constructCPUListFromGuestDirectory(directory);

			// combine holds every distinct CPU address from guest and profile, directory only the
			// guest's own, profile only the profile's; all three are sorted ascending.
			List<Integer> combineCPU = (List<Integer>) cpus.get("combine");
			List<Integer> userCPU = (List<Integer>) cpus.get("directory");
			List<Integer> profileCPU = (List<Integer>) cpus.get("profile");

			if (newCpu > combineCPU.size())
			{
				// Add required CPUs
				int addCPUS = newCpu - combineCPU.size();
				int added = 0;

				// New CPUs get the lowest free addresses counting up from 0, sent to z/VM as hex.
				// Example: combine [0,1,3] and newCpu 5 gives addCPUS 2, so addresses 2 and 4 are
				// added while 0, 1 and 3 are skipped.
				int currCPU = 0;
				while (added < addCPUS)
				{
					if (!combineCPU.contains(currCPU))
					{
						UnifiedExternalReturnObject<Boolean> retAdd = apiConn.addCPUtoGuest(token, updateUser, currGuest.getName(), WAVEstr.left(Integer.toHexString(currCPU), 2), "");
						if (!retAdd.isEndedOK()){
							return ("Failed to update CPU count");
						}
						added++;
					}
					currCPU++;
				}

				if (addCPUS != added)
				{
					return ("Failed to update CPU count");
				}
			} else
			{
				// Remove required CPUs (only those not defined by the profile)
				int removedCPU = combineCPU.size() - newCpu;
				int removed = 0;

				// Deletion walks the guest's own CPUs from the highest address down and skips any
				// that the profile also defines. Example: user [1,2,3], profile [0,1], combine
				// size 4, newCpu 2 deletes 3 then 2. If newCpu equals the current count,
				// removedCPU is 0 and nothing is deleted.
				for (int currCPU = (userCPU.size() - 1); ((currCPU >= 0) && (removedCPU > removed)); currCPU--)
				{
					int cpu = userCPU.get(currCPU);
					if (!profileCPU.contains(cpu))
					{
						UnifiedExternalReturnObject<Boolean> retDel = apiConn.deleteCPUfromGuest(token, updateUser, currGuest.getName(), WAVEstr.left(Integer.toHexString(cpu), 2));
						if (!retDel.isEndedOK()){
							return ("Failed to update CPU count");
						}
						removed++;
					}
				}
				// Fewer deletions than needed means the remaining CPUs come from the profile and
				// cannot be removed from the guest.
				if (removedCPU != removed)
				{
					return ("Failed to update CPU count");
				}
			}
			updateVM = true;
		}

		if (changes.containsKey("VM_User_Acct"))
		{
			updateVM = true;

			String newAcctName = (String) changes.get("VM_User_Acct");
			if ((newAcctName != null) && (newAcctName.length() != 0))
			{
				// The old account ID is read before the change so its in-use state can be cleared
				// once the new account is set.
				Integer oldAccountID = currGuest.getUserAccount();
				ZVMAccountDescriptor newDesc = ZVMAccountManager.getInstance().getAccountDescByName(newAcctName);
				if(newDesc != null){
					UnifiedExternalReturnObject<String> setAccountRet = apiConn.guestAccountSet(token, updateUser, currGuest.getName(), newDesc.getName());
					if (!setAccountRet.isEndedOK()){
						return "Failed to update account response from z/VM was: " + setAccountRet.getReturnData();
					}
					//New account was assigned to th guest - update the InUse Indication
					if (oldAccountID != null)
					{
						ZVMAccountDescriptor oldDesc =  ZVMAccountManager.getInstance().getAccountDescByID(oldAccountID);
						updateAccountInUseIndication(oldDesc, ZVMAccountDescriptor.INUSE_NO, currGuest.getDirectoryID(), updateUser);
					}
					updateAccountInUseIndication(newDesc, ZVMAccountDescriptor.INUSE_YES, currGuest.getDirectoryID(), updateUser);

					// The account name in the map is swapped for the account's database ID before
					// the map is stored.
					changes.put("VM_User_Acct", newDesc.getDBID());
				}
				else{
					WAVEDebug.debugMsg("GuestUpdater.updateGuest() ", "Description for the NewAcctName " + newAcctName + " could not be Found", WAVEDebug.DEBUG_LVL_DEBUG);
					return "Failed to update account";
				}

			} else{
				// No account given - remove the ACCOUNT statements from the guest definition
				List<Integer> removedAccountIDList = new ArrayList<Integer>();
				// An empty or null account name means dropping every ACCOUNT statement; the full
				// definition is read with its password so the edited list can be written back
				// whole with guestDefinitionReplace.
				UnifiedExternalReturnObject<List<String>> guestDefRet = apiConn.guestDefinitionQueryWithPassword(token, updateUser, currGuest.getName());
				if(guestDefRet.isEndedOK()){
					List<String> defList = guestDefRet.getReturnData();
					Iterator<String> defI = defList.iterator();
					while(defI.hasNext()){
						String tmpDefLine = defI.next();
						// A space is appended so indexOf always finds one and a one-word line
						// still yields its first keyword.
						String cleanLine = WAVEstr.clean(tmpDefLine) + " ";
						String firstKeyword = cleanLine.substring(0, cleanLine.indexOf(" "));
						if (firstKeyword.startsWith("A"))
						{
							// Any abbreviation of ACCOUNT starting with A counts, for example "ACC
							// X1" or "ACCOUNT X1"; the line is removed from defList itself, which
							// is the list later sent to z/VM.
							if ("ACCOUNT".startsWith(firstKeyword))
							{
								defI.remove();
								String accountName = cleanLine.split(" ")[1];
								ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByName(accountName);
								if(tmpDesc != null){
									String removedAccountIDStr = tmpDesc.getID();
									Integer removedAccountID = WAVEconv.str2int(removedAccountIDStr);
									removedAccountIDList.add(removedAccountID);
								}
							} 
						}
						// *DVHOPT lines are dropped from the same list, but on their own they do
						// not lead to a replace, since only removed accounts are counted below.
						if (firstKeyword.startsWith("*DVHOPT"))
						{
							if ("*DVHOPT".startsWith(firstKeyword))
							{
								defI.remove();
							}
						}
					}

					if(removedAccountIDList.size() > 0){
						// The guest is locked before its definition is replaced; failing to lock
						// or replace returns a message without touching any account records.
						UnifiedExternalReturnObject<Integer> guestLockRet = apiConn.guestLock(token, updateUser, currGuest.getName());
						if(guestLockRet.isEndedOK()){
							UnifiedExternalReturnObject<Integer> repGuestRet = apiConn.guestDefinitionReplace(token, updateUser, currGuest.getName(), defList);
							if(repGuestRet.isEndedOK()){
								Iterator<Integer> remAccI = removedAccountIDList.iterator();
								while(remAccI.hasNext()){
									Integer tmpAccountID = remAccI.next();
									ZVMAccountDescriptor tmpAccDesc = ZVMAccountManager.getInstance().getAccountDescByID(tmpAccountID);
                                    updateAccountInUseIndication(tmpAccDesc, ZVMAccountDescriptor.INUSE_NO, currGuest.getDirectoryID(), updateUser) ;
								}
							}else{
								WAVEDebug.debugMsg("GuestUpdater.updateGuest() ", "Definition for the Guest " + currGuest.getName() + " could not be Replaced", WAVEDebug.DEBUG_LVL_DEBUG);
								return "Failed to update account. Reason - could not replace guest";
							}
						}else{
							WAVEDebug.debugMsg("GuestUpdater.updateGuest() ", "Definition for the Guest " + currGuest.getName() + " could not be Locked", WAVEDebug.DEBUG_LVL_DEBUG);
							return "Failed to update account. Reason - could not lock guest";
						}
					}else{
						WAVEDebug.debugMsg("GuestUpdater.updateGuest() ", "Could not find any Account to be Removed", WAVEDebug.DEBUG_LVL_DEBUG);
						return "Failed to update account";
					}
				}else{
					WAVEDebug.debugMsg("GuestUpdater.updateGuest() ", "Current Directory Definition for the Guest " + currGuest.getName() + " Not Found", WAVEDebug.DEBUG_LVL_DEBUG);
					return "Failed to update account";
				}
			}
		}

		if (changes.containsKey("VM_User_VM_Pass"))
		{
			updateVM = true;
			String newPass = ((String) changes.get("VM_User_VM_Pass")).trim();
			// The new password is trimmed and passed as a character array together with a fixed
			// first argument.
			UnifiedExternalReturnObject<String> retPass = apiConn.guestPasswordSet(token, updateUser, currGuest.getName(), "CSLINT".toCharArray(), newPass.toCharArray());
			if (!retPass.isEndedOK()){
				return ("Failed to update guest password");
			}

		}

		if (currAGCEntry != null)
		{
			// The AGC entry is pushed only after all z/VM changes above have succeeded.
			if(!AGCManager.getInstance().updateGuestVM(currAGCEntry)){
				return "Update AGC ";
			}
		}

		if (updateVM)
		{
			// Any z/VM-side change triggers a re-read of the directory, so the database gets the
			// text z/VM now holds, one line per entry separated by newlines; an empty or missing
			// result returns the same message as an AGC failure.
			UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(token, updateUser, currGuest.getName());
			List<String> detList = guestDirRet.getReturnData();
			if (detList == null || detList.size() == 0){
				return "Update AGC ";
			} 
			
			String details = "";
			Iterator<String> iDetList = detList.iterator();
			while (iDetList.hasNext())
			{
				details += iDetList.next() + "\n";
			}
			// store info
			changes.put("VM_User_Directory_Entry", details);
		}

		if (changes.containsKey("VM_User_Distribution_ID"))
		{
			Object currOS = changes.get("VM_User_Distribution_ID");
			// A distribution may arrive as a short name; it is swapped for its numeric ID when the
			// manager knows the name.
			if (currOS instanceof String)
			{
				String newDistID = DistributionManager.getInstance().getDistributionIDForShortName((String) currOS);
				if (newDistID != null)
					changes.put("VM_User_Distribution_ID", WAVEconv.str2int(newDistID));
			}

			Integer distID = (Integer) changes.get("VM_User_Distribution_ID");
			if ((distID != null) && (distID >= 0))
			{
				// A valid distribution ID (0 or more) clears the guest's OS inconsistency flag,
				// but only when that flag is set.
				if (currGuest.isInconsistantOS())
				{
					changes.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO);
				}
			}
		}

		if (changes.containsKey("VM_User_Project"))
		{
			String proName = (String) changes.get("VM_User_Project");
			// The display text for no project is stored as null.
			if ("No Project Assigned".equals(proName))
			{
				changes.put("VM_User_Project", null);
			}
		}

		// The update user and timestamp are filled in only when the caller has not supplied them.
		if (!changes.containsKey("VM_User_Update_User"))
		{
			changes.put("VM_User_Update_User", updateUser);
		}

		if (!changes.containsKey("VM_User_Update_TimeStamp"))
		{
			changes.put("VM_User_Update_TimeStamp", "NOW()");
		}

		// The database row is addressed by "system.guest"; a database failure here comes after all
		// z/VM changes have been applied.
		String fullName = currGuest.getSystem().getName() + "." + currGuest.getName();
		UnifiedExternalReturnObject<Integer> dbUpdate = ConnectionToSQLGuests.getInstance().updateChangesForGuest(fullName, changes);
		if(!dbUpdate.isEndedOK()){
			return "Failed to update knowledgebase";
		}

		return "";
	}

	/**
	 * Returns true when the state already matched or the change was stored, false for a null
	 * descriptor, a failed count or update query, or when other guests still use the account.
	 * Callers in this class ignore the result.
	 */
	private static boolean updateAccountInUseIndication(ZVMAccountDescriptor accountDesc, Integer newInUseIndication, Integer directoryID, String updateUser){
		if(accountDesc == null){ return false; }
		if(!accountDesc.getInUse().equals(newInUseIndication)){
			// Clearing is skipped when more than one guest still uses the account in the database;
			// a failed count also skips it.
			if(ZVMAccountDescriptor.INUSE_NO.equals(newInUseIndication)){
				//Check that no more guests were using this account  before setting in use to NO
				UnifiedExternalReturnObject<Integer> accountUseRet = ConnectionToSQLGuests.getInstance().countGuestUsingAccount(accountDesc.getDBID());
				if(accountUseRet.isEndedOK()){
					if(accountUseRet.getReturnData() > 1){
						return false;
					}
				}else{
					return false;
				}
			}
			// Store the new InUse indication (the directories using the account) and notify the account manager
			if(ZVMAccountDescriptor.INUSE_YES.equals(newInUseIndication)){ accountDesc.setInUse(directoryID); }else{ accountDesc.removeInUse(directoryID); }
			UnifiedExternalReturnObject<Integer> updAccountRet = ConnectionToSQLAccounts.getInstance().updateAccountInUseByID(WAVEconv.str2int(accountDesc.getID()), accountDesc.getUsingDirectoriesStr(), updateUser);
			if(updAccountRet.isEndedOK()){

				// A "U" change descriptor for this account ID tells the account manager to refresh
				// its object after the database write.
				HashMap<String, String> changeMap = new HashMap<String, String>();
				changeMap.put("ID", accountDesc.getID());
				changeMap.put("TYPE", "zVMAccount");
				changeMap.put("CHANGE_TYPE", "U");
				changeMap.put("MANAGER", "VMAccount");
				WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
				ZVMAccountManager.getInstance().updateObject(cd);
			}else{
				return false;
			}
		}
		return true;
	}



	/**
	 * Will construct a full guest directory from the directory and profile
	 * 
	 * @param <code>List<String></code> guestDirectoryFromVM
	 * Guest directory from VM
	 * 
	 * @param <code>List<String></code> profileDirctoryFromVM
	 * Profile directory from VM
	 * 
	 * @return <code>HashMap<String,List<String>>
	 * <code>HashMap</code> of 3 different <code>List<String></code> entries
	 * ("directory"->user information from z/VM, 
	 * "profile"->profile information from z/VM,
	 * "combine"-> combination of both directory and profiles)
	 * 
	 */

	public static HashMap<String,List<String>> constructFullGuestDirectoryHashMap(List<String> guestDirectoryFromVM, List<String> profileDirctoryFromVM)
	{
		// The guest list is stored as given under "directory"; only the merged "combine" copy is
		// uppercased.
		HashMap<String, List<String>> retObj = new HashMap<String, List<String>>();
		retObj.put("directory", guestDirectoryFromVM);
		if (profileDirctoryFromVM != null)
		{
			retObj.put("profile", profileDirctoryFromVM);
			ArrayList<String> combine = new ArrayList<String>();
			Iterator<String> detListI = guestDirectoryFromVM.iterator();
			Iterator<String> profListI = profileDirctoryFromVM.iterator();
			// Profile lines are inserted right after the first guest line starting with INC,
			// indented by three spaces. Example: guest ["USER X","INCLUDE P","CPU 01"] and profile
			// ["CPU 00"] give ["USER X","INCLUDE P","   CPU 00","CPU 01"]. The profile iterator is
			// used up by then, so a later INC line adds nothing.
			while (detListI.hasNext())
			{
				String currLine = detListI.next().toUpperCase();
				combine.add(currLine);
				if (currLine.trim().startsWith("INC"))
				{
					while (profListI.hasNext())
					{
						combine.add("   " + profListI.next().toUpperCase());
					}
				}
			}
			retObj.put("combine", combine);

		} else
		{
			// Without a profile, "profile" is an empty list and "combine" is the same list object
			// as "directory".
			retObj.put("profile", new ArrayList<String>());
			retObj.put("combine", guestDirectoryFromVM);
		}
		return retObj;
	}

	/**
	 * Will construct the CPU list from the full directory
	 * 
	 * @param <code>HashMap<String, List<String>></code> directory 
	 * Full 3 lists hashmap of the directory 
	 * ("directory"->user information from z/VM, 
	 * "profile"->profile information from z/VM,
	 * "combine"-> combination of both directory and profiles)
	 * 
	 * @return <code>HashMap<String, List<Integer>></code>
	 * <code>HashMap</code> of the 3 options for <code>Integer</code> list entries
	 * "combine"
	 * "directory"
	 * "profile"
	 * 
	 */

	public static HashMap<String, List<Integer>> constructCPUListFromGuestDirectory(HashMap<String, List<String>> directory){
		// Only the "directory" and "profile" lists are read; the "combine" text list is never used
		// here, and the CPU union is rebuilt from the other two.
		List<Integer> cpuUser = new ArrayList<Integer>();
		List<Integer> cpuProfile = new ArrayList<Integer>();
		List<Integer> cpuCombine = new ArrayList<Integer>();
		// A null map or a missing "directory" or "profile" list returns null instead of empty
		// lists.
		if(directory == null){ 
			return null; 
		}
		List<String> userDir = directory.get("directory");
		if(userDir == null){ return null; }
		List<String> profileDir = directory.get("profile");
		if(profileDir == null){ return null; }

		Iterator<String> iCPU = userDir.iterator();
		while(iCPU.hasNext())
		{
			// Each line is cleaned and uppercased; for one starting with CPU the second word is
			// read as a hex address. Example: "cpu 0A" gives 10.
			String line = WAVEstr.clean(iCPU.next()).toUpperCase();
			if (line.startsWith("CPU"))
			{
				Integer cpuNum = WAVEconv.hex2int(WAVEstr.getWord(line, 2));
				cpuUser.add(cpuNum);
				// The guest list keeps duplicates, while the union skips any address already
				// present.
				if (!cpuCombine.contains(cpuNum))
				{
					cpuCombine.add(cpuNum);
				}
			}
		}

		Iterator<String> iCPUprof = profileDir.iterator();
		while (iCPUprof.hasNext())
		{
			String line = WAVEstr.clean(iCPUprof.next()).toUpperCase();
			if (line.startsWith("CPU"))
			{
				Integer cpuNum = WAVEconv.hex2int(WAVEstr.getWord(line, 2));
				cpuProfile.add(cpuNum);
				if (!cpuCombine.contains(cpuNum))
				{
					cpuCombine.add(cpuNum);
				}
			}
		}
		// Sorting matters to callers: the delete step walks the guest list from its end to remove
		// the highest addresses first.
		Collections.sort(cpuUser);
		Collections.sort(cpuProfile);
		Collections.sort(cpuCombine);

		HashMap<String, List<Integer>> out = new HashMap<String, List<Integer>>();
		out.put("directory", cpuUser);
		out.put("profile", cpuProfile);
		out.put("combine", cpuCombine);
		return out;
	}
}
