/*
 * Holds one user profile as a map of database columns plus a lazily loaded list of its
 * permissions. Getters and setters read and write that map by column key. Methods named update,
 * add or delete write to the database through the user SQL connection first and change local state
 * only when the write succeeds. Role checks test bits in the rule value, and the super-user check
 * also scans the permissions for wildcard entries. updateObject pulls a fresh row and merges it,
 * reporting which columns changed.
 */
package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WaveUserProfile implements WAVEIANInterface,WAVEUpdatableObject{
	
	/**
	 * Keyed by column name; the constructors store the caller's map itself, so later changes
	 * through either reference are shared.
	 */
	private HashMap<String,Object> profileDetails=new HashMap<String,Object>();
	/**
	 * Copy-on-write so iterators work on a snapshot, which lets removeAllPermissionsForSystem
	 * remove entries while it is still looping over them.
	 */
	private CopyOnWriteArrayList<WAVEUserPermission> permissionList=new CopyOnWriteArrayList<WAVEUserPermission>();

	
	public static final String BTS_TYPE_WAVE_USER_PROFILE="WaveUserProfile";

	public static final int WAVEUSER_PROFILE_USER=1;
	public static final int WAVEUSER_PROFILE_LDAP=2;

	/**
	 * Bit flags tested against the rule value; for example a rule of 0x0B has the administrator,
	 * network admin and site-level admin bits set, but not regular user.
	 */
	public static final int ADMINISTRATOR_MASK=0x08;
	public static final int REGULAR_USER_MASK=0x04;
	public static final int NETWORK_ADMIN_MASK=0x02;
	public static final int SITE_LEVEL_ADMIN_MASK=0x01;
	
	public static final int PERMISSION_ADD_OK=0;//To add a permission we first check if it already exists (cant have same permission twice)
	/**
	 * Result codes of addPermission; each string below is the message that goes with the code of
	 * the same name.
	 */
	public static final int PERMISSION_ADD_FAIL_EXISTS_CODE=4;
	public static final int PERMISSION_ADD_FAIL_SCOPE_EXISTS_CODE=5;
	public static final int PERMISSION_ADD_FAIL_DB_ERROR_CODE=-1;
	public static final String PERMISSION_ADD_FAIL_SCOPE_EXISTS_STR="Scope already exists. Edit the scope entry to change permissions";
	public static final String PERMISSION_ADD_FAIL_EXISTS_STR="Permission already exists";
	public static final String PERMISSION_ADD_FAIL_DB_ERROR_STR="DB Error";
	
	public WaveUserProfile(String fileLoc){
		
	}
	
	
	public WaveUserProfile(HashMap<String,Object> profileDetailsMap){
		profileDetails=profileDetailsMap;
	}
	
	/**
	 * Passing true loads the permissions from the database at once instead of waiting for the
	 * first getPermissionList call.
	 */
	public WaveUserProfile(HashMap<String,Object> profileDetailsMap,boolean initPerm){
		profileDetails=profileDetailsMap;
		if(initPerm){
		initPermissions();
		}
	}
	
	
	public String getObjectType() {
		return BTS_TYPE_WAVE_USER_PROFILE;
	}
	
	@Override
	public String toString(){
		return this.getName();
	}
	
	public void initPermissions(){
		// Cleared first so that a reload replaces the list instead of appending duplicates to it.
		permissionList.clear();
		// Looks rows up by profile ID, which is -1 if the map has no ID column.
		List<HashMap<String,Object>> tmpPermList=ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserPermissionForProfile(this.getIDint()).getReturnData();
		if(tmpPermList!=null){
		Iterator<HashMap<String,Object>> permI=tmpPermList.iterator();
			while(permI.hasNext()){
				HashMap<String,Object> tmpPermMap=permI.next();
				// Rows that cannot be turned into a permission object come back as null and are
				// skipped; each kept permission is linked back to this profile.
				WAVEUserPermission tmpPermission=WAVEUserPermission.getPermissionClassForMap(tmpPermMap);
				if(tmpPermission!=null){
					tmpPermission.setCurrUserProfile(this);
					permissionList.add(tmpPermission);
				}
			}
			
			
		}
	}
	
	
	
	/**
	 * Merges the given columns into the profile, overwriting keys that match; a null map changes
	 * nothing.
	 */
	public void updatePermission(HashMap<String, Object> newMap, boolean initPerm){
		if(newMap==null){
			return;
		}
		profileDetails.putAll(newMap);
		if(initPerm){
			initPermissions();
		}
	}

	public String getID() {
		return Integer.toString(this.getIDint());
	}
	
	/**
	 * Returns -1 when the ID column is absent, for example on a profile that has not been stored
	 * yet.
	 */
	public int getIDint(){
		if(profileDetails.get("WAVE_User_Profile_ID")==null){
			return -1;
		}
		return (Integer) profileDetails.get("WAVE_User_Profile_ID");
	}
	
	public void setIDint(int newID){
		profileDetails.put("WAVE_User_Profile_ID",newID);
	}

	/**
	 * An absent name reads as an empty string, and the value is always trimmed.
	 */
	public String getName() {
		String name=(String) profileDetails.get("WAVE_User_Profile_Name");
		if(name==null){
			name="";
		}
		return name.trim();
	}

	public String getDescribtion() {
		String desc=(String) profileDetails.get("WAVE_User_Profile_Description");
		if(desc==null){
			desc="";
		}
		return desc.trim();
	}

	public void setDescribtion(String desc){
		profileDetails.put("WAVE_User_Profile_Description",desc);
	}
	
	/**
	 * Unlike getRule there is no default here, so the map must hold an Integer under the type key.
	 */
	public int getType() {
		return (Integer) profileDetails.get("WAVE_User_Profile_Type");
	}

	public void setType(int newType) {
		profileDetails.put("WAVE_User_Profile_Type",newType);
	}

	/**
	 * An absent rule reads as 0, so every role check then returns false.
	 */
	public int getRule() {
		Object rule=profileDetails.get("WAVE_User_Profile_Rule");
		if(rule==null){
			return 0;
		}
		return (Integer) rule;
	}

	public void setRule(int newRule){
		profileDetails.put("WAVE_User_Profile_Rule",newRule);
	}
	
	/**
	 * The database row is written first, and the local rule changes only if that write reports
	 * success.
	 */
	public boolean updateRule(int newRule){
		boolean didUpdate=ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileRule(this.getIDint(), newRule, WAVEvariables.getInstance().getCurrWAVEUserName()).getReturnData();
		if(didUpdate){
			setRule(newRule);
		}else{
			return false;
		}
		return true;
	}
	
	public String getLocker() {
		String locker=(String) profileDetails.get("WAVE_User_Profile_Locker");
		if(locker==null){
			return null;
		}
		return locker.trim();
	}

	public void setLocker(String locker) {
		profileDetails.put("WAVE_User_Profile_Locker",locker);
	}

	@Deprecated
	public boolean updateLocker() {
		return false;
	}
	
	/**
	 * Uses the trimmed locker value, so a locker made only of whitespace counts as not locked.
	 */
	public boolean isLocked(){
		if(this.getLocker()==null){
			return false;
		}
		if(this.getLocker().length()==0){
			return false;
		}
		return true;
	}
	
	public String getIAN(){
		String ian=(String)profileDetails.get("WAVE_User_Profile_Ian");
		if(ian==null){
			return null;
		}
		return ian.trim();
	}
	
	/**
	 * Trims before storing, so text must not be null.
	 */
	public void setIAN(String text) {
		profileDetails.put("WAVE_User_Profile_Ian",text.trim());
	}

	/**
	 * Writes the IAN currently held in the map, so setIAN must be called before this to store a
	 * new value.
	 */
	public boolean updateIAN() {
		return ConnectionToSQLWAVEUser.getInstance().updateWAVEuserProfileIAN(this.getIDint(), this.getIAN(), WAVEvariables.getInstance().getCurrWAVEUserName()).getReturnData();
	}
	
	/**
	 * As with isLocked, a value that is empty after trimming counts as no IAN.
	 */
	public boolean hasIAN(){
		if(this.getIAN()==null){
			return false;
		}
		if(this.getIAN().length()==0){
			return false;
		}
		return true;
	}

	public void fireIANUpdatedEvent() {
		
	}

	/**
	 * These four getters have no null default, so the matching columns must be present in the map.
	 */
	public String getCreateUser() {
		return ((String) profileDetails.get("WAVE_User_Profile_Create_User")).trim();
	}

	public String getCreateTimestamp() {
		return ((String) profileDetails.get("WAVE_User_Profile_Create_TimeStamp")).trim();
	}

	public String getUpdateUser() {
		return ((String) profileDetails.get("WAVE_User_Profile_Update_User")).trim();
	}

	public String getUpdateTimestamp() {
		return ((String) profileDetails.get("WAVE_User_Profile_Update_TimeStamp")).trim();
	}
	
	/**
	 * Records the current user and the database server's time in the map; this does not write the
	 * row.
	 */
	public void setUpdate(){
		profileDetails.put("WAVE_User_Profile_Update_User",WAVEvariables.getInstance().getCurrWAVEUserName());
		String now=connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
		profileDetails.put("WAVE_User_Profile_Update_TimeStamp",now);
	}


	public boolean isPermissionsListEmpty(){
		if(permissionList==null||permissionList.isEmpty()){
			return true;
		}
		return false;
	}
	
	/**
	 * An empty list triggers a reload from the database, so a profile with no stored permissions
	 * queries again on every call.
	 */
	public CopyOnWriteArrayList<WAVEUserPermission> getPermissionList() {
		if(permissionList.isEmpty()){
			this.initPermissions();
		}
		return permissionList;
	}
	
	public boolean isSuperUser(){
		
    	// Both the site-level bit (0x01) and the network admin bit (0x02) are required; a rule of
    	// 3 passes, while 8 (administrator only) returns false here.
    	if(!this.isSiteLevelAdmin()){
    		return false;
    	}
    	
    	if(!this.isNetworkAdmin()){
    		return false;
    	}
		
		
		
		if(this.getPermissionList().isEmpty()){
			initPermissions();
		}
		
		// Needs four separate entries with system "*", value "*" and actions "All", one each of
		// type System, Project, DASDGroup and DevicePool; it returns as soon as all four are seen.
		Iterator<WAVEUserPermission> itPerm=this.getPermissionList().iterator();
    	boolean foundStarAllSysEnableAll=false;
    	boolean foundStarAllProjEnableAll=false;
    	boolean foundStarAllDasdGroupEnableAll=false;
    	boolean foundStarAllDevPoolEnableAll=false;
    	
    	while(itPerm.hasNext()){
    		WAVEUserPermission perm=itPerm.next();
    		if("*".equals(perm.getEntrySystemName())){
    			if("*".equals(perm.getEntryValue())){
    				if("All".equals(perm.getAllowedActionsAsString())){
    					if(perm.getPermissionType().equals("System")){
    						foundStarAllSysEnableAll=true;
    					}else if(perm.getPermissionType().equals("Project")){
    						foundStarAllProjEnableAll=true;
    					}else if(perm.getPermissionType().equals("DASDGroup")){
        					foundStarAllDasdGroupEnableAll=true;
    					}else if(perm.getPermissionType().equals("DevicePool")){
        					foundStarAllDevPoolEnableAll=true;
    					}
    				}
    			}
    			
    		}
    		
    		if(foundStarAllSysEnableAll&&foundStarAllProjEnableAll&&foundStarAllDasdGroupEnableAll&&foundStarAllDevPoolEnableAll){
    			return true;
    		}
    	}
    	
    	return false;
	}

	public boolean isAdministrator(){
		int tmpRule=this.getRule();
		
		if((tmpRule & ADMINISTRATOR_MASK)==ADMINISTRATOR_MASK){
			return true;
		}
		return false;
	}
	
	public boolean isNetworkAdmin(){
		int tmpRule=this.getRule();
		
		if((tmpRule & NETWORK_ADMIN_MASK)==NETWORK_ADMIN_MASK){
			return true;
		}
		return false;
	}

	public boolean isSiteLevelAdmin(){
		int tmpRule=this.getRule();
		
		if((tmpRule & SITE_LEVEL_ADMIN_MASK)==SITE_LEVEL_ADMIN_MASK){
			return true;
		}
		return false;
	}


	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
				
	}

	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		
	}

	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}

	/**
	 * Only descriptors that name a single object are handled; the object ID must parse as an int,
	 * or parseInt throws.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change) {
		if(change.getChangedObjects().size()>1){
			WAVEDebug.debugMsg(this.getClass().getName(), "Multiple changes not supported for wave user profile", WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		
		HashMap<String, Object> profileProps=ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(Integer.parseInt(change.getObjectID())).getReturnData();
		// If the row cannot be read, the profile stays as it is and no property is marked updated.
		if(profileProps==null){
			return;
		}
		
		// Each column that differs from the fresh row is copied in and reported on the descriptor,
		// so listeners learn exactly which fields changed.
		if(updatePropery(profileProps, "WAVE_User_Profile_Name")){
			change.setPropertyUpdated("WAVE_User_Profile_Name");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Description")){
			change.setPropertyUpdated("WAVE_User_Profile_Description");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Type")){
			change.setPropertyUpdated("WAVE_User_Profile_Type");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Rule")){
			change.setPropertyUpdated("WAVE_User_Profile_Rule");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Locker")){
			change.setPropertyUpdated("WAVE_User_Profile_Locker");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Ian")){
			change.setPropertyUpdated("WAVE_User_Profile_Ian");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Create_User")){
			change.setPropertyUpdated("WAVE_User_Profile_Create_User");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Create_TimeStamp")){
			change.setPropertyUpdated("WAVE_User_Profile_Create_TimeStamp");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Update_User")){
			change.setPropertyUpdated("WAVE_User_Profile_Update_User");
		}
		if(updatePropery(profileProps, "WAVE_User_Profile_Update_TimeStamp")){
			change.setPropertyUpdated("WAVE_User_Profile_Update_TimeStamp");
		}
		
	}
	
	/**
	 * Returns true and stores the new value whenever it differs from the old one, including a
	 * value becoming null: old "a" and new null stores null and returns true, while both null
	 * returns false.
	 */
	private boolean updatePropery(HashMap<String, Object> propMap, String propID){
		Object newVal= propMap.get(propID);
		Object oldVal=profileDetails.get(propID);
		
		if(oldVal==null&&newVal==null){
			return false;
		}
		
		if(oldVal!=null){
			if(!oldVal.equals(newVal)){
				profileDetails.put(propID, newVal);
				return true;
			}
			return false;
		}else{
			profileDetails.put(propID, newVal);
			return true;
		}
		

	}

	public String getObjectID() {
		
		return this.getID();
	}
	
	public int addPermission(WAVEUserPermission permission,String requestOriginator){
		// Exact duplicates are caught by the permission's equals; the loop below then rejects any
		// entry with the same scope even if its actions differ.
		if(permissionList.contains(permission)){
			return PERMISSION_ADD_FAIL_EXISTS_CODE;//Permission already exists............ we dont need to add it
		}else{
			Iterator<WAVEUserPermission> permI=permissionList.iterator();
			while(permI.hasNext()){
				WAVEUserPermission tmpPerm=permI.next();
				// System name and value match without regard to case, but the entry type must
				// match exactly; an existing "sys1" with value "*" blocks a new "SYS1" with value
				// "*" of the same type, giving 5.
				if(permission.getEntrySystemName().equalsIgnoreCase(tmpPerm.getEntrySystemName())&&
						permission.getEntryType().equals(tmpPerm.getEntryType())&&
						permission.getEntryValue().equalsIgnoreCase(tmpPerm.getEntryValue())
						){
						return PERMISSION_ADD_FAIL_SCOPE_EXISTS_CODE;
				}
			}
			// The stored XML is rebuilt from the entry control before the insert, so the database
			// gets the current settings.
			permission.updateXMLStr(permission.getEntryControl().generatePermissionXML().waveXMLwrite());
			boolean didAddPerm=ConnectionToSQLWAVEUser.getInstance().addWAVEUserPermission(permission).getReturnData();
			if(didAddPerm){
				permissionList.add(permission);
				WAVEDebug.debugMsg("WAVE User", "After add, permission list size is: "+permissionList.size(),WAVEDebug.DEBUG_LVL_DEBUG);
				
				// The update stamp is set only after a successful insert and local add.
				setUpdate();

			}else{
				//Database fail
				return PERMISSION_ADD_FAIL_DB_ERROR_CODE;
			}
		}
		return PERMISSION_ADD_OK;
	}
	
    /**
     * Deletes from the database first; the local list is changed only if that succeeds, and the
     * result is false if the permission was not in the list.
     */
    public boolean deletePermission(WAVEUserPermission permission){
    	boolean deleteOK=ConnectionToSQLWAVEUser.getInstance().deleteWAVEUserPermission(permission).getReturnData();
    	if(!deleteOK){
    		return false;
    	}
		return removePermission(permission);
    }
    
    /**
     * Matches the system name without regard to case, touches only the local list and the update
     * stamp is not set; it returns true even when nothing matched.
     */
    public boolean removeAllPermissionsForSystem(String sysName){
    	Iterator<WAVEUserPermission> permI=permissionList.iterator();
    	while(permI.hasNext()){
    		WAVEUserPermission tmpPerm=permI.next();
    		if(tmpPerm.getEntrySystemName().equalsIgnoreCase(sysName)){
    			permissionList.remove(tmpPerm);
    			WAVEDebug.debugMsg("WAVE User", "After delete, permission list size is: "+permissionList.size(),WAVEDebug.DEBUG_LVL_DEBUG);
    		}
    	}
    	return true;
    }
    
	// Removes a permission from the local list and marks the profile as updated
	private boolean removePermission(WAVEUserPermission permission) {
		boolean didRemove = permissionList.remove(permission);
		if(didRemove){
		WAVEDebug.debugMsg("WAVE User", "After delete, permission list size is: "+permissionList.size(), WAVEDebug.DEBUG_LVL_DEBUG);

		this.setUpdate();
		return true;
		}
		return false;

	}

	/**
	 * After a successful database update the whole list is reloaded, so it holds fresh objects
	 * instead of the instance passed in.
	 */
	public boolean updatePermission(WAVEUserPermission permission){
		permission.updateXMLStr(permission.getEntryControl().generatePermissionXML().waveXMLwrite());
		boolean didUpdatePerm=ConnectionToSQLWAVEUser.getInstance().updateWAVEUserPermission(permission).getReturnData();
		if(didUpdatePerm){
			this.initPermissions();
			
			return true;
		}else{
			return false;
		}
	}


	
	  /**
	   * Compares ID, name, description, type and rule only; locker, IAN, timestamps and
	   * permissions do not affect equality.
	   */
	  @Override
	    public boolean equals(Object obj) {
		  if(obj instanceof WaveUserProfile){
			  WaveUserProfile tmpProf=(WaveUserProfile) obj;
			  if(tmpProf.getIDint()!=this.getIDint()){
				  return false;
			  }
			  if(!tmpProf.getName().equals(this.getName())){
				  return false;
			  }
			  if(!tmpProf.getDescribtion().equals(this.getDescribtion())){
				  return false;
			  }
			  if(tmpProf.getType()!=this.getType()){
				  return false;
			  }
			  if(tmpProf.getRule()!=this.getRule()){
				  return false;
			  }
			  return true;
		  }
		  return false;
	    }


	/**
	 * The descriptor gets the same details map, and computing the super-user flag may load
	 * permissions from the database.
	 */
	public WaveUserProfileDescriptor buildProfileDescriptor(){
		WaveUserProfileDescriptor currProf=new WaveUserProfileDescriptor(profileDetails);
		currProf.setSuperUser(this.isSuperUser());
		return currProf;
	}
}
