package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class represent an entry in the permission table.
 * This class is abstract, this class uses a factory pattern to load the correct class depending on the database entry for the type
 * The factory method {@link #getPermissionClassForMap(HashMap) getPermissionClassForMap} will build the specialised class
 * 
 * It will  be used to help decide if a user/method has the correct permission
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class WAVEUserPermission {

	// SQL Table field identifiers
	public static final String DB_FIELD_PERMISSION_PROFILE_ID = "WAVE_User_Permission_Profile_ID";
	public static final String DB_FIELD_PERMISSION_SYSTEM_NAME = "WAVE_User_Permission_System_Name";
	public static final String DB_FIELD_PERMISSION_TYPE = "WAVE_User_Permission_Type";
	public static final String DB_FIELD_PERMISSION_VALUE = "WAVE_User_Permission_Entry";
	public static final String DB_FIELD_PERMISSION_CONTROL = "WAVE_User_Permission_Control";

    // Profile which owns this permission
    private WaveUserProfile currProf;
    // Profile ID this permission relates to
    private Integer permEntryProfileID;
    // This permission's type
    private String permEntryType;
    // This permission's system name
    private String permEntrySystemName;
    // This permission's value
    private String permEntryValue;
    // This permission's control as stored XML string
    private String sqlPermissionEntry;
    // This permission's permission control
    private WAVEUserPermissionControl control;
    // The list of profile IDs which are sources of this permission
    private List<Integer> sourceProfiles = new ArrayList<Integer>();

    /**
     * Constructor for the required data only
     * @param profile Profile to be owner of this permission
     * @param sysName System this permission should apply
     * @param type This permission types
     * @param entry This permission entry
     * @param control This permission's control value
     */
    public WAVEUserPermission(WaveUserProfile profile, String sysName, String type, String entry, WAVEUserPermissionControl control) {
    	
    	currProf = profile;
    	// The profile ID is copied once here, so a later setCurrUserProfile does not change it;
    	// with no profile it stays -1.
    	permEntryProfileID = -1;
    	if (profile != null){
    		permEntryProfileID = profile.getIDint();
    	}
    	permEntryType = type;
    	permEntrySystemName = sysName;
    	permEntryValue = entry;
    	this.control = control;
    	
    }
    
    /**
     * Constructor to fill the object with data from a map of database fields
     * @param map HashMap<String, Object> containing internal representation of the information. 
     */
    public WAVEUserPermission(HashMap<String, Object> map) {
    	
    	// The profile is not set by this constructor. Call setCurrUserProfile before equals,
    	// toString or buildWAVEUserPermissionDescriptor, since all three call through the profile.
    	// The ID value must be an Integer or the cast throws.
    	permEntryProfileID  = (Integer) map.get(DB_FIELD_PERMISSION_PROFILE_ID);
    	permEntrySystemName = (String) map.get(DB_FIELD_PERMISSION_SYSTEM_NAME);
    	permEntryType = (String) map.get(DB_FIELD_PERMISSION_TYPE);
    	permEntryValue = (String) map.get(DB_FIELD_PERMISSION_VALUE);
    	// convert the xml from the string into a the object from the WAVExml
    	WAVExml xml = new WAVExml();
    	// The raw control text is kept so getXMLStr can return it unchanged.
    	sqlPermissionEntry = (String) map.get(DB_FIELD_PERMISSION_CONTROL);
    	xml.waveXMLread(sqlPermissionEntry);
    	
    	// read the information into the permission control
    	control = new WAVEUserPermissionControl();
    	// The map gets one key per Permission element: ActionName is the key and Allowed is the
    	// value.
    	control.populatePermissionMap(xml);
    	
    }
    
    /**
     * Return profile identifier which this permission applies to
     * @return Integer Unique identifier of profile which this permission applies to
     */
    public Integer getEntryProfileID() {
    	return permEntryProfileID;
    }
    
    /**
     * Returns System name associated with this permission
     * @return String name of the system which this permission applies to
     */
    public String getEntrySystemName() {
    	
    	return permEntrySystemName;
    }
    
    /**
     * Returns this permissions type
     * @return String Type of this permission
     */
    public String getEntryType() {
    	
    	return permEntryType;
    }
    
    /**
     * Returns the permission entry value
     * @return String entry value for this entry
     */
    public String getEntryValue() {
    	
    	return permEntryValue;
    }
    
    /**
     * Returns the permission control for this permission
     * @return WAVEUserPermissionControl The control which has all the permissions
     */
    public WAVEUserPermissionControl getEntryControl() {
    	
    	return this.control;
    }

    /**
     * Replaces the current permission control object with the given one
     * @param tmpPerm The new control object for this permission
     */
    public void setWAVEUserPermissionControl(WAVEUserPermissionControl tmpPerm){
    	control = tmpPerm;
    }
    
    /**
     * Returns the type of this class (type name is based on class ending and required to match the ending used in the class mapping)
     * @return String caption of the actual class (for specialised classes)
     */
    public abstract String getPermissionType();
    
    /**
     * Returns the profile this permission belongs to
     * @return WaveUserProfile profile this permission belongs to
     */
    public WaveUserProfile getCurrWAVEUserProfile() {
        return currProf;
    }
    
    /**
     * Changes the pointer for the current profile this permission belongs to (for profile populating)
     * @param prof New user profile this permission should reflect
     */
    public void setCurrUserProfile(WaveUserProfile prof) {
    	currProf = prof;
    }
    
    /**
     * Updates the permission control object in this class
     * @param control New control for this permission
     */
    public void setEntryControl(WAVEUserPermissionControl control) {
    	
    	this.control = control;
    }
    
	/**
	 * Compares this object against the specified object. 
	 * The result is true if and only if the argument is of type WAVEUserPermission and has the same profile ID, system name,
	 * entry type, entry value and control values as this object (system name and entry value compared ignoring case).
	 * 
	 * @param obj WAVEUserPermission object to compare to, must be of type WAVEUserPermission or else result is false
	 * @return true if and only if the objects are the equal
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
				
		if(obj instanceof WAVEUserPermission) {
			
			WAVEUserPermission tmpPerm = (WAVEUserPermission) obj;
				
			// Both permissions need a profile. System name and value ignore case, but type is
			// compared exactly. Controls match only when their maps are equal.
			if (tmpPerm.getCurrWAVEUserProfile().getIDint() == this.getCurrWAVEUserProfile().getIDint() &&
			    tmpPerm.getEntrySystemName().equalsIgnoreCase(this.getEntrySystemName()) &&
			    tmpPerm.getEntryType().equals(this.getEntryType()) &&
			    tmpPerm.getEntryValue().equalsIgnoreCase(this.getEntryValue()) &&
			    tmpPerm.getEntryControl().equals(this.getEntryControl())) {
				return true;		
			}
		}
		return false;
		
	}
    
    /**
     * Build a string description of this permission
     * Will contain profile name, system name, entry type, entry value, control string
     * @return A string representation of this permission
     */
    @Override
    public String toString(){
    	// Example output: "admin;SYS1;Project;P1;" followed by the control's own toString.
    	return getCurrWAVEUserProfile().getName() + ";" + getEntrySystemName() + ";" + getEntryType() + ";" + getEntryValue() +";" + getEntryControl();
    }
    
    /**
     * Clones a permission and assigns it to a new profile.
     * Cloned permission will have a pointer to prof and shares the control object of this permission.
     * @param prof WaveUserProfile new supposed owner of the cloned permission
     * @return An instance of the WAVEUserPermission for the specified implementation with all data values copied across
     */
    public WAVEUserPermission clonePermissionForWAVEUser(WaveUserProfile prof){
    	// The copy shares this permission's control object, so a change to either map shows in
    	// both. It keeps the original profile ID, because clonePermission builds it with the old
    	// profile before the profile is replaced. Source profiles and the XML string are not
    	// carried over.
    	WAVEUserPermission newPerm = clonePermission();
    	newPerm.setCurrUserProfile(prof);
		return newPerm;
    }
    
    public abstract WAVEUserPermission clonePermission();
    
    /**
     * Static method to create the correct WAVEUserPermission subclass for a given hashmap.
     * Mapping: GLAN->WAVEUserPermissionGLAN, Project->WAVEUserPermissionProject
     * @param map HashMap to use to construct the subclass
     * @return The correct WAVEUserPermission subclass for the provided hashmap, or null on error
     */
    public static WAVEUserPermission getPermissionClassForMap(HashMap<String, Object> map) {

		try {
			Class<?>[] type = {HashMap.class};
	        Object[] mapObj = {map};
			// The type value is appended to this class name, so "GLAN" loads
			// WAVEUserPermissionGLAN. A missing or unknown type, a missing constructor or a
			// failure inside the constructor is logged, and null is returned.
			Class<?> permClass = Class.forName("com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission" + map.get(WAVEUserPermission.DB_FIELD_PERMISSION_TYPE));
			// Each subclass must declare a constructor taking exactly HashMap.
			Constructor<?> permConstructor = permClass.getDeclaredConstructor(type);
			WAVEUserPermission perm = (WAVEUserPermission) permConstructor.newInstance(mapObj);
			return perm;
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
		return null;
    }    
    
    /**
     * Return a string that contains all the actions allowed by this entry
     * @return None if no action is allowed, ALL if every action of this entry type is allowed, otherwise a comma delimited list of allowed actions
     */
    public String getAllowedActionsAsString() {
        
        StringBuffer finalString = new StringBuffer();
        // Obtain the list of permission names for this entry type
        String[] permissionNames;
        
        // "System" is matched ignoring case and the other types exactly. Any other type falls back
        // to the project entry list.
        if (getEntryType().equals("Project")){
            permissionNames = WAVEUserPermissionManager.getInstance().getProjectPermissionEntries();
        } else if (getEntryType().equals("GLAN")){
            permissionNames = WAVEUserPermissionManager.getInstance().getGLANPermissionEntries();
        } else if (getEntryType().equals("DASDGroup")){
            permissionNames = WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries();
        } else if (getEntryType().equals("DevicePool")) {
            permissionNames = WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries();
        } else if (getEntryType().equalsIgnoreCase("System")) {
        	permissionNames = WAVEUserPermissionManager.getInstance().getSystemPermissionEntries();
        } else {
            permissionNames = WAVEUserPermissionManager.getInstance().getProjectPermissionEntries();
        }
        
        // Check the permission map from the control and if its yes then add the action name onto the return string
        int allowedPermissionCounter = 0;
        // Only values equal to "yes" are counted. The order of the names follows HashMap
        // iteration, so it is not fixed.
        Iterator<String> currPermI = this.getEntryControl().getPermissionMap().keySet().iterator();
        while (currPermI.hasNext()){
            String tmpActionName = currPermI.next();
        	if("yes".equals(this.getEntryControl().getPermissionMap().get(tmpActionName))){
        		finalString.append(tmpActionName + ",");
        		allowedPermissionCounter ++;
        	}
        }
        
        // Need to strip off the last , delimeter, or if nothing there then add a 'None' entry
        if (finalString.length() == 0){
        	finalString.append("None");
        } else if (allowedPermissionCounter == permissionNames.length) {
        	finalString.setLength(0);
            finalString.append("ALL");
        } else {
            // Drops the trailing comma.
            finalString.setLength(finalString.length()-1);
        }
        
        // Return the final string
        return finalString.toString();
        
    }
    
    /**
     * Updates the XML string associated with the permission
     * @param xmlStr
     */
    public void updateXMLStr(String xmlStr){
    	sqlPermissionEntry = xmlStr;
    }
    
    /**
     * Returns the XML String representation of the permission
     * @return
     */
    public String getXMLStr(){
    	return sqlPermissionEntry;
    }
    
	/**
	 * Checks to see if the two permissions have the same scope
	 * Scope is defined by the entry type, system name and entry value
	 * @param chkPerm
	 * @return
	 */
	public boolean sameScope(WAVEUserPermission chkPerm){
		
		// Unlike equals, every part of the scope is compared case-sensitively, and profile and
		// control are ignored.
		if(this.getEntryType().equals(chkPerm.getEntryType())){
			if(!this.getEntrySystemName().equals(chkPerm.getEntrySystemName())){
				return false;
			}
		} else {
			return false;
		}
		
		if(!this.getEntryValue().equals(chkPerm.getEntryValue())){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Getter for the source profiles list
	 * @return The list of profile IDs
	 */
	public List<Integer> getSourceProfiles() {
		// This returns the live list, so changes made by callers show here.
		return sourceProfiles;
	}
	
	/**
	 * Method to add to the list of source profiles for this permission
	 * @param profileID ID of the profile to add to this permission list
	 */
	public void addSourceProfiles(Integer profileID) {
		// A duplicate ID is ignored, so each source is listed once.
		if (!sourceProfiles.contains(profileID)){
			sourceProfiles.add(profileID);
		}
	}
	
	/**
	 * Method to build a permission descriptor for this permission instance.
	 * @return WAVEUserPermissionDescriptor describing this permission.
	 */
	public WAVEUserPermissionDescriptor buildWAVEUserPermissionDescriptor() {
		// A profile must be set. The descriptor receives the live permission map and lists, not
		// copies.
		WAVEUserPermissionDescriptor currPermission =  new WAVEUserPermissionDescriptor(this.getCurrWAVEUserProfile().buildProfileDescriptor(), this.getEntryProfileID(), this.getEntryType(), 
				this.getEntrySystemName(), this.getEntryValue(), this.getAllowedActionsAsString(), this.getEntryControl().getPermissionMap(), this.getSourceProfiles(), 
				this.getEntryControl().getCombineErrorsList()); 
		return currPermission;
	}
}
