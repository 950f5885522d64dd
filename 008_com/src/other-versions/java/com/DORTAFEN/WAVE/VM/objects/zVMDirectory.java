/*
 * Holds one directory record's properties plus a cache of "common" property maps for five object
 * types: users, profiles, prototypes, DASD groups and DASD regions. Each type maps object ID
 * strings to that object's property map. loadCommonSystemProperties fills every type from
 * zVMsystemManager by directory ID. Callers then mark the entries they need with
 * setCommonPropertiesUsedObject, and clearNotUsedCommonProperties drops the rest, so marking has
 * to come before clearing. Single entries can be read, removed or reloaded by name. Two checks use
 * the same manager to see whether a guest is inactive on every system of the directory.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMDirectory extends AbstractZVMObject {

	// Directory Constants
	public static final String SCHEDULE_PARM_DIRECTORY_NAME = "DirectoryName";
	public static final String SCHEDULE_PARM_DIRECTORY_ID = "DirectoryID";

	public static final String DB_FIELD_DIRECTORY_ID = "ID";
	public static final String DB_FIELD_DIRECTORY_NAME = "Name";
	public static final String DB_FIELD_DIRECTORY_DESC = "Desc";
	public static final String DB_FIELD_DIRECTORY_UID = "UID";
	public static final String DB_FIELD_DIRECTORY_CREATE_USER = "Creator";
	public static final String DB_FIELD_DIRECTORY_CREATE_TIMESTAMP = "CreateTime";
	public static final String DB_FIELD_DIRECTORY_UPDATE_USER = "Updater";
	public static final String DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP = "UpdateTime";
	public static final String DB_FIELD_DIRECTORY_SSI_NAME = "SSIName";
	
	/**
	 * Property key put into a cached entry with Boolean.TRUE to mark it as used;
	 * clearNotUsedCommonProperties keeps only entries carrying exactly that value.
	 */
	protected static final String USED_COMMON_DATA_FLAG = "ObjectUsedBySystem";
	
	/**
	 * Outer key is the object type name, middle key is the object ID as a string, and the inner
	 * map holds that object's properties.
	 */
	protected HashMap<String, HashMap<String, HashMap<String, Object>>> commonProperties = new HashMap<String, HashMap<String, HashMap<String, Object>>>();
	
	/**
	 * An empty map is created for each of the five types so lookups find a type map before any
	 * load; clone builds a new instance here, so the copy starts with an empty cache.
	 */
	public zVMDirectory(HashMap<String, Object> props) {
		// get all properties - already loaded from database into HashMap !
		this.populateProperties(props);
		commonProperties.put("zVMUser", new HashMap<String, HashMap<String, Object>>());
		commonProperties.put("zVMProfile", new HashMap<String, HashMap<String, Object>>());
		commonProperties.put("zVMPrototype", new HashMap<String, HashMap<String, Object>>());
		commonProperties.put("zVMDASDGroup", new HashMap<String, HashMap<String, Object>>());
		commonProperties.put("zVMDASDRegion", new HashMap<String, HashMap<String, Object>>());
	}
	
	@Override
	public void fireIANUpdatedEvent() {

	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {

	}
	
	/**
	 * A null map leaves the descriptor untouched; each key for which updateProperty returns true
	 * is recorded both by name and through the specific-change flag.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> volProperties) {
		
		if(volProperties != null ) {
			
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_ID)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_ID);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_NAME)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_NAME);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_DESC)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_DESC);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_UID)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_UID);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_CREATE_USER)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_CREATE_USER);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_CREATE_TIMESTAMP)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_CREATE_TIMESTAMP);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_UPDATE_USER)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_UPDATE_USER);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP);
				change.setSpecificPropertyChanged();
			}
			if (updateProperty(volProperties, DB_FIELD_DIRECTORY_SSI_NAME)) {
				change.setPropertyUpdated(DB_FIELD_DIRECTORY_SSI_NAME);
				change.setSpecificPropertyChanged();
			}
			
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {

	}
	
	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor change) {

	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {

	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public boolean isInconsistant() {
		return false;
	}

	@Override
	public String getID() {
		// These getters call toString on the stored value, so a missing property throws
		// NullPointerException instead of returning null; getID accepts any stored type, unlike
		// getDirectoryID.
		return this.getProperty(DB_FIELD_DIRECTORY_ID).toString();
	}

	@Override
	public String getName() {
		return this.getProperty(DB_FIELD_DIRECTORY_NAME).toString();
	}

	@Override
	public String getCreateUser() {
		return this.getProperty(DB_FIELD_DIRECTORY_CREATE_USER).toString();
	}

	@Override
	public String getCreateTimeStamp() {
		return this.getProperty(DB_FIELD_DIRECTORY_CREATE_TIMESTAMP).toString();
	}

	@Override
	public void setCreate() {

	}

	@Override
	public String getLastModifiedUser() {
		return this.getProperty(DB_FIELD_DIRECTORY_UPDATE_USER).toString();
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return this.getProperty(DB_FIELD_DIRECTORY_UPDATE_TIMESTAMP).toString();
	}

	@Override
	public void setUpdate() {

	}

	@Override
	public Object clone() {
		return new zVMDirectory(getAllProperties());
	}

	/**
	 * The LinkedHashMap keeps the order Name, Modified By, Create By, with values such as "user on
	 * time".
	 */
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

		properties.put("Name", this.getName());
		properties.put("Modified By", this.getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		properties.put("Create By", getCreateUser() + " on " + getCreateTimeStamp());
		return properties;
	}
	
	public int getTypeForViewer() {
		return 0;
	}
	
	public String getENQname() {
		// Built from getID, so a directory with ID 7 gets "DIRECTORY_UPDATE_ENQ_7".
		return "DIRECTORY_UPDATE_ENQ_" + this.getID();
	}

	@Override
	public String getLocker() {
		return "";
	}

	@Override
	public void setLocker(String locker) {
	}

	@Override
	public boolean updateLocker() {
		return true;
	}

	@Override
	public boolean hasIAN() {
		return false;
	}

	@Override
	public String getIAN() {
		return "";
	}

	@Override
	public void setIAN(String ian) {

	}

	@Override
	public boolean updateIAN() {
		return false;
	}
	
	public String getTypeForBTSRequets() {
		return "zVMDirectory";
	}
	
	public String getUID() {
		return (String)getProperty(DB_FIELD_DIRECTORY_UID);
	}
	
	/**
	 * The cast requires the ID property to be stored as an Integer; the manager lookups below all
	 * key on this value.
	 */
	public Integer getDirectoryID() {
		return (Integer)getProperty(DB_FIELD_DIRECTORY_ID);
	}
	
	public String getDescription() {
		return (String)getProperty(DB_FIELD_DIRECTORY_DESC);
	}
	
	public String getSSIName() {
		return (String)getProperty(DB_FIELD_DIRECTORY_SSI_NAME);
	}
	
	public void setSSIName(String currentSSIName) {
		setProperty(DB_FIELD_DIRECTORY_SSI_NAME, currentSSIName);
	}

	/**
	 * For each system of the directory, the guest is looked up as "system.guest", for example
	 * "SYS1.LINUX01". The method returns false at the first status other than "Inactive" or "Clone
	 * Error", and true when every system passes or the directory has no systems.
	 */
	public boolean isGuestsInScopeInactive(String guestName){
		List<zVMsystem> lst = zVMsystemManager.getInstance().getAllSystemsForDirectory(getDirectoryID());
		for (Iterator<zVMsystem> it = lst.iterator(); it.hasNext();) {
			zVMsystem sys = it.next();
			String sysName = sys.getName();
			String guestID = sysName+"."+guestName;
			zVMuser usr = sys.getzVMUserByID(guestID);
			String status = usr.isActive();
			if (!"Inactive".equals(status) && !"Clone Error".equals(status)) {
				return false;				
			}
		}		
		return true;
	}

	/**
	 * Reads stored statuses instead of live system objects; a null list gives false, while an
	 * empty list gives true, because no status failed the test.
	 */
	public boolean isGuestsInactiveDB(String guestName){
		List<String> statusLst = zVMsystemManager.getInstance().getGuestStatusInDirectory(getDirectoryID(), guestName);
		if (statusLst == null) {
			return false;
		}		
		for (Iterator<String> statusIt = statusLst.iterator(); statusIt.hasNext();) {
			String status = statusIt.next();
			if (!"Inactive".equals(status)
					&& !"Clone Error".equals(status)) {
				return false;
			}
		}
		return true;
	}
	

	/**
	 * Each type map is replaced whole by the manager's result, so any used flags set earlier are
	 * lost and must be set again before clearing.
	 */
	public void loadCommonSystemProperties() {
		
		commonProperties.put("zVMUser", zVMsystemManager.getInstance().getAllGuestCommonByDir(getDirectoryID()));
		commonProperties.put("zVMProfile", zVMsystemManager.getInstance().getAllProfilesCommonByDir(getDirectoryID()));
		commonProperties.put("zVMPrototype", zVMsystemManager.getInstance().getAllProtoypesCommonByDir(getDirectoryID()));
		commonProperties.put("zVMDASDGroup", zVMsystemManager.getInstance().getAllDASDGroupsCommonByDir(getDirectoryID()));
		commonProperties.put("zVMDASDRegion", zVMsystemManager.getInstance().getAllDASDRegionsCommonByDir(getDirectoryID()));
		
	}
	
	/**
	 * Entries are removed through the iterator so the maps can shrink while being walked; a type
	 * map that ends up empty is kept.
	 */
	public void clearNotUsedCommonProperties() {
		
		Iterator<HashMap<String, HashMap<String, Object>>> propsIt1 = commonProperties.values().iterator();
		while (propsIt1.hasNext()) {
			Iterator<Map.Entry<String, HashMap<String, Object>>> propsIt2 = propsIt1.next().entrySet().iterator();
			while (propsIt2.hasNext()) {
				Map.Entry<String, HashMap<String, Object>> entryMap = propsIt2.next();
				HashMap<String, Object> propsMap = entryMap.getValue();
				// An entry whose flag is missing, or holds anything but Boolean.TRUE (the string
				// "true", for instance), is dropped.
				if (propsMap.get(USED_COMMON_DATA_FLAG) == null || 
						!propsMap.get(USED_COMMON_DATA_FLAG).equals(Boolean.TRUE)) {
					// not flaged as used -> remove from map
					propsIt2.remove();
				}
			}
		}		
	}
	
	/**
	 * Returns null for a null argument, an unknown type or an unknown ID; otherwise it returns the
	 * cached map itself, so changes a caller makes go straight into the cache.
	 */
	public HashMap<String, Object> getCommonPropertiesForObject(String objectType, String objectID) {
		
		if (objectType == null || objectID == null) {
			return null;
		}

		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null) {
			return null;
		}
		
		HashMap<String, Object> objProps = allProps.get(objectID);
		
		return objProps;
	}
	
	/**
	 * Returns true whenever the type is known, even when no entry had that ID; false only for null
	 * arguments or an unknown type.
	 */
	public boolean removeCommonPropertiesForObject(String objectType, String objectID) {
		
		if (objectType == null || objectID == null) {
			return false;
		}

		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null) {
			return false;
		}
	
		allProps.remove(objectID);
		
		return true;
	}
	
	/**
	 * Does nothing when the type or ID is unknown; the flag is put on the cached map so a later
	 * clearNotUsedCommonProperties keeps it.
	 */
	public void setCommonPropertiesUsedObject(String objectType, String objectID) {
		
		HashMap<String, HashMap<String, Object>> allProps = commonProperties.get(objectType);
		if (allProps == null) {
			return;
		}
		
		HashMap<String, Object> objProps = allProps.get(objectID);
		if (objProps == null) {
			return;
		}
		
		objProps.put(USED_COMMON_DATA_FLAG, Boolean.TRUE);
	}
	
	/**
	 * Uses the directoryID argument, not this directory's own ID, and ignores type names outside
	 * the five handled below.
	 */
	public void loadCommonSystemPropertiesForObject(String objectType, Integer directoryID, String objectName) {
		
		if (objectType == null || directoryID == null || objectName == null) {
			return;
		}
		
		// Each branch stores the fetched map under an ID read from a type-specific key in that
		// map, converted with toString to match the string keys. A freshly loaded entry carries no
		// used flag, so clearNotUsedCommonProperties drops it unless setCommonPropertiesUsedObject
		// is called first.
		if (objectType.equals("zVMUser")) {
			HashMap<String, Object> userProps = zVMsystemManager.getInstance().getGuestCommonByDirAndName(directoryID, objectName);
			HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
			commonProps.put(userProps.get("VM_User_DB_ID").toString(), userProps);
		} else if (objectType.equals("zVMProfile")) {
			HashMap<String, Object> profileProps = zVMsystemManager.getInstance().getProfileCommonByDirAndName(directoryID, objectName);
			HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
			commonProps.put(profileProps.get("VM_Profile_ID").toString(), profileProps);
		} else if (objectType.equals("zVMPrototype")) {
			HashMap<String, Object> prototypeProps = zVMsystemManager.getInstance().getPrototypeCommonByDirAndName(directoryID, objectName);
			HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
			commonProps.put(prototypeProps.get("VM_User_Prototype_Id").toString(), prototypeProps);
		} else if (objectType.equals("zVMDASDGroup")) {
			HashMap<String, Object> groupProps = zVMsystemManager.getInstance().getDASDGroupCommonByDirAndName(directoryID, objectName);
			HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
			commonProps.put(groupProps.get("Group_DBID").toString(), groupProps);
		} else if (objectType.equals("zVMDASDRegion")) {
			HashMap<String, Object> regionProps = zVMsystemManager.getInstance().getDASDRegionCommonByDirAndName(directoryID, objectName);
			HashMap<String, HashMap<String, Object>> commonProps = commonProperties.get(objectType);
			commonProps.put(regionProps.get("Region_ID").toString(), regionProps);
		}
	}
}
