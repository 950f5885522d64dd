package com.DORTAFEN.WAVE.linux.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This object represents an entry of the FilesystemTable objects
 * <p>
 * This object contain the actual details of the file in the FilesystemTable object
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class LinuxFileSystemEntry {

	/** Entry type volume group */
	public static final String TYPE_LVM = "LVM";
	/** Entry type standard */
	public static final String TYPE_STD = "STD";
	
	/** Storage type ECKD/DASD */
	public static final String STORAGE_TYPE_CKD = "DASD";
	/** Storage type FCP/SCSI */
	public static final String STORAGE_TYPE_FCP = "FCP";
	
	/**
	 * Sizes are kept as the strings they were given and are never parsed here, so callers must
	 * convert them and handle null or non-numeric values themselves.
	 */
	String	device;		/*the device path of the partition*/
	String	FSType;		/*linux file system of the partition*/
	String	sizeBlk;		/*size in blocks*/
	String	usedBlk;		/*used size in blocks*/
	String	freeBlk;		/*free size in blocks*/
	/**
	 * Meant to hold TYPE_LVM or TYPE_STD, but any string, including null, is accepted as is.
	 */
	String	type;
	/**
	 * Meant to hold STORAGE_TYPE_CKD ("DASD") or STORAGE_TYPE_FCP ("FCP"); the value is not
	 * checked.
	 */
	String storageType; //DASD/FCP
	String 	mountPoint;
	
	/**
	 * Constructor
	 * @param linuxDevice The device path of the partition
	 * @param FSType The file system type of the partition
	 * @param sizeBlk The size of the partition in blocks
	 * @param usedBlk The used size in blocks
	 * @param freeBlk The free size in blocks
	 * @param type The type of the partition, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @param storageType The storage type of the partition, DASD/FCP
	 * @param mountPoint The mount point of the partition
	 */
	public LinuxFileSystemEntry(String linuxDevice, String FSType,
			String sizeBlk, String usedBlk, String freeBlk, String type, String storageType,
			String mountPoint) {
		// Every argument is stored exactly as passed, null included; no defaults are filled in.
		super();
		this.device = linuxDevice;
		this.FSType = FSType;
		this.sizeBlk = sizeBlk;
		this.usedBlk = usedBlk;
		this.freeBlk = freeBlk;
		this.type = type;
		this.storageType = storageType;
		this.mountPoint = mountPoint;
	}

	/**
	 * Returns the device path of the partition
	 * @return The device path of the partition
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * Returns the file system type of the partition
	 * @return The file system type of the partition
	 */
	public String getFSType() {
		return FSType;
	}
	
	/**
	 * Returns the size of the partition in blocks
	 * @return The size of the partition in blocks
	 */
	public String getSizeBlk() {
		return sizeBlk;
	}
	
	/**
	 * Returns the used size of the partition in blocks
	 * @return The used size of the partition in blocks
	 */
	public String getUsedBlk() {
		return usedBlk;
	}
	
	/**
	 * Returns the free size of the partition in blocks
	 * @return The free size of the partition in blocks
	 */
	public String getFreeBlk() {
		return freeBlk;
	}
	
	/**
	 * Returns the partition type, can be one of {@link #TYPE_LVM} or {@link #TYPE_STD}
	 * @return The partition type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Returns the storage type of the partition, DASD/FCP
	 * @return The storage type of the partition
	 */
	public String getStorageType() {
		return storageType;
	}
	
	/**
	 * Returns the mount point of the partition
	 * @return The mount point of the partition
	 */
	public String getMountPoint() {
		return mountPoint;
	}

	/**
	 * The storage type is left out of this text, so two entries that differ only in storage type
	 * print the same.
	 */
	@Override
	public String toString() {
		return "Device: " + getDevice() + ",FSType: " + getFSType() + ",Size: " + getSizeBlk() +",Used: " + getUsedBlk() + ",Free: " + getFreeBlk() + ",type: " + getType() +",mount point: " + getMountPoint();
	}
	
	
}
