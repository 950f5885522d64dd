/*
 * Describes one change to a managed object as a string map keyed by TYPE, ID, MANAGER, CHANGE_TYPE
 * and any other property name. Alongside the map it keeps a list of property names marked as
 * updated, a reference to the changed object, and a bit field that classifies the kind of property
 * change. The setters and getters for the fixed keys all read and write that one map, so a
 * descriptor built from a caller's map shares that map with the caller. The static conversion
 * method turns a type name string into one of the short OBJECT_TYPE codes. Within this class the
 * change-kind bits are only ever ORed in, so once set they stay set for the life of the
 * descriptor.
 */
package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Acme Systems.")  
public class WAVEObjectChangeDescriptor
{
	
	/**
	 * These are reserved keys in the change map, and setObjectProperty writes to the same key
	 * space, so a property named TYPE, ID, MANAGER or CHANGE_TYPE overwrites the matching entry.
	 */
	public static final String OBJECT_TYPE="TYPE";
	public static final String OBJECT_ID="ID";
	public static final String OBJECT_MANAGER ="MANAGER";
	public static final String OBJECT_PROCESSED_NAME ="PROCESSED_NAME";
	public static final String CHANGE_TYPE="CHANGE_TYPE";
	/**
	 * setChangeType stores only these three codes and rejects every other value.
	 */
	public static final String CHANGE_TYPE_ADD="A";
	public static final String CHANGE_TYPE_DELETE="D";
	public static final String CHANGE_TYPE_UPDATE="U";
	/**
	 * These values are stored under MANAGER, and WAVEProcessedChangeDescriptor treats
	 * MANAGER_SYSTEM specially when it builds a display name.
	 */
	public static final String MANAGER_SCRIPT="SCRIPT";
	public static final String MANAGER_WAVE_USER="WUSER";
	public static final String MANAGER_WAVE_USER_PROFILE="WUSERPROF";
	public static final String MANAGER_REPORT="REPORT";
	public static final String MANAGER_CPC="CPC";
	public static final String MANAGER_SYSTEM="SYS";
	public static final String MANAGER_PROJECTS="PROJ";
	public static final String MANAGER_REAL_DEVICE="RealDevice";
	public static final String MANAGER_DEVICE_POOL="DevicePool";
	public static final String MANAGER_MANGED_ENTITY="ManagedEntity";
	public static final String MANAGER_VNS="VNS";
	public static final String MANAGER_GUEST_ATTRIBUTE="GuestAttribute";
	public static final String MANAGER_DIRECTORY = "Directory";
	public static final String MANAGER_FCP = "FCP";
	public static final String MANAGER_LINUX_REPO = "LinuxRepo";
	public static final String MANAGER_VM_ACCOUNT = "VMAccount";
	public static final String MANAGER_AGC_MANAGER = "AGCManager";
	
	public static final int CHANGE_PROP_TYPE_SPECIFIC = 0x0001; // this is a check on whether a change is a specific property (such as name) or property type specific (such as LAN type field change) 
	public static final int CHANGE_PROP_TYPE_COMMON_INDIRECT= 0x0002; // this is a check on whether a change is a specific property (such as name) or property type specific (such as LAN type field change) 
	public static final int CHANGE_PROP_TYPE_COMMON_DIRECT= 0x0004; // this is a check on whether a change is a specific property (such as name) or property type specific (such as LAN type field change) 
	
	/**
	 * The field starts with no bits set, and setChangedPropertiesTypeField explains how bits are
	 * merged into it.
	 */
	protected int changePropTypeField = 0x0000; // this is a 32 bits field to represent possibility of multiple types of changes
	
	/**
	 * These are the numeric codes returned by convertBTSObjectTypeToCDObjectType, and they run
	 * consecutively from 0 to 29.
	 */
	public static final short OBJECT_TYPE_CPC = 0;
	public static final short OBJECT_TYPE_SYSTEM = 1;
	public static final short OBJECT_TYPE_WAVE_USER = 2;
	public static final short OBJECT_TYPE_WAVE_PARAM = 3;
	public static final short OBJECT_TYPE_WAVE_PROJECT = 4;
	public static final short OBJECT_TYPE_DEVICE_POOL = 5;
	public static final short OBJECT_TYPE_WAVE_USER_SCRIPT = 6;
	public static final short OBJECT_TYPE_REPORT = 7;
	public static final short OBJECT_TYPE_VM_GUEST = 8;
	public static final short OBJECT_TYPE_VM_CONNECTION = 9;
	public static final short OBJECT_TYPE_GLAN = 10;
	public static final short OBJECT_TYPE_VSWITCH = 11;
	public static final short OBJECT_TYPE_PROTOTYPE = 12;
	public static final short OBJECT_TYPE_DASD_GROUP = 13;
	public static final short OBJECT_TYPE_DASD_VOLUME = 14;
	public static final short OBJECT_TYPE_REAL_DEVICE = 15;
	public static final short OBJECT_TYPE_SITE_DEFINED_GROUP = 16;
	public static final short OBJECT_TYPE_MANAGED_ENTITY = 17;
	public static final short OBJECT_TYPE_VNS = 18;
	public static final short OBJECT_TYPE_DASD_REGION = 19;
	public static final short OBJECT_TYPE_GUEST_ATTRIB = 20;
	public static final short OBJECT_TYPE_DIRECTORY = 21;
	public static final short OBJECT_TYPE_FCP_VOLUME = 22;
	public static final short OBJECT_TYPE_FCP_CONNECTION = 23;
	public static final short OBJECT_TYPE_FCP_TARGET_WWPN = 24;
	public static final short OBJECT_TYPE_VM_PROFILE = 25;
	public static final short OBJECT_TYPE_LINUX_REPOSITORY = 26;
	public static final short OBJECT_TYPE_WAVE_USER_PROFILE = 27;
	public static final short OBJECT_TYPE_VM_ACCOUNT = 28;
	public static final short OBJECT_TYPE_AGC = 29;
	
	
	/**
	 * This is one more than the highest code, so it equals the number of codes and can size an
	 * array indexed by code.
	 */
	public static final short OBJECT_TYPE_MAX = 30;
	
	
	
	/**
	 * Maps a type name to its OBJECT_TYPE code by exact, case-sensitive comparison, with the
	 * literal tested first so a null argument simply matches nothing. For example, "zVMLAN" gives
	 * 10 and "zVMUser" gives 8. Codes 3, 7, 19 and 20 have no input string here, so this method
	 * never returns them.
	 */
	public static short convertBTSObjectTypeToCDObjectType(String BTSObjectType)
	{
	    if("zVMCPC".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC;
	    if("zVMSystem".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM;
	    if("WaveUser".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER;
	    if("WaveUserProfile".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE;
	    if("WAVEProject".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT;
	    if("zVMDevicePool".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL;
	    if("WAVEScript".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT;
	   	    if("zVMUser".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST;
	    if("zVMVirtualNetworkConnection".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_CONNECTION;
	    if("zVMLAN".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN;
	    if("zVMVSwitch".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VSWITCH;
	   
	    if("zVMPrototype".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE;
	    
	    if("zVMDASDGroup".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP;
	    
	    if("zVMDASDVolume".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME;
	    
	    if("zVMRealDevice".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE;
	    
	    if("zVMUserGroup".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP;
	    
	    if("ManagedEntity".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY;
	    
	    if("VNS".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS;
	    
	    if("zVMDirectory".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_DIRECTORY;
	    
	    if("zVMFCPVolume".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_VOLUME;
	    
	    if("zVMFCPConnection".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_CONNECTION;
	    
	    if("FCPTargetWWPN".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_TARGET_WWPN;
	    
	    if("zVMProfile".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_PROFILE;
	    if("LinuxRepository".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_LINUX_REPOSITORY;
	    
	    if("zVMAccount".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT;
	    
	    if("AGCEntry".equals(BTSObjectType))
	    	return WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC;
	    	    
	    // Any unrecognised name, including null or a name with different capitalisation, yields
	    // -1, which lies below every valid code.
	    return -1;
	}
	
	/**
	 * The map holds both the fixed fields and arbitrary object properties, and it is shared by
	 * reference when passed to the constructor.
	 */
	protected HashMap<String,String> change;
    protected ArrayList<String> updatedProperties = new ArrayList<String>(); // maintains list of properties which are changed for this object.
    /**
     * This reference is set independently of the map, and nothing in this class keeps it
     * consistent with TYPE or ID.
     */
    protected WAVEUpdatableObject changedObject;
    
    
	/**
	 * Keeps the caller's map rather than copying it, so setter calls here are visible to the
	 * caller and the caller's changes are visible here. A null map makes every map access throw
	 * NullPointerException.
	 */
	public WAVEObjectChangeDescriptor(HashMap<String, String> change)
	{
		super();
		this.change = change;
	}
	/**
	 * The map starts empty, so every getter returns null until the matching setter has run.
	 */
	public WAVEObjectChangeDescriptor()
	{
		change = new HashMap<String,String>();
	}
	   
    public void setChangedObject( WAVEUpdatableObject changedObject )
    {
    	this.changedObject = changedObject;
    }
    public WAVEUpdatableObject getChangedObject()
    {
    	 return changedObject;
    }

	public void setObjectType(String objectType) {
		change.put(OBJECT_TYPE, objectType);
	}
	public void setObjectID(String objectID) {
		change.put(OBJECT_ID, objectID);
	}
	public void setObjectManager(String manager) {
		change.put(OBJECT_MANAGER, manager);
	}

	/**
	 * A null name is ignored. A null value is stored, because HashMap allows null values, and it
	 * then reads back exactly like an absent key.
	 */
	public void setObjectProperty(String propName, String propValue) {
		if( propName != null )
			change.put(propName, propValue);
	}
	
	/**
	 * A null name returns null without querying the map.
	 */
	public String getObjectProperty(String propName) {
        if( propName != null )
            return change.get(propName);
        return null;
    }
	
	public String getObjectManager() {
		return change.get(OBJECT_MANAGER);
	}
	
	public String getObjectType() {
		return change.get(OBJECT_TYPE);
	}
	
	public String getObjectID() {
		return change.get(OBJECT_ID);
	}
	public String getChangeType()
	{
		return change.get(CHANGE_TYPE);
	}
	/**
	 * Stores the type only when it is exactly "A", "D" or "U". Anything else, including null or a
	 * lowercase code, is logged at level 3 and leaves any previous change type in place.
	 */
	public void setChangeType(String type)
	{
		if ( ( CHANGE_TYPE_ADD.equals( type )) ||
			 ( CHANGE_TYPE_DELETE.equals(type)) || 
			 ( CHANGE_TYPE_UPDATE.equals(type)))
		{
			change.put(CHANGE_TYPE, type);
		}
		else
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Invalid change type., type = "+type, 3);
		}	
	}

	/**
	 * Appends without checking for duplicates, so marking the same property twice stores it twice
	 * and counts twice in getNumberOfPropertiesChanged. Null names are skipped.
	 */
	public void setPropertyUpdated( String property )
	{
		if( property != null )
			updatedProperties.add(property);
	}
	public boolean isPropertyUpdated(String property)
	{
		if ( property != null )
		{
			return updatedProperties.contains(property);
		}
		else
			return false;
	}

	/**
	 * Returns the live list rather than a copy, so edits made by the caller change this
	 * descriptor's record.
	 */
	public ArrayList<String> getChangedProperties()
	{
		return this.updatedProperties;
	}
	
	/**
	 * Replaces the list reference outright, so later setPropertyUpdated calls append to the list
	 * the caller passed in.
	 */
	public void setChangedProperties(ArrayList<String> updatedProperties)
	{
		this.updatedProperties = updatedProperties;
	}
	
	public int getNumberOfPropertiesChanged()
	{
		return this.updatedProperties.size();
	}
	
	public int getChangedPropertiesTypeField()
	{
		return this.changePropTypeField;
	}
	
	/**
	 * Merges only the three known bits from the argument into the field with OR and never clears
	 * any bit. For example, 0x0005 sets SPECIFIC and COMMON_DIRECT, and a following call with
	 * 0x0002 adds COMMON_INDIRECT, giving 0x0007. Other bits, such as 0x0008, are ignored.
	 */
	public void setChangedPropertiesTypeField(
			int newFieldValue)
	{
		if ((newFieldValue & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC)
		{
			changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC;
		}

		if ((newFieldValue & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT)
		{
			changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT;
		}

		if ((newFieldValue & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT)
		{
			changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT;
		}
	}
	
	/**
	 * Each test masks a single bit, so several of these can be true at the same time.
	 */
	public boolean isSpecificPropertyChanged()
	{
		return ((changePropTypeField & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC);
	}
	
	public boolean isCommonDirectPropertyChanged()
	{
		return ((changePropTypeField & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT);
	}

	public boolean isCommonIndirectPropertyChanged()
	{
		return ((changePropTypeField & WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT) == WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT);
	}
	
	/**
	 * Each of these setters adds one bit, and no method in this class removes a bit once it is
	 * set.
	 */
	public void setSpecificPropertyChanged()
	{
		changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_SPECIFIC;
	}
	
	public void setCommonDirectPropertyChanged()
	{
		changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_DIRECT;
	}

	public void setCommonIndirectPropertyChanged()
	{
		changePropTypeField = changePropTypeField | WAVEObjectChangeDescriptor.CHANGE_PROP_TYPE_COMMON_INDIRECT;
	}

	
}
