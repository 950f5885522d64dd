package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An account is held as a property map keyed by the PROP_ constants. Per-directory usage counts
 * live in usageMap, with a sorted list of using directory IDs stored under
 * PROP_ACCOUNT_USING_DIRECTORIES.
 */
@Copyright(value = "Licensed Materials - Property of IBM " + "5648-AE1 "
+ "(c) Copyright IBM Corp. " + "2014, 2015.  "
+ "All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with IBM Corp.")

/**
 * The descriptor for object "zVMAccount"
 * 
 */
public class ZVMAccountDescriptor implements WAVEUpdatableObject,
		ProvidesPropertiesFroViewer {
	public static final String BTS_TYPE_ZVM_ACCOUNT = "zVMAccount";

	public static final String PROP_ACCOUNT_ID = "Account_ID";

	/** Account Value. */
	public static final String PROP_ACCOUNT_NAME = "Account_Value";

	public static final String PROP_ACCOUNT_DESC = "Account_Description";

	/** The list of directories ZVM Accounts is used in. */
	public static final String PROP_ACCOUNT_USING_DIRECTORIES = "Account_UsingDirectories";

	public static final String PROP_ACCOUNT_LAST_MODIFIED_USER = "Account_Last_Modified_User";

	public static final String PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP = "Account_Last_Modified_Timestamp";

	public static final String PROP_ACCOUNT_CREATE_USER = "Account_Create_User";

	public static final String PROP_ACCOUNT_CREATE_TIMESTAMP = "Account_Create_Timestamp";

	/**
	 * The usage map sent from BTS, used to initialize the usage map here.
	 * mappings: <directoryDBID, amount>
	 */
	public static final String PROP_ACCOUNT_INIT_USAGE_MAP_BTS = "usageMapForBTS";

	public static final String STR_ACCOUNT_NOT_USED = "";

	public static final Integer INUSE_YES = Integer.valueOf(1);

	public static final Integer INUSE_NO = Integer.valueOf(0);

	/** used when constuct the string for account usages. */
	public static final String ACCOUNT_USE_SEP_STR = ",";

	/**
	 * Getters cast the stored values. Each key must therefore hold the type its getter expects:
	 * Integer for the ID, List<Integer> for using directories, String for the rest.
	 */
	HashMap<String, Object> properties = new HashMap<String, Object>();

	/** the usage map, indexed by directory DBID */
	HashMap<Integer, Integer> usageMap = new HashMap<Integer, Integer>();

	/**
	 * Guards usageMap and the list changes made while it is held. Monitors are reentrant, so
	 * methods holding it may call removeUsingDirectory, which takes it again.
	 */
	private Object usageMapSyncObj = new Object();

	public ZVMAccountDescriptor(HashMap<String, Object> props) {
		properties.putAll(props);
		// The given map object itself becomes usageMap. The key is then dropped so it never
		// appears as an ordinary property.
		if (properties.containsKey(PROP_ACCOUNT_INIT_USAGE_MAP_BTS)) {
			usageMap = (HashMap<Integer, Integer>) properties
					.get(PROP_ACCOUNT_INIT_USAGE_MAP_BTS);
			if (usageMap == null) {
				usageMap = new HashMap<Integer, Integer>();
			}
			properties.remove(PROP_ACCOUNT_INIT_USAGE_MAP_BTS);
		}
	}

	public ZVMAccountDescriptor() {
	}

	public Object getPropertie(String key) {
		return properties.get(key);
	}

	public Integer getDBID() {
		return (Integer) properties.get(PROP_ACCOUNT_ID);
	}
	
	@Override
	public String getID() {
		// Account_ID must be present, otherwise toString is called on null.
		Integer id = (Integer) properties.get(PROP_ACCOUNT_ID);
		return id.toString();
	}
	
	@Override
	public String getName() {
		return (String) properties.get(PROP_ACCOUNT_NAME);
	}
	
	public String getDescription() {
		return (String) properties.get(PROP_ACCOUNT_DESC);
	}
	
	public boolean isUsed() {
		if (getUsingDirectories() == null || getUsingDirectories().size() == 0) {
			return false;
		} else
			return true;
	}
	
	/**
	 * The in-use indication as one flag: INUSE_YES when some directory uses the account (isUsed),
	 * otherwise INUSE_NO.
	 */
	public Integer getInUse() {
		return isUsed() ? INUSE_YES : INUSE_NO;
	}

	public boolean isUsedInDirectory(Integer directoryID) {
		if ((getUsingDirectories() == null) || (directoryID == null))
			return false;
		// binarySearch needs the list sorted ascending; addUsingDirectory keeps it so by inserting
		// at the insertion point.
		return Collections.binarySearch(getUsingDirectories(), directoryID) >= 0;
	}
	private List<Integer> getUsingDirectories() {
		return (List<Integer>) properties.get(PROP_ACCOUNT_USING_DIRECTORIES);
	}
	
	public String getLastModifiedUser() {
		return (String) properties.get(PROP_ACCOUNT_LAST_MODIFIED_USER);
	}
	
	public String getLastModifiedTimestamp() {
		return (String) properties.get(PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP);
	}

	public String getCreateUser() {
		return (String) properties.get(PROP_ACCOUNT_CREATE_USER);
	}
	public String getCreateTimestamp() {
		return (String) properties.get(PROP_ACCOUNT_CREATE_TIMESTAMP);
	}
	
	@Override
	@Deprecated
	public String getObjectID() {
		return null;
	}

	@Override
	public String getObjectType() {
		return BTS_TYPE_ZVM_ACCOUNT;
	}

	/**
	 * Does nothing; changes are applied through the overload that takes the database properties.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Only the eight listed keys are compared. Each changed key is reported and flagged as a
	 * common direct change. A key present here but absent from propsFromDB becomes null and counts
	 * as changed.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change,
			HashMap<String, Object> propsFromDB) {
		if (propsFromDB != null) {
			if (updateProperty(propsFromDB, PROP_ACCOUNT_ID)) {
				change.setPropertyUpdated(PROP_ACCOUNT_ID);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_NAME)) {
				change.setPropertyUpdated(PROP_ACCOUNT_NAME);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_DESC)) {
				change.setPropertyUpdated(PROP_ACCOUNT_DESC);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_USING_DIRECTORIES)) {
				change.setPropertyUpdated(PROP_ACCOUNT_USING_DIRECTORIES);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_LAST_MODIFIED_USER)) {
				change.setPropertyUpdated(PROP_ACCOUNT_LAST_MODIFIED_USER);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP)) {
				change.setPropertyUpdated(PROP_ACCOUNT_LAST_MODIFIED_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_CREATE_USER)) {
				change.setPropertyUpdated(PROP_ACCOUNT_CREATE_USER);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROP_ACCOUNT_CREATE_TIMESTAMP)) {
				change.setPropertyUpdated(PROP_ACCOUNT_CREATE_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}
		}
	}
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	}
	
	/**
	 * Returns true for null to value, value to a different value, and value to null. Two nulls
	 * count as unchanged.
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap,
			String propID) {
		Object newVal = propMap.get(propID);
		Object oldVal = this.properties.get(propID);
		if (oldVal == null && newVal == null) {
			return false;
		} else if (oldVal != null) {
			if (!oldVal.equals(newVal)) {
				this.properties.put(propID, newVal);
				return true;
			} else {
				return false;
			}
		} else {
			this.properties.put(propID, newVal);
			return true;
		}
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Name", getName());
		map.put("Status", isUsed() ? "Used" : "Not Used");
		if (getLastModifiedUser() != null
				&& getLastModifiedTimestamp() != null) {
			// Shown only when both user and timestamp are non-null.
			map.put("Modified By", getLastModifiedUser() + " on "
					+ getLastModifiedTimestamp());
		}
		if (getCreateUser() != null
				&& getCreateTimestamp() != null) {
			map.put("Created By", getCreateUser() + " on "
					+ getCreateTimestamp());
		}
		return map;
	}

	/**
	 * remove directoryID from the using directory ArrayList, only used here to
	 * remove usage info when usage=0. To set the in use state (with directoryID
	 * is prerequisite), call setInUse(Integer directoryID, int nUsed) instead
	 * 
	 * @param directoryID
	 */
	protected void removeUsingDirectory(Integer directoryID) {
		if (directoryID == null)
			return;
		List<Integer> usedDirectoriesList = getUsingDirectories();
		int idx = Collections.binarySearch(usedDirectoriesList, directoryID);
		// A directory not in the list leaves its usageMap entry untouched.
		if (idx < 0)
			return;
		synchronized (usageMapSyncObj) {
			usedDirectoriesList.remove(idx);
			usageMap.remove(directoryID);
		}
	}

	/**
	 * Sets the count absolutely; a negative count is rejected with no change. Returns true only
	 * when the directory enters or leaves the using list. A nonzero count changed to another
	 * nonzero count, e.g. 2 to 5, returns false.
	 */
	public boolean setInUse(Integer directoryID, int nUsed) {
		if (nUsed < 0)
			return false;
		else if (nUsed == 0) {
			synchronized (usageMapSyncObj) {
				Integer nUsers = usageMap.get(directoryID);
				if ((nUsers == null) || (nUsers == 0))
					return false; // not used
				// else, the directory have used the account, make it unused.
				usageMap.put(directoryID, nUsed);
				this.removeUsingDirectory(directoryID);
				return true;
			}
		} else {
			synchronized (usageMapSyncObj) {
				Integer nUsers = usageMap.get(directoryID);
				if (nUsers == null) {
					// not found in current usage map.
					usageMap.put(directoryID, nUsed);
					addUsingDirectory(directoryID);
					return true;
				} else if (nUsed != nUsers) {
					usageMap.put(directoryID, nUsed);
					return false;
				} else
					return false;
			}

		}
	}

	/**
	 * add one usage of the account by a Virtual Machine in a directory.
	 * 
	 * @param directoryID
	 * @return true if the directory had no usage before, i.e.
	 *         "Usage state" changed
	 */
	public boolean setInUse(Integer directoryID) {
		synchronized (usageMapSyncObj) {
			Integer nUsers = usageMap.get(directoryID);
			if ((nUsers == null) || (nUsers == 0)) {
				// not used
				usageMap.put(directoryID, 1);
				this.addUsingDirectory(directoryID);
				return true;
			} else {
				// directory is using the accounts in >= 1 systems
				usageMap.put(directoryID, nUsers + 1);
				return false;
			}
		}
	}

	/**
	 * remove one usage from the directory, found as directory id param. if not
	 * found in usage map, return false;
	 * 
	 * @param directoryID
	 * @return true if the last usage was removed, i.e.
	 *         "Usage state" changed
	 */
	public boolean removeInUse(Integer directoryID) {
		synchronized (usageMapSyncObj) {
			Integer nUsers = usageMap.get(directoryID);
			if ((nUsers == null) || (nUsers == 0)) {
				// not used
				return false;
			} else {
				// The count drops first; going from 1 to 0 also removes both the list entry and
				// the map entry.
				usageMap.put(directoryID,  nUsers - 1);
				if (nUsers == 1) {
					// last one is removed
					this.removeUsingDirectory(directoryID);
					return true;
				} else
					return false;
			}
		}
	}

	/**
	 * add directoryID from the using directory ArrayList
	 * 
	 * @param directoryID
	 */
	protected void addUsingDirectory(Integer directoryID) {
		if (directoryID == null)
			return;
		List<Integer> usedDirectoriesList = getUsingDirectories();
		if (usedDirectoriesList == null) {
			usedDirectoriesList = new ArrayList<Integer>();
			properties.put(PROP_ACCOUNT_USING_DIRECTORIES, usedDirectoriesList);
		}
		int idx = Collections.binarySearch(usedDirectoriesList, directoryID);
		if (idx < 0) {
			// A missing value gives -(insertion point)-1, e.g. -3 means position 2. The list stays
			// sorted and never gets a duplicate.
			usedDirectoriesList.add((-idx) - 1, directoryID); // idx = -(insertion point) - 1
		}
	}

	public boolean isUsingDirectory(Integer directoryID) {
		List<Integer> usedDirectoriesList = getUsingDirectories();
		// Unlike isUsedInDirectory, this needs the using-directories list to be set.
		if ((directoryID == null) || (usedDirectoriesList.size() == 0))
			return false;
		return Collections.binarySearch(usedDirectoriesList, directoryID) >= 0;
	}

	/**
	 * Joins IDs in list order with commas, e.g. [3, 7, 12] gives "3,7,12"; an empty list gives "".
	 */
	public String getUsingDirectoriesStr() {
		StringBuffer retStr = new StringBuffer();
		Iterator<Integer> it = getUsingDirectories().iterator();
		while (it.hasNext()) {
			Integer dirId = it.next();
			retStr.append(dirId);
			if (it.hasNext()) {
				retStr.append(ACCOUNT_USE_SEP_STR);
			}
		}
		return retStr.toString();
	}

	/**
	 * called when a system is moved from one directory to another
	 * 
	 * @param fromDirectoryID
	 * @param toDirectoryId
	 * @param systemNUsers
	 *            number of usages by the moved system
	 * @return true if the account is used in fromdirectory
	 */
	public boolean moveSystemUsageMapFromDirectory(Integer fromDirectoryID,
			Integer toDirectoryId, int systemNUsers) {
		// Returns false and changes nothing if the source directory has no usage. The source count
		// drops only when systemNUsers does not exceed it. For example, from 5 with 2 moved gives
		// 3, and moving all 5 takes the source out of the list.
		synchronized (usageMapSyncObj) {
			Integer nUsersFrom = usageMap.get(fromDirectoryID);
			Integer nUsersTo = usageMap.get(toDirectoryId);
			if (nUsersTo == null) {
				nUsersTo = 0;
			}
			if ((nUsersFrom == null) || (nUsersFrom == 0)) {
				// not used by accounts in Directory
				return false;
			} else if (systemNUsers <= nUsersFrom) {
				// system is using accounts in Directory
				this.setInUse(fromDirectoryID, nUsersFrom - systemNUsers);
			}
			// An absent target counts as 0, so it ends up with exactly systemNUsers. The target is
			// raised whether or not the source was lowered.
			this.setInUse(toDirectoryId,  nUsersTo +  systemNUsers);
			return true;
		}
	}

}
