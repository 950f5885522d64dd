/*
 * Holds one site project's stored column values in a string map and exposes them through typed
 * getters and setters. An isInited flag records whether any data has been set. updateByProject
 * copies every differing field from another project with the same name and reports whether a
 * counted field changed. isEmpty and isAssociatedProtoExist ask zVMsystemManager about guests and
 * prototypes tied to the project name. getPropertiesForViewer builds the ordered display map, and
 * several interface methods are empty bodies or fixed returns.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A WAVEProject holds the details of a site project.
 *
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEProject implements WAVEIANInterface, WAVEUpdatableObject, ProvidesPropertiesFroViewer {
	
	public static final String BTS_TYPE_PROJECT = "WAVEProject";
	
	public static final String NO_PROJ_ASSIGNED_STR = "No Project Assigned";
	
	//FIELDS in CSL_SITE_PROJECT  table
	public static final String DB_FIELD_PROJECT_NAME = "Site_Project_Name";
	public static final String DB_FIELD_PROJECT_DESCRIPTION = "Site_Project_Description";
	public static final String DB_FIELD_PROJECT_CONTACT_NAME  = "Site_Project_Contact_Name";
	public static final String DB_FIELD_PROJECT_CONTACT_PHONE  = "Site_Project_Phone";
	public static final String DB_FIELD_PROJECT_CONTACT_EMAIL  = "Site_Project_Email";
	public static final String DB_FIELD_PROJECT_TEAM  = "Site_Project_Team";
	public static final String DB_FIELD_PROJECT_DEPARTMENT  = "Site_Project_Department";
	public static final String DB_FIELD_PROJECT_CREATE_USER = "Site_Project_Create_User";
	public static final String DB_FIELD_PROJECT_CREATE_TIME = "Site_Project_Create_Time";
	public static final String DB_FIELD_PROJECT_MODIFIED_USER = "Site_Project_Update_User";
	public static final String DB_FIELD_PROJECT_MODIFIED_TIME = "Site_Project_Update_Time";
	public static final String DB_FIELD_PROJECT_IAN = "Site_Project_Ian";
	public static final String DB_FIELD_PROJECT_LOCKER = "Site_Project_Locker";
	
	/**
	 * Keyed by the DB_FIELD_PROJECT_* names; each getter returns null for a key that was never
	 * set.
	 */
	private HashMap<String,String> projectDetails = new HashMap<String,String>();
	/**
	 * Set true by the map constructor when its map is non-null and by each public setter;
	 * setProperties and the direct puts inside updateByProject leave it unchanged.
	 */
	private boolean isInited = false;
	
	/**
	 * Starts with no values and uninitialised until a setter runs.
	 */
	public WAVEProject(){}
	
	public WAVEProject(HashMap<String,String> projMap){
		if (projMap != null){
			projectDetails.putAll(projMap);
			isInited = true;
		}
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String,Object> retMap = new LinkedHashMap<String,Object>();
		retMap.put("Name", getName());	
		retMap.put("Locked", isLocked() ? "Yes":"No");
		retMap.put("Contact Name", getContactName());
		retMap.put("Contact Phone", getContactPhone());
		retMap.put("Contact Email", getContactEMail());
		
		String createdByUser = getCreatedByUser();
		String createdByTime = getCreatedTime();
		String lastModifiedUser = getModifiedByUser();
		String lastModifiedTime = getModifiedTime();
		
		if (getCreatedByUser() == null){
			createdByUser = "N/A";
		}
		if (getCreatedTime() == null){
			createdByTime = "N/A";
		}
		
		if (getModifiedByUser() == null){
			lastModifiedUser = "N/A";
		}
		if (getModifiedTime() == null){
			lastModifiedTime = "N/A";
		}
		
		retMap.put("Created By",createdByUser + " on " + createdByTime);
		
		retMap.put("Last Modified By", lastModifiedUser + " on " + lastModifiedTime);
		
		
		//have not add the dept and the team yet
		return retMap;
	}
	
	//NOTE the WAVEProject needs to implement its own set method to make sure the values are set to the correct property fields!!!
	
	public void setProperties(HashMap<String,String> newProps){
		projectDetails.putAll(newProps);
	}
	
	

	@Override
	public void fireIANUpdatedEvent() {
	}

	@Override
	public String getIAN() {
		return projectDetails.get(DB_FIELD_PROJECT_IAN);
	}

	@Override
	public String getName() {
		return projectDetails.get(DB_FIELD_PROJECT_NAME);
	}

	@Override
	public String getID() {
		// The ID is the project name, which updateByProject also uses to match projects.
		return getName();
	}

	public void setName(String projectName){
		projectDetails.put(DB_FIELD_PROJECT_NAME,projectName);
		isInited = true;
	}
	
	/**
	 * WAVEObject method
	 * 
	 * @return Project Object Type
	 */
	@Override
	public String getObjectType() {
		return BTS_TYPE_PROJECT;
	}

	@Override
	public boolean hasIAN() {
		//TODO why do we need this method again? IAN is used to find out the image locking owner, and the code might simply check for null
		if (getIAN()==null) return false;
		if (getIAN().length()==0) return false;
		
		return true;
	}

	@Override
	public void setIAN(String text) {
		projectDetails.put(DB_FIELD_PROJECT_IAN,text);
		isInited = true;
	}

	@Override
	@Deprecated //TODO this function does nothing really
	public boolean updateIAN() {
		
		return false;
	}

	/**
	 * Locked means the locker value is non-null and non-empty; isLocked feeds the "Locked" row of
	 * the viewer map.
	 */
	public boolean isLocked(){
		if (this.getLocker()==null) return false;
		if (this.getLocker().length()==0) return false;
		
		return true;
	}
	
	public String getLocker(){
		return projectDetails.get(DB_FIELD_PROJECT_LOCKER);
	}
	
	public void setLocker(String lockStatus){
		projectDetails.put(DB_FIELD_PROJECT_LOCKER,lockStatus);
		isInited = true;
	}
	
	@Deprecated
	public boolean updateLocker() {
		
		return false;
	}

	/**
	 * True when zVMsystemManager returns no guests for this project name, counting a null list as
	 * none.
	 */
	public boolean isEmpty(){
		List<String> users = zVMsystemManager.getInstance().getGuestsForProject(getName());
		if (users == null || users.size() == 0) return true;
		
		return false;
		
	}
	
	/**
	 * True only when zVMsystemManager reports a non-null count above zero for this project name.
	 */
	public boolean isAssociatedProtoExist(){
		Integer numAssociatedPrototypes = zVMsystemManager.getInstance().getPrototypeNumForProject(getName());
		
		if (numAssociatedPrototypes == null || numAssociatedPrototypes == 0) return false;
		
		return true;
	}
	
	public String getDescription(){
		return projectDetails.get(DB_FIELD_PROJECT_DESCRIPTION);
	}
	
	public void setDescription(String description){
		projectDetails.put(DB_FIELD_PROJECT_DESCRIPTION,description);
		isInited = true;
	}
	
	public String getContactName(){
		return projectDetails.get(DB_FIELD_PROJECT_CONTACT_NAME);
	}
	
	public void setContactName(String contactName){
		projectDetails.put(DB_FIELD_PROJECT_CONTACT_NAME,contactName);
		isInited = true;
	}
	
	public String getContactPhone(){
		return projectDetails.get(DB_FIELD_PROJECT_CONTACT_PHONE);
	}
	
	public void setContactPhone(String contactPhone){
		projectDetails.put(DB_FIELD_PROJECT_CONTACT_PHONE,contactPhone);
		isInited = true;
	}
	
	
	public String getContactEMail(){
		return projectDetails.get(DB_FIELD_PROJECT_CONTACT_EMAIL);
	}
	
	public void setContactEMail(String contactMail){
		projectDetails.put(DB_FIELD_PROJECT_CONTACT_EMAIL,contactMail);
		isInited = true;
	}
	
	public String getTeam(){
		return projectDetails.get(DB_FIELD_PROJECT_TEAM);
	}
	
	public void setTeam(String teamName){
		projectDetails.put(DB_FIELD_PROJECT_TEAM,teamName);
		isInited = true;
	}
	
	public String getDepartment(){
		return projectDetails.get(DB_FIELD_PROJECT_DEPARTMENT);
	}
	
	public void setDepartment(String department){
		projectDetails.put(DB_FIELD_PROJECT_DEPARTMENT,department);
		isInited = true;
	}
	
	public boolean isProjectInited(){
		return isInited;
	}
	
	public String getCreatedByUser(){
		return projectDetails.get(DB_FIELD_PROJECT_CREATE_USER);
	}
	
	public String getCreatedTime(){
		return projectDetails.get(DB_FIELD_PROJECT_CREATE_TIME);
	}
	
	public String getModifiedByUser(){
		return projectDetails.get(DB_FIELD_PROJECT_MODIFIED_USER);
	}
	
	public String getModifiedTime(){
		return projectDetails.get(DB_FIELD_PROJECT_MODIFIED_TIME);
	}
	
	/**
	 * Returns false without changes when both projects are uninitialised, the other's name is
	 * null, or the names differ. Otherwise each field whose value differs by testValues is copied
	 * from proj, and the result is true if any counted field changed.
	 */
	public boolean updateByProject(WAVEProject proj){
		if ((!proj.isProjectInited()) && (!isProjectInited())) return false;
		if ((proj.getName() == null) || (proj.getName() == null)) return false;
		if (!proj.getName().equals(getName())) return false;
		
		boolean hasChanged = false;
		
		if (testValues(getIAN(),proj.getIAN())){
			setIAN(proj.getIAN());
			hasChanged = true;
		}
			
		if (testValues(getContactEMail(),proj.getContactEMail())){
			setContactEMail(proj.getContactEMail());
			hasChanged = true;
		}

		if (testValues(getContactName(),proj.getContactName())){
			setContactName(proj.getContactName());
			hasChanged = true;
		}

		if (testValues(getContactPhone(),proj.getContactPhone())){
			setContactPhone(proj.getContactPhone());
			hasChanged = true;
		}

		// Creation and modification fields have no public setters, so they are written into the
		// map directly.
		if (testValues(getCreatedByUser(),proj.getCreatedByUser())){
			projectDetails.put(DB_FIELD_PROJECT_CREATE_USER,proj.getCreatedByUser());
			hasChanged = true;
		}

		if (testValues(getCreatedTime(),proj.getCreatedTime())){
			projectDetails.put(DB_FIELD_PROJECT_CREATE_TIME,proj.getCreatedTime());
			hasChanged = true;
		}

		if (testValues(getDepartment(),proj.getDepartment())){
			setDepartment(proj.getDepartment());
			hasChanged = true;
		}

		if (testValues(getDescription(),proj.getDescription())){
			setDescription(proj.getDescription());
			hasChanged = true;
		}

		if (testValues(getLocker(),proj.getLocker())){
			setLocker(proj.getLocker());
			hasChanged = true;
		}

		// Modified user and time are copied but do not set hasChanged, so a difference only in
		// these two leaves the result false.
		if (testValues(getModifiedByUser(),proj.getModifiedByUser())){
			projectDetails.put(DB_FIELD_PROJECT_MODIFIED_USER,proj.getModifiedByUser());
		}

		if (testValues(getModifiedTime(),proj.getModifiedTime())){
			projectDetails.put(DB_FIELD_PROJECT_MODIFIED_TIME,proj.getModifiedTime());
		}
		
		if (testValues(getTeam(),proj.getTeam())){
			setTeam(proj.getTeam());
			hasChanged = true;
		}
		
		//what about name? Dont think name matters as long as wave can get the same name
		
		return hasChanged;
	}
	
	/**
	 * Reports whether newValue differs from oldValue, with null handled: "a" then null gives true,
	 * null then "a" gives true, and two nulls or two equal strings give false.
	 */
	private boolean testValues(String oldValue, String newValue){
		if ((oldValue != null) && (!oldValue.equals(newValue))){
			return true;
		}else if ((oldValue == null) && (newValue != null)){
			return true;
		}else return false;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public String getObjectID() {
	
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}
}
