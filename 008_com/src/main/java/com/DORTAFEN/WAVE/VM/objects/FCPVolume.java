/*
 * Models one FCP disk volume as a map of named database columns, with typed getters reading that
 * map by key and a system reference set when the object is built. The storage controller is
 * resolved lazily by ID through the shared entity manager, and lock state and IAN are derived from
 * string properties. A sync pass calls updateObject with fresh column values, which updates the
 * held map and records each changed column on the change descriptor. Viewer output turns size and
 * lock state into display strings.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class FCPVolume extends AbstractZVMObject {

	/**
	 * Column keys into the property map: getters read by these names and updateObject compares all
	 * of them except the disk ID, which only getID, getIDint and getENQname use.
	 */
	public static final String DB_FIELD_FCP_DISK_ID = "FCP_Disk_ID";
	public static final String DB_FIELD_FCP_DISK_UNIQUE_DISK_ID = "FCP_Disk_DiskUniqueID";
	public static final String DB_FIELD_FCP_DISK_SC_ID = "FCP_Disk_StorageController_ID";
	public static final String DB_FIELD_FCP_DISK_SIZE = "FCP_Disk_Size";
	public static final String DB_FIELD_FCP_DISK_INCONSIST = "FCP_Disk_Inconsist";
	public static final String DB_FIELD_FCP_DISK_CREATE_USER = "FCP_Disk_Created_User";
	public static final String DB_FIELD_FCP_DISK_CREATE_TIMESTAMP = "FCP_Disk_Create_TimeStamp";
	public static final String DB_FIELD_FCP_DISK_UPDATE_USER = "FCP_Disk_Update_User";
	public static final String DB_FIELD_FCP_DISK_UPDATE_TIMESTAMP = "FCP_Disk_Update_TimeStamp";
	public static final String DB_FIELD_FCP_DISK_LOCKER = "FCP_Disk_Update_Locker";
	public static final String DB_FIELD_FCP_DISK_IAN = "FCP_Disk_Update_IAN";
	
	/**
	 * A single static monitor object shared by every FCPVolume instance rather than one per
	 * volume.
	 */
	public static final Object syncObj = new Object();
	
	
	
	/**
	 * Properties are loaded before the system is set, so the map is filled when setSystem runs.
	 */
	public FCPVolume(HashMap<String, Object> map, zVMsystem sys) {
		populateProperties(map);
		setSystem(sys);
	}
	
	/**
	 * Returns -1 when the size column is absent, a sentinel that getPropertiesForViewer turns into
	 * "N/A"; a stored size is returned as is, for example 20.0.
	 */
	public double getVolumeSize() {
		Double tmpSize = (Double) getProperty(DB_FIELD_FCP_DISK_SIZE);
		if (tmpSize == null) {
			return -1;
		}
		return tmpSize;
	}
	
	public boolean isInconsistant() {
		Boolean tmpInconsist = (Boolean) getProperty(DB_FIELD_FCP_DISK_INCONSIST);
		return tmpInconsist;
	}
	
	/**
	 * Text form of the integer disk ID, for example 42 gives "42", which also forms the ENQ name.
	 */
	public String getID() {
		return Integer.toString((Integer)getProperty(DB_FIELD_FCP_DISK_ID));
	}
	
	public Integer getIDint() {
		return (Integer)getProperty(DB_FIELD_FCP_DISK_ID);
	}
	
	public String getName() {
		return (String) getProperty(DB_FIELD_FCP_DISK_UNIQUE_DISK_ID);	
	}
	
	public Integer getStorageControllerID() {
		return (Integer) getProperty(DB_FIELD_FCP_DISK_SC_ID);
	}
	
	/**
	 * Only an ID greater than zero triggers a lookup, passed to the manager as a string; a null,
	 * zero or negative ID yields null without calling the manager.
	 */
	public WAVEManagedEntity getStorageController() {
		WAVEManagedEntity scEntity = null;
		Integer storageController = (Integer) getProperty(DB_FIELD_FCP_DISK_SC_ID);
		if ( storageController != null && storageController > 0 ) {
			scEntity = ManagedEntityManager.getInstance().getEntityByID(Integer.toString(storageController));
		}
		return scEntity;
	}
	public String getCreateUser() {
		return (String) getProperty(DB_FIELD_FCP_DISK_CREATE_USER);
	}
	public String getCreateTimeStamp() {
		return (String) getProperty(DB_FIELD_FCP_DISK_CREATE_TIMESTAMP);
	}
	public void setCreate() {
		// nothing yet
	}
	public String getLastModifiedUser() {
		return (String) getProperty(DB_FIELD_FCP_DISK_UPDATE_USER);
	}
	public String getLastModifiedTimeStamp() {
		return (String) getProperty(DB_FIELD_FCP_DISK_UPDATE_TIMESTAMP);
	}
	public void setUpdate() {
		// nothing yet
	}
	
	public boolean isOnline() {
		// always reports online
		return true;
	}
	
	/**
	 * Locked means the locker column holds a non-empty string; both null and "" count as unlocked,
	 * so storing "" through setLocker releases the lock.
	 */
	public boolean isLocked() {
		boolean objectLocked = true;
		if ( getLocker() == null  ) {
			objectLocked = false;
		} else if ( (getLocker() != null && getLocker().length() == 0 ) ) {
			objectLocked = false;
		}
		return objectLocked;
	}

	/**
	 * Builds a new volume from this one's property map and system through the public constructor.
	 */
	public Object clone() {
		return new FCPVolume(getAllProperties(), getSystem());
	}
	
	public void populateErrors() {
		super.populateErrors();
	}
	
	/**
	 * Builds an ordered map, so entries appear in insertion order: disk name, size, lock state,
	 * then modifier and creator, each paired with its timestamp.
	 */
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);

		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("FCP Disk", getName());
		String sizeString = "N/A";
		final Double size = getVolumeSize();
		// The -1 sentinel fails this test, leaving "N/A"; a size of 12.5 is shown as "12.5".
		if (size > -1) {
			sizeString = Double.toString(size);
		}
		map.put("Size (GB)", sizeString);
		String lockedString = "";
		if (isLocked()) { lockedString = "Yes"; }
		else { lockedString = "No"; }
		map.put("Locked", lockedString);
		map.put("Modified By", getLastModifiedUser() + " on " + getLastModifiedTimeStamp());
		map.put("Created By", getCreateUser() + " on " + getCreateTimeStamp());
		
		return map;
	}
	
	@Override
	public int getTypeForViewer() {
		return 6;
	}

	@Override
	public String getTypeForBTSRequets() {
		return "zVMFCPVolume";
	}

	@Override
	public String getLocker() {
		return (String) getProperty(DB_FIELD_FCP_DISK_LOCKER);
	}

	/**
	 * Stored trimmed, so " USER1 " is saved as "USER1" and an all-blank value becomes "", which
	 * isLocked reads as unlocked.
	 */
	@Override
	public void setLocker(String lockStatus) {
		setProperty(DB_FIELD_FCP_DISK_LOCKER, lockStatus.trim());
	}

	@Override
	public boolean updateLocker() {
		return true;
	}

	/**
	 * An IAN counts as present only when it is non-null and non-empty.
	 */
	@Override
	public boolean hasIAN() {
		if (getIAN() == null) { return false; }
		if (getIAN().length() == 0) { return false; }
		return true;
	}

	@Override
	public String getIAN() {
		return (String) getProperty(DB_FIELD_FCP_DISK_IAN);
	}

	/**
	 * Trimmed before storing, matching how setLocker stores its value.
	 */
	@Override
	public void setIAN(String ian) {
		setProperty(DB_FIELD_FCP_DISK_IAN, ian.trim());
		
	}

	@Override
	public boolean updateIAN() {
		return false;
	}

	@Override
	public void fireIANUpdatedEvent() {
	}

	/**
	 * Lock name scoped to one volume, for example disk ID 42 gives "FCP_VOLUME_UPDATE_ENQ_42".
	 */
	@Override
	public String getENQname() {
		return "FCP_VOLUME_UPDATE_ENQ_" + getID();
	}
	

	public void updateObject(WAVEObjectChangeDescriptor change) {
	}
	
	/**
	 * Compares each column in the supplied map against the held one through updateProperty; a null
	 * map records nothing and leaves the descriptor untouched.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> volProperties) {
		if ( volProperties != null ) {
			
			//compare existing properties, record any changes
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_UNIQUE_DISK_ID) ) {
				// Every changed column is named on the descriptor and also marks it as having a
				// specific property change, so one changed column is enough to set that mark.
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_UNIQUE_DISK_ID);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_SC_ID) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_SC_ID);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_SIZE) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_SIZE);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_INCONSIST) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_INCONSIST);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_CREATE_USER) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_CREATE_USER);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_CREATE_TIMESTAMP) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_CREATE_TIMESTAMP);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_UPDATE_USER) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_UPDATE_USER);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_UPDATE_TIMESTAMP) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_UPDATE_TIMESTAMP);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_LOCKER) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_LOCKER);
				change.setSpecificPropertyChanged();
			}
			if ( updateProperty(volProperties, DB_FIELD_FCP_DISK_IAN) ) {
				change.setPropertyUpdated(DB_FIELD_FCP_DISK_IAN);
				change.setSpecificPropertyChanged();
			}

		}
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
