/*
 * Handles the ACCOUNT statement of a guest directory entry. It reads the account name from the
 * entry text, rewrites or inserts the ACCOUNT line in a list of definition lines, and stores the
 * matching account database ID in a guest property map. Account names and IDs are resolved through
 * the ZVMAccountManager singleton. setAGCValueForDirectoryEntry edits the list first and then
 * calls populateGuestUpdateMapbyEntry.
 */
package com.DORTAFEN.WAVE.AGC.Engine;

import com.DORTAFEN.WAVE.AGC.AGCAnalysisReturnObject;
import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AGCEngineAccount extends AGCEngine {

	private static final String ENGINE_NAME = "Account";
	
	@Override
	public String getHumanEngineName() {
		return ENGINE_NAME;
	}


	@Override
	public String getValueForAGCPropertyID(Integer agcPropertyID) {
		// Maps a numeric account ID back to its name, returning null when the manager has no
		// descriptor for that ID.
		ZVMAccountDescriptor curAcctObj = ZVMAccountManager.getInstance().getAccountDescByID(agcPropertyID);
		return curAcctObj !=null? curAcctObj.getName():null; 
	}

	@Override
	public AGCAnalysisReturnObject getValueForDirectoryEntry(String dirEntry) {
		// Returned with its defaults for null input or when no line matches.
		final AGCAnalysisReturnObject retObject = new AGCAnalysisReturnObject();
		if (dirEntry == null)
			return retObject;

		final String[] directoryBlocProperties = dirEntry.split("\n");
		for (int i = 0; i < directoryBlocProperties.length; i++) {
			// remove all redundant spaces
			final String curLine = WAVEstr.clean(directoryBlocProperties[i]);			         
			final String[] accountRaw = curLine.split(" ");

			// only statements starting with A can be an ACCOUNT statement
			if(accountRaw[0].startsWith("A"))
			{
				// ACCOUNT statement is only one...											
				if("ACCOUNT".indexOf(accountRaw[0])!=-1 && accountRaw.length>1)
				{
					// The token must start with A, and ACCOUNT has an A only at its start, so the
					// indexOf test accepts exactly the prefixes A through ACCOUNT. For example,
					// "ACC X1" yields X1, while a bare ACCOUNT with no operand is skipped. The
					// first match ends the scan.
					retObject.value = accountRaw[1];
					retObject.wasAGCValueFound = true;
					break;
				}
			}
		}
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> updateVMByEntry(AGCEntry entry, HashMap<String, Object> commonProps,
			HashMap<String, Object> specificProps) {
		return null;
	}

	@Override
	public String getChangedPropertyForEngine(AGCEntry entry, HashMap<String, Object> commonProps,
			HashMap<String, Object> specificProps) {
		return null;
	}

	@Override
	public String getAGCProp() {
		return "VM_User_Acct";
	}

	@Override
	public void setAGCValueForDirectoryEntry(List<String> guestDefenitionsList
			,HashMap<String,Object> guestPropertiesMap ,AGCEntry agcEntry)
	{
		if(guestDefenitionsList == null)
		{
			return;
		}
		boolean foundDeviceOrAccountStmt = false;
		
		
		ListIterator<String> guestDefIt = guestDefenitionsList.listIterator();
		
		// Any abbreviation already in the list is replaced by the full keyword followed by the
		// entry's value.
		final String lineToAdd = ("ACCOUNT "+agcEntry.getAGCValue());
		while(guestDefIt.hasNext())
		{
			String def = guestDefIt.next();
			
			String directoryCommand = def.split(" ")[0];
			// Tests the raw first space-separated token, without the cleaning and upper-casing
			// that isDeviceStatement applies. The loop stops at whichever comes first, an ACCOUNT
			// line or a device line.
			if(directoryCommand.startsWith("A") && "ACCOUNT".startsWith(directoryCommand))
			{
				guestDefIt.set(lineToAdd);
				foundDeviceOrAccountStmt=true;
				break;
			}
			// if not account we will want to add this line before the first device statement if none were found then at end
			if(isDeviceStatement(def))
			{
				foundDeviceOrAccountStmt=true;
				// Stepping back puts the cursor before the device line just returned, so add
				// places the new line directly above it. For example, [USER, LINK] becomes [USER,
				// ACCOUNT x, LINK].
				guestDefIt.previous();
				//needs to be added one line before.
				guestDefIt.add(lineToAdd);
				break;
			}
		}
		
		// Neither kind of line was found, so the ACCOUNT line is appended at the end.
		if(!foundDeviceOrAccountStmt)
		{
			guestDefenitionsList.add(lineToAdd);
		}
		
		//the guestDefenitionList is already updated at this point. lets calculate the values.
		populateGuestUpdateMapbyEntry(agcEntry,guestPropertiesMap);
		
	}


	/**helper function for figuring out if line is device statement
	 * 
	 * @param def the statement to check
	 * @return true if it is a device statement
	 */
	private static boolean isDeviceStatement(String def) 
	{
		if(def == null)
		{
			return false;
		}
		def = WAVEstr.clean(def).toUpperCase();
		if(def.isEmpty())
		{
			return false;
		}
		// Each keyword accepts abbreviations down to a minimum prefix: CONSOLE from C, SPOOL from
		// S, LINK from L, DEDICATE from DED and SPECIAL from SPE. NICDEF and DASDOPT must be
		// spelled out in full. A token such as "SPE" fails the SPOOL test and reaches the SPECIAL
		// one.
		final String directoryCommand = def.split(" ")[0];
		if(directoryCommand.startsWith("C") && "CONSOLE".startsWith(directoryCommand))
		{
			return true;
		}
		if(directoryCommand.startsWith("S") && "SPOOL".startsWith(directoryCommand))
		{
			return true;
		}
		if(directoryCommand.startsWith("L") && "LINK".startsWith(directoryCommand))
		{
			return true;
		}
		if(directoryCommand.startsWith("DED") && "DEDICATE".startsWith(directoryCommand))
		{
			return true;
		}
		if(directoryCommand.equals("NICDEF"))
		{
			return true;
		}
		if(directoryCommand.startsWith("SPE") && "SPECIAL".startsWith(directoryCommand))
		{
			return true;
		}
		if(directoryCommand.equals("DASDOPT"))
		{
			return true;
		}
		
		return false;
	}


	@Override
	public void populateGuestUpdateMapbyEntry(AGCEntry entry ,HashMap<String,Object> guestPropertiesMap)
	{
		// An unknown account name leaves the map untouched; a known one is stored as its database
		// ID under the getAGCProp key.
		final ZVMAccountDescriptor curAcctObj = ZVMAccountManager.getInstance().getAccountDescByName(entry.getAGCValue());
		if(curAcctObj != null)
		{
			guestPropertiesMap.put(getAGCProp(),curAcctObj.getDBID());
		}
	}

	@Override
	public boolean updateGuestVM(AGCEntry entry) {
		return true;
	}
}
