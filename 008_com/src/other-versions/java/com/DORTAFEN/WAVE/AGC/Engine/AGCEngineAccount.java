/*
 * Reads an account value out of a multi-line directory entry and stores it under the VM_User_Acct
 * key through the inherited populateGuestUpdateMapbyEntry. The change and update hooks return
 * null, and updateGuestVM always answers true.
 */
package com.DORTAFEN.WAVE.AGC.Engine;

import com.DORTAFEN.WAVE.AGC.AGCAnalysisReturnObject;
import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class AGCEngineAccount extends AGCEngine{
	
	@Override
	public String getHumanEngineName() {
		return "Account";
	}
	
	@Override
	public AGCAnalysisReturnObject getValueForDirectoryEntry(String directoryEntry) {
		AGCAnalysisReturnObject retObject = new AGCAnalysisReturnObject();
		// A null entry gives an empty result with wasAGCValueFound left unset.
		if (directoryEntry == null)
			return retObject;
		String[] lines = directoryEntry.split("\n");
		// Every matching line overwrites the earlier value, so the last ACCOUNT line wins.
		for (int i = 0; i < lines.length; i++) {
			String line = WAVEstr.clean(lines[i]);
			String[] lineParts = line.split(" "); // split[0] is ACCOUNT (or an abbreviation of it), split[1] is the account value
			if (lineParts[0].startsWith("A")) {
				// With the startsWith check, only case-sensitive prefixes of ACCOUNT pass. For
				// example, "ACC" has indexOf 0 and matches, while "AX" has indexOf -1 and is
				// skipped.
				if ("ACCOUNT".indexOf(lineParts[0]) != -1 ) {
					// A bare keyword with no value changes nothing, so an earlier match stays in
					// place.
					if (lineParts.length > 1) {
						retObject.value = lineParts[1];
						retObject.wasAGCValueFound = true;
					}
				}
			}
		}
		return retObject;
	}
	
	@Override
	public String getChangedPropertyForEngine(AGCEntry entry, HashMap<String, Object> commonProps, HashMap<String, Object> specificProps) {
		return null;
	}
	
	@Override
	public UnifiedExternalReturnObject<String> updateVMByEntry(AGCEntry entry, HashMap<String, Object> commonProps, HashMap<String, Object> specificProps) {
		return null;
	}
	
	@Override
	public String getAGCProp() {
		return "VM_User_Acct";
	}
	
	@Override
	public boolean updateGuestVM(AGCEntry entry) {
		return true;
	}
}
