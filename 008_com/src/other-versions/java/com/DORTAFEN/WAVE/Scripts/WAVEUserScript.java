/*
 * Holds one user script as a map of named fields plus its text, where the field names are the
 * DB_FIELD constants. Identity comes from the script name and creator, which equals and hashCode
 * both use. updateObject refreshes the fields from a list of database rows matched by name and
 * records each changed field in the change descriptor. If no row matches, the script is marked not
 * global. Locker and IAN are trimmed strings whose non-empty presence means locked or having an
 * IAN. IAN changes are reported to WAVEUserScriptManager by file name.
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

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserScript implements WAVEIANInterface, WAVEUpdatableObject 
{
	/**
	 * These constants are the keys of the properties map and also the keys read from the rows
	 * given to updateObject.
	 */
	public static final String DB_FIELD_USER_SCRIPT_NAME = "User_Script_Name";
	public static final String DB_FIELD_USER_SCRIPT_FILENAME = "User_Script_File_Name";
	public static final String DB_FIELD_USER_SCRIPT_DESCRIPTION = "User_Script_Description";
	public static final String DB_FIELD_USER_SCRIPT_CATEGORY = "User_Script_Category";
	public static final String DB_FIELD_USER_SCRIPT_IS_GLOBAL = "User_Script_Is_Global";
	public static final String DB_FIELD_USER_SCRIPT_CREATED_BY = "User_Script_Created_By";
	public static final String DB_FIELD_USER_SCRIPT_CREATED_ON= "User_Script_Created_On";
	public static final String DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY = "User_Script_Updated_By";
	public static final String DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON = "User_Script_Updated_On";
	public static final String DB_FIELD_USER_SCRIPT_LOCKER = "User_Script_Locker";
	public static final String DB_FIELD_USER_SCRIPT_IAN = "User_Script_Ian";
	public static final String DB_FIELD_USER_SCRIPT_SYNC = "User_Script_Sync";
	
	public static final String BTS_TYPE_WAVE_SCRIPT = "WAVEScript";
	
	/**
	 * RC_ERROR_SAVING and RC_ERROR_DELETING share the value -1, so a caller cannot tell them apart
	 * by value alone.
	 */
	public static final int RC_ERROR_SAVING = -1;
	public static final int RC_SCRIPT_DOES_NOT_EXIST_IN_FILESYSTEM = -2;
	public static final int RC_ERROR_DELETING = -1;
	public static final int RC_OK = 0;
	
	private HashMap<String, Object> properties;
	/**
	 * The script text is kept outside the properties map, so updateObject, equals and hashCode
	 * never read or change it.
	 */
	private String scriptContents;
		
	/**
	 * The entries are copied into a new map, so later changes to propertyMap do not show here. A
	 * null map makes putAll throw NullPointerException.
	 */
	public WAVEUserScript(HashMap<String,Object> propertyMap) {
		this.properties = new HashMap<String,Object>();
		this.properties.putAll(propertyMap);
	}
	
	/*
	 * Methods for getting informaion about this object
	 */
	public String getUserScriptName() {
		return (String) this.properties.get(DB_FIELD_USER_SCRIPT_NAME);
	}
	
	public String getUserScriptFileName() {
		return (String) this.properties.get(DB_FIELD_USER_SCRIPT_FILENAME); 
	}
	
	/**
	 * Merges the new entries over existing ones without reporting what changed. updateObject is
	 * the path that records changes.
	 */
	public void populateProperties(HashMap<String, Object> newPropMap) {
		this.properties.putAll(newPropMap);
	}
	public void setProperty(String propertyName, String value) {
		this.properties.put(propertyName, value);
	}
	/**
	 * Any stored value is converted with toString, so a Boolean stored through populateProperties
	 * reads back as "true" or "false".
	 */
	public String getPropertyValue(String propertyName) {
		return (this.properties.get(propertyName) == null) ? null : this.properties.get(propertyName).toString();
	}
	
	/**
	 * Copies one field and reports whether it changed. For example, old "a" with new "b" stores
	 * "b" and returns true. Old "a" with the key missing stores null and returns true. Old null
	 * with new "a" stores "a" and returns true. Both null returns false.
	 */
	protected boolean updateProperty(HashMap<String, Object> scriptProperties, String propertyName) {
		Object newPropertyValue = scriptProperties.get(propertyName);
		Object oldPropertyValue = this.properties.get(propertyName);
		
		if (oldPropertyValue == null && newPropertyValue == null) {
			return false;
		}
		
		//If we have an old value make sure its not the same as the new one
		if (oldPropertyValue != null) {
			// equals on the old value copes with a null new value, which counts as a change.
			if (!oldPropertyValue.equals(newPropertyValue)) {
				this.properties.put(propertyName, newPropertyValue);
				return true;
			}
			return false;
		} else {
			this.properties.put(propertyName, newPropertyValue);
			return true;
		}
		
	}
	
	
	public boolean isGlobal() {
		// Boolean.valueOf ignores case and gives false for a missing value or any text other than
		// "true".
		Boolean b = Boolean.valueOf(this.getPropertyValue(DB_FIELD_USER_SCRIPT_IS_GLOBAL));
		return b.booleanValue();
	}
	
	public void setAsGlobal(boolean isGlobal) {
		this.properties.put(DB_FIELD_USER_SCRIPT_IS_GLOBAL, Boolean.toString(isGlobal));
	}
	
	public String getScriptContent() {
		return this.scriptContents;
	}
	
	public void setScriptContents(String contents) {
		this.scriptContents = contents;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WAVEUserScript) {
			WAVEUserScript tmpScript = (WAVEUserScript) obj;
			// Only the name and creator are compared, and the call is made on the other script's
			// values. If that script lacks either field, this throws NullPointerException.
			if (tmpScript.getPropertyValue(DB_FIELD_USER_SCRIPT_NAME).equals(this.getPropertyValue(DB_FIELD_USER_SCRIPT_NAME))
					&& tmpScript.getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY).equals(this.getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY)))
			{
				return true;
			}
		}	
		return false;
	}
	
	@Override
	public int hashCode() {
		  // Uses the same two fields as equals, so equal scripts hash alike, and a missing field
		  // adds 0. For example, when both fields are missing the result is 31*(31*1+0)+0 = 961.
		  int prime = 31;
		  int hashCode = 1;
		  String scriptName = this.getPropertyValue(DB_FIELD_USER_SCRIPT_NAME);
		  String scriptCtr = this.getPropertyValue(DB_FIELD_USER_SCRIPT_CREATED_BY);
		  
		  int nameHash = scriptName == null ? 0:scriptName.hashCode();
		  int ctrHash = scriptCtr == null ? 0:scriptCtr.hashCode();
		  
		  hashCode = prime*hashCode + nameHash;
		  hashCode = prime*hashCode + ctrHash;
		  
		  return hashCode;
	}
	
	public boolean isLocked() {
		// A locker that is null or empty counts as unlocked.
		if (this.getLocker() == null) return false;
		else if (this.getLocker().length() == 0) return false;
		else return true;	
	}
	
	public String getLocker() {
		return (String) this.properties.get(WAVEUserScript.DB_FIELD_USER_SCRIPT_LOCKER);
	}
	
	public void setLocker(String lockStatus) {
		// Trimming means a blank locker is stored as "", which isLocked reports as unlocked. A
		// null argument throws NullPointerException.
		this.setProperty(WAVEUserScript.DB_FIELD_USER_SCRIPT_LOCKER, lockStatus.trim());
	}
	
	@Deprecated
	public boolean updateLocker() {
		// Changes nothing and always returns false.
		return false;
	}

	@Override
	public boolean hasIAN() {
		if (this.getIAN() == null) return false;
		else if (this.getIAN().length() == 0) return false;
		else return true;	
	}

	@Override
	public String getIAN() {
		return (String) this.properties.get(WAVEUserScript.DB_FIELD_USER_SCRIPT_IAN);
	}

	@Override
	public String getObjectType() {
		return WAVEUserScript.BTS_TYPE_WAVE_SCRIPT;
	}

	@Override
	public void setIAN(String IAN) {
		// Like setLocker, this trims the value, so a blank IAN leaves hasIAN false and a null
		// argument throws NullPointerException.
		this.setProperty(WAVEUserScript.DB_FIELD_USER_SCRIPT_IAN, IAN.trim());
		
	}

	@Override
	@Deprecated
	public boolean updateIAN() { 
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {
		// The manager is told about the change by file name, not by script name.
		WAVEUserScriptManager.getInstance().scriptChanged(this.getUserScriptFileName(),true);
	}

	@Override
	public String getName() {
		return (String) this.properties.get(WAVEUserScript.DB_FIELD_USER_SCRIPT_NAME);
	}

	@Override
	public String getID() {
		// The script name serves as the ID, while getObjectID returns null.
		return this.getName();
	}	
	
	
	/*
	 * Interface that user must implement to receive UpdatableObjects
	 */	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor changeDescriptor) {}
	//Updates the properties of this script from the matching entry in the list
	public void updateObject(WAVEObjectChangeDescriptor changeDescriptor, List<HashMap<String,Object>> scriptFromDBList) {
		
		// A null list leaves the script untouched. A list that lacks this script's name clears the
		// global flag below.
		if (scriptFromDBList == null) return;
		Iterator<HashMap<String,Object>> scriptPropsIt = scriptFromDBList.iterator();
		boolean foundScript = false;
		HashMap<String,Object> scriptProps;
		while(scriptPropsIt.hasNext()) {
			scriptProps = scriptPropsIt.next();
			// Rows are matched by name only, and a row without a name throws NullPointerException.
			// Because of the break, only the first matching row is applied.
			if (scriptProps.get(WAVEUserScript.DB_FIELD_USER_SCRIPT_NAME).equals(this.getName())) {
				//We do have the script with us
				foundScript = true;
				// Each field is compared and copied on its own, so the descriptor lists only
				// fields whose values differ. The name is never updated because it is the match
				// key.
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_FILENAME))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_FILENAME);	
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_DESCRIPTION))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_DESCRIPTION);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_CATEGORY))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_CATEGORY);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_IS_GLOBAL))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_IS_GLOBAL);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_CREATED_BY))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_CREATED_BY);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_CREATED_ON))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_CREATED_ON);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_LAST_MODIFIED_BY);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_LAST_MODIFIED_ON);			
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_LOCKER))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_LOCKER);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_IAN))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_IAN);
				if (updateProperty(scriptProps, WAVEUserScript.DB_FIELD_USER_SCRIPT_SYNC))
					changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_SYNC);
					
				break;
			}
		}
		if (!foundScript) {
			// A script missing from the list is treated as not global. The flag is recorded as
			// changed and set to false even when it was already false.
			changeDescriptor.setPropertyUpdated(WAVEUserScript.DB_FIELD_USER_SCRIPT_IS_GLOBAL); //We did not find the script in the given list
			this.setAsGlobal(false);
		}
			
	}
	
	/*
	 * Interface which user must implement to register Updatable objects
	 */	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {}
	/**
	 * Like registerChangeHandler, this does nothing, and no handler list is kept.
	 */
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {}
	
	@Override
	public String getObjectID() { return null; }
	/**
	 * Does nothing here. Only the list form of updateObject changes the properties.
	 */
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor changedPropertiesDesc) {}

}
