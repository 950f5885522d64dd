package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage group object class
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDGroup extends AbstractZVMObject {

	/**
	 * Database field for storage group ID.
	 */
	public final static String DB_FIELD_DASD_GROUP_ID = "Group_ID";
	
	/**
	 * Database field for storage group DB ID.
	 */
	public final static String DB_FIELD_DASD_GROUP_DB_ID = "Group_DBID";
	
	/**
	 * Database field for storage group name.
	 */
	public final static String DB_FIELD_DASD_GROUP_NAME = "Group_Name";
	
	/**
	 * Database field for storage group description.
	 */
	public final static String DB_FIELD_DASD_GROUP_DESCRIPTION = "Group_Description";
	
	/**
	 * Database field for storage group inconsistency.
	 */
	public final static String DB_FIELD_DASD_GROUP_INCONSIST = "Group_Inconsist";
	
	/**
	 * Database field for storage group user who created the record.
	 */
	public final static String DB_FIELD_DASD_GROUP_CREATE_USER = "Group_Created_User";
	
	/**
	 * Database field for storage group create time stamp.
	 */
	public final static String DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP = "Group_Created_TimeStamp";
	
	/**
	 * Database field for storage group user who last updated.
	 */
	public final static String DB_FIELD_DASD_GROUP_UPDATE_USER = "Group_Update_User";
	
	/**
	 * Database field for storage group last updated time stamp.
	 */
	public final static String DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP = "Group_Update_TimeStamp";
	
	/**
	 * Database field for storage group data locker information
	 */
	public final static String DB_FIELD_DASD_GROUP_LOCKER = "Group_Locker";
	
	/**
	 * Database field for storage group data  IAN information
	 */
	public final static String DB_FIELD_DASD_GROUP_IAN = "Group_Ian";
	
	/**
	 * Database field for storage group data warning information
	 */
	public final static String DB_FIELD_DASD_GROUP_WARNING_FIELD = "Group_Warning_Field";
	
	/**
	 * Database field for storage group directory ID.
	 */
	public final static String DB_FIELD_DASD_GROUP_DIRECTORY_ID = "Group_Directory";
	
	/**
	 * Database field for storage group system name.
	 */
	public final static String DB_FIELD_DASD_GROUP_SYSTEM = "Group_System";
	
	/**
	 * Database field for storage group eligibility.
	 */
	public final static String DB_FIELD_DASD_GROUP_ELIGABILITY = "Group_Eligability";
	
	/**
	 * Database field for storage group range.
	 */
	public final static String DB_FIELD_DASD_GROUP_VDEV_RANGE = "vdev_range";
	
	/**
	 * Directory field for storage group name.
	 */
	public final static String DASD_GROUP_NAME = "GROUP_NAME";
	
	/**
	 * Directory field for storage group region names.
	 */
	public final static String DASD_REGION_NAMES = "GROUP_REGION_NAMES";
	
	/**
	 * Error message displayed to the user when a storage group is inconsistent.
	 */
	public final static String ERR_INCONSISTENT = "Inconsistent";
	
	/**
	 * Error message displayed to the user when the storage group contains
	 * one or more volumes that have allocation mismatch.
	 */
	public final static String ERR_VOLUME_ALLOCATION = "Storage group contains one or more volumes that have an allocation mismatch";

	/**
	 * Group type in case unknown.
	 */
	public static final int TYPE_UNKOWN = 0;
	
	/**
	 * Group type for CKD (CYL).
	 */
	public static final int TYPE_CKD = 1;
	
	/**
	 * Group type for FBA (Blocks).
	 */
	public static final int TYPE_FBA = 2;
	
	/**
	 * Group type for mixed CKD and FBA (CYL and Blocks).
	 */
	public static final int TYPE_MIXED = 3;
	
	/**
	 * Constructor
	 *
	 * @param prop
	 *            Storage group properties
	 * @param sys
	 *            zVM system the storage group is associated with
	 */
	@SuppressWarnings("unchecked")
	public DASDGroup(HashMap<String, Object> prop, zVMsystem sys) {
		// The directory ID goes into the caller's map before populateProperties, so the object is
		// stored with its system's directory ID. The caller's map is changed by this.
		prop.put(DB_FIELD_DASD_GROUP_DIRECTORY_ID, sys.getDirectoryID());
		this.populateProperties(prop);
		this.setSystem(sys);
		// populateErrors reads getSystem and the region list, so it must run after setSystem.
		this.populateErrors();
		// Update permissions for this object
		String newPermissionStr = (String) prop.get("ObjectPermissions");
		if(newPermissionStr != null)
		{
			// Permissions arrive as one comma-separated string. Entries are passed on as split,
			// without trimming.
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#populateErrors()
	 */
	
	@Override
	public void populateErrors() {
		super.populateErrors();

		if (this.isInconsistant()) {
			// Error keys are fixed: 0 for inconsistency and 1 for volume allocation. Calling this
			// again overwrites the same slots rather than adding entries.
			errorMap.put(0, ERR_INCONSISTENT);
		}
		boolean isVolumeAlloactionError=false;
		// Edit-restricted users are checked against every region read from the back end. All other
		// users are checked only against volumes under consistent regions held in memory.
		if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(WAVEvariables.getInstance().getCurrWAVEUserName()))
		{
			//All volumes
			isVolumeAlloactionError=this.isVolumeAlloactionErrorBTS();
		}
		else
		{
			//Only assigned volumes
			isVolumeAlloactionError=this.isVolumeAlloactionError();
		}
		
		if (isVolumeAlloactionError) {
			errorMap.put(1, ERR_VOLUME_ALLOCATION);
		}
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getID()
	 */
	
	@Override
	public String getID() {
		return (String) this.getProperty(DB_FIELD_DASD_GROUP_ID);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getName()
	 */
	
	@Override
	public String getName() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_NAME);
	}

	/**
	 * Get the storage group description.
	 *
	 * @return The storage group description
	 */
	public String getDescription() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_DESCRIPTION);
	}

	/**
	 * Get the storage group range.
	 *
	 * @return The storage group range
	 */
	public String getVdevRange() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_VDEV_RANGE);
	}

	/**
	 * Get the starting vdev address for the storage group (minidisk range).
	 *
	 * @return Starting vdev address of the minidisk range
	 */
	public String getVdevRangeStratAddress() {
		String groupVdevRange = this.getVdevRange();
		// The range must split into exactly two parts on "-", e.g. "0100-01ff". Any other shape
		// gives an empty string.
		String[] vRange = groupVdevRange.split("-");
		if (vRange.length == 2) {
			// The start part is upper-cased before WAVEstr.left with width 4, so "0100-01ff" gives
			// "0100".
			return WAVEstr.left(vRange[0].toUpperCase(), 4);
		} else {
			return "";
		}
	}

	/**
	 * Get the ending vdev address for the storage group (minidisk range).
	 *
	 * @return Ending vdev address of the minidisk range
	 */
	public String getVdevRangeEndAddress() {
		String groupVdevRange = this.getVdevRange();
		String[] vRange = groupVdevRange.split("-");
		if (vRange.length == 2) {
			// The end part is upper-cased the same way, so "0100-01ff" gives "01FF".
			return WAVEstr.left(vRange[1].toUpperCase(), 4);
		} else {
			return "";
		}
	}

	/**
	 * Get the total size of the storage group (in regardless of volume access).
	 *
	 * @param volumeType
	 *            Volume type to get
	 * @return Total size of the storage group
	 * 
	 *         <br>
	 * @see DASDGroup#TYPE_CKD
	 * @see DASDGroup#TYPE_FBA
	 * @see DASDGroup#TYPE_MIXED
	 */
	public double getTotalSizeInUnits(int volumeType) {
		return getTotalSizeInUnits(volumeType, null);
	}

	/**
	 * Get the total size of the storage group for specific volume type.
	 *
	 * @param volumeType
	 *            Volume type to get
	 * @param volumesRdevMap
	 *            Volume mapped by rdev or null
	 * @return Total size of the storage group for this volume type
	 *         <br>
	 * @see DASDGroup#TYPE_CKD
	 * @see DASDGroup#TYPE_FBA
	 * @see DASDGroup#TYPE_MIXED
	 */
	public double getTotalSizeInUnits(int volumeType, ConcurrentHashMap<String, DASDVolume> volumesRdevMap) {
		// Only CKD or FBA are summed here. TYPE_MIXED or unknown returns -1, as does a group with
		// no system.
		if ((volumeType == TYPE_CKD) | (volumeType == TYPE_FBA)) {
			if (this.getSystem() != null) {
				long totSize = 0;

				if (volumesRdevMap == null) {
					volumesRdevMap = this.getSystem().getDASDVolumesMapByRdev();
				}

				// Iterator over the regions list
				Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
				while (regionI.hasNext()) {
					DASDRegion tmpRegion = regionI.next();

					// Only get regions that belong to this group.
					// Skip inconsistent regions
					if (!tmpRegion.belongsToGroup(this.getName()) || tmpRegion.isInconsistant())
						continue;

					// The rdev is looked up by the region's own system name, not this group's
					// system.
					String dasdRdev = tmpRegion.getVolumeRdevBySystem(tmpRegion.getSystem().getName());

					if (dasdRdev == null)
						continue;

					// Volume results
					DASDVolume vol = volumesRdevMap.get(dasdRdev);

					// Make sure the volume exists and type is as requested
					if ((vol != null) && (vol.getVolumeType() == volumeType)) {
						totSize += tmpRegion.getRegionSizeInUnits();
					}
				}
				return totSize;
			}
		}
		return -1;
	}

	/**
	 * Get the storage group type (CKD (CYL), FBA (Blocks), or mixed).
	 *
	 * @return Storage group type
	 *         <br>
	 * @see DASDGroup#TYPE_CKD
	 * @see DASDGroup#TYPE_FBA
	 * @see DASDGroup#TYPE_MIXED
	 */
	public int getGroupType() {
		// The group all regions type
		Integer type = TYPE_UNKOWN;

		// Direct volumes with this WAVE system
		if (this.getSystem() != null) {

			// Iterator over the regions list
			Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
			while (regionI.hasNext()) {
				DASDRegion tmpRegion = regionI.next();

				// Only get regions that belong to this group.
				// Skip inconsistent regions
				if (!tmpRegion.belongsToGroup(this.getName()) || tmpRegion.isInconsistant())
					continue;

				DASDVolume tmpVolume = tmpRegion.getDASDVolumeBySystem(this.getSystem());
				if (tmpVolume != null) {
					// CKD or FBA
					if (tmpVolume.getVolumeVMDevType().startsWith("9336")) {
						switch (type) {
						case TYPE_UNKOWN:
							type = TYPE_FBA;
							break;
						case TYPE_CKD:
							// Mixed of CKD & FBA, there is not much we can do
							// here
							return TYPE_MIXED;
						default:
							break;
						}
					} else {
						switch (type) {
						case TYPE_UNKOWN:
							type = TYPE_CKD;
							break;
						case TYPE_FBA:
							// Mixed of CKD & FBA, there is not much we can do
							// here
							return TYPE_MIXED;
						default:
							break;
						}
					}
				}
			}
		}
		return type;
	}

	/**
	 * Get the total size of the storage group.
	 *
	 * @return Total size of the storage group
	 */
	public double getTotalSizeGB() {
		return getTotalSizeGB(null);
	}

	/**
	 * Get the total size (GB) of the storage group.
	 *
	 * @param volumesRdevMap
	 *            Volume mapped by rdev or null
	 * @return Total size of the storage group
	 */
	public double getTotalSizeGB(ConcurrentHashMap<String, DASDVolume> volumesRdevMap) {
		int groupType = this.getGroupType();
		double totSizeGB;
		if (volumesRdevMap == null) {
			volumesRdevMap = this.getSystem().getDASDVolumesMapByRdev();
		}
		switch (groupType) {
		case TYPE_CKD:
			// CYL=727 KB
			totSizeGB = this.getTotalSizeInUnits(TYPE_CKD, volumesRdevMap) * 727 / 1024 / 1024;
			break;
		case TYPE_FBA:
			// Block=512 bytes
			totSizeGB = this.getTotalSizeInUnits(TYPE_FBA, volumesRdevMap) * 512 / 1024 / 1024 / 1024;
			break;
		case TYPE_MIXED:
			totSizeGB = this.getTotalSizeInUnits(TYPE_CKD, volumesRdevMap) * 727 / 1024 / 1024;
			totSizeGB += this.getTotalSizeInUnits(TYPE_FBA, volumesRdevMap) * 512 / 1024 / 1024 / 1024;
			break;
		default:
			// An unknown group type gives -1; the viewer shows this as "0.00 GB".
			totSizeGB = -1.0;
			break;
		}
		return totSizeGB;

	}

	/**
	 * Get the total free space (in regardless of volume access) in cylinders.
	 *
	 * @param volumeType
	 *            Length type
	 * @return Free space in the storage group
	 * 
	 *         <br>
	 * @see DASDGroup#TYPE_CKD
	 * @see DASDGroup#TYPE_FBA
	 * @see DASDGroup#TYPE_MIXED
	 */
	public int getTotalFreeCyls(int volumeType) {
		return getTotalFreeCyls(volumeType, null);
	}

	/**
	 * Get the total free size of regions for specific volume type.
	 *
	 * @param volumeType
	 *            Volume type
	 * @param volumesRdevMap
	 *            Volume mapped by rdev or null
	 * @return Free size of regions for this volume type
	 * 
	 *         <br>
	 * @see DASDGroup#TYPE_CKD
	 * @see DASDGroup#TYPE_FBA
	 * @see DASDGroup#TYPE_MIXED
	 */
	public int getTotalFreeCyls(int volumeType, ConcurrentHashMap<String, DASDVolume> volumesRdevMap) {
		// TYPE_MIXED is accepted here, unlike getTotalSizeInUnits. Any other type, or a missing
		// system, returns -1.
		if ((volumeType == TYPE_CKD) | (volumeType == TYPE_FBA) | (volumeType == TYPE_MIXED)) {
			if (this.getSystem() != null) {

				List<DASDRegion> dasdRegions = this.getSystem().getDASDRegionList();

				int totFree = 0;
				if (volumesRdevMap == null) {
					volumesRdevMap = this.getSystem().getDASDVolumesMapByRdev();
				}

				// Iterator over the regions list
				Iterator<DASDRegion> regionI = dasdRegions.iterator();
				while (regionI.hasNext()) {
					DASDRegion tmpRegion = regionI.next();

					// Only get regions that belong to this group.
					if (!tmpRegion.belongsToGroup(this.getName()))
						continue;

					// Get the rdev of the VOLID that belong to this system
					String dasdRdev = tmpRegion.getVolumeRdevBySystem(tmpRegion.getSystem().getName());
					if (dasdRdev == null)
						continue;

					// Volume results
					DASDVolume vol = volumesRdevMap.get(dasdRdev);

					// Make sure the volume exists and type is as requested
					if ((vol != null) && ((volumeType == TYPE_MIXED) || (vol.getVolumeType() == volumeType))) {
						// For TYPE_MIXED each region uses its own volume's type. Zero or negative
						// free values are left out of the total.
						int free = tmpRegion.getRegionFreeSizeInCyls(vol.getVolumeType());
						if (free > 0) {
							totFree += free;
						}
					}
				}
				return totFree;
			}
		}
		return -1;
	}

	/**
	 * Get the total free space of the storage group.
	 *
	 * @return Free space of the total storage group
	 */
	public double getTotalFreeGB() {
		return getTotalFreeGB(null);
	}

	/**
	 * Get the total free size of the storage group.
	 *
	 * @param volumesRdevMap
	 *            Volume mapped by rdev or null
	 * @return Free space of total size of the storage group
	 */
	public double getTotalFreeGB(ConcurrentHashMap<String, DASDVolume> volumesRdevMap) {
		double groupFree = -1;
		int groupType = getGroupType();

		if (volumesRdevMap == null) {
			volumesRdevMap = this.getSystem().getDASDVolumesMapByRdev();
		}
		switch (groupType) {
		case TYPE_CKD:
			groupFree = WAVEconv.convCYL2GB(getTotalFreeCyls(TYPE_CKD, volumesRdevMap));
			// convCYL2GB is applied to the free count for every group type. An unknown type keeps
			// -1, shown in the viewer as "0.00 GB".
			break;

		case TYPE_FBA:
			groupFree = WAVEconv.convCYL2GB(getTotalFreeCyls(TYPE_FBA, volumesRdevMap));
			break;

		case TYPE_MIXED:
			groupFree = WAVEconv.convCYL2GB(getTotalFreeCyls(TYPE_MIXED, volumesRdevMap));
			break;

		default:
			break;
		}
		return groupFree;
	}

	/**
	 * Is there enough space in the storage group?
	 *
	 * This check will return true even if the free space is not in one
	 * contiguous block.
	 *
	 * @param requestedDASD
	 *            Requested disk size
	 * @param lengthType
	 *            Length type
	 * @return enough space for requested disk size
	 */
	public boolean hasFreeCyls(int requestedDASD, int lengthType) {
		if (requestedDASD < 0) {
			return false;
		}
		// Zero is accepted before any lookup, so it holds even when the group has no system or no
		// regions.
		if (requestedDASD == 0) {
			return true;
		}
		// The free total must be strictly greater than the request, so asking for exactly the free
		// amount returns false. getTotalFreeCyls returns -1 for an unknown type or no system,
		// which also returns false.
		return getTotalFreeCyls(lengthType) > requestedDASD;
	}

	/**
	 * Get an array of all the "free" regions in the group.
	 *
	 * This method is based on all the free regions in the storage group (in
	 * regardless of volume access).
	 *
	 * @param volumeType
	 *            Volume type
	 * @return Free extent lits in the storage group or null
	 */
	public List<Integer> getMaxFreeExtentsInGroupInUnits(int volumeType) {
		List<Integer> freeMax = new ArrayList<Integer>();

		// Iterator over the regions list
		Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
		while (regionI.hasNext()) {
			DASDRegion tmpRegion = regionI.next();

			// Only get regions that belong to this group and volume type
			if (tmpRegion.belongsToGroup(this.getName())) {
				DASDVolume associatedVolume = tmpRegion.getDASDVolumeBySystem(tmpRegion.getSystem());
				if ((associatedVolume != null) && (associatedVolume.getVolumeType() == volumeType)) {
					freeMax.add(tmpRegion.getRegionMaxFreeExtentInUnits());
				}
			}
		}

		/* There is not free region */
		if (freeMax.size() == 0) {
			return null;
		}
		return freeMax;
	}

	/**
	 * Find all the needed extents in the storage group for specific size.
	 *
	 * For example: If we request 100 cylinders, and we have a region of 20
	 * free, a region of 30 free and a region of 50 free this method will return
	 * three regions: 50, 30, 20. These three regions are big enough for the
	 * requested storage group.
	 *
	 * If the total free space of the regions in the group is smaller than the
	 * requested size, this method will return null. This method will not
	 * create a new region.
	 *
	 * @param noOfRequestedUnits
	 *            Size to check
	 * @return List of free extents matching request or null
	 */
	public List<Integer> findNeededExtends(int noOfRequestedUnits) {
		List<Integer> freeExtList = new ArrayList<Integer>();

		// check how much free space (in cylinders) is available
		int freeCyls = 0;

		Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
		while (regionI.hasNext()) {
			DASDRegion tmpRegion = regionI.next();

			// Only get regions that belong to this group
			if (tmpRegion.belongsToGroup(this.getName())) {
				freeCyls += tmpRegion.getRegionFreeSizeInUnits();

				// From all extents find out the largest extent and add them
				// to the list
				int largestFreeExt = tmpRegion.getRegionMaxFreeExtentInUnits();
				freeExtList.add(largestFreeExt);
			}
		}

		// We dont have enough free space, this group can't work on this system
		if (freeCyls < noOfRequestedUnits) {
			return null;
		}

		/*
		 * Free space list is sorted from large to small so we just loop have
		 * the extents
		 */
		Collections.sort(freeExtList);
		Collections.reverse(freeExtList);
		Iterator<Integer> freeExtI = freeExtList.iterator();

		List<Integer> usedExtentsList = new ArrayList<Integer>();

		// The are smarter ways, but the list is already sorted, we loop
		// through all iterators until we get all the extents we need
		int tmpCylsNeeded = noOfRequestedUnits;
		// Largest extents are used first and the last one is cut to the remainder. Example:
		// request 60 from extents 50, 30, 20 gives [50, 10]; request 100 gives [50, 30, 20].
		while ((freeExtI.hasNext()) && (tmpCylsNeeded > 0)) {
			// This is the extent that have the largest free room
			int tmpExtSize = freeExtI.next();

			// If we need less than this extent, this will be the last round
			if (tmpCylsNeeded <= tmpExtSize) {
				tmpExtSize = tmpCylsNeeded;
			}

			// Part size
			tmpCylsNeeded -= tmpExtSize;

			// Part size
			usedExtentsList.add(tmpExtSize);
		}

		return usedExtentsList;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getCreateUser()
	 */
	
	@Override
	public String getCreateUser() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_CREATE_USER);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getCreateTimeStamp()
	 */
	
	@Override
	public String getCreateTimeStamp() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#setCreate()
	 */
	
	@Override
	public void setCreate() {

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getLastModifiedUser()
	 */
	
	@Override
	public String getLastModifiedUser() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_UPDATE_USER);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getLastModifiedTimeStamp()
	 */
	
	@Override
	public String getLastModifiedTimeStamp() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#setUpdate()
	 */
	
	@Override
	public void setUpdate() {

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#isInconsistant()
	 */
	
	@Override
	public boolean isInconsistant() {
		// The cast unboxes the stored value, so a missing inconsistency property throws
		// NullPointerException.
		return (boolean) this.getCommonProperty(DB_FIELD_DASD_GROUP_INCONSIST);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#clone()
	 */
	
	@Override
	public Object clone() {
		// The copy goes through the constructor, so errors and permissions are worked out again
		// for the clone.
		return new DASDGroup(this.getAllProperties(), this.getSystem());
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getPropertiesForViewer()
	 */
	
	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// A LinkedHashMap keeps insertion order, which is the order the viewer rows appear in.
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("Group Name", this.getName());
		map.put("Description", this.getCommonProperty(DB_FIELD_DASD_GROUP_DESCRIPTION));
		map.put("Minidisk Start Address", this.getVdevRangeStratAddress());
		map.put("Minidisk End Address", this.getVdevRangeEndAddress());

		// This count includes inconsistent regions, while the size totals leave them out.
		int groupRegions = 0;

		// Iterator over the regions list
		Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
		while (regionI.hasNext()) {
			DASDRegion tmpRegion = regionI.next();

			// Only get regions that belong to this group
			if (tmpRegion.belongsToGroup(this.getName())) {
				groupRegions++;
			}
		}

		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);

		double groupSize;
		double groupFree;

		groupSize = this.getTotalSizeGB();
		groupFree = this.getTotalFreeGB();

		if (groupSize >= 0) {
			map.put("Group Size", df.format(groupSize) + " GB");
		} else {
			map.put("Group Size", "0.00 GB");
		}

		if (groupFree >= 0) {
			map.put("Free Space", df.format(groupFree) + " GB");
		} else {
			map.put("Free Space", "0.00 GB");
		}

		map.put("Regions Assigned", Integer.valueOf(groupRegions).toString());

		map.put("Modified By", this.getLastModifiedUser() + " on " + this.getLastModifiedTimeStamp());
		map.put("Create By", this.getCreateUser() + " on " + this.getCreateTimeStamp());
		return map;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getTypeForViewer()
	 */
	
	@Override
	public int getTypeForViewer() {
		// Viewer item type for storage groups
		return 7;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getTypeForBTSRequets()
	 */
	
	@Override
	public String getTypeForBTSRequets() {
		return "zVMDASDGroup";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getLocker()
	 */
	
	@Override
	public String getLocker() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_LOCKER);
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#setLocker()
	 */
	
	@Override
	public void setLocker(String lockStatus){
		// A null lock status throws NullPointerException from trim.
		this.setCommonProperty(DB_FIELD_DASD_GROUP_LOCKER, lockStatus.trim());
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#updateLocker()
	 */
	
	@Override
	public boolean updateLocker(){
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#hasIAN()
	 */
	
	@Override
	public boolean hasIAN(){
		// A null or empty IAN both count as having none.
		if(this.getIAN() == null){
			return false;
		}
		
		if(this.getIAN().length() == 0){
			return false;
		}
		
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getIAN()
	 */
	
	@Override
	public String getIAN() {
		return (String) this.getCommonProperty(DB_FIELD_DASD_GROUP_IAN);
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#setIAN()
	 */
	
	@Override
	public void setIAN(String ian){
		// A null IAN throws NullPointerException from trim; surrounding blanks are removed before
		// storing.
		this.setCommonProperty(DB_FIELD_DASD_GROUP_IAN, ian.trim());
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#updateIAN()
	 */
	@Override
	public boolean updateIAN(){
		return true;
	}


	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getENQname()
	 */
	@Override
	public String getENQname() {
		// The system's directory ID picks the name form, while the object's own directory ID goes
		// into the name. The constructor sets them equal. Examples: "DASD_GROUP_UPDATE_ENQ_3.GRP1"
		// or "DASD_GROUP_UPDATE_ENQ_SYS1_GRP1".
		if (this.getSystem().getDirectoryID() != null)
			return "DASD_GROUP_UPDATE_ENQ_" + this.getDirectoryID() + "." + this.getName();
		return "DASD_GROUP_UPDATE_ENQ_" + this.getSystem().getName() + "_" + this.getName();

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#fireIANUpdatedEvent()
	 */
	@Override
	public void fireIANUpdatedEvent() {

	}
	
	@Override 
	public void updateObject(WAVEObjectChangeDescriptor change){
	}


	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#updateObject(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> objectProperties){
		if(objectProperties == null){
			return;
		}
		// One map serves as both the common and the specific source. A null map changes nothing.
		this.updateObject(change, objectProperties, objectProperties);
	}
	
	/**
	 * Update Group object with new parameters and add to chaneg object all the actual changes.
	 * 
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> grpCommonPropertiesList, HashMap<String, Object> grpSpecificPropertiesList){
		

		// The DB ID change is detected in the specific map, but the common property is copied from
		// the common map.
		if (this.updateProperty(grpSpecificPropertiesList, DB_FIELD_DASD_GROUP_DB_ID)) {
			this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_DB_ID);
			change.setCommonDirectPropertyChanged();
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_DB_ID);
		}
		
		if (this.updateProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_DIRECTORY_ID)) {
			this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_DIRECTORY_ID);
			change.setCommonDirectPropertyChanged();
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_DIRECTORY_ID);
		}
		
		if (this.updateProperty(grpSpecificPropertiesList, DB_FIELD_DASD_GROUP_ID)) {
			this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_ID);
			change.setCommonDirectPropertyChanged();
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_ID);
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_DESCRIPTION);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_VDEV_RANGE)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_VDEV_RANGE);
			change.setCommonDirectPropertyChanged();
		}
		
		// A change in inconsistency alters this group's errors and those of every prototype that
		// names the group, so all of them are rebuilt here.
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_INCONSIST)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_INCONSIST);
			change.setCommonDirectPropertyChanged();
			//Force error change and update of all associated prototypes
			this.populateErrors();
			Iterator<zVMPrototype> associatedProtoLst = this.getSystem().getPrototypeByDASDGroupName(this.getName()).iterator();
			while (associatedProtoLst.hasNext()) {
				zVMPrototype tmpObj = associatedProtoLst.next();
				tmpObj.populateErrors();
			}		
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_CREATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_CREATE_USER);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_CREATE_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_UPDATE_USER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_UPDATE_USER);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_UPDATE_TIMESTAMP);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_LOCKER);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_IAN)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_IAN);
			change.setCommonDirectPropertyChanged();
		}
		
		if (this.updateCommonProperty(grpCommonPropertiesList, DB_FIELD_DASD_GROUP_WARNING_FIELD)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_WARNING_FIELD);
			change.setCommonDirectPropertyChanged();
		}
		
		// Name, system and eligibility are specific properties. They set the specific flag and do
		// not update common properties.
		if (this.updateProperty(grpSpecificPropertiesList, DB_FIELD_DASD_GROUP_NAME)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_NAME);
			change.setSpecificPropertyChanged();
		}
		
		if (this.updateProperty(grpSpecificPropertiesList, DB_FIELD_DASD_GROUP_SYSTEM)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_SYSTEM);
			change.setSpecificPropertyChanged();
		}
		
		if (this.updateProperty(grpSpecificPropertiesList, DB_FIELD_DASD_GROUP_ELIGABILITY)) {
			change.setPropertyUpdated(DB_FIELD_DASD_GROUP_ELIGABILITY);
			change.setSpecificPropertyChanged();
		}
		// Update permissions for this object
		String newPermissionStr = (String) grpSpecificPropertiesList.get("ObjectPermissions");
		// The same comma-separated permission format is used as in the constructor. A missing key
		// leaves permissions unchanged.
		if(newPermissionStr != null)
		{
			String[] newPermissionArray = newPermissionStr.split(",");
			List<String> newPermissionList = Arrays.asList(newPermissionArray);
			WAVEPermissionsManager.getInstance().setObjectPermission(this, newPermissionList);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#registerChangeHandler(WAVEObjectChangeHandler)
	 */

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changeHandler) {

	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#unRegisterChangeHandler(WAVEObjectChangeHandler)
	 */
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changeHandler) {
		
	}

	@Override
	public String getObjectID() {
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getDirectoryID()
	 */
	@Override
	public Integer getDirectoryID() {
		// The value is set from the system in the constructor and can be replaced through
		// setDirectoryID.
		return (Integer) this.getProperty(DB_FIELD_DASD_GROUP_DIRECTORY_ID);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getCommonDBIDFieldName()
	 */
	@Override
	protected String getCommonDBIDFieldName() {
		return DB_FIELD_DASD_GROUP_DB_ID;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject#getCommonDIRIDFieldName()
	 */
	@Override
	protected String getCommonDIRIDFieldName() {
		return DB_FIELD_DASD_GROUP_DIRECTORY_ID;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Given a list of requested space to allocate in a storage group and a
	 * list of free extents available in the same storage group, check if all
	 * the requested space can be taken from the free extents. Each needed
	 * extent is taken from the currently largest free extent, which must be
	 * strictly larger than the needed extent.
	 * 
	 * @param neededExt
	 *            Required extent sizes
	 * @param freeExt
	 *            Actual extent sizes
	 * @param repetitions
	 *            Number of repetitions, used to replicate copy regions over multiple targets
	 * @return True if requested space is big enough for storage group, else false
	 */
	private boolean checkEnoughFree(List<Integer> neededExt, List<Integer> freeExt, int repetitions) {
		// A null needed list means nothing to allocate, so it returns true before freeExt is
		// looked at. A null or empty free list returns false only when something is needed.
		if (neededExt == null) {
			// No needed extents, we don't really need any space
			return true;
		}
		if (freeExt == null) {
			// No free extent available, we don't have any free space
			return false;
		}
		if (freeExt.size() == 0) {
			// Free extent list is empty, return that there isn't enough free
			// space available for a request.
			return false;
		}

		for (Iterator<Integer> neededIt = neededExt.iterator(); neededIt.hasNext();) {
			Integer currExt = neededIt.next();
			for (int i = 0; i < repetitions; i++) {

				// Sort to find the largest free extent.
				Collections.sort(freeExt);
				// Reverse to get large to small order.
				Collections.reverse(freeExt);

				Integer maxFree = freeExt.get(0);

				// The free extent must be strictly larger than the need, so an exact fit fails.
				// Example: needed [10], free [10] gives false; needed [10], two repetitions, free
				// [25, 8] takes 25 down to 15, then 15 down to 5, and gives true.
				if (maxFree <= currExt) {
					// Not enough free space in free extents to contain
					// storage group.
					return false;
				} else {
					// Set max Free space after allocating space from the free
					// space extent.
					freeExt.set(0, maxFree - currExt);
				}
			}
		}
		return true;
	}

	/**
	 * @param directoryID the directoryID to set
	 */
	public void setDirectoryID(Integer directoryID) {
		this.setProperty(DB_FIELD_DASD_GROUP_DIRECTORY_ID, directoryID);
	}
	
	private List<DASDRegion> getAllRegionsForGroup()
	{
		List<DASDRegion> regionList = new ArrayList<DASDRegion>();
		// Iterator over the regions list
		Iterator<DASDRegion> regionI = this.getSystem().getDASDRegionList().iterator();
		while (regionI.hasNext()) {
			DASDRegion tmpRegion = regionI.next();
			// Only get regions that belong to this group
			if (tmpRegion.belongsToGroup(this.getName()))
				regionList.add(tmpRegion);
		}

		return regionList;
	}
	
	private List<DASDVolume> getAllVolumesForGroupBySystem()
	{
		List<DASDVolume> volumeList = new ArrayList<DASDVolume>();
		// No system gives null, while a system without matching volumes gives an empty list.
		// Callers must handle both.
		if (this.getSystem()==null)
			return null;
		//Go over all the regions in this system
		Iterator<DASDRegion> regionI = this.getAllRegionsForGroup().iterator();
		while (regionI.hasNext())
		{
			DASDRegion tmpRegion = regionI.next();
			// Inconsistent regions are skipped, so their volumes never raise the allocation error
			// on this path.
			if (tmpRegion.isInconsistant())
				continue;
			DASDVolume tmpVolume = tmpRegion.getDASDVolumeInSystem(this.getSystem());
			if(tmpVolume != null){
				volumeList.add(tmpVolume);
			}
			
		}

		return volumeList;
	}
	
	//Calculate Allocation error per system
	public boolean isVolumeAlloactionError(ConcurrentHashMap<String, DASDVolume> volumesRdevMap) 
	{
		// No system means no error is reported.
		if (this.getSystem() == null)
			return false;	

		// Get all regions
		List<DASDRegion> dasdRegions = this.getSystem().getDASDRegionList();
		if (volumesRdevMap == null) {
			volumesRdevMap = this.getSystem().getDASDVolumesMapByRdev();
		}

		// Iterator over the regions list
		Iterator<DASDRegion> regionI = dasdRegions.iterator();
		while (regionI.hasNext()) {
			DASDRegion tmpRegion = regionI.next();

			// Only get regions that belong to this group.
			if (!tmpRegion.belongsToGroup(this.getName()))
				continue;

			List<String> volList=tmpRegion.getRegionVolid();
			String dasdRdev = "";
			for (String volume: volList ){
				// This matches the system name as a prefix and takes the rdev after the first dot,
				// e.g. "SYS1.0201" gives "0201". If nothing matches, the lookup runs with an empty
				// rdev.
				if(volume.startsWith(getSystem().getName())){
					dasdRdev=volume.substring(volume.indexOf(".") + 1);
					break;
				}
			}

			// Volume results
			DASDVolume vol = volumesRdevMap.get(dasdRdev);

			// Make sure the volume exists and invalid size reported by directory manager
			if ((vol != null) && (vol.isDirectoryManagerInvalidSize())) {
				return true;
			}

		}
		
		return false;
 
	}

	
	/**
	 * Calculate allocation error for this system based only on the volumes which have consistent regions from this group assigned
	 * @return  true in the case of allocation error and false otherwise
	 */
	public boolean isVolumeAlloactionError() 
	{
		List<DASDVolume> volumeList=this.getAllVolumesForGroupBySystem();
		if (volumeList != null) {
			Iterator<DASDVolume> iVolume = volumeList.iterator();
			while (iVolume.hasNext()) {
				DASDVolume tmpVolume = iVolume.next();
				if (tmpVolume.isDirectoryManagerInvalidSize()==true)
					return true;
			}
		} 
		return false;

 
	}
	

	public boolean isVolumeAlloactionErrorBTS() 
	{
		List<HashMap<String, Object>> regionList=this.btsGetAllDasdRegionsForGroup();
		// No regions from the back end, null or empty, means no conflict.
		if (regionList==null || regionList.isEmpty())
			return false;
		//Go over all regions in this group that belong to this system
		Iterator<HashMap<String, Object>> iRegion = regionList.iterator();
		while (iRegion.hasNext())
		{
			HashMap<String, Object> tmpRegion =iRegion.next();
			List<String> volumeID=(List<String>) tmpRegion.get("Region_Vol_ID");
			HashMap<String, Object> tmpVolume = null;
			//Locate assigned volume in this system
			Iterator<String> iVol  =volumeID.iterator();
			while (iVol.hasNext())
			{
				String tmpVol=iVol.next();
				// Volume IDs have the form SYSTEM.RDEV. The text before the first dot is compared
				// to this group's system name. If several entries match, the last one read decides
				// the volume.
				String tmpSysName=tmpVol.substring(0, tmpVol.indexOf("."));
				if	(tmpSysName.equals(this.getSystem().getName()))
					tmpVolume= this.btsGetDasdVolumeForRegion(tmpVol);
			}
			
			if (tmpVolume==null || tmpVolume.isEmpty())
				continue;
			// These casts unbox, so each of these keys must be present with an Integer value.
			int volumeSize=(int) tmpVolume.get("Volume_VM_Size");
			int regionStart=(int) tmpRegion.get("Region_Start_Cyl");
			int regionSize=(int) tmpRegion.get("Region_Size");
		
			//Conflict
			if (volumeSize>0 && regionStart>0 && regionSize>0 && volumeSize<(regionStart+regionSize))
				return true;
			
		}
		return false;
 
	}
	
	
	/**
	 * Call back end to get all regions for this DASD group on this group's system.
	 *
	 * @return List of all DASD regions for DASD group for this system
	 */
	public List<HashMap<String, Object>> btsGetAllDasdRegionsForGroup() {
		List<HashMap<String, Object>> retReg = null;

		// Regions are requested by system name and group name.
		retReg = zVMsystemManager.getInstance().getDASDRegionListForGroup(getSystem().getName(), getName());
		return retReg;
	}
	
	/**
	 * Call back end to get the DASD volume attached to DASD region specified by the volume.
	 *
	 * @param volumeID
	 *            String volum ID 
	 * @return DASD volume properties
	 */
	public HashMap<String, Object>  btsGetDasdVolumeForRegion(String volumeID) {
		HashMap<String, Object>  retVol = null;
		// A null or empty volume ID returns null without calling the back end.
		if (volumeID!=null && volumeID.length()>0)
			retVol = zVMsystemManager.getInstance().getDASDVolumeProperties(volumeID);
		return retVol;
	}
}
