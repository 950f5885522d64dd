package com.DORTAFEN.WAVE.AGC.Engine;

import com.DORTAFEN.WAVE.AGC.AGCAnalysisReturnObject;
import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Base for AGC engines. Subclasses supply the property key, the directory-entry parsing and the VM
 * update; the shared map step below is built only on getAGCProp().
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public abstract class AGCEngine {
	/**
	 * return the human readable engine name, such as Account
	 */
	public abstract String getHumanEngineName();
	
	/**
	 * Return guest VM's AGC information
	 */
	public abstract AGCAnalysisReturnObject getValueForDirectoryEntry(String directoryEntry);
	
	/**
	 * Return the changed property of the entry for this engine.
	 */
	public abstract String getChangedPropertyForEngine(AGCEntry entry, HashMap<String, Object> commonProps, HashMap<String, Object> specificProps);
	
	/**
	 * Update the guest VM according to the entry.
	 */
	public abstract UnifiedExternalReturnObject<String> updateVMByEntry(AGCEntry entry, HashMap<String, Object> commonProps, HashMap<String, Object> specificProps);
	
	/**
	 * Return the AGC property string.
	 */
	public abstract String getAGCProp();
	
	/**
	 * Return boolean on whether the VM should be updated
	 */
	public abstract boolean updateGuestVM(AGCEntry entry);
	
	/**
	 * put the entry into the guestUpdateMap
	 */
	public void populateGuestUpdateMapbyEntry(AGCEntry entry, HashMap<String, Object> changedProperties) {
		// The key comes from the subclass, so each engine writes exactly one entry and overwrites
		// any value already under that key. changedProperties must not be null.
		changedProperties.put(getAGCProp(), entry.getAGCValue());
	}
}
