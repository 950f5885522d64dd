/*
 * Describes one FCP disk connection as a string-keyed property map plus a separate target size.
 * The public key constants let callers build or read the map directly through the map constructor
 * and getProperties. The typed getters cast stored values, and two of them return sentinels when a
 * key is absent. equals and hashCode cover nine properties, while isSimilar and isInList match on
 * device, WWPN, LUN and system name only, so a list check can succeed where equals fails. The
 * build methods render space-separated definitions from the same properties.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@Copyright(
		"Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class FCPconnectionDescriptor {
	/**
	 * Values returned by getUniqueDiskID and getStorageControllerID when their key is missing or
	 * mapped to null.
	 */
	public static final String NO_UNIQUE_ID = "";
	public static final Integer NO_STORAGE_CONTROLLER = -1;
	public static final Integer NO_CONNECTION_ID = -1;
	

	/**
	 * Keys of the property map; a map handed to the map constructor must use these names for the
	 * getters to find its values.
	 */
	public static final String CONNECTION_ID = "FCPconnectionID";
	public static final String OWNER_TYPE = "ownerType";
	public static final String OWNER_ID = "ownerID";
	public static final String OWNER_DEVICE = "ownerDevice";
	public static final String TARGET_WWPN = "targetWWPN";
	public static final String TARGET_LUN = "targetLUN";
	public static final String UNIQUE_DISK_ID = "uniqueDiskID";
	public static final String TARGET_SYSNAME = "targetSysName";
	public static final String TARGET_EDEV_ID = "targetEdevID";
	public static final String UNIQUE_DISK_SC_ID = "storageControllerID";

	
	 private HashMap<String, Object> proerties = new HashMap<String, Object>();
	 /**
	  * Kept outside the map, so it is not included in getProperties, equals or hashCode.
	  */
	 double targetSize = 0;

	public FCPconnectionDescriptor() {
	}

	public FCPconnectionDescriptor(Integer connectionID, String ownerType, String ownerID, String device, String WWPN,
			String LUN, String uniqueDiskID, String sysName, String EDEVid, Integer StorageControllerID) {

		this.proerties.put(CONNECTION_ID, connectionID);
		this.proerties.put(OWNER_TYPE, ownerType);
		this.proerties.put(OWNER_ID, ownerID);
		this.proerties.put(OWNER_DEVICE, device);
		this.proerties.put(TARGET_WWPN, WWPN);
		this.proerties.put(TARGET_LUN, LUN);
		this.proerties.put(UNIQUE_DISK_ID, uniqueDiskID);
		this.proerties.put(TARGET_SYSNAME, sysName);
		this.proerties.put(TARGET_EDEV_ID, EDEVid);
		this.proerties.put(UNIQUE_DISK_SC_ID, StorageControllerID);
	}
	
	public FCPconnectionDescriptor(HashMap<String,Object> properties)
	{
		// Stores the caller's map itself, so changes made through setters and through the caller's
		// reference are shared. Values must have the types the getters cast to: Integer for the
		// connection and controller IDs and String otherwise, or a ClassCastException follows on
		// read.
		this.proerties = properties;
		
	}
	public HashMap<String,Object> getProperties()
	{
		// Returns the live map, not a copy.
		return this.proerties; 
	}
	public Integer getConnectionID() {
		return (Integer) proerties.get(CONNECTION_ID);
	}
	public void setConnectionID(Integer connectionID) {
		proerties.put(CONNECTION_ID, connectionID);

	}

	public String getOwnerID() {
		return (String) proerties.get(OWNER_ID);
	}


	public  void setOwnerID(String ownerID)
	{
		proerties.put(OWNER_ID, ownerID);
	}
	
	public String getOwnerType() {
		return (String) proerties.get(OWNER_TYPE);
	}
	
	public void setOwnerType(String ownerType )
	{
		this.proerties.put(OWNER_TYPE, ownerType);
	}

	public String getDevice() {
		return (String) proerties.get(OWNER_DEVICE);
	}
	
	public void setDevice(String device)
	{
		proerties.put(OWNER_DEVICE, device);
	}

	public String getWWPN() {
		return (String) proerties.get(TARGET_WWPN);
	}

	public void setWWPN(String WWPN)
	{
		proerties.put(TARGET_WWPN, WWPN);
	}
	
	public String getLUN() {
		return (String) proerties.get(TARGET_LUN);
	}
	
	public void setLUN(String LUN)
	{
		proerties.put(TARGET_LUN, LUN);
	}

	public String getUniqueDiskID() {
		// A missing or null entry yields NO_UNIQUE_ID, which lets equals and hashCode use this
		// value without their own null check.
		String str = (String) proerties.get(UNIQUE_DISK_ID);
		if (str == null)
			return NO_UNIQUE_ID;
		else
			return str;
	}

	public void setUniqueDiskID(String uniqueDiskID) {
		proerties.put(UNIQUE_DISK_ID, uniqueDiskID);
	}

	public Integer getStorageControllerID() {
		// A missing or null entry yields NO_STORAGE_CONTROLLER, -1, so this getter never returns
		// null.
		Integer scInt = (Integer) proerties.get(UNIQUE_DISK_SC_ID);
		  if (scInt == null)
		   return NO_STORAGE_CONTROLLER;
		 else
		   return scInt;
	}

	 public void setStorageControllerID(Integer storageControllerID)
	  {
	   proerties.put(UNIQUE_DISK_SC_ID, storageControllerID);
	  }
	
	public double getSize() {
		return targetSize;
	}

	public void setSize(double targetSize) {
		this.targetSize = targetSize;
	}

	public String getSystemName() {
		return (String) proerties.get(TARGET_SYSNAME);
	}
	public void setSystemName(String sysName)
	{
		proerties.put(TARGET_SYSNAME,sysName);
	}
	public String getEDEVid() {
		return (String) proerties.get(TARGET_EDEV_ID);
	}
	public void setEDEVid(String EDEVid)
	{
		proerties.put(TARGET_EDEV_ID,EDEVid);
	}
	
	
	public String buildVMdefintion() {
		
		// Example: device 1B00, WWPN W1 and LUN L1 give "1B00 W1 L1"; unset parts print as null.
		return this.getDevice()+" "+getWWPN()+" "+getLUN();
		
	}

	public String buildPATHzVM() {
		// Same text as buildVMdefintion with the controller ID appended, e.g. "1B00 W1 L1 -1" when
		// no controller is set.
		return "" + this.getDevice() + " " + getWWPN() + " " + getLUN() + " " + getStorageControllerID();
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof FCPconnectionDescriptor) {
			FCPconnectionDescriptor newDesc = (FCPconnectionDescriptor) obj;

			
			// Owner type, owner ID, device, WWPN, LUN and system name are dereferenced on the
			// other descriptor, so a null there throws NullPointerException. Controller and
			// connection IDs go through Objects.equals and tolerate null. Target size and EDEV ID
			// are not compared.
			if (newDesc.getOwnerType().equals(getOwnerType()))
				if (newDesc.getOwnerID().equals(getOwnerID()))
					if (newDesc.getDevice().equals(getDevice()))
						if (newDesc.getWWPN().equals(getWWPN()))
							if (newDesc.getLUN().equals(getLUN()))
								if (newDesc.getUniqueDiskID().equals(getUniqueDiskID()))
									if (Objects.equals(newDesc.getStorageControllerID(), getStorageControllerID()))
										if (Objects.equals(newDesc.getConnectionID(), getConnectionID()))
											if (newDesc.getSystemName().equals(getSystemName()))
												return true;
			return false;

		}

		return false;
	}

	public boolean isSimilar(FCPconnectionDescriptor newDesc) {
		// Owner, IDs and controller are ignored here; the argument's four compared values must be
		// non-null, as in equals.
		if (newDesc.getDevice().equals(getDevice()))
			if (newDesc.getWWPN().equals(getWWPN()))
				if (newDesc.getLUN().equals(getLUN()))
					if (newDesc.getSystemName().equals(getSystemName()))
						return true;
		return false;
	}



	public boolean isInList(List<FCPconnectionDescriptor> fcpList) {
		// Returns at the first similar entry; an empty list gives false.
		for (FCPconnectionDescriptor fcp : fcpList) {
			if (this.isSimilar(fcp)) {
				return true;
			}
		}
		return false;
	}

     @Override
      public int hashCode()
      {
       
       final int prime = 31 ;
       int result = 1 ;
       
       // String.valueOf turns a null connection ID into "null", so this line needs no null check.
       String diskID = String.valueOf(this.getConnectionID());
       String ownerType = this.getOwnerType();
       String ownerID = this.getOwnerID();
       String device = this.getDevice();             
       String WWPN = this.getWWPN();
       String LUN = this.getLUN();
      String uniqueID = this.getUniqueDiskID();
      // Safe to unbox because getStorageControllerID substitutes -1 for a missing value.
      String storageControllerID = Integer.toString(this.getStorageControllerID());
      String sysName = this.getSystemName();
      
   
      // Folds the same nine fields equals compares using the usual multiply-by-31 scheme, so equal
      // descriptors get equal hashes.
      result = prime * result + diskID.hashCode() ;
      result = prime * result + (ownerType == null ? 0 : ownerType.hashCode()) ;
      result = prime * result + (ownerID == null ? 0 : ownerID.hashCode());
      result = prime * result + (device == null ? 0 : device.hashCode());
      result = prime * result + (WWPN == null ? 0 : WWPN.hashCode());
      result = prime * result + (LUN == null ? 0 : LUN.hashCode());
      result = prime * result + (uniqueID == null ? 0 : uniqueID.hashCode());
      result = prime * result + storageControllerID.hashCode();
      result = prime * result + (sysName == null ? 0 : sysName.hashCode());
      
      
   return result;
      }


	public String getHumanReadableString() {

		return "FCP device - " + this.getDevice() + "; WWPN -" + this.getWWPN() + "; LUN -" + this.getLUN() + ".";

	}



}// end of class
