package com.DORTAFEN.WAVE.linux.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object represents an entry of the FilesystemTable objects which is a logical volume
 * <p>
 * This object contain the actual details of the logical volume in the FilesystemTable object
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class LinuxFileSystemEntryLV extends LinuxFileSystemEntry {
	
	/**
	 * Both names stay null when the shorter constructor is used, so getVGName and getLVName can
	 * return null.
	 */
	private String vgName = null;
	private String lvName = null;
	
	/**
	 * Constructor
	 * @param device The device path of the logical volume
	 * @param vgName The name of the volume group the logical volume belongs to
	 * @param lvName The name of the logical volume
	 * @param FSType The file system type of the partition
	 * @param sizeBlk The size of the partition in blocks
	 * @param usedBlk The used size in blocks
	 * @param freeBlk The free size in blocks
	 * @param type The type of the partition, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @param storageType The storage type of the partition, DASD/FCP
	 * @param mountPoint The mount point of the partition
	 */
	public LinuxFileSystemEntryLV(String device, String vgName,
			String lvName, String FSType, String sizeBlk,
			String usedBlk, String freeBlk, String type, String storageType,
			String mountPoint) {
		// The common fields go to the superclass first; the two names are set afterwards and may
		// themselves be null.
		super(device, FSType, sizeBlk, usedBlk, freeBlk, type, storageType,
				mountPoint);
		this.vgName = vgName;
		this.lvName = lvName;		
	}

	/**
	 * Constructor
	 * @param device The device path of the partition
	 * @param FSType The file system type of the partition
	 * @param sizeBlk The size of the partition in blocks
	 * @param usedBlk The used size in blocks
	 * @param freeBlk The free size in blocks
	 * @param type The type of the partition, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @param storageType The storage type of the partition, DASD/FCP
	 * @param mountPoint The mount point of the partition
	 */
	public LinuxFileSystemEntryLV(String device, String FSType,
			String sizeBlk, String usedBlk, String freeBlk, String type,
			String storageType, String mountPoint) {
		// Builds a logical volume entry without volume group or logical volume names; both getters
		// then return null.
		super(device, FSType, sizeBlk, usedBlk, freeBlk, type, storageType,
				mountPoint);
	}
	
	/**
	 * Returns the name of the volume group the logical volume belongs to
	 * @return The name of the volume group
	 */
	public String getVGName() {
		return vgName;
	}
	
	/**
	 * Returns the name of the logical volume 
	 * @return The name of the logical volume
	 */
	public String getLVName() {
		return lvName;
	}
	
	/**
	 * Same layout as the base class: the volume group name, logical volume name and storage type
	 * are not included.
	 */
	@Override
	public String toString() {
		return "Device: " + getDevice() + ",FSType: " + getFSType() + ",Size: " + getSizeBlk() +",Used: " + getUsedBlk() + ",Free: " + getFreeBlk() + ",type: " + getType() +",mount point: " + getMountPoint();
	}
}
