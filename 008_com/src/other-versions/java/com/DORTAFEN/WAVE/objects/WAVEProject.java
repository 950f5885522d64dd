/*
 * Keeps a project's database fields in a string map keyed by the DB_FIELD column names, with typed
 * getters and setters over that map and an isInited flag that the map constructor and every
 * single-field setter raise. Viewers get a formatted, ordered summary, and updateByProject merges
 * another project with the same name field by field and reports whether tracked fields changed.
 * Guest and prototype counts come from the zVMsystemManager singleton, and IAN updates are
 * announced through ProjectManager. Change-handler registration, updateObject and
 * refreshObjectIndirectProps do nothing, and the deprecated update methods return false.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WAVEProject implements WAVEIANInterface,WAVEUpdatableObject,ProvidesPropertiesFroViewer{

	/**
	 * Object type string returned by getObjectType.
	 */
	public static final String BTS_TYPE_PROJECT ="WAVEProject";
	
	public static final String NO_PROJ_ASSIGNED_STR = "No Project Assigned";
	public static final String DB_FIELD_PROJECT_NAME = "Site_Project_Name";
	public static final String DB_FIELD_PROJECT_DESCRIPTION = "Site_Project_Description";
	public static final String DB_FIELD_PROJECT_CONTACT_NAME = "Site_Project_Contact_Name";
	public static final String DB_FIELD_PROJECT_CONTACT_PHONE = "Site_Project_Phone";
	public static final String DB_FIELD_PROJECT_CONTACT_EMAIL = "Site_Project_Email";
	public static final String DB_FIELD_PROJECT_TEAM = "Site_Project_Team";
	public static final String DB_FIELD_PROJECT_DEPARTMENT = "Site_Project_Department";
	public static final String DB_FIELD_PROJECT_CREATE_USER = "Site_Project_Create_User";
	public static final String DB_FIELD_PROJECT_CREATE_TIME = "Site_Project_Create_Time";
	public static final String DB_FIELD_PROJECT_MODIFIED_USER = "Site_Project_Update_User";
	public static final String DB_FIELD_PROJECT_MODIFIED_TIME = "Site_Project_Update_Time";
	public static final String DB_FIELD_PROJECT_IAN = "Site_Project_Ian";
	public static final String DB_FIELD_PROJECT_LOCKER = "Site_Project_Locker";
	
	
	/**
	 * Backing store for every property; a key that was never set reads as null through the
	 * getters.
	 */
	private HashMap<String,String> projectDetails = new HashMap<String,String>();
	
	/**
	 * Becomes true once the map constructor receives a non-null map or any single-field setter
	 * runs; the no-arg constructor and setProperties leave it unchanged.
	 */
	private boolean isInited = false;
	
	public WAVEProject(){
		
	}
	
	public WAVEProject(HashMap<String,String> projMap){
		// A null map leaves the project empty and uninitialised instead of reaching putAll.
		if (projMap != null){
			projectDetails.putAll(projMap);
			isInited = true;
		}
	}
	
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String,Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("Name", getName());
		
		// Shows Yes whenever the locker field holds non-empty text, as decided by isLocked.
		retMap.put("Locked", isLocked()?"Yes":"No");
		retMap.put("Contact Name", getContactName());
		retMap.put("Contact Phone", getContactPhone());
		retMap.put("Contact Email", getContactEMail());
		
		String createdByUser = getCreatedByUser();
		String createdByTime = getCreatedTime();
		String lastModifiedUser = getModifiedByUser();
		String lastModifiedTime = getModifiedTime();
		// Each missing audit value is replaced by N/A on its own, so a project with only a
		// creating user of admin renders Created By as "admin on N/A".
		if (getCreatedByUser() == null)
			createdByUser = "N/A";
		if (getCreatedTime() == null)
			createdByTime = "N/A";
		if (getModifiedByUser() == null)
			lastModifiedUser = "N/A";
		if (getModifiedTime() == null)
			lastModifiedTime = "N/A";
		
		retMap.put("Created By",createdByUser+" on "+createdByTime);
		retMap.put("Last Modified By",lastModifiedUser+" on "+lastModifiedTime);
		return retMap;
	}

	/**
	 * Merges the given entries over existing ones without raising isInited; passing null makes
	 * putAll throw a NullPointerException.
	 */
	public void setProperties(HashMap<String,String> newProps){
		projectDetails.putAll(newProps);
	}
	
	
	@Override
	public void fireIANUpdatedEvent() {
		//tell the manager to fire the event
		ProjectManager.getInstance().fireIANEvent(this);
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
		// The project name doubles as its ID, so two projects with equal names share an ID.
		return getName();
	}
	public void setName(String projectName){
		projectDetails.put( DB_FIELD_PROJECT_NAME, projectName);
		
		isInited = true;
	}
	
	@Override
	public String getObjectType() {
		return BTS_TYPE_PROJECT;
	}

	@Override
	public boolean hasIAN() {
		// An IAN counts only when present and non-empty; both a missing value and a zero-length
		// string yield false.
		if (getIAN() == null)
			return false;
		if (getIAN().length() == 0)
			return false;
		return true;
	}

	@Override
	public void setIAN(String text) {
		projectDetails.put(DB_FIELD_PROJECT_IAN, text);
		isInited = true;
	}
	@Deprecated
	@Override
	public boolean updateIAN() {
		// Kept for the interface; it changes nothing and always reports false.
		return false;
	}
	
	
	public boolean isLocked(){
		// A project is locked whenever the locker field holds any non-empty text; the content
		// itself is not examined.
		if (getLocker() == null)
			return false;
		if (getLocker().length() == 0)
			return false;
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
	public boolean updateLocker(){
		return false;
	}
	
	public boolean isEmpty(){
		// Looks up the guests under this project's name; a null result and an empty list both mean
		// the project has no guests.
		List<String> users = zVMsystemManager.getInstance().getGuestsForProject(getName());
		if (users == null)
			return true;
		if (users.size() == 0)
			return true;
		
		return false;
	}
	public boolean isAssociatedProtoExist(){
		// Returns true only when the manager reports a non-null, non-zero prototype count for this
		// project's name.
		Integer numAssociatedPrototypes = zVMsystemManager.getInstance().getPrototypeNumForProject(getName());
		if (numAssociatedPrototypes == null)
			return false;
		if (numAssociatedPrototypes.intValue() == 0)
			return false;
		else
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

	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor descriptor){
		//do nothing
		return;
	}
	public String getCreatedByUser(){
		return projectDetails.get(DB_FIELD_PROJECT_CREATE_USER);
	}
	public String getCreatedTime()
	{
		return projectDetails.get(DB_FIELD_PROJECT_CREATE_TIME);	
	}
	public String getModifiedByUser(){
		return projectDetails.get(DB_FIELD_PROJECT_MODIFIED_USER);
	}
	public String getModifiedTime(){
		return projectDetails.get(DB_FIELD_PROJECT_MODIFIED_TIME);
	}
	
	public boolean updateByProject(WAVEProject proj){ //don't update project name....
		// Merging proceeds if at least one of the two projects has been initialised; otherwise
		// nothing is compared and false is returned.
		if (proj.isProjectInited() || isProjectInited()){
			if (proj.getName()==null || proj.getName() == null)
				return false; //ok - something is wrong!
			// Only a project with the same name is merged; if this project has no name, equals
			// returns false here and nothing is copied.
			if (proj.getName().equals(getName()) == false)
				return false;
			
			// Each field that testValues reports as different is copied from proj, so a null in
			// proj overwrites a set value here: an old phone of "123" and a new null copies null
			// and sets hasChanged.
			boolean hasChanged = false;
			if (testValues(getIAN(),proj.getIAN())){ setIAN(proj.getIAN()); hasChanged = true; };
			if (testValues(getContactEMail(),proj.getContactEMail())){ setContactEMail(proj.getContactEMail());hasChanged = true; };
			if (testValues(getContactName(),proj.getContactName())){setContactName(proj.getContactName());hasChanged = true;};
			if (testValues(getContactPhone(),proj.getContactPhone())){setContactPhone(proj.getContactPhone());hasChanged = true;};
			// Creation fields have no setters, so they are written straight into the map and do
			// not raise isInited themselves.
			if (testValues(getCreatedByUser(),proj.getCreatedByUser())) {projectDetails.put(DB_FIELD_PROJECT_CREATE_USER, proj.getCreatedByUser());hasChanged = true;};
			if (testValues(getCreatedTime(),proj.getCreatedTime())) {	projectDetails.put(DB_FIELD_PROJECT_CREATE_TIME, proj.getCreatedTime()); hasChanged = true;};
			if (testValues(getDepartment(),proj.getDepartment())){ setDepartment(proj.getDepartment());hasChanged = true;};
			if (testValues(getDescription(),proj.getDescription())){setDescription(proj.getDescription());hasChanged = true;};
			if (testValues(getLocker(),proj.getLocker())){setLocker(proj.getLocker());hasChanged = true;};
			// Modified user and time are copied like the other fields but do not set hasChanged,
			// so a difference only in these two fields still returns false.
			if (testValues(getModifiedByUser(),proj.getModifiedByUser())){projectDetails.put(DB_FIELD_PROJECT_MODIFIED_USER, proj.getModifiedByUser());};
			if (testValues(getModifiedTime(),proj.getModifiedTime())){projectDetails.put(DB_FIELD_PROJECT_MODIFIED_TIME, proj.getModifiedTime());};
			if (testValues(getTeam(),proj.getTeam())){setTeam(proj.getTeam());hasChanged = true;};
			
			return hasChanged;
			
		}
		return false;
	}
	private boolean testValues(String oldValue,String newValue){
		// True when the values differ: either old is non-null and not equal to new (including a
		// null new), or old is null and new is not; for example ("a","b") gives true, while
		// ("a","a") and (null,null) give false.
		return oldValue != null && oldValue.equals(newValue) == false || ((oldValue == null) && (newValue != null));
	}
	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changehandler) {
		// do nothing		
	}
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changehandler) {
		
	}
	@Override
	public String getObjectID() {
		// Returns null for the object ID, while getID returns the project name.
		return null;
	}
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
}
