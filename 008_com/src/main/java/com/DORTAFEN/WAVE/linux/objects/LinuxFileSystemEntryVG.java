package com.DORTAFEN.WAVE.linux.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object represents an entry of the FilesystemTable objects which is a volume group
 * <p>
 * This object contain the actual details of the volume group in the FilesystemTable object
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class LinuxFileSystemEntryVG extends LinuxFileSystemEntry {

	/**
	 * Package-private like the base fields, so classes in this package can read or change it
	 * without the getter.
	 */
	String vgName;
	
	/**
	 * Constructor
	 * @param device The device path of the volume group
	 * @param vgName The name of the volume group
	 * @param FSType The file system type of the volume group
	 * @param sizeBlk The size of the volume group in blocks
	 * @param usedBlk The used size of the volume group in blocks
	 * @param freeBlk The free size of the volume group in blocks
	 * @param type The type of the volume group, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @param storageType The storage type of the volume group, DASD/FCP
	 * @param mountPoint The mount point of the volume group
	 */
	public LinuxFileSystemEntryVG(String device, String vgName, String FSType,
			String sizeBlk, String usedBlk, String freeBlk, String type,
			String storageType, String mountPoint) {
		super(device, FSType, sizeBlk, usedBlk, freeBlk, type, storageType,
				mountPoint);
		// Stored as given; null is accepted and is then returned by getVGName.
		this.vgName = vgName;
	}

	/**
	 * Returns the volume group name
	 * @return The volume group name
	 */
	public String getVGName() {
		return vgName;
	}

	/**
	 * The volume group name and the storage type are not part of this text.
	 */
	@Override
	public String toString() {
		return "Device: " + getDevice() + ",FSType: " + getFSType() + ",Size: " + getSizeBlk() +",Used: " + getUsedBlk() + ",Free: " + getFreeBlk() + ",type: " + getType() +",mount point: " + getMountPoint();
	}
	
}
