/*
 * Models a CPC as a property-map object. The constructor loads field values keyed by the
 * DB_FIELD_ZVMCPC_* names, and the getters and setters read or write that map through the
 * inherited getProperty and setProperty. updateObject merges a fresh property map into this
 * instance field by field and records each change in a WAVEObjectChangeDescriptor.
 * getPropertiesForViewer, toString and changeFieldNametoHuman turn the stored values into display
 * text, and the stored model code is matched against the labels of the static CPC_MODELS table.
 * Change-handler registration, event firing and several update hooks do nothing here.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
/**
  * zVMCPC,
  *		Represents a CPC.
  */
public class zVMCPC extends AbstractZVMObject {	
	/** properties field names */	
	public static final String SCHEDULE_PARM_CPC_NAME = "CPCName";
	/**
	 * Keys of the property map: getters, updateObject and changeFieldNametoHuman all look values
	 * up by these exact strings, so each must match the key the map is populated with.
	 */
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
	
	/** CPC machine types */
	public static final String TYPE_Z13S="2965";
	/**
	 * Model codes: each one begins an entry of CPC_MODELS, and getCPCmodelByType finds an entry by
	 * searching for a stored code inside those labels.
	 */
	public static final String TYPE_Z13="2964";
	public static final String TYPE_BC12="2828";
	public static final String TYPE_EC12="2827";
	public static final String TYPE_Z196="2817";
	public static final String TYPE_Z114="2818";
	public static final String TYPE_Z10_BC="2098";
	public static final String TYPE_Z10_EC="2097";
	public static final String TYPE_Z9_EC="2094";
	public static final String TYPE_Z9_BC="2096";
	public static final String TYPE_Z990="2084";
	public static final String TYPE_Z900="2064";
	public static final String TYPE_Z890="2086";
	public static final String TYPE_Z800="2066";
	public static final String TYPE_FLEX_ES="1247";
	public static final String TYPE_ZPDT="1090";
	
	/** available models of CPCs */
	final static String[] CPC_MODELS={	zVMCPC.TYPE_Z13S + " (z13s)"
										,zVMCPC.TYPE_Z13 + " (z13)"
										,zVMCPC.TYPE_BC12 + " (BC12)"
										,zVMCPC.TYPE_EC12 + " (EC12)"
										,zVMCPC.TYPE_Z196 + " (z196)"
										,zVMCPC.TYPE_Z114 + " (z114)"
										,zVMCPC.TYPE_Z10_EC + " (Z10EC)"
										,zVMCPC.TYPE_Z10_BC + " (Z10BC)"
										,zVMCPC.TYPE_Z9_EC + " (Z9EC)"
										,zVMCPC.TYPE_Z9_BC + " (Z9BC)"
										,zVMCPC.TYPE_Z990 + " (Z990)"
										,zVMCPC.TYPE_Z890 + " (Z890)"
										,zVMCPC.TYPE_Z900 + " (Z900)"
										,zVMCPC.TYPE_Z800 + " (Z800)"
										,zVMCPC.TYPE_FLEX_ES + " (Flexes)"
										,zVMCPC.TYPE_ZPDT + " (zPDT)"
									}; 
	
	
	
	/** possible statuses */
	public static final String CPC_ACTIVE="Active",
							   CPC_INACTIVE="Inactive",
							   CPC_RESTRICTED="Restricted";
	
	/**
	 * Text that populateErrors stores under error key 0 when isInconsistant reports true.
	 */
	public static final String ERR_INCONSISTENT="Inconsistent";
	
	/** Constructor */
	public zVMCPC(HashMap<String, Object> initialProperties) {
		super();		
		this.populateProperties(initialProperties);
		// Runs after populateProperties, so any check it makes sees the loaded values.
		populateErrors();
	}
	
	/**
	 * (from AbstractZVMObject)
	 * Populates the errors map, adding the inconsistency error when needed.
	 */
	@Override
	public void populateErrors() {
		// Superclass errors are collected first; since isInconsistant returns false here, nothing
		// is added on top of them.
		super.populateErrors();
		if (isInconsistant()) {
			errorMap.put(0, ERR_INCONSISTENT);
		}
	}	
	
	/** getters */
	public String getCPC_ID(){ return (String)getProperty(DB_FIELD_ZVMCPC_ID); }
	public String getCPUID(){ return (String)getProperty(DB_FIELD_ZVMCPC_CPUID); }
	public String getDesc(){ return (String)getProperty(DB_FIELD_ZVMCPC_DESCRIPTION); }
	public void setDesc(String desc) { setProperty(DB_FIELD_ZVMCPC_DESCRIPTION,desc); }
	public String getModel(){ return (String)getProperty(DB_FIELD_ZVMCPC_MODEL); }
	public String getStatus(){ return (String)getProperty(DB_FIELD_ZVMCPC_STATUS); }
	public void setStatus(String status){ setProperty(DB_FIELD_ZVMCPC_STATUS,status);}
	
	
	/**
	 * getID, getName and getCPC_ID all read the same DB_FIELD_ZVMCPC_ID property, so the CPC's
	 * name is its identifier.
	 */
	public String getID() {
		return getName();
	}	
	
	public String getName() {
		return (String)getProperty(DB_FIELD_ZVMCPC_ID);
	}

	/**
	 * Goes through the public constructor, so populateErrors also runs on the copy.
	 */
	public Object clone() {
		return new zVMCPC(getAllProperties());
	}
	
	
	/** a CPC is never reported as inconsistent */
	public boolean isInconsistant() {
		return false;
	}

	public String getCreateUser() {
		return (String)getProperty(DB_FIELD_ZVMCPC_CREATE_USER);
	}

	public String getCreateTimeStamp() {
		return (String)getProperty(DB_FIELD_ZVMCPC_CREATE_TIMESTAMP);
	}

	/**
	 * Empty: the create user and timestamp change only through the property map, for example in
	 * updateObject.
	 */
	public void setCreate() {
	}

	public String getLastModifiedUser() {
		return (String)getProperty(DB_FIELD_ZVMCPC_UPDATE_USER);
	}

	public String getLastModifiedTimeStamp() {
		return (String)getProperty(DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP);
	}

	/**
	 * Empty, like setCreate; the update user and timestamp come in through updateObject.
	 */
	public void setUpdate() {
	}

	/** 
	 * prepare the object for display in VM viewer with the toString() method
	 */
	public String toString() {
		// Returns whatever getName gives, so the viewer label is the CPC ID.
		return getName();
	}

	/** prepare the object for display in VM viewer with the getPropertiesForViewer() method */
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// A LinkedHashMap keeps insertion order, so the viewer shows the rows in the order they
		// are put below.
		LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();
		properties.put("Name", getName());
		properties.put("Model", getModel());
		properties.put("Status", getStatus());
		properties.put("Description", getDesc());
		properties.put("CPU ID", getCPUID());
		// String concatenation turns a missing value into the text null, giving "null on null"
		// when both getters return null.
		properties.put("Modified By",getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		properties.put("Created By",getCreateUser() + " on " + getCreateTimeStamp());
		return properties;
	}

	public int getTypeForViewer() {
		return 9;
	}

	/**
	 * The returned text equals the class name.
	 */
	public String getTypeForBTSRequets() {
		return "zVMCPC";
	}

	public boolean isLocked() {
		// Locked only when the locker property is non-null and non-empty; a value made only of
		// spaces counts as locked unless it was stored through setLocker, which trims it.
		if (getLocker() == null)
			return false;
		else if (getLocker().length() == 0)
			return false;
		
		return true;
	}

	public String getLocker() {
		return (String)getProperty(DB_FIELD_ZVMCPC_LOCKER);
	}

	public void setLocker(String lockStatus) {
		// The argument must not be null, since trim() is called on it; surrounding blanks are
		// dropped, so "  " stores an empty string and isLocked then returns false.
		setProperty(DB_FIELD_ZVMCPC_LOCKER, lockStatus.trim());
	}

	@Deprecated
	public boolean updateLocker() {
		// NOT USED
		return false;
	}

	/**
	 * Same test as isLocked, applied to the IAN property: true only for a non-null, non-empty
	 * value.
	 */
	public boolean hasIAN() {
		if (getIAN() == null)
			return false;
		else if (getIAN().length() == 0)
			return false;
		
		return true;
	}

	public String getIAN() {
		return (String)getProperty(DB_FIELD_ZVMCPC_IAN);
	}

	public void setIAN(String ian) {
		// As in setLocker, the argument must not be null and is trimmed, so a blank IAN makes
		// hasIAN return false.
		setProperty(DB_FIELD_ZVMCPC_IAN, ian.trim());
	}

	/**
	 * Returns false without touching any state.
	 */
	public boolean updateIAN() {
		return false;
	}
	
	/**
	 *  CPCtype,
	 * 		returns in a user friendly CPC model 
	 */
	public String getCPCmodelByType()
	{
		int cnt;
		String CPCtype ;	
		
		// The stored model code is searched for as a substring of each label, and the first label
		// containing it wins: for "2964" the loop passes "2965 (z13s)" and returns "2964 (z13)". A
		// code found in no label gives null, and a null model makes indexOf throw
		// NullPointerException.
		CPCtype= (String)getProperty(DB_FIELD_ZVMCPC_MODEL);
		for (cnt=0;cnt<CPC_MODELS.length;cnt++)
			if (CPC_MODELS[cnt].indexOf(CPCtype) >= 0)
				return CPC_MODELS[cnt];
		return null;
	}
	/**
	 * CPCtype,
	 * 		converts the type to a user friendly CPC model
	 **/
	public String getCPCmodelByType(String CPCtype)
	{
		int cnt;
		
		// Same lookup as the no-argument version, but on the passed code; because matching is by
		// substring, label text matches too, so "z13" returns "2965 (z13s)", the first entry
		// containing it.
		for (cnt=0;cnt<CPC_MODELS.length;cnt++)
			if (CPC_MODELS[cnt].indexOf(CPCtype) >= 0)
				return CPC_MODELS[cnt];
		return null;
	}
	
	/**
     * getCPUnum,
     * 		returns the number of CPUs of that CPC, always 1
     */
    public int getCPUnum() {
        return 1;
    }
	
	public String getENQname() {
		// Prefixes the CPC name, so a CPC named CPC1 gives CPC_UPDATE_ENQ_CPC1, and a null name
		// gives CPC_UPDATE_ENQ_null.
		return "CPC_UPDATE_ENQ_" + getName();
	}

	/** Functionality not available */
    public void fireIANUpdatedEvent() {
    }

	/**
	 * Does nothing; the update is done through
	 * updateObject(WAVEObjectChangeDescriptor, HashMap, HashMap).
	 */
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}
	
	/**
	 * Updates the fields from the passed properties and
	 * marks every changed one in the passed WAVEObjectChangeDescriptor object.
	 * 
	 * @param change
	 * @param cpcProperties
	 * @param specificProp unused
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> cpcProperties, HashMap<String, Object> specificProp) {
		// Each field is compared on its own and flagged separately. The ID is not among them and
		// keeps its current value.
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_MODEL)) {
			// When updateProperty returns true for this key, the field name is recorded and the
			// descriptor is marked. The same marking repeats for every changed field, so
			// setSpecificPropertyChanged may run several times in one call.
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_MODEL);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_STATUS)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_STATUS);
			change.setSpecificPropertyChanged();
		}
		
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_CPUID)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CPUID);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_DESCRIPTION);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CREATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_CREATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_UPDATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_UPDATE_USER);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_IAN)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_IAN);
			change.setSpecificPropertyChanged();
		}
		if (updateProperty(cpcProperties, DB_FIELD_ZVMCPC_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_ZVMCPC_LOCKER);
			change.setSpecificPropertyChanged();
		}
	}

	
	/**
	 * register the change handler to get notified about the properties changing
	 */
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		return; // no events are fired
	}

	
	/**
	 * unregister the change handler to not continue to be notified about the properties changing 
	 */
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		return; // no events are fired
	}
	
	/**
	 * returns the object identification, which a CPC does not have
	 */
	public String getObjectID() {
		return null;
	}
	
	/**
	 * @return
	 *      a copy of the array containing the CPC models 
	 */
	public static String[] getCPCModels() {
		// Cloning keeps callers from replacing entries of the shared static table.
		return CPC_MODELS.clone();
	}
	
	/**
	 * Does nothing with the descriptor.
	 */
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * changeFieldNametoHuman,
	 *          returns a readable name for a property field name
	 */
	public String changeFieldNametoHuman(String fieldName) {
		// Null, empty and unrecognised names fall through and are returned unchanged, so the
		// result is null only for a null input.
		if (fieldName != null && fieldName.length() > 0)
		{
			if (fieldName.equals(DB_FIELD_ZVMCPC_ID))
				return "CPC ID";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_STATUS))
				return "status";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_MODEL))
				return "model";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_CPUID))
				return "CPUid";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_DESCRIPTION))
				return "description";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_CREATE_USER))
				return "create user";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_CREATE_TIMESTAMP))
				return "create timestamp";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_UPDATE_USER))
				return "update user";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_UPDATE_TIMESTAMP))
				return "update timestamp";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_IAN))
				return "ian";
			else if (fieldName.equals(DB_FIELD_ZVMCPC_LOCKER))
				return "locker";
		}
		return fieldName;
	}
}
