/*
 * Wraps one storage region's database row as a property map tied to a zVMsystem. Getters read
 * either the object's own properties (full ID, directory ID) or common properties. updateObject
 * compares incoming specific and common maps key by key and marks each changed key on a change
 * descriptor. Common updates are written into the map that the owning directory returns for this
 * object type and region DB ID. Free space is stored in the device's own unit, and device type 1
 * decides whether cylinders or FBA blocks are converted.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class DASDRegion extends AbstractZVMObject{
	/**
	 * Keys of the property maps built from a database row; the first two are read through
	 * getProperty and the rest mostly through getCommonProperty.
	 */
	public static final String DB_FIELD_DASD_REGION_ID = "Region_Full_NAme";
	public static final String DB_FIELD_DASD_REGION_DB_ID = "Region_ID";
	public static final String DB_FIELD_DASD_REGION_SYSTEM = "Region_System";
	public static final String DB_FIELD_DASD_REGION_NAME = "Region_Name";
	public static final String DB_FIELD_DASD_REGION_VOLID = "Region_Vol_ID";
	public static final String DB_FIELD_DASD_REGION_GROUP = "Region_Group";
	public static final String DB_FIELD_DASD_REGION_START_CYL = "Region_Start_Cyl";
	public static final String DB_FIELD_DASD_REGION_SIZE = "Region_Size";
	public static final String DB_FIELD_DASD_REGION_FREE_CYL = "Region_Free_Cyl";
	public static final String DB_FIELD_DASD_REGION_MAX_FREE = "Region_Max_Free";
	public static final String DB_FIELD_DASD_REGION_INCONSIST = "Region_Inconsist";
	public static final String DB_FIELD_DASD_REGION_CREATE_USER = "Region_Created_User";
	public static final String DB_FIELD_DASD_REGION_CREATE_TIMESTAMP = "Region_Created_TimeStamp";
	public static final String DB_FIELD_DASD_REGION_UPDATE_USER = "Region_Update_User";
	public static final String DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP = "Region_Update_TimeStamp";
	public static final String DB_FIELD_DASD_REGION_DIRECTORY_ID = "Region_Directory_ID";

	public static final String DASD_REGION_NAME = "REGION_NAME";
	public static final String DASD_REGION_GROUP_NAMES = "REGION_GROUP_NAMES";
	public static final String DASD_REGION_VOLID = "REGION_VOLID";
	public static final String DASD_REGION_DEV_TYPE = "REGION_DEV_TYPE";
	public static final String DASD_REGION_START_CYL = "REGION_START_CYL";
	public static final String DASD_REGION_SIZE = "REGION_SIZE";
	
	/**
	 * Group value for a region spread over several groups; getAllDASDgroup returns null for it
	 * instead of resolving a group.
	 */
	public static final String MULTI_GROUP_REGION = "*MULTI*";	
	
	/**
	 * Mutates the caller's map by adding the system's directory ID before populating, so
	 * getDirectoryID and updateCommonProperty can find the directory later; sys must be non-null
	 * or this line throws.
	 */
	public DASDRegion(HashMap<String, Object> propsFromDB, zVMsystem sys){
		propsFromDB.put(DB_FIELD_DASD_REGION_DIRECTORY_ID, sys.getDirectoryID());
		populateProperties(propsFromDB);
		this.setSystem(sys);
	}
	
	/**
	 * Returns the stored free value in the device's own unit; the cast unboxes, so a missing
	 * property throws NullPointerException and a non-Integer value throws ClassCastException.
	 */
	public int getRegionFreeSizeInUnits(){
		return (int)this.getCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL);
	}
	
	// For device type 1 the free size is held in cylinders, otherwise in FBA blocks
	public int getRegionFreeSizeInCyls(int dasdType){
		// The stored value is in cylinders only for device type 1; for any other type it is a
		// block count converted through WAVEconv.
		int regionFreeSize = (int)this.getCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL);
		if (dasdType == 1){
			return regionFreeSize;
		}else{
			return WAVEconv.convFBA2Cyl(regionFreeSize);
		}
	}
	
	/**
	 * Inverse of the cylinder getter: type 1 converts stored cylinders to blocks, any other type
	 * returns the stored blocks unchanged.
	 */
	public int getRegionFreeSizeInBlks(int dasdType){
		int regionFreeSize = (int)this.getCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL);
		if (dasdType == 1){
			return WAVEconv.convCyl2FBA(regionFreeSize);
		}else{
			return regionFreeSize;
		}
	}
	
	/**
	 * Writes to the same key the free-size getters read, so the value must be in the device's unit
	 * (cylinders for type 1, blocks otherwise) despite the method name.
	 */
	public void setFreeCyls(int size){
		this.setCommonProperty(DB_FIELD_DASD_REGION_FREE_CYL, size);		
	}
	
	/**
	 * Same key style and unit rule as the free-size getter, with the same unboxing failures on a
	 * missing value.
	 */
	public int getRegionMaxFreeExtentInUnits(){
		return (int)this.getCommonProperty(DB_FIELD_DASD_REGION_MAX_FREE);
	}

	@Override
	public String getID() {
		// Read from the object's own properties, not the common ones, so a common-property update
		// never changes it.
		return (String)this.getProperty(DB_FIELD_DASD_REGION_ID);
	}

	@Override
	public String getName() {
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_NAME);
	}
	
	/**
	 * Null becomes an empty string, so callers such as getAllDASDgroup can compare with equals
	 * without a null check.
	 */
	public String getRegionGroup(){
		String regionGroup = (String)this.getCommonProperty(DB_FIELD_DASD_REGION_GROUP);
		if (regionGroup == null){
			return ("");
		}else{
			return (regionGroup);
		}
	}
	
	public String getRegionVolid(){
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_VOLID);
	}
	
	/**
	 * Only the argument is trimmed; stored entries are compared exactly and case-sensitively.
	 */
	public boolean isAssosciatedWithVolid(String volid){
		if ((volid == null) || (volid.length() == 0)){
			return false;
		}else{
			volid = volid.trim();
		}
		String regionVol = this.getRegionVolid();
		if ((regionVol == null) || (volid.length() == 0)){
			return false;
		}else{
			// The stored value is a semicolon-separated list; for example "VOL001;VOL002" with
			// argument " VOL002 " trims to VOL002, matches the second entry and returns true,
			// while "VOL00" matches none and returns false.
			String[] regionVolids = regionVol.split(";");
			for (int currRegionVolidIndex = 0; currRegionVolidIndex < regionVolids.length; currRegionVolidIndex++){
				if (volid.equals(regionVolids[currRegionVolidIndex])){
					return true;
				}
			}
		}
		return false;		
	}
	
	public void setRegionVolid(String regionVolid){
		this.setCommonProperty(DB_FIELD_DASD_REGION_VOLID, regionVolid);
	}
	
	public int getRegionStartUnit(){
		return (int)this.getCommonProperty(DB_FIELD_DASD_REGION_START_CYL);
	}
	
	public int getRegionSizeInUnits(){
		return (int)this.getCommonProperty(DB_FIELD_DASD_REGION_SIZE);
	}

	@Override
	public boolean isInconsistant() {
		// Unboxing cast: a missing inconsistency flag throws NullPointerException.
		return (boolean)this.getCommonProperty(DB_FIELD_DASD_REGION_INCONSIST);
	}

	@Override
	public String getCreateUser() {
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_CREATE_USER);
	}

	@Override
	public String getCreateTimeStamp() {
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_CREATE_TIMESTAMP);
	}

	@Override
	public void setCreate() {
	}

	@Override
	public String getLastModifiedUser() {
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_UPDATE_USER);
	}

	@Override
	public String getLastModifiedTimeStamp() {
		return (String)this.getCommonProperty(DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP);
	}

	@Override
	public void setUpdate() {
	}

	@Override
	public Object clone() {
		// The copy shares the system, and its constructor writes the directory ID into whatever
		// map getAllProperties returns.
		return new DASDRegion(this.getAllProperties(),this.getSystem());
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		return null;
	}

	@Override
	public int getTypeForViewer() {
		return 0;
	}

	@Override
	public String getTypeForBTSRequets() {
		// The string also serves as the object type when updateCommonProperty asks the directory
		// for this region's common properties.
		return "zVMDASDRegion";
	}

	public Integer getDBID() {
		return (Integer)this.getCommonProperty(DASDRegion.DB_FIELD_DASD_REGION_DB_ID);
	}
	
	
	/**
	 * Returns a one-element list when the group name resolves, and null both for a multi-group
	 * region and when the system has no group of that name; an empty group name is passed to the
	 * lookup as is.
	 */
	public List<DASDGroup> getAllDASDgroup(){
		List <DASDGroup> outGroup = new ArrayList<DASDGroup>();
		String grpName = this.getRegionGroup();
		if (!MULTI_GROUP_REGION.equals(grpName)){
			DASDGroup currGRP = this.getSystem().getDASDGroupByName(grpName);
			if (currGRP == null)
				return null;
			outGroup.add(currGRP);
			return (outGroup);
		}
		return (null);
	}
	
	/**
	 * A null group list counts as unlocked; otherwise returns true as soon as any listed group
	 * reports a lock.
	 */
	public boolean isDASDgroupLocked(){
		List<DASDGroup> outGroup = getAllDASDgroup();
		if (outGroup == null)
			return false;      
      Iterator<DASDGroup> iGroup = outGroup.iterator();
      while (iGroup.hasNext()){
         DASDGroup currGroup = iGroup.next();
         if (currGroup.isLocked())
        	 return true;
      }
      return false;
	}	
	
	@Override
	public String getLocker(){
		return "";
	}

	@Override
	public void setLocker(String locker){
	}
	
	@Override
	public boolean updateLocker() {
		return true;
	}

	@Override
	public boolean hasIAN(){
		return false;
	}
	
	@Override
	public String getIAN(){
		return "";
	}
	
	@Override
	public void setIAN(String ian){
	}
	
	@Override
	public boolean updateIAN(){
		return true;
	}

	@Override
	public String getENQname() {
		return "";
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor wAVEObjectChangeDescriptor) {
	}
	
	/**
	 * The two identity keys go through updateProperty against specificProps and flag a specific
	 * change; every other key goes through updateCommonProperty against commonProps and flags a
	 * common direct change. Each changed key is also recorded with setPropertyUpdated.
	 */
	public void updateObject(WAVEObjectChangeDescriptor wAVEObjectChangeDescriptor, HashMap<String, Object> commonProps, HashMap<String, Object> specificProps) {
		if(this.updateProperty(specificProps, DASDRegion.DB_FIELD_DASD_REGION_ID)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_ID);
			wAVEObjectChangeDescriptor.setSpecificPropertyChanged();
		}
		
		if(this.updateProperty(specificProps, DASDRegion.DB_FIELD_DASD_REGION_DB_ID)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_DB_ID);
			wAVEObjectChangeDescriptor.setSpecificPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_NAME)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_NAME);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}

		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_VOLID)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_VOLID);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_GROUP)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_GROUP);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}

		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_START_CYL)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_START_CYL);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_SIZE)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_SIZE);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_FREE_CYL)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_FREE_CYL);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_MAX_FREE)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_MAX_FREE);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_INCONSIST)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_INCONSIST);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_CREATE_USER)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_CREATE_USER);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
		
		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_CREATE_TIMESTAMP)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_CREATE_TIMESTAMP);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}

		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_UPDATE_USER)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_UPDATE_USER);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}

		if(this.updateCommonProperty(commonProps, DASDRegion.DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP)){
			wAVEObjectChangeDescriptor.setPropertyUpdated(DASDRegion.DB_FIELD_DASD_REGION_UPDATE_TIMESTAMP);
			wAVEObjectChangeDescriptor.setCommonDirectPropertyChanged();
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changeHandler) {
	}

	@Override
	public void unRegisterChangeHandler(
			WAVEObjectChangeHandler changeHandler) {
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public Integer getDirectoryID() {
		// Set by the constructor from the system, so it is present on every instance built through
		// it.
		return (Integer)this.getProperty(DASDRegion.DB_FIELD_DASD_REGION_DIRECTORY_ID);
	}

	@Override
	protected boolean updateCommonProperty(
			HashMap<String, Object> commonProps, String fieldName) {
		// Without a directory for this region's ID nothing is compared or stored, and the field is
		// reported unchanged.
		zVMDirectory dirObj = zVMDirectoryManager.getInstance().getDirectoryByID(this.getDirectoryID());
		if (dirObj == null){
			return false;
		}
		// The region's DB ID is turned into a string with toString, so a missing DB ID throws
		// NullPointerException here.
		HashMap<String, Object> currentCommonProps = dirObj.getCommonPropertiesForObject(this.getTypeForBTSRequets(), this.properties.get(DASDRegion.DB_FIELD_DASD_REGION_DB_ID).toString());
		Object newVal = commonProps.get(fieldName);
		Object currVal = currentCommonProps.get(fieldName);
		// Both null means no change; a non-null current value differing from the new one
		// (including a new null) is replaced and reported; a null current value with a non-null
		// new one is stored and reported. For example, current 120 and new 118 store 118 and
		// return true.
		if ((currVal == null) && (newVal == null)){
			return false;
		}else{
			if (currVal != null){
				if(!currVal.equals(newVal)){
					currentCommonProps.put(fieldName, newVal);
			   		return true;
				}else{
					return false; 
				}
			}else{
				currentCommonProps.put(fieldName, newVal);
		   		return true;
			}
		}
	}

	@Override
	protected String getCommonDBIDFieldName() {
		// Names the key that holds this region's DB ID, the same key updateCommonProperty uses to
		// select the directory's common properties.
		return DASDRegion.DB_FIELD_DASD_REGION_DB_ID;
	}

	@Override
	public void refreshObjectIndirectProps(
			WAVEObjectChangeDescriptor wAVEObjectChangeDescriptor) {
	}
}
