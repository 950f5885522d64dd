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
import java.util.Map;
import java.util.Set;

/**
 * Base class for the zVM objects. Holds the object's properties, its errors
 * and the interface used to notify about changes.
 */
@Copyright("Licensed Materials - Property of Example Systems " +
		"5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.") 
public abstract class AbstractZVMObject implements Cloneable, WAVEIANInterface,
		WAVEUpdatableObject, ProvidesPropertiesFroViewer, 
		AttentionRequiredProvider {

	public static final String OBJECT_PERMISSION_PROPERTY = "ObjectPermissions";
	
	/**
	 * Property key under which the system of the object is stored.
	 */
	public static final String ZVMSYSTEM_OBJECT = "zVMsystem_Object";
	
	/**
	 * Object types for use with the BTS interface.
	 */
	public static final String BTS_TYPE_ZVMUSER = "zVMUser";
	public static final String BTS_TYPE_ZVMPROTOTYPE = "zVMPrototype";
	public static final String BTS_TYPE_ZVMLAN = "zVMLAN";
	public static final String BTS_TYPE_ZVMVSWITCH = "zVMVSwitch";
	public static final String BTS_TYPE_ZVMDASDGROUP = "zVMDASDGroup";
	public static final String BTS_TYPE_ZVMDASDVOLUME = "zVMDASDVolume";
	public static final String BTS_TYPE_ZVMDASDREGION = "zVMDASDRegion";
	public static final String BTS_TYPE_ZVMSYSTEM = "zVMSystem";
	public static final String BTS_TYPE_ZVMCPC = "zVMCPC";
	public static final String BTS_TYPE_ZVMUSERGROUP = "zVMUserGroup";
	public static final String BTS_TYPE_REAL_DEVICE = "zVMRealDevice";
	public static final String BTS_TYPE_DEVICE_POOL = "zVMDevicePool";
	public static final String BTS_TYPE_ZVMPROFILE = "zVMProfile";
	public static final String BTS_TYPE_VIRTUAL_NETWORK_CONNECTION = "zVMVirtualNetworkConnection";
	public static final String BTS_TYPE_DIRECTORY = "zVMDirectory";
	public static final String BTS_TYPE_ZVMFCPVOLUME = "zVMFCPVolume";
	public static final String BTS_TYPE_FCP_CONNECTION = "zVMFCPConnection";
	public static final String BTS_TYPE_FCP_TARGET_WWPN = "FCPTargetWWPN";
	public static final String BTS_TYPE_LINUX_REPOSITORY = "LinuxRepository";
	
	public static final int USER_UNLOCKED = -1;
	public static final int LOCKED_SELF = 0;
	public static final int LOCKED_GROUP = 1;
	public static final int LOCKED_PROJECT = 2;
	public static final int LOCKED_SYSTEM = 3;
	public static final int LOCKED_CPC = 4;
	/**
	 * Holds the properties of the object.
	 */
	protected HashMap<String, Object> properties;
	
	private UpdateInteface updateInterface;
	
	private RealDeviceRepository realDeviceRepository;

	/**
	 * Provides error descriptor ids to description strings for all the
	 * errors associated with this object.
	 */
	protected HashMap<Integer, String> errorMap;
	
	/**
	 * Provides error descriptor ids to description strings for the
	 * errors associated with this object that have been ignored.
	 */
	protected HashMap<Integer, String> ignoredErrorMap;

	/**
	 * Constructor for the AbstractZVMObject.  All subclasses will call super 
	 * as their first operation.
	 */
	public AbstractZVMObject() {
		properties = new HashMap<String, Object>();
		// Each object gets its own repository. It starts empty, and populateRealDevices does
		// nothing unless overridden.
		realDeviceRepository = new RealDeviceRepository();
		errorMap = new HashMap<Integer, String>();
		ignoredErrorMap = new HashMap<Integer, String>();
	}

	@Override
	public String getObjectType() {
		// populateProperties keys common properties by getObjectType(), and the other
		// common-property methods use getTypeForBTSRequets(). The two must stay equal, or an
		// override of one would split those lookups.
		return getTypeForBTSRequets();
	}
	
	/**
	 * Adds the given properties to the object's properties and, for objects
	 * other than directories and systems, makes sure the common properties
	 * of the object are loaded in its directory.
	 * @param props properties to add, may be null
	 */
	protected void populateProperties(HashMap<String, Object> props) {
		if(props != null){
			// A null map adds nothing, but the common-property step below still runs.
			properties.putAll(props);
		}
		// Don't populate common properties for zvm_directory or zvmsystem
		if(!(this instanceof zVMDirectory || this instanceof zVMsystem)) {
			zVMDirectoryManager dirManager = zVMDirectoryManager.getInstance();
			zVMDirectory directory = dirManager.getDirectoryByID(getDirectoryID());
			if(directory != null) {
			  // The lookup key is the string form of the property named by
			  // getCommonDBIDFieldName(). That is why the incoming props are merged into
			  // properties first: the key can come from them.
			  HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(getObjectType(),
					  properties.get(getCommonDBIDFieldName()).toString());
				//If running as WAVEinit or no common properties are present yet, load them.
				if("WAVEinit".equals(WAVEvariables.getInstance().getCurrWAVEUserName()) || (commonProps == null))
					directory.loadCommonSystemPropertiesForObject(
							getObjectType(),
							getDirectoryID(),
							getID().substring(getID().indexOf(".")+1));
				// This runs whether or not the common properties were just loaded, so every
				// populated object is marked as a user of its common property entry.
				directory.setCommonPropertiesUsedObject(getObjectType(), 
						  properties.get(getCommonDBIDFieldName()).toString());
			}

		}
	}
	
	/**
	 * Gets the value associated with a certain property.
	 * @param key - Identifies the desired property.
	 * @return Property value.
	 */
	public Object getProperty(String key){
		return properties.get(key);
	}
	
	/**
	 * This method will return a boolean value indicating whether or not the
	 * object has the property specified.
	 */
	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}
	
	
	/**
	 * Returns a map of the given keys to their current property values.
	 * An empty map is returned if no keys are given.
	 * @param keysList the property keys to look up
	 */
	public HashMap<String, Object> getPropertiesForKeys(List<String> keysList){
		// Keys with no property map to null, and duplicate keys give one entry.
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		if ((keysList == null) || (keysList.isEmpty()))
			return retMap;
		Iterator<String> iKeys = keysList.iterator();
		while (iKeys.hasNext()) {
			String key = iKeys.next();
			retMap.put(key, properties.get(key));
		}
		return retMap;
	}

	
	/**
	 * Sets the value associated with a certain property.
	 * @param key - Identifies the desired property.
	 * @param property - Property value.
	 */
	public void setProperty(String key, Object property){
		// This notifies even when the new value equals the old one, and always asks for the BTS
		// update.
		properties.put(key, property);
		List<String> changedProperties = new ArrayList<String>();
		changedProperties.add(key);
		notifyUpdate(true, changedProperties);
	}
	
	public void setProperites(HashMap<String, Object> props){
		// Only keys whose value actually changes are reported. Null to null is skipped, and
		// otherwise equals() decides. With old {a=1,b=2} and props {a=1,b=3}, only "b" is
		// reported. props must not be null.
		List<String> updatedPropertiesList = new ArrayList<String>();
		Iterator<Map.Entry<String, Object>> propI = props.entrySet().iterator();
		while (propI.hasNext()) {
			Map.Entry<String, Object> propMap = propI.next();
			String tmpPropName = propMap.getKey();
			Object oldValue = properties.get(tmpPropName);
			Object newValue = propMap.getValue();
			if(oldValue == null && newValue == null)
				continue;
			if(oldValue == null && newValue != null)
				updatedPropertiesList.add(tmpPropName);
			else if(oldValue != null && newValue == null)
				updatedPropertiesList.add(tmpPropName);
			else if(oldValue != null && newValue != null && !oldValue.equals(newValue))
				updatedPropertiesList.add(tmpPropName);
		}
		// This runs after the loop, so the comparison above sees the previous values. A null value
		// in props is still stored, which makes hasProperty() true for that key. The notification
		// is sent even when the change list is empty.
		properties.putAll(props);
		notifyUpdate(true, updatedPropertiesList);
	}
	
	/**
	 * This works the same as setProperites but asks for no BTS update. Every key in props must be
	 * a String, or the cast throws ClassCastException.
	 */
	public void setProperitesNoBTSMessage(HashMap<String, ? extends Object> props) {
		List<String> updatedPropertiesList = new ArrayList<String>();
		Iterator<?> propI = props.entrySet().iterator();
		while (propI.hasNext()) {
			Map.Entry<?, ?> propMap = (Map.Entry<?, ?>) propI.next();
			String tmpPropName = (String) propMap.getKey();
			Object oldValue = properties.get(tmpPropName);
			Object newValue = propMap.getValue();
			if(oldValue == null && newValue == null)
				continue;
			if(oldValue == null && newValue != null)
				updatedPropertiesList.add(tmpPropName);
			else if(oldValue != null && newValue == null)
				updatedPropertiesList.add(tmpPropName);
			else if(oldValue != null && newValue != null && !oldValue.equals(newValue))
				updatedPropertiesList.add(tmpPropName);
		}
		properties.putAll(props);
		notifyUpdate(false, updatedPropertiesList);		
	}
	
	
	/**
	 * @return the properties
	 */
	public HashMap<String, Object> getAllProperties() {
		// This returns the live map. Changes made through it bypass change detection and
		// notification.
		return properties;
	}
	
	/**
	 * Stores the system the given object belongs to in the properties map.
	 * @param sys
	 */
	protected void setSystem(zVMsystem sys){
		properties.put(ZVMSYSTEM_OBJECT, sys);
	}
	
	/**
	 * Does nothing by default; objects that use real devices override this.
	 */
	public void populateRealDevices(){
	}

	/**
	 * @return the realDeviceRepository
	 */
	public RealDeviceRepository getRealDeviceRepository() {
		return realDeviceRepository;
	}	
	
	/**
	 * Retrieve the zVMsystem object that holds the current object.
	 */
	public zVMsystem getSystem()
	{
		// Returns null until setSystem has stored a system.
		return (zVMsystem) properties.get(ZVMSYSTEM_OBJECT);
	}
	
	/**
	 * Return whether the object is inconsistent.
	 */
	public abstract boolean isInconsistant();		
	
	/**
	 * Return the ID of the current object.
	 */
	@Override
	public abstract String getID();
	
	/**
	 * @return name of object to be displayed on client.
	 */
	@Override
	public abstract String getName();
	
	/**
	 * @return user who created object
	 */
	public abstract String getCreateUser();
	
	/**
	 * @return timestamp when object was created
	 */
	public abstract String getCreateTimeStamp();
	
	/**
	 * Sets the create user and time stamp fields
	 */
	public abstract void setCreate();
	
	/**
	 * @return user who last modified object
	 */
	public abstract String getLastModifiedUser();
	
	/**
	 * @return timestamp when object was last modified
	 */
	public abstract String getLastModifiedTimeStamp();
	
	/**
	 * sets updated user and timestamp
	 */
	public abstract void setUpdate();	
		
	/**
	 * The cloned object should be of the same class and contain the
	 * properties of the current object.
	 * @return A cloned object
	 */
	@Override
	public abstract Object clone();
	
	/**
	 * Returns a hash map of the current objects properties, which will be displayed in the
	 * viewers Property tab.
	 * @return HashMap of properties
	 */
	@Override
	public abstract LinkedHashMap<String, Object> getPropertiesForViewer();
	
	/**
	 * This method returns a integer value which represents the type of object the
	 * current object is. It is used by the viewers to separate various objects.
	 */
	public abstract int getTypeForViewer();		
	
	
	/**
	 * This method will populate the error related objects
	 */
	@Override
	public void populateErrors() {
		// The base version only clears the errors. Subclasses that record errors add them after
		// calling this.
		errorMap.clear();
	}
	
	/**
	 * Retrieves list of errors related to current object that are not ignored.
	 * @return the errorList
	 */
	@Override
	public List<String> getErrorList() {
		List<String> errList = new ArrayList<String>();
		Iterator<Map.Entry<Integer, String>> mapIt = this.errorMap.entrySet().iterator();
		while(mapIt.hasNext()) {
			Map.Entry<Integer, String> entry = mapIt.next();
			// Each error id goes to this list or to getIgnoredErrorList() according to its
			// descriptor's ignored flag, so the two lists split errorMap without overlap. A
			// descriptor must exist for every error id of this object's type.
			if(!(AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier(this.getTypeForBTSRequets(), entry.getKey().intValue()).isIgnored()))
				errList.add(entry.getValue());
		}
		return errList;
	}
	
	/**
	 * Retrieves list of errors related to current object which have
	 * been ignored.
	 * @return the errorList
	 */
	@Override
	public List<String> getIgnoredErrorList() {
		List<String> errList = new ArrayList<String>();
		Iterator<Map.Entry<Integer, String>> mapIt = this.errorMap.entrySet().iterator();
		while(mapIt.hasNext()) {
			Map.Entry<Integer, String> entry = mapIt.next();
			if(AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier(this.getTypeForBTSRequets(), entry.getKey().intValue()).isIgnored())
				errList.add(entry.getValue());
		}
		return errList;
	}	

	/**
	 * Returns a flag indicating whether or not an error has been recorded for the Object.
	 * This is not the same as an inconsistency.
	 */
	@Override
	public boolean isErrorFlagged(){
		// Ignored errors count here too, so this can be true while getErrorList() is empty.
		if((errorMap != null) && (errorMap.size() > 0))
			return true;
    	return false;
	}	
	
	@Override
	public Integer getSeverityForErrors() {
		// returned as is when there are no errors that are not ignored
		int tempSev = -4000;
		// Keeps the highest default severity among the errors that are not ignored. With
		// severities 4 (ignored) and 2, the result is 2. With no such errors, the starting value
		// is returned unchanged.
		Iterator<Integer> errDescIdIt = errorMap.keySet().iterator();
		while(errDescIdIt.hasNext()){
			AttentionRequiredDefinitionDescriptor desc =
				AttentionRequiredDefinitionManager.getInstance().getDescriptorByTypeAndErrorIdentifier(
						getTypeForBTSRequets(), errDescIdIt.next().intValue());
			int severity = desc.getDefaultSeverity();
			if (desc.isIgnored()) {
				continue; // Ignored errors should not affect severity
			} else if (severity > tempSev) {
				tempSev = severity;
			}
		}
    	return tempSev;
	}
	
	/**
	 * This method returns a set of error descriptor ids for the errors related to this object.
	 * If the object has no errors the set is empty; null is returned only if there is no
	 * error map.
	 */
	public Set<Integer> getErrorIds() {
		// This is the live key set of errorMap, so removing an id from it removes that error from
		// the object.
		if(this.errorMap != null)
			return this.errorMap.keySet();
		return null;
	}
	
	/**
	 * This method will retrieve the object name that will be used in order to generate the
	 * ENQ.
	 */
	public abstract String getENQname();
	
	/**
	 * This method will return a boolean determining whether or not the object or its
	 * system is locked
	 */
	public boolean isLocked() {
		// An empty locker string counts as unlocked, the same as null. The object is still
		// reported locked when its system is locked, so a system must be set.
		boolean objectLocked = true;
		if(this.getLocker() == null)
			objectLocked = false;
		else if(this.getLocker().length() == 0)
			objectLocked = false;
		return (objectLocked || this.getSystem().isLocked());
	}
	
	/**
	 * This method returns the locker of the object; null or empty if it is not locked.
	 */
	public abstract String getLocker();
	
	/**
	 * This method sets the locker of the object.
	 * @param locker
	 */
	public abstract void setLocker(String locker);
	
	/**
	 * This method will send off the necessary messages to update the lock status of the object
	 * @return - True only if the object can be locked, false otherwise
	 */
	public abstract boolean updateLocker();
	
	/**
	 * This method returns whether WAVE should use IAN to determine if system matches
	 * VM or not for this object
	 */
	@Override
	public abstract boolean hasIAN();
	
	/**
	 * This method returns the name of the IAN data structure for the object
	 */
	@Override
	public abstract String getIAN();
	
	/**
	 * This method sets the name of the IAN data structure for the object
	 */
	@Override
	public abstract void setIAN(String ian);
	
	/**
	 * Pushes update to server in regards to IAN for object.
	 */
	@Override
	public abstract boolean updateIAN();
	
	/**
	 * This method returns the type of object used for communication with the daemon.
	 * Please see the BTS_TYPE_* constants in this class for the current supported values.
	 */
	public abstract String getTypeForBTSRequets();
	
	/**
	 * Objects are equal if they are of the same class and have the same ID.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality needs the same runtime class and an equal ID. A subclass instance with the same
		// ID is not equal, and an object whose ID is null is never equal to another object.
		if(obj instanceof AbstractZVMObject) {
			AbstractZVMObject tmpObj = (AbstractZVMObject) obj;
			if(tmpObj.getClass().equals(this.getClass())) {
				if(tmpObj.getID() == null) return false;
				if(tmpObj.getID().equals(this.getID()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Hashes on the ID, so objects equal by equals() share a hash code.
	 */
	@Override
	public int hashCode() {
		String id = this.getID();
		return (id == null) ? 0 : id.hashCode();
	}
	
	/**
	 * Describes the class, ID and name of the object.
	 */
	@Override
	public String toString() {
		String temp =	"WAVE Abstract Object class: " + this.getClass() + "\n" +
						"Object ID: " + this.getID() + "\n" +
						"Object Name: " + this.getName() + "\n";
		return temp;
	}
	
	/**
	 * Registers an object which can receive Add, Delete, Update, etc. requests to let the client know
	 * that changes to the system have occurred.
	 * @param updInt the interface to notify
	 */
	public void registerInterface(UpdateInteface updInt) {
		updateInterface = updInt;
	}
	
	/**
	 * Removes the registered interface.
	 */
	public void unregisterInterface() {
		updateInterface = null;
	}
	
	/**
	 * Returns whether the system of the object is active.
	 */
	public boolean isAccessible() {
		// The system must be set and have a status. The match against "active" is exact and
		// case-sensitive.
		return this.getSystem().getStatus().equals("active");
	}
	
	/**
	 * Returns boolean value.  True = there is an interface associated with the object.
	 * False = there isn't an interface associated with the object.
	 */
	public boolean hasInterface() {
		if(updateInterface != null)
			return true;
		else
			return false;
	}

	
	
	/**
	 * Notifies the registered interface of a project change of this object.
	 */
	public void fireProjectChange() {
		if(hasInterface())
			updateInterface.updateProject(this);
	}
	
	/**
	 * Notifies the registered interface of a distribution change of this object.
	 */
	public void fireDistributionChange(){
		if (hasInterface())
			updateInterface.updateDistribution(this);
	}
	
	/**
	 * Notifies the registered interface of a group change of this object.
	 */
	public void fireGroupChange(){
		if (hasInterface())
			updateInterface.updateGroup(this);
	}
	
	/**
	 * Notifies the registered interface that the given properties of this
	 * object have changed.
	 */
	protected void notifyUpdate(List<String> changedProperties) {
		// The single-argument form always passes true for fireBTSupdate.
		notifyUpdate(true, changedProperties);
	}
	
	/**
	 * With no interface registered, every notification is silently dropped. fireBTSupdate is
	 * passed through unchanged to the interface.
	 */
	protected void notifyUpdate(boolean fireBTSupdate, List<String> changedProperties) {
		if(hasInterface()) {
			updateInterface.updateObject(this, fireBTSupdate, changedProperties);
		}
	}
	
	/**
	 * Tells the registered interface there is a new object to add.
	 * @param objToAdd, object to add.
	 */
	protected void notifyAdd(Object objToAdd) {
		if(hasInterface()){
			updateInterface.addObject(objToAdd);
		}
	}
	
	/**
	 * Tells the registered interface that an object was deleted.
	 * @param objToDel, object to delete from client.
	 */
	protected void notifyDel(Object objToDel) {
		if(hasInterface()){
			updateInterface.deleteObject(objToDel);
		}
	}
	protected void issueWarning(zVMsystem obj, String message) {
		if(hasInterface()){
			updateInterface.issueWarning(obj, message);
		}
	}
/**
 *  Updates the field based upon a comparison with the field in the map.
 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID) {
		// Returns true only when the stored value changes, and sends no notification; the caller
		// decides whether to notify. A key absent from propMap reads as null, so it clears an
		// existing value and returns true.
		Object newVal = propMap.get(propID);
		Object oldVal = properties.get(propID);
		if((oldVal == null) && (newVal == null)) {
			return false;
		}
		if(oldVal != null) {
			if(!(oldVal.equals(newVal))) {
				properties.put(propID, newVal);
				return true;
			} else return false;
		} else {
			properties.put(propID, newVal);
			return true;
		}
	}

	
	/**
	 * This method returns the ID of the directory the object was
	 * loaded from; null by default.
	 */
	public Integer getDirectoryID() {
		return null;
	}

	/**
	 * Returns an empty map by default.  This method should be 
	 * overwritten by all subclasses so that metaData can be compared
	 * between objects.
	 */
	public HashMap<String, Object> getMetaDataMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * Returns an empty map by default.  This method should be 
	 * overwritten by all subclasses so that VM Data can be compared
	 * between objects.
	 */
	public HashMap<String, Object> getVMDataMap() {
		return new HashMap<String, Object>();
	}
	
	/**
	 * Compares metaData for all AbstractZVMObjects and returns the keys for all that do not match.
	 * @see AbstractZVMObject#getMetaDataMap getMetaDataMap()
	 */
	public static List<String> compareMetaData(ArrayList<? extends AbstractZVMObject> objects){
		// With fewer than two objects, there is nothing to compare and the list is empty. Every
		// pair i<j is compared, and each differing key is listed once, in the order first found.
		// Only keys in the earlier object's map of each pair are checked. With A {x=1} and B
		// {x=1,y=2}, "y" is not examined.
		if ((objects.size() == 1) || (objects.size() == 0))
			return new ArrayList<String>();
		List<String> differences = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			AbstractZVMObject tmpObj1 = objects.get(i);
			for (int j = (i + 1); j < objects.size(); j++) {
				AbstractZVMObject tmpObj2 = objects.get(j);
				HashMap<String, Object> tmpObj1MetaData = tmpObj1.getMetaDataMap();
				HashMap<String, Object> tmpObj2MetaData = tmpObj2.getMetaDataMap();
				Iterator<Map.Entry<String, Object>> metaDataI = tmpObj1MetaData.entrySet().iterator(); 
				while (metaDataI.hasNext()) {
					Map.Entry<String, Object> tmpCompKeyEntry = metaDataI.next();
					String tmpCompKey = tmpCompKeyEntry.getKey();
					Object tmpObj1Value = tmpCompKeyEntry.getValue();
					Object tmpObj2Value = tmpObj2MetaData.get(tmpCompKey);
					if((tmpObj1Value == null) && (tmpObj2Value == null))
						continue;
					else if((tmpObj1Value != null) && (tmpObj2Value == null)) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
					else if((tmpObj1Value == null) && (tmpObj2Value != null)) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
					else if((tmpObj1Value != null) && (!(tmpObj1Value.equals(tmpObj2Value)))) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
				}
			}
		}
		return differences;
	}

	/**
	 * Compares VM Data for all AbstractZVMObjects and returns the keys for all that do not match.
	 * @see AbstractZVMObject#getVMDataMap getVMDataMap()
	 */
	public static List<String> compareVMData(ArrayList<? extends AbstractZVMObject> objects) {
		// This follows the same pairwise rules as compareMetaData, applied to getVMDataMap().
		if ((objects.size() == 1) || (objects.size() == 0))
			return new ArrayList<String>();
		List<String> differences = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			AbstractZVMObject tmpObj1 = objects.get(i);
			for (int j = (i + 1); j < objects.size(); j++) {
				AbstractZVMObject tmpObj2 = objects.get(j);
				HashMap<String, Object> tmpObj1VMData = tmpObj1.getVMDataMap();
				HashMap<String, Object> tmpObj2VMData = tmpObj2.getVMDataMap();
				Iterator<Map.Entry<String, Object>> metaDataI = tmpObj1VMData.entrySet().iterator(); 
				while (metaDataI.hasNext()) {
					Map.Entry<String, Object> metaDataEntry = metaDataI.next();
					String tmpCompKey = metaDataEntry.getKey();
					Object tmpObj1Value = metaDataEntry.getValue(); 
					Object tmpObj2Value = tmpObj2VMData.get(tmpCompKey);
					if((tmpObj1Value == null) && (tmpObj2Value == null))
						continue;
					else if((tmpObj1Value != null) && (tmpObj2Value == null)) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
					else if((tmpObj1Value == null) && (tmpObj2Value != null)) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
					else if((tmpObj1Value != null) && (!(tmpObj1Value.equals(tmpObj2Value)))) {
						if(!(differences.contains(tmpCompKey)))
							differences.add(tmpCompKey);
					}
				}
			}
		}
		return differences;
	}
	
	/**
	 * Retrieve a given property from the current objects common properties.
	 * @param property the property name
	 * @return Object stored within the common properties at given key.
	 */
	public Object getCommonProperty(String property) {
		// Returns null when no directory is found or no common properties exist for this object,
		// as well as when the property is unset.
		zVMDirectoryManager dirManager = zVMDirectoryManager.getInstance();
		zVMDirectory directory = dirManager.getDirectoryByID(getDirectoryID());
		if(directory == null) return null;
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(this.getTypeForBTSRequets(),
				properties.get(getCommonDBIDFieldName()).toString());
		if(commonProps == null) return null;
		return commonProps.get(property);
	}
	
	/**
	 * Sets a common property on this object.
	 * @param property the property name.
	 * @param value    the value this property should hold.
	 */
	public void setCommonProperty(String property, Object value) {
		zVMDirectoryManager dirManager = zVMDirectoryManager.getInstance();
		zVMDirectory directory = dirManager.getDirectoryByID(getDirectoryID());
		if(directory == null) return;
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(this.getTypeForBTSRequets(),
				properties.get(getCommonDBIDFieldName()).toString());
		// This writes into the map held by the directory, so every object sharing that entry sees
		// the change. Common properties must already exist for this object, for example after
		// populateProperties has run.
		commonProps.put(property, value);
		List<String> changedProperties = new ArrayList<String>();
		changedProperties.add(property);
		notifyUpdate(true, changedProperties);
	}
	
	/**
	 * This works the same as setCommonProperty but asks for no BTS update.
	 */
	public void setCommonPropertyNoBTSMessage(String property, Object value) {
		zVMDirectoryManager dirManager = zVMDirectoryManager.getInstance();
		zVMDirectory directory = dirManager.getDirectoryByID(getDirectoryID());
		if(directory == null) return;
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(this.getTypeForBTSRequets(),
				properties.get(getCommonDBIDFieldName()).toString());
		commonProps.put(property, value);
		List<String> changedProperties = new ArrayList<String>();
		changedProperties.add(property);
		notifyUpdate(false, changedProperties);
	}
	
	/**
	 * Updates the field based upon a comparison with the field
	 * in the map.
	 * @param propMap The map of property names to property values for this object.
	 * @param propID The name of the property to update.
	 * @return <code>true</code> if the property was updated, <code>false</code> if not.
	 */	
	protected boolean updateCommonProperty(HashMap<String,Object> propMap, String propID) {
		// This works like updateProperty, but on the directory's common property map. It returns
		// false when no directory is found. It sends no notification.
		zVMDirectoryManager dirManager = zVMDirectoryManager.getInstance();
		zVMDirectory directory = dirManager.getDirectoryByID(getDirectoryID());
		if(directory == null) return false;
		HashMap<String, Object> commonProps = directory.getCommonPropertiesForObject(this.getTypeForBTSRequets(),
				properties.get(getCommonDBIDFieldName()).toString());
		Object newVal = propMap.get(propID);
		Object oldVal = commonProps.get(propID);
		if((oldVal == null) && (newVal == null))
			return false;
		if(oldVal != null) {
			if(!(oldVal.equals(newVal))) {
				commonProps.put(propID, newVal);
				return true;
			} 
			else return false;
		} 
		else {
			commonProps.put(propID, newVal);
			return true;
		}
	}
	
	/**
	 * Returns the name of the property that holds the database id of the object;
	 * null by default.
	 */
	protected String getCommonDBIDFieldName() {
		// Subclasses that use common properties must override this. The common property key is the
		// string form of the property stored under this name.
		return null;
	}
	
}
