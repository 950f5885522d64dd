package com.DORTAFEN.WAVE.linux.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object represents an entry of the FilesystemTable objects which is a regulare path on the system
 * <p>
 * This object contain the actual details of the regular file in the FilesystemTable object
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class LinuxFileSystemEntrySTD extends LinuxFileSystemEntry {

	/**
	 * Constructor
	 * @param linuxDevice The device path of the file
	 * @param FSType The file system type of the file
	 * @param sizeBlk The size of the file in blocks
	 * @param usedBlk The used size in blocks
	 * @param freeBlk The free size in blocks
	 * @param type The type of the file, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @param storageType The storage type of the file, DASD/FCP
	 * @param mountPoint The mount point of the file
	 */
	public LinuxFileSystemEntrySTD(String linuxDevice, String FSType,
			String sizeBlk, String usedBlk, String freeBlk, String type,
			String storageType, String mountPoint) {
		// Adds no fields of its own; it differs from the base class only by its runtime type.
		super(linuxDevice, FSType, sizeBlk, usedBlk, freeBlk, type, storageType,
				mountPoint);
	}
	
	/**
	 * Gives the same text as the base class; the storage type is not included.
	 */
	@Override
	public String toString() {
		return "Device: " + getDevice() + ",FSType: " + getFSType() + ",Size: " + getSizeBlk() +",Used: " + getUsedBlk() + ",Free: " + getFreeBlk() + ",type: " + getType() +",mount point: " + getMountPoint();
	}
}
