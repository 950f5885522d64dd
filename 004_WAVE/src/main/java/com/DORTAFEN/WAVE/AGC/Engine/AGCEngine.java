package com.DORTAFEN.WAVE.AGC.Engine;

import com.DORTAFEN.WAVE.AGC.AGCAnalysisReturnObject;
import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Base for one AGC engine per property. Each subclass reads its own statement from directory text
 * and maps a stored AGC entry onto guest updates.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class AGCEngine {
	
	/**
	 * Get human readable name of the AGC engine
	 * @return string containing the name of the engine
	 */
	public abstract String getHumanEngineName();
	
	/**
	 * analyze an entry in the VM directory and extract the AGC value for this engine
	 * @param dirEntry entry in the VM directory which needs to be analyzed
	 * @return AGCAnalysisReturnObject containing the AGC value, and if it was found (ie not just empty but rather the actual statement missing)
	 */
	public abstract AGCAnalysisReturnObject getValueForDirectoryEntry(String dirEntry);
	
	
	/**
	 * return textual description of the agc value
	 * @param valueID - the value being searched 
	 * @return a string representation of the value 
	 */
	public abstract String getValueForAGCPropertyID(Integer valueID);
	
    /**
     * get the equivalent property in the property map for the given engine. 
     * @param entry a single entry from the DB 
     * @param commonProps common properties of the VM
     * @param specificProps properties of the VM based on its type
     * @return the AGC property related to the engine
     */
	public abstract String getChangedPropertyForEngine(AGCEntry entry,HashMap<String,Object> commonProps ,HashMap<String,Object>specificProps);
	
	
	/**
	 * execute command on the vm to set the relevant agc value 
	 * @param entry the entry from the DB
	 * @param commonProps properties of the VM
	 * @param specificProps properties of the VM based on its type
	 * @return a unified result if the operation was performed. 
	 */
	public abstract UnifiedExternalReturnObject<String> updateVMByEntry(AGCEntry entry ,HashMap<String,Object> commonProps ,HashMap<String,Object> specificProps) 
	;
	
	/**
	 * Key naming this engine's property. The account engine writes the account DB ID under this
	 * key in the guest properties map.
	 */
	public abstract String getAGCProp();

	/**
	 * Return boolean on whether the VM should be updated
	 */
	public abstract boolean updateGuestVM(AGCEntry entry);
	
	/**
	 * finds the property being changed and populates it in a map to be used for VM update
	 * @param entry the AGC entry to be updated
	 * @param guestPropertiesMap map containing all related entries to update
	 */
	public abstract void populateGuestUpdateMapbyEntry(AGCEntry entry ,HashMap<String,Object> guestPropertiesMap)
	;
	
	/**
	 * Edits guestDefenitionsList in place so it carries the entry's value, then records the change
	 * in guestPropertiesMap. The account engine does both, and returns early with nothing changed
	 * on a null list.
	 */
	public abstract void setAGCValueForDirectoryEntry(List<String> guestDefenitionsList
			,HashMap<String,Object> guestPropertiesMap ,AGCEntry updatedEntry);
	
	
}
