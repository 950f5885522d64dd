package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMCPC extends AbstractZVMObject {

	// CPC object related consts:
	public static final String SCHEDULE_PARM_CPC_NAME = "CPCName";
	
	// Databased fields mapping
	public static final String DB_FIELD_ZVMCPC_ID = "VM_CPC_ID";
	public static final String DB_FIELD_ZVMCPC_STATUS = "VM_CPC_Status";
	public static final String DB_FIELD_ZVMCPC_MODEL = "VM_CPC_Model";
	public static final String DB_FIELD_ZVMCPC_CPUID = "VM_CPC_CPUID";
	public static final String DB_FIELD_ZVMCPC_DESCRIPTION = "VM_CPC_Desc";
	public static final String DB_FIELD_ZVMCPC_CREATE_USER = "VM_CPC_Created_User";
	public static final String DB_FIELD_ZVMCPC_CREATE_TIMESTAMP = "VM_CPC_Created_TimeStamp";
	public static final String DB_FIELD_ZVMCPC_UPDATE_USER = "VM_CPC_Update_User";
	public static final String DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP = "VM_CPC_Update_TimeStamp";
	public static final String DB_FIELD_ZVMCPC_IAN = "VM_CPC_Ian";
	public static final String DB_FIELD_ZVMCPC_LOCKER = "VM_CPC_Locker";
	
		// Types of CPCs (numeric)
		// 2828 - bc12
		public static final String TYPE_BC12 = "2828";
		// 2827 - ec12
		public static final String TYPE_EC12 = "2827";
		// 2817 - z196
		public static final String TYPE_Z196 = "2817";
		// 2818 - z114
		public static final String TYPE_Z114 = "2818";
		// 2098 - z10 BC
		public static final String TYPE_Z10_BC = "2098";
		// 2097 - z10 EC
		public static final String TYPE_Z10_EC = "2097";
		// 2094 - z9 EC
		public static final String TYPE_Z9_EC = "2094";
		// 2096 - z9 BC
		public static final String TYPE_Z9_BC = "2096";
		// 2084 - z990
		public static final String TYPE_Z990 = "2084";
		// 2064 - z900
		public static final String TYPE_Z900 = "2064";
		// 2086 - z890
		public static final String TYPE_Z890 = "2086";
		// 2066 - z800
		public static final String TYPE_Z800 = "2066";
		// 1247 - Flex ES
		public static final String TYPE_FLEX_ES = "1247";
		// 1090 - ZPDT
		public static final String TYPE_ZPDT = "1090";
		
	/**
	 * Each entry is the numeric type code followed by a label, e.g. "2817 (z196)". The
	 * getCPCmodelByType methods match by substring and return the first hit, so the order and the
	 * leading codes matter.
	 */
	static final String[] CPC_MODELS = {
		TYPE_BC12+" (BC12)",
		TYPE_EC12+" (EC12)",
		TYPE_Z196+" (z196)",
		TYPE_Z114+" (z114)",
		TYPE_Z10_EC+" (Z10EC)",
		TYPE_Z10_BC+" (Z10BC)",
		TYPE_Z9_EC+" (Z9EC)",
		TYPE_Z9_BC+" (Z9BC)",
		TYPE_Z990+" (Z990)",
		TYPE_Z890+" (Z890)",
		TYPE_Z900+" (Z900)",
		TYPE_Z800+" (Z800)",
		TYPE_FLEX_ES +" (Flexes)",
		TYPE_ZPDT+" (zPDT)"
	};
	
	// CPC status related consts
	public static final String CPC_ACTIVE = "Active";
	public static final String CPC_INACTIVE = "Inactive";
	public static final String CPC_RESTRICTED = "Restricted";
	public static final String ERR_INCONSISTENT = "Inconsistent";
	
	// CPC object constructor
	public zVMCPC(HashMap<String, Object> props) {
		// get all properties - already loaded from database into HashMap !
		this.populateProperties(props);
		// build error map
		populateErrors();
	}
	
	// Build Error Map for CPC object
	public void populateErrors(){
		super.populateErrors();
		// One error - Inconsistent
		if (isInconsistant()) {
			// Error key 0 holds the inconsistency marker. With this class's isInconsistant it is
			// never added.
			errorMap.put(0, ERR_INCONSISTENT);
		}
	}

	// Get CPC ID
	public String getCPC_ID() {
		return (String) getProperty(DB_FIELD_ZVMCPC_ID);
	}
	
	// Get CPC CPUID
	public String getCPUID() {
		return (String) getProperty(DB_FIELD_ZVMCPC_CPUID);
	}

	// Get CPC Description
	public String getDesc() {
		return (String) getProperty(DB_FIELD_ZVMCPC_DESCRIPTION);
	}
	
	// Set CPC Description
	public void setDesc(String cpc_desc) {
		setProperty(DB_FIELD_ZVMCPC_DESCRIPTION, cpc_desc);
	}
	
	// Get CPC Model
	public String getModel() {
		return (String) getProperty(DB_FIELD_ZVMCPC_MODEL);
	}
	
	// Get CPC status
	public String getStatus() {
		return (String) getProperty(DB_FIELD_ZVMCPC_STATUS);
	}
	
	// Set CPC Status
	public void setStatus(String cpc_status) {
		setProperty(DB_FIELD_ZVMCPC_STATUS, cpc_status);
	}
	
	// Return object ID
	public String getID() {
		return getName();
	}

	// Return object name
	public String getName() {
		// Name, ID, toString and the ENQ name all come from the CPC ID field. getCPC_ID reads the
		// same field.
		return (String) getProperty(DB_FIELD_ZVMCPC_ID);
	}
	
	// Clone method
	public Object clone() {
		// The clone goes through the constructor, so the error map is rebuilt for the new object.
		return new zVMCPC(getAllProperties());
	}
	
	// Is inconsistent ?
	public boolean isInconsistant() {
		// For now - always returns false
		return false;
	}

	// Fetch Create User
	public String getCreateUser() {
		return (String) getProperty(DB_FIELD_ZVMCPC_CREATE_USER);
	}

	// Fetch Create time
	public String getCreateTimeStamp() {
		return (String) getProperty(DB_FIELD_ZVMCPC_CREATE_TIMESTAMP);
	}

	// Set Create user+time
	public void setCreate() {
	}

	// Get last modify user
	public String getLastModifiedUser() {
		return (String) getProperty(DB_FIELD_ZVMCPC_UPDATE_USER);
	}

	// Get last modify timestamp
	public String getLastModifiedTimeStamp() {
		return (String) getProperty(DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP);
	}

	// Set last modified user + time stamp
	public void setUpdate() {
	}

	@Override
	public String toString() {
		return getName();
	}

	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
		
		properties.put("Name", getName());
		properties.put("Model", getModel());
		properties.put("Status", getStatus());
		properties.put("Description", getDesc());
		properties.put("CPU ID", getCPUID());
		// String concatenation turns missing values into text, e.g. "null on null".
		properties.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		properties.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());
		return properties;
	}

	public int getTypeForViewer() {
		return 9;
	}
	
	public String getTypeForBTSRequets() {
		return "zVMCPC";
	}

	// [Locker Updates]
	
	// Check if has a locker
	public boolean isLocked() {
		// Null or empty means unlocked. A locker loaded from the database is not trimmed, so a
		// value of only spaces counts as locked.
		if (getLocker() == null) {
			return false;
		}
		if (getLocker().length() == 0) {
			return false;
		}
		return true;
	}

	// Get Locker
	public String getLocker() {
		return (String) getProperty(DB_FIELD_ZVMCPC_LOCKER);
	}

	// Set Locker
	public void setLocker(String lockStatus) {
		// trim() throws on null, so clear the locker with "" rather than null. The stored value is
		// trimmed, e.g. " ADMIN " becomes "ADMIN".
		setProperty(DB_FIELD_ZVMCPC_LOCKER, lockStatus.trim());
	}

	// Update Locker in DB
	@Deprecated
	public boolean updateLocker() {
		// NOT IMPLEMENTED !
		return false;
	}
	
	// [IAN Updates]

	// Check if has an IAN
	public boolean hasIAN() {
		if (getIAN() == null) {
			return false;
		}
		if (getIAN().length() == 0) {
			return false;
		}
		return true;	
	}
	
	// Get IAN
	public String getIAN() {
		return (String) getProperty(DB_FIELD_ZVMCPC_IAN);
	}

	// Set IAN
	public void setIAN(String ian) {
		// Same as the locker: trim() throws on null, so clear the IAN with "".
		setProperty(DB_FIELD_ZVMCPC_IAN, ian.trim());

	}

	// Update IAN
	public boolean updateIAN() {
		// NOT IMPLEMENTED !
		return false;
	}

	// Find the model description containing the CPC type
	public String getCPCmodelByType() {
		// Returns the first entry that contains the stored model as a substring, or null if none
		// does. A null model makes indexOf throw a NullPointerException.
		String CPCtype = (String) getProperty(DB_FIELD_ZVMCPC_MODEL);
		for (int cnt=0;cnt<CPC_MODELS.length;cnt++){
			if (CPC_MODELS[cnt].indexOf(CPCtype)>=0){
				return CPC_MODELS[cnt];
			}
		}
		return null;
	}
	
	/**
	 * This variant takes the type as a parameter instead of reading the stored model. It has the
	 * same first-substring-match rule, and a null type throws the same NullPointerException.
	 */
	public String getCPCmodelByType(String CPCtype) {
		for (int cnt=0;cnt<CPC_MODELS.length;cnt++){
			if (CPC_MODELS[cnt].indexOf(CPCtype)>=0){
				return CPC_MODELS[cnt];
			}
		}
		return null;
	}

	public int getCPUnum() {
		// Always one CPU
		return 1;
	}
	
	public String getENQname() {
		// All CPC objects with the same name share one ENQ name, e.g. "CPC_UPDATE_ENQ_" plus the
		// CPC ID.
		return "CPC_UPDATE_ENQ_" + getName();
	}

	
	// [Event Handlers]
	
	
	public void fireIANUpdatedEvent() {
		// NOT IMPLEMENTED !
	
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// NOT IMPLEMENTED !
	}
	
	/**
	 * Only model, CPUID, description, status, create/update user and time, IAN and locker are
	 * merged and flagged. ID is not taken from props here.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> props, HashMap<String, Object> specificProp) {

		if (updateProperty(props, DB_FIELD_ZVMCPC_MODEL)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_MODEL);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_STATUS);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_CPUID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CPUID);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_DESCRIPTION);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CREATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CREATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_UPDATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_UPDATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_IAN)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_IAN);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(props, DB_FIELD_ZVMCPC_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_LOCKER);
			change.setSpecificPropertyChanged();
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// NOT IMPLEMENTED !
	}
	
	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor change) {
		// NOT IMPLEMENTED !
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		// NOT IMPLEMENTED !
	}

	@Override
	public String getObjectID() {
		// NOT IMPLEMENTED !
		return null;
	}

	public static String[] getCPCModels() {
		// Returns a copy so callers cannot reorder or replace the shared entries that the model
		// lookups scan.
		return CPC_MODELS.clone();
	}
	
}
