/*
 * Models one user script as a single property map keyed by the DB_FIELD constants, with the script
 * text held in a separate field. Equality and hash codes depend only on the name and creator
 * properties. The two-argument updateObject merges a matching row from a list of property maps
 * into the map and records each changed key on the passed WAVEObjectChangeDescriptor. Lock and IAN
 * state are plain properties that count as set only when non-empty. fireIANUpdatedEvent notifies
 * the WAVEUserScriptManager singleton using the file name.
 */
package com.DORTAFEN.WAVE.Scripts;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * <p>
 * Represents a generic Script. This is a generic container for retaining Script
 * properties.
 * </p>
 */
@Copyright("Licensed Materials - Property" + " of Northwind Systems 5648-AE1" + " (c) Copyright Northwind Systems 2014. "
		+ " All Rights Reserved." + " US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Northwind Systems.")
public class WAVEUserScript implements WAVEIANInterface,WAVEUpdatableObject {

	
	/**
	 * Keys into the properties map: updateObject reads the same keys from incoming rows, and
	 * convertToHuman turns them into display labels.
	 */
	public static final String DB_FIELD_USER_SCRIPT_NAME = "User_Script_Name";
	public static final String DB_FIELD_USER_SCRIPT_FILENAME = "User_Script_File_Name";
	public static final String DB_FIELD_USER_SCRIPT_DESCRIPTION = "User_Script_Description";
	public static final String DB_FIELD_USER_SCRIPT_CATEGORY = "User_Script_Category";
	public static final String DB_FIELD_USER_SCRIPT_IS_GLOBAL = "User_Script_Is_Global";
	public static final String DB_FIELD_USER_SCRIPT_CREATED_BY = "User_Script_Created_By";
	public static final String DB_FIELD_USER_SCRIPT_CREATED_ON = "User_Script_Created_On";
	public static final String DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY = "User_Script_Updated_By";
	public static final String DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON = "User_Script_Updated_On";
	public static final String DB_FIELD_USER_SCRIPT_LOCKER = "User_Script_Locker";
	public static final String DB_FIELD_USER_SCRIPT_IAN = "User_Script_Ian";
	public static final String DB_FIELD_USER_SCRIPT_SYNC = "User_Script_Sync";
	
	
	public static final String RESTRICTED_SCRIPT_NAME_WAVE_EXECUTOR = "WAVE_Executor";
	
	public static final String USER_SCRIPT_CONTENT = "Script Content";
	
	public static final String BTS_TYPE_WAVE_SCRIPT = "WAVEScript";
	

	/**
	 * Return codes: errors are negative and RC_OK is 0; RC_ERROR_SAVING and RC_ERROR_DELETING both
	 * have the value -1.
	 */
	public static final int RC_ERROR_SAVING = -1;
	public static final int RC_SCRIPT_DOES_NOT_EXIST_IN_FILESYSTEM = -2;

	public static final int RC_ERROR_DELETING = -1;
	
	public static final int RC_OK = 0;

	
	/**
	 * Contains all properties of a the Script.
	 */
	private HashMap<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Holds the script contents of this Script.
	 */
	private String scriptContents;

	/**
	 * Entries are copied with putAll, so later puts or removes on the caller's map do not affect
	 * this script, but the value objects themselves are shared; a null map throws
	 * NullPointerException.
	 */
	public WAVEUserScript(HashMap<String, Object> propertyMap) {
		properties.putAll(propertyMap);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public String getUserScriptName() {
		return (String) properties.get(DB_FIELD_USER_SCRIPT_NAME);
	}

	public String getUserScriptFileName() {
		return (String) properties.get(DB_FIELD_USER_SCRIPT_FILENAME);
	}

	/**
	 * Merges rather than replaces: keys present in map overwrite existing values, and all other
	 * existing keys are kept.
	 */
	public void populateProperties(HashMap<String, Object> map) {
		properties.putAll(map);
	}

	public void setProperty(String property, String value) {
		properties.put(property, value);
	}

	/**
	 * Returns the stored value's toString, so a non-String value comes back as text; an absent key
	 * or a null value both give null.
	 */
	public String getPropertyValue(String property) {
		if (properties.get(property) == null)
			return null;
		return properties.get(property).toString();
	}

	/**
	 * Copies one key from propMap into properties and returns true only when the value changed.
	 * Both null gives false; old null and new set gives a put; old "A" and new "A" gives false. A
	 * key missing from propMap reads as null, so an existing value is replaced by null and true is
	 * returned.
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID) {
		
		Object newVal = propMap.get(propID);
		Object oldVal = properties.get(propID);
		
		if (oldVal == null && newVal == null) {
			return false;
		}
		
		if (oldVal != null) {
			if (!oldVal.equals(newVal)) {
				properties.put(propID, newVal);
				return true;
			}
		} else {
			properties.put(propID, newVal);
			return true;
		}
		return false;
	}

	public boolean isGlobal() {
		// Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
		// false, which matches the "true"/"false" strings setAsGlobal stores.
		Boolean b = Boolean.valueOf(getPropertyValue(DB_FIELD_USER_SCRIPT_IS_GLOBAL));
		return b.booleanValue();
	}

	public void setAsGlobal(boolean isGlobal) {
		properties.put(DB_FIELD_USER_SCRIPT_IS_GLOBAL, Boolean.toString(isGlobal));		
	}

	public String getScriptContent() {
		return scriptContents;
	}
	
	
	
	public void setScriptContents(String contents){
		this.scriptContents = contents;
	}
	
	

	@Override
	public boolean equals(Object obj) {
		// Compares the name and creator as strings with Objects.equals, so two scripts that both
		// lack these properties are equal; this is consistent with hashCode.
		if (obj instanceof WAVEUserScript) {
			WAVEUserScript tmpScript = (WAVEUserScript) obj;
			if (Objects.equals(tmpScript.getPropertyValue(DB_FIELD_USER_SCRIPT_NAME), getPropertyValue(DB_FIELD_USER_SCRIPT_NAME))
					&& Objects.equals(tmpScript.getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY), getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY))) {
				return true;
			}
		}
		return false;

	}

	
	
	
	
	
	
	
	
	@Override
	public int hashCode() {
		int hashCode = 1;
		
		String scriptName = getPropertyValue(DB_FIELD_USER_SCRIPT_NAME);
		String scriptCtr = getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY);
		
		int nameHash = scriptName == null ? 0 : scriptName.hashCode();
			
		int ctrHash = scriptCtr == null ? 0 : scriptCtr.hashCode();
		
		
		// Standard 31-multiplier combination; with both properties absent the result is 31 * (31 *
		// 1 + 0) + 0 = 961.
		hashCode = (31 * hashCode) + nameHash;
		hashCode = (31 * hashCode) + ctrHash;
		
		
		return hashCode;
	}

	/**
	 * <p>
	 * Indicates if the Script is in a locked state or not.
	 * </p>
	 */
	public boolean isLocked(){
		// A null or empty locker means unlocked; setLocker trims its input, so a whitespace-only
		// value is stored as empty and also reads as unlocked.
		if(getLocker() == null){
			return false;
		}
		if(getLocker().length() == 0){
			return false;
		}		
		return true;
	}
	
	
	public String getLocker() {
		return (String) properties.get(DB_FIELD_USER_SCRIPT_LOCKER);
	}

	/**
	 * <p>
	 * Sets the specified <i>lockStatus</i> to the Script.
	 * 
	 * @param lockStatus
	 *            the status to be set to the Script.
	 */
	public void setLocker(String lockStatus) {
		// lockStatus must not be null, because trim is called on it.
		setProperty(DB_FIELD_USER_SCRIPT_LOCKER, lockStatus.trim());
	}

	@Deprecated
	public boolean updateLocker() {
		return false;
	}


	
	@Override
	public boolean hasIAN(){
		if(getIAN() == null){
			return false;
		}
		if(getIAN().length() == 0){
			return false;
		}		
		return true;
	}
	
	@Override
	public String getIAN() {
		return (String) properties.get(DB_FIELD_USER_SCRIPT_IAN);
	}


	@Override
	public void setIAN(String ian) {
		// ian must not be null, because trim is called on it; trimming means hasIAN returns false
		// for whitespace-only input.
		setProperty(DB_FIELD_USER_SCRIPT_IAN, ian.trim());
	}


	@Deprecated
	@Override
	public boolean updateIAN() {
		return false;
	}


	@Override
	public void fireIANUpdatedEvent() {
		// The manager is told about the change through the script's file name, not its name.
		WAVEUserScriptManager.getInstance().scriptChanged(getUserScriptFileName());
	}

	
	@Override
	public String getName(){
		return (String) properties.get(DB_FIELD_USER_SCRIPT_NAME);
	}
	
	

	@Override
	public String getID() {
		// The name serves as the ID here, while getObjectID returns null.
		return getName();
	}


	@Override
	public String getObjectType() {
		return BTS_TYPE_WAVE_SCRIPT;
	}


	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		//NOP
	}


	/**
	 * Only the first row whose name equals this script's name is used; the loop breaks after it.
	 * The other eleven keys are compared one by one, and each changed key is recorded on change.
	 * The name is never updated because it is the match key. A null list changes nothing.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,
			List<HashMap<String, Object>> scriptFromDBList) {
		if(scriptFromDBList!=null){
			
			Iterator<HashMap<String, Object>> scriptPropsIt = scriptFromDBList.iterator();
			boolean foundScript = false;
			
			while(scriptPropsIt.hasNext()){
				HashMap<String, Object> scriptProps = scriptPropsIt.next();
				if(!scriptProps.get(DB_FIELD_USER_SCRIPT_NAME).equals(getName())){
					continue;
				}else{
					foundScript = true;
				}
				
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_FILENAME)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_FILENAME);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_DESCRIPTION)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_DESCRIPTION);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_CATEGORY)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_CATEGORY);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_IS_GLOBAL)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_IS_GLOBAL);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_CREATED_BY)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_CREATED_BY);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_CREATED_ON)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_CREATED_ON);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_LOCKER)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_LOCKER);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_IAN)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_IAN);
				}
				if (updateProperty(scriptProps,DB_FIELD_USER_SCRIPT_SYNC)) {
					change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_SYNC);
				}
				break;
			}
			// A non-null list with no matching row sets the script to not global and always
			// records IS_GLOBAL as updated, even if it was already false.
			if(!foundScript){
				change.setPropertyUpdated(DB_FIELD_USER_SCRIPT_IS_GLOBAL);
				setAsGlobal(false);
			}
		}
	}
	
	

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// NOP
	}


	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		// NOP
	}
	
	

	@Override
	public String getObjectID() {
		return null;
	}


	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		//NOP
	}

	public String convertToHuman(String key) {
		// A null or empty key, or any key not listed here, is returned unchanged.
		if (key != null && key.length() > 0) {
			if (DB_FIELD_USER_SCRIPT_NAME.equals(key)) {
				return "Script Name";
			}
			else if (DB_FIELD_USER_SCRIPT_FILENAME.equals(key)) {
				return "Script File Name";
			}
			else if (DB_FIELD_USER_SCRIPT_DESCRIPTION.equals(key)) {
				return "Description";
			}
			else if (DB_FIELD_USER_SCRIPT_CATEGORY.equals(key)) {
				return "Category";
			}
			else if (DB_FIELD_USER_SCRIPT_IS_GLOBAL.equals(key)) {
				return "Is Global";
			}
			else if (DB_FIELD_USER_SCRIPT_IS_GLOBAL.equals(key)) {
				return "Is Global";
			}
			else if (DB_FIELD_USER_SCRIPT_CREATED_BY.equals(key)) {
				return "Created By";
			}
			else if (DB_FIELD_USER_SCRIPT_CREATED_ON.equals(key)) {
				return "Created On";
			}
			else if (DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY.equals(key)) {
				return "Updated By";
			}
			else if (DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON.equals(key)) {
				return "Updated On";
			}
			else if (DB_FIELD_USER_SCRIPT_LOCKER.equals(key)) {
				return "Locker";
			}
			else if (DB_FIELD_USER_SCRIPT_IAN.equals(key)) {
				return "IAN";
			}
			else if (DB_FIELD_USER_SCRIPT_SYNC.equals(key)) {
				return "Sync";
			}
		}
	return key;
	}

}
