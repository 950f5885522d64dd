/*
 * Describes one change event on a WAVEUpdatableObject. It holds a string map for type, ID,
 * manager, change type and any extra properties, a list of updated property names, a bitfield of
 * changed property categories, and a list of changed objects. Batch events also carry object names
 * and a nested map that holds a vector of values for each property of each object. Producers such
 * as WAVEUserScript.updateObject call setPropertyUpdated, and consumers query the same descriptor
 * afterwards. The two convert methods flatten the nested map into one property map per object.
 */
package com.DORTAFEN.WAVE.Sync;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * A WAVEObjectChangeDescriptor contains the change description that took place in a WAVEObject/WAVEUpdatableObject.
 * 
 * The general structure of the descriptor is a hash map obtained into a functional hash map by the subclasses.
 * Here, only the general methods and fields are defined.
 * 
 * The Individual sub classes should define / setup their own probing syntax or fields.
 * 
 */
@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2015. "
		+ " All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Northwind Systems.")
public class WAVEObjectChangeDescriptor {

	/**
	 * Reserved keys in the change map; the dedicated getters and setters read and write these
	 * entries.
	 */
	public static final String OBJECT_TYPE = "TYPE";
	public static final String OBJECT_ID = "ID";
	
	public static final String OBJECT_SYSTEM = "System";
	public static final String OBJECT_MANAGER = "MANAGER";
	public static final String OBJECT_PROCESSED_NAME = "PROCESSED_NAME";
	public static final String CHANGE_TYPE = "CHANGE_TYPE";

	/**
	 * The only values setChangeType accepts; the BA, BD and BU batch types go with objectNames and
	 * the nested change map.
	 */
	public static final String CHANGE_TYPE_ADD = "A";
	public static final String CHANGE_TYPE_DELETE = "D";
	public static final String CHANGE_TYPE_UPDATE = "U";
	public static final String CHANGE_TYPE_BATCH_ADD = "BA";
	public static final String CHANGE_TYPE_BATCH_DELETE = "BD";
	public static final String CHANGE_TYPE_BATCH_UPDATE = "BU";

	/**
	 * Manager codes stored under OBJECT_MANAGER; setObjectManager stores any string without
	 * checking it against this list.
	 */
	public static final String MANAGER_SCRIPT = "SCRIPT";
	public static final String MANAGER_WAVE_USER = "WUSER";
	public static final String MANAGER_WAVE_USER_PROFILE = "WUSERPROF";
	public static final String MANAGER_REPORT = "REPORT";
	public static final String MANAGER_CPC = "CPC";
	public static final String MANAGER_SYSTEM = "SYS";
	public static final String MANAGER_PROJECTS = "PROJ";
	public static final String MANAGER_REAL_DEVICE = "RealDevice";
	public static final String MANAGER_DEVICE_POOL = "DevicePool";
	public static final String MANAGER_MANGED_ENTITY = "ManagedEntity";
	public static final String MANAGER_VNS = "VNS";
	public static final String MANAGER_GUEST_ATTRIBUTE = "GuestAttribute";
	public static final String MANAGER_DIRECTORY = "Directory";
	public static final String MANAGER_FCP = "FCP";
	public static final String MANAGER_LINUX_REPO = "LinuxRepo";
	public static final String MANAGER_VM_ACCOUNT = "VMAccount";
	public static final String MANAGER_AGC_MANAGER = "AGCManager";

	/**
	 * Distinct single bits, so they can be combined with OR in changePropTypeField; the field
	 * starts at 0, meaning no category has changed.
	 */
	public static final int CHANGE_PROP_TYPE_SPECIFIC = 0x0001;
	public static final int CHANGE_PROP_TYPE_COMMON_INDIRECT = 0x0002;
	public static final int CHANGE_PROP_TYPE_COMMON_DIRECT = 0x0004;

	protected int changePropTypeField = 0x0000;

	// CD object types
	public static final short OBJECT_TYPE_CPC = 0;
	/**
	 * Codes run from 0 to 29 with no gaps, and OBJECT_TYPE_MAX is one past the highest. Codes 3,
	 * 7, 19 and 20 are never returned by convertBTSObjectTypeToCDObjectType.
	 */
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
	public static final short OBJECT_TYPE_MAX = 30;

	/**
	 * Exact, case-sensitive matching; because each literal calls equals, a null argument is
	 * handled and falls through to -1. For example, "WAVEScript" (the value
	 * WAVEUserScript.getObjectType returns) maps to 6, and any unlisted string gives -1.
	 */
	public static short convertBTSObjectTypeToCDObjectType(
			String BTSObjectType) {

		if ("zVMCPC".equals(BTSObjectType)) {
			return OBJECT_TYPE_CPC;
		} else if ("zVMSystem".equals(BTSObjectType)) {
			return OBJECT_TYPE_SYSTEM;
		} else if ("WaveUser".equals(BTSObjectType)) {
			return OBJECT_TYPE_WAVE_USER;
		} else if ("WaveUserProfile".equals(BTSObjectType)) {
			return OBJECT_TYPE_WAVE_USER_PROFILE;
		} else if ("WAVEProject".equals(BTSObjectType)) {
			return OBJECT_TYPE_WAVE_PROJECT;
		} else if ("zVMDevicePool".equals(BTSObjectType)) {
			return OBJECT_TYPE_DEVICE_POOL;
		} else if ("WAVEScript".equals(BTSObjectType)) {
			return OBJECT_TYPE_WAVE_USER_SCRIPT;
		} else if ("zVMUser".equals(BTSObjectType)) {
			return OBJECT_TYPE_VM_GUEST;
		} else if ("zVMVirtualNetworkConnection".equals(BTSObjectType)) {
			return OBJECT_TYPE_VM_CONNECTION;
		} else if ("zVMLAN".equals(BTSObjectType)) {
			return OBJECT_TYPE_GLAN;
		} else if ("zVMVSwitch".equals(BTSObjectType)) {
			return OBJECT_TYPE_VSWITCH;
		} else if ("zVMPrototype".equals(BTSObjectType)) {
			return OBJECT_TYPE_PROTOTYPE;
		} else if ("zVMDASDGroup".equals(BTSObjectType)) {
			return OBJECT_TYPE_DASD_GROUP;
		} else if ("zVMDASDVolume".equals(BTSObjectType)) {
			return OBJECT_TYPE_DASD_VOLUME;
		} else if ("zVMRealDevice".equals(BTSObjectType)) {
			return OBJECT_TYPE_REAL_DEVICE;
		}
		// Interpreting user group and site defined group on the same field.
		else if ("zVMUserGroup".equals(BTSObjectType)) {
			return OBJECT_TYPE_SITE_DEFINED_GROUP;
		} else if ("ManagedEntity".equals(BTSObjectType)) {
			return OBJECT_TYPE_MANAGED_ENTITY;
		} else if ("VNS".equals(BTSObjectType)) {
			return OBJECT_TYPE_VNS;
		} else if ("zVMDirectory".equals(BTSObjectType)) {
			return OBJECT_TYPE_DIRECTORY;
		} else if ("zVMFCPVolume".equals(BTSObjectType)) {
			return OBJECT_TYPE_FCP_VOLUME;
		} else if ("zVMFCPConnection".equals(BTSObjectType)) {
			return OBJECT_TYPE_FCP_CONNECTION;
		} else if ("FCPTargetWWPN".equals(BTSObjectType)) {
			return OBJECT_TYPE_FCP_TARGET_WWPN;
		} else if ("zVMProfile".equals(BTSObjectType)) {
			return OBJECT_TYPE_VM_PROFILE;
		} else if ("LinuxRepository".equals(BTSObjectType)) {
			return OBJECT_TYPE_LINUX_REPOSITORY;
		} else if ("zVMAccount".equals(BTSObjectType)) {
			return OBJECT_TYPE_VM_ACCOUNT;
		}
		else if ("AGCEntry".equals(BTSObjectType)) {
			return OBJECT_TYPE_AGC;
		}

		return -1;
		
	}

	/**
	 * Outer key is one object, inner key a property name, and the vector holds that property's
	 * values; convertNewObjectProperties reads index 0, and convertUpdateObjectProperties reads
	 * index 1.
	 */
	HashMap<String, HashMap<String, Vector<Object>>> fullChangeMapLst = null;
	
	/**
	 * Holds the change properties and their values.
	 */
	protected HashMap<String, String> change;

	/**
	 * Stays null until the first set or add call, so getChangedObjects can return null.
	 */
	protected List<WAVEUpdatableObject> changedObjectLst;

	/* Sets the changed object only if none has been recorded yet */
	public void setChangedObject(WAVEUpdatableObject changedObject) {
		// A null object is ignored, and once the list has any element, later calls have no effect,
		// so getChangedObject keeps returning the first object recorded.
		if (changedObject == null) {
			return;
		}
		if (changedObjectLst == null) {
			changedObjectLst = new ArrayList<WAVEUpdatableObject>();
		}
		if (changedObjectLst.isEmpty()) {
			changedObjectLst.add(changedObject);
		}

	}

	/**
	 * Appends without checking for null or duplicates; if a null ends up first, getChangedObject
	 * returns null.
	 */
	public void addChangedObject(WAVEUpdatableObject changedObject) {
		if (changedObjectLst == null) {
			changedObjectLst = new ArrayList<WAVEUpdatableObject>();
		}
		changedObjectLst.add(changedObject);
	}

	public WAVEUpdatableObject getChangedObject() {
		if (changedObjectLst != null && !changedObjectLst.isEmpty())
			return changedObjectLst.get(0);
		else
			return null;
	}

	public List<WAVEUpdatableObject> getChangedObjects() {
		// Returns the list itself, not a copy, so changes made by the caller affect this
		// descriptor.
		return changedObjectLst;
	}

	/**
	 * <p>
	 * Contains the properties of that changed.
	 * </p>
	 */
	protected ArrayList<String> updatedProperties = new ArrayList<String>();
	
	
	/**
	 * A list of names of underlying objects affected by this event. <br>
	 * Used only for batch events.
	 */
	private List<String> objectNames = null;
	
	public WAVEObjectChangeDescriptor() {
		change = new HashMap<String, String>();
	}

	/**
	 * The given map is stored without copying, so setter writes appear in the caller's map and the
	 * reverse; a null map makes every getter and setter that uses it throw NullPointerException.
	 */
	public WAVEObjectChangeDescriptor(HashMap<String, String> change) {
		this.change = change;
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

	public void setObjectProperty(String propName, String propValue) {
		// A null name is ignored, but a null value is stored; any name, including the reserved
		// keys such as TYPE, can be overwritten this way.
		if (propName != null) {
			change.put(propName, propValue);
		}
	}

	public String getObjectProperty(String propName) {
		if (propName != null) {
			return change.get(propName);
		}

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

	
	public List<String> getObjectNames() {
		return objectNames;
	}
	
	
	public String getObjectSystem() {
		// No dedicated setter exists; this entry is filled through setObjectProperty or the map
		// passed to the constructor.
		return change.get(OBJECT_SYSTEM);
	}

	public String getChangeType() {
		return change.get(CHANGE_TYPE);
	}

	public void setChangeType(String type) {
		if (CHANGE_TYPE_ADD.equals(type) || CHANGE_TYPE_DELETE.equals(type)
				|| CHANGE_TYPE_UPDATE.equals(type)
				|| CHANGE_TYPE_BATCH_ADD.equals(type)
				|| CHANGE_TYPE_BATCH_DELETE.equals(type)
				|| CHANGE_TYPE_BATCH_UPDATE.equals(type)) {
			change.put(CHANGE_TYPE, type);
		} else {
			// An unknown type is only logged at error level, and the previously stored change type
			// is kept.
			WAVEDebug.debugMsg(getClass().getName(), "Invalid change type., type = " + type, WAVEDebug.DEBUG_LVL_ERROR);
		}
	}

	public void setPropertyUpdated(String property) {
		if (property != null) {
			// Duplicates are kept, so recording a property twice counts twice in
			// getNumberOfPropertiesChanged; isPropertyUpdated is a linear search of this list.
			updatedProperties.add(property);
		}
	}

	public boolean isPropertyUpdated(String property) {
		if (property != null) {
			return updatedProperties.contains(property);
		}

		return false;
	}

	public ArrayList<String> getChangedProperties() {
		return updatedProperties;
	}

	public void setChangedProperties(ArrayList<String> updatedProperties) {
		// Stores the given list itself; later setPropertyUpdated calls append to it.
		this.updatedProperties = updatedProperties;
	}

	public int getNumberOfPropertiesChanged() {
		return updatedProperties.size();
	}

	public int getChangedPropertiesTypeField() {
		return changePropTypeField;
	}

	public void setChangedPropertiesTypeField(int newFieldValue) {
		// Only the three known bits are copied in, and bits already set are never cleared. For
		// example, 0x0005 adds the specific and common-direct bits, while 0x0008 changes nothing.
		if ((newFieldValue & CHANGE_PROP_TYPE_SPECIFIC) == CHANGE_PROP_TYPE_SPECIFIC) {
			changePropTypeField |= CHANGE_PROP_TYPE_SPECIFIC;
		}
		if ((newFieldValue & CHANGE_PROP_TYPE_COMMON_DIRECT) == CHANGE_PROP_TYPE_COMMON_DIRECT) {
			changePropTypeField |= CHANGE_PROP_TYPE_COMMON_DIRECT;
		}

		if ((newFieldValue & CHANGE_PROP_TYPE_COMMON_INDIRECT) == CHANGE_PROP_TYPE_COMMON_INDIRECT) {
			changePropTypeField |= CHANGE_PROP_TYPE_COMMON_INDIRECT;
		}
	}

	public boolean isSpecificPropertyChanged() {
		return (changePropTypeField & CHANGE_PROP_TYPE_SPECIFIC) == CHANGE_PROP_TYPE_SPECIFIC;
	}

	public boolean isCommonDirectPropertyChanged() {
		return (changePropTypeField & CHANGE_PROP_TYPE_COMMON_DIRECT) == CHANGE_PROP_TYPE_COMMON_DIRECT;
	}

	public boolean isCommonIndirectPropertyChanged() {
		return (changePropTypeField & CHANGE_PROP_TYPE_COMMON_INDIRECT) == CHANGE_PROP_TYPE_COMMON_INDIRECT;
	}

	public void setSpecificPropertyChanged() {
		changePropTypeField |= CHANGE_PROP_TYPE_SPECIFIC;
	}

	public void setCommonDirectPropertyChanged() {
		changePropTypeField |= CHANGE_PROP_TYPE_COMMON_DIRECT;
	}

	public void setCommonIndirectPropertyChanged() {
		changePropTypeField |= CHANGE_PROP_TYPE_COMMON_INDIRECT;
	}
	
	
	public void setObjectNames(List<String> objectNames) {
		this.objectNames = objectNames;
	}
	
	
	public HashMap<String, HashMap<String, Vector<Object>>> getChangeMapList() {
		return fullChangeMapLst;
	}

	
	public void setChangeMapList(HashMap<String, HashMap<String, Vector<Object>>> fullChangeMapLst) {
			this.fullChangeMapLst = fullChangeMapLst;
	}
	
	
	
	
	/**
	 * Builds one map per outer entry, in HashMap iteration order, and drops the outer keys. A null
	 * vector maps to null, a one-element vector to its element, and a vector with more than one
	 * element makes the whole result null.
	 */
	public List<HashMap<String, Object>> convertNewObjectProperties() {
		
		if (fullChangeMapLst == null) {
			return null;
		}
		
		List<HashMap<String, Object>> newPropsList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> newObjectProps;
		
		Iterator<Map.Entry<String, HashMap<String, Vector<Object>>>> mapListIt =  fullChangeMapLst.entrySet().iterator(); 
		Map.Entry<String, HashMap<String, Vector<Object>>> newProp;
		
		Iterator<Map.Entry<String, Vector<Object>>> propMapIt;
		Map.Entry<String, Vector<Object>> prop;
		
		while (mapListIt.hasNext()) {
			
			newProp = mapListIt.next();
			
			newObjectProps = new HashMap<String, Object>(newProp.getValue().size());
			
			propMapIt = newProp.getValue().entrySet().iterator();
			
			while (propMapIt.hasNext()) {
				
				prop = propMapIt.next();
				
				if (prop.getValue() == null) {
					newObjectProps.put(prop.getKey(), null);
					continue;
				}
				
				// Discards every map built so far; an empty vector passes this check and makes
				// get(0) below throw.
				if (prop.getValue().size() > 1) {
					return null;
				}
				
				newObjectProps.put(prop.getKey(), prop.getValue().get(0));
			}
			
			newPropsList.add(newObjectProps);
			
		}
		
		return newPropsList;
	}
	
	
	
	/**
	 * Same flattening as convertNewObjectProperties, but each vector must hold exactly two
	 * elements and only the second is taken. For example, ["x", "y"] gives "y", and a vector of
	 * any other size makes the whole result null; a null vector still maps to null.
	 */
	public List<HashMap<String, Object>> convertUpdateObjectProperties() {
		
		if (fullChangeMapLst == null) {
			return null;
		}
		
		List<HashMap<String, Object>> newPropsList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> newObjectProps;
		
		
		Iterator<Map.Entry<String, HashMap<String, Vector<Object>>>> mapListIt =  fullChangeMapLst.entrySet().iterator(); 
		Map.Entry<String, HashMap<String, Vector<Object>>> newProp;
		
		Iterator<Map.Entry<String, Vector<Object>>> propMapIt;
		Map.Entry<String, Vector<Object>> prop;
		
		while (mapListIt.hasNext()) {
			
			newProp = mapListIt.next();
			
			newObjectProps = new HashMap<String, Object>(newProp.getValue().size());
			
			propMapIt = newProp.getValue().entrySet().iterator();
			
			while (propMapIt.hasNext()) {
				
				prop = propMapIt.next();
				
				if (prop.getValue() == null) {
					newObjectProps.put(prop.getKey(), null);
					continue;
				}
				
				if (prop.getValue().size() != 2) {
					return null;
				}
				
				newObjectProps.put(prop.getKey(), prop.getValue().get(1));
			}
			
			newPropsList.add(newObjectProps);
			
		}
		
		return newPropsList;
	}
	


}
