package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.AttentionRequiredProvider;
import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.UpdateInteface;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceRepository;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.objects.AttentionRequiredDefinitionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The AbstractZVMobject class is the base class for all object types used through WAVE.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class AbstractZVMObject implements Cloneable, WAVEIANInterface, WAVEUpdatableObject,
		ProvidesPropertiesFroViewer, AttentionRequiredProvider {

	/**
	 * Constant used for storing the Object permissions into
	 * the properties.
	 */
	public static final String OBJECT_PERMISSION_PROPERTY = "ObjectPermissions";

	public final static String ZVMSYSTEM_OBJECT = "zVMsystem_Object";

	public final static String BTS_TYPE_ZVMUSER = "zVMUser";

	public final static String BTS_TYPE_ZVMPROTOTYPE = "zVMPrototype";

	public final static String BTS_TYPE_ZVMLAN = "zVMLAN";

	public final static String BTS_TYPE_ZVMVSWITCH = "zVMVSwitch";

	public final static String BTS_TYPE_ZVMDASDGROUP = "zVMDASDGroup";

	public final static String BTS_TYPE_ZVMDASDVOLUME = "zVMDASDVolume";

	public final static String BTS_TYPE_ZVMDASDREGION = "zVMDASDRegion";

	public final static String BTS_TYPE_ZVMSYSTEM = "zVMSystem";

	public final static String BTS_TYPE_ZVMCPC = "zVMCPC";

	public final static String BTS_TYPE_ZVMUSERGROUP = "zVMUserGroup";
	
	public final static String BTS_TYPE_REAL_DEVICE = "zVMRealDevice";

	public final static String BTS_TYPE_DEVICE_POOL = "zVMDevicePool";

	public final static String BTS_TYPE_ZVMPROFILE = "zVMProfile";

	public final static String BTS_TYPE_VIRTUAL_NETWORK_CONNECTION = "zVMVirtualNetworkConnection";
	
	public final static String BTS_TYPE_DIRECTORY = "zVMDirectory";
	
	public final static String BTS_TYPE_ZVMFCPVOLUME = "zVMFCPVolume";
	
	public final static String BTS_TYPE_FCP_CONNECTION = "zVMFCPConnection";
	
	public final static String BTS_TYPE_FCP_TARGET_WWPN = "FCPTargetWWPN";
	
	public final static String BTS_TYPE_LINUX_REPOSITORY = "LinuxRepository";

	public final static int USER_UNLOCKED = -1;
	
	public final static int LOCKED_SELF = 0;

	public final static int LOCKED_GROUP = 1;

	public final static int LOCKED_PROJECT = 2;

	public final static int LOCKED_SYSTEM = 3;
	
	public final static int LOCKED_CPC = 4;

	private UpdateInteface updateInterface;

	protected HashMap<String, Object> properties = new HashMap<String, Object>(1);
	
	private RealDeviceRepository realDeviceRepository = null;

	protected HashMap<Integer, String> errorMap = new HashMap<Integer, String>(2);

	@Override
	public String getObjectType() {
		// The object type and the type used for BTS requests are always the same string.
		return getTypeForBTSRequets();
	}

	/**
	 * Auxiliary method for the constructors, which populates the properties
	 * HashMap from the provided map and makes sure the common properties of
	 * this object are loaded in its directory.
	 * 
	 * @param map
	 *            the properties to populate the object with
	 */
	protected void populateProperties(final HashMap<String, Object> map) {
		if (map != null) {
			if (properties.isEmpty()) {
				// The first fill takes a shallow copy, so later changes to the caller's map do not
				// reach this object. Later fills merge into the existing map.
				properties = (HashMap<String, Object>) map.clone();
			} else {
				properties.putAll(map);
			}
		}
		// Directories, systems, DASD volumes and CPCs skip the common-property step. Every other
		// type must have a property named by getCommonDBIDFieldName(), because its value is read
		// with toString().
		if (!((this instanceof zVMDirectory) || (this instanceof zVMsystem) || (this instanceof DASDVolume) || (this instanceof zVMCPC))) {
			zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
			if (dir != null) {
				HashMap<String, Object> commonProps = dir.getCommonPropertiesForObject(getObjectType(),
						getProperty(getCommonDBIDFieldName()).toString());
				if ("WAVEinit".equals(WAVEvariables.getInstance().getCurrWAVEUserName())
						|| commonProps == null) {
					// The common properties are reloaded when the current user is "WAVEinit" or
					// when nothing is cached yet. The key is the ID after its first dot, so
					// "3.ABC" gives "ABC"; an ID with no dot gives indexOf -1 + 1 = 0, which is
					// the whole ID.
					dir.loadCommonSystemPropertiesForObject(getObjectType(), getDirectoryID(),
							getID().substring(getID().indexOf(".") + 1));
				}
				dir.setCommonPropertiesUsedObject(getObjectType(), getProperty(getCommonDBIDFieldName()).toString());
			}
		}
	}
	
	/**
	 * Gets the property on the classes specified property name.
	 * 
	 * @param key
	 *            - name of the property to return
	 * @return Object - returns the object or a null is the property doesn't
	 *         exists
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Returns a HashMap with properties specified by the keys list
	 * 
	 * @param keys
	 *            - list of keys for the properties
	 * @return HashMap<String,Object> contains the keys and their properties.
	 */
	public HashMap<String, Object> getPropertiesForKeys(List<String> keys) {
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		if (keys == null || keys.isEmpty()) {
			return retMap;
		}
		Iterator<String> iKeys = keys.iterator();
		while (iKeys.hasNext()) {
			String key = iKeys.next();
			// A key with no property maps to null, so callers cannot tell a missing key from a
			// stored null.
			retMap.put(key, getProperty(key));
		}
		return retMap;
	}

	/**
	 * Sets the property value and name to the currently set value.
	 * 
	 * @param String
	 *            key - name of the property
	 * @param Object
	 *            property - value of the property
	 * 
	 */
	public void setPropertySilent(String key, Object prop) {
		// Stores the value without notifying the registered interface.
		properties.put(key, prop);
	}

	/**
	 * Sets the property value and name to the currently set value and notifies the
	 * registered interface that the property has changed.
	 * 
	 * @param String
	 *            key - name of the property
	 * @param Object
	 *            property - value of the property
	 * 
	 */
	public void setProperty(String key, Object prop) {
		// Listeners are notified even when the new value equals the old one.
		setPropertySilent(key, prop);
		List<String> changedProperties = new ArrayList<String>();
		changedProperties.add(key);
		notifyUpdate(changedProperties);
	}

	/**
	 * Sets the properties in the property map for this object to the property map
	 * provided.
	 * 
	 * @param map
	 *            - the map to set the properties from
	 */
	public void setProperites(HashMap<String, Object> map) {
		List<String> updatedPropertiesList = new ArrayList<String>();
		if (properties.isEmpty()) {
			// When the map is empty, the caller's map is adopted by reference and every key in it
			// is reported as changed. Later changes made through the caller's map therefore show
			// up here with no notification.
			properties = map;
			updatedPropertiesList.addAll(map.keySet());
		} else {
			// Only keys whose value differs, with null counted as a value, are reported. A key
			// that is absent and a key mapped to null compare equal and are skipped.
			Iterator<Entry<String, Object>> propI = map.entrySet().iterator();
			while (propI.hasNext()) {
				Entry<String, Object> propMap = propI.next();
				String tmpPropName = propMap.getKey();
				Object oldValue = properties.get(tmpPropName);
				Object newValue = propMap.getValue();
				if (oldValue == null && newValue == null) {
					continue;
				} else if (oldValue == null && newValue != null) {
					updatedPropertiesList.add(tmpPropName);
				} else if (oldValue != null && newValue == null) {
					updatedPropertiesList.add(tmpPropName);
				} else if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
					updatedPropertiesList.add(tmpPropName);
				}
			}
			properties.putAll(map);
		}
		notifyUpdate(updatedPropertiesList);
	}

	/**
	 * Sets the properties in the property map for this object to the property map
	 * provided and notifies the registered interface of the changed properties.
	 * 
	 * @param map
	 *            - the map to set the properties from
	 */
	public void setProperitesNoBTSMessage(HashMap<String, ? extends Object> map) {
		List<String> updatedPropertiesList = new ArrayList<String>();
		// This is the same change detection as setProperites, but the map is always merged and
		// never adopted, even when this object is still empty.
		Iterator<?> propI = map.entrySet().iterator();
		while (propI.hasNext()) {
			Entry<?, ?> propMap = (Entry<?, ?>) propI.next();
			String tmpPropName = (String) propMap.getKey();
			Object oldValue = properties.get(tmpPropName);
			Object newValue = propMap.getValue();
			if (oldValue == null && newValue == null) {
				continue;
			} else if (oldValue == null && newValue != null) {
				updatedPropertiesList.add(tmpPropName);
			} else if (oldValue != null && newValue == null) {
				updatedPropertiesList.add(tmpPropName);
			} else if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
				updatedPropertiesList.add(tmpPropName);
			}
		}
		properties.putAll(map);
		notifyUpdate(updatedPropertiesList);
	}

	/**
	 * Determines if the object contains the specified property.
	 * 
	 * @param key
	 *            - the key for the property to check
	 * @return true if the properties contain the specified property; false
	 *         otherwise.
	 */
	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Returns all the properties for this object
	 * 
	 * @return HashMap<String, Object> - properties of the object
	 */
	public HashMap<String, Object> getAllProperties() {
		// This is the live map, so changes made through it bypass change notification.
		return properties;
	}
	
	/**
	 * Returns all the common properties for this object
	 * 
	 * @return HashMap<String, Object> - properties of the object
	 */
	public HashMap<String, Object> getAllCommonProperties() {
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
		if (directory == null) {
			return null;
		}
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(getTypeForBTSRequets(),
				getProperty(getCommonDBIDFieldName()).toString());
		return commonProps;
	}
	
	protected void setSystem(zVMsystem sys) {
		// The system is kept in the properties map under ZVMSYSTEM_OBJECT, so copying or replacing
		// the map also copies or replaces the system.
		properties.put(ZVMSYSTEM_OBJECT, sys);
	}

	public void populateRealDevices() {

	}

	/**
	 * Retrieves the real device repository for this object, creating it on
	 * first use.
	 * 
	 * @return - the real device repository
	 */
	public RealDeviceRepository getRealDeviceRepository() {
		// The repository is created lazily, once, under the object's own lock. The second null
		// check stops two threads that both saw null from each creating one.
		if (realDeviceRepository == null) {
			synchronized (this) {
				if (realDeviceRepository == null) {
					realDeviceRepository = new RealDeviceRepository(); 
				}
			} 
		}
		return realDeviceRepository;
	}
	/**
	 * Returns the system this object belongs to.
	 * 
	 * @return - the system of the object.
	 */

	public zVMsystem getSystem() {
		return (zVMsystem) properties.get(ZVMSYSTEM_OBJECT);
	}

	/**
	 * Returns whether or not this object is logically inconsistent.
	 * 
	 * @return true if it is logically inconsistent; false otherwise.
	 */
	public abstract boolean isInconsistant();

	/**
	 * Returns the unique identifier that identifies the object.
	 * 
	 * @return String - returns the objects unique identifier.
	 */
	@Override
	public abstract String getID();

	/**
	 * Gets the name or identifier for the object.
	 * 
	 * @return String - the name or identifier for the object.
	 */
	@Override
	public abstract String getName();

	/**
	 * Gets the create user for the object.
	 * 
	 * @return String - returns the user who created the object.
	 */
	public abstract String getCreateUser();

	/**
	 * Gets the creation timestamp of the object.
	 * 
	 * @return String - returns the timestamp of the object creation.
	 */
	public abstract String getCreateTimeStamp();

	/**
	 * Sets the create information for the object.
	 */
	public abstract void setCreate();

	/**
	 * Gets the user id of the user who made the last update on the object.
	 * 
	 * @return String - returns the last modified user id
	 */
	public abstract String getLastModifiedUser();

	/**
	 * Gets the time stamp for the last time the object was modified.
	 * 
	 * @return - returns the timestamp associated with the last modification on
	 *         the object.
	 */
	public abstract String getLastModifiedTimeStamp();

	/**
	 * Sets the update information for the object.
	 */
	public abstract void setUpdate();

	/**
	 * Clones the object.
	 * 
	 * @return the clone of the object
	 */
	@Override
	public abstract Object clone();

	/**
	 * Returns a LinkedHashMap for use in multiple WAVE features
	 * 
	 * @return The LinkedHahMap containing the property names and values to be
	 *         used
	 */
	@Override
	public abstract LinkedHashMap<String, Object> getPropertiesForViewer();

	/**
	 * Get the type of the object for use in multiple WAVE features
	 * 
	 * @return The type of the object
	 */
	public abstract int getTypeForViewer();

	/**
	 * Clears the errors of the object.
	 */
	@Override
	public void populateErrors() {
		// The base class only clears errorMap, leaving the object with no errors until new entries
		// are added.
		errorMap.clear();
	}

	@Override
	public List<String> getErrorList() {
		List<String> errList = new ArrayList<String>();
		
		Iterator<Entry<Integer, String>> mapIt = errorMap.entrySet().iterator();

		while (mapIt.hasNext()) {
			Entry<Integer, String> entry = mapIt.next();
			/** 
			 * Only add errors that are not ignored.
			 */
			if (!AttentionRequiredDefinitionManager.getInstance()								
					.getDescriptorByTypeAndErrorIdentifier(getTypeForBTSRequets(), entry.getKey()).isIgnored()) {
				errList.add(entry.getValue());
			}		
		}
		return errList;
	}
	
	@Override
	public List<String> getIgnoredErrorList() {
		List<String> errList = new ArrayList<String>();
		Iterator<Entry<Integer, String>> mapIt = errorMap.entrySet().iterator();

		while (mapIt.hasNext()) {
			Entry<Integer, String> entry = mapIt.next();
			/**
			 * Only add errors that are ignored.
			 */
			if (AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier(getTypeForBTSRequets(),
					entry.getKey()).isIgnored()) {
				errList.add(entry.getValue());
			}
		}
		return errList;
	}

	/**
	 * Determines if the object is currently flagged for errors.
	 * 
	 * @return true if the object has errors; false otherwise.
	 */
	@Override
	public boolean isErrorFlagged() {
		if (errorMap != null && errorMap.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the object's severity.
	 * 
	 * @return Object's severity
	 */
	@Override
	public Integer getSeverityForErrors() {
		// -4000 is returned when there are no errors or when every error is ignored. For example,
		// severities 2 and 5 with the 5 ignored give 2.
		int tempSev = -4000;
		Iterator<Integer> errDescIdIt = errorMap.keySet().iterator();
		while(errDescIdIt.hasNext()){
			AttentionRequiredDefinitionDescriptor desc = AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier(getTypeForBTSRequets(), errDescIdIt.next());
			int severity = desc.getDefaultSeverity();
			/**
			 * Keep the highest default severity among the errors that are not ignored.
			 */
			if(!desc.isIgnored() && severity > tempSev) {
				tempSev = severity;
			}
		}

		return tempSev;
	}

	public Set<Integer> getErrorIds() {
		if (errorMap != null) {
			// This is the live key set of errorMap, not a copy.
			return errorMap.keySet();
		}
		return null;
	}
	public abstract String getENQname();
	
	/**
	 * Gets whether the object is locked either at the object or system level.
	 * 
	 * @return boolean true or false if locked.
	 */
	public boolean isLocked() {
		// A locker that is null or empty means the object itself is not locked. The object still
		// counts as locked when its system is locked.
		boolean objectLocked = true;
		if (getLocker() == null) {
			objectLocked = false;
		} else if(getLocker().length() == 0) {
			objectLocked = false;
		}
		
		return objectLocked || getSystem().isLocked();
	}
	
	public abstract String getLocker();
	
	public abstract void setLocker(String lockedBy);
	public abstract boolean updateLocker();

	
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#hasIAN()
	 */
	@Override
	public abstract boolean hasIAN();

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#getIAN()
	 */
	@Override
	public abstract String getIAN();

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#setIAN(java.lang.String)
	 */
	@Override
	public abstract void setIAN(String ian);

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#updateIAN()
	 */
	@Override
	public abstract boolean updateIAN();
	
	/**
	 * Gets the object type for the BTS requests.
	 * @return the object type
	 */
	public abstract String getTypeForBTSRequets();
	
	/**
	 * Checks the two objects to see if they are the same based on their ID.
	 */
	@Override
	public boolean equals(Object obj) {
		// Two objects are equal only when they are the same concrete class with equal IDs. An
		// object whose ID is null is never equal to anything.
		if (obj instanceof AbstractZVMObject) {
			AbstractZVMObject tmpObj = (AbstractZVMObject) obj;
			if (tmpObj.getClass().equals(getClass())) {
				if (tmpObj.getID() == null) {
					return false;
				} else if (tmpObj.getID().equals(getID())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Hash code based on the ID, consistent with equals.
	 */
	@Override
	public int hashCode() {
		String id = getID();
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * To string
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("WAVE Abstract Object class: " + this.getClass() + "\n");
		sb.append("Object ID: " + this.getID() + "\n");
		sb.append("Object Name: " + this.getName() + "\n");
		return sb.toString();
	}

	public boolean isAccessible() {
		// Only a system whose status equals "Active" counts as accessible.
		return getSystem().getStatus().equals("Active");
	}

	public void registerInterface(UpdateInteface updInt) {
		// Only one interface is held; registering a new one replaces the previous one.
		updateInterface = updInt;
	}

	public void unregisterInterface() {
		updateInterface = null;
	}

	public boolean hasInterface() {
		if (updateInterface != null) {
			return true;
		} else {
			return false;
		}
	}

	protected void notifyUpdate(List<String> changedProperties) {
		// With no interface registered, updates are dropped without notice.
		if (hasInterface()) {
			updateInterface.updateObject(this, changedProperties);
		}
	}

	/**
	 * Method which updates the property with the specified value. If the value is the same
	 * as the current one it does nothing and it returns false. When the new value
	 * is set it returns true.
	 * 
	 * @param propMap
	 *            - the map containing the properties
	 * @param propID
	 *            - id used for storing the new value to the properties
	 * @return - true if the value has changed, false otherwise
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID) {
		Object newVal = propMap.get(propID);
		Object oldVal = getProperty(propID);

		// A null new value over a non-null old value is stored as null and counts as a change. No
		// listener is notified; the caller decides whether to report the change.
		if (oldVal == null && newVal == null) {
			return false;
		} else if (oldVal != null) {
			if (!oldVal.equals(newVal)) {
				setPropertySilent(propID, newVal);
				return true;
			}
			return false;
		} else {
			setPropertySilent(propID, newVal);
			return true;
		}

	}

	/**
	 * The base class has no directory, so common-property lookups depend on this being overridden.
	 */
	public Integer getDirectoryID() {
		return null;
	}

	/**
	 * The base class has no metadata, so compareMetaData finds no differences for types that do
	 * not override this.
	 */
	public HashMap<String, Object> getMetaDataMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * The base class has no VM data, so compareVMData finds no differences for types that do not
	 * override this.
	 */
	public HashMap<String, Object> getVMDataMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * Compares the MetaData information amongst the group of objects.
	 * 
	 * @param objects
	 *            - Array List of Objects
	 * @return - list of the keys whose values differ.
	 */
	public static List<String> compareMetaData(ArrayList<? extends AbstractZVMObject> objects) {

		if (objects.size() != 1 && objects.size() != 0) {
			List<String> differences = new ArrayList<String>();
			// The comparison is pairwise: three objects give pairs (0,1), (0,2) and (1,2). Each
			// differing key appears once in the result, in the order it was first found. Fewer
			// than two objects give an empty list.
			for (int i = 0; i < objects.size(); i++) {
				AbstractZVMObject tmpObj1 = (AbstractZVMObject) objects.get(i);
				for (int j = i + 1; j < objects.size(); j++) {
					AbstractZVMObject tmpObj2 = (AbstractZVMObject) objects.get(j);

					HashMap<String, Object> tmpObj1MetaData = tmpObj1.getMetaDataMap();
					HashMap<String, Object> tmpObj2MetaData = tmpObj2.getMetaDataMap();

					Iterator<Entry<String, Object>> metaDataI = tmpObj1MetaData.entrySet().iterator();

					while (metaDataI.hasNext()) {
						Entry<String, Object> tmpCompKeyEntry = metaDataI.next();
						String tmpCompKey = tmpCompKeyEntry.getKey();
						Object tmpObj1Value = tmpCompKeyEntry.getValue();
						Object tmpObj2Value = tmpObj2MetaData.get(tmpCompKey);

						if (tmpObj1Value == null && tmpObj2Value == null) {
							continue;
						} else if (tmpObj1Value != null && tmpObj2Value == null) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						} else if (tmpObj1Value == null && tmpObj2Value != null) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						} else if (tmpObj1Value != null && !tmpObj1Value.equals(tmpObj2Value)) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						}
					}
				}

			}
			return differences;

		}
		return new ArrayList<String>();

	}

	/**
	 * Compares the VM data information amongst the group of users.
	 * 
	 * @param users
	 *            - Array List of Users
	 * @return - list of the keys whose values differ.
	 */

	public static List<String> compareVMData(ArrayList<? extends AbstractZVMObject> users) {

		if (users.size() != 1 && users.size() != 0) {
			List<String> differences = new ArrayList<String>();
			// This is the same pairwise, deduplicated comparison as compareMetaData, applied to
			// getVMDataMap().
			for (int i = 0; i < users.size(); i++) {
				AbstractZVMObject tmpObj1 = (AbstractZVMObject) users.get(i);
				for (int j = i + 1; j < users.size(); j++) {
					AbstractZVMObject tmpObj2 = (AbstractZVMObject) users.get(j);

					HashMap<String, Object> tmpObj1VMData = tmpObj1.getVMDataMap();
					HashMap<String, Object> tmpObj2VMData = tmpObj2.getVMDataMap();

					Iterator<Entry<String, Object>> metaDataI = tmpObj1VMData.entrySet().iterator();

					while (metaDataI.hasNext()) {
						Entry<String, Object> metaDataEntry = metaDataI.next();
						String tmpCompKey = metaDataEntry.getKey();
						Object tmpObj1Value = metaDataEntry.getValue();
						Object tmpObj2Value = tmpObj2VMData.get(tmpCompKey);

						if (tmpObj1Value == null && tmpObj2Value == null) {
							continue;
						} else if (tmpObj1Value != null && tmpObj2Value == null) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						} else if (tmpObj1Value == null && tmpObj2Value != null) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						} else if (tmpObj1Value != null && !tmpObj1Value.equals(tmpObj2Value)) {
							if (!differences.contains(tmpCompKey)) {
								differences.add(tmpCompKey);
							}
						}
					}
				}
			}
			return differences;
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Returns the property stored in the common repository
	 * @param property - the property to be returned
	 * @return - the value of the property
	 */
	public Object getCommonProperty(String property) {
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
		if (directory == null) {
			return null;
		}
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(getTypeForBTSRequets(),
				getProperty(getCommonDBIDFieldName()).toString());
		if (commonProps == null) {
			return null;
		}
		return commonProps.get(property);
	}
	
	/**
	 * Sets the property stored in the common repository
	 * @param property - the property to set
	 * @param value - the new value of the property
	 */
	public void setCommonProperty(String property, Object value) {
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(getDirectoryID());
		if (directory == null) {
			return;
		}
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(getTypeForBTSRequets(),
				getProperty(getCommonDBIDFieldName()).toString());
		if (commonProps == null) {
			return;
		}
		// The value is written straight into the map returned by the directory. Listeners are
		// notified with the common property's name, as with setProperty.
		commonProps.put(property, value);
		List<String> changedProperties = new ArrayList<String>();
		changedProperties.add(property);
		notifyUpdate(changedProperties);
	}
	
	/**
	 * Method which updates the common property with the specified value. If the value is the same
	 * as the current one it does nothing and it returns false. When the new value
	 * is set it returns true.
	 * 
	 * @param propMap
	 *            - the map containing the properties
	 * @param propID
	 *            - id used for storing the new value to the properties
	 * @return - true if the value has changed, false otherwise
	 */
	protected boolean updateCommonProperty(HashMap<String, Object> propMap, String propID) {
		Integer currDirID = getDirectoryID();
				
		Integer objDirID = (Integer) propMap.get(getCommonDIRIDFieldName());
		boolean isNewDirID = false;
		// The directory switches only when both IDs are known and differ. The old and new values
		// are then read from the new directory's common properties.
		if(currDirID != null && objDirID != null && !currDirID.equals(objDirID)) {
			currDirID = objDirID;
			isNewDirID = true;
		}
		
		zVMDirectory directory = zVMDirectoryManager.getInstance().getDirectoryByID(currDirID);
		if (directory == null) {
			return false;
		}
		String currDBID = getProperty(getCommonDBIDFieldName()).toString();
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(getTypeForBTSRequets(),
				currDBID);
		if (commonProps == null) {
			return false;
		}
		Object newVal = propMap.get(propID);
		Object oldVal = commonProps.get(propID);

		if (oldVal == null && newVal == null) {
			return false;
		} else if (oldVal != null) {
			// After a directory switch, the directory ID field is written and reported even if the
			// stored value already matches.
			if (!oldVal.equals(newVal) || (isNewDirID && propID.equals(getCommonDIRIDFieldName()))) {
				commonProps.put(propID, newVal);
				return true;
			}
			return false;
		} else {
			commonProps.put(propID, newVal);
			return true;
		}

	}

	/**
	 * Gets the DBID field name for the common repository
	 * @return - the name of the DBID field
	 */
	protected String getCommonDBIDFieldName() {
		// The base class has no DBID field name. Common-property methods read the property named
		// here, so types that use them depend on an override.
		return null;
	}
	
	/**
	 * Gets the DirID field name for the common repository
	 * @return - the name of the DirID field
	 */
	protected String getCommonDIRIDFieldName() {
		return null;
	}
}
